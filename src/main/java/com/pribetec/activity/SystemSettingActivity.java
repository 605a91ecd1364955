/*
 * Shows four on/off switches, each an ImageView whose icon mirrors a boolean kept in ConfigUtils.
 * initEvents reads each stored value into a field, sets the matching open or closed icon, then
 * registers this activity as the click listener. Each click flips the field, swaps the icon and
 * writes the new value back through ConfigUtils at once, with no separate save step. initViews
 * must run before initEvents because initEvents uses the views it looks up.
 */
package com.pribetec.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.pribetec.BaseActivity;
import com.pribetec.R;
import com.pribetec.util.config.ConfigUtils;

public class SystemSettingActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * In-memory copies of the stored switch values; each click toggles one and persists it, so the
	 * field, the icon and the stored value stay in step.
	 */
	private boolean mPushStatus;
	private boolean mApplyJobStatus;
	private boolean mShareSinaStatus;
	private boolean mShareTencentStatus;

	private ImageView mPushSwitchImg;
	private ImageView mApplyJobImg;
	private ImageView mShareSinaImg;
	private ImageView mShareTencentImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initViews();
		initEvents();

	}

	@Override
	protected void initViews() {
		setTitleValue("系统设置");
		mPushSwitchImg = (ImageView) findViewById(R.id.setting_push_switch_img);
		mApplyJobImg = (ImageView) findViewById(R.id.setting_apply_job_img);
		mShareSinaImg = (ImageView) findViewById(R.id.setting_share_sina_img);
		mShareTencentImg = (ImageView) findViewById(R.id.setting_share_tencent_img);
	}

	@Override
	protected void initEvents() {
		// Loading the stored values before any click means the screen starts from what was last
		// saved, not from the field defaults.
		mPushStatus = ConfigUtils.getPushMsg(mContext);
		if (mPushStatus) {
			mPushSwitchImg.setImageResource(R.drawable.icon_switch_open_img);
		} else {
			mPushSwitchImg.setImageResource(R.drawable.icon_switch_close_img);
		}

		mApplyJobStatus = ConfigUtils.getApplyJob(mContext);
		if (mApplyJobStatus) {
			mApplyJobImg.setImageResource(R.drawable.icon_switch_open_img);
		} else {
			mApplyJobImg.setImageResource(R.drawable.icon_switch_close_img);
		}

		mShareSinaStatus = ConfigUtils.getSinaWeiBo(mContext);
		if (mShareSinaStatus) {
			mShareSinaImg.setImageResource(R.drawable.icon_switch_open_img);
		} else {
			mShareSinaImg.setImageResource(R.drawable.icon_switch_close_img);
		}

		mShareTencentStatus = ConfigUtils.getQqWeiBo(mContext);
		if (mShareTencentStatus) {
			mShareTencentImg.setImageResource(R.drawable.icon_switch_open_img);
		} else {
			mShareTencentImg.setImageResource(R.drawable.icon_switch_close_img);
		}

		mPushSwitchImg.setOnClickListener(this);
		mApplyJobImg.setOnClickListener(this);
		mShareSinaImg.setOnClickListener(this);
		mShareTencentImg.setOnClickListener(this);
	}

	/**
	 * All four cases follow one pattern: on becomes off with the closed icon, off becomes on with
	 * the open icon, then the new value is saved; for example, a stored true push setting is saved
	 * as false after one tap.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_push_switch_img:
			if (mPushStatus) {
				mPushStatus = false;
				mPushSwitchImg.setImageResource(R.drawable.icon_switch_close_img);
			} else {
				mPushStatus = true;
				mPushSwitchImg.setImageResource(R.drawable.icon_switch_open_img);
			}
			ConfigUtils.setPushMsg(mContext, mPushStatus);
			break;
		case R.id.setting_apply_job_img:

			if (mApplyJobStatus) {
				mApplyJobStatus = false;
				mApplyJobImg.setImageResource(R.drawable.icon_switch_close_img);
			} else {
				mApplyJobStatus = true;
				mApplyJobImg.setImageResource(R.drawable.icon_switch_open_img);
			}
			ConfigUtils.setApplyJob(mContext, mApplyJobStatus);
			break;
		case R.id.setting_share_sina_img:
			if (mShareSinaStatus) {
				mShareSinaStatus = false;
				mShareSinaImg.setImageResource(R.drawable.icon_switch_close_img);
			} else {
				mShareSinaStatus = true;
				mShareSinaImg.setImageResource(R.drawable.icon_switch_open_img);
			}
			ConfigUtils.setSinaWeiBo(mContext, mShareSinaStatus);
			break;
		case R.id.setting_share_tencent_img:

			if (mShareTencentStatus) {
				mShareTencentStatus = false;
				mShareTencentImg
						.setImageResource(R.drawable.icon_switch_close_img);
			} else {
				mShareTencentStatus = true;
				mShareTencentImg
						.setImageResource(R.drawable.icon_switch_open_img);
			}
			ConfigUtils.setQqWeiBo(mContext, mShareTencentStatus);
			break;
		// Only the four switch views register this listener, so other ids change nothing.
		default:
			break;
		}

	}

}
