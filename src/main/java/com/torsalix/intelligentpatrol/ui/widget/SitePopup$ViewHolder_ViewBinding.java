/*
 * Binds the check box of a SitePopup site row: ButterKnife.bind on a SitePopup.ViewHolder finds
 * this class by name, and the constructor looks the view up in the inflated row.
 */
package com.torsalix.intelligentpatrol.ui.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsalix.intelligentpatrol.R;

public class SitePopup$ViewHolder_ViewBinding implements Unbinder {
  private SitePopup.ViewHolder target;

  @UiThread
  public SitePopup$ViewHolder_ViewBinding(SitePopup.ViewHolder target, View source) {
    this.target = target;

    target.checkBox = Utils.findRequiredViewAsType(source, R.id.check_box, "field 'checkBox'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SitePopup.ViewHolder target = this.target;
    // A second unbind fails here rather than silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkBox = null;
  }
}
