// Stand-in for the AMap map SDK (com.amap.api.maps.model): a marker on the map; remove() takes it off the map.
package com.amap.api.maps.model;

import com.amap.api.maps.model.animation.Animation;

import java.util.List;

public class Marker {

    private final List<Marker> mMarkers; // the map's markers
    private final LatLng mPosition;
    private final String mTitle;
    private Object mObject;
    private Animation mAnimation;
    private boolean mInfoWindowShown;

    // made by AMap.addMarker
    public Marker(MarkerOptions options, List<Marker> markers) {
        mMarkers = markers;
        mPosition = options.mPosition;
        mTitle = options.mTitle;
    }

    public void remove() {
        mMarkers.remove(this);
        mInfoWindowShown = false;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setObject(Object object) {
        mObject = object;
    }

    public Object getObject() {
        return mObject;
    }

    public void showInfoWindow() {
        mInfoWindowShown = true;
    }

    public void hideInfoWindow() {
        mInfoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return mInfoWindowShown;
    }

    // nothing is drawn, so a new icon changes nothing here
    public void setIcon(BitmapDescriptor icon) {
    }

    public void setAnimation(Animation animation) {
        mAnimation = animation;
    }

    // 已移除的标记不再播放动画
    public void startAnimation() {
        if (mAnimation != null && mMarkers.contains(this)) {
            mAnimation.play();
        }
    }
}
