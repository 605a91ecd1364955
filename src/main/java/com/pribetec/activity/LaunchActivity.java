/*
 * Shows the launch layout without a title bar, then after SHOW_TIME opens MainActivity and
 * finishes itself.
 */
package com.pribetec.activity;

import android.os.Bundle;
import android.os.Handler;

import com.pribetec.BaseActivity;
import com.pribetec.R;
import com.pribetec.util.IntentUtil;

/**
 * 启动页：显示启动图后进入首页
 */
public class LaunchActivity extends BaseActivity {
	/**
	 * Delay in milliseconds before leaving the launch screen.
	 */
	private static final long SHOW_TIME = 1500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launch);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		setTitleBarGone();
	}

	@Override
	protected void initEvents() {
		// A Handler created here posts to the main thread's looper, so the redirect runs on the UI
		// thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				IntentUtil.redirect(LaunchActivity.this, MainActivity.class);
				// Finishing keeps the launch screen off the back stack, so Back from MainActivity
				// does not return to it.
				finish();
			}
		}, SHOW_TIME);
	}
}
