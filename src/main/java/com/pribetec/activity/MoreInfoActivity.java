/*
 * Shows a menu screen whose rows open the settings, common-error, feedback and about screens,
 * start an update check or open a share panel, and whose exit button clears the stored user info.
 * onCreate sets the layout and then calls initViews before initEvents. initViews looks up every
 * row, so the listeners in initEvents are attached to views that already exist.
 */
package com.pribetec.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.pribetec.BaseActivity;
import com.pribetec.R;
import com.pribetec.util.AppUpdateUtil;
import com.pribetec.util.IntentUtil;
import com.pribetec.util.config.ConfigUserUtils;

public class MoreInfoActivity extends BaseActivity implements OnClickListener {

	private RelativeLayout mSettingLayout;
	private RelativeLayout mCheckVersionLayout;
	private RelativeLayout mHelpLayout;
	private RelativeLayout mShareLayout;
	private RelativeLayout mCommonErrorLayout;
	private RelativeLayout mFeekBackLayout;
	private RelativeLayout mAboutUsLayout;
	private Button mExitLoginBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_info);
		initViews();
		initEvents();
	}

	protected void initViews() {
		setTitleValue("更多");
		
		mSettingLayout = (RelativeLayout) findViewById(R.id.more_info_setting_layout);
		mCheckVersionLayout = (RelativeLayout) findViewById(R.id.more_info_check_version_layout);
		mHelpLayout = (RelativeLayout) findViewById(R.id.more_info_help_layout);
		mShareLayout = (RelativeLayout) findViewById(R.id.more_info_share_layout);
		mCommonErrorLayout = (RelativeLayout) findViewById(R.id.more_info_common_error_layout);
		mFeekBackLayout = (RelativeLayout) findViewById(R.id.more_info_feek_back_layout);
		mAboutUsLayout = (RelativeLayout) findViewById(R.id.more_info_about_us_layout);
		mExitLoginBtn = (Button) findViewById(R.id.more_info_exit_login_btn);
	
		// The exit button is made visible only when the stored user id is non-empty; otherwise it
		// keeps whatever visibility the layout gives it.
		if (!ConfigUserUtils.getUserId(mContext).equals("")) {
			mExitLoginBtn.setVisibility(View.VISIBLE);
		}
	}

	protected void initEvents() {
		mSettingLayout.setOnClickListener(this);
		mCheckVersionLayout.setOnClickListener(this);
		mHelpLayout.setOnClickListener(this);
		mShareLayout.setOnClickListener(this);
		mCommonErrorLayout.setOnClickListener(this);
		mFeekBackLayout.setOnClickListener(this);
		mAboutUsLayout.setOnClickListener(this);
		
		// The exit button gets its own listener instead of the shared onClick, which has no case
		// for its id; it wipes the stored user info first and then closes this screen.
		mExitLoginBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				ConfigUserUtils.clearUserInfo(mContext);
				finish();
			}});
	}

	@Override
	public void onClick(View v) {
		// Rows are told apart by view id; a clicked view whose id has no case falls out of the
		// switch and nothing happens.
		switch(v.getId()) {
		case R.id.more_info_setting_layout:
			IntentUtil.redirect(this, SystemSettingActivity.class);
			break;
		case R.id.more_info_check_version_layout:
			AppUpdateUtil.UpdateExecute(mContext, true);
			break;
		case R.id.more_info_share_layout:
			share();
			break;
		case R.id.more_info_common_error_layout:
			IntentUtil.redirect(this, CommonErrorActivity.class);
			break;
		case R.id.more_info_feek_back_layout:
			IntentUtil.redirect(this, FeedBackActivity.class);
			break;
		case R.id.more_info_about_us_layout:
			IntentUtil.redirect(this, AboutUsActivity.class);
			break;
		}
	}
	
	/**
	 * Builds a one-key share panel: the ShareSDK is initialised before the panel is created, then
	 * the title, text, image, link and site fields are filled in, and show opens the panel over
	 * this context.
	 */
	private void share() {
		// 通过代码分享
        ShareSDK.initSDK(mContext);
        final OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();

        oks.setTitleUrl("http://www.jobsite.example");
        oks.setTitle("邦芒招聘网");
        // Silent mode is set so the panel shares directly rather than opening an edit page first.
        oks.setSilent(true);
		oks.setText("找工作，招人才，就上邦芒网");
		oks.setImageUrl("http://www.jobsite.example/app/logo.png");
		oks.setUrl("http://www.jobsite.example");

		// The site name is read from the app_name string resource, so it follows whatever name the
		// resources give the app.
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("http://www.jobsite.example");
		
		oks.show(mContext);
	}
}
