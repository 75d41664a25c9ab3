package com.galmevo.aokesi.pobiji;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.galmevo.airplug.Pages;
import com.galmevo.aokesi.R;
import com.galmevo.eplug.EplugModInfoActivity;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.Pobiji;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PobijiMainMenuPageTest {

    /** Opens the main menu's more menu and taps row i (device info, reboot, restore, reset Wi-Fi). */
    static void moreMenu(Activity menu, int i) {
        menu.findViewById(R.id.view_more_menu_btn).performClick();
        ViewGroup list = (ViewGroup) Pages.lastDialog().findViewById(R.id.view_more_menu_list);
        assertEquals(4, list.getChildCount());
        list.getChildAt(i).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void panelOpensByItselfForRunningDiyMode() {
        CLib.ClHxCtrlWorkMode(1, Pobiji.HX_MODE_DIY2); // running when the user comes in
        Pages.idle(5);
        Activity menu = Pages.openDevice(0);
        assertEquals(R.drawable.img_pobiji_menu_9_work, PobijiPanelPageTest.imageRes(PobijiPanelPageTest.item(menu, 8)));
        PobijiPanelPage panel = Pages.follow(menu, PobijiPanelPage.class);
        assertEquals("diy2-果蔬汁", PobijiPanelPageTest.text(panel, R.id.base_text_title));
        assertTrue(panel.findViewById(R.id.imgv_pobiji_start_work).isSelected());

        panel.findViewById(R.id.base_btn_back).performClick(); // leaving it turns auto-enter off
        Activity again = Pages.openDevice(0);
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void moreMenuInfoRebootRestore() {
        Activity menu = Pages.openDevice(0);
        View offline = menu.findViewById(R.id.base_offline_notice);
        moreMenu(menu, 0);
        Intent info = shadowOf(menu).getNextStartedActivity();
        assertEquals(EplugModInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(1, info.getIntExtra("handle", 0));

        moreMenu(menu, 1);
        assertEquals(menu.getString(R.string.slave_reboot_sure), PobijiPanelPageTest.dialogMsg());
        Pages.clickInDialog(R.id.alert_dialog_positive);
        assertEquals(menu.getString(R.string.sys_dev_reroot_ok), Pages.toast());
        assertEquals(View.VISIBLE, offline.getVisibility());
        Pages.idle(5);
        assertEquals(View.GONE, offline.getVisibility());

        moreMenu(menu, 2);
        Pages.clickInDialog(R.id.view_dialog_positive);
        assertEquals(menu.getString(R.string.sys_dev_restore_ok), Pages.toast());
        assertTrue(menu.isFinishing());
    }
}
