/*
 * Adds scroll-to-bottom paging to an AbsListView that also implements ILoadMore. Once enabled, a
 * scroll that reaches the last item calls the OnLoadMoreListener, then blocks further calls until
 * loadMoreFinish or loadMoreFailed clears the loading flag. A spinner footer, and optionally a
 * separate finished footer, are added or removed through ILoadMore. Each footer's Boolean tag
 * records whether it is attached, so repeated toggles never add it twice. Scroll events this
 * helper receives are passed on to an optional extra listener.
 */
package com.torsalix.intelligentpatrol.ui.widget.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;

import com.torsalix.intelligentpatrol.R;

public class AbsLoadMoreHelper implements AbsListView.OnScrollListener {
	private boolean doMoreWhenBottom = false;
	private boolean isLoadingMore = false;
	private AbsListView absListView;
	private OnLoadMoreListener onMoreListener;
	private ILoadMore loadMoreView;
	private View footer, footerLoadMoreFinish;
	private AbsListView.OnScrollListener onScrollListener;
	private int paddingLeft = 0, paddingRight = 0, paddingTop = 0,
			paddingBottom = 0;
	private boolean isBottom = false;

	public AbsLoadMoreHelper(AbsListView listView, Context context) {
		// The list view must also implement ILoadMore, or this cast throws ClassCastException.
		this.loadMoreView = (ILoadMore) listView;
		this.absListView = listView;
		// Views implementing IPtrMeasuredView do not get this helper as their scroll listener, so
		// for them onScroll runs only when something else calls it.
		if (!(absListView instanceof IPtrMeasuredView)) {
			absListView.setOnScrollListener(this);
		}
		// The starting paddings are kept so loadMoreFinish can put them back.
		paddingLeft = absListView.getPaddingLeft();
		paddingRight = absListView.getPaddingRight();
		paddingTop = absListView.getPaddingTop();
		paddingBottom = absListView.getPaddingBottom();
		footer = LayoutInflater.from(context)
				.inflate(R.layout.loadmore_footer, null);
		RefreshView refreshView = (RefreshView) footer
				.findViewById(R.id.ptr_refresh_foot);
		// The footer's spinner is started here, so it animates whenever the footer is shown.
		refreshView.setStart(true);
	}

	protected void setOnMoreListener(OnLoadMoreListener onMoreListener) {
		this.onMoreListener = onMoreListener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (onScrollListener != null)
			onScrollListener.onScrollStateChanged(view, scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: first 5, visible 10 and total 15 counts as bottom. An empty list (0 + 0 == 0)
		// also counts, so with load-more enabled the next scroll event on an empty list triggers a
		// load.
		if ((firstVisibleItem + visibleItemCount == totalItemCount)) {
			isBottom = true;
		} else {
			isBottom = false;
		}

		// isLoadingMore is set before the callback, so later scroll events at the bottom do
		// nothing until loadMoreFinish clears it.
		if (isBottom && doMoreWhenBottom && onMoreListener != null
				&& !isLoadingMore) {
			isLoadingMore = true;
			doMore();
		}
		if (onScrollListener != null)
			onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);

	}

	private void doMore() {
		onMoreListener.onLoadMore();
	}

	protected void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	/**
	 * The padding restore is posted, so it runs later on the view's UI thread queue.
	 */
	protected void loadMoreFinish() {
		isLoadingMore = false;
		isBottom = false;
		absListView.post(new Runnable() {
			@Override
			public void run() {
				absListView.setPadding(paddingLeft, paddingTop, paddingRight,
						paddingBottom);
			}
		});
	}

	protected void loadMoreFailed() {
		// Posted to the UI thread. It scrolls up by the footer's height to move the spinner out of
		// sight, then clears the loading state.
		absListView.post(new Runnable() {
			@Override
			public void run() {
				if (!(absListView instanceof IPtrMeasuredView)) {
					absListView.scrollBy(0, -footer.getHeight());
				}
				loadMoreFinish();
			}
		});
	}

	protected void setAdapterEssue() {
		// A null or false tag means the footer is not attached. The tag is set before adding, so a
		// second call does nothing.
		if (footer.getTag() == null || !(Boolean) footer.getTag()) {
			footer.setTag(true);
			loadMoreView.addFooter(footer);
		}
	}

	protected boolean isDoMoreWhenBottom() {
		return doMoreWhenBottom;
	}

	/**
	 * Unlike setDoLoadMoreWithFinish, this method posts its footer changes to the view instead of
	 * applying them at once. Disabling also clears the loading state.
	 */
	protected void setDoLoadMore(boolean doMoreWhenBottom) {
		this.doMoreWhenBottom = doMoreWhenBottom;
		if (doMoreWhenBottom) {
			if (footer.getTag() == null || !(Boolean) footer.getTag()) {
				footer.setTag(true);
				absListView.post(new Runnable() {
					@Override
					public void run() {
						loadMoreView.addFooter(footer);
					}
				});

			}
		} else {
			if (footer.getTag() != null && (Boolean) footer.getTag()) {
				footer.setTag(false);
				absListView.post(new Runnable() {
					@Override
					public void run() {
						loadMoreView.removeFooter(footer);
					}
				});
			}
			loadMoreFinish();
		}
	}

	/**
	 * 初始化“加载完毕”view
	 * 
	 * @param context
	 */
	protected void setLoadMoreWithFinishView(Context context) {
		if (footerLoadMoreFinish == null) {
			footerLoadMoreFinish = LayoutInflater.from(context).inflate(
					R.layout.loadmore_foot_finish, null);
		}
	}

	/**
	 * setLoadMoreWithFinishView must be called first, because footerLoadMoreFinish is used here
	 * without a null check. Enabling shows the spinner footer and hides the finished footer.
	 * Disabling does the reverse and ends any load in progress.
	 */
	protected void setDoLoadMoreWithFinish(boolean doMoreWhenBottom) {
		this.doMoreWhenBottom = doMoreWhenBottom;
		if (doMoreWhenBottom) {
			if (footer.getTag() == null || !(Boolean) footer.getTag()) {
				footer.setTag(true);
				loadMoreView.addFooter(footer);
			}
			if (footerLoadMoreFinish.getTag() != null
					&& (Boolean) footerLoadMoreFinish.getTag()) {
				footerLoadMoreFinish.setTag(false);
				loadMoreView.removeFooter(footerLoadMoreFinish);
			}
		} else {
			if (footer.getTag() != null && (Boolean) footer.getTag()) {
				footer.setTag(false);
				loadMoreView.removeFooter(footer);
			}
			if (footerLoadMoreFinish.getTag() == null
					|| !(Boolean) footerLoadMoreFinish.getTag()) {
				footerLoadMoreFinish.setTag(true);
				loadMoreView.addFooter(footerLoadMoreFinish);
			}
			loadMoreFinish();
		}
	}

	public static interface OnLoadMoreListener {
		public void onLoadMore();
	}

}
