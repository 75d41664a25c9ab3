/*
 * Keeps one shared SystemInfo whose netState is refreshed from the connectivity service on every
 * getInstance call, so callers get a current value only right after that call.
 */
package com.ixnezo.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galmevo.airplug.CLibApplication;

/**
 * The phone's state; netState is the active network type, -1 without a network.
 */
public class SystemInfo {

    private static SystemInfo instance;

    public int netState = -1;

    /** Reads the network state anew on each call. */
    public static SystemInfo getInstance() {
        if (instance == null) {
            instance = new SystemInfo();
        }
        ConnectivityManager cm = (ConnectivityManager) CLibApplication.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that exists but is not connected also counts as none, giving -1.
        instance.netState = (info != null && info.isConnected()) ? info.getType() : -1;
        return instance;
    }
}
