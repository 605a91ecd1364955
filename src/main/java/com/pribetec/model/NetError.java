/*
 * Carries an error code and message, and also declares Serializable directly.
 */
package com.pribetec.model;

import com.pribetec.BaseModel;

import java.io.Serializable;

public class NetError extends BaseModel implements Serializable {

	/**
	 * (错误信息)
	 */
	private static final long serialVersionUID = 6202954325498875581L;

	public int ErrorCode;
	public String ErrorMsg;

}
