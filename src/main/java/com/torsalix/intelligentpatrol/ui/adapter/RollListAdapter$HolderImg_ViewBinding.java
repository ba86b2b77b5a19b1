/*
 * Binds the image tile holder for ButterKnife. It looks up the preview image and the check overlay
 * frame in the tile, and unbind() clears both.
 */
package com.torsalix.intelligentpatrol.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsalix.intelligentpatrol.R;

public class RollListAdapter$HolderImg_ViewBinding implements Unbinder {
  private RollListAdapter.HolderImg target;

  @UiThread
  public RollListAdapter$HolderImg_ViewBinding(RollListAdapter.HolderImg target, View source) {
    this.target = target;

    target.img_preview = Utils.findRequiredViewAsType(source, R.id.img_preview, "field 'img_preview'", ImageView.class);
    target.fl_check = Utils.findRequiredViewAsType(source, R.id.fl_check, "field 'fl_check'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RollListAdapter.HolderImg target = this.target;
    // Throws if bindings were already cleared, so unbind() can succeed only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_preview = null;
    target.fl_check = null;
  }
}
