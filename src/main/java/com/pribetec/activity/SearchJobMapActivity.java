/*
 * Lets the user pick job-search filters over a Baidu map and shows nearby employers as markers. A
 * location request is started during view setup. When onLocationSuccess gets a fix, it shows the
 * address, draws the user's position, centers the map and calls getNearData, which posts the
 * coordinates to "nearSearch" and adds one marker per returned job. Choices from the three list
 * dialogs, and from the industry and position pickers (returned through onActivityResult), are
 * written into mMapSearchModel. The right-hand "搜索" action hands that model to
 * SearchJobResultMapActivity.
 */
package com.pribetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.pribetec.R;
import com.pribetec.model.IndustryInfoModel;
import com.pribetec.model.MapSearchModel;
import com.pribetec.model.NetError;
import com.pribetec.model.PositionInfoModel;
import com.pribetec.model.response.JobMapInfoModel;
import com.pribetec.util.IntentUtil;
import com.pribetec.util.MapDelegate;
import com.pribetec.util.ToastUtils;
import com.pribetec.util.VolleyDelegate;
import com.pribetec.util.bridge.ResponseCallback;
import com.pribetec.util.config.AppConfig;
import com.pribetec.util.config.ConfigUtils;
import com.pribetec.view.bridge.ISelectItemListener;
import com.pribetec.view.dialog.ListArrayDialog;

import java.util.ArrayList;

public class SearchJobMapActivity extends LocationActivity implements View.OnClickListener{
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private TextView mLocationTv,mIndustryTv,mPositionTv;
	private ArrayList<IndustryInfoModel> mIndustryList;
	private ArrayList<PositionInfoModel> mPositionList;
	private RelativeLayout mIndustryLayout,mPositionLayout;
	private TextView mSelectDateTv,mSelectRecordTv,mSalaryTv;
	/**
	 * Collects every chosen filter; its int filters left at 0 are skipped by the result screen's
	 * request.
	 */
	private MapSearchModel mMapSearchModel;
	//存放mark点的list
	private ArrayList<Marker> mMarkerLists;
	/**
	 * Parallel to mMarkerLists: the job at index i is the one drawn by the marker at index i,
	 * which is how a clicked marker finds its company name.
	 */
	private ArrayList<JobMapInfoModel> mJobMapLists;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_job_map);
		// initViews must run first, because initEvents attaches listeners to the views and to the
		// mBaiduMap that initViews looks up.
		initViews();
		initEvents();
	}
	
	@Override
	protected void initViews() {
		setTitleValue("地图搜索");
		startLocation();
		setRightTvValue("搜索");
		// The lists and the model are created here, before any location or picker callback can
		// write to them.
		mMarkerLists=new ArrayList<Marker>();
		mJobMapLists=new ArrayList<JobMapInfoModel>();
		mMapSearchModel=new MapSearchModel();
		mSelectDateTv=(TextView) findViewById(R.id.search_job_map_select_date_tv);
		mSelectRecordTv=(TextView) findViewById(R.id.search_job_map_select_record_tv);
		mSalaryTv=(TextView) findViewById(R.id.search_job_map_salary_tv);
		mMapView = (MapView) findViewById(R.id.job_search_mapview);
		mLocationTv=(TextView) findViewById(R.id.search_job_map_distance_tv);
		mIndustryLayout=(RelativeLayout) findViewById(R.id.map_industry_layout);
		mPositionLayout=(RelativeLayout) findViewById(R.id.map_position_layout);
		mIndustryTv=(TextView) findViewById(R.id.map_industry_tv);
		mPositionTv=(TextView) findViewById(R.id.map_position_tv);
		mBaiduMap = mMapView.getMap();
		MapDelegate.hideZoomImg(mMapView);
	}

	@Override
	public void onRightLoginListener() {
		//跳转到结果
		Bundle bundle=new Bundle();
		// citycode is read when the button is pressed, so the currently selected city is sent even
		// if it changed after the other filters were picked.
		mMapSearchModel.citycode=ConfigUtils.getSelectCode(mContext);
		// The result screen reads this model back under the same "mapSearch" key in its initViews.
		bundle.putSerializable("mapSearch", mMapSearchModel);
		IntentUtil.redirect(this, SearchJobResultMapActivity.class, bundle);
	}

	@Override
	protected void initEvents() {
		mSelectDateTv.setOnClickListener(this);
		mSelectRecordTv.setOnClickListener(this);
		mSalaryTv.setOnClickListener(this);
		mIndustryLayout.setOnClickListener(this);
		mPositionLayout.setOnClickListener(this);
		
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Finds the clicked marker by identity in mMarkerLists and uses the same index in
				// mJobLists; a marker not found in the list shows no window.
				int size=mMarkerLists.size();
				Button button = new Button(mContext);
				for(int i=0;i<size;i++){
					if(mMarkerLists.get(i)==marker){
						button.setText(mJobMapLists.get(i).companyname);
						LatLng ll = marker.getPosition();
				        InfoWindow mInfoWindow  = new InfoWindow(button, ll, -47);
				         mBaiduMap.showInfoWindow(mInfoWindow);
					}
				}
				// Returning true marks the click as handled by this listener.
				return true;
			}
		});
	}
	
	private void getNearData(BDLocation location){
		JSONObject objParam=new JSONObject();
		// The request sends longitude as map_x and latitude as map_y, as the result points read them.
		objParam.put("map_x", location.getLongitude());
		objParam.put("map_y", location.getLatitude());
		
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {
			
			@Override
			public void onSuccess(String result) {
				// An empty or null body adds no markers; markers from earlier responses stay on
				// the map.
				if(result!=null&&!"".equals(result)){
					JSONArray arrays=JSON.parseArray(result);
					int length=arrays.size();
					// One icon descriptor is shared by all markers from this response.
					com.baidu.mapapi.map.BitmapDescriptor bitmap=com.baidu.mapapi.map.BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
					for(int i=0;i<length;i++){
						// Each array element is turned back into a string and bound to
						// JobMapInfoModel.
						mJobMapLists.add(JSON.parseObject(arrays.getString(i),JobMapInfoModel.class));
						// mMarkerLists.size() is the index of the job just added, because both
						// lists grow by one per step; e.g. with 3 markers from an earlier
						// response, the new job sits at index 3. LatLng takes latitude first, so
						// map_y goes before map_x.
						LatLng point = new LatLng(mJobMapLists.get(mMarkerLists.size()).map_y, mJobMapLists.get(mMarkerLists.size()).map_x);
						Marker marker=(Marker) mBaiduMap.addOverlay(new MarkerOptions().position(point).icon(bitmap));
						mMarkerLists.add(marker);
					}
				}
			}
			
			@Override
			public void onFail(NetError err) {
				ToastUtils.showMessage(mContext, err.ErrorMsg);
			}
		}, "nearSearch", objParam.toJSONString());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.map_industry_layout:
			Bundle IndBundle=new Bundle();
			IndBundle.putInt("count", 1); 
			// The picked industries come back to onActivityResult under REQUEST_INDUSTRY.
			IntentUtil.redirect(this, SelectIndustryActivity.class, AppConfig.REQUEST_INDUSTRY, IndBundle);
			break;
		case R.id.map_position_layout:
			// The picked positions come back to onActivityResult under REQUEST_POSITION.
			IntentUtil.redirect(this, SelectPositionActivity.class, AppConfig.REQUEST_POSITION, new Bundle());
			break;
		case R.id.search_job_map_select_date_tv:
			showDateDialog();
			break;
		case R.id.search_job_map_salary_tv:
			showSalaryDialog();
			break;
		case R.id.search_job_map_select_record_tv:
			showRecordDialog();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves the labels and the model unchanged.
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case AppConfig.REQUEST_INDUSTRY:
				if(data!=null){
					// Expects at least one entry: the label joins all names with commas, but
					// tradecode takes only the first industry's code. E.g. industries A and B give
					// the label "A,B" and A's code.
					mIndustryList=(ArrayList<IndustryInfoModel>) data.getSerializableExtra("industryList");
					int len=mIndustryList.size();
					StringBuffer buffer=new StringBuffer();
					for(int i=0;i<len;i++){
						if(i==0){
							buffer.append(mIndustryList.get(i).IndustryName);
						}else {
							buffer.append(","+mIndustryList.get(i).IndustryName);
						}
					}
					mIndustryTv.setText(buffer.toString());
					mMapSearchModel.tradecode=mIndustryList.get(0).IndustryCode;
				}
				break;
			case AppConfig.REQUEST_POSITION:
				if(data!=null){
					// The buffers are built in step, comma-separated in list order. E.g. positions
					// (parent P, name N, codes 10/1) and (parent Q, name 不限, codes 20/2) give the
					// label "P(N),Q(不限)", positioncode "10,20" and, since "(不限)" appears,
					// parentcode "1,2".
					mPositionList=(ArrayList<PositionInfoModel>) data.getSerializableExtra("positionInfo");
					int len=mPositionList.size();
					StringBuffer buffer=new StringBuffer();
					StringBuffer codeBuf=new StringBuffer();
					StringBuffer nameBuf=new StringBuffer();
					StringBuffer parentCodeBuf=new StringBuffer();
					for(int i=0;i<len;i++){
						if(i==0){
							buffer.append(mPositionList.get(i).ParentName+"("+mPositionList.get(i).PositionName+")");
							codeBuf.append(mPositionList.get(i).PositionCode);
							nameBuf.append(mPositionList.get(i).PositionName);
							parentCodeBuf.append(mPositionList.get(i).ParentCode);
						}else {
							buffer.append(","+mPositionList.get(i).ParentName+"("+mPositionList.get(i).PositionName+")");
							codeBuf.append(","+mPositionList.get(i).PositionCode);
							nameBuf.append(","+mPositionList.get(i).PositionName);
							parentCodeBuf.append(","+mPositionList.get(i).ParentCode);
						}
					}
					mPositionTv.setText(buffer.toString());
					mMapSearchModel.positioncode=codeBuf.toString();
					// parentcode is set only when the label contains "(不限)", which a PositionName
					// of 不限 produces. Otherwise an earlier pick's value is cleared.
					if(buffer.toString().indexOf("(不限)")!=-1){
						mMapSearchModel.parentcode=parentCodeBuf.toString();
					}else {
						mMapSearchModel.parentcode=null;
					}
				}
				break;
			default:
			}

		}
	}
	
	private void showSalaryDialog(){
		ListArrayDialog dialog=new ListArrayDialog(mContext);
		dialog.setTitle("请选择薪资");
		dialog.setmSelectItemListener(new ISelectItemListener() {
				
			@Override
			public void onSelectData(String content,int position) {
				mSalaryTv.setText(content);
				// List position 0 is stored as 1, so 0 keeps meaning no salary filter; the result
				// screen sends salary only when it is above 0.
				mMapSearchModel.salary=position+1;
				ToastUtils.showMessage(mContext, content);
			}
		});
		dialog.setData(AppConfig.SALARY_ARRAY);
		dialog.show();
	}
	
	private void showRecordDialog(){
		ListArrayDialog dialog=new ListArrayDialog(mContext);
		dialog.setTitle("请选择学历");
		dialog.setmSelectItemListener(new ISelectItemListener() {
				
			@Override
			public void onSelectData(String content,int position) {
				mSelectRecordTv.setText(content);
				// Stored as position+1 for the same reason: the result screen sends
				// educationallevel only when it is above 0.
				mMapSearchModel.educationallevel=(position+1);
				ToastUtils.showMessage(mContext, content);
			}
		});
		dialog.setData(AppConfig.EDUCATION_LEVEL);
		dialog.show();
	}
	
	private void showDateDialog(){
		ListArrayDialog dialog=new ListArrayDialog(mContext);
		dialog.setTitle("请选择发布时间");
		dialog.setmSelectItemListener(new ISelectItemListener() {
				
			@Override
			public void onSelectData(String content,int position) {
				mSelectDateTv.setText(content);
				// Stored as position+1, as the list search sends it: 0 stays as "not chosen".
				mMapSearchModel.validity=position+1;
			}
		});
		dialog.setData(AppConfig.PUBLISH_DAY);
		dialog.show();
	}


	@Override
	public void onLocationSuccess(BDLocation location) {
		mLocationTv.setText(location.getAddrStr());
		ToastUtils.showMessage(mContext, location.getAddrStr());
		// The same map as the field mBaiduMap, taken again from mMapView.
		BaiduMap baiduMap = mMapView.getMap();
		// Enables the my-location layer before its data and configuration are set.
		baiduMap.setMyLocationEnabled(true);
		MyLocationData locData = new MyLocationData.Builder()
				.accuracy(location.getRadius())
				.direction(100)
				.latitude(location.getLatitude())
				.longitude(location.getLongitude()).build();
		baiduMap.setMyLocationData(locData);
		// No location mode or custom marker is given; the true turns on direction display.
		MyLocationConfiguration config=new MyLocationConfiguration(null, true, null);
		baiduMap.setMyLocationConfigeration(config);
		
		 LatLng ll = new LatLng(location.getLatitude(),
				 location.getLongitude());
		 MapStatusUpdate u = MapStatusUpdateFactory
                 .newLatLng(ll);
		 // Pans the map to the fix without changing the zoom level.
		 baiduMap.animateMapStatus(u);
		 // Each fix starts a new nearby search, whose markers are added to those already shown.
		 getNearData(location);
	}
	
	

	@Override
	protected void onDestroy() {
		// The MapView gets the activity's destroy, resume and pause calls, as the Baidu map view
		// requires.
		super.onDestroy();
		mMapView.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}
}
