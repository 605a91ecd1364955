/*
 * Opens a web page for one WorkPlaceInfo passed in the intent under the workplaceInfo key, titles
 * the screen with its group name and offers a share button. Both the loaded page and the shared
 * link are built by appending JobInfoChildId to a base address. The share sheet uses the child
 * title as its title and the group name as its text.
 */
package com.pribetec.activity;

import android.os.Bundle;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.pribetec.BaseWebActivity;
import com.pribetec.R;
import com.pribetec.model.WorkPlaceInfo;

public class TestActiviity extends BaseWebActivity {

	private WorkPlaceInfo info;

	private String mUrl = "http://m.jobportal.example/NewsDetailForApp.aspx?nid=";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		info = (WorkPlaceInfo) getIntent().getSerializableExtra("workplaceInfo");
		
		setTitleValue(info.JobInfoGroupName);
		setRightImageResource(R.drawable.icon_share_img);
		
		String url = mUrl + info.JobInfoChildId;
		
		mWebView.loadUrl(url);
	}
	
	@Override
	public void onRightImageListener() {
		// The share SDK is initialised on each tap, just before the share sheet is built.
		ShareSDK.initSDK(mContext);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setTitleUrl("http://m.jobportal.example/NewsDetail.aspx?nid="+info.JobInfoChildId);
		oks.setTitle(info.JobInfoChildTitle);
		oks.setSilent(true);
		oks.setText(info.JobInfoGroupName);
		oks.setImageUrl("http://www.jobportal.example/app/logo.png");
		oks.setUrl("http://m.jobportal.example/NewsDetail.aspx?nid="+info.JobInfoChildId);
		// 启动分享GUI
		oks.show(mContext);
	}
	
}
