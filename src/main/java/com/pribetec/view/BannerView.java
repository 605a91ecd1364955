/*
 * Hosts a ViewPager and a row of dot views inflated from view_banner. setBannerAdapter installs
 * the pages and builds one dot per page, and a page-change listener recolors the dots on every
 * swipe or automatic move. startAutoScroll schedules mScrollTask, which advances one page and
 * reposts itself; detaching from the window cancels it.
 */
package com.pribetec.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.pribetec.R;
import com.pribetec.adapter.ImagePageAdapter;

/**
 * Advert banner (view_banner): pages of an ImagePageAdapter with a dot per page, turning on
 * by itself once startAutoScroll is called.
 */
public class BannerView extends FrameLayout {

	private static final int SCROLL_INTERVAL = 3000;

	private ViewPager mViewPager;
	private LinearLayout mIndicateLayout;

	private Runnable mScrollTask = new Runnable() {
		@Override
		public void run() {
			// An adapter must be set before the first run, or getAdapter returns null.
			int count = mViewPager.getAdapter().getCount();
			if (count > 1) {
				// Wraps to the first page: with 3 pages, page 2 moves to 0. With one page or none,
				// the task still reposts but the page does not change.
				mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count);
			}
			// Reposting itself keeps the loop running every SCROLL_INTERVAL until removeCallbacks
			// stops it.
			postDelayed(this, SCROLL_INTERVAL);
		}
	};

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_banner, this);
		mViewPager = (ViewPager) findViewById(R.id.view_page);
		mIndicateLayout = (LinearLayout) findViewById(R.id.indicateLayout);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
	}

	public void setBannerAdapter(ImagePageAdapter adapter) {
		mViewPager.setAdapter(adapter);
		mIndicateLayout.removeAllViews();
		// 8 dp converted to pixels: at density 2 each dot is 16 px square, with 8 px margins on
		// either side.
		int size = (int) (8 * getResources().getDisplayMetrics().density);
		// Dots follow the count at this moment; later changes to the adapter's size do not add or
		// remove dots.
		for (int i = 0; i < adapter.getCount(); i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.setMargins(size / 2, 0, size / 2, 0);
			mIndicateLayout.addView(new View(getContext()), params);
		}
		showIndicator(mViewPager.getCurrentItem());
	}

	private void showIndicator(int position) {
		for (int i = 0; i < mIndicateLayout.getChildCount(); i++) {
			mIndicateLayout.getChildAt(i).setBackgroundColor(i == position ? Color.WHITE : Color.GRAY);
		}
	}

	public void startAutoScroll() {
		// Removing a pending run first keeps repeated calls from starting parallel loops.
		removeCallbacks(mScrollTask);
		postDelayed(mScrollTask, SCROLL_INTERVAL);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the self-posting loop once the view leaves the window.
		removeCallbacks(mScrollTask);
		super.onDetachedFromWindow();
	}
}
