package com.pribetec.model;

import com.pribetec.BaseModel;

import java.util.List;

/**
 * 放置公用的列表属性
 */
public class FraStatusModel extends BaseModel{

	
	/**
	 * 列表状态管理
	 */
	private static final long serialVersionUID = -5759995291799160007L;
	
	/**
	 * 页号，从1开始
	 */
	public int PageIndex = 1;
	
	/**
	 * 每页显示的个数
	 */
	public int PageSize = 10;
	
	/**
	 * 每页当前返回Item数
	 * 用于知道加载更多是否已经全部加载完
	 */
	public int CurrentPageSize = 0;
	
	/**
	 * ListView还未初始化
	 */
	public boolean IsRefresh = false;
	/***
	 * 是否已到最后一页
	 */
	public boolean IsLoadingMore = false;
	
	/**
	 * 所有的数据
	 */
	public List<? extends BaseModel> ProductLists;
}
