/*
 * Sends encrypted POST requests through one shared Volley queue and turns each reply into a
 * callback. initVolley must run once before addRequest. addRequest stores the caller's callback,
 * builds a StringRequest whose parameters are DES-encrypted and MD5-signed when Volley asks for
 * them, and queues it. The success listener reads errcode from the JSON reply; on code 0 it
 * decrypts the data field and passes it to onSuccess. Other codes and transport errors fill the
 * shared NetError and go to onFail. The callback and request fields are overwritten on each call,
 * so replies reach the callback of this instance's latest addRequest.
 */
package com.pribetec.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.pribetec.model.NetError;
import com.pribetec.util.bridge.ResponseCallback;
import com.pribetec.util.config.AppConfig;
import com.pribetec.util.config.UrlPath;
import com.pribetec.util.encrypt.DesUtil;
import com.pribetec.util.encrypt.MD5Util;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Volley工作类
 */
public class VolleyDelegate {
    private Request<?>         mVolleyRequest;
    /**
     * Static, so every instance posts to the queue built by initVolley; it stays null until then.
     */
    private static RequestQueue mRquestQueue;
    private ResponseCallback   mCallBack;
    /**
     * One NetError is reused for every failure, and its fields are overwritten just before each
     * onFail.
     */
    private NetError           mError = new NetError();

    /**
     * Must run before any addRequest, or that call throws NullPointerException; a second call
     * replaces the queue for all instances.
     */
    public static void initVolley(Context context) {
        mRquestQueue = Volley.newRequestQueue(context);
    } 

    public void addRequest(final Context context, final ResponseCallback callBack, final String action,final String param) {
        // Posts to the default server root UrlPath.WEB_ROOT.
        addRequest(context,callBack,action,param,UrlPath.WEB_ROOT);
    }

    /**
     * 发送网络请求
     * @param context
     * @param callBack
     * @param action  功能请求名
     * @param param  待加密的参数
     * @param url 服务器URl地址
     */
    public void addRequest(final Context context, final ResponseCallback callBack, final String action,final String param,String url) {
            // Set before queuing so that both listeners have a target when the reply arrives.
            this.mCallBack = callBack;
            if (mRquestQueue == null)
                throw new NullPointerException("请先初始化RequestQueue");
            else {
                try {
                    mVolleyRequest = new StringRequest(Request.Method.POST, url, mSuccessListener,
                            mErrorListener) {
                        // Volley calls this when it builds the POST body, so the timestamp is
                        // taken at send time rather than when addRequest runs.
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> paramMap = new HashMap<String, String>();
                            // The DES key is the first 8 characters of the MD5 string of
                            // AppConfig.KEY, since DES takes an 8-byte key. The success listener
                            // derives the same key to decrypt replies.
                            String key = MD5Util.getEncryptDataByMD5(AppConfig.KEY).substring(0, 8);
                            try {
                                String data = DesUtil.encrypt(param,key);
                                String timer = DesUtil.encrypt(System.currentTimeMillis()+"",key);
                                paramMap.put("data", data);
                                paramMap.put("session", getSessionStr());
                                paramMap.put("timer", timer);
                                paramMap.put("action", action);
                                paramMap.put("version", DeviceUtil.getVersionName(context));
                                // The sign is computed from the already encrypted data and timer,
                                // so it must follow their encryption.
                                paramMap.put("sign", getSignStr(data,timer));
                            } catch (Exception e) {
                                // The map is still returned, holding whatever entries were put
                                // before the exception; if either encryption throws, it is empty.
                                e.printStackTrace();
                            }
                            return paramMap;
                        }
                    };
                    // Volley will neither store this response in its cache nor serve it from
                    // there.
                    mVolleyRequest.setShouldCache(false);
                    mRquestQueue.add(mVolleyRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
    }
    
    /**
     * 获取签名串
     * @param data
     * @param timer
     * @return
     * @throws UnsupportedEncodingException
     */
    private String getSignStr(String data,String timer) throws UnsupportedEncodingException {
        // Concatenates encrypted data, encrypted timer and SIGN_KEY in that order, then hashes the
        // result with MD5.
        return MD5Util.getEncryptDataByMD5(data+timer+AppConfig.SIGN_KEY);
    }
    
    private String getSessionStr(){
       // Every request therefore sends an empty session parameter.
       return  "";
    }
    
    private Response.Listener<String> mSuccessListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            try {
                JSONObject dataJson = JSON.parseObject(response);
                // getInteger yields null when errcode is absent; unboxing that null throws, and
                // the catch below reports a processing error.
                int result = dataJson.getInteger("errcode");
                if(result==0){
                    final String content = dataJson.getString("data");
                    final String key = MD5Util.getEncryptDataByMD5(AppConfig.KEY).substring(0, 8);
                    String value = "";
                    // An empty data field skips decryption, and onSuccess receives an empty
                    // string; a missing data field throws and ends in the catch.
                    if (!content.equals("")) {
                        value = DesUtil.decrypt(content,key);
                        LogUtils.i("\r\n返回内容："+value);
                    }
                    mCallBack.onSuccess(value);
                } else if(result==1){
                    mError.ErrorMsg = "信息不完整";
                    mError.ErrorCode = result;
                    mCallBack.onFail(mError);
                }else if(result == 2||result==3){
                    mError.ErrorMsg = "用户名或密码错误";
                    mError.ErrorCode = result;
                    mCallBack.onFail(mError);
                } else if (result == 9) {
                    mError.ErrorMsg = "用户名格式错误";
                    mError.ErrorCode = result;
                    mCallBack.onFail(mError);
                }  else {
                    // Codes without a fixed message pass on the server's msg text.
                    mError.ErrorMsg = dataJson.getString("msg");
                    mError.ErrorCode = result;
                    mCallBack.onFail(mError);
                }
            } catch (Exception e) {
                // Parse and decrypt failures, and exceptions thrown by onSuccess itself, land
                // here. They are reported with code 0, the same code used for transport errors.
                mError.ErrorCode = 0;
                mError.ErrorMsg = "处理数据出错";
                mCallBack.onFail(mError);
            }

        }
    };

    private Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (error.networkResponse != null) {
                // Only the first digit of the status is checked: 404 and 503 both report code 0
                // with an empty message.
                String errorCode = String.valueOf(error.networkResponse.statusCode);
                if (errorCode.startsWith("4")) {
                    mError.ErrorCode = 0;
                    mError.ErrorMsg = "";
                    mCallBack.onFail(mError);
                } else if (errorCode.startsWith("5")) {
                    mError.ErrorCode = 0;
                    mError.ErrorMsg = "";
                    mCallBack.onFail(mError);
                }
            } else {
                // 按错误类的简单类名区分
                String errorStr = error.getClass().getName();
                // Keeps the simple class name, so com.android.volley.TimeoutError becomes
                // TimeoutError. Matching is by exact name, so subclasses are not recognised.
                errorStr = errorStr.substring(errorStr.lastIndexOf(".") + 1);
                if (errorStr.equals("TimeoutError")) {
                    mError.ErrorMsg = "网络连接超时";
                } else if (errorStr.equals("ServerError")) {
                    mError.ErrorMsg = "服务已暂停，请稍候";
                } else if (errorStr.equals("NoConnectionError")) {
                    mError.ErrorMsg = "网络连接已经断开，请检查";
                } else if (errorStr.equals("ParseError")) {
                    mError.ErrorMsg = "数据返回JSON解析错误";
                } else if (errorStr.equals("NetworkError")) {
                    mError.ErrorMsg = "网络异常，请稍候重试";
                }
                mError.ErrorCode = 0;
                mCallBack.onFail(mError);
            }
        }
    };

    public void cancel() {
        // Cancels only the request from this instance's latest addRequest.
        mVolleyRequest.cancel();
    }
}
