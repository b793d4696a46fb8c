/*
 * Formats a millisecond duration as clock text and gives the current wall-clock time.
 */
package com.garleria.base.aar.base.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    /**
     * 毫秒转为 "mm:ss"，满一小时为 "HH:mm:ss"
     */
    public static String getTimeForMill(long mill) {
        // Only whole seconds are kept: 3725000 ms gives 3725 s, which is at least 3600, so the
        // result is 01:02:05; 59999 ms gives 59 s, so the result is 00:59.
        long seconds = mill / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * 当前时间 "HH:mm"
     */
    public static String getCurrentTime() {
        // Formatted in the device's default time zone.
        return new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
    }
}
