/*
 * Binds recruitment posts to list rows and sends each row's show-all, delete, manage and call taps
 * to an IRecruitListener with the row position. The row only reads each model's isShow flag to
 * decide whether the requirement text is expanded; changing it is left to the listener.
 * setRecruitListener must be called before any row binds, because it also creates the Calendar
 * that getView reads for the deadline.
 */
package com.pribetec.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribetec.BaseListAdapter;
import com.pribetec.BaseViewHolder;
import com.pribetec.R;
import com.pribetec.model.RecruitInfoModel;
import com.pribetec.util.TimeUtil;
import com.pribetec.view.bridge.IRecruitListener;

import java.util.Calendar;
import java.util.List;

public class SmallRecruitListAdapter extends BaseListAdapter<RecruitInfoModel> {

	private IRecruitListener mRecruitListener;
	private Context mContext;
	/**
	 * Captured once in setRecruitListener, so every deadline counts from that moment, not from
	 * each bind.
	 */
	private Calendar mCalendar;

	public void setRecruitListener(IRecruitListener mRecruitListener) {
		this.mRecruitListener = mRecruitListener;
		mCalendar = Calendar.getInstance();
	}

	public SmallRecruitListAdapter(Context context,List<RecruitInfoModel> datas, int layoutId) {
		super(context, datas, layoutId);
		mContext = context;
	}

	@Override
	public void getView(final BaseViewHolder holder, RecruitInfoModel t) {

		holder.setText(R.id.recruit_list_job_name_tv, t.RecruitTitle);
		holder.setText(R.id.recruit_list_comp_name_tv, t.CompName);
		//截止日期
		String dateStr = TimeUtil.getTime2String(mCalendar.getTimeInMillis() + t.EffectiveDay * 24L * 60 * 60 * 1000, "yyyy年MM月dd日");
		// dateStr is mCalendar's time plus EffectiveDay days in milliseconds; 24L keeps the
		// product long, since 30 days is 2,592,000,000 ms, beyond the int maximum of
		// 2,147,483,647.
		holder.setText(R.id.recruit_list_effective_date_tv, "截止" + dateStr);
		holder.setText(R.id.recruit_list_contact_name_tv,"联系人："+ t.CompContactName);
		holder.setText(R.id.recruit_list_recruit_num_tv,"招聘人数：" + t.RecruitNum+"人");
		holder.setText(R.id.recruit_list_comp_address_tv, "地址：" + t.CompAddress);
		TextView requireTv = (TextView)holder.getView(R.id.recruit_list_comp_require_tv);
		ImageView mPhoneImg = (ImageView)holder.getView(R.id.recruit_list_call_phone_img);
		TextView mShowAllTv = (TextView)holder.getView(R.id.recruit_show_all_tv);
		TextView mDeleteTv = (TextView)holder.getView(R.id.recruit_delete_job_tv);
		TextView mManageTv = (TextView)holder.getView(R.id.recruit_manage_job_tv);
		
		// isShow expands the row: the requirement text appears and the toggle gets the hide icon
		// and label; otherwise the requirement view is gone and the toggle offers show-all.
		if (t.isShow) {
			requireTv.setVisibility(View.VISIBLE);
			requireTv.setText("要求：" + t.JobRequire);
			Drawable nav_down = mContext.getResources().getDrawable(R.drawable.icon_hide_all);
	        // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
	        // minimum size first or the icon would not show.
	        nav_down.setBounds(0, 0, nav_down.getMinimumWidth(), nav_down.getMinimumHeight());
	        mShowAllTv.setCompoundDrawables(null, null, nav_down, null);
	        mShowAllTv.setText("隐藏全部");
		} else {
			Drawable nav_up = mContext.getResources().getDrawable(R.drawable.icon_show_all);
	        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
	        mShowAllTv.setCompoundDrawables(null, null, nav_up, null);
	        mShowAllTv.setText("显示全部");
			requireTv.setVisibility(View.GONE);
		}
		
		mShowAllTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Show-all taps are dropped when no listener is set.
				if (mRecruitListener != null) {
					mRecruitListener.onShowAll(holder.getPosition());
				}
				
			}
		});
		
		mDeleteTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Delete, manage and call use the listener with no null check, so one must be set
				// before these are tapped.
				mRecruitListener.onDelete(holder.getPosition());
			}
		});
		
		mManageTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mRecruitListener.onManage(holder.getPosition());
			}
		});
		
		mPhoneImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mRecruitListener.onCall(holder.getPosition());
			}
		});
		
	}
}
