/*
 * Supplies a ListView from a list it keeps by reference and renders every row from one layout.
 * getView gets a recycled or new holder from BaseViewHolder and hands it, with the row's element,
 * to the subclass's getView(holder, item). Changes made to that list appear once the adapter is
 * notified.
 */
package com.pribetec;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over the caller's own list: one row layout, bound through {@link BaseViewHolder}.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;
    private int mLayoutId;

    public BaseListAdapter(Context context, List<T> datas, int layoutId) {
        mContext = context;
        mDatas = datas;
        mLayoutId = layoutId;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so an id follows the position, not the element.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewHolder holder = BaseViewHolder.getInstance(mContext, parent, position, mLayoutId, convertView);
        getView(holder, getItem(position));
        return holder.getConvertView();
    }

    /**
     * The holder may still carry values from an earlier row, so every view that varies must be set
     * on each call.
     */
    public abstract void getView(BaseViewHolder holder, T t);
}
