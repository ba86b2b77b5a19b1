// Stand-in for the AMap map SDK (com.amap.api.maps.model.animation): a scale animation of a marker (the scale itself is not drawn).
package com.amap.api.maps.model.animation;

public class ScaleAnimation extends Animation {

    public ScaleAnimation(float fromX, float toX, float fromY, float toY) {
    }
}
