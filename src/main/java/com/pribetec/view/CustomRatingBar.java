/*
 * A LinearLayout that shows a score from 0 to 10 on five star images. Each star stands for two
 * points and is drawn full, half or empty. setRatingStarNum displays any score from 1 to 10, and
 * any other value clears all stars to 0. Taps are accepted only after setRatingEnable(true), and
 * they give only even scores, one per star. Every display path goes through one private
 * setRatingXNum method that stores the score in mRatingCount and redraws all five images, so the
 * stored score and the drawn stars match.
 */
package com.pribetec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pribetec.R;

/**
 * @Title:(自定义评分栏,十个等级)
 */
public class CustomRatingBar extends LinearLayout implements View.OnClickListener {

    /**
     * Current score, 0 to 10, as last drawn, and read back through getRatingCount. It stays 0
     * until a setter runs or a star is tapped.
     */
    private int mRatingCount = 0;// 评分项数
    /**
     * Gates onClick only, because setRatingStarNum redraws whether or not taps are enabled. It is
     * false by default, so a newly built bar ignores taps.
     */
    private boolean isEnable = false;
    private Context mContext;
    private ImageView mImageOne;
    private ImageView mImageTwo;
    private ImageView mImageThree;
    private ImageView mImageFour;
    private ImageView mImageFive;
    private OnRatingBarListener mOnRatingBarListener;

    /**
     * Called only from onClick, so it receives 2, 4, 6, 8 or 10 and never an odd score.
     */
    public interface OnRatingBarListener {
        void onRating(int rating);
    }

    public CustomRatingBar(Context context) {
        super(context);
        init(context);
    }

    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomRatingBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setOnRatingBarListener(OnRatingBarListener mOnRatingBarListener) {
        this.mOnRatingBarListener = mOnRatingBarListener;
    }

    /**
     * The layout is inflated with this view as its root, so the five ImageViews become children of
     * the bar. Each id looked up below must exist in rating_bar_item, or the following
     * setOnClickListener calls hit a null reference.
     */
    private void init(Context context) {
        mContext = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.rating_bar_item, this);
        mImageOne = (ImageView) view.findViewById(R.id.rating_bar_one_img);
        mImageTwo = (ImageView) view.findViewById(R.id.rating_bar_two_img);
        mImageThree = (ImageView) view.findViewById(R.id.rating_bar_three_img);
        mImageFour = (ImageView) view.findViewById(R.id.rating_bar_four_img);
        mImageFive = (ImageView) view.findViewById(R.id.rating_bar_five_img);
        // All five stars share this object as their click listener, and onClick tells them apart
        // by view id.
        mImageFive.setOnClickListener(this);
        mImageFour.setOnClickListener(this);
        mImageOne.setOnClickListener(this);
        mImageThree.setOnClickListener(this);
        mImageTwo.setOnClickListener(this);

    }

    public void setRatingEnable(boolean enable) {
        isEnable = enable;
    }

    @Override
    public void onClick(View v) {
        // When taps are disabled, a click leaves both the stars and the listener untouched.
        if (isEnable) {

            switch (v.getId()) {
                // The n-th star maps to score 2n, so the first star gives 2 (one full star) and
                // the third gives 6 (three full). The listener is told before the images are
                // redrawn, so calling getRatingCount from inside onRating still returns the
                // previous score.
                case R.id.rating_bar_one_img:
                    if (mOnRatingBarListener != null) {
                        mOnRatingBarListener.onRating(2);
                    }
                    setRatingTwoNum();
                    break;
                case R.id.rating_bar_two_img:
                    if (mOnRatingBarListener != null) {
                        mOnRatingBarListener.onRating(4);
                    }
                    setRatingFourNum();
                    break;
                case R.id.rating_bar_three_img:
                    if (mOnRatingBarListener != null) {
                        mOnRatingBarListener.onRating(6);
                    }
                    setRatingSixNum();
                    break;
                case R.id.rating_bar_four_img:
                    if (mOnRatingBarListener != null) {
                        mOnRatingBarListener.onRating(8);
                    }
                    setRatingEightNum();
                    break;
                case R.id.rating_bar_five_img:
                    if (mOnRatingBarListener != null) {
                        mOnRatingBarListener.onRating(10);
                    }
                    setRatingTenNum();
                    break;
                default:
                    break;
            }
        }
    }

    public int getRatingCount() {
        return mRatingCount;
    }

    /**
     * Maps a score to its drawing method. For example, 7 calls setRatingSevenNum, which draws
     * three full stars, a half fourth star and an empty fifth. Zero, negative values and values
     * above 10 all fall to the default and clear every star. This method ignores isEnable and
     * never notifies the listener.
     */
    public void setRatingStarNum(int numRating) {
        switch (numRating) {

            case 1:
                setRatingOneNum();
                break;
            case 2:
                setRatingTwoNum();
                break;
            case 3:
                setRatingThreeNum();
                break;
            case 4:
                setRatingFourNum();
                break;
            case 5:
                setRatingFiveNum();
                break;
            case 6:
                setRatingSixNum();
                break;
            case 7:
                setRatingSevenNum();
                break;
            case 8:
                setRatingEightNum();
                break;
            case 9:
                setRatingNineNum();
                break;
            case 10:
                setRatingTenNum();
                break;
            default:
                setRatingZeroNum();
                break;
        }
    }

    /**
     * Each setRatingXNum method writes all five images rather than only the ones that change, so
     * the result never depends on what was drawn before.
     */
    private void setRatingZeroNum() {
        mRatingCount = 0;
        mImageOne.setImageResource(R.drawable.icon_star_none);
        mImageTwo.setImageResource(R.drawable.icon_star_none);
        mImageThree.setImageResource(R.drawable.icon_star_none);
        mImageFour.setImageResource(R.drawable.icon_star_none);
        mImageFive.setImageResource(R.drawable.icon_star_none);
    }


    /**
     * An odd score s draws s/2 full stars followed by a half star at position s/2 + 1. For
     * example, 1 gives a half first star and 9 gives four full stars and a half fifth.
     */
    private void setRatingOneNum() {
        mRatingCount = 1;
        mImageOne.setImageResource(R.drawable.icon_star_half);
        mImageTwo.setImageResource(R.drawable.icon_star_none);
        mImageThree.setImageResource(R.drawable.icon_star_none);
        mImageFour.setImageResource(R.drawable.icon_star_none);
        mImageFive.setImageResource(R.drawable.icon_star_none);
    }

    private void setRatingTwoNum() {
        mRatingCount = 2;
        mImageOne.setImageResource(R.drawable.icon_star_all);
        mImageTwo.setImageResource(R.drawable.icon_star_none);
        mImageThree.setImageResource(R.drawable.icon_star_none);
        mImageFour.setImageResource(R.drawable.icon_star_none);
        mImageFive.setImageResource(R.drawable.icon_star_none);
    }

    private void setRatingThreeNum() {
        mRatingCount = 3;
        mImageOne.setImageResource(R.drawable.icon_star_all);
        mImageTwo.setImageResource(R.drawable.icon_star_half);
        mImageThree.setImageResource(R.drawable.icon_star_none);
        mImageFour.setImageResource(R.drawable.icon_star_none);
        mImageFive.setImageResource(R.drawable.icon_star_none);
    }

    private void setRatingFourNum() {
        mRatingCount = 4;
        mImageOne.setImageResource(R.drawable.icon_star_all);
        mImageTwo.setImageResource(R.drawable.icon_star_all);
        mImageThree.setImageResource(R.drawable.icon_star_none);
        mImageFour.setImageResource(R.drawable.icon_star_none);
        mImageFive.setImageResource(R.drawable.icon_star_none);
    }

    private void setRatingFiveNum() {
        mRatingCount = 5;
        mImageOne.setImageResource(R.drawable.icon_star_all);
        mImageTwo.setImageResource(R.drawable.icon_star_all);
        mImageThree.setImageResource(R.drawable.icon_star_half);
        mImageFour.setImageResource(R.drawable.icon_star_none);
        mImageFive.setImageResource(R.drawable.icon_star_none);
    }

    private void setRatingSixNum() {
        mRatingCount = 6;
        mImageOne.setImageResource(R.drawable.icon_star_all);
        mImageTwo.setImageResource(R.drawable.icon_star_all);
        mImageThree.setImageResource(R.drawable.icon_star_all);
        mImageFour.setImageResource(R.drawable.icon_star_none);
        mImageFive.setImageResource(R.drawable.icon_star_none);
    }

    private void setRatingSevenNum() {
        mRatingCount = 7;
        mImageOne.setImageResource(R.drawable.icon_star_all);
        mImageTwo.setImageResource(R.drawable.icon_star_all);
        mImageThree.setImageResource(R.drawable.icon_star_all);
        mImageFour.setImageResource(R.drawable.icon_star_half);
        mImageFive.setImageResource(R.drawable.icon_star_none);
    }

    private void setRatingEightNum() {
        mRatingCount = 8;
        mImageOne.setImageResource(R.drawable.icon_star_all);
        mImageTwo.setImageResource(R.drawable.icon_star_all);
        mImageThree.setImageResource(R.drawable.icon_star_all);
        mImageFour.setImageResource(R.drawable.icon_star_all);
        mImageFive.setImageResource(R.drawable.icon_star_none);
    }

    private void setRatingNineNum() {
        mRatingCount = 9;
        mImageOne.setImageResource(R.drawable.icon_star_all);
        mImageTwo.setImageResource(R.drawable.icon_star_all);
        mImageThree.setImageResource(R.drawable.icon_star_all);
        mImageFour.setImageResource(R.drawable.icon_star_all);
        mImageFive.setImageResource(R.drawable.icon_star_half);
    }

    /**
     * The highest score, with all five stars full, which is also what a tap on the fifth star
     * produces.
     */
    private void setRatingTenNum() {
        mRatingCount = 10;
        mImageOne.setImageResource(R.drawable.icon_star_all);
        mImageTwo.setImageResource(R.drawable.icon_star_all);
        mImageThree.setImageResource(R.drawable.icon_star_all);
        mImageFour.setImageResource(R.drawable.icon_star_all);
        mImageFive.setImageResource(R.drawable.icon_star_all);
    }

}
