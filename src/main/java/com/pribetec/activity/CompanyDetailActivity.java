/*
 * Shows one company's profile screen. It starts three separate server requests, all keyed by the
 * "companycode" intent extra: company info, the company's jobs, and, for logged-in users only,
 * evaluation items. Each callback fills its own views or list adapter. mCompanyInfo stays null
 * until the info request succeeds, so sharing and the map jump both check it first. isEstimate is
 * the shared flag that decides whether rating rows can be edited; it is set from the server's
 * "exist" value and again after a successful submit, and the estimate adapter reads it each time
 * it redraws.
 */
package com.pribetec.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pribetec.BaseActivity;
import com.pribetec.BaseListAdapter;
import com.pribetec.BaseViewHolder;
import com.pribetec.R;
import com.pribetec.model.AddrModel;
import com.pribetec.model.CompanyInfoModel;
import com.pribetec.model.EstimateModel;
import com.pribetec.model.JobInfoModel;
import com.pribetec.model.NetError;
import com.pribetec.util.DeviceUtil;
import com.pribetec.util.IntentUtil;
import com.pribetec.util.ToastUtils;
import com.pribetec.util.VolleyDelegate;
import com.pribetec.util.bridge.ResponseCallback;
import com.pribetec.util.config.AppConfig;
import com.pribetec.util.config.ConfigUserUtils;
import com.pribetec.view.CustomRatingBar;
import com.pribetec.view.HoverListView;

import java.net.SocketException;
import java.util.ArrayList;

/**
 *
 * @Description:企业简介页
 */
public class CompanyDetailActivity extends BaseActivity implements View.OnClickListener {

	// 公司名称
	private TextView mCompNameTv;
	// 公司性质
	private TextView mCompTypeTv;
	// 公司行业
	private TextView mCompIndustryTv;
	// 公司联系人
	private TextView mCompContactNameTv;
	// 公司电话号码
	private TextView mCompPhoneTv;
	// 公司传真
	private TextView mCompFaxTv;
	// 公司Email
	private TextView mCompEmailTv;
	// 公司地址
	private TextView mCompAddressTv;
	// 公司相关简介
	private TextView mCompDetailTv;
	// 相关职位信息对应的List
	private HoverListView mJobList;
	// 点击显示全部按钮
	private TextView mShowDetailTv;
	// 是否显示全部
	private boolean mIsShowAll = false;
	// 公司详细信息对应的Object
	private CompanyInfoModel mCompanyInfo;
	// 公司职位信息List
	private ArrayList<JobInfoModel> mJobLists;
	// 职位信息对应的适配器
	private BaseListAdapter<JobInfoModel> mJobAdapter;
	// 底部的layout
	private LinearLayout mJobLayout;
	// 立即评价
	private TextView mEstimateTv;
	// 评价List
	private HoverListView mEstimateList;
	// 评价适配器
	private BaseListAdapter<EstimateModel> mEstimateAdapter;
	// 评价List
	private ArrayList<EstimateModel> mEstimateLists;
	// 是否评价过的标示
	private boolean isEstimate=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews looks up views, and initViews must run before
		// initEvents, because initEvents attaches listeners and adapters to those fields and then
		// starts the network loads.
		setContentView(R.layout.activity_company_detail);
		initViews();
		initEvents();
	}

	/**
	 *
	 * @Description: 初始化控件
	 */
	@Override
	protected void initViews() {
		setTitleValue("企业简介");
		setRightImageResource(R.drawable.icon_share_img);
		// Both lists are created here so the adapters built later and the request callbacks always
		// have non-null lists to add to and read from.
		mJobLists = new ArrayList<JobInfoModel>();
		mEstimateLists=new ArrayList<EstimateModel>();
		mCompNameTv = (TextView) findViewById(R.id.company_detail_company_name_tv);
		mCompTypeTv = (TextView) findViewById(R.id.company_detail_comp_type_tv);
		mCompIndustryTv = (TextView) findViewById(R.id.company_detail_comp_industry_tv);
		mCompContactNameTv = (TextView) findViewById(R.id.company_detail_comp_contact_tv);
		mCompPhoneTv = (TextView) findViewById(R.id.company_detail_comp_phone_tv);
		mCompFaxTv = (TextView) findViewById(R.id.company_detail_comp_fax_tv);
		mCompEmailTv = (TextView) findViewById(R.id.company_detail_comp_email_tv);
		mCompAddressTv = (TextView) findViewById(R.id.company_detail_comp_address_tv);
		mCompDetailTv = (TextView) findViewById(R.id.company_detail_company_detail_tv);
		mShowDetailTv = (TextView) findViewById(R.id.company_detail_show_all_tv);
		mJobList = (HoverListView) findViewById(R.id.company_detail_list);
		mEstimateTv=(TextView)findViewById(R.id.estimate_tv);
		mEstimateList=(HoverListView)findViewById(R.id.company_estimate_list);
		mJobLayout = (LinearLayout) findViewById(R.id.job_layout);
		// An empty user id means no one is logged in, so the tip and the evaluate button are
		// hidden; initEstimateData uses the same check to skip its request.
		if (ConfigUserUtils.getUserId(mContext).equals("")) {
			TextView tipTv=(TextView)findViewById(R.id.company_estimate_tip_tv);
			tipTv.setVisibility(View.GONE);
			mEstimateTv.setVisibility(View.GONE);
		}
	}
	@Override
	public void onRightImageListener() {
		// 公司信息尚未加载时无法分享
		if (mCompanyInfo == null) {
			return;
		}
		// Sharing uses the company URL as title link, page URL and site URL, and a text excerpt of
		// the introduction.
		ShareSDK.initSDK(mContext);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setTitleUrl(mCompanyInfo.companyurl);
		oks.setTitle(mCompanyInfo.CompName);
		oks.setSilent(true);
		String content=null;
		// Only the first 40 characters of the introduction are shared: a 100-character
		// introduction gives characters 0 to 39, and one of 40 or fewer is used whole.
		if (mCompanyInfo.CompInstroduce.length()>40) {
			content=mCompanyInfo.CompInstroduce.substring(0,40);
		}else {
			content=mCompanyInfo.CompInstroduce;
		}
		oks.setText(content);
		oks.setImageUrl("http://www.recruiting.example/UIImages/share_icon.png");
		oks.setUrl(mCompanyInfo.companyurl);
		oks.setVenueName(getResources().getString(R.string.app_name));
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl(mCompanyInfo.companyurl);
		oks.show(mContext);
	}

	/**
	 *
	 * @Description: 事件监听
	 */
	@Override
	protected void initEvents() {
		mShowDetailTv.setOnClickListener(this);
		mCompAddressTv.setOnClickListener(this);
		mEstimateTv.setOnClickListener(this);
		mJobList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes mJobLists, the same list the job adapter shows, so the tapped
				// row and the chosen model match; its JobCode goes to the detail screen under
				// "positionCode".
				JobInfoModel model = mJobLists.get(position);
				Bundle bundle = new Bundle();
				bundle.putSerializable("positionCode", model.JobCode);
				IntentUtil.redirect(mContext,JobDetailActivity.class,bundle);
			}
		});
		// The estimate adapter is built before initEstimateData runs so that its success callback
		// has an adapter to notify.
		mEstimateAdapter=new BaseListAdapter<EstimateModel>(mContext, mEstimateLists, R.layout.item_estimate) {
			@Override
			public void getView(BaseViewHolder holder, EstimateModel t) {
				CustomRatingBar ratingBar=(CustomRatingBar)holder.getView(R.id.estimate_value);
				// A row takes taps and gets a rating listener only while isEstimate is false, so
				// ratings can be changed only until an evaluation exists.
				if (isEstimate) {
					ratingBar.setRatingEnable(false);
				}else {
					ratingBar.setRatingEnable(true);
					ratingBar.setOnRatingBarListener(new CustomRatingBar.OnRatingBarListener() {
						@Override
						public void onRating(int rating) {
							// The row position is read when the rating happens, and the new value
							// is written into that item's average, which releaseEstimate later
							// sends to the server.
							mEstimateLists.get(holder.getPosition()).average = rating;
						}
					});
				}
				ratingBar.setRatingStarNum(t.average);
				holder.setText(R.id.estimate_title_tv, t.propertyname);
			}
		};
		mEstimateList.setAdapter(mEstimateAdapter);
		// The three loads are started one after another, and none waits for the others; each
		// callback touches only its own views.
		initData();
		initJobData();
		initEstimateData();
	}

	/**
	 *
	 * @Description: 初始化评价值
	 */
	private void initEstimateData() {
		JSONObject objParam = new JSONObject();
		// The request sends companycode and the logged-in uid, and is skipped entirely when the
		// user id is empty.
		objParam.put("companycode", getIntent().getStringExtra("companycode"));
		if (!ConfigUserUtils.getUserId(mContext).equals("")) {
			objParam.put("uid",ConfigUserUtils.getUserId(mContext));
			new VolleyDelegate().addRequest(mContext, new ResponseCallback() {
				@Override
				public void onSuccess(String result) {
					JSONObject jsonObject=JSON.parseObject(result);
					// An "exist" value of 1 means this user has already evaluated the company: the
					// flag is set and the button shows the evaluated label in black. Any other
					// value leaves the rows editable.
					if (jsonObject.getInteger("exist")==1) {
						isEstimate=true;
						mEstimateTv.setText("已评价");
						mEstimateTv.setTextColor(Color.BLACK);
					}else {
						isEstimate=false;
					}
					JSONArray arrays=jsonObject.getJSONArray("alldata");
					// Each element of "alldata" is parsed into an EstimateModel and appended, and
					// the adapter is then told to redraw.
					for (int i = 0; i < arrays.size(); i++) {
						mEstimateLists.add(JSON.parseObject(arrays.getString(i), EstimateModel.class));
					}
					mEstimateAdapter.notifyDataSetChanged();
				}
				@Override
				public void onFail(NetError err) {
					ToastUtils.showMessage(mContext, err.ErrorMsg);
				}
			}, "getEvaluationInfo",objParam.toJSONString());
		}
	}

	/**
	 *
	 * @Description: 初始化职位信息
	 */
	private void initJobData() {
		JSONObject objParam = new JSONObject();
		// For this call the company code is sent under the key "uid".
		objParam.put("uid", getIntent().getStringExtra("companycode"));
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {
			@Override
			public void onSuccess(String result) {
				// An empty response body means no jobs; in that case no adapter is set and the job
				// section's visibility is left as the layout defines it.
				if (!result.equals("")) {
					JSONArray arrays = JSON.parseArray(result);
					int size=arrays.size();
					for (int i = 0; i < size; i++) {
						mJobLists.add(JSON.parseObject(arrays.getString(i), JobInfoModel.class));
					}
					// The adapter is created only after the list has been filled, and the job
					// section is shown only when at least one job was parsed.
					mJobAdapter = new BaseListAdapter<JobInfoModel>(mContext, mJobLists, R.layout.company_detail_list_item) {
						@Override
						public void getView(BaseViewHolder holder, JobInfoModel t) {
							holder.setText(R.id.comp_detail_item_job_info_tv, t.JobName);
						}
					};
					mJobList.setAdapter(mJobAdapter);
					if (mJobLists.size() > 0) {
					    mJobLayout.setVisibility(View.VISIBLE);//显示相关职位
					}else {
					    mJobLayout.setVisibility(View.GONE);
					}
				}
			}
			@Override
			public void onFail(NetError err) {
				ToastUtils.showMessage(mContext, err.ErrorMsg);
			}
		}, "getPositionByUid", objParam.toJSONString());
	}

	/**
	 *
	 * @Description: 初始化公司信息
	 */
	private void initData() {
		JSONObject objParam = new JSONObject();
		objParam.put("uid", getIntent().getStringExtra("companycode"));
		// The progress dialog opened here is closed in both the success and the failure callback.
		showProgressDialog();
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {
			@Override
			public void onSuccess(String result) {
				dismissProgressDialog();
				mCompanyInfo = JSON.parseObject(result, CompanyInfoModel.class);
				mCompNameTv.setText(mCompanyInfo.CompName);
				// CompType is used as an index into AppConfig.COMPANY_TYPE; for example, a
				// CompType of 0 picks the first label.
				mCompTypeTv.setText("性质：" + AppConfig.COMPANY_TYPE[mCompanyInfo.CompType]);
				mCompIndustryTv.setText("行业："+ mCompanyInfo.IndustryType);
				mCompContactNameTv.setText("联系人：" + mCompanyInfo.CompContactName);
				// The phone row is hidden when the value is null or empty, while the fax row below
				// is hidden only when the value is null, so an empty fax still shows its label.
				if (mCompanyInfo.CompPhone != null && !"".equals(mCompanyInfo.CompPhone)) {
					mCompPhoneTv.setText("电话：" + mCompanyInfo.CompPhone);
				} else {
					mCompPhoneTv.setVisibility(View.GONE);
				}
				if (mCompanyInfo.CompFax != null) {
					mCompFaxTv.setText("传真：" + mCompanyInfo.CompFax);
				}else {
					mCompFaxTv.setVisibility(View.GONE);
				}
				mCompEmailTv.setText("Email：" + mCompanyInfo.CompEmail);
				mCompAddressTv.setText(mCompanyInfo.CompAddress);
				mCompDetailTv.setText(mCompanyInfo.CompInstroduce);
			}
			@Override
			public void onFail(NetError err) {
				dismissProgressDialog();
				ToastUtils.showMessage(mContext, err.ErrorMsg);
			}
		}, "getCompanyInfo", objParam.toJSONString());
	}

	/**
	 *
	 * @Description: 控件点击监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.company_detail_comp_address_tv:
			//跳转至地图
			if (mCompanyInfo != null && mCompanyInfo.CompAddress != null) {
				// A zero value on either coordinate counts as having no location, so the map
				// screen is not opened.
				if (mCompanyInfo.map_x == 0.0 || mCompanyInfo.map_y == 0.0) {
					break;
				}
				AddrModel model = new AddrModel();
				model.map_x = mCompanyInfo.map_x;
				model.map_y = mCompanyInfo.map_y;
				model.title = mCompanyInfo.CompName;
				Bundle bundle = new Bundle();
				bundle.putSerializable("addressInfo", model);
				IntentUtil.redirect(mContext, MapActivity.class, bundle);
			}
			break;
		case R.id.company_detail_show_all_tv:
			//显示全部
			if (mIsShowAll) {
				mShowDetailTv.setText("显示全部");
				mCompDetailTv.setMaxLines(4);
				mIsShowAll = false;
			} else {
				mIsShowAll = true;
				mShowDetailTv.setText("隐藏全部");
				mCompDetailTv.setMaxLines(Integer.MAX_VALUE);
			}
			break;
		case R.id.estimate_tv:
			//评价
			if (!isEstimate) {
				releaseEstimate();
			}
			break;
		default:
			break;
		}
	}

	/**
	 *
	 * @Description: 发布评价
	 */
	private void releaseEstimate() {
		// A user who is not logged in is sent to the login screen with a prompt, and nothing is
		// posted.
		if (ConfigUserUtils.getUserId(mContext).equals("")) {
			IntentUtil.redirect(mContext,LoginActivity.class);
			ToastUtils.showMessage(mContext,"请先登录");
		}else {
			JSONObject objParam=new JSONObject();
			objParam.put("uid", ConfigUserUtils.getUserId(mContext));
			objParam.put("companycode", getIntent().getStringExtra("companycode"));
			// If the IP lookup throws, the error is only printed and the request goes on without
			// "evaluationip".
			try {
				objParam.put("evaluationip", DeviceUtil.getDeviceIP(mContext));
			} catch (SocketException e) {
				e.printStackTrace();
			}
			// Nothing is sent when there are no evaluation items. The evaluationcode is taken from
			// the first item, and every item is sent with its current average.
			if (mEstimateLists.size()>0) {
				objParam.put("evaluationcode", mEstimateLists.get(0).evaluationcode);
				JSONArray arrays=new JSONArray();
				for (int i = 0; i < mEstimateLists.size(); i++) {
					arrays.add(mEstimateLists.get(i));
				}
				objParam.put("alldata", arrays);
				showProgressDialog();
				new VolleyDelegate().addRequest(mContext, new ResponseCallback() {
					@Override
					public void onSuccess(String result) {
						// On success the flag and the button are updated the same way as when the
						// server reports an existing evaluation.
						dismissProgressDialog();
						ToastUtils.showMessage(mContext, "评价成功");
						isEstimate=true;
						mEstimateTv.setText("已评价");
						mEstimateTv.setTextColor(Color.BLACK);
						// Redrawing the rows with isEstimate now true turns their rating off.
						mEstimateAdapter.notifyDataSetChanged();
					}
					@Override
					public void onFail(NetError err) {
						ToastUtils.showMessage(mContext, err.ErrorMsg);
						dismissProgressDialog();
					}
				}, "saveEvaluationInfo", objParam.toJSONString());
			}
		}
	}

}
