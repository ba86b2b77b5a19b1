// Stand-in for the AMap map SDK (com.amap.api.maps): a camera move, either to a position or to a zoom level.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public final class CameraUpdate {

    private final CameraPosition mPosition; // null: only the zoom changes
    private final float mZoom;

    CameraUpdate(CameraPosition position, float zoom) {
        mPosition = position;
        mZoom = zoom;
    }

    CameraPosition apply(CameraPosition current) {
        return mPosition != null ? mPosition : new CameraPosition(current.target, mZoom, current.tilt, current.bearing);
    }
}
