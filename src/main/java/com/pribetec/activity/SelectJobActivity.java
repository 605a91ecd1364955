/*
 * Lists the positions of one industry, received as a PositionInfoRes in the "industryInfo" extra,
 * with an "不限" entry in front, and lets the user pick up to mCount of them. The selection rules
 * match the industry screen: "不限" clears other choices, and any other pick removes "不限" and is
 * capped at mCount. On confirm, each chosen item gets the parent code and name, and the list is
 * returned as "positionInfo".
 */
package com.pribetec.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.pribetec.BaseActivity;
import com.pribetec.BaseListAdapter;
import com.pribetec.BaseViewHolder;
import com.pribetec.R;
import com.pribetec.model.PositionInfoModel;
import com.pribetec.model.response.PositionInfoRes;
import com.pribetec.util.ToastUtils;

import java.util.ArrayList;

public class SelectJobActivity extends BaseActivity{
	private ListView mListView;
	private ArrayList<PositionInfoModel> mPositionLists;
	private ArrayList<PositionInfoModel> mResultLists;
	private int mCount = 1;	// 最多可选数量
	private BaseListAdapter<PositionInfoModel> mAdapter;
	private PositionInfoRes mPositionInfoRes;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_job_list);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		setTitleValue("选择职业");
		setRightTvValue("确认");
		// Falls back to 1 when the caller passes no "count".
		mCount = getIntent().getIntExtra("count", 1);
		mResultLists = new ArrayList<PositionInfoModel>();
		mPositionLists = new ArrayList<PositionInfoModel>();
		mPositionInfoRes = (PositionInfoRes)getIntent().getSerializableExtra("industryInfo");
		// This is the list held inside the received PositionInfoRes, so the "不限" entry added below
		// goes into that object's list.
		mPositionLists = mPositionInfoRes.PositionLists;
		PositionInfoModel res = new PositionInfoModel();
		res.PositionName = "不限";
		// The "不限" entry carries the parent code and name so it can be returned like a real
		// position.
		res.ParentCode = mPositionInfoRes.ParentCode;
		res.ParentName = mPositionInfoRes.ParentName;
		mPositionLists.add(0, res);
		mListView = (ListView) findViewById(R.id.select_job_list);
		mAdapter = new BaseListAdapter<PositionInfoModel>(mContext, mPositionLists, R.layout.select_job_list_item) {

			@Override
			public void getView(BaseViewHolder holder, PositionInfoModel t) {
				holder.setText(R.id.job_list_tv, t.PositionName);
				ImageView image = (ImageView) holder.getView(R.id.job_list_status_img);
				if(t.ischeck){
					image.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.select_true));
				}else {
					image.setImageBitmap(null);
				}
			}
		};
		
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initEvents() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				PositionInfoModel model = mPositionLists.get(position);
				if(!model.ischeck){
					// Choosing "不限" unchecks all other positions and makes it the only result.
					if(model.PositionName.equals("不限")){
						int size = mPositionLists.size();
						for(int counts = 0; counts < size; counts++){
							if(mPositionLists.get(counts).ischeck){
								mPositionLists.get(counts).ischeck = false;
							}
						}
						model.ischeck = true;
						mResultLists.clear();
						mResultLists.add(model);
					}else {
						// Position 0 is always the "不限" entry added in initViews.
						if(mPositionLists.get(0).ischeck){
							mPositionLists.get(0).ischeck = false;
						}
						int len = mResultLists.size();
						for(int counts = 0; counts < len; counts ++){
							if(mResultLists.get(counts).PositionName.equals("不限")){
								mResultLists.remove(counts);
							}
						}
						// With mCount 1 and one position chosen, tapping another only shows the
						// toast, so the first must be tapped again to free the slot.
						if(mResultLists.size() < mCount){
							model.ischeck = true;
							mResultLists.add(model);
						}else {
							ToastUtils.showMessage(mContext, "只能选择"+ mCount +"份职业");
						}
					}
				}else {
					// Tapping a checked item unchecks it and removes that model from the results.
					model.ischeck = false;
					mResultLists.remove(model);
				}
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onRightLoginListener() {
		if(mResultLists.size() > 0){
			int size = mResultLists.size();
			for(int counts = 0; counts < size; counts++){
				// The parent code and name from the received industry are copied onto each chosen
				// item before it is returned.
				mResultLists.get(counts).ParentCode = mPositionInfoRes.ParentCode;
				mResultLists.get(counts).ParentName = mPositionInfoRes.ParentName;
			}
			Intent intent = new Intent();
			intent.putExtra("positionInfo", mResultLists);
			setResult(RESULT_OK, intent);
			finish();
		}else {
			ToastUtils.showMessage(mContext, "必须选择一项");
		}
	}
}
