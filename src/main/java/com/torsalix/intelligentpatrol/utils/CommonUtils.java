/*
 * Checks whether the app's process is the foreground one by scanning the system's list of running
 * processes.
 */
package com.torsalix.intelligentpatrol.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class CommonUtils {

    /**
     * True when the app's process runs in the foreground.
     */
    public static boolean isAppOnForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // The list is null when no running processes are reported, and that reads as background.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // Only the process named exactly like the package, the default main process, can
                // match. Its importance must be exactly foreground, so an app that is visible but
                // covered counts as background.
                if (info.processName.equals(context.getPackageName())
                        && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }
}
