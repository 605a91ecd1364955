/*
 * Searches companies by city, industry and keyword and shows the results in a paged list that
 * grows as the user scrolls. Filters come from a saved city preference and from the city and
 * industry picker screens, whose results arrive through onActivityResult. The first setup and the
 * search button call submitSearchCompInfo; the list's load-more hook calls it again with
 * mIsLoadMore set. That flag, with mPageIndex and mCurrentSize, is shared between the request
 * method and its callbacks, and decides whether a response replaces the list behind a progress
 * dialog or is appended behind the list footer. Tapping a row opens the detail screen for that
 * company's id.
 */
package com.pribetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pribetec.BaseActivity;
import com.pribetec.BaseListAdapter;
import com.pribetec.BaseViewHolder;
import com.pribetec.R;
import com.pribetec.model.CityInfoModel;
import com.pribetec.model.CompanyInfoModel;
import com.pribetec.model.IndustryInfoModel;
import com.pribetec.model.NetError;
import com.pribetec.util.IntentUtil;
import com.pribetec.util.ToastUtils;
import com.pribetec.util.VolleyDelegate;
import com.pribetec.util.bridge.ResponseCallback;
import com.pribetec.util.config.AppConfig;
import com.pribetec.util.config.ConfigUtils;
import com.pribetec.view.LoadMoreListView;
import com.pribetec.view.bridge.ILoadMoreListener;

import java.util.ArrayList;

public class CompanyIndexActivity extends BaseActivity implements View.OnClickListener, ILoadMoreListener {
	private TextView mSelectCityTv, mSelectJobTv;
	private EditText mInputKeyEt;
	private Button mSubmitSearchBtn;
	private LoadMoreListView mCompanyList;
	private ImageView mHandleContentImg;
	private LinearLayout mContentLayout;
	private BaseListAdapter<CompanyInfoModel> mCompanyAdapter;
	/**
	 * Backs the adapter: the response callbacks clear or extend this same list, then notify the
	 * adapter.
	 */
	private ArrayList<CompanyInfoModel> mCompanyLists;
	/**
	 * mCurrentSize holds the row count of the last response, compared with mPageSize (20) to
	 * decide whether another page may exist.
	 */
	private int mPageIndex = 0, mPageSize = 20, mCurrentSize;
	/**
	 * mIsLoadMore marks an append request; it is cleared again in both callbacks once that request
	 * ends.
	 */
	private boolean mIsLoadMore = false,mShowContent = false;
	private CityInfoModel mCityInfo;
	private IndustryInfoModel mIndustryInfo;
	/**
	 * Keyword of the last page-1 search, used to spot a changed keyword during load-more.
	 */
	private String mKeyStr;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_index);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		setTitleValue("企业黄页");
		// Created up front so onActivityResult can fill its name and code in place.
		mIndustryInfo = new IndustryInfoModel();
		mCompanyLists = new ArrayList<>();
		mSelectCityTv = (TextView) findViewById(R.id.company_select_city_tv);
		mSelectJobTv = (TextView) findViewById(R.id.company_select_job_tv);
		mInputKeyEt = (EditText) findViewById(R.id.company_input_key_et);
		mSubmitSearchBtn = (Button) findViewById(R.id.company_submit_btn);
		mCompanyList = (LoadMoreListView) findViewById(R.id.company_listview);
		mCompanyList.setmLoadMoreListener(this);
		mHandleContentImg = (ImageView) findViewById(R.id.handle_content_img);
		mContentLayout = (LinearLayout) findViewById(R.id.content_layout);
		mCompanyAdapter = new BaseListAdapter<CompanyInfoModel>(mContext, mCompanyLists, R.layout.company_list_item) {

			@Override
			public void getView(BaseViewHolder holder, CompanyInfoModel t) {
				holder.setText(R.id.company_item_name_tv, t.CompName)
						.setText(R.id.company_item_city_tv, "地区：" + t.City)
						.setText(R.id.company_item_contact_name_tv, "联系人：" + t.CompContactName);
				// Falls back to the mobile number when the company phone is null or empty.
				if ((t.CompPhone == null) || ("".equals(t.CompPhone))) {
					holder.setText(R.id.company_item_phone_tv, "联系电话：" + t.contactMobile);
				} else {
					holder.setText(R.id.company_item_phone_tv, "联系电话：" + t.CompPhone);
				}
				holder.setText(R.id.company_item_industry_tv, "行业：" + t.IndustryType);
			}
		};
		// Prefills the city filter from the saved selection; with none saved, mCityInfo stays null
		// and searches send an empty city code.
		if (!ConfigUtils.getSelectCity(mContext).equals("")) {
			mCityInfo = new CityInfoModel();
			mCityInfo.CityCode = ConfigUtils.getSelectCode(mContext);
			mCityInfo.CityStr = ConfigUtils.getSelectCity(mContext);
			mSelectCityTv.setText(mCityInfo.CityStr);
		}
		mCompanyList.setAdapter(mCompanyAdapter);
	}

	@Override
	protected void initEvents() {
		mSelectCityTv.setOnClickListener(this);
		mSelectJobTv.setOnClickListener(this);
		mSubmitSearchBtn.setOnClickListener(this);
		mHandleContentImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// mShowContent starts false, so the first tap shows the layout and swaps in the
				// hide icon.
				if(mShowContent){
					mContentLayout.setVisibility(View.GONE);
					mHandleContentImg.setImageResource(R.drawable.icon_show_img);
					mShowContent = false;
				}else{
					mContentLayout.setVisibility(View.VISIBLE);
					mHandleContentImg.setImageResource(R.drawable.icon_hide_img);
					mShowContent = true;
				}
			}
		});
		mCompanyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putString("companycode", mCompanyLists.get(position).CompId);
				IntentUtil.redirect(mContext, CompanyDetailActivity.class, bundle);
			}
		});
		// Runs the first search only after the listeners above are attached.
		submitSearchCompInfo();
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = null;
		switch (v.getId()) {
		case R.id.company_select_city_tv:
			// The request code routes the picked city back through onActivityResult.
			IntentUtil.redirect(this, SelectLocationActivity.class, AppConfig.REQUEST_CITY);
			break;
		case R.id.company_submit_btn:
			submitSearchCompInfo();
			break;
		case R.id.company_select_job_tv:
			bundle = new Bundle();
			bundle.putInt("count", 1);
			IntentUtil.redirect(this, SelectIndustryActivity.class, AppConfig.REQUEST_INDUSTRY, bundle);
			break;
		default:
			break;
		}
	}

	private void submitSearchCompInfo() {
		JSONObject objParam = new JSONObject();
		if (mCityInfo == null) {
			// Missing filters are sent as empty strings rather than left out of the request.
			objParam.put("citycode", "");
		} else {
			objParam.put("citycode", mCityInfo.CityCode);
		}
		if (mIndustryInfo == null) {
			objParam.put("tradecode", "");
		} else {
			objParam.put("tradecode", mIndustryInfo.IndustryCode);
		}
		
		String key = mInputKeyEt.getText().toString();
		// A search (not a load-more) or a changed keyword restarts at page 1 in replace mode.
		if(!mIsLoadMore || ! key.equals(mKeyStr)){
			mPageIndex = 1;
			mIsLoadMore = false;
			mKeyStr = key;
		}
		objParam.put("keyword", key);
		objParam.put("pageIndex", mPageIndex);
		// Only a fresh search shows the blocking dialog; a load-more shows progress in the list
		// footer.
		if (!mIsLoadMore) {
			showProgressDialog();
		}
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {

			@Override
			public void onSuccess(String result) {
				if (!mIsLoadMore) {
					dismissProgressDialog();
					// Clearing before adding makes a fresh search replace the rows instead of
					// appending to them.
					mCompanyLists.clear();
				} else {
					mIsLoadMore = false;
					mCompanyList.setFooterInvisible();
				}
				if ((result != null) && (!result.equals(""))) {
					JSONArray arrays = JSON.parseArray(result);
					// For example, a full page of 20 rows lets the next scroll request page 2; 7
					// rows ends paging.
					mCurrentSize = arrays.size();
					int len = arrays.size();
					for (int i = 0; i < len; i++) {
						mCompanyLists.add(
								JSON.parseObject(arrays.get(i).toString(), CompanyInfoModel.class));
					}
					mCompanyAdapter.notifyDataSetChanged();
				} else {
					// No rows: the last page was reached, so onLoadMore asks for no further one.
					mCurrentSize = 0;
					ToastUtils.showMessage(mContext, "没有数据");
					// On a fresh search the list was just cleared, so the adapter must be told to
					// show it empty.
					if (!mIsLoadMore) {
						mCompanyAdapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onFail(NetError err) {
				// Undoes the same dialog or footer state as onSuccess, so the list doesn't stay in
				// its loading state. A failed page is asked for again on the next scroll.
				if (!mIsLoadMore) {
					dismissProgressDialog();
				} else {
					mIsLoadMore = false;
					mPageIndex--;
					mCompanyList.setFooterInvisible();
				}
				ToastUtils.showMessage(mContext, err.ErrorMsg);
			}
		}, "getCompanyList", objParam.toJSONString());
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case AppConfig.REQUEST_CITY:
				if (data != null) {
					// The new city is only stored here; it takes effect on the next search.
					mCityInfo = (CityInfoModel) data.getSerializableExtra("cityInfo");
					mSelectCityTv.setText(mCityInfo.CityStr);
					// Resets paging so the next search starts from the first page.
					mPageIndex = 1;
				}
				break;
			case AppConfig.REQUEST_INDUSTRY:
				if (data != null) {
					ArrayList<IndustryInfoModel> lists = (ArrayList<IndustryInfoModel>) data
							.getSerializableExtra("industryList");
					int size = lists.size();
					StringBuffer buffer = new StringBuffer();
					StringBuffer codeBuffer = new StringBuffer();
					// Joins names and codes with commas, none after the last; picks "A" (01) and
					// "B" (02) give "A,B" and "01,02".
					for (int i = 0; i < size; i++) {
						if (i != (size - 1)) {
							buffer.append(lists.get(i).IndustryName + ",");
							codeBuffer.append(lists.get(i).IndustryCode + ",");
						} else {
							buffer.append(lists.get(i).IndustryName);
							codeBuffer.append(lists.get(i).IndustryCode);
						}
					}
					mIndustryInfo.IndustryName = buffer.toString();
					mIndustryInfo.IndustryCode = codeBuffer.toString();
					mSelectJobTv.setText(mIndustryInfo.IndustryName);
					mPageIndex = 1;
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onLoadMore() {
		// A full last page may have more behind it, so the next page is fetched in append mode; a
		// short or empty page hides the footer and stops paging.
		if (mPageSize <= mCurrentSize) {
			mPageIndex++;
			mIsLoadMore = true;
			submitSearchCompInfo();
		} else {
			mIsLoadMore = false;
			mCompanyList.setFooterInvisible();
		}
	}
}
