/*
 * Loads industries from "getTradeCategory", puts an "不限" entry in front, and lets the user pick up
 * to mCount of them. Tapping the right title button returns the picks as "industryList".
 * mIndustryLists backs the adapter, each item's ischeck drives its tick image, and mResultList
 * holds the checked models. Picking "不限" clears every other choice. Picking any other entry
 * unchecks "不限" first.
 */
package com.pribetec.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pribetec.BaseActivity;
import com.pribetec.BaseListAdapter;
import com.pribetec.BaseViewHolder;
import com.pribetec.R;
import com.pribetec.model.IndustryInfoModel;
import com.pribetec.model.NetError;
import com.pribetec.util.ToastUtils;
import com.pribetec.util.VolleyDelegate;
import com.pribetec.util.bridge.ResponseCallback;

import java.util.ArrayList;

public class SelectIndustryActivity extends BaseActivity{
	private ArrayList<IndustryInfoModel> mIndustryLists;
	private ListView mListView;
	private ArrayList<IndustryInfoModel> mResultList;
	private BaseListAdapter<IndustryInfoModel> mAdapter;
	/**
	 * Maximum number of picks. It is 3 when there are no extras, otherwise the "count" extra.
	 * Bundle.getInt gives 0 when that key is missing.
	 */
	private int mCount = 3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_industry);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		setTitleValue("选择行业");
		if(getIntent().getExtras() == null){
			mCount = 3;
		}else {
			mCount = getIntent().getExtras().getInt("count");
		}
		mResultList = new ArrayList<IndustryInfoModel>();
		mIndustryLists = new ArrayList<IndustryInfoModel>();
		setRightTvValue("确定");
		mAdapter = new BaseListAdapter<IndustryInfoModel>(mContext, mIndustryLists, R.layout.industry_list_child_item) {

			@Override
			public void getView(BaseViewHolder holder, IndustryInfoModel t) {
				holder.setText(R.id.industry_list_child_tv, t.IndustryName);
				ImageView image = (ImageView) holder.getView(R.id.industry_list_child_status_img);
				// The tick image is set only for checked items and cleared for the rest, because
				// row views can be reused.
				if(t.ischeck){
					image.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.select_true));
				}else {
					image.setImageBitmap(null);
				}
			}
		};
		mListView = (ListView) findViewById(R.id.industry_list);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initEvents() {
		// The request only starts here; the list stays empty until onSuccess fills it.
		initData();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				IndustryInfoModel model = mIndustryLists.get(position);
				if(!model.ischeck){
					// "不限" is exclusive: every checked item is unchecked and the results are
					// reduced to this one entry.
					if(model.IndustryName.equals("不限")){
						int size = mIndustryLists.size();
						for(int counts = 0; counts < size; counts++){
							if(mIndustryLists.get(counts).ischeck){
								mIndustryLists.get(counts).ischeck = false;
							}
						}
						mResultList.clear();
						model.ischeck = true;
						mResultList.add(model);
					}else {
						// Index 0 holds the "不限" entry that initData inserts after the server
						// items.
						if(mIndustryLists.get(0).ischeck){
							mIndustryLists.get(0).ischeck = false;
						}
						int len = mResultList.size();
						for(int counts = 0; counts < len; counts ++){
							// Removes "不限" from the results so it does not count toward the limit.
							if(mResultList.get(counts).IndustryName.equals("不限")){
								mResultList.remove(counts);
							}
						}
						// With mCount 3 and three industries already chosen, a fourth tap only
						// shows the limit toast and leaves the item unchecked.
						if(mResultList.size() < mCount){
							model.ischeck = true;
							mResultList.add(model);
						}else {
							ToastUtils.showMessage(mContext, "只能选择" + mCount + "份行业");
						}
					}
				}else {
					model.ischeck = false;
					// Tapping a checked item unchecks it and drops the same model from the
					// results.
					mResultList.remove(model);
				}
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	private void initData() {
		JSONObject objparam = new JSONObject();
		showProgressDialog();
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {

			@Override
			public void onSuccess(String result) {
				dismissProgressDialog();
				JSONArray objArrays = JSON.parseArray(result);
				int len = objArrays.size();
				for(int counts = 0; counts < len; counts ++){
					mIndustryLists.add(JSON.parseObject(objArrays.getString(counts), IndustryInfoModel.class));
				}
				IndustryInfoModel model = new IndustryInfoModel();
				model.IndustryName = "不限";
				// The entry is inserted after the parsed items, so it becomes position 0.
				mIndustryLists.add(0, model);
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFail(NetError err) {
				dismissProgressDialog();
				ToastUtils.showMessage(mContext, err.ErrorMsg);
			}
		}, "getTradeCategory", objparam.toJSONString());
	}
	
	@Override
	public void onRightLoginListener() {
		// At least one choice is needed before the list is returned.
		if(mResultList.size() == 0){
			ToastUtils.showMessage(mContext, "至少选择一种行业");
		}else {
			Bundle bundle = new Bundle();
			bundle.putSerializable("industryList", mResultList);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
