/*
 * Sets the Robolectric Wi-Fi state and connection info before each opening of the Wi-Fi change
 * page. Every opening takes the whole path anew: device list row 0, its page, then more-menu row
 * 3. Dialogs are answered through Pages.clickInDialog, and outcomes are read from the latest toast
 * and from whether the page is finishing.
 */
package com.galmevo.airplug;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceWifiChangeActivityTest {

    /**
     * This is the application's WifiManager, so shadow settings made here are what the app's pages
     * see.
     */
    private final WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.WIFI_SERVICE);

    private void connect(String ssid, int mhz) {
        // A fresh info is made each time; with a null ssid no SSID is set on it. 2412 MHz is a 2.4
        // GHz frequency, and 5180 MHz a 5 GHz one.
        WifiInfo info = ShadowWifiInfo.newInstance();
        if (ssid != null) {
            shadowOf(info).setSSID(ssid);
        }
        shadowOf(info).setFrequency(mhz);
        shadowOf(wifi).setConnectionInfo(info);
    }

    /** The blender's main menu (device list row 0), its more menu, "reset Wi-Fi". */
    private static DeviceWifiChangeActivity openFromBlender() {
        Activity menu = Pages.openDevice(0);
        Pages.moreMenu(menu, 3);
        return Pages.follow(menu, DeviceWifiChangeActivity.class);
    }

    private static String text(Object view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void resetWifiFailsThenSucceeds() {
        connect(null, 2412);  // an unknown network: the page sends "NULL", which no device can join
        DeviceWifiChangeActivity page = openFromBlender();
        page.findViewById(R.id.btn_change).performClick();
        Pages.clickInDialog(R.id.view_dialog_positive);
        assertEquals(page.getString(R.string.common_changewifi_failed), Pages.toast());
        // A failed change keeps the page open for another attempt.
        assertFalse(page.isFinishing());

        connect("home", 2412);
        // A new page is opened so that it reads the changed connection info.
        page = openFromBlender();
        assertEquals("home", text(page.findViewById(R.id.txtv_ssid)));

        ((EditText) page.findViewById(R.id.edt_pwd)).setText("pw123456");
        page.findViewById(R.id.btn_change).performClick();
        // The confirm dialog repeats the SSID and ends its second tip with the typed password.
        assertEquals("home", text(Pages.lastDialog().findViewById(R.id.txt_nopwd_tip1)));
        assertTrue(text(Pages.lastDialog().findViewById(R.id.txt_tip2_title)).endsWith("pw123456"));
        Pages.clickInDialog(R.id.view_dialog_positive); // the device answers 1297
        assertTrue(page.isFinishing());
    }

    @Test
    public void wifiOffOr5GhzIsRefused() {
        shadowOf(wifi).setWifiState(WifiManager.WIFI_STATE_DISABLED);
        DeviceWifiChangeActivity page = openFromBlender();
        assertEquals(page.getString(R.string.check_wifi), Pages.toast());
        assertTrue(page.isFinishing());

        // Wi-Fi is enabled again, else the second opening would stop at the same check as the
        // first.
        shadowOf(wifi).setWifiState(WifiManager.WIFI_STATE_ENABLED);
        connect("home5g", 5180);
        page = openFromBlender();
        assertEquals(page.getString(R.string.remind_content3), Pages.toast());
        assertTrue(page.isFinishing());
    }
}
