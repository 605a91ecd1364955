/*
 * Builds a dialog from a fixed frame layout whose parts are looked up once in the constructor, so
 * every later setter only changes text and visibility on those cached views. Subclasses call
 * setDialogContentView to inflate their body into the content area, then call setTitle and the
 * protected button setters as needed. Both button setters go through setButton, which reveals the
 * bottom bar and wires a click that reports the standard positive or negative id and then
 * dismisses the dialog.
 */
package com.pribetec;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

/**
 * Dialog frame (dialog_base_view): a title, the content a subclass sets with
 * setDialogContentView, and up to two buttons. Title and buttons stay hidden until set.
 */
public class BaseDialog extends Dialog {

    protected Context mContext;
    private TextView mTitleTv;
    private ViewGroup mContentLayout;
    private View mBottomLayout;
    private Button mFirstBtn;
    private Button mSecondBtn;

    public BaseDialog(Context context) {
        super(context, R.style.BaseDialog);
        mContext = context;
        // The frame must be set before the findViewById calls below; done later, those lookups
        // would return null.
        super.setContentView(R.layout.dialog_base_view);
        mTitleTv = (TextView) findViewById(R.id.base_dialog_htv_title);
        mContentLayout = (ViewGroup) findViewById(R.id.base_dialog_layout_content);
        mBottomLayout = findViewById(R.id.base_dialog_layout_bottom);
        mFirstBtn = (Button) findViewById(R.id.base_dialog_btn_button_first);
        mSecondBtn = (Button) findViewById(R.id.base_dialog_btn_button_second);
    }

    public void setDialogContentView(int layoutResID) {
        // Inflating with mContentLayout as root attaches the layout to it, so each call appends
        // another child rather than replacing the earlier one.
        LayoutInflater.from(mContext).inflate(layoutResID, mContentLayout);
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitleTv.setText(title);
        mTitleTv.setVisibility(View.VISIBLE);
    }

    protected void setButtonFirst(CharSequence text, DialogInterface.OnClickListener listener) {
        setButton(mFirstBtn, text, listener, DialogInterface.BUTTON_POSITIVE);
    }

    protected void setButtonSecond(CharSequence text, DialogInterface.OnClickListener listener) {
        setButton(mSecondBtn, text, listener, DialogInterface.BUTTON_NEGATIVE);
    }

    /**
     * Reveals the bottom bar the first time any button is set. The listener receives this dialog
     * and the which id (BUTTON_POSITIVE for the first button, BUTTON_NEGATIVE for the second), and
     * the dialog is dismissed after it runs, also when listener is null.
     */
    private void setButton(Button button, CharSequence text, final DialogInterface.OnClickListener listener, final int which) {
        mBottomLayout.setVisibility(View.VISIBLE);
        button.setVisibility(View.VISIBLE);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(BaseDialog.this, which);
                }
                dismiss();
            }
        });
    }
}
