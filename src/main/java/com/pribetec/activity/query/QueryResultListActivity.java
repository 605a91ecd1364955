/*
 * Loads and lists one category of records for the ID card passed in the extras. initViews creates
 * the four backing lists and finds the views; initEvents then reads "type" and sets the title, the
 * column headers and the server action name. It builds only that category's adapter and fires one
 * request carrying the identitycard, mobile and smscode extras. On success the response is parsed
 * into model objects and added to the list. The first record's realname replaces the header name,
 * and the adapter is refreshed. Salary replies are parsed as an array, and the other three as a
 * single object that becomes one row.
 */
package com.pribetec.activity.query;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pribetec.BaseActivity;
import com.pribetec.BaseListAdapter;
import com.pribetec.BaseViewHolder;
import com.pribetec.R;
import com.pribetec.model.FundInfo;
import com.pribetec.model.InsuranceInfo;
import com.pribetec.model.NetError;
import com.pribetec.model.SalaryInfo;
import com.pribetec.model.SocialSecurityInfo;
import com.pribetec.util.ToastUtils;
import com.pribetec.util.VolleyDelegate;
import com.pribetec.util.bridge.ResponseCallback;
import com.pribetec.util.config.ConfigUtils;

import java.util.ArrayList;

public class QueryResultListActivity extends BaseActivity {
    private ListView mListView;
    private TextView mNameTv;
    private TextView mDateTitleTv;
    private TextView mMoneyTv;

    /**
     * Four adapter and list pairs exist, but each instance creates and fills just the one pair
     * chosen by "type".
     */
    private BaseListAdapter<SalaryInfo> mSalaryAdapter;
    private ArrayList<SalaryInfo> mSalaryLists;
    private BaseListAdapter<SocialSecurityInfo> mSocialAdapter;
    private ArrayList<SocialSecurityInfo> mSocialLists;
    private BaseListAdapter<FundInfo> mFundAdapter;
    private ArrayList<FundInfo> mFundLists;
    private BaseListAdapter<InsuranceInfo> mInsuranceAdapter;
    private ArrayList<InsuranceInfo> mInsuranceLists;

    /**
     * Set in initEvents before the query method runs, because the request reads it as its action
     * name.
     */
    private String mAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_result_list);
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        // The lists must exist before the adapters are built, because each adapter wraps its list
        // and later changes are shown through notifyDataSetChanged.
        mSalaryLists = new ArrayList<>();
        mSocialLists = new ArrayList<>();
        mFundLists = new ArrayList<>();
        mInsuranceLists = new ArrayList<>();

        mListView = (ListView) findViewById(R.id.query_result_list);
        mNameTv = (TextView) findViewById(R.id.query_result_name_tv);
        mDateTitleTv = (TextView) findViewById(R.id.query_result_date_title);
        mMoneyTv = (TextView) findViewById(R.id.query_result_money_title);

    }

    @Override
    protected void initEvents() {
        // Only types 1 to 4 set an adapter and send a request; any other value leaves the list
        // empty.
        int type = getIntent().getExtras().getInt("type");
        // The stored name shows at once and stays unless a successful reply holds at least one
        // record.
        mNameTv.setText(ConfigUtils.getIdCardName(mContext));
        switch (type) {
            case 1:
                setTitleValue("工资查询");
                mDateTitleTv.setText("日期");
                mMoneyTv.setText("实发工资");
                // The same string is passed to VolleyDelegate.addRequest as the request's action
                // in querySalary.
                mAction = "getSalaryList";
                initSalaryAdapter();
                // The adapter is attached before the request, so the rows appear when the callback
                // adds to the list and notifies.
                mListView.setAdapter(mSalaryAdapter);
                querySalary();
                break;
            case 2:
                setTitleValue("社保查询");
                mDateTitleTv.setText("始缴日期");
                mMoneyTv.setText("状态");
                mAction = "getSocialsecurity";
                initSocialAdapter();
                mListView.setAdapter(mSocialAdapter);
                querySocialSecurity();
                break;
            case 3:
                setTitleValue("公积金查询");
                mDateTitleTv.setText("始缴日期");
                mMoneyTv.setText("状态");
                mAction = "getProvidentfund";
                initFundAdapter();
                mListView.setAdapter(mFundAdapter);
                queryFund();
                break;
            case 4:
                setTitleValue("保险查询");
                mDateTitleTv.setText("始缴日期");
                mMoneyTv.setText("状态");
                mAction = "getCommercialinsurance";
                initInsuranceAdapter();
                mListView.setAdapter(mInsuranceAdapter);
                queryInsurance();
                break;
        }
    }

    /**
     * The insurance rows show paytime under the date header and status under the "status" header
     * set in initEvents.
     */
    private void initInsuranceAdapter() {
        mInsuranceAdapter = new BaseListAdapter<InsuranceInfo>(mContext, mInsuranceLists, R.layout.item_insurance_list) {
            @Override
            public void getView(BaseViewHolder holder, InsuranceInfo t) {
                holder.setText(R.id.item_insurance_date_tv, t.paytime);
                holder.setText(R.id.item_insurance_money_tv, t.status);
            }
        };
    }

    /**
     * The housing fund rows use the same two columns as insurance: paytime and status.
     */
    private void initFundAdapter() {
        mFundAdapter = new BaseListAdapter<FundInfo>(mContext, mFundLists, R.layout.item_fund_list) {
            @Override
            public void getView(BaseViewHolder holder, FundInfo t) {
                holder.setText(R.id.item_fund_date_tv, t.paytime);
                holder.setText(R.id.item_fund_money_tv, t.status);
            }
        };
    }

    /**
     * The social security rows show paytime and status, matching the headers for type 2.
     */
    private void initSocialAdapter() {
        mSocialAdapter = new BaseListAdapter<SocialSecurityInfo>(mContext, mSocialLists, R.layout.item_social_list) {
            @Override
            public void getView(BaseViewHolder holder, SocialSecurityInfo t) {
                holder.setText(R.id.item_social_date_tv, t.paytime);
                holder.setText(R.id.item_social_money_tv, t.status);
            }
        };
    }

    /**
     * Unlike the other three types, the salary rows show the salary field in the second column.
     */
    private void initSalaryAdapter() {
        mSalaryAdapter = new BaseListAdapter<SalaryInfo>(mContext, mSalaryLists, R.layout.item_salary_list) {
            @Override
            public void getView(BaseViewHolder holder, SalaryInfo t) {
                holder.setText(R.id.item_salary_date_tv, t.paytime);
                holder.setText(R.id.item_salary_money_tv, t.salary);
            }
        };
    }

    private void querySalary() {
        JSONObject objParam = new JSONObject();
        // getStringExtra returns null for keys that are absent, such as mobile and smscode when
        // the index screen opens this directly.
        objParam.put("identitycard", getIntent().getStringExtra("idCard"));
        objParam.put("mobile", getIntent().getStringExtra("mobile"));
        objParam.put("smscode", getIntent().getStringExtra("smscode"));

        // The dialog is shown before the request and dismissed first in both callbacks, so a reply
        // of either kind closes it.
        showProgressDialog();
        new VolleyDelegate().addRequest(mContext, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                // The salary reply is read as a JSON array. Each element is turned back into a
                // string and parsed as SalaryInfo, so an array of 3 objects gives 3 rows.
                JSONArray arrays = JSON.parseArray(result);
                int size = arrays.size();
                for (int i = 0; i < size; i++) {
                    mSalaryLists.add(JSON.parseObject(arrays.getString(i), SalaryInfo.class));
                }
                // An empty array adds no rows, and the stored name from ConfigUtils stays in the
                // header.
                if (mSalaryLists.size() > 0) {
                    mNameTv.setText(mSalaryLists.get(0).realname);
                }
                // The list is changed in place, so the adapter must be told to redraw.
                mSalaryAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(NetError err) {
                dismissProgressDialog();
                // On failure the list stays empty, and the error text from NetError is shown.
                ToastUtils.showMessage(mContext, err.ErrorMsg);
            }
        }, mAction, objParam.toJSONString());
    }

    private void querySocialSecurity() {
        JSONObject objParam = new JSONObject();
        objParam.put("identitycard", getIntent().getStringExtra("idCard"));
        objParam.put("mobile", getIntent().getStringExtra("mobile"));
        objParam.put("smscode", getIntent().getStringExtra("smscode"));

        showProgressDialog();
        new VolleyDelegate().addRequest(mContext, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                // Here the reply is parsed as one object, so a successful call adds exactly one
                // row, and the size check that follows always passes.
                mSocialLists.add(JSON.parseObject(result, SocialSecurityInfo.class));
                if (mSocialLists.size() > 0) {
                    mNameTv.setText(mSocialLists.get(0).realname);
                }
                mSocialAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(NetError err) {
                dismissProgressDialog();
                ToastUtils.showMessage(mContext, err.ErrorMsg);
            }
        }, mAction, objParam.toJSONString());
    }

    private void queryFund() {
        JSONObject objParam = new JSONObject();
        objParam.put("identitycard", getIntent().getStringExtra("idCard"));
        objParam.put("mobile", getIntent().getStringExtra("mobile"));
        objParam.put("smscode", getIntent().getStringExtra("smscode"));

        showProgressDialog();
        new VolleyDelegate().addRequest(mContext, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                // The housing fund reply is handled like social security: one object, one row, and
                // the header name taken from it.
                mFundLists.add(JSON.parseObject(result, FundInfo.class));
                if (mFundLists.size() > 0) {
                    mNameTv.setText(mFundLists.get(0).realname);
                }
                mFundAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(NetError err) {
                dismissProgressDialog();
                // Dismissing before the message keeps the dialog from staying up when the request
                // fails.
                ToastUtils.showMessage(mContext, err.ErrorMsg);
            }
        }, mAction, objParam.toJSONString());
    }

    private void queryInsurance() {
        JSONObject objParam = new JSONObject();
        objParam.put("identitycard", getIntent().getStringExtra("idCard"));
        objParam.put("mobile", getIntent().getStringExtra("mobile"));
        objParam.put("smscode", getIntent().getStringExtra("smscode"));

        showProgressDialog();
        new VolleyDelegate().addRequest(mContext, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                // The insurance reply also gives one row; repeated requests would append, since
                // the list is never cleared.
                mInsuranceLists.add(JSON.parseObject(result, InsuranceInfo.class));
                if (mInsuranceLists.size() > 0) {
                    mNameTv.setText(mInsuranceLists.get(0).realname);
                }
                // The refresh is needed because mInsuranceLists was changed after the adapter was
                // attached.
                mInsuranceAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(NetError err) {
                dismissProgressDialog();
                ToastUtils.showMessage(mContext, err.ErrorMsg);
            }
        }, mAction, objParam.toJSONString());
    }
}
