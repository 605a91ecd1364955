/*
 * Lets the user pick one profession from groups loaded by the "getProfession" request and returns
 * it under "profession" on confirm. The groups go into mProfessionLists, which ProfessionAdapter
 * renders in an ExpandableListView. Child taps toggle each child's isCheck flag and copy the
 * ticked child's name and code into mSelectProModel. Confirm succeeds only while that model holds
 * a code.
 */
package com.pribetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pribetec.BaseActivity;
import com.pribetec.R;
import com.pribetec.adapter.ProfessionAdapter;
import com.pribetec.model.NetError;
import com.pribetec.model.ProfessionModel;
import com.pribetec.model.response.ProfessionInfoRes;
import com.pribetec.util.ToastUtils;
import com.pribetec.util.VolleyDelegate;
import com.pribetec.util.bridge.ResponseCallback;

import java.util.ArrayList;

/**
 * 类说明：选择专业<br>
 */
public class SelectPrefessionActivity extends BaseActivity {

    private ExpandableListView mListView;
    private ArrayList<ProfessionInfoRes> mProfessionLists;
    private ProfessionAdapter mAdpater;
    /**
     * A single reused model whose code is null until a child is ticked; the confirm check depends
     * on that.
     */
    private ProfessionModel mSelectProModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_profession);
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        setTitleValue("选择专业");
        setRightTvValue("确定");
        mSelectProModel = new ProfessionModel();
        mProfessionLists = new ArrayList<>();
        mListView = (ExpandableListView) findViewById(R.id.select_prefession_listview);
        mAdpater = new ProfessionAdapter(mContext, mProfessionLists);
        mListView.setAdapter(mAdpater);
    }

    @Override
    protected void initEvents() {
        initData();
        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Ticking clears the other flags in the same group only. Ticks in other groups
                // stay visible, although mSelectProModel stores only the latest pick.
                if (!mProfessionLists.get(groupPosition).professionlist.get(childPosition).isCheck) {
                    for (int i = 0; i < mProfessionLists.get(groupPosition).professionlist.size(); i++) {
                        mProfessionLists.get(groupPosition).professionlist.get(i).isCheck = false;
                    }
                    mProfessionLists.get(groupPosition).professionlist.get(childPosition).isCheck = true;
                    // The name and code are copied into the shared model rather than keeping a
                    // reference to the child.
                    mSelectProModel.professionname = mProfessionLists.get(groupPosition).professionlist.get(childPosition).professionname;
                    mSelectProModel.professioncode = mProfessionLists.get(groupPosition).professionlist.get(childPosition).professioncode;
                } else {
                    // Unticking the stored child clears its code, so confirm is refused until another is picked.
                    mProfessionLists.get(groupPosition).professionlist.get(childPosition).isCheck = false;
                    // TextUtils.equals accepts null on either side and treats two nulls as equal.
                    if (TextUtils.equals(mProfessionLists.get(groupPosition).professionlist.get(childPosition).professioncode, mSelectProModel.professioncode))
                        mSelectProModel.professioncode = null;
                }
                mAdpater.notifyDataSetChanged();
                // Returning false reports the click as not handled by this listener.
                return false;
            }
        });
    }

    private void initData() {
        JSONObject objParam = new JSONObject();
        showProgressDialog();
        VolleyDelegate delegate = new VolleyDelegate();
        delegate.addRequest(mContext, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                JSONArray arrays = JSON.parseArray(result);
                int size = arrays.size();
                for (int i = 0; i < size; i++) {
                    // Each element is reparsed from its JSON text into a group that holds its own
                    // professionlist.
                    mProfessionLists.add(JSON.parseObject(arrays.getString(i), ProfessionInfoRes.class));
                }
                mAdpater.notifyDataSetChanged();
            }

            @Override
            public void onFail(NetError err) {
                dismissProgressDialog();
                ToastUtils.showMessage(mContext, err.ErrorMsg);
            }
        }, "getProfession", objParam.toJSONString());
    }

    @Override
    public void onRightLoginListener() {
        // Only the code is tested, because the name can remain set after an untick.
        if (mSelectProModel.professioncode == null)
            ToastUtils.showMessage(mContext, "至少选择一个");
        else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("profession", mSelectProModel);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
