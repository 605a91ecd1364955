/*
 * Shows the industry groups from the "getFunction" request, with an extra "不限" (no limit) row at
 * the top, and returns the user's position choice under "positionInfo". Tapping the top row
 * finishes at once with a one-element list. Tapping any other group opens SelectJobActivity for
 * that group, and the list it returns is handed back to the caller unchanged.
 */
package com.pribetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pribetec.BaseActivity;
import com.pribetec.BaseListAdapter;
import com.pribetec.BaseViewHolder;
import com.pribetec.R;
import com.pribetec.model.NetError;
import com.pribetec.model.PositionInfoModel;
import com.pribetec.model.response.PositionInfoRes;
import com.pribetec.util.IntentUtil;
import com.pribetec.util.ToastUtils;
import com.pribetec.util.VolleyDelegate;
import com.pribetec.util.bridge.ResponseCallback;
import com.pribetec.util.config.AppConfig;

import java.util.ArrayList;

/**
 * 类说明：所在行业列表<br>
 */
public class SelectPositionActivity extends BaseActivity {
    private ArrayList<PositionInfoRes> mPositionLists;//行业结果集
    private BaseListAdapter<PositionInfoRes> mAdapter;
    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_position);
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        setTitleValue("选择职业");
        mPositionLists = new ArrayList<>();
        // The adapter wraps mPositionLists, so the success handler only has to fill that list and
        // notify.
        mAdapter = new BaseListAdapter<PositionInfoRes>(mContext, mPositionLists, R.layout.industry_list_group_item) {
            @Override
            public void getView(BaseViewHolder holder, PositionInfoRes t) {
                holder.setText(R.id.industry_list_vlaue_tv, t.ParentName);
            }
        };
        mListView = (ListView) findViewById(R.id.position_list);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initEvents() {
        // The request starts before the listener is set, but the list has no rows until the
        // request succeeds, so no tap can arrive first.
        initData();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Once data has loaded, index 0 holds the placeholder that the success handler
                // inserts there.
                if (position == 0) {//不限
                    // This path also returns an ArrayList, so the caller reads the same type from
                    // both paths.
                    ArrayList<PositionInfoModel> positionInfo = new ArrayList<>();
                    PositionInfoModel model = new PositionInfoModel();
                    model.ParentName = "不限";
                    model.PositionName = "不限";
                    positionInfo.add(model);
                    Intent intent = new Intent();
                    intent.putExtra("positionInfo", positionInfo);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    PositionInfoRes model = mPositionLists.get(position);
                    // The launching intent's extras are reused and extended with the tapped group,
                    // so whatever the caller passed in also reaches SelectJobActivity.
                    Bundle bundle = getIntent().getExtras();
                    bundle.putSerializable("industryInfo", model);
                    IntentUtil.redirect(SelectPositionActivity.this, SelectJobActivity.class, bundle, AppConfig.REQUEST_POSITION);
                }
            }
        });
    }

    private void initData() {
        JSONObject objparam = new JSONObject();
        showProgressDialog();
        VolleyDelegate delegate = new VolleyDelegate();
        delegate.addRequest(mContext, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                JSONArray objArrays = JSON.parseArray(result);
                int len = objArrays.size();
                for (int i = 0; i < len; i++) {
                    // Each array element is reparsed from its JSON text into a PositionInfoRes.
                    mPositionLists.add(JSON.parseObject(objArrays.getString(i), PositionInfoRes.class));
                }

                PositionInfoRes model = new PositionInfoRes();
                model.ParentName = "不限";
                // The placeholder is inserted at index 0 after the server rows are added, which
                // shifts them down by one. A reply of 5 groups gives 6 rows, with the server's
                // first group at index 1.
                mPositionLists.add(0, model);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(NetError err) {
                dismissProgressDialog();
                ToastUtils.showMessage(mContext, err.ErrorMsg);
            }
        }, "getFunction", objparam.toJSONString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result that carries data is relayed by copying the returned "positionInfo" list
        // into a new intent. This screen then finishes as well, so both screens close together.
        if (resultCode == RESULT_OK && data != null) {
            ArrayList<PositionInfoModel> positionInfo = (ArrayList<PositionInfoModel>) data.getSerializableExtra("positionInfo");
            Intent intent = new Intent();
            intent.putExtra("positionInfo", positionInfo);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
