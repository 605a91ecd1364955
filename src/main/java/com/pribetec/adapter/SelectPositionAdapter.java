/*
 * Sectioned position list: headers show the section strings and rows show IndustryName from the
 * matching child list, with no selection mark. Header i comes from sectionLists and its rows from
 * childLists entry i, so the two lists must line up.
 */
package com.pribetec.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.pribetec.BaseViewHolder;
import com.pribetec.R;
import com.pribetec.model.IndustryInfoModel;

import java.util.ArrayList;

public class SelectPositionAdapter extends SectionedBaseAdapter {

	private Context mContext;
	private ArrayList<String> sectionLists;
	private ArrayList<ArrayList<IndustryInfoModel>> childLists;
	
	public SelectPositionAdapter(Context context, ArrayList<String> sectionLists, ArrayList<ArrayList<IndustryInfoModel>> mChildList) {
		mContext = context;
		this.sectionLists = sectionLists;
		this.childLists = mChildList;
	}

	@Override
	public Object getItem(int section, int position) {
		return childLists.get(section).get(position);
	}

	@Override
	public long getItemId(int section, int position) {
		return position;
	}

	@Override
	public int getSectionCount() {
		return sectionLists.size();
	}

	@Override
	public int getCountForSection(int section) {
		return childLists.get(section).size();
	}

	@Override
	public View getItemView(int section, int position, View convertView, ViewGroup parent) {

		// Rows use position_list_item, while the header below reuses the industry group layout and
		// its value TextView.
		BaseViewHolder mBaseViewHolder = BaseViewHolder.getInstance(mContext, parent, position, R.layout.position_list_item, convertView);
		mBaseViewHolder.setText(R.id.position_list_tv, childLists.get(section).get(position).IndustryName);
		return mBaseViewHolder.getConvertView();
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {

		BaseViewHolder mBaseViewHolder = BaseViewHolder.getInstance(mContext, parent, section, R.layout.industry_list_group_item, convertView);
		mBaseViewHolder.setText(R.id.industry_list_vlaue_tv, sectionLists.get(section));
		return mBaseViewHolder.getConvertView();
	}
}
