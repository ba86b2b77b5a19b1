/*
 * Adds load-more paging to a ListView by handing the work to an AbsLoadMoreHelper, plus two rules
 * of its own. A bottom reached while the list is idle ends the load at once instead of asking for
 * a page. Any change of the adapter's data ends the current load. mScrollState, kept by the scroll
 * listener given to the helper, links the two rules. Call setOnLoadMoreListener to turn loading
 * on.
 */
package com.torsalix.intelligentpatrol.ui.widget.listview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 滑动到底部时加载下一页的ListView. 设置监听后开启加载; 列表数据变化(新一页到达)后可再次加载
 */
public class LoadMoreListView extends ListView implements ILoadMore {

    private AbsLoadMoreHelper mHelper;
    private AbsListView.OnScrollListener mExtraScrollListener;
    /**
     * Holds the last state seen by the helper's scroll listener. It starts idle, so a bottom
     * reached during the first layout does not count.
     */
    private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHelper = new AbsLoadMoreHelper(this, context);
        mHelper.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // mScrollState is updated before the extra listener sees the change.
                mScrollState = scrollState;
                if (mExtraScrollListener != null) {
                    mExtraScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mExtraScrollListener != null) {
                    mExtraScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Any change of the data, such as a new page being appended, ends the pending load so
        // another can start. Each setAdapter call adds one more observer.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                loadMoreFinish();
            }
        });
    }

    @Override
    public void setOnLoadMoreListener(final AbsLoadMoreHelper.OnLoadMoreListener onLoadMoreListener) {
        mHelper.setOnMoreListener(new AbsLoadMoreHelper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // 只在用户滑动到底部时加载; 布局时(如列表为空或整页可见)的到底不算
                if (mScrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    // Calling loadMoreFinish instead of the caller's listener ends this attempt
                    // without sending a request.
                    mHelper.loadMoreFinish();
                } else {
                    onLoadMoreListener.onLoadMore();
                }
            }
        });
        // Loading is enabled only now, once the wrapping listener is in place.
        mHelper.setDoLoadMore(true);
    }

    @Override
    public void setExtraScrollListener(AbsListView.OnScrollListener listener) {
        mExtraScrollListener = listener;
    }

    @Override
    public void setLoadMoreWithFinishView() {
        mHelper.setLoadMoreWithFinishView(getContext());
    }

    @Override
    public void setDoLoadMoreWithFinish(boolean doMoreWhenBottom) {
        mHelper.setDoLoadMoreWithFinish(doMoreWhenBottom);
    }

    @Override
    public void addFooter(View view) {
        // The footer is added as not selectable, so tapping it is not an item click. It still
        // counts in the adapter's getCount.
        addFooterView(view, null, false);
    }

    @Override
    public void loadMoreFinish() {
        mHelper.loadMoreFinish();
    }

    @Override
    public void loadMoreFailed() {
        mHelper.loadMoreFailed();
    }

    @Override
    public void setDoLoadMore(boolean doMoreWhenBottom) {
        mHelper.setDoLoadMore(doMoreWhenBottom);
    }

    @Override
    public void removeFooter(View view) {
        removeFooterView(view);
    }
}
