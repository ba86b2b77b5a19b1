// Stand-in for the AMap location SDK (com.amap.api.location): a fix from Android's LocationManager; such fixes carry no error.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    public AMapLocation(Location location) {
        super(location);
    }

    public int getErrorCode() {
        // Always 0. AMap's AMapLocation gives nonzero codes on failure.
        return 0;
    }

    public String getErrorInfo() {
        return "success";
    }
}
