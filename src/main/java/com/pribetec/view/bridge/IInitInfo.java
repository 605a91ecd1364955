/*
 * Two entry points: one loads data, the other loads more.
 */
package com.pribetec.view.bridge;

public interface IInitInfo {
	public void loadData();
	public void loadMore();
}
