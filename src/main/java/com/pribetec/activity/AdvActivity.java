/*
 * Hides the title bar and loads the "webUrl" intent extra into the inherited web view.
 */
package com.pribetec.activity;

import android.os.Bundle;

import com.pribetec.BaseWebActivity;

public class AdvActivity extends BaseWebActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBarGone();
		mWebView.loadUrl(getIntent().getStringExtra("webUrl"));
	}




}
