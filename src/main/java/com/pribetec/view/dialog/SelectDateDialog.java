/*
 * Dialog with a DatePicker, first set to today, and a complete button. The button sends the picked
 * year, month (counted from 0, as DatePicker gives it) and day to the ISelectDateListener, then
 * closes the dialog.
 */
package com.pribetec.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.pribetec.BaseDialog;
import com.pribetec.R;
import com.pribetec.view.bridge.ISelectDateListener;

import java.util.Calendar;

/**
 * date日期
 */
public class SelectDateDialog extends BaseDialog{

	private DatePicker mDatePicker ;
	private Button  mCompleteBtn; 

	
	private ISelectDateListener mSelectDateListener;
	
	public void setmSelectDateListener(ISelectDateListener mSelectDateListener) {
		this.mSelectDateListener = mSelectDateListener;
	}

	public SelectDateDialog(Context context) {
		super(context);
		setDialogContentView(R.layout.dialog_select_date_view);
		this.mDatePicker  =(DatePicker)findViewById(R.id.dialog_select_date_picker) ; 
		Calendar calendar =Calendar.getInstance();  
		// Calendar.MONTH is also counted from 0, so it is passed to the picker unchanged; no
		// change listener is registered.
		this.mDatePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),null);  
		this.mCompleteBtn =(Button)findViewById(R.id.dialog_select_complete_btn);  
		this.mCompleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, the button does nothing and the dialog stays open.
				if(mSelectDateListener !=null){  
					mSelectDateListener.onSelectData(mDatePicker.getYear(),mDatePicker.getMonth(),mDatePicker.getDayOfMonth());
					SelectDateDialog.this.dismiss();  
				}  
			}
		});  
	}
	/**
	 * Moves the picker to the given date; calendar must be non-null.
	 */
	public void setCalendar(Calendar calendar) {
		this.mDatePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),null);  
	}
}
