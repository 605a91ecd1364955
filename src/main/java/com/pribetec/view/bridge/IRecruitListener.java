/*
 * Row actions reported by list position, plus a show-full-text action taking an id.
 */
package com.pribetec.view.bridge;

public interface IRecruitListener {
	public void onCall(int position);// 召员
	public void onManage(int position);// 管理

	public void onDelete(int position);//删除
	
	public void onShowAll(int id);//显示全文
}
