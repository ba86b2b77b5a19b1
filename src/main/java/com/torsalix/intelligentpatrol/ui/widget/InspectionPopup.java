/*
 * Shows a small popup beside an anchor view with an on/off switch and a choice of patrol
 * durations. When the user taps the switch on, the end time is computed from the selected
 * duration. That time, or 0 when switched off, is passed to the listener. setChecked lets the
 * caller mirror the current state without triggering the listener.
 */
package com.torsalix.intelligentpatrol.ui.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.Switch;

import com.torsalix.intelligentpatrol.R;
import com.torsalix.intelligentpatrol.utils.DisplayUtil;

/**
 * 巡检开关: 选择时长后打开开始巡检, 关闭结束巡检
 */
public class InspectionPopup {
    /**
     * 可选的巡检时长(分钟), 与rg_duration中的选项一一对应
     */
    private static final int[] DURATIONS = {30, 60, 120, 240};

    /**
     * The popup, switch and radio group are created once in init and reused for every show.
     */
    private Context mContext;
    private PopupWindow popupWindow;
    private View parent;
    private Switch switchInspection;
    private RadioGroup rgDuration;
    private InspectionListener inspectionListener;

    public InspectionPopup(Context context, View view) {
        mContext = context;
        parent = view;
        init();
    }

    private void init() {
        View popView = LayoutInflater.from(mContext).inflate(R.layout.popup_inspection, null);
        switchInspection = (Switch) popView.findViewById(R.id.switch_inspection);
        rgDuration = (RadioGroup) popView.findViewById(R.id.rg_duration);

        // The popup sizes itself to its content.
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and having a background drawable lets the popup close on a tap outside
        // or on the back key.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);

        // 只有用户点击开关才通知, setChecked不通知
        switchInspection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the click the switch has already toggled, so isChecked is the new state.
                boolean opened = switchInspection.isChecked();
                long endTime = 0;
                if (opened) {
                    // The duration is chosen by the checked button's position among rg_duration's
                    // children, which must therefore match DURATIONS in order.
                    int index = rgDuration.indexOfChild(rgDuration.findViewById(rgDuration.getCheckedRadioButtonId()));
                    // 60 * 1000L makes the product long; choosing the second option gives now plus
                    // 60 × 60 × 1000 = 3,600,000 ms.
                    endTime = System.currentTimeMillis() + DURATIONS[index] * 60 * 1000L;
                }
                // With no listener set the tap still toggles the switch but nothing is told.
                if (inspectionListener != null) {
                    inspectionListener.onStateChanged(opened, endTime);
                }
            }
        });
    }

    public void setInspectionListener(InspectionListener listener) {
        inspectionListener = listener;
    }

    public void setChecked(boolean checked) {
        switchInspection.setChecked(checked);
    }

    /**
     * Placed 10dp to the right of the anchor's right edge with its top aligned to the anchor's
     * top, in screen coordinates.
     */
    public void show() {
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0] + parent.getWidth()
                + DisplayUtil.dip2px(mContext, 10), location[1]);
    }

    public interface InspectionListener {
        /**
         * @param opend   true开始巡检, false结束巡检
         * @param endTime 巡检结束时间(毫秒), 结束时为0
         */
        void onStateChanged(boolean opend, long endTime);
    }
}
