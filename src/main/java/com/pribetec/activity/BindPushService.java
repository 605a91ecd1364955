/*
 * Background service that sends the push registration id from the "registerId" extra, together
 * with the device's unique code, to the server. It stops itself once that request succeeds or
 * fails. It returns no binder, so it can only be started, not bound.
 */
package com.pribetec.activity;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alibaba.fastjson.JSONObject;
import com.pribetec.model.NetError;
import com.pribetec.util.DeviceUtil;
import com.pribetec.util.LogUtils;
import com.pribetec.util.VolleyDelegate;
import com.pribetec.util.bridge.ResponseCallback;

public class BindPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restarted service can receive a null intent, and then nothing is sent.
        if(intent != null) {
            String registerId = intent.getStringExtra("registerId");
            String uniqueCode = DeviceUtil.getUniqueCode(this);
            LogUtils.i("唯一码："+uniqueCode);
            //将推送注册号发送到服务器绑定

            JSONObject objParam = new JSONObject();
            objParam.put("registerid", registerId);
            objParam.put("mobilecode", uniqueCode);

            new VolleyDelegate()
                    .addRequest(this, new ResponseCallback() {
                        @Override
                        public void onSuccess(String result) {
                            stopSelf();
                            LogUtils.i("bind Push success");
                        }

                        @Override
                        public void onFail(NetError err) {
                            stopSelf();
                            LogUtils.i("bind Push fail");
                        }
                    }, "", objParam.toJSONString());
        }

        // The superclass result sets the restart behaviour, while the request callbacks call
        // stopSelf.
        return super.onStartCommand(intent, flags, startId);
    }
}
