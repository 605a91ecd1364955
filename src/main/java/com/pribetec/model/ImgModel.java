/*
 * One carousel image with title, picture path and a group code, each bound to its lowercase JSON
 * key through fastjson.
 */
package com.pribetec.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.pribetec.BaseModel;

//轮播图
public class ImgModel extends BaseModel {

	/**
	 * (轮播图model)
	 */
	private static final long serialVersionUID = 8379968790962452046L;
	
	/**图片名称*/
	@JSONField(name = "title")
	public String Title;
	
	/**图片地址*/
	@JSONField(name = "pic")
	public String PicPath;
	
	@JSONField(name = "workgroupcode")
	public String WorkGroupcode;

}
