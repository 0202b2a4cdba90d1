// Stand-in for LRecyclerView: a RecyclerView that refreshes when pulled down at its top (or when
// forced), asks for more rows when scrolled to its end, and shows a footer while more are loading
// or when there are no more.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

public class LRecyclerView extends RecyclerView {

    private final TextView mFooterView;
    /**
     * How far, in pixels, a drag that starts at the top must pull down to refresh.
     */
    private final float mPullDistance;
    private float mPullStartY = -1;

    private Adapter<?> mAdapter;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mPullRefreshEnabled = true;
    private boolean mLoadMoreEnabled = true;
    private boolean mRefreshing = false;
    private boolean mLoadingMore = false;
    private boolean mNoMore = false;
    /**
     * The adapter's item count when the running refresh or load began.
     */
    private int mCountAtStart = 0;

    private int mIndicatorColor = Color.GRAY;
    private int mHintColor = Color.GRAY;

    public LRecyclerView(Context context) {
        this(context, null);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mPullDistance = 60 * density;
        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        int padding = (int) (12 * density);
        mFooterView.setPadding(padding, padding, padding, padding);
        mFooterView.setVisibility(View.GONE);
        getRowContainer().addView(mFooterView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setAdapter(Adapter<?> adapter) {
        super.setAdapter(adapter);
        mAdapter = adapter;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
        updateFooter();
    }

    /**
     * Starts a refresh as a pull would: the list may ask for more again afterwards.
     */
    public void forceToRefresh() {
        if (mRefreshListener == null) {
            return;
        }
        // Nothing is drawn while refreshing, unlike LRecyclerView, which shows its refresh header
        // above the rows.
        mRefreshing = true;
        mLoadingMore = false;
        mNoMore = false;
        updateFooter();
        mRefreshListener.onRefresh();
        mCountAtStart = itemCount();
    }

    /**
     * Ends the running refresh or load. A page shorter than pageSize was the last one, so the
     * footer then says there is no more.
     */
    public void refreshComplete(int pageSize) {
        if (mRefreshing || mLoadingMore) {
            if (itemCount() - mCountAtStart < pageSize) {
                mNoMore = true;
            }
        }
        mRefreshing = false;
        mLoadingMore = false;
        updateFooter();
    }

    public void setNoMore(boolean noMore) {
        mNoMore = noMore;
        mLoadingMore = false;
        updateFooter();
    }

    /**
     * Colours of the footer: its text while loading, its text when there is no more, and its
     * background. Each argument is a colour resource.
     */
    public void setFooterViewColor(int indicatorColorRes, int hintColorRes, int backgroundColorRes) {
        mIndicatorColor = getContext().getColor(indicatorColorRes);
        mHintColor = getContext().getColor(hintColorRes);
        mFooterView.setBackgroundColor(getContext().getColor(backgroundColorRes));
        updateFooter();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only a drag that starts with the list at its top is a pull.
                mPullStartY = getScrollY() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                if (mPullRefreshEnabled && !mRefreshing && mPullStartY >= 0
                        && ev.getY() - mPullStartY > mPullDistance) {
                    forceToRefresh();
                }
                mPullStartY = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                mPullStartY = -1;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The end is reached when the rest of the content fits in the view.
        int lastScrollY = getChildAt(0).getHeight() - (getHeight() - getPaddingTop() - getPaddingBottom());
        if (t > oldt && t >= lastScrollY) {
            loadMore();
        }
    }

    private void loadMore() {
        if (mLoadMoreListener == null || !mLoadMoreEnabled || mRefreshing || mLoadingMore || mNoMore) {
            return;
        }
        mLoadingMore = true;
        updateFooter();
        mLoadMoreListener.onLoadMore();
        mCountAtStart = itemCount();
    }

    private int itemCount() {
        return mAdapter == null ? 0 : mAdapter.getItemCount();
    }

    private void updateFooter() {
        if (mLoadMoreEnabled && mLoadingMore) {
            mFooterView.setText("正在加载...");
            mFooterView.setTextColor(mIndicatorColor);
            mFooterView.setVisibility(View.VISIBLE);
        } else if (mLoadMoreEnabled && mNoMore) {
            mFooterView.setText("没有更多了");
            mFooterView.setTextColor(mHintColor);
            mFooterView.setVisibility(View.VISIBLE);
        } else {
            mFooterView.setVisibility(View.GONE);
        }
    }
}
