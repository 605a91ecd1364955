/*
 * A composite title bar that inflates view_title_bar into itself. It provides setters for a centre
 * title and tip, a left back area or location text, and a right text or image. Four of its views
 * report taps to an ITitleBarListener through one onClick: the back area, the location text, the
 * right text and the right image. Each of the four text setters throws NullPointerException on a
 * null value instead of showing empty text.
 */
package com.pribetec.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribetec.R;
import com.pribetec.view.bridge.ITitleBarListener;

/**
 *   自定义的TitleBar 
 */
public class TitleBar extends LinearLayout implements View.OnClickListener {

    /**
     * Used only to load the location icon in setLeftLocationValueAndDrawable.
     */
    private Context mContext;
    private RelativeLayout mTitleBarLayout;
    private LinearLayout mLeftBackLayout;
    private TextView mLeftLocationTv;
    private ImageView mRightSetImg;
    private TextView mCenterTitleTv;
    private TextView mCenterTitleTipTv;
    private TextView mRightLoginTv;
    private LinearLayout mTitleNameLayout;
    private ImageView mTitleNameImg;

    private ITitleBarListener mTitleBarListener;

    public TitleBar(Context context) {
        super(context);
        init(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The layout is inflated with this view as its root, so its views become children of the bar.
     * initEvents runs last because it needs the fields assigned above.
     */
    private void init(Context context) {
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.view_title_bar, this);
        mTitleBarLayout = (RelativeLayout) view.findViewById(R.id.title_bar_layout);
        mLeftBackLayout = (LinearLayout) view.findViewById(R.id.view_left_back_layout);
        mRightSetImg = (ImageView) view.findViewById(R.id.view_right_set_img);
        mLeftLocationTv = (TextView) view.findViewById(R.id.view_left_location_tv);
        mCenterTitleTv = (TextView) view.findViewById(R.id.view_center_title_tv);
        mCenterTitleTipTv = (TextView) view.findViewById(R.id.view_center_title_tip_tv);
        mRightLoginTv = (TextView) view.findViewById(R.id.view_right_login_tv);
        mTitleNameLayout = (LinearLayout) view.findViewById(R.id.title_name_layout);
        mTitleNameImg = (ImageView) view.findViewById(R.id.title_name_img);

        initEvents();
    }

    private void initEvents() {
        mLeftBackLayout.setOnClickListener(this);
        mLeftLocationTv.setOnClickListener(this);
        mRightLoginTv.setOnClickListener(this);
        mRightSetImg.setOnClickListener(this);
    }
    
    /**
     * Swaps the name layout for an image. id is a drawable resource id, and after this call
     * title_name_img shows while title_name_layout is gone.
     */
    public void setTitleNameImgVisible(int id){
    	mTitleNameImg.setImageResource(id);
    	mTitleNameImg.setVisibility(View.VISIBLE);
    	mTitleNameLayout.setVisibility(View.GONE);
    }

    public void setmTitleBarListener(ITitleBarListener mTitleBarListener) {
        this.mTitleBarListener = mTitleBarListener;
    }

    /**
     * A null value throws, while an empty string is accepted and blanks the title.
     */
    public void setTitleValue(String value) {
        if (value == null) {
            throw new NullPointerException("TextView value not null");
        } else {
            mCenterTitleTv.setText(value);
        }
    }

    /**
     * Setting the tip also makes its view visible, and it stays visible afterwards.
     */
    public void setTitleTipValue(String value) {
        if (value == null) {
            throw new NullPointerException("TextView value not null");
        } else {
            mCenterTitleTipTv.setText(value);
            mCenterTitleTipTv.setVisibility(VISIBLE);
        }
    }

    /**
     * Shows the right image and hides the login text. setRightTvValue does not hide the image in
     * turn, so calling it after this one leaves both visible.
     */
    public void setRightImageResource(int resource) {
        mRightSetImg.setVisibility(VISIBLE);
        mRightLoginTv.setVisibility(GONE);
        mRightSetImg.setImageResource(resource);
    }

    /**
     * Shows the right text without hiding the right image.
     */
    public void setRightTvValue(String nameValue) {
        if (nameValue == null) {
            throw new NullPointerException("TextView value not null");
        } else {
            mRightLoginTv.setVisibility(VISIBLE);
            mRightLoginTv.setText(nameValue);
        }
    }

    /**
     * Switches the left side from the back area to the location text. The visibility changes
     * happen before the null check, so a null value still hides the back area and shows the
     * location view before throwing. A resourceId of 0 skips the icon and leaves any icon set
     * earlier. setCompoundDrawables draws with the drawable's bounds as given, so the bounds are
     * first set to its minimum size, since with zero bounds nothing would be drawn.
     */
    public void setLeftLocationValueAndDrawable(String value, int resourceId) {
        mLeftBackLayout.setVisibility(GONE);
        mLeftLocationTv.setVisibility(VISIBLE);
        if (value == null) {
            throw new NullPointerException("TextView value not null");
        } else {
            mLeftLocationTv.setText(value);
            if (resourceId != 0) {
                Drawable drawable = mContext.getResources().getDrawable(resourceId);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mLeftLocationTv.setCompoundDrawables(null, null, drawable, null);
            }
        }
    }

    /**
     * Hides only the inner title_bar_layout, while the TitleBar view itself remains in the
     * hierarchy.
     */
    public void setTitleBarGone() {
        mTitleBarLayout.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        // Only the four views wired in initEvents reach here. Each click is forwarded to the
        // listener set with setmTitleBarListener; with none set, a click does nothing.
        if (mTitleBarListener == null)
            return;
        switch (v.getId()) {
            case R.id.view_left_back_layout:
                mTitleBarListener.onLeftBackListener();
                break;
            case R.id.view_left_location_tv:
                mTitleBarListener.OnLeftLocationListener();
                break;
            case R.id.view_right_login_tv:
                mTitleBarListener.onRightLoginListener();
                break;
            case R.id.view_right_set_img:
                mTitleBarListener.onRightImageListener();
                break;
            default:
                break;
        }
    }
}
