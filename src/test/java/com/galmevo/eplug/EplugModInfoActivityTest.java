/*
 * Opens the first listed device, which must land on the blender main menu, takes entry 0 of its
 * more menu and follows it to the device info page. There a blank name must be refused, and a real
 * name must close the page and become the device's title in the list.
 */
package com.galmevo.eplug;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.galmevo.airplug.Pages;
import com.galmevo.airplug.R;
import com.galmevo.aokesi.pobiji.PobijiMainMenuPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: the device info page, opened from the blender main menu's more menu. */
@RunWith(RobolectricTestRunner.class)
public class EplugModInfoActivityTest {

    @Test
    public void infoPageRenamesDeviceAndRefusesEmptyName() {
        Activity menu = Pages.openDevice(0);
        assertTrue(menu instanceof PobijiMainMenuPage);
        Pages.moreMenu(menu, 0);
        EplugModInfoActivity info = Pages.follow(menu, EplugModInfoActivity.class);
        // The serial number is expected in groups of four digits.
        assertEquals("1000 8101 0001", ((TextView) info.findViewById(R.id.start_txt_sn)).getText().toString());

        EditText name = (EditText) info.findViewById(R.id.start_edt_name);
        // A name of spaces only counts as empty: saving shows the input-name toast, and the page
        // stays open.
        name.setText("  ");
        info.findViewById(R.id.start_btn_save).performClick();
        assertEquals(info.getString(R.string.slave_input_name), Pages.toast());
        assertFalse(info.isFinishing());

        name.setText("我的破壁机");
        info.findViewById(R.id.start_btn_save).performClick();
        assertTrue(info.isFinishing());
        // Saving only finishes the page; it starts no other activity.
        assertNull(shadowOf(info).getNextStartedActivity());
        // CLib answers a command with events posted on the main looper, so the list is read only
        // after idling.
        Pages.idle(1);

        assertEquals("我的破壁机", Pages.deviceTitles().get(0));
    }
}
