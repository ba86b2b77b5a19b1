/*
 * Shows current weather readings in a focusable popup placed to the right of an anchor view. The
 * constructor inflates the layout and binds its text views, setWeather fills them with units
 * added, and show and dismiss open and close the window.
 */
package com.torsalix.intelligentpatrol.ui.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torsalix.intelligentpatrol.R;
import com.torsalix.intelligentpatrol.http.model.receive.WeatherReceive;
import com.torsalix.intelligentpatrol.utils.DisplayUtil;
import com.torsalix.intelligentpatrol.utils.TimeUtils;

public class WeatherPopup {
    @BindView(R.id.tv_temperature)
    TextView tvTemperature;
    @BindView(R.id.tv_humidity)
    TextView tvHumidity;
    @BindView(R.id.tv_pm)
    TextView tvPm;
    @BindView(R.id.tv_rainfall)
    TextView tvRainfall;
    @BindView(R.id.tv_update_time)
    TextView tvUpdateTime;

    private Context mContext;
    private PopupWindow popupWindow;
    private View parent;


    public WeatherPopup(Context context, View view) {
        mContext = context;
        parent = view;
        init();
    }

    private void init() {
        View popView = LayoutInflater.from(mContext).inflate(R.layout.popup_weather, null);
        ButterKnife.bind(this, popView);

        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // The background drawable lets the focusable window close on an outside touch or back
        // press.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
    }

    public void setWeather(WeatherReceive weather) {
        // A null report is ignored, so the views keep whatever they showed before.
        if (weather != null) {
            // Units are appended to the raw values: the Celsius sign for temperature, percent for
            // humidity and millimetres for rainfall; PM is shown bare.
            tvTemperature.setText(weather.getTemperature() + "\u2103");
            tvHumidity.setText(weather.getHumidity() + "%");
            tvPm.setText(String.valueOf(weather.getPm()));
            tvRainfall.setText(weather.getRainfall() + "mm");
            // TimeUtils formats the update time, which is then inserted into the update_time
            // string resource.
            tvUpdateTime.setText(mContext.getString(R.string.update_time,
                    TimeUtils.getTimeString(weather.getUpdateTime())));
        }
    }

    public void show() {
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        // Same placement as SitePopup: at the anchor's top edge, offset right by its width plus a
        // 10 dp gap.
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0] + parent.getWidth()
                + DisplayUtil.dip2px(mContext, 10), location[1]);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

}
