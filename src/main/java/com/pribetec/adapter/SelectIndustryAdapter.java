/*
 * Feeds a sectioned industry picker: headers show plain strings from the section list, and rows
 * show IndustryName from the child list at the same index, with a check image when the model's
 * ischeck is set. sectionLists and childLists run parallel, so childLists needs an entry for every
 * header. Headers and rows both go through BaseViewHolder.getInstance with their own layouts.
 */
package com.pribetec.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pribetec.BaseViewHolder;
import com.pribetec.R;
import com.pribetec.model.IndustryInfoModel;

import java.util.ArrayList;

public class SelectIndustryAdapter extends SectionedBaseAdapter {

	private ArrayList<String> sectionLists;
	private ArrayList<ArrayList<IndustryInfoModel>> childLists;
	private Context mContext;

	public SelectIndustryAdapter(Context context, ArrayList<String> sectionLists, ArrayList<ArrayList<IndustryInfoModel>> mChildList) {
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
		// The position handed to getInstance is the row's index within its section, not an index
		// across the whole list.
		BaseViewHolder mBaseViewHolder = BaseViewHolder.getInstance(mContext, parent, position, R.layout.industry_list_child_item, convertView);
		IndustryInfoModel model = childLists.get(section).get(position);
		mBaseViewHolder.setText(R.id.industry_list_child_tv, model.IndustryName);
		ImageView image = (ImageView)mBaseViewHolder.getView(R.id.industry_list_child_status_img);
		// Checked rows decode the check resource on each bind; unchecked rows set a null bitmap so
		// a recycled row loses any earlier mark.
		if (model.ischeck) {
			image.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.select_true));
		} else {
			image.setImageBitmap(null);
		}
		return mBaseViewHolder.getConvertView();
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		BaseViewHolder mBaseViewHolder = BaseViewHolder.getInstance(mContext, parent, section, R.layout.industry_list_group_item, convertView);
		mBaseViewHolder.setText(R.id.industry_list_vlaue_tv, sectionLists.get(section));
		return mBaseViewHolder.getConvertView();
	}

}
