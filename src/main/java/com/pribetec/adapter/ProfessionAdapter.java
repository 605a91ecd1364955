/*
 * Drives an expandable list of professions: each ProfessionInfoRes is a group showing parentname,
 * and the entries of its professionlist are its children showing professionname. Group rows show a
 * down arrow when expanded and a right arrow when collapsed, and child rows show a check image
 * only when the child's isCheck is set. Every row goes through BaseViewHolder.getInstance, which
 * is handed the recycled convertView and the layout to use.
 */
package com.pribetec.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;

import com.pribetec.BaseViewHolder;
import com.pribetec.R;
import com.pribetec.model.response.ProfessionInfoRes;

import java.util.ArrayList;

public class ProfessionAdapter extends BaseExpandableListAdapter {

	/**
	 * Group and child counts and contents are read from this list on every call, so a changed
	 * isCheck shows once the list is told to refresh.
	 */
	private ArrayList<ProfessionInfoRes> mProLists;
	private Context mContext;

	public ProfessionAdapter(Context context, ArrayList<ProfessionInfoRes> pros) {
		mProLists = pros;
		mContext = context;
	}

	@Override
	public int getGroupCount() {
		return mProLists.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mProLists.get(groupPosition).professionlist.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mProLists.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mProLists.get(groupPosition).professionlist.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		
		BaseViewHolder mBaseViewHolder = BaseViewHolder.getInstance(mContext, parent, groupPosition, R.layout.group_prefession_item, convertView);
		mBaseViewHolder.setText(R.id.group_pref_name, mProLists.get(groupPosition).parentname);
		// isExpanded is supplied by the list on each bind, so the arrow follows the group's
		// current state rather than anything stored here.
		if (isExpanded) {
			mBaseViewHolder.setImageView(R.id.group_pref_img, R.drawable.icon_arrow_down);
		} else {
			mBaseViewHolder.setImageView(R.id.group_pref_img, R.drawable.icon_arrow_right);
		}
		
		return mBaseViewHolder.getConvertView();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		
		BaseViewHolder mBaseViewHolder = BaseViewHolder.getInstance(mContext, parent, groupPosition, R.layout.child_prefession_item, convertView);
		mBaseViewHolder.setText(R.id.child_pref_name, mProLists.get(groupPosition).professionlist.get(childPosition).professionname);
		ImageView img = (ImageView)mBaseViewHolder.getView(R.id.child_pref_img);
		// Checked children decode the check resource on each bind; unchecked ones set a null
		// bitmap so a reused view does not keep a mark from an earlier child.
		if (mProLists.get(groupPosition).professionlist.get(childPosition).isCheck) {
			img.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.select_true));
		} else {
			img.setImageBitmap(null);
		}
		
		return mBaseViewHolder.getConvertView();
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
