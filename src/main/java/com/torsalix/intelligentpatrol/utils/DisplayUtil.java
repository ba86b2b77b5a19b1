/*
 * Screen helpers for sizes in pixels.
 */
package com.torsalix.intelligentpatrol.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayUtil {

    /**
     * Metrics of the default display (widthPixels is the screen width).
     */
    public static DisplayMetrics getWindowDisplayMetrics(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 10dp at density 2.75 is 27.5,
        // and adding 0.5 gives 28. Negative values are truncated toward zero instead.
        return (int) (dpValue * scale + 0.5f);
    }
}
