package com.pribetec.view.refresh;

import com.pribetec.view.bridge.IInitInfo;

/**
 * Hands a PullToRefreshLayout's pull-down to IInitInfo.loadData and its pull-up to loadMore.
 */
public class RefreshListener {

	private IInitInfo mInitInfo;

	public RefreshListener(IInitInfo initInfo) {
		mInitInfo = initInfo;
	}

	public void onRefresh(PullToRefreshLayout layout) {
		mInitInfo.loadData();
	}

	public void onLoadMore(PullToRefreshLayout layout) {
		mInitInfo.loadMore();
	}
}
