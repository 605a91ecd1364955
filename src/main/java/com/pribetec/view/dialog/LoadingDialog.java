/*
 * Dialog that uses the theme passed in and shows the dialog_loading_view layout as its whole
 * content.
 */
package com.pribetec.view.dialog;

import android.app.Dialog;
import android.content.Context;

import com.pribetec.R;

/**
 * BaseActivity's progress dialog.
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.dialog_loading_view);
	}
}
