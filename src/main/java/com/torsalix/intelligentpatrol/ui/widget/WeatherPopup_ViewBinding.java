/*
 * Binds WeatherPopup's five text views: ButterKnife.bind(this, popView) in WeatherPopup finds this
 * class by name, and the constructor looks each view up by id in the inflated popup layout.
 */
package com.torsalix.intelligentpatrol.ui.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsalix.intelligentpatrol.R;

public class WeatherPopup_ViewBinding implements Unbinder {
  private WeatherPopup target;

  @UiThread
  public WeatherPopup_ViewBinding(WeatherPopup target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException when the id is missing or the view is not a
    // TextView, so a layout mismatch shows up when the popup is constructed.
    target.tvTemperature = Utils.findRequiredViewAsType(source, R.id.tv_temperature, "field 'tvTemperature'", TextView.class);
    target.tvHumidity = Utils.findRequiredViewAsType(source, R.id.tv_humidity, "field 'tvHumidity'", TextView.class);
    target.tvPm = Utils.findRequiredViewAsType(source, R.id.tv_pm, "field 'tvPm'", TextView.class);
    target.tvRainfall = Utils.findRequiredViewAsType(source, R.id.tv_rainfall, "field 'tvRainfall'", TextView.class);
    target.tvUpdateTime = Utils.findRequiredViewAsType(source, R.id.tv_update_time, "field 'tvUpdateTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeatherPopup target = this.target;
    // unbind may run only once; a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTemperature = null;
    target.tvHumidity = null;
    target.tvPm = null;
    target.tvRainfall = null;
    target.tvUpdateTime = null;
  }
}
