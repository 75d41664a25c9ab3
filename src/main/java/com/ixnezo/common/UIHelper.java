/*
 * Static helpers that open the shared device pages, passing the device handle as the "handle"
 * extra each page reads.
 */
package com.ixnezo.common;

import android.app.Activity;
import android.content.Intent;

import com.galmevo.airplug.DeviceWifiChangeActivity;
import com.galmevo.eplug.EplugModInfoActivity;
import com.ixnezo.clib.DevInfo;

/**
 * Opens the shared device pages.
 */
public class UIHelper {

    public static void showResetDevWifiPage(Activity activity, int handle) {
        Intent intent = new Intent(activity, DeviceWifiChangeActivity.class);
        intent.putExtra("handle", handle);
        activity.startActivity(intent);
    }

    /** The device's SN and name; isPhoneUser is not needed by that page. */
    public static void showDeviceInfoActivity(Activity activity, DevInfo dev, boolean isPhoneUser) {
        // No "class_name" extra is set, so after a save the info page only finishes.
        Intent intent = new Intent(activity, EplugModInfoActivity.class);
        intent.putExtra("handle", dev.handle);
        activity.startActivity(intent);
    }
}
