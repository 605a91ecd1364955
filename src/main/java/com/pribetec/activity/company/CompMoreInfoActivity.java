/*
 * Shows the "更多" screen by setting its layout and title; initViews and initEvents are empty, so
 * nothing here binds views or listeners.
 */
package com.pribetec.activity.company;

import android.os.Bundle;

import com.pribetec.BaseActivity;
import com.pribetec.R;

/**
 * 更多界面
 */
public class CompMoreInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comp_more_info);
        setTitleValue("更多");
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initEvents() {

    }
}
