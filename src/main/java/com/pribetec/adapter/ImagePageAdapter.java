/*
 * Feeds a ViewPager a fixed number of pages. It creates one center-cropped ImageView per page and
 * asks the listener to load that page's picture into it. setSize and addImagePageAdapterListener
 * must both be called before the pager builds pages, because instantiateItem uses the stored
 * context and listener.
 */
package com.pribetec.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Pages of a BannerView, one ImageView each; the listener puts the picture into it.
 */
public class ImagePageAdapter extends PagerAdapter {

	private Context mContext;
	private int mSize;
	private ImagePageAdapterListener mListener;

	public interface ImagePageAdapterListener {
		void dispalyImage(ImageView banner, int position);
	}

	public void setSize(Context context, int size) {
		mContext = context;
		mSize = size;
	}

	public void addImagePageAdapterListener(ImagePageAdapterListener listener) {
		mListener = listener;
	}

	@Override
	public int getCount() {
		return mSize;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView banner = new ImageView(mContext);
		banner.setScaleType(ImageView.ScaleType.CENTER_CROP);
		mListener.dispalyImage(banner, position);
		container.addView(banner);
		// The page view itself is the key object, which is why isViewFromObject compares by
		// identity and destroyItem removes the object directly.
		return banner;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
