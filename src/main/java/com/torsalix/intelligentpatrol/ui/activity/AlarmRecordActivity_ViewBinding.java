package com.torsalix.intelligentpatrol.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsalix.intelligentpatrol.R;
import com.torsalix.intelligentpatrol.ui.widget.listview.LoadMoreListView;

public class AlarmRecordActivity_ViewBinding implements Unbinder {
  private AlarmRecordActivity target;

  @UiThread
  public AlarmRecordActivity_ViewBinding(AlarmRecordActivity target) {
    // Without an explicit root, views are looked up from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AlarmRecordActivity_ViewBinding(AlarmRecordActivity target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", LoadMoreListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlarmRecordActivity target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
  }
}
