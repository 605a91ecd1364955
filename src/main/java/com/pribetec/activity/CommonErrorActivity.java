/*
 * Frequently asked questions list. initData fetches page 1 of questions through "getUsualQuestion"
 * with the news type "m120" and appends them to the adapter's list. Each row shows a title and a
 * Base64-encoded answer decoded as UTF-8. Tapping a row flips that item's isShowContent flag and
 * redraws, so answers expand and collapse in place. The loading dialog covers the request and
 * closes on both success and failure.
 */
package com.pribetec.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pribetec.BaseActivity;
import com.pribetec.BaseListAdapter;
import com.pribetec.BaseViewHolder;
import com.pribetec.R;
import com.pribetec.model.NetError;
import com.pribetec.model.response.CommonQuestionRes;
import com.pribetec.util.VolleyDelegate;
import com.pribetec.util.bridge.ResponseCallback;
import com.pribetec.util.encrypt.Base64Utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 常见问题
 */
public class CommonErrorActivity extends BaseActivity {

    private ListView mListView;

    private ArrayList<CommonQuestionRes> mCommonLists;
    private BaseListAdapter<CommonQuestionRes> mAdapter;

    private int mPageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_error);
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        mCommonLists = new ArrayList<CommonQuestionRes>();
        setTitleValue("常见问题");
        mListView = (ListView)findViewById(R.id.common_error_list);
        mAdapter = new BaseListAdapter<CommonQuestionRes>(mContext,mCommonLists,R.layout.item_common_error) {
            @Override
            public void getView(BaseViewHolder holder, CommonQuestionRes t) {

                holder.setText(R.id.error_title_tv,t.title);
                TextView contentText = (TextView) holder.getView(R.id.error_content_tv);

                try {
                    // The answer is decoded again on every bind. If decoding throws, the error is
                    // printed and the text is not set for this bind.
                    contentText.setText(new String(Base64Utils.decode(t.content),"UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Visibility is set in both branches so that each bind matches this item's flag.
                if(t.isShowContent){
                    contentText.setVisibility(View.VISIBLE);
                }else{
                    contentText.setVisibility(View.GONE);
                }

            }
        };

        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initEvents() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                // Positions index mCommonLists directly, since this list has no header view.
                boolean isShow = mCommonLists.get(position).isShowContent;
                mCommonLists.get(position).isShowContent = !isShow;
                mAdapter.notifyDataSetChanged();
            }
        });
        // The listener is set before the data arrives, and taps can only happen once rows exist.
        initData();
    }

    private void initData(){
        JSONObject objParam = new JSONObject();
        objParam.put("pageindex",mPageIndex);
        objParam.put("newstype","m120");

        showProgressDialog();
        new VolleyDelegate()
        	.addRequest(mContext, new ResponseCallback() {
				@Override
				public void onSuccess(String result) {
					dismissProgressDialog();
					// Each element string is parsed into a CommonQuestionRes and appended, and
					// earlier items stay in place.
					JSONArray arrays = JSON.parseArray(result);
					for(int i = 0,len = arrays.size();i < len;i++){
						mCommonLists.add(JSON.parseObject(arrays.getString(i), CommonQuestionRes.class));
					}
					mAdapter.notifyDataSetChanged();
				}

				@Override
				public void onFail(NetError err) {
					dismissProgressDialog();
				}
			}, "getUsualQuestion", objParam.toJSONString());
    }

}
