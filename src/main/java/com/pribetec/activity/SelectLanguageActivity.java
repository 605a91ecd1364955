/*
 * Shows a single-choice list of languages loaded from the server and returns the chosen one to the
 * caller. onCreate builds the list and its adapter. initEvents then wires row taps and starts the
 * "getLanguageList" request, whose success handler appends parsed entries to the same list the
 * adapter reads. A tap moves the only tick to the tapped row and stores that row in mSelectLang.
 * The confirm action then passes it back under "languageType" with RESULT_OK.
 */
package com.pribetec.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pribetec.BaseActivity;
import com.pribetec.BaseListAdapter;
import com.pribetec.BaseViewHolder;
import com.pribetec.R;
import com.pribetec.model.LanguageTypeModel;
import com.pribetec.model.NetError;
import com.pribetec.util.ToastUtils;
import com.pribetec.util.VolleyDelegate;
import com.pribetec.util.bridge.ResponseCallback;

import java.util.ArrayList;

/**
 * 类说明：选择语言列表<br>
 */
public class SelectLanguageActivity extends BaseActivity {
    private ListView mListView;
    private BaseListAdapter<LanguageTypeModel> mAdapter;
    private ArrayList<LanguageTypeModel> mLanguageLists;
    /**
     * Stays null until the first row tap, and the confirm handler refuses to finish while it is
     * null.
     */
    private LanguageTypeModel mSelectLang;//已选择的语言

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_language_list);
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        setTitleValue("选择语言");
        setRightTvValue("确认");
        mLanguageLists = new ArrayList<>();
        mListView = (ListView) findViewById(R.id.select_language_list);
        // The adapter holds mLanguageLists itself, so later additions and flag changes need only
        // notifyDataSetChanged rather than a new adapter.
        mAdapter = new BaseListAdapter<LanguageTypeModel>(mContext, mLanguageLists, R.layout.select_language_list_item) {
            @Override
            public void getView(BaseViewHolder holder, LanguageTypeModel t) {
                holder.setText(R.id.language_list_tv, t.configname);
                ImageView image = (ImageView) holder.getView(R.id.language_list_status_img);
                // The image is set from ischeck on every bind and explicitly cleared otherwise,
                // because a recycled row view could still carry the tick from the item it showed
                // before.
                if (t.ischeck) {
                    image.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.select_true));
                } else {
                    image.setImageBitmap(null);
                }
            }
        };
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initEvents() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSelectLang = mLanguageLists.get(position);
                int len = mLanguageLists.size();
                // Clearing every flag before setting the tapped one keeps at most one row ticked.
                // Tapping the row that is already ticked leaves it ticked.
                for (int i = 0; i < len; i++) {
                    mLanguageLists.get(i).ischeck = false;
                }
                mSelectLang.ischeck = true;
                mAdapter.notifyDataSetChanged();
            }
        });
        initData();
    }

    private void initData() {
        // An empty JSON object is sent as the request parameters.
        JSONObject objParam = new JSONObject();
        showProgressDialog();
        VolleyDelegate delegate = new VolleyDelegate();
        delegate.addRequest(mContext, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                // The reply is read as a JSON array of objects with configcode and configname.
                // ischeck is not set here, so which row is ticked depends only on later taps.
                JSONArray array = JSON.parseArray(result);
                int len = array.size();
                for (int i = 0; i < len; i++) {
                    LanguageTypeModel model = new LanguageTypeModel();
                    JSONObject obj = array.getJSONObject(i);
                    model.configcode = obj.getString("configcode");
                    model.configname = obj.getString("configname");
                    mLanguageLists.add(model);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(NetError err) {
                // On failure the dialog is closed and the server's message is shown, and the list
                // stays as it was.
                dismissProgressDialog();
                ToastUtils.showMessage(mContext, err.ErrorMsg);
            }
        }, "getLanguageList", objParam.toJSONString());
    }

    @Override
    public void onRightLoginListener() {
        if (mSelectLang == null) {
            ToastUtils.showMessage(mContext, "至少选择一个");
            return;
        }
        // The result carries the whole selected model, so the caller receives both its code and
        // its display name.
        Intent intent = new Intent();
        intent.putExtra("languageType", mSelectLang);
        setResult(RESULT_OK, intent);
        finish();
    }
}
