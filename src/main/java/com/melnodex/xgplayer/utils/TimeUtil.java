/*
 * Formats timestamps with a shared pattern chosen once by init, durations as clock text, and day
 * offsets as dates.
 */
package com.melnodex.xgplayer.utils;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    /**
     * The 24-hour pattern applies until init is called.
     */
    private static String timePattern = "yyyy-MM-dd HH:mm";

    /** Follows the device's 12/24-hour setting for the times shown in lists. */
    public static void init(Context context) {
        timePattern = DateFormat.is24HourFormat(context) ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd hh:mm a";
    }

    public static String getTime(long time) {
        // A new SimpleDateFormat is created on each call, so no formatter instance is shared
        // between threads.
        return new SimpleDateFormat(timePattern, Locale.getDefault()).format(new Date(time));
    }

    /** Seconds as H:MM:SS, or MM:SS under an hour. */
    public static String sToHMS(int seconds) {
        // For example, 3725 gives "1:02:05" and 125 gives "02:05".
        int h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }

    /** The date (yyyy-MM-dd) of position 0 yesterday, 1 today, 2 tomorrow. */
    public static String getDateByPosition(int position) {
        Calendar calendar = Calendar.getInstance();
        // Adding position - 1 days lets Calendar roll over the ends of months and years.
        calendar.add(Calendar.DAY_OF_MONTH, position - 1);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }
}
