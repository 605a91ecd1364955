/*
 * Receives a picked date; SelectDateDialog passes a month counted from 0.
 */
package com.pribetec.view.bridge;

/**
 * 选中日期回调
 */
public interface ISelectDateListener {

	public void onSelectData(int year, int month, int dayOfMonth);
}
