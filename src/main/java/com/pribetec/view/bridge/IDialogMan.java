/*
 * Callbacks for showing and hiding a progress dialog.
 */
package com.pribetec.view.bridge;

public interface IDialogMan {
	
	/**
	 * 显示ProgressDialog
	 */
	public void showProgressDialog();
	
	/**
	 * 隐藏ProgressDialog
	 */
	public void dismissProgressDialog();
}
