/*
 * Binds the alarm-record row holder for ButterKnife. The constructor looks up four views by id in
 * the row and stores them in the holder's fields, and unbind() clears those fields again.
 */
package com.torsalix.intelligentpatrol.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsalix.intelligentpatrol.R;

public class AlarmRecordAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AlarmRecordAdapter.ViewHolder target;

  @UiThread
  public AlarmRecordAdapter$ViewHolder_ViewBinding(AlarmRecordAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception that names the field if the id is missing from
    // the row or the view has a different type.
    target.tvAlarmType = Utils.findRequiredViewAsType(source, R.id.tv_alarm_type, "field 'tvAlarmType'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvAlarmTime = Utils.findRequiredViewAsType(source, R.id.tv_alarm_time, "field 'tvAlarmTime'", TextView.class);
    target.ivIsAlarm = Utils.findRequiredViewAsType(source, R.id.iv_is_alarm, "field 'ivIsAlarm'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlarmRecordAdapter.ViewHolder target = this.target;
    // Unbinding works only once: target is nulled first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAlarmType = null;
    target.tvName = null;
    target.tvAlarmTime = null;
    target.ivIsAlarm = null;
  }
}
