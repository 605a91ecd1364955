/*
 * Lets the user pick a city in one of three ways and returns it to the caller: tap a hot city,
 * open a province's city list in SelectCityActivity, or tap the city found by device location.
 * onCreate starts location, then initDatas requests "getCityList", whose reply supplies both the
 * hot cities and the provinces with their cities. onLocationSuccess matches the located names
 * against that province data to find a city code. returnCityInfo saves the name and code through
 * ConfigUtils, then finishes with the model under "cityInfo". mCityInfo is the state all three
 * paths write and returnCityInfo reads.
 */
package com.pribetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.pribetec.BaseListAdapter;
import com.pribetec.BaseViewHolder;
import com.pribetec.R;
import com.pribetec.model.CityInfoModel;
import com.pribetec.model.NetError;
import com.pribetec.model.ProvinceInfoModel;
import com.pribetec.model.response.AreaInfoRes;
import com.pribetec.util.IntentUtil;
import com.pribetec.util.ToastUtils;
import com.pribetec.util.VolleyDelegate;
import com.pribetec.util.bridge.ResponseCallback;
import com.pribetec.util.config.ConfigUtils;
import com.pribetec.view.HoverGridView;
import com.pribetec.view.HoverListView;

import java.util.ArrayList;

/**
 * 类说明：定位城市页面<br>
 */
public class SelectLocationActivity extends LocationActivity implements View.OnClickListener {

    private TextView mCurrentCityTv;
    private HoverGridView mHotCityList;
    private HoverListView mProvinceList;
    private ArrayList<ProvinceInfoModel> mProvinceLists;//省份列表
    private ArrayList<CityInfoModel> mHotCityLists;//热门城市列表
    private BaseListAdapter<ProvinceInfoModel> mProvinceListAdapter;//省列表适配器
    private BaseListAdapter<CityInfoModel> mHotCityAdapter;//热门城市适配器
    /**
     * Starts as an empty model so the location callback can fill in its name and code in place.
     * The hot-city and sub-screen paths replace it with another model.
     */
    private CityInfoModel mCityInfo;//当前选择城市

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_location);
        // Location starts at the same time as the city request, and the two can finish in either
        // order. If location finishes first, the province list is still empty, no code is found,
        // and tapping the located city does nothing.
        startLocation();
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        setTitleValue("选择地区");
        mCityInfo = new CityInfoModel();
        mCurrentCityTv = (TextView) findViewById(R.id.city_current_city_tv);
        mCurrentCityTv.setText("正在定位中...");
        mHotCityList = (HoverGridView) findViewById(R.id.city_hot_city_list);
        mProvinceList = (HoverListView) findViewById(R.id.city_province_list);
        // These empty lists are placeholders, and the success handler replaces both fields with
        // the lists from the reply.
        mHotCityLists = new ArrayList<>();

        mProvinceLists = new ArrayList<>();

    }

    @Override
    protected void initEvents() {
        mHotCityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mCityInfo = mHotCityLists.get(position);
                returnCityInfo();
            }
        });
        mProvinceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The tapped province's own city list goes to SelectCityActivity with request code
                // 11. The city chosen there comes back through onActivityResult.
                bundle.putSerializable("cityList", mProvinceLists.get(position).CityInfo);
                IntentUtil.redirect(SelectLocationActivity.this, SelectCityActivity.class, bundle, 11);
            }
        });
        mCurrentCityTv.setOnClickListener(this);
        initDatas();
    }

    private void initDatas() {
        JSONObject objParam = new JSONObject();
        showProgressDialog();
        VolleyDelegate delegate = new VolleyDelegate();
        delegate.addRequest(mContext, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                AreaInfoRes areaInfo = JSON.parseObject(result, AreaInfoRes.class);
                // Adapters are created only here, around the lists from the reply. Until the
                // request succeeds, the grid and the list show nothing and receive no taps.
                mHotCityLists = areaInfo.HotCityLists;
                mProvinceLists = areaInfo.ProvinceInfoLists;
                mProvinceListAdapter = new BaseListAdapter<ProvinceInfoModel>(mContext, mProvinceLists, R.layout.province_list_item) {
                    @Override
                    public void getView(BaseViewHolder holder, ProvinceInfoModel t) {
                        holder.setText(R.id.province_city_tv, t.ProvinceStr);
                    }
                };
                mHotCityAdapter = new BaseListAdapter<CityInfoModel>(mContext, mHotCityLists, R.layout.hot_city_list_item) {
                    @Override
                    public void getView(BaseViewHolder holder, CityInfoModel t) {
                        holder.setText(R.id.hot_city_tv, t.CityStr);
                    }
                };
                mHotCityList.setAdapter(mHotCityAdapter);
                mProvinceList.setAdapter(mProvinceListAdapter);
            }

            @Override
            public void onFail(NetError err) {
                dismissProgressDialog();
                ToastUtils.showMessage(mContext, err.ErrorMsg);
            }
        }, "getCityList", objParam.toJSONString());
    }

    @Override
    public void onLocationSuccess(BDLocation location) {
        String province = location.getProvince();
        // The last character of both the province and the city name is dropped before matching.
        // For a name of four characters, the first three are kept.
        province = province.substring(0, province.length() - 1);
        String city = location.getCity();
        city = city.substring(0, city.length() - 1);
        mCityInfo.CityStr = city;
        int len = mProvinceLists.size();
        for (int i = 0; i < len; i++) {
            // Matching is by substring: a province matches when its name contains the shortened
            // located name, and the same test picks the city within it.
            if (mProvinceLists.get(i).ProvinceStr.indexOf(province) != -1) {
                int size = mProvinceLists.get(i).CityInfo.size();
                for (int k = 0; k < size; k++) {
                    if (mProvinceLists.get(i).CityInfo.get(k).CityStr.indexOf(city) != -1) {
                        mCityInfo.CityCode = mProvinceLists.get(i).CityInfo.get(k).CityCode;
                        // This break leaves only the city loop, so the province loop keeps running
                        // and a later matching province can overwrite the code.
                        break;
                    }
                }
            }
        }
        // The label shows the shortened city name whether or not a code was found for it.
        mCurrentCityTv.setText(city);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.city_current_city_tv:
                // Tapping the label returns the located city only when a non-empty code was
                // matched.
                if (mCityInfo.CityCode != null && !mCityInfo.CityCode.equals(""))
                    returnCityInfo();
                break;
        }
    }

    private void returnCityInfo() {
        // All three paths pass through here, so the selection is saved to ConfigUtils before the
        // screen finishes.
        ConfigUtils.setSelectCity(mContext, mCityInfo.CityStr);
        ConfigUtils.setSelectCode(mContext, mCityInfo.CityCode);
        Intent intent = new Intent();
        intent.putExtra("cityInfo", mCityInfo);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            // Any OK result that carries data replaces mCityInfo with its "cityInfo" extra and
            // finishes at once. requestCode is not checked.
            mCityInfo = (CityInfoModel) data.getSerializableExtra("cityInfo");
            returnCityInfo();
        }
    }
}
