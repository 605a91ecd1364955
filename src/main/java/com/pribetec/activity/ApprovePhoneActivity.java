/*
 * Phone verification screen that only sets its title; it wires no events and makes no requests.
 */
package com.pribetec.activity;

import android.os.Bundle;

import com.pribetec.BaseActivity;
import com.pribetec.R;

public class ApprovePhoneActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approve_phone);
        initViews();
        initEvents();
    }


    @Override
    protected void initViews() {
        setTitleValue("认证手机");
    }


    @Override
    protected void initEvents() {

    }
}
