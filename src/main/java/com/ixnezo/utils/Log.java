/*
 * Thin wrapper that sends debug messages to android.util.Log under the tag "Activity".
 */
package com.ixnezo.utils;

/**
 * Debug log by area: Log.Activity.d(msg).
 */
public class Log {

    public static class Activity {
        public static void d(String msg) {
            android.util.Log.d("Activity", msg);
        }
    }
}
