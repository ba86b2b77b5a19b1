/*
 * Binds the upload screen. Four text views act both as fields and as click targets: the start
 * time, end time, search and check-all labels. An upload count label and a load-more list are
 * bound as plain fields. An upload button and an upload-list frame are bound only for clicks.
 * Every clickable view is kept privately so unbind can remove its listener after clearing the
 * fragment's fields.
 */
package com.torsalix.intelligentpatrol.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsalix.intelligentpatrol.R;
import com.torsalix.intelligentpatrol.ui.widget.listview.LoadMoreListView;

public class UploadFragment_ViewBinding implements Unbinder {
  private UploadFragment target;

  /**
   * Held only so unbind can detach the listeners; the fragment uses its own fields for the four
   * text views.
   */
  private View viewTvStartTime;
  private View viewTvEndTime;
  private View viewTvSearch;
  private View viewTvCheckAll;
  private View viewBtnUpload;
  private View viewFlUploadList;

  @UiThread
  public UploadFragment_ViewBinding(final UploadFragment target, View source) {
    this.target = target;

    View view;
    // The start and end time labels are clickable, so onViewClicked presumably opens a picker for
    // them; the same view is both stored and listened to.
    view = Utils.findRequiredView(source, R.id.tv_start_time, "field 'tvStartTime' and method 'onViewClicked'");
    target.tvStartTime = Utils.castView(view, R.id.tv_start_time, "field 'tvStartTime'", TextView.class);
    viewTvStartTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_end_time, "field 'tvEndTime' and method 'onViewClicked'");
    target.tvEndTime = Utils.castView(view, R.id.tv_end_time, "field 'tvEndTime'", TextView.class);
    viewTvEndTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_search, "field 'tvSearch' and method 'onViewClicked'");
    target.tvSearch = Utils.castView(view, R.id.tv_search, "field 'tvSearch'", TextView.class);
    viewTvSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_check_all, "field 'tvCheckAll' and method 'onViewClicked'");
    target.tvCheckAll = Utils.castView(view, R.id.tv_check_all, "field 'tvCheckAll'", TextView.class);
    viewTvCheckAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These two are bound for display only and get no listener, so they have no private view
    // field.
    target.tvUploadCount = Utils.findRequiredViewAsType(source, R.id.tv_upload_count, "field 'tvUploadCount'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", LoadMoreListView.class);
    // The button and the list frame are click-only targets; onViewClicked tells them apart by view
    // id like the others.
    view = Utils.findRequiredView(source, R.id.btn_upload, "method 'onViewClicked'");
    viewBtnUpload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The last required lookup; if any id above were missing, the constructor would already have
    // thrown and no listener after it would be set.
    view = Utils.findRequiredView(source, R.id.fl_upload_list, "method 'onViewClicked'");
    viewFlUploadList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UploadFragment target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled before the listeners are removed; both happen after target is cleared, so
    // the binding keeps nothing of the fragment.
    target.tvStartTime = null;
    target.tvEndTime = null;
    target.tvSearch = null;
    target.tvCheckAll = null;
    target.tvUploadCount = null;
    target.listView = null;

    // Click listeners are removed too, so the views no longer call into the target.
    viewTvStartTime.setOnClickListener(null);
    // All six stored views are detached and dropped; the two display-only views never had
    // listeners.
    viewTvStartTime = null;
    viewTvEndTime.setOnClickListener(null);
    viewTvEndTime = null;
    viewTvSearch.setOnClickListener(null);
    viewTvSearch = null;
    viewTvCheckAll.setOnClickListener(null);
    viewTvCheckAll = null;
    viewBtnUpload.setOnClickListener(null);
    viewBtnUpload = null;
    viewFlUploadList.setOnClickListener(null);
    viewFlUploadList = null;
  }
}
