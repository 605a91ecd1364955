/*
 * Uploads a local image file to a server as a multipart POST and reports the outcome through a
 * ResponseCallback. uploadPic checks connectivity, then runs uploadFileToWebServer on a new
 * thread. It URL-decodes the reply, parses it as JSON, and posts a Message to a Handler created on
 * the calling thread, which turns it into onSuccess or onFail. The Message and callback are
 * instance fields, so each call replaces those of the previous one.
 */
package com.pribetec.util.img;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pribetec.model.NetError;
import com.pribetec.util.NetWorkUtils;
import com.pribetec.util.bridge.ResponseCallback;
import com.pribetec.util.config.ConfigUserUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

/**
 * 图片上传
 */
public class ImageUploadUtil {  
	
	private Message mResultMsg = new Message();
	private ResponseCallback mCallBack;
	 /**
	  * 图片上传
	  * @param filePath
	  * @param uploadPath
	  */
  public void uploadPic(final Context context, ResponseCallback callBack, final String filePath, final String uploadPath) {
	  
	  NetWorkUtils netUtil = new NetWorkUtils(context);
	  mCallBack = callBack;
	  mResultMsg = Message.obtain();
	  NetWorkUtils.NetWorkState state = netUtil.getConnectState();
	  // Handler() binds to the calling thread's Looper, so uploadPic must run on a thread that has
	  // one, such as the main thread, and the callback then runs there; a null or empty payload
	  // produces no callback at all.
	  final Handler handler = new Handler() {
		  @Override
		public void handleMessage(Message msg) {
			  if (msg.what == 1) {
				//请求成功
				if (msg.obj != null && !msg.obj.equals("") && mCallBack != null) {
					
					mCallBack.onSuccess(msg.obj.toString());
					
				}
			} else {
				//请求失败
				if (msg.obj != null && !msg.obj.equals("") && mCallBack != null) {
					
					NetError error = new NetError();
					error.ErrorMsg = msg.obj.toString();
					error.ErrorCode = 0;
					mCallBack.onFail(error);
						
				}
		
			}
			
		}
	  };
	  // With no connection no thread is started and the callback is never invoked.
	  if (state != NetWorkUtils.NetWorkState.NONE) {
			
			new Thread(new Runnable() {
				
				@Override
		public void run() {
					
		    String response = uploadFileToWebServer(context, uploadPath, filePath);
			try {
				JSONObject obj = JSON.parseObject(URLDecoder.decode(response, "UTF-8"));
				// An errcode greater than zero counts as success and its data field is passed on;
				// zero or a negative value sends errmsg to onFail, and a missing errcode unboxes
				// null and lands in the RuntimeException branch.
				if (obj.getInteger("errcode") > 0) {
					mResultMsg.what = 1;
					mResultMsg.obj = obj.getString("data");
				} else {
					mResultMsg.what = 0;
					mResultMsg.obj = obj.getString("errmsg");
				}
				
			} catch (UnsupportedEncodingException e) {
				mResultMsg.what = 0;
				mResultMsg.obj = "编码错误";
			} catch (RuntimeException e) {
				mResultMsg.what = 0;
				mResultMsg.obj = response;
			}
			
			handler.sendMessage(mResultMsg);
					
				}
			}).start();
		 
		}
  }
  
  /**
   * 通过拼接的方式构造请求内容，实现文件传输
   * 
   * @param context
   * @param actionUrl
   * @param filePath
   * @return
   */
  public String uploadFileToWebServer(Context context, String actionUrl, 
	        String filePath) {
	    // Builds a single-part multipart/form-data body by hand: opening boundary, a part header
	    // naming the file after the user id plus .jpg, a blank line, the raw file bytes, then the
	    // closing boundary ending in two hyphens. Returns the response body, or an error-prefixed
	    // text if any step throws.
	    String end = "\r\n";
	    String twoHyphens = "--";
	    String boundary = "*****";
	    String result = "";
	    try {
	      URL url = new URL(actionUrl);
	      HttpURLConnection conn = (HttpURLConnection) url.openConnection();
	      conn.setDoInput(true);
	      conn.setDoOutput(true);
	      conn.setUseCaches(false);
	      conn.setRequestMethod("POST");
	      conn.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
	      conn.setRequestProperty("Charset", "UTF-8");
	      conn.setRequestProperty("Content-Type",
	          "multipart/form-data;" + "boundary=" + boundary);

	      DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
	      dos.writeBytes(twoHyphens + boundary + end);
	      dos.writeBytes("Content-Disposition: form-data; "
	    		            + "name=\"fileName\";" + "filename=\"" + ConfigUserUtils.getUserId(context) + ".jpg" + "\""
	          + end);
	      dos.writeBytes(end);

	      FileInputStream fStream = new FileInputStream(filePath);
	      /*
	       * 设置每次写入1024bytes
	       */
	      int bufferSize = 1024;
	      byte[] buffer = new byte[bufferSize];

	      int length = -1;
	      /*
	       * 从文件读取数据至缓冲区
	       */
	      while ((length = fStream.read(buffer)) != -1) {
	        /*
	         * 将资料写入DataOutputStream中
	         */
	        dos.write(buffer, 0, length);
	      }
	      dos.writeBytes(end);
	      dos.writeBytes(twoHyphens + boundary + twoHyphens + end);
	      /*
	       * close streams
	       */
	      fStream.close();
	      // Flush before reading the response so the whole body has been handed to the connection.
	      dos.flush();
	      /*
	       * 获取响应的流
	       */
	      InputStream is = conn.getInputStream();
	      // The response is copied byte by byte and converted with the platform default charset;
	      // an HTTP error status makes getInputStream throw, which ends in the catch below.
	      ByteArrayOutputStream bos = new ByteArrayOutputStream();
	      int ch;
	      while ((ch = is.read()) != -1) {
	        bos.write(ch);
	      }
	      result = bos.toString();
	      conn.disconnect();
	      is.close();
	      bos.close();
	    } catch (Exception e) {
	      result =  "[数据错误]" + e.getMessage();
	    }
	    return result;
	  }
  

}
