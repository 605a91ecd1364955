/*
 * Binds each JobMapInfoModel to a row with position name, company, salary label, city and a
 * checkbox whose state lives in the model's isCheck flag.
 */
package com.pribetec.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.pribetec.BaseListAdapter;
import com.pribetec.BaseViewHolder;
import com.pribetec.R;
import com.pribetec.model.response.JobMapInfoModel;
import com.pribetec.util.config.AppConfig;

import java.util.List;

public class JobMapListAdapter extends BaseListAdapter<JobMapInfoModel> {

	public JobMapListAdapter(Context context, List<JobMapInfoModel> datas,
			int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void getView(final BaseViewHolder holder, JobMapInfoModel t) {
		
		holder.setText(R.id.item_job_name_tv, t.positionname);
		holder.setText(R.id.item_company_name_tv, t.companyname);
		// salary is a 1-based index into AppConfig.SALARY_ARRAY, so salary 3 shows
		// SALARY_ARRAY[2]; zero or less leaves the wage text as it was.
		if (t.salary > 0) {
			holder.setText(R.id.item_wage_num_tv, AppConfig.SALARY_ARRAY[t.salary - 1]);
		}
		holder.setText(R.id.item_wrok_address_tv, t.city);
		CheckBox checkBox = (CheckBox)holder.getView(R.id.item_select_box);
		if (t.isCheck) {
			checkBox.setChecked(true);
		} else {
			checkBox.setChecked(false);
		}
		
		checkBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Flips isCheck on the item at the holder's position at click time, then
				// notifyDataSetChanged rebinds the rows so the checkbox is redrawn from the model.
				if (mDatas.get(holder.getPosition()).isCheck) {
					mDatas.get(holder.getPosition()).isCheck = false;
				} else {
					mDatas.get(holder.getPosition()).isCheck = true;
				}
				notifyDataSetChanged();
			}
		});
		
	}

}
