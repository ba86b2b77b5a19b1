// Stand-in for the AMap map SDK (com.amap.api.maps.model): a marker icon; nothing is drawn, so it carries no image.
package com.amap.api.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
