/*
 * Checks whether any location provider is on and sends the user to the screen where one can be
 * turned on.
 */
package com.torsalix.intelligentpatrol.utils;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

public class LocationUtils {

    /**
     * 定位服务是否打开 (GPS or network)
     */
    public static boolean isOpen(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either provider is enough, so network-only location counts as open.
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Opens the system's location settings, where the user turns location on.
     */
    public static void openGPS(Context context) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // NEW_TASK lets a context that is not an Activity start the screen. Nothing comes back, so
        // callers must check isOpen again when they resume.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
