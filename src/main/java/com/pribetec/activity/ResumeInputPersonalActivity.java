/*
 * Shows the personal-information input screen. onCreate sets its layout and title tip, and the
 * view and event hooks are left empty.
 */
package com.pribetec.activity;

import android.os.Bundle;

import com.pribetec.BaseActivity;
import com.pribetec.R;

public class ResumeInputPersonalActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resume_input_personal_info);
		setTitleTipValue("个人信息");
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initEvents() {

	}

}
