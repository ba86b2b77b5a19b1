// Stand-in for the AMap location SDK (com.amap.api.location): the client's options; once or continuous location.
package com.amap.api.location;

public class AMapLocationClientOption {

    private boolean mOnceLocation;

    public enum AMapLocationMode {
        Hight_Accuracy
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        // GPS is the only source here
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean once) {
        mOnceLocation = once;
        return this;
    }

    boolean isOnceLocation() {
        return mOnceLocation;
    }
}
