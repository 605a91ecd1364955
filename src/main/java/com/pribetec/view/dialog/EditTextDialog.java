/*
 * Dialog with one text field and a submit button. Pressing submit passes the raw field text to the
 * ISelectEditContentListener, if one is set, and then dismisses the dialog. The title and the
 * extra buttons are handled by BaseDialog.
 */
package com.pribetec.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pribetec.BaseDialog;
import com.pribetec.R;
import com.pribetec.view.bridge.ISelectEditContentListener;

public class EditTextDialog extends BaseDialog {

	private EditText mEtEnter;
	private Button mCompBtn;
	private ISelectEditContentListener mISelectEditContentListener;

	public void setmISelectEditContentListener(
			ISelectEditContentListener mISelectEditContentListener) {
		this.mISelectEditContentListener = mISelectEditContentListener;
	}

	public EditTextDialog(Context context) {
		super(context);
		setDialogContentView(R.layout.dialog_edittext_view);
		this.mEtEnter = (EditText) findViewById(R.id.edit_dialog_et);
		this.mCompBtn = (Button) findViewById(R.id.edit_submit_btn);
		this.mCompBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mISelectEditContentListener != null) {
					mISelectEditContentListener.onEditContent(mEtEnter
							.getText().toString());
				}
				// Dismisses even when no listener is set, so in that case the text is discarded.
				EditTextDialog.this.dismiss();
			}
		});
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
	}

	/**
	 * Sets only BaseDialog's first button; the four-argument form also sets the second.
	 */
	public void setButton(CharSequence textLeft,
			DialogInterface.OnClickListener leftButtonListener) {
		super.setButtonFirst(textLeft, leftButtonListener);
	}

	public void setButton(CharSequence textLeft, DialogInterface.OnClickListener leftListener,
			CharSequence textRight, DialogInterface.OnClickListener rightButtonListener) {
		super.setButtonFirst(textLeft, leftListener);
		super.setButtonSecond(textRight, rightButtonListener);
	}

	public String getText() {
		// Returns the trimmed text, or null when the field is empty or holds only whitespace, so "
		// " gives null.
		return isNull(mEtEnter) ? null : mEtEnter.getText().toString().trim();
	}
	
	public void setContentEt(String content){
		this.mEtEnter.setText(content);
	}

	/**
	 * True when the trimmed content has no characters; editText must be non-null.
	 */
	private boolean isNull(EditText editText) {
		String string = editText.getText().toString().trim();
		if (string == null || string.length() <= 0) {
			return true;
		}
		return false;
	}

	public void requestFocus() {
		this.mEtEnter.requestFocus();
	}

}
