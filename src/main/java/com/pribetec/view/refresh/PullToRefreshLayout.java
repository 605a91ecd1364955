/*
 * Runs a pull-gesture state machine over the list. While the list sits at its top or bottom,
 * dispatchTouchEvent turns the finger's travel into mPullDownY or mPullUpY instead of scrolling
 * the list, and onLayout shifts the head, list and foot by the sum of those offsets. Pulling past
 * the head or foot height arms a release state. Releasing starts the work through the listener,
 * and settle animates the offset so the head or foot stays open. The finish methods show the
 * result and enter DONE; a second later mDoneTask returns to INIT and slides everything back.
 */
package com.pribetec.view.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribetec.R;

/**
 * Holds a PullableListView between a head (refresh_head) and a foot (load_more): pulling the list
 * down past the head refreshes, pulling it up past the foot loads more. The caller ends each with
 * refreshFinish / loadmoreFinish, result 0 for success and 1 for failure.
 */
public class PullToRefreshLayout extends FrameLayout {

	/**
	 * INIT is idle; the RELEASE states hold while pulled past the head or foot height; REFRESHING
	 * and LOADING last while the listener's work runs; DONE lasts while a result is shown.
	 */
	private static final int INIT = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int RELEASE_TO_LOAD = 3;
	private static final int LOADING = 4;
	private static final int DONE = 5;

	private int mState = INIT;
	private RefreshListener mListener;

	private PullableListView mContent;
	private View mHead, mFoot;
	private ImageView mPullIv, mRefreshingIv, mStateIv;
	private TextView mStateTv;
	private ImageView mPullUpIv, mLoadingIv, mLoadStateIv;
	private TextView mLoadStateTv;
	private Animation mRotateAnim, mReverseAnim;

	/**
	 * These are the current pull offsets: mPullDownY is 0 or positive and mPullUpY is 0 or
	 * negative, and the move handler keeps each to its sign, so usually only one of them is
	 * nonzero.
	 */
	private float mPullDownY, mPullUpY;
	private float mDownY, mLastY;
	private int mTouchSlop;
	/**
	 * At most one settle animation exists; starting another one or touching down cancels it, so
	 * the offsets have a single owner.
	 */
	private ValueAnimator mAnimator;

	private Runnable mDoneTask = new Runnable() {
		@Override
		public void run() {
			changeState(INIT);
			settle();
		}
	};

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRotateAnim = AnimationUtils.loadAnimation(context, R.anim.refresh_rotating);
		mReverseAnim = AnimationUtils.loadAnimation(context, R.anim.refresh_reverse_anim);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mContent = (PullableListView) getChildAt(0);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		mHead = inflater.inflate(R.layout.refresh_head, this, false);
		mFoot = inflater.inflate(R.layout.load_more, this, false);
		addView(mHead);
		addView(mFoot);
		mPullIv = (ImageView) mHead.findViewById(R.id.pull_icon);
		mRefreshingIv = (ImageView) mHead.findViewById(R.id.refreshing_icon);
		mStateIv = (ImageView) mHead.findViewById(R.id.state_iv);
		mStateTv = (TextView) mHead.findViewById(R.id.state_tv);
		mPullUpIv = (ImageView) mFoot.findViewById(R.id.pullup_icon);
		mLoadingIv = (ImageView) mFoot.findViewById(R.id.loading_icon);
		mLoadStateIv = (ImageView) mFoot.findViewById(R.id.loadstate_iv);
		mLoadStateTv = (TextView) mFoot.findViewById(R.id.loadstate_tv);
		changeState(INIT);
	}

	public void setOnRefreshListener(RefreshListener listener) {
		mListener = listener;
	}

	/** Shows the head and refreshes as if the list had been pulled down. */
	public void autoRefresh() {
		changeState(REFRESHING);
		// Settling is posted because before the first layout the head's measured height may still
		// be 0, which would leave the head hidden.
		post(new Runnable() {
			@Override
			public void run() {
				settle();
			}
		});
		mListener.onRefresh(this);
	}

	public void refreshFinish(int refreshResult, int textId) {
		refreshFinish(refreshResult, getContext().getString(textId));
	}

	public void refreshFinish(int refreshResult, String text) {
		mRefreshingIv.clearAnimation();
		mRefreshingIv.setVisibility(View.GONE);
		// A result of 0 shows the success icon; any other value shows the failure icon.
		mStateIv.setImageResource(resultIcon(refreshResult));
		mStateIv.setVisibility(View.VISIBLE);
		mStateTv.setText(text);
		finish();
	}

	public void loadmoreFinish(int refreshResult, int textId) {
		loadmoreFinish(refreshResult, getContext().getString(textId));
	}

	public void loadmoreFinish(int refreshResult, String text) {
		mLoadingIv.clearAnimation();
		mLoadingIv.setVisibility(View.GONE);
		mLoadStateIv.setImageResource(resultIcon(refreshResult));
		mLoadStateIv.setVisibility(View.VISIBLE);
		mLoadStateTv.setText(text);
		finish();
	}

	private int resultIcon(int result) {
		return result == 0 ? android.R.drawable.presence_online : android.R.drawable.presence_busy;
	}

	/** Keeps the result on show for a second, then hides head and foot. */
	private void finish() {
		mState = DONE;
		// Removing the pending task first means repeated finish calls lead to a single reset, one
		// second after the last call.
		removeCallbacks(mDoneTask);
		postDelayed(mDoneTask, 1000);
	}

	private void changeState(int state) {
		mState = state;
		// INIT resets both the head and the foot, so one call clears whichever was in use.
		switch (state) {
		case INIT:
			mPullIv.clearAnimation();
			mPullIv.setVisibility(View.VISIBLE);
			mStateIv.setVisibility(View.GONE);
			mStateTv.setText(R.string.pull_to_refresh);
			mPullUpIv.clearAnimation();
			mPullUpIv.setVisibility(View.VISIBLE);
			mLoadStateIv.setVisibility(View.GONE);
			mLoadStateTv.setText(R.string.pullup_to_load);
			break;
		case RELEASE_TO_REFRESH:
			mPullIv.startAnimation(mReverseAnim);
			mStateTv.setText(R.string.release_to_refresh);
			break;
		case REFRESHING:
			mPullIv.clearAnimation();
			// INVISIBLE rather than GONE keeps the arrow's space, so the spinner replaces it
			// without the head shifting.
			mPullIv.setVisibility(View.INVISIBLE);
			mStateIv.setVisibility(View.GONE);
			mRefreshingIv.setVisibility(View.VISIBLE);
			mRefreshingIv.startAnimation(mRotateAnim);
			mStateTv.setText(R.string.refreshing);
			break;
		case RELEASE_TO_LOAD:
			mPullUpIv.startAnimation(mReverseAnim);
			mLoadStateTv.setText(R.string.release_to_load);
			break;
		case LOADING:
			mPullUpIv.clearAnimation();
			mPullUpIv.setVisibility(View.INVISIBLE);
			mLoadStateIv.setVisibility(View.GONE);
			mLoadingIv.setVisibility(View.VISIBLE);
			mLoadingIv.startAnimation(mRotateAnim);
			mLoadStateTv.setText(R.string.loading);
			break;
		}
	}

	/** Moves head and foot to where the state holds them: shown while working, hidden otherwise. */
	private void settle() {
		final float fromDown = mPullDownY, fromUp = mPullUpY;
		// The target is the full head height while REFRESHING, minus the foot height while
		// LOADING, and 0 otherwise. Example: with a head 60 tall, a release at 130 animates
		// mPullDownY from 130 to 60 over 200 ms.
		final float toDown = mState == REFRESHING ? mHead.getMeasuredHeight() : 0;
		final float toUp = mState == LOADING ? -mFoot.getMeasuredHeight() : 0;
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		mAnimator = ValueAnimator.ofFloat(0, 1).setDuration(200);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float f = animation.getAnimatedFraction();
				mPullDownY = fromDown + (toDown - fromDown) * f;
				mPullUpY = fromUp + (toUp - fromUp) * f;
				requestLayout();
			}
		});
		mAnimator.start();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Cancelling the settle lets the finger take over from the offset where the animation
			// stopped.
			mDownY = mLastY = ev.getY();
			if (mAnimator != null) {
				mAnimator.cancel();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Half the finger's travel becomes offset: a 40 px move pulls 20 px, so a head 60 tall
			// arms the refresh after 120 px of travel.
			float dy = (ev.getY() - mLastY) / 2;
			mLastY = ev.getY();
			boolean dragged = Math.abs(ev.getY() - mDownY) > mTouchSlop;
			// A pull already under way follows the finger in both directions. A new pull needs a
			// move beyond the touch slop, going downward, with the foot closed and the list at its
			// top.
			if (mPullDownY > 0 || (dragged && mPullUpY == 0 && dy > 0 && mContent.canPullDown())) {
				mPullDownY = Math.max(0, mPullDownY + dy);
				if (mState == INIT && mPullDownY > mHead.getMeasuredHeight()) {
					changeState(RELEASE_TO_REFRESH);
				} else if (mState == RELEASE_TO_REFRESH && mPullDownY <= mHead.getMeasuredHeight()) {
					changeState(INIT);
				}
			} else if (mPullUpY < 0 || (dragged && dy < 0 && mContent.canPullUp())) {
				mPullUpY = Math.min(0, mPullUpY + dy);
				if (mState == INIT && -mPullUpY > mFoot.getMeasuredHeight()) {
					changeState(RELEASE_TO_LOAD);
				} else if (mState == RELEASE_TO_LOAD && -mPullUpY <= mFoot.getMeasuredHeight()) {
					changeState(INIT);
				}
			} else {
				// When neither pull applies, the move reaches the list unchanged and scrolls it.
				break;
			}
			requestLayout();
			// the list must not scroll or click while it is being pulled
			ev.setAction(MotionEvent.ACTION_CANCEL);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// In DONE the pending mDoneTask will hide the head and foot, so no settle starts here;
			// otherwise a pull that falls short of its threshold slides back to 0.
			if (mState == RELEASE_TO_REFRESH) {
				changeState(REFRESHING);
				settle();
				mListener.onRefresh(this);
			} else if (mState == RELEASE_TO_LOAD) {
				changeState(LOADING);
				settle();
				mListener.onLoadMore(this);
			} else if (mState != DONE && (mPullDownY > 0 || mPullUpY < 0)) {
				settle();
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Example: with a head 60 tall and mPullDownY 90, the head sits from 30 to 90 and the list
		// starts at 90; an mPullUpY of -50 lifts the list by 50, which shows the top 50 px of the
		// foot when the list fills the layout.
		int offset = (int) (mPullDownY + mPullUpY);
		int width = right - left;
		mHead.layout(0, offset - mHead.getMeasuredHeight(), width, offset);
		mContent.layout(0, offset, width, offset + mContent.getMeasuredHeight());
		mFoot.layout(0, offset + mContent.getMeasuredHeight(), width,
				offset + mContent.getMeasuredHeight() + mFoot.getMeasuredHeight());
	}
}
