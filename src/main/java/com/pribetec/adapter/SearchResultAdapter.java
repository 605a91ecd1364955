/*
 * Binds each SearchInfoJobRes to a row from its nested JobInfo (name, salary) and CompInfo
 * (company, city), with a checkbox backed by the item's isCheck flag.
 */
package com.pribetec.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.pribetec.BaseListAdapter;
import com.pribetec.BaseViewHolder;
import com.pribetec.R;
import com.pribetec.model.response.SearchInfoJobRes;
import com.pribetec.util.config.AppConfig;

import java.util.List;

public class SearchResultAdapter extends BaseListAdapter<SearchInfoJobRes> {

	public SearchResultAdapter(Context context, List<SearchInfoJobRes> datas,
			int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void getView(final BaseViewHolder holder, SearchInfoJobRes t) {
		
		holder.setText(R.id.item_job_name_tv, t.JobInfo.JobName);
		holder.setText(R.id.item_company_name_tv, t.CompInfo.CompName);
		// JobSalary is 1-based into AppConfig.SALARY_ARRAY: JobSalary 1 shows index 0, and values
		// of zero or less skip setting the wage text.
		if (t.JobInfo.JobSalary > 0) {
			holder.setText(R.id.item_wage_num_tv, AppConfig.SALARY_ARRAY[t.JobInfo.JobSalary - 1]);
		}
		holder.setText(R.id.item_wrok_address_tv, t.CompInfo.City);
		final CheckBox checkBox = (CheckBox)holder.getView(R.id.item_select_box);
		if (t.isCheck) {
			checkBox.setChecked(true);
		} else {
			checkBox.setChecked(false);
		}
		
		checkBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles the flag of the item at the holder's current position, not the t bound
				// here, then refreshes the rows so the checkbox reflects it.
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
