/*
 * Robolectric tests for the Wi-Fi setup flow started from the device list. The first test shadows
 * a Wi-Fi connection named "home", taps add, types a password and starts setup. After two idle
 * steps it expects the module info page for handle 4, and a name saved there must appear in the
 * device list and on the blender menu. The second test switches Wi-Fi off first and expects a
 * toast and no next page. The shared Pages helpers open and follow pages, idle the app and read
 * toasts.
 */
package com.galmevo.airplug;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.TextView;

import com.galmevo.aokesi.pobiji.PobijiMainMenuPage;
import com.galmevo.eplug.EplugModInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: setting up the waiting blender (handle 4) over Wi-Fi from the device list. */
@RunWith(RobolectricTestRunner.class)
public class SmartConfigActivityTest {

    /**
     * Both tests read the application's WifiManager, one to install the shadowed connection and
     * one to switch Wi-Fi off, so each call returns the same service.
     */
    private static WifiManager wifi() {
        return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    }

    @Test
    public void setUpBlenderNameItAndFindItInList() {
        // The SSID is set on a shadow WifiInfo and installed as the connection info before the
        // list opens, so the config page already reads "home" when it starts.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("home");
        shadowOf(wifi()).setConnectionInfo(info);
        DevListActivity list = Pages.open(DevListActivity.class, new Intent());
        list.findViewById(R.id.start_btn_add).performClick();
        SmartConfigActivity config = Pages.follow(list, SmartConfigActivity.class);
        assertEquals("home", ((TextView) config.findViewById(R.id.start_txt_ssid)).getText().toString());
        ((EditText) config.findViewById(R.id.start_edt_pwd)).setText("secret88");
        config.findViewById(R.id.start_btn_start).performClick();
        // Setup needs these two idle steps before the module info page is started; following it
        // any earlier would find no started activity.
        Pages.idle(2);

        EplugModInfoActivity info4 = Pages.follow(config, EplugModInfoActivity.class);
        // The config page finishes itself when it hands over to the info page, so pressing back
        // does not return to it.
        assertTrue(config.isFinishing());
        assertEquals(4, info4.getIntent().getIntExtra("handle", 0));
        EditText name = (EditText) info4.findViewById(R.id.start_edt_name);
        // The info page offers "破壁机" as the default name for handle 4; the test replaces it before
        // saving.
        assertEquals("破壁机", name.getText().toString());
        name.setText("厨房破壁机");
        info4.findViewById(R.id.start_btn_save).performClick();
        PobijiMainMenuPage menu = Pages.follow(info4, PobijiMainMenuPage.class);
        assertEquals(4, menu.getIntent().getIntExtra("handle", 0));
        Pages.idle(1);

        // After one more idle step the list has four titles: the three devices the tests use
        // elsewhere plus the blender under its new name.
        List<String> titles = Pages.deviceTitles();
        assertTrue(titles.toString(), titles.contains("厨房破壁机"));
        assertEquals(4, titles.size());
    }

    @Test
    public void wifiOffIsRefused() {
        // Wi-Fi is switched off before the page opens, so pressing start gives only the check_wifi
        // toast.
        wifi().setWifiEnabled(false);
        SmartConfigActivity config = Pages.open(SmartConfigActivity.class, new Intent());
        config.findViewById(R.id.start_btn_start).performClick();
        assertEquals(config.getString(R.string.check_wifi), Pages.toast());
        // Idling for the full setup time shows that no page is started later either.
        Pages.idle(2);
        assertNull(shadowOf(config).getNextStartedActivity());
    }
}
