/*
 * Shows a popup beside an anchor view with four switches that turn map layers on and off. These
 * layers are the area boundary, the active area, the preset route and the action track. One shared
 * change listener maps each switch's id to a pair of show/dismiss callbacks on the registered
 * listener. Only the active-area switch is kept as a field, so it can be locked while its layer
 * loads.
 */
package com.torsalix.intelligentpatrol.ui.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.Switch;

import com.torsalix.intelligentpatrol.R;
import com.torsalix.intelligentpatrol.utils.DisplayUtil;

/**
 * 图层开关: 区域边界、活动区域、预设路线、行动轨迹. 活动区域、预设路线和行动轨迹默认打开
 */
public class LayerPopup {

    private Context mContext;
    private PopupWindow popupWindow;
    private View parent;
    /**
     * The only switch kept as a field, because setActiveAreaEnable needs it later; the other three
     * are found once in init.
     */
    private Switch switchActiveArea;
    private OnLayerChangedListener onLayerChangedListener;

    public LayerPopup(Context context, View view) {
        mContext = context;
        parent = view;
        init();
    }

    private void init() {
        View popView = LayoutInflater.from(mContext).inflate(R.layout.popup_layer, null);
        switchActiveArea = (Switch) popView.findViewById(R.id.switch_active_area);

        // The popup sizes itself to its content and is built once; show only positions it.
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus a background drawable lets a tap outside or the back key close it.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);

        // A single listener serves all four switches and uses the view id to pick the layer and
        // the checked state to pick show or dismiss.
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Toggles made before a listener is registered are dropped and not replayed, so
                // the map may not match the switches if the listener is set late.
                if (onLayerChangedListener == null) {
                    return;
                }
                // Unlike InspectionPopup, this reacts to any checked change, including ones made
                // in code, not only to user taps.
                switch (compoundButton.getId()) {
                    case R.id.switch_area_bound:
                        if (checked) onLayerChangedListener.showAreaBound();
                        else onLayerChangedListener.dismissAreaBound();
                        break;
                    case R.id.switch_active_area:
                        if (checked) onLayerChangedListener.showActiveArea();
                        else onLayerChangedListener.dismissActiveArea();
                        break;
                    case R.id.switch_preset_route:
                        if (checked) onLayerChangedListener.showPresetRoute();
                        else onLayerChangedListener.dismissPresetRoute();
                        break;
                    case R.id.switch_action_track:
                        if (checked) onLayerChangedListener.showActionTrack();
                        else onLayerChangedListener.dismissActionTrack();
                        break;
                    default:
                        break;
                }
            }
        };
        ((Switch) popView.findViewById(R.id.switch_area_bound)).setOnCheckedChangeListener(listener);
        // All four switches must get the listener; one left out would change on screen without
        // affecting the map.
        switchActiveArea.setOnCheckedChangeListener(listener);
        ((Switch) popView.findViewById(R.id.switch_preset_route)).setOnCheckedChangeListener(listener);
        ((Switch) popView.findViewById(R.id.switch_action_track)).setOnCheckedChangeListener(listener);
    }

    /**
     * Replaces any earlier listener; null turns all callbacks off.
     */
    public void setOnLayerChangedListener(OnLayerChangedListener listener) {
        onLayerChangedListener = listener;
    }

    /**
     * 活动区域加载中时锁定其开关
     */
    public void setActiveAreaEnable(boolean enable) {
        // Disabling only blocks the user; the switch keeps its checked state and the listener
        // stays attached.
        switchActiveArea.setEnabled(enable);
    }

    /**
     * Anchored 10dp to the right of the parent view with top edges aligned, in screen coordinates.
     */
    public void show() {
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0] + parent.getWidth()
                + DisplayUtil.dip2px(mContext, 10), location[1]);
    }

    /**
     * Each layer has a show and a dismiss method, and exactly one of them is called per switch
     * change.
     */
    public interface OnLayerChangedListener {
        void showAreaBound();

        void dismissAreaBound();

        void showActiveArea();

        void dismissActiveArea();

        void showPresetRoute();

        void dismissPresetRoute();

        void showActionTrack();

        void dismissActionTrack();
    }
}
