// Stand-in for the AMap map SDK (com.amap.api.maps.model): builds a marker; only position and title are kept, as nothing is drawn.
package com.amap.api.maps.model;

public class MarkerOptions {

    LatLng mPosition;
    String mTitle;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions title(String title) {
        mTitle = title;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        return this;
    }

    public MarkerOptions rotateAngle(float angle) {
        return this;
    }

    public MarkerOptions setFlat(boolean flat) {
        return this;
    }
}
