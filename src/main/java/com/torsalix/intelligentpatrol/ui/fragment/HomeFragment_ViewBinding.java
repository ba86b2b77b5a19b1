/*
 * Wires the home screen's six panels to the fragment. Every panel forwards its clicks to the
 * single onViewClicked method. Only the layer and person panels are also stored in fragment
 * fields. Each panel view is kept in a private field as well, so unbind can detach its listener,
 * clear the fragment's fields and drop the views.
 */
package com.torsalix.intelligentpatrol.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsalix.intelligentpatrol.R;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  /**
   * These views are kept only so unbind can remove their click listeners; the fragment never reads
   * them.
   */
  private View viewLlLayer;
  private View viewLlPerson;
  private View viewLlInspection;
  private View viewLlLocation;
  private View viewLlSite;
  private View viewLlWeather;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // The description string is used only in the error message if the id is not found in the
    // layout.
    view = Utils.findRequiredView(source, R.id.ll_layer, "field 'llLayer' and method 'onViewClicked'");
    // castView checks the view found above is a LinearLayout before it goes into the fragment
    // field, so one lookup serves both the field and the click binding.
    target.llLayer = Utils.castView(view, R.id.ll_layer, "field 'llLayer'", LinearLayout.class);
    viewLlLayer = view;
    // ButterKnife's debouncing listener drops a repeat click that arrives before the previous one
    // is handled, across all such listeners; onViewClicked receives the clicked view, so it must
    // tell panels apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_person, "field 'llPerson' and method 'onViewClicked'");
    target.llPerson = Utils.castView(view, R.id.ll_person, "field 'llPerson'", LinearLayout.class);
    viewLlPerson = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This panel and the ones after it are bound for clicks only and have no fragment field to
    // clear.
    view = Utils.findRequiredView(source, R.id.ll_inspection, "method 'onViewClicked'");
    viewLlInspection = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_location, "method 'onViewClicked'");
    viewLlLocation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_site, "method 'onViewClicked'");
    viewLlSite = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_weather, "method 'onViewClicked'");
    viewLlWeather = view;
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
    HomeFragment target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the two panels that have fields are nulled here; the other four are dropped through the
    // listener loop below.
    target.llLayer = null;
    target.llPerson = null;

    // Click listeners are removed too, so the views no longer call into the target.
    viewLlLayer.setOnClickListener(null);
    viewLlLayer = null;
    viewLlPerson.setOnClickListener(null);
    viewLlPerson = null;
    viewLlInspection.setOnClickListener(null);
    viewLlInspection = null;
    viewLlLocation.setOnClickListener(null);
    viewLlLocation = null;
    viewLlSite.setOnClickListener(null);
    viewLlSite = null;
    viewLlWeather.setOnClickListener(null);
    viewLlWeather = null;
  }
}
