/*
 * Keeps the caller's list as given, so the count and items read it live; a subclass supplies the
 * view for each tag.
 */
package com.pribetec.view.flow;

import android.view.View;

import java.util.List;

/**
 * Gives a TagFlowLayout one view per tag.
 */
public abstract class TagAdapter<T> {

	private List<T> mTagDatas;

	public TagAdapter(List<T> datas) {
		mTagDatas = datas;
	}

	public int getCount() {
		return mTagDatas.size();
	}

	public T getItem(int position) {
		return mTagDatas.get(position);
	}

	public abstract View getView(FlowLayout parent, int position, T t);
}
