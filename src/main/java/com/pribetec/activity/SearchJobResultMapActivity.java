/*
 * Shows the results of a filtered map job search, one result per "page". initViews reads the
 * MapSearchModel passed under "mapSearch" and sets up the map and a marker click listener.
 * initEvents then calls initData, which posts the filters to "mapSearch", adds a marker for each
 * result and centers the map on the first. The previous and next buttons move mIndex through
 * mJobLists and re-center on that result. Tapping a marker's pop-up opens JobMapListActivity for
 * that result.
 */
package com.pribetec.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.pribetec.BaseActivity;
import com.pribetec.R;
import com.pribetec.model.MapSearchModel;
import com.pribetec.model.NetError;
import com.pribetec.model.response.MapResultModel;
import com.pribetec.util.IntentUtil;
import com.pribetec.util.MapDelegate;
import com.pribetec.util.ToastUtils;
import com.pribetec.util.VolleyDelegate;
import com.pribetec.util.bridge.ResponseCallback;

import java.util.ArrayList;

public class SearchJobResultMapActivity extends BaseActivity {
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private TextView mDistanceTv,mPageNumTv;
	private ArrayList<MapResultModel> mJobLists;
	private MapSearchModel mMapSearchModel;
	private ImageView mPreImg,mNextImg;
	/**
	 * Zero-based index of the result now centered; the page label shows it plus one.
	 */
	private int mIndex=0;
	/**
	 * Parallel to mJobLists; index i in both lists refers to the same result.
	 */
	private ArrayList<Marker> mMarkerLists;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_job_result_map);
		initViews();
		initEvents();
	}


	@Override
	protected void initViews() {
		setTitleValue("地图搜索结果");
		mMarkerLists=new ArrayList<Marker>();
		mPreImg=(ImageView) findViewById(R.id.search_map_pre_page_img);
		mNextImg=(ImageView) findViewById(R.id.search_map_next_page_img);
		mPageNumTv=(TextView) findViewById(R.id.search_map_pages_tv);
		mJobLists=new ArrayList<MapResultModel>();
		mMapSearchModel=(MapSearchModel) getIntent().getSerializableExtra("mapSearch");
		mMapView = (MapView) findViewById(R.id.job_result_map_mapview);
		mDistanceTv=(TextView) findViewById(R.id.search_result_map_distance_tv);
		mBaiduMap = mMapView.getMap();		
		
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(Marker marker) {
				int size=mMarkerLists.size();
				Button button = new Button(mContext);
				for(int i=0;i<size;i++){
					// Identity match on the marker; the same index picks both the address shown
					// and the result that the pop-up button opens.
					if(mMarkerLists.get(i)==marker){
						button.setText(mJobLists.get(i).address);
						// PopupClickListener keeps the index, not the model, and reads mJobLists
						// only when the button is clicked.
						button.setOnClickListener(new PopupClickListener(i));
						LatLng ll = marker.getPosition();
				        InfoWindow mInfoWindow  = new InfoWindow(button, ll, -47);
				         mBaiduMap.showInfoWindow(mInfoWindow);
					}
				}
				return true;
			}
		});
		
		MapDelegate.hideZoomImg(mMapView);
	}

	@Override
	public void onRightLoginListener() {
		
	}

	@Override
	protected void initEvents() {
		// initData needs mMapSearchModel and mMarkerLists, both set in initViews, which onCreate
		// calls first.
		initData();
		mPreImg.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// At index 0 the button does nothing.
				if(mIndex!=0){
					mIndex--;
					mPageNumTv.setText("第"+(mIndex+1)+"页"+"共"+mJobLists.size()+"页");
					LatLng point = new LatLng(mJobLists.get(mIndex).map_y, mJobLists.get(mIndex).map_x);
					MapStatusUpdate u = MapStatusUpdateFactory
			                 .newLatLng(point);
					mBaiduMap.animateMapStatus(u);
				}
			}
		});
		
		mNextImg.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// E.g. with 3 results, moving from mIndex 1 to 2 shows "第3页共3页", and at index 2
				// the button does nothing; on an empty list the bound is -1, so no step is taken.
				if(mIndex<(mJobLists.size()-1)){
					mIndex++;
					mPageNumTv.setText("第"+(mIndex+1)+"页"+"共"+mJobLists.size()+"页");
					LatLng point = new LatLng(mJobLists.get(mIndex).map_y, mJobLists.get(mIndex).map_x);
					MapStatusUpdate u = MapStatusUpdateFactory
			                 .newLatLng(point);
					mBaiduMap.animateMapStatus(u);
				}
			}
		});
	}
	
	private void initData(){
		showProgressDialog();
		JSONObject objParam=new JSONObject();
		// Only the first page is requested.
		objParam.put("pageIndex", 1);
		// The three int filters are sent only when above 0, since the pickers store choices as
		// position+1; the string codes are put without a check.
		if(mMapSearchModel.validity>0){
			objParam.put("validity", mMapSearchModel.validity);
		}
		
		if(mMapSearchModel.educationallevel>0){
			objParam.put("educationallevel", mMapSearchModel.educationallevel);
		}
		
		if(mMapSearchModel.salary>0){
			objParam.put("salary", mMapSearchModel.salary);
		}
		objParam.put("tradecode", mMapSearchModel.tradecode);
		objParam.put("positioncode", mMapSearchModel.positioncode);
		objParam.put("parentcode", mMapSearchModel.parentcode);
		objParam.put("citycode", mMapSearchModel.citycode);
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {
			
			@Override
			public void onSuccess(String result) {
				dismissProgressDialog();
				// An empty body shows "无数据" and leaves the map without markers.
				if("".equals(result)){
					ToastUtils.showMessage(mContext, "无数据");
				}else {
					JSONArray arrays=JSON.parseArray(result);
					int length=arrays.size();
					// Each result counts as one page, so the page count is the array length.
					mPageNumTv.setText("第1页"+"共"+length+"页");
					com.baidu.mapapi.map.BitmapDescriptor bitmap=com.baidu.mapapi.map.BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
					for(int i=0;i<length;i++){
						mJobLists.add(JSON.parseObject(arrays.getString(i),MapResultModel.class));
						LatLng point = new LatLng(mJobLists.get(i).map_y, mJobLists.get(i).map_x);
						Marker marker=(Marker) mBaiduMap.addOverlay(new MarkerOptions()
			                    .position(point)
			                    .icon(bitmap));
						mMarkerLists.add(marker);
						// Only the first result centers the map, matching mIndex starting at 0.
						if(i==0){
							MapStatusUpdate u = MapStatusUpdateFactory
					                 .newLatLng(point);
							mBaiduMap.animateMapStatus(u);
						}
						
					}
				}
			}
			
			@Override
			public void onFail(NetError err) {
				// The progress dialog is closed on both the success and the failure path.
				dismissProgressDialog();
				ToastUtils.showMessage(mContext, err.ErrorMsg);
			}
		}, "mapSearch", objParam.toString());
	}

	@Override
	protected void onDestroy() {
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
	
		
	/**
	 * Opens the job list for one result, passing its MapResultModel under "point".
	 */
	class PopupClickListener implements View.OnClickListener{
		int position;
		public PopupClickListener(int position){
			this.position=position;
		}
		@Override
		public void onClick(View v) {
			Bundle bundle=new Bundle();
			// Passes the result at the stored index under "point".
			bundle.putSerializable("point", mJobLists.get(position));
			IntentUtil.redirect(mContext, JobMapListActivity.class, bundle);
		}
	}
}
