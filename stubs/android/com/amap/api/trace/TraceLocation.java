// Stand-in for the AMap trace SDK (com.amap.api.trace): one point of a track to correct.
package com.amap.api.trace;

public class TraceLocation {

    private double mLatitude;
    private double mLongitude;

    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }
}
