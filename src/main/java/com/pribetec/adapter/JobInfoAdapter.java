/*
 * Feeds a sectioned list of job info: each section header shows the JobInfoGroupName of one
 * WorkPlaceInfo from the section list, and the rows under it show JobInfoChildTitle from the inner
 * list at the same index of the child list. The two lists run parallel by index, so the section
 * count comes from the outer list while row counts and rows come from the child list. Header and
 * row views each keep their TextView in a small holder stored as the view tag, so a recycled view
 * skips inflation and lookup.
 */
package com.pribetec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribetec.R;
import com.pribetec.model.WorkPlaceInfo;

import java.util.ArrayList;

public class JobInfoAdapter extends SectionedBaseAdapter {

	/**
	 * Header i pairs with mChildList entry i, so mChildList needs at least as many entries as this
	 * list or getCountForSection fails on ArrayList.get.
	 */
	private ArrayList<WorkPlaceInfo> mSectionLists;
	private ArrayList<ArrayList<WorkPlaceInfo>> mChildList;

	public JobInfoAdapter(Context context, ArrayList<WorkPlaceInfo> sectionLists, ArrayList<ArrayList<WorkPlaceInfo>> mChildList) {
		mSectionLists = sectionLists;
		this.mChildList = mChildList;
	}
	
	@Override
	public Object getItem(int section, int position) {
		return mChildList.get(section).get(position);
	}

	@Override
	public long getItemId(int section, int position) {
		// Ids are only the position inside the section, so the first row of every section has id
		// 0.
		return position;
	}

	@Override
	public int getSectionCount() {
		return mSectionLists.size();
	}

	@Override
	public int getCountForSection(int section) {
		return mChildList.get(section).size();
	}

	@Override
	public View getItemView(int section, int position, View convertView, ViewGroup parent) {
		
		final WorkPlaceInfo mInfo = mChildList.get(section).get(position);
		ChildHolder mChildHolder = null;
		
		// A null convertView means nothing to recycle: the row layout is inflated, its title
		// looked up once and the holder kept in the tag, which the else branch reads back on later
		// binds.
		if (null == convertView) {
			mChildHolder = new ChildHolder();
			LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.job_info_child_item, null, false);
			mChildHolder.mChildTitle = (TextView)convertView.findViewById(R.id.job_info_item_child_title_tv);
			convertView.setTag(mChildHolder);
		} else {
			mChildHolder = (ChildHolder)convertView.getTag();
		}
		
		mChildHolder.mChildTitle.setText(mInfo.JobInfoChildTitle);
		
		return convertView;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		
		SectionHolder mSectionHolder = null;
		
		// Same holder pattern as rows, with the group layout and its own holder type, so header
		// and row tags never mix.
		if (null == convertView) {
			mSectionHolder = new SectionHolder();
			LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.job_info_group_item, null, false);
			mSectionHolder.mSectionTitle = (TextView)convertView.findViewById(R.id.job_info_item_group_title_tv);
			convertView.setTag(mSectionHolder);
		} else {
			mSectionHolder = (SectionHolder)convertView.getTag();
		}
		
		mSectionHolder.mSectionTitle.setText(mSectionLists.get(section).JobInfoGroupName);
		
		return convertView;
	}
	
	private class SectionHolder {
		TextView mSectionTitle;
	}
	
	private class ChildHolder {
		TextView mChildTitle;
	}
}
