package com.torsalix.intelligentpatrol.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsalix.intelligentpatrol.R;
import com.torsalix.intelligentpatrol.ui.widget.GridViewForScrollView;

public class UploadActivity_ViewBinding implements Unbinder {
  private UploadActivity target;

  private View viewLlAlarmType;
  private View viewLlSwitch;
  private View viewBtnUpload;

  @UiThread
  public UploadActivity_ViewBinding(UploadActivity target) {
    // Without an explicit root, views are looked up from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UploadActivity_ViewBinding(final UploadActivity target, View source) {
    this.target = target;

    View view;
    target.gvImage = Utils.findRequiredViewAsType(source, R.id.gv_image, "field 'gvImage'", GridViewForScrollView.class);
    target.etMessage = Utils.findRequiredViewAsType(source, R.id.et_message, "field 'etMessage'", EditText.class);
    target.alarmSwitch = Utils.findRequiredViewAsType(source, R.id.alarm_switch, "field 'alarmSwitch'", Switch.class);
    view = Utils.findRequiredView(source, R.id.ll_alarm_type, "field 'llAlarmType' and method 'onViewClicked'");
    target.llAlarmType = Utils.castView(view, R.id.ll_alarm_type, "field 'llAlarmType'", LinearLayout.class);
    viewLlAlarmType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvAlarmType = Utils.findRequiredViewAsType(source, R.id.tv_alarm_type, "field 'tvAlarmType'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_switch, "method 'onViewClicked'");
    viewLlSwitch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_upload, "method 'onViewClicked'");
    viewBtnUpload = view;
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
    UploadActivity target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gvImage = null;
    target.etMessage = null;
    target.alarmSwitch = null;
    target.llAlarmType = null;
    target.tvAlarmType = null;

    // Click listeners are removed too, so the views no longer call into the target.
    viewLlAlarmType.setOnClickListener(null);
    viewLlAlarmType = null;
    viewLlSwitch.setOnClickListener(null);
    viewLlSwitch = null;
    viewBtnUpload.setOnClickListener(null);
    viewBtnUpload = null;
  }
}
