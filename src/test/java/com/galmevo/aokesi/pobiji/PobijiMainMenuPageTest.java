/*
 * Tests for the blender's main menu, handle 1 opened from device list row 0. When a DIY mode is
 * already running, the menu opens its panel by itself. Leaving that panel with back stops this
 * automatic open on the next visit. The more menu's reboot and restore rows are checked through
 * their dialogs and toasts.
 */
package com.galmevo.aokesi.pobiji;

import android.app.Activity;
import android.view.View;

import com.galmevo.airplug.Pages;
import com.galmevo.aokesi.R;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.Pobiji;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PobijiMainMenuPageTest {

    @Test
    public void panelOpensByItselfForRunningDiyMode() {
        // The mode is started through CLib, and the 5 idle steps let that state reach the app
        // before the menu opens.
        CLib.ClHxCtrlWorkMode(1, Pobiji.HX_MODE_DIY2); // running when the user comes in
        Pages.idle(5);
        Activity menu = Pages.openDevice(0);
        // Grid item 8, the DIY entry, shows its working image, and the panel is started without
        // any tap.
        assertEquals(R.drawable.img_pobiji_menu_9_work, PobijiPanelPageTest.imageRes(PobijiPanelPageTest.item(menu, 8)));
        PobijiPanelPage panel = Pages.follow(menu, PobijiPanelPage.class);
        assertEquals("diy2-果蔬汁", PobijiPanelPageTest.text(panel, R.id.base_text_title));
        assertTrue(panel.findViewById(R.id.imgv_pobiji_start_work).isSelected());

        panel.findViewById(R.id.base_btn_back).performClick(); // leaving it turns auto-enter off
        Activity again = Pages.openDevice(0);
        // After back was pressed on that panel, opening the menu again starts nothing.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    /** More menu rows 1 and 2; row 0 (device info) and 3 (reset Wi-Fi) have their own page tests. */
    @Test
    public void moreMenuRebootRestore() {
        Activity menu = Pages.openDevice(0);
        View offline = menu.findViewById(R.id.base_offline_notice);
        // Reboot shows the offline notice straight away, and the notice is hidden again after 5
        // idle steps.
        Pages.moreMenu(menu, 1);
        assertEquals(menu.getString(R.string.slave_reboot_sure), PobijiPanelPageTest.dialogMsg());
        Pages.clickInDialog(R.id.alert_dialog_positive);
        assertEquals(menu.getString(R.string.sys_dev_reroot_ok), Pages.toast());
        assertEquals(View.VISIBLE, offline.getVisibility());
        Pages.idle(5);
        assertEquals(View.GONE, offline.getVisibility());

        // Confirming restore shows its toast and closes the menu page.
        Pages.moreMenu(menu, 2);
        Pages.clickInDialog(R.id.view_dialog_positive);
        assertEquals(menu.getString(R.string.sys_dev_restore_ok), Pages.toast());
        assertTrue(menu.isFinishing());
    }
}
