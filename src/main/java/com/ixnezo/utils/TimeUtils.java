/*
 * Static helpers that turn minute counts, hours and weekdays into display text, and read the clock
 * in whole seconds.
 */
package com.ixnezo.utils;

import android.content.Context;

import com.galmevo.airplug.R;

import java.util.Calendar;

public class TimeUtils {

    /** 90 gives "1h30min", 60 "1h", 30 "30min". */
    public static String formatMinute(int minutes, Context ctx) {
        int h = minutes / 60;
        int m = minutes % 60;
        String s = "";
        if (h > 0) {
            s += h + ctx.getString(R.string.base_time_hour);
        }
        // The h == 0 case stops zero from giving an empty string, so 0 gives "0min"; a whole
        // number of hours drops the minute part.
        if (m > 0 || h == 0) {
            s += m + ctx.getString(R.string.base_time_min);
        }
        return s;
    }

    /** "HH:mm". */
    public static String formatTime(int hour, int min) {
        return String.format("%02d:%02d", hour, min);
    }

    /** Seconds since 1970 (UTC). */
    public static int getUtcTimer() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    /** Name of the weekday that is day days after today, from R.array.clib_week_days. */
    public static String getWeekDay(Context ctx, int day) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, day);
        String[] days = ctx.getResources().getStringArray(R.array.clib_week_days);
        // DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so the index is 0..6, and the array
        // must begin with Sunday and hold seven names.
        return days[c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY];
    }
}
