/*
 * Binds the patrol-record row holder for ButterKnife. The constructor finds the duration and date
 * text views in the row, and unbind() clears both fields.
 */
package com.torsalix.intelligentpatrol.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsalix.intelligentpatrol.R;

public class PatrolRecordAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PatrolRecordAdapter.ViewHolder target;

  @UiThread
  public PatrolRecordAdapter$ViewHolder_ViewBinding(PatrolRecordAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvPatrolDuration = Utils.findRequiredViewAsType(source, R.id.tv_patrol_duration, "field 'tvPatrolDuration'", TextView.class);
    target.tvPatrolDate = Utils.findRequiredViewAsType(source, R.id.tv_patrol_date, "field 'tvPatrolDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PatrolRecordAdapter.ViewHolder target = this.target;
    // A second unbind() throws, because the first one nulls target before clearing the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPatrolDuration = null;
    target.tvPatrolDate = null;
  }
}
