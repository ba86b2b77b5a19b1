/*
 * Binds the profile screen. Eight views showing the user's avatar, name, title, phone and counters
 * are bound by type into fragment fields. Seven rows forward their clicks to onViewClicked. Three
 * of those rows (logout, offline map, about us) are also stored in fragment fields; the other four
 * exist here only as click targets. Every clickable view is kept privately so unbind can detach
 * its listener and clear all references in one pass.
 */
package com.torsalix.intelligentpatrol.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsalix.intelligentpatrol.R;
import com.torsalix.intelligentpatrol.ui.widget.CircleImageView;

public class MineFragment_ViewBinding implements Unbinder {
  private MineFragment target;

  /**
   * One field per clickable row, kept only so unbind can set its listener to null; none are read
   * anywhere else.
   */
  private View viewLlLogout;
  private View viewLlOfflineMap;
  private View viewLlAboutUs;
  private View viewLlPatrol;
  private View viewLlAlarm;
  private View viewLlUpdatePwd;
  private View viewLlFeedback;

  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    // The avatar must be the round-clipping CircleImageView; a plain ImageView under this id would
    // fail the type check when the view is bound.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", CircleImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.tvUploadCount = Utils.findRequiredViewAsType(source, R.id.tv_upload_count, "field 'tvUploadCount'", TextView.class);
    target.tvPatrolCount = Utils.findRequiredViewAsType(source, R.id.tv_patrol_count, "field 'tvPatrolCount'", TextView.class);
    target.tvAlarmCount = Utils.findRequiredViewAsType(source, R.id.tv_alarm_count, "field 'tvAlarmCount'", TextView.class);
    target.tvTotalTime = Utils.findRequiredViewAsType(source, R.id.tv_total_time, "field 'tvTotalTime'", TextView.class);
    // For rows that are both a field and a click target, one lookup is done and the same view is
    // reused for the cast and the listener.
    view = Utils.findRequiredView(source, R.id.ll_logout, "field 'llLogout' and method 'onViewClicked'");
    // castView fails with the field name in the message if the row is not a LinearLayout.
    target.llLogout = Utils.castView(view, R.id.ll_logout, "field 'llLogout'", LinearLayout.class);
    viewLlLogout = view;
    // All seven rows share the same handler. onViewClicked must switch on the clicked view's id to
    // know whether this was logout, offline map, about us, patrol, alarm, password or feedback.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_offline_map, "field 'llOfflineMap' and method 'onViewClicked'");
    target.llOfflineMap = Utils.castView(view, R.id.ll_offline_map, "field 'llOfflineMap'", LinearLayout.class);
    viewLlOfflineMap = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_about_us, "field 'llAboutUs' and method 'onViewClicked'");
    target.llAboutUs = Utils.castView(view, R.id.ll_about_us, "field 'llAboutUs'", LinearLayout.class);
    viewLlAboutUs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // From here on the rows are only click targets, so the fragment cannot reach these views
    // through its own fields.
    view = Utils.findRequiredView(source, R.id.ll_patrol, "method 'onViewClicked'");
    viewLlPatrol = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_alarm, "method 'onViewClicked'");
    viewLlAlarm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_update_pwd, "method 'onViewClicked'");
    viewLlUpdatePwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_feedback, "method 'onViewClicked'");
    viewLlFeedback = view;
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
    MineFragment target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The display fields are cleared first. After unbind, any fragment code that still touches
    // them, for example an update that arrives late, would find null.
    target.ivAvatar = null;
    target.tvName = null;
    target.tvTitle = null;
    target.tvPhone = null;
    target.tvUploadCount = null;
    target.tvPatrolCount = null;
    target.tvAlarmCount = null;
    target.tvTotalTime = null;
    // Only the three rows that were also cast into fields are cleared on the target; the patrol,
    // alarm, password and feedback rows never had fields.
    target.llLogout = null;
    target.llOfflineMap = null;
    target.llAboutUs = null;

    // Click listeners are removed too, so the views no longer call into the target.
    viewLlLogout.setOnClickListener(null);
    // Each stored view is detached and dropped in the same order it was bound; every one of the
    // seven is non-null here because the constructor either bound it or threw.
    viewLlLogout = null;
    viewLlOfflineMap.setOnClickListener(null);
    viewLlOfflineMap = null;
    viewLlAboutUs.setOnClickListener(null);
    viewLlAboutUs = null;
    viewLlPatrol.setOnClickListener(null);
    viewLlPatrol = null;
    viewLlAlarm.setOnClickListener(null);
    viewLlAlarm = null;
    viewLlUpdatePwd.setOnClickListener(null);
    viewLlUpdatePwd = null;
    viewLlFeedback.setOnClickListener(null);
    viewLlFeedback = null;
  }
}
