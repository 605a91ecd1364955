/*
 * Shows each string of the list in the province_city_tv view of a province_list_item row, with
 * recycling handled by BaseListAdapter.
 */
package com.pribetec.adapter;

import android.content.Context;

import com.pribetec.BaseListAdapter;
import com.pribetec.BaseViewHolder;
import com.pribetec.R;

import java.util.List;

/**
 * Rows of plain place names (province_list_item).
 */
public class ProvinceListAdapter extends BaseListAdapter<String> {

	public ProvinceListAdapter(Context context, List<String> datas) {
		super(context, datas, R.layout.province_list_item);
	}

	@Override
	public void getView(BaseViewHolder holder, String t) {
		// The text is set for every row, so a recycled row never keeps an earlier name.
		holder.setText(R.id.province_city_tv, t);
	}
}
