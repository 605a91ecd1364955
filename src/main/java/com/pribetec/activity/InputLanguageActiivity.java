/*
 * Edits one language-ability entry carried as a LanguageModel in the intent extra "language".
 * initEvents sends the language-type view to SelectLanguageActivity with request code 101,
 * answered in onActivityResult, and the level view to a list dialog. When the model's
 * languagelevelid is nonzero, initData fetches the stored entry with "getLanguageAbility" and
 * replaces the model and the shown values. onRightLoginListener saves by copying the description
 * and user id into the model, posting it with "saveLanguageAbility", and finishing on success.
 */
package com.pribetec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pribetec.BaseActivity;
import com.pribetec.R;
import com.pribetec.model.LanguageModel;
import com.pribetec.model.LanguageTypeModel;
import com.pribetec.model.NetError;
import com.pribetec.util.IntentUtil;
import com.pribetec.util.ToastUtils;
import com.pribetec.util.VolleyDelegate;
import com.pribetec.util.bridge.ResponseCallback;
import com.pribetec.util.config.AppConfig;
import com.pribetec.util.config.ConfigUserUtils;
import com.pribetec.view.bridge.ISelectItemListener;
import com.pribetec.view.dialog.ListArrayDialog;

public class InputLanguageActiivity extends BaseActivity {

	private TextView mLanguageType;
	private TextView mLanguageUseLevel;
	private EditText mDesEt;
	/**
	 * Edited in place by the pickers and serialized whole on save; initData's response replaces
	 * it.
	 */
	private LanguageModel mLangModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_language_info);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		setTitleValue("语言能力");
		setRightTvValue("保存");
		// initEvents reads languagelevelid from this object, so the caller has to supply a model
		// in this extra.
		mLangModel = (LanguageModel) getIntent()
				.getSerializableExtra("language");

		mLanguageType = (TextView) findViewById(R.id.language_select_type);
		mLanguageUseLevel = (TextView) findViewById(R.id.language_select_use_level);
		mDesEt = (EditText) findViewById(R.id.language_position_info);
	}

	@Override
	protected void initEvents() {
		mLanguageType.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentUtil.redirect(InputLanguageActiivity.this,
						SelectLanguageActivity.class, new Bundle(), 101);
			}
		});
		mLanguageUseLevel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectUserLevel();
			}
		});
		// Only a nonzero id loads the stored entry; with 0 the form starts empty.
		if(mLangModel.languagelevelid!=0) {
			initData();
		}
	}
	
	private void initData() {
		JSONObject objParam = new JSONObject();
		objParam.put("languagelevelid", mLangModel.languagelevelid);
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {
			
			@Override
			public void onSuccess(String result) {
				mLangModel = JSON.parseObject(result, LanguageModel.class);
				mLanguageType.setText(mLangModel.languagename);
				// The level is stored 1-based, so level 1 shows USER_LEVEL[0].
				mLanguageUseLevel.setText(AppConfig.USER_LEVEL[mLangModel.level-1]);
				mDesEt.setText(mLangModel.introduce);
				
			}
			
			@Override
			public void onFail(NetError err) {
				ToastUtils.showMessage(mContext, err.ErrorMsg);				
			}
		}, "getLanguageAbility", objParam.toJSONString());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 101:
				if (data != null) {
					LanguageTypeModel model = (LanguageTypeModel) data
							.getSerializableExtra("languageType");
					// The picker's configcode and configname become languagecode and languagename,
					// so the save carries both.
					mLangModel.languagecode = model.configcode;
					mLangModel.languagename = model.configname;
					mLanguageType.setText(model.configname);
				}
				break;
			}
		}
	}

	protected void selectUserLevel() {
		ListArrayDialog dialog = new ListArrayDialog(mContext);
		dialog.setTitle("请选择掌握程度");
		dialog.setmSelectItemListener(new ISelectItemListener() {

			@Override
			public void onSelectData(String value, int position) {
				mLanguageUseLevel.setText(value);
				// Converts the 0-based dialog position to the 1-based level that initData reads
				// back with level-1.
				mLangModel.level = position + 1;
			}
		});
		dialog.setData(AppConfig.USER_LEVEL);
		dialog.show();
	}

	@Override
	public void onRightLoginListener() {
		saveLanguageInfo();
	}

	private void saveLanguageInfo() {
		// The description is read only at save time; the type and level were stored when they were
		// picked.
		mLangModel.introduce = mDesEt.getText().toString();
		mLangModel.uid = ConfigUserUtils.getUserId(mContext);
		showProgressDialog();
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {
			
			@Override
			public void onSuccess(String result) {
				// Only the save request shows a progress dialog, which is dismissed on both
				// outcomes; the activity closes only on success.
				dismissProgressDialog();
				ToastUtils.showMessage(mContext, "保存成功");
				finish();
				
			}
			
			@Override
			public void onFail(NetError err) {
				dismissProgressDialog();
				ToastUtils.showMessage(mContext, err.ErrorMsg);
				
			}
		}, "saveLanguageAbility", JSON.toJSONString(mLangModel));
	}

}
