/*
 * Receives a request's outcome: decrypted reply text, or a NetError.
 */
package com.pribetec.util.bridge;

import com.pribetec.model.NetError;

/**
 * 网络请求结果返回接口
 */
public interface ResponseCallback{
	public void onSuccess(String response);
	public void onFail(NetError error);
}
