/*
 * Lists the cities passed in the intent's "cityList" extra and returns the tapped city to the
 * caller as the "cityInfo" result with RESULT_OK.
 */
package com.pribetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pribetec.BaseActivity;
import com.pribetec.BaseListAdapter;
import com.pribetec.BaseViewHolder;
import com.pribetec.R;
import com.pribetec.model.CityInfoModel;

import java.util.ArrayList;

public class SelectCityActivity extends BaseActivity {
	private ListView mTownList;
	private ArrayList<CityInfoModel> mCityLists;
	private BaseListAdapter<CityInfoModel> mCityAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_town);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		setTitleValue("选择城市");
		mTownList = (ListView) findViewById(R.id.select_town_list);
		// The caller must put "cityList" in the extras. The adapter shows this list as given, and
		// the tap handler uses it to look up the chosen item.
		mCityLists = (ArrayList<CityInfoModel>) getIntent().getExtras().getSerializable("cityList");
		mCityAdapter = new BaseListAdapter<CityInfoModel>(mContext, mCityLists, R.layout.province_list_item) {
			
			@Override
			public void getView(BaseViewHolder holder, CityInfoModel t) {
				// Each row shows only CityStr.
				holder.setText(R.id.province_city_tv, t.CityStr);
			}
		};
		
		mTownList.setAdapter(mCityAdapter);
	}

	@Override
	protected void initEvents() {
		mTownList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// position indexes straight into the list the adapter shows, and the activity
				// closes as soon as the result is set.
				intent.putExtra("cityInfo", mCityLists.get(position));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
}
