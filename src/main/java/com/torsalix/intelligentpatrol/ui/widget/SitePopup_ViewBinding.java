/*
 * Binds SitePopup's listView from the given source view and clears it again on unbind.
 * findRequiredViewAsType throws when the view is missing or has another type.
 */
package com.torsalix.intelligentpatrol.ui.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsalix.intelligentpatrol.R;

public class SitePopup_ViewBinding implements Unbinder {
  private SitePopup target;

  @UiThread
  public SitePopup_ViewBinding(SitePopup target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SitePopup target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the field stops the popup from keeping a view of a layout that is gone.
    target.listView = null;
  }
}
