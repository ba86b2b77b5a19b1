package com.torsalix.intelligentpatrol.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

public class StatusBarUtil {

    /**
     * 沉浸式状态栏: makes the status bar translucent where the system can (Android 4.4 and later).
     *
     * @return true when the status bar became transparent
     */
    public static boolean setActivityStatusBarTransparency(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            return true;
        }
        return false;
    }
}
