/*
 * A ListView meant to sit inside a scrolling screen: it measures itself to the full height of its
 * content and asks for more items when its bottom comes into view. A footer holding a hidden
 * loading row is added once. When the end is reached, the row is shown and
 * ILoadMoreListener.onLoadMore is called. Because the list does not scroll by itself, a pre-draw
 * listener watches the outer scrolling and feeds synthetic scroll and idle calls into the same
 * end-of-list check. The caller must call setFooterInvisible when loading finishes, both to hide
 * the row and to allow the next load.
 */
package com.pribetec.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ListView;

import com.pribetec.R;
import com.pribetec.view.bridge.ILoadMoreListener;

/**
 *  自定义全屏ListView加载更多
 */
public class LoadMoreFullListView extends ListView implements AbsListView.OnScrollListener {

    private ILoadMoreListener mLoadMoreListener;
    private View mFooterView;
    /**
     * True from the moment the end is reached until setFooterInvisible runs. It blocks repeated
     * onLoadMore calls and is set even when no listener is attached.
     */
    private boolean isLoading = false;
    private int mLastItemIndex;
    private int mTotalItemCount;
    /**
     * Reused for the list's visible part in its own coordinates. mShownTop holds that top edge
     * from the previous frame, so only frames where the top moved count as scrolling.
     */
    private final Rect mShown = new Rect();
    private int mShownTop;

    public LoadMoreFullListView(Context context) {
        super(context);
        initView(context);
    }

    public LoadMoreFullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadMoreFullListView(Context context, AttributeSet attrs, int defStyle) {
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
        addFooterView(mFooterView);
        setOnScrollListener(this);
        // Measured to its full height, the list never scrolls itself inside its screen's ScrollView: once the
        // screen's scrolling brings the list's bottom into view, its last item shows and the scrolling has
        // reached the end of the list.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // getLocalVisibleRect returns true when any part of the list is on screen, and a
                // bottom equal to getHeight means the last row of pixels is visible. Passing first
                // = 0 and visible = getCount makes mLastItemIndex equal mTotalItemCount, so the
                // idle call that follows starts a load.
                if (getLocalVisibleRect(mShown) && mShown.top != mShownTop && mShown.bottom == getHeight()) {
                    onScroll(LoadMoreFullListView.this, 0, getCount(), getCount());
                    onScrollStateChanged(LoadMoreFullListView.this, SCROLL_STATE_IDLE);
                }
                // This is updated on every frame, including frames where the list is off screen,
                // so the next comparison is always against the latest top edge.
                mShownTop = mShown.top;
                return true;
            }
        });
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
        mTotalItemCount = totalItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // Example: first = 5 and visible = 5 give 10, and with 10 items in total (footer included)
        // a load starts.
        if (scrollState == SCROLL_STATE_IDLE && mLastItemIndex == mTotalItemCount && !isLoading) {
            isLoading = true;
            if (mLoadMoreListener != null) {
                mFooterView.findViewById(R.id.load_layout).setVisibility(VISIBLE);
                mLoadMoreListener.onLoadMore();
            }
        }
    }

    /**
     * AT_MOST with a very large size lets ListView measure every child and take their total
     * height. The size is shifted right by two because a MeasureSpec keeps its mode in the top two
     * bits, so the size must fit in the remaining 30 bits.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 测量方式设置为最大, 这样listview就能高度自适应
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
