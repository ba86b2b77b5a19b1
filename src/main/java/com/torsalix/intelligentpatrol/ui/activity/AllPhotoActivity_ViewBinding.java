package com.torsalix.intelligentpatrol.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsalix.intelligentpatrol.R;

public class AllPhotoActivity_ViewBinding implements Unbinder {
  private AllPhotoActivity target;

  private View viewTvOption;

  @UiThread
  public AllPhotoActivity_ViewBinding(AllPhotoActivity target) {
    // Without an explicit root, views are looked up from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AllPhotoActivity_ViewBinding(final AllPhotoActivity target, View source) {
    this.target = target;

    View view;
    target.gv_roll = Utils.findRequiredViewAsType(source, R.id.gv_roll, "field 'gv_roll'", GridView.class);
    view = Utils.findRequiredView(source, R.id.tv_option, "field 'tvOption' and method 'onViewClicked'");
    target.tvOption = Utils.castView(view, R.id.tv_option, "field 'tvOption'", TextView.class);
    viewTvOption = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AllPhotoActivity target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gv_roll = null;
    target.tvOption = null;

    // Click listeners are removed too, so the views no longer call into the target.
    viewTvOption.setOnClickListener(null);
    viewTvOption = null;
  }
}
