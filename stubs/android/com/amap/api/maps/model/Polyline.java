// Stand-in for the AMap map SDK (com.amap.api.maps.model): a line on the map with its own copy of the points; remove() takes it off the map.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Polyline {

    private final List<Polyline> mPolylines; // the map's polylines
    private final int mColor;
    private List<LatLng> mPoints;
    private boolean mVisible = true;

    // made by AMap.addPolyline
    public Polyline(PolylineOptions options, List<Polyline> polylines) {
        mPolylines = polylines;
        mColor = options.mColor;
        mPoints = new ArrayList<>(options.getPoints());
    }

    public void remove() {
        mPolylines.remove(this);
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setPoints(List<LatLng> points) {
        mPoints = new ArrayList<>(points);
    }

    public List<LatLng> getPoints() {
        return mPoints;
    }

    public int getColor() {
        return mColor;
    }
}
