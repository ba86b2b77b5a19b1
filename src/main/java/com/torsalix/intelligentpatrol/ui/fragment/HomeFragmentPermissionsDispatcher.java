/*
 * Gates HomeFragment.initMap behind fine and coarse location permission. initMapWithCheck runs
 * initMap at once when both are held, or otherwise requests them with code 1. The result must be
 * forwarded to onRequestPermissionsResult: a grant then runs initMap, and a denial calls
 * noLocationPermission.
 */
package com.torsalix.intelligentpatrol.ui.fragment;

import permissions.dispatcher.PermissionUtils;

final class HomeFragmentPermissionsDispatcher {
    private static final int REQUEST_INITMAP = 1;

    private static final String[] PERMISSION_INITMAP = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

    private HomeFragmentPermissionsDispatcher() {
    }

    static void initMapWithCheck(HomeFragment target) {
        if(PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_INITMAP)) {
            target.initMap();
        } else {
            target.requestPermissions(PERMISSION_INITMAP, REQUEST_INITMAP);
        }

    }

    static void onRequestPermissionsResult(HomeFragment target, int requestCode, int[] grantResults) {
        switch(requestCode) {
            case REQUEST_INITMAP:
                if(PermissionUtils.verifyPermissions(grantResults)) {
                    target.initMap();
                } else if(!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_INITMAP)) {
                    target.noLocationPermission();
                } else {
                    target.noLocationPermission();
                }
            default:
        }
    }
}
