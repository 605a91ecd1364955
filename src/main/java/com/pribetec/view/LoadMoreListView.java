/*
 * A ListView that asks for more items when the user scrolls to its end and the scrolling comes to
 * rest. A footer holding a hidden loading row is added once at construction. onScroll records how
 * far the visible window reaches. When scrolling goes idle, onScrollStateChanged compares that
 * position with the item count, shows the row and calls onLoadMore. setFooterInvisible must be
 * called once loading ends, to hide the row and re-arm the check.
 */
package com.pribetec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.pribetec.R;
import com.pribetec.view.bridge.ILoadMoreListener;

/**
 *  自定义ListView加载更多
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    private ILoadMoreListener mLoadMoreListener;
    private View mFooterView;
    /**
     * Set when the end is reached, even if no listener is attached, and cleared only by
     * setFooterInvisible. While it is true, reaching the end again does nothing.
     */
    private boolean isLoading = false;
    private int mLastItemIndex;
    private int mTotalItemCount;

    public LoadMoreListView(Context context) {
        super(context);
        initView(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void setmLoadMoreListener(ILoadMoreListener mLoadMoreListener) {
        this.mLoadMoreListener = mLoadMoreListener;
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        mFooterView = inflater.inflate(R.layout.footer_load, null);
        mFooterView.findViewById(R.id.load_layout).setVisibility(View.GONE);
        // The footer counts as a list item, so totalItemCount in onScroll includes it, and the
        // last visible index reaches the total only once the footer has scrolled in.
        addFooterView(mFooterView);
        setOnScrollListener(this);
    }

    public void setFooterInvisible() {
        isLoading = false;
        mFooterView.findViewById(R.id.load_layout).setVisibility(GONE);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // firstVisibleItem   第一条可见条目索引
        // visibleItemCount   可见条目个数
        // totalItemCount     ListView总条目个数

        // 最后一条可见条目的索引
        mLastItemIndex = firstVisibleItem + visibleItemCount;
        // Example: with items 12 to 19 of 20 on screen, the index is 12 + 8 = 20, which equals the
        // total and so marks the end.
        mTotalItemCount = totalItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 当滚动状态是空闲状态, 并且, ListView的总条目=可见条目的索引时, => 正处在最后一条条目位置
        if (scrollState == SCROLL_STATE_IDLE && mLastItemIndex == mTotalItemCount && !isLoading) {
            isLoading = true;
            if (mLoadMoreListener != null) {
                // The row is shown before onLoadMore runs, so a listener that finishes at once and
                // calls setFooterInvisible hides it again in the same pass.
                mFooterView.findViewById(R.id.load_layout).setVisibility(VISIBLE);
                mLoadMoreListener.onLoadMore();
            }
        }
    }

}
