/*
 * Ties one inflated row to a holder stored as its tag, so a recycled convertView yields the same
 * holder and its cached views again. getInstance creates or reuses the holder and stamps it with
 * the current position. getView caches findViewById results by id, and the setters build on it and
 * return the holder so calls can be chained.
 */
package com.pribetec;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder kept in the row's tag. A reused row keeps its holder, which then reports the new position.
 */
public class BaseViewHolder {

    private SparseArray<View> mViews = new SparseArray<View>();
    private View mConvertView;
    private int mPosition;

    private BaseViewHolder(Context context, ViewGroup parent, int layoutId) {
        // Passing parent with attachToRoot false gives the row the parent's layout params and
        // leaves attaching the row to the list.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    public static BaseViewHolder getInstance(Context context, ViewGroup parent, int position, int layoutId, View convertView) {
        BaseViewHolder holder;
        if (convertView == null) {
            holder = new BaseViewHolder(context, parent, layoutId);
        } else {
            // A convertView must come from this class; a view whose tag holds something else makes
            // this cast fail.
            holder = (BaseViewHolder) convertView.getTag();
        }
        holder.mPosition = position;
        return holder;
    }

    public View getView(int viewId) {
        View view = mViews.get(viewId);
        // Only the first lookup for an id searches the row's view tree; later lookups come from
        // the SparseArray.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }

    /**
     * The view under viewId must be a TextView, and for setImageView an ImageView, or the cast
     * throws ClassCastException.
     */
    public BaseViewHolder setText(int viewId, String text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    public BaseViewHolder setImageView(int viewId, int resId) {
        ((ImageView) getView(viewId)).setImageResource(resId);
        return this;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public int getPosition() {
        return mPosition;
    }
}
