/*
 * Formats ms times as a date, a time or both, in 24-hour form.
 */
package com.torsalix.intelligentpatrol.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats a time in ms in the device's time zone.
 */
public class TimeUtils {

    public static String getDateTimeString(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    public static String getDateString(long time) {
        return format("yyyy-MM-dd", time);
    }

    public static String getTimeString(long time) {
        return format("HH:mm", time);
    }

    private static String format(String pattern, long time) {
        // A new SimpleDateFormat is made per call, since one instance is not for sharing across
        // threads. HH gives 24-hour time, so 3:05 in the afternoon prints as 15:05.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }
}
