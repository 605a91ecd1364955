/*
 * Shows and edits the company profile. initData loads the record for the stored company code into
 * mCompDetailModel, and initCompData copies it into the form. Three pickers write both their label
 * and the model: industry and location come back through onActivityResult, and company type comes
 * from an in-place dialog. The title-bar submit copies the text fields into the same model, checks
 * the mobile, landline and email values in that order, and posts the whole model. Because one
 * model is shared, a load response that arrives after a pick replaces the pick.
 */
package com.pribetec.activity.company;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pribetec.BaseActivity;
import com.pribetec.R;
import com.pribetec.activity.SelectIndustryActivity;
import com.pribetec.activity.SelectLocationActivity;
import com.pribetec.model.CityInfoModel;
import com.pribetec.model.IndustryInfoModel;
import com.pribetec.model.NetError;
import com.pribetec.model.comp.CompDetailModel;
import com.pribetec.model.comp.CompIndustryModel;
import com.pribetec.util.IntentUtil;
import com.pribetec.util.ToastUtils;
import com.pribetec.util.VolleyDelegate;
import com.pribetec.util.bridge.ResponseCallback;
import com.pribetec.util.config.AppConfig;
import com.pribetec.util.config.ConfigUtils;
import com.pribetec.view.bridge.ISelectItemListener;
import com.pribetec.view.dialog.ListArrayDialog;

import java.util.ArrayList;

/**
 * 公司信息Activity
 */
public class CompInfoActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Empty until the load request in initData answers, so a pick made before then has an object
	 * to write into. Success replaces it with the server copy; failure with an empty one.
	 */
	private CompDetailModel mCompDetailModel = new CompDetailModel();//公司信息实体
	
	/**
	 * Each of these is read into the model on submit and filled from it by initCompData.
	 */
	private EditText mCompNameEt;//公司名称
	private EditText mCompAddressEt;//公司地址
	private EditText mBehalfNameEt;//法人代表
	private EditText mContacterEt;//联系人
	private EditText mCompTelephoneEt;//联系电话
	private EditText mCompPhoneEt;//联系手机
	private EditText mCompEmailEt;//电子邮箱
	private EditText mCompWebSiteEt;//公司网址
	private EditText mCompProfileEt;//公司简介
	
	/**
	 * These are tapped to pick a value rather than typed into; each pick updates both the label
	 * and mCompDetailModel.
	 */
	private TextView mCompIndustryTv;//所属行业
	private TextView mCompLocationTv;//公司所在地
	private TextView mCompTypeTv;//公司类型
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comp_info);
		setTitleValue("公司信息");
		setRightTvValue("提交");
		
		initViews();
		initEvents();
	}		
	
	@Override
	public void onRightLoginListener() {
		// The field starts empty, so a submit before the load request answers already has a model.
		if (mCompDetailModel == null) {
			mCompDetailModel = new CompDetailModel();
		}
		
		// Every text field overwrites its model field, while companytype, city, citycode and
		// companytradeitems keep whatever the load or the pickers last set; companycode always
		// comes from the stored config, not the screen.
		mCompDetailModel.address = mCompAddressEt.getText().toString();
		mCompDetailModel.companyname = mCompNameEt.getText().toString();
		mCompDetailModel.companycode = ConfigUtils.getCompCode(mContext);
		mCompDetailModel.contacter = mContacterEt.getText().toString();
		mCompDetailModel.contacteremail = mCompEmailEt.getText().toString();
		mCompDetailModel.contactermobile = mCompPhoneEt.getText().toString();
		mCompDetailModel.contacterphone = mCompTelephoneEt.getText().toString();
		mCompDetailModel.website = mCompWebSiteEt.getText().toString();
		mCompDetailModel.introduction = mCompProfileEt.getText().toString();
		mCompDetailModel.legalrepresentative = mBehalfNameEt.getText().toString();
		
		// matches() needs the whole string to fit: 11 digits starting with 1, so "13800000000"
		// passes and "2380000000" fails. Only the first failing check shows a toast, and nothing
		// is sent until all three pass.
		if (!mCompDetailModel.contactermobile.matches("[1][0-9]{10}")) {
			ToastUtils.showMessage(mContext, "请输入正确的手机号码");
		}
		else if (!mCompDetailModel.contacterphone.matches("^(0[0-9]{2,3}\\-)?([2-9][0-9]{6,7})+(\\-[0-9]{1,4})?$")) {
			ToastUtils.showMessage(mContext, "请输入正确的座机号码");
		}
		else if (mCompDetailModel.contacteremail.indexOf("@") == -1) {
			ToastUtils.showMessage(mContext, "请输入正确的邮箱");
		}
		else {
			saveCompInfo();
		}
	}

	/**
	 * 初始化组件
	 */
	@Override
	protected void initViews() {
		mCompNameEt = (EditText) findViewById(R.id.comp_info_comp_name_et);
		mBehalfNameEt = (EditText) findViewById(R.id.comp_info_input_behalf_et);
		mContacterEt = (EditText) findViewById(R.id.comp_info_input_contacter_et);
		mCompAddressEt = (EditText) findViewById(R.id.comp_info_address_et);
		mCompTelephoneEt = (EditText) findViewById(R.id.comp_info_contact_telphone_et);
		mCompPhoneEt = (EditText) findViewById(R.id.comp_info_contact_phone_et);
		mCompEmailEt = (EditText) findViewById(R.id.comp_info_input_email_et);
		mCompWebSiteEt = (EditText) findViewById(R.id.comp_info_net_address_et);
		mCompProfileEt = (EditText) findViewById(R.id.comp_info_profile_et);
		mCompIndustryTv = (TextView) findViewById(R.id.comp_info_input_industry_et);
		mCompLocationTv = (TextView) findViewById(R.id.comp_info_location_tv);
		mCompTypeTv = (TextView) findViewById(R.id.comp_info_comp_type_tv);
	}

	/**
	 * 初始化事件
	 */
	@Override
	protected void initEvents() {
		mCompIndustryTv.setOnClickListener(this);
		mCompLocationTv.setOnClickListener(this);
		mCompTypeTv.setOnClickListener(this);
		
		// Runs after the listeners are attached, so the form is usable while the load request is
		// pending.
		initData();
	}
	
	private void initData() {
		JSONObject objParam = new JSONObject();
		objParam.put("companycode", ConfigUtils.getCompCode(mContext));
		
		showProgressDialog();
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {
			
			@Override
			public void onSuccess(String result) {
				dismissProgressDialog();
				
				// Replaces the whole model, so any industry, city or type picked before this
				// response is lost from the model, though its label stays.
				mCompDetailModel = JSON.parseObject(result, CompDetailModel.class);
				initCompData();
			}
			
			@Override
			public void onFail(NetError err) {
				dismissProgressDialog();
				
				// The form keeps whatever the user typed; only the model is reset.
				mCompDetailModel = new CompDetailModel();
				ToastUtils.showMessage(mContext, err.ErrorMsg);
			}
		}, "getCompleteCompanyInfo", objParam.toJSONString());
	}
	
	/**
	 * 保存公司信息
	 */
	private void saveCompInfo() {
		showProgressDialog();
		// Sends the entire model as JSON, including fields loaded from the server that the form
		// never shows; on success the screen stays open.
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {
			
			@Override
			public void onSuccess(String result) {
				ToastUtils.showMessage(mContext, "保存成功 ");
				dismissProgressDialog();
			}
			
			@Override
			public void onFail(NetError err) {
				dismissProgressDialog();
				ToastUtils.showMessage(mContext, err.ErrorMsg);
			}
		}, "saveCompanyInfo", JSON.toJSONString(mCompDetailModel));
	}
	
	/**
	 * 填充公司信息
	 */
	private void initCompData() {
		mCompNameEt.setText(mCompDetailModel.companyname);
		mBehalfNameEt.setText(mCompDetailModel.legalrepresentative);
		mContacterEt.setText(mCompDetailModel.contacter);
		mCompAddressEt.setText(mCompDetailModel.address);
		mCompTelephoneEt.setText(mCompDetailModel.contacterphone);
		mCompPhoneEt.setText(mCompDetailModel.contactermobile);
		mCompEmailEt.setText(mCompDetailModel.contacteremail);
		mCompWebSiteEt.setText(mCompDetailModel.website);
		mCompProfileEt.setText(mCompDetailModel.introduction);
		
		// Joins trade names with commas and no trailing separator: ["A","B","C"] becomes "A,B,C".
		int size = mCompDetailModel.companytradeitems.size();
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < size; i++) {
			if (i == size - 1) {
				buffer.append(mCompDetailModel.companytradeitems.get(i).tradename);
			}
			else {
				buffer.append(mCompDetailModel.companytradeitems.get(i).tradename + ",");
			}
		}
		mCompIndustryTv.setText(buffer);
		mCompLocationTv.setText(mCompDetailModel.city);
		// companytype is an index into AppConfig.COMPANY_TYPE, the same array the type dialog
		// lists, so a position saved from the dialog maps back to its label here.
		mCompTypeTv.setText(AppConfig.COMPANY_TYPE[mCompDetailModel.companytype]);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.comp_info_input_industry_et:
				Bundle IndBundle = new Bundle();
				IndBundle.putInt("count", 5);
				// The request code routes the picked list back to the REQUEST_INDUSTRY case in
				// onActivityResult.
				IntentUtil.redirect(this, SelectIndustryActivity.class, AppConfig.REQUEST_INDUSTRY, IndBundle);
				break;
			case R.id.comp_info_location_tv:
				IntentUtil.redirect(this, SelectLocationActivity.class, AppConfig.REQUEST_CITY, new Bundle());
				break;
			case R.id.comp_info_comp_type_tv:
				ListArrayDialog dialog = new ListArrayDialog(mContext);
				dialog.setTitle("请选择公司类型");
				dialog.setmSelectItemListener(new ISelectItemListener() {
					
					@Override
					public void onSelectData(String value, int position) {
						mCompTypeTv.setText(value);
						// Stores the list position, not the text, as the type; initCompData turns
						// it back into text by indexing COMPANY_TYPE.
						mCompDetailModel.companytype = position;
					}
				});
				dialog.setData(AppConfig.COMPANY_TYPE);
				dialog.show();
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A cancelled pick or a null result intent leaves the label and the model unchanged.
		if (resultCode == RESULT_OK) {
			switch(requestCode) {
				case AppConfig.REQUEST_CITY:
					if (data != null) {
						// The label, city name and city code are set together so the saved model
						// matches what is shown.
						CityInfoModel mCityInfo = (CityInfoModel) data.getSerializableExtra("cityInfo");
						mCompLocationTv.setText(mCityInfo.CityStr);
						mCompDetailModel.city = mCityInfo.CityStr;
						mCompDetailModel.citycode = mCityInfo.CityCode;
					}
					break;
				case AppConfig.REQUEST_INDUSTRY:
					if (data != null) {
						ArrayList<IndustryInfoModel> mSelectedIndustryLists = (ArrayList<IndustryInfoModel>) data.getSerializableExtra("industryList");
						int len = mSelectedIndustryLists.size();
						
						StringBuffer buffer = new StringBuffer();
						// Builds a new trade list that replaces, not merges with, the loaded one;
						// a comma goes before every name after the first, so picks A, B, C read
						// "A,B,C".
						ArrayList<CompIndustryModel> list = new ArrayList<CompIndustryModel>();
						for(int i = 0; i < len; i++) {
							CompIndustryModel model = new CompIndustryModel();
							model.tradecode = mSelectedIndustryLists.get(i).IndustryCode;
							model.tradename = mSelectedIndustryLists.get(i).IndustryName;
							list.add(model);
							
							if (i == 0) {
								buffer.append(mSelectedIndustryLists.get(i).IndustryName);
							}
							else {
								buffer.append("," + mSelectedIndustryLists.get(i).IndustryName);
							}
						}
						mCompIndustryTv.setText(buffer.toString());
						mCompDetailModel.companytradeitems = list;
					}
					break;
				default:
					break;
			}
		}
	}
}
