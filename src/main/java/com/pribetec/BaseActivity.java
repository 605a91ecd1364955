/*
 * Base for the app's screens. onCreate builds a title bar and makes the activity its listener, and
 * setContentView then stacks that bar above the inflated layout. The activity also owns one lazily
 * created loading dialog, which subclasses and fragments show and hide through IDialogMan, and it
 * closes that dialog on destroy. Subclasses must call super.onCreate before setContentView and
 * then run initViews and initEvents themselves.
 */
package com.pribetec;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.pribetec.activity.LoginActivity;
import com.pribetec.util.IntentUtil;
import com.pribetec.view.TitleBar;
import com.pribetec.view.bridge.IDialogMan;
import com.pribetec.view.bridge.ITitleBarListener;
import com.pribetec.view.dialog.LoadingDialog;

public abstract class BaseActivity extends FragmentActivity implements IDialogMan,ITitleBarListener{

    /**
     * Set to this activity in onCreate so that anonymous callbacks in subclasses can reach a
     * Context.
     */
    public Context mContext;

    private TitleBar mTitleBar;

    private LoadingDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The bar is created here rather than in setContentView, so the title setters below work
        // only after super.onCreate has run.
        mTitleBar = new TitleBar(this);
        mTitleBar.setmTitleBarListener(this);
    }

    protected abstract void initViews();

    protected abstract void initEvents();

    @Override
    public void setContentView(int layoutResID) {

        LinearLayout father = new LinearLayout(this);
        father.setOrientation(LinearLayout.VERTICAL);

        // The layout is inflated with no parent, so its root's layout params are dropped and
        // replaced by the match-parent params passed to addView below.
        View view = getLayoutInflater().inflate(layoutResID, null);

        father.addView(mTitleBar, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        father.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        super.setContentView(father);
    }

    public void dismissProgressDialog() {
        if (null != mProgressDialog && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void showProgressDialog() {
        // The dialog is made once on first use and then reused, and a call while it is showing
        // does nothing, so overlapping requests share one dialog.
        if (null == mProgressDialog) {
            mProgressDialog = new LoadingDialog(mContext,R.style.loading_dialog_style);
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog that is still showing is dismissed here so it is not left attached to the
        // finishing activity.
        if (null != mProgressDialog && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void setTitleNameImgVisible(int visible){
        mTitleBar.setTitleNameImgVisible(visible);
    }

    public void setTitleValue(final String titleValue) {
        mTitleBar.setTitleValue(titleValue);
    }

    public void setTitleTipValue(final String tip) {
        mTitleBar.setTitleTipValue(tip);
    }

    public void setRightImageResource(final int resourceId) {
        mTitleBar.setRightImageResource(resourceId);
    }

    public void setRightTvValue(final String value) {
        mTitleBar.setRightTvValue(value);
    }

    public void setLeftLocationValueAndDrawable(final String value,
                                                final int resourceId) {
        mTitleBar.setLeftLocationValueAndDrawable(value, resourceId);
    }

    public void setTitleBarGone() {
        mTitleBar.setTitleBarGone();
    }

    @Override
    public void onLeftBackListener() {
        finish();
    }

    @Override
    public void onRightLoginListener() {
        IntentUtil.redirect(BaseActivity.this, LoginActivity.class);
    }

    /**
     * Empty by default; subclasses override this and OnLeftLocationListener to react to those
     * title bar taps.
     */
    @Override
    public void onRightImageListener() {

    }

    @Override
    public void OnLeftLocationListener() {
    }
}
