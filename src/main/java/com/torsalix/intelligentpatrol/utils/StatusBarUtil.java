/*
 * Makes an Activity's status bar translucent.
 */
package com.torsalix.intelligentpatrol.utils;

import android.app.Activity;
import android.view.WindowManager;

public class StatusBarUtil {

    /**
     * 沉浸式状态栏: makes the status bar translucent (possible from Android 4.4, the lowest version
     * the app supports).
     *
     * @return true when the status bar became transparent
     */
    public static boolean setActivityStatusBarTransparency(Activity activity) {
        // With FLAG_TRANSLUCENT_STATUS the content draws under the status bar, so layouts must
        // leave room for it, for example with fitsSystemWindows. The return value is always true.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        return true;
    }
}
