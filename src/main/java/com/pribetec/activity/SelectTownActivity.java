/*
 * Shows a titled list of town names through ProvinceListAdapter, backed by a string list that
 * starts out empty.
 */
package com.pribetec.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pribetec.BaseActivity;
import com.pribetec.R;
import com.pribetec.adapter.ProvinceListAdapter;

import java.util.ArrayList;

/**
 * 类说明：选择城镇<br>
 */
public class SelectTownActivity extends BaseActivity {

    private ListView mTownList;
    private ProvinceListAdapter mTownListAdapter;
    /**
     * The adapter holds this list, so rows appear only when strings are added to it and the
     * adapter is notified.
     */
    private ArrayList<String> mTownLists;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_town);
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        setTitleValue("选择城镇");
        mTownList = (ListView) findViewById(R.id.select_town_list);
        mTownLists = new ArrayList<>();
        mTownListAdapter = new ProvinceListAdapter(mContext, mTownLists);
        mTownList.setAdapter(mTownListAdapter);
    }

    @Override
    protected void initEvents() {
        // Row taps are delivered to this listener, whose body is empty, so a tap neither returns a
        // result nor opens another screen.
        mTownList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }
}
