/*
 * Runs a job search screen that gathers filters (keyword, city, industry, position, salary,
 * education and publish time) into one SearchJobInfoReq and hands it to SearchResultListActivity
 * under the "searchJobInfo" key. List dialogs write their choice straight into that shared
 * request. City, industry and position come back from picker screens through onActivityResult,
 * matched by the AppConfig request codes. Search history is a JSON array string kept through
 * ConfigUtils: it is appended on submit and re-read into the list on every resume. initViews must
 * run before initEvents, which uses the views and the request object it creates.
 */
package com.pribetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.pribetec.BaseActivity;
import com.pribetec.BaseListAdapter;
import com.pribetec.BaseViewHolder;
import com.pribetec.R;
import com.pribetec.model.CityInfoModel;
import com.pribetec.model.IndustryInfoModel;
import com.pribetec.model.PositionInfoModel;
import com.pribetec.model.request.SearchJobInfoReq;
import com.pribetec.util.IntentUtil;
import com.pribetec.util.ToastUtils;
import com.pribetec.util.config.AppConfig;
import com.pribetec.util.config.ConfigUtils;
import com.pribetec.view.HoverListView;
import com.pribetec.view.bridge.ISelectItemListener;
import com.pribetec.view.dialog.ListArrayDialog;

import java.util.ArrayList;

public class SearchJobActivity extends BaseActivity implements View.OnClickListener {

    private EditText mSearchKeyEt;
    private TextView mSearchSubmitTv;
    private HoverListView mHistoryList;
    private BaseListAdapter<SearchJobInfoReq> mHisAdapter;
    private ArrayList<SearchJobInfoReq> mHistoryLists;
    private TextView mSelectDateTv;
    private TextView mSelectRecordTv;
    private TextView mSalaryTv;
    private TextView mSearchMapTv;
    /**
     * Shared request that every dialog callback and picker result mutates. The submit click sends
     * this same instance to the results screen.
     */
    private SearchJobInfoReq mSearchJobInfo;
    private TextView mSearchIndustryTv;
    private TextView mSearchPositionTv;
    private RelativeLayout mSelectIndustryLayout;
    private RelativeLayout mSelectCityLayout;
    private RelativeLayout mSelectPositionLayout;
    private TextView mLocationCityTv;
    private CityInfoModel mCityInfo;
    /**
     * Replaced wholesale by each industry picker result; only read while building the label and
     * TradeCode.
     */
    private ArrayList<IndustryInfoModel> mSelectedIndustryLists;
    private ArrayList<PositionInfoModel> mSelectedPositionLists;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_job);
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        setTitleValue("职位搜索");
        mHistoryLists = new ArrayList<>();
        mSearchJobInfo = new SearchJobInfoReq();
        mSearchKeyEt = (EditText) findViewById(R.id.search_job_key_et);
        mSearchSubmitTv = (TextView) findViewById(R.id.search_job_submit_tv);
        mHistoryList = (HoverListView) findViewById(R.id.search_job_history_list);
        mSelectDateTv = (TextView) findViewById(R.id.search_job_select_date_tv);
        mSelectRecordTv = (TextView) findViewById(R.id.search_job_select_record_tv);
        mSalaryTv = (TextView) findViewById(R.id.search_job_salary_tv);
        mSearchMapTv = (TextView) findViewById(R.id.search_job_map_search_btn);
        mSelectIndustryLayout = (RelativeLayout) findViewById(R.id.search_industry_layout);
        mSelectCityLayout = (RelativeLayout) findViewById(R.id.search_city_layout);
        mSelectPositionLayout = (RelativeLayout) findViewById(R.id.search_position_layout);
        mSearchIndustryTv = (TextView) findViewById(R.id.search_industry_tv);
        mSearchPositionTv = (TextView) findViewById(R.id.search_position_tv);
        mLocationCityTv = (TextView) findViewById(R.id.search_job_location_tv);
        //历史搜索记录适配器
        mHisAdapter = new BaseListAdapter<SearchJobInfoReq>(mContext, mHistoryLists, R.layout.item_search_history) {

            @Override
            public void getView(BaseViewHolder holder, SearchJobInfoReq t) {
                holder.setText(R.id.item_his_position_tv, t.PositionName);
            }
        };
        mHistoryList.setAdapter(mHisAdapter);
    }

    @Override
    protected void initEvents() {
        mCityInfo = new CityInfoModel();
        // The stored city is restored only when the saved selection is non-empty; otherwise the
        // label and the request's CityCode keep their defaults.
        if (!"".equals(ConfigUtils.getSelectCity(mContext)) && !"".equals(ConfigUtils.getSelectCity(mContext))) {
            mCityInfo.CityStr = ConfigUtils.getSelectCity(mContext);
            mCityInfo.CityCode = ConfigUtils.getSelectCode(mContext);
            mLocationCityTv.setText(mCityInfo.CityStr);
            mSearchJobInfo.CityCode = mCityInfo.CityCode;
        }
        mSelectedIndustryLists = new ArrayList<>();
        mSelectedPositionLists = new ArrayList<>();

        mSearchSubmitTv.setOnClickListener(this);
        mSelectDateTv.setOnClickListener(this);
        mSelectRecordTv.setOnClickListener(this);
        mSalaryTv.setOnClickListener(this);
        mSearchMapTv.setOnClickListener(this);
        mSelectIndustryLayout.setOnClickListener(this);
        mSelectCityLayout.setOnClickListener(this);
        mSelectPositionLayout.setOnClickListener(this);

        // Tapping a history row starts a fresh request carrying only that entry's position code
        // and name. City, salary, education and date filters chosen on this screen are not sent.
        mHistoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchJobInfoReq historyReq = new SearchJobInfoReq();
                historyReq.PositionCode = mHistoryLists.get(position).PositionCode;
                historyReq.PositionName = mHistoryLists.get(position).PositionName;
                Bundle bundle = new Bundle();
                bundle.putSerializable("searchJobInfo", historyReq);
                IntentUtil.redirect(SearchJobActivity.this, SearchResultListActivity.class, bundle);
            }
        });
    }

    private void initHistorySearch() {
        // Clearing first keeps the list from growing duplicates, since this runs on every resume.
        mHistoryLists.clear();
        //历史搜索
        String json = ConfigUtils.getHistorySearch(mContext);
        // An empty stored string means no history yet; the list stays empty, and the adapter is
        // still notified below.
        if (!"".equals(json)) {
            JSONArray his_array = JSON.parseArray(json);
            int len = his_array.size();
            for (int i = 0; i < len; i++) {
                mHistoryLists.add(JSON.parseObject(his_array.getString(i), SearchJobInfoReq.class));
            }
        }
        mHisAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here makes a search saved by the submit click show up when the user returns
        // from the results screen.
        initHistorySearch();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_job_submit_tv:
                // The keyword is read only at submit time; every other filter was already written
                // into mSearchJobInfo as it was picked.
                mSearchJobInfo.KeyWords = mSearchKeyEt.getText().toString();
                Bundle bundle = new Bundle();
                bundle.putSerializable("searchJobInfo", mSearchJobInfo);
                IntentUtil.redirect(SearchJobActivity.this, SearchResultListActivity.class, bundle);
                // History is written after the redirect call, so the entry saved is the same
                // request that was just sent.
                addHistorySearch(mSearchJobInfo);
                break;
            case R.id.search_city_layout:
                IntentUtil.redirect(SearchJobActivity.this, SelectLocationActivity.class, AppConfig.REQUEST_CITY, new Bundle());
                break;
            case R.id.search_job_map_search_btn:
                IntentUtil.redirect(mContext, SearchJobMapActivity.class);
                break;
            case R.id.search_industry_layout:
                Bundle IndBundle = new Bundle();
                // The "count" extra is 1 for both the industry and the position picker; how the
                // picker uses it is decided on the other screen.
                IndBundle.putInt("count", 1);
                IntentUtil.redirect(SearchJobActivity.this, SelectIndustryActivity.class, AppConfig.REQUEST_INDUSTRY, IndBundle);
                break;
            case R.id.search_position_layout:
                Bundle posBundle = new Bundle();
                posBundle.putInt("count", 1);
                IntentUtil.redirect(SearchJobActivity.this, SelectPositionActivity.class, AppConfig.REQUEST_POSITION, posBundle);
                break;
            case R.id.search_job_select_date_tv:
                showDateDialog();
                break;
            case R.id.search_job_salary_tv:
                showSalaryDialog();
                break;
            case R.id.search_job_select_record_tv:
                showRecordDialog();
                break;
            default:
                break;
        }
    }

    private void addHistorySearch(SearchJobInfoReq req) {
        // A search without a position name is never recorded, so keyword-only searches leave the
        // history unchanged.
        if (req.PositionName == null || req.PositionName.equals("")) {
            return;
        }
        String his_str = ConfigUtils.getHistorySearch(mContext);
        JSONArray his_array;
        if (!"".equals(his_str)) {
            his_array = JSON.parseArray(his_str);
        } else {
            his_array = new JSONArray();
        }
        boolean isInclude = false;
        int len = his_array.size();
        for (int i = 0; i < len; i++) {
            // With at least one stored entry, an empty or null PositionCode counts as already
            // included, so such a request is not added.
            if (req.PositionCode == null || "".equals(req.PositionCode)) {
                isInclude = true;
                break;
            }
            SearchJobInfoReq sj = JSON.parseObject(his_array.getString(i),SearchJobInfoReq.class);
            // Duplicates are matched on the whole PositionCode string. A multi-position code such
            // as "c1,c2" only matches an entry stored with exactly "c1,c2".
            if (sj.PositionCode.equals(req.PositionCode)) {
                isInclude = true;
                break;
            }
        }
        // The history keeps the last 10 searches: with 10 stored, the oldest makes room.
        if (!isInclude) {
            // Example: 10 stored entries and a new code not among them, so index 0 is removed and
            // the request appended, leaving 10.
            if (len >= 10) his_array.remove(0);
            his_array.add(req);
        }
        // The whole array is written back even when nothing was added.
        ConfigUtils.setHistorySearch(mContext, his_array.toJSONString());
    }

    private void showSalaryDialog() {
        ListArrayDialog dialog = new ListArrayDialog(mContext);
        dialog.setTitle("请选择薪资");
        dialog.setmSelectItemListener(new ISelectItemListener() {
            @Override
            public void onSelectData(String value, int position) {
                mSalaryTv.setText(value);
                // Salary is stored as a 1-based index into AppConfig.SALARY_ARRAY; picking the
                // third item stores 3.
                mSearchJobInfo.PersonalSalary = position + 1;
                ToastUtils.showMessage(mContext, value);
            }
        });
        dialog.setData(AppConfig.SALARY_ARRAY);
        dialog.show();
    }

    private void showRecordDialog() {
        ListArrayDialog dialog = new ListArrayDialog(mContext);
        dialog.setTitle("请选择学历");
        dialog.setmSelectItemListener(new ISelectItemListener() {
            @Override
            public void onSelectData(String value, int position) {
                mSelectRecordTv.setText(value);
                // Same 1-based mapping against AppConfig.EDUCATION_LEVEL: the first item stores 1.
                mSearchJobInfo.EducationLevel = position+1;
                ToastUtils.showMessage(mContext, value);
            }
        });
        dialog.setData(AppConfig.EDUCATION_LEVEL);
        dialog.show();
    }

    private void showDateDialog() {
        ListArrayDialog dialog = new ListArrayDialog(mContext);
        dialog.setTitle("请选择发布时间");
        dialog.setmSelectItemListener(new ISelectItemListener() {
            @Override
            public void onSelectData(String value, int position) {
                mSelectDateTv.setText(value);
                // ReleaseTime is the 1-based position in AppConfig.PUBLISH_DAY.
                mSearchJobInfo.ReleaseTime = position + 1;
                ToastUtils.showMessage(mContext, value);
            }
        });
        dialog.setData(AppConfig.PUBLISH_DAY);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as the user backing out, leave every filter as it
        // was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case AppConfig.REQUEST_CITY:
                    if (data != null) {
                        // The chosen city replaces mCityInfo, and its code overrides the one
                        // restored from ConfigUtils in initEvents.
                        mCityInfo = (CityInfoModel) data.getSerializableExtra("cityInfo");
                        mLocationCityTv.setText(mCityInfo.CityStr);
                        mSearchJobInfo.CityCode = mCityInfo.CityCode;
                    }
                    break;
                case AppConfig.REQUEST_INDUSTRY:
                    if (data != null) {
                        mSelectedIndustryLists = (ArrayList<IndustryInfoModel>) data.getSerializableExtra("industryList");
                        int len = mSelectedIndustryLists.size();
                        StringBuffer buffer = new StringBuffer();
                        // Names are comma-joined for display; two industries "A" and "B" show as
                        // "A,B".
                        for (int i = 0; i < len; i++) {
                            if (i == 0) {
                                buffer.append(mSelectedIndustryLists.get(i).IndustryName);
                            } else {
                                buffer.append("," + mSelectedIndustryLists.get(i).IndustryName);
                            }
                        }
                        mSearchIndustryTv.setText(buffer.toString());
                        // Only the first selected industry's code goes into the request, whatever
                        // the label shows.
                        mSearchJobInfo.TradeCode = mSelectedIndustryLists.get(0).IndustryCode;
                    }
                    break;
                case AppConfig.REQUEST_POSITION:
                    if (data != null) {
                        mSelectedPositionLists = (ArrayList<PositionInfoModel>) data.getSerializableExtra("positionInfo");
                        int len = mSelectedPositionLists.size();
                        StringBuffer buffer = new StringBuffer();
                        StringBuffer codeBuf = new StringBuffer();
                        StringBuffer nameBuf = new StringBuffer();
                        StringBuffer parentCodeBuf = new StringBuffer();
                        // Four parallel strings are built in one pass, keeping the same order, so
                        // the n-th code, name and parent code all belong to the n-th selection.
                        for (int i = 0; i < len; i++) {
                            if (i == 0) {
                                // Each label entry is "Parent(Name)"; two selections give
                                // "P1(N1),P2(N2)", with codes "c1,c2" and names "N1,N2".
                                buffer.append(mSelectedPositionLists.get(i).ParentName + "(" + mSelectedPositionLists.get(i).PositionName + ")");
                                codeBuf.append(mSelectedPositionLists.get(i).PositionCode);
                                nameBuf.append(mSelectedPositionLists.get(i).PositionName);
                                parentCodeBuf.append(mSelectedPositionLists.get(i).ParentCode);
                            } else {
                                buffer.append("," + mSelectedPositionLists.get(i).ParentName + "(" + mSelectedPositionLists.get(i).PositionName + ")");
                                codeBuf.append("," + mSelectedPositionLists.get(i).PositionCode);
                                nameBuf.append("," + mSelectedPositionLists.get(i).PositionName);
                                parentCodeBuf.append("," + mSelectedPositionLists.get(i).ParentCode);
                            }
                        }
                        mSearchPositionTv.setText(buffer.toString());
                        // These joined values are what addHistorySearch later stores and compares.
                        mSearchJobInfo.PositionCode = codeBuf.toString();
                        mSearchJobInfo.PositionName = nameBuf.toString();
                        // Parent codes are sent only when some selected position is shown as
                        // "(不限)". Otherwise an earlier pick's parentCode is cleared.
                        if (buffer.toString().indexOf("(不限)") != -1) {
                            mSearchJobInfo.parentCode = parentCodeBuf.toString();
                        } else {
                            mSearchJobInfo.parentCode = null;
                        }
                    }
                    break;
            }
        }
    }
}
