package com.pribetec.view.bridge;

/**
 * 加载更多接口
 */
public interface ILoadMoreListener {
	
	/**
	 * 更多数据
	 */
	public void onLoadMore();
}
