/*
 * Update information read from JSON: the latest version number as an int, the file address and the
 * update notes, each mapped from its own key.
 */
package com.pribetec.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.pribetec.BaseModel;

public class UpdateModel extends BaseModel {

	/**
	 * 升级信息（包含是否需要更新的信息）
	 */
	private static final long serialVersionUID = 9099477978951777228L;

	/**
	 * 1.最后的版号
	 */
	@JSONField(name = "version")
	public int LatestVersion;

	/**
	 * 2. 更新的地址
	 */
	@JSONField(name = "fileurl")
	public String UpdateAddress;

	/**
	 * 3.升级说明
	 */
	@JSONField(name = "content")
	public String UpdateMsg;
}
