/*
 * A list view implements this contract so AbsLoadMoreHelper can cast it, add and remove footer
 * views, and pass load-more listeners, extra scroll listeners and finished or failed signals
 * through it.
 */
package com.torsalix.intelligentpatrol.ui.widget.listview;

import android.view.View;
import android.widget.AbsListView;

public interface ILoadMore {
	void setOnLoadMoreListener(AbsLoadMoreHelper.OnLoadMoreListener onLoadMoreListener);

	void setExtraScrollListener(AbsListView.OnScrollListener listener);

	/**
	 * 新加载的items数量在不足指定条数时，可以存在“加载完毕”的提示
	 */
	void setLoadMoreWithFinishView();

	/**
	 * 当加载完毕，说明新加载的数据数量不足指定条数
	 * 
	 * @param doMoreWhenBottom
	 */
	void setDoLoadMoreWithFinish(boolean doMoreWhenBottom);

	void addFooter(View view);

	void loadMoreFinish();

	void loadMoreFailed();

	/**
	 * 手动开启、重置、关闭滑动加载
	 * 
	 * @param doMoreWhenBottom
	 */
	void setDoLoadMore(boolean doMoreWhenBottom);

	void removeFooter(View view);
}
