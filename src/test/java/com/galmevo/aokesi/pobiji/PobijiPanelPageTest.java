/*
 * Tests for the blender panel, together with the static helpers the other blender tests in this
 * package use. The helpers read the device state of handle 1, tap and read menu grid items and
 * page texts, and read the latest alert message. The tests confirm start and stop through dialogs
 * and follow the countdown on the panel. They also run a DIY mode to its end, where the finish
 * page closes every page above the menu.
 */
package com.galmevo.aokesi.pobiji;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.airplug.Pages;
import com.galmevo.aokesi.R;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.Pobiji;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PobijiPanelPageTest {

    static Pobiji pobiji() {
        // The Pobiji state is read afresh from handle 1 on each call, so asserts see the latest
        // names and idle state.
        return (Pobiji) CLib.DevLookup(1).com_udp_info.device_info;
    }

    /** Taps the image of grid item i of a menu page and opens the page it starts. */
    static <T extends Activity> T tapItem(Activity menu, int i, Class<T> cls) {
        item(menu, i).performClick();
        return Pages.follow(menu, cls);
    }

    static ImageView item(Activity menu, int i) {
        ViewGroup grid = (ViewGroup) menu.findViewById(R.id.gpv_action_item);
        return (ImageView) grid.getChildAt(i).findViewById(R.id.imgv_item);
    }

    static int imageRes(ImageView img) {
        // The drawable remembers the resource id it was created from, so the result can be
        // compared directly with R.drawable ids.
        return shadowOf(img.getDrawable()).getCreatedFromResId();
    }

    static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    static String dialogMsg() {
        return ((TextView) Pages.lastDialog().findViewById(R.id.alert_dialog_msg)).getText().toString();
    }

    private static String time(Activity panel) {
        // The six one-digit views are joined into "hh:mm:ss".
        return text(panel, R.id.sqtv_panel_hour_h) + text(panel, R.id.sqtv_panel_hour_l) + ":"
                + text(panel, R.id.sqtv_panel_minute_h) + text(panel, R.id.sqtv_panel_minute_l) + ":"
                + text(panel, R.id.sqtv_panel_second_h) + text(panel, R.id.sqtv_panel_second_l);
    }

    @Test
    public void startWorkThenStop() {
        Activity menu = Pages.openDevice(0);
        assertEquals("破壁机", text(menu, R.id.base_text_title));
        PobijiPanelPage panel = tapItem(menu, 0, PobijiPanelPage.class);
        assertEquals("果汁", text(panel, R.id.base_text_title));
        View start = panel.findViewById(R.id.imgv_pobiji_start_work);
        assertFalse(start.isSelected());

        // Start asks first with pobiji_start_remind, and the button becomes selected only after OK
        // is pressed.
        start.performClick();
        assertEquals(panel.getString(R.string.pobiji_start_remind), dialogMsg());
        Pages.clickInDialog(R.id.alert_dialog_positive);
        assertTrue(start.isSelected());
        Pages.idle(10); // 3 s preparing, then one second a tick
        // After 10 idle steps the panel shows 00:00:09, a temperature of 25° and level 9 on the
        // level image.
        assertEquals("00:00:09", time(panel));
        assertEquals("25°", text(panel, R.id.txtv_progress_top));
        assertEquals(9, ((ImageView) panel.findViewById(R.id.imgv_pobiji_level)).getDrawable().getLevel());
        // The menu below the panel already shows item 0 with its working image.
        assertEquals(R.drawable.img_pobiji_menu_1_work, imageRes(item(menu, 0)));

        start.performClick();
        assertEquals(panel.getString(R.string.pobiji_stop_remin), dialogMsg());
        Pages.clickInDialog(R.id.alert_dialog_positive);
        // Confirming stop closes the panel at once. After 3 idle steps the device is idle and item
        // 0 shows its plain image again.
        assertTrue(panel.isFinishing());
        Pages.idle(3);
        assertTrue(pobiji().isIdel());
        assertEquals(R.drawable.img_pobiji_menu_1, imageRes(item(menu, 0)));
    }

    @Test
    public void diyModeRunsToEndThenMakeFinishPage() {
        Activity menu = Pages.openDevice(0);
        PobijiDiyMenuPage diy = tapItem(menu, 8, PobijiDiyMenuPage.class);
        PobijiPanelPage panel = tapItem(diy, 0, PobijiPanelPage.class);
        assertEquals("diy1-豆浆", text(panel, R.id.base_text_title));
        panel.findViewById(R.id.imgv_pobiji_start_work).performClick();
        Pages.clickInDialog(R.id.alert_dialog_positive);
        Pages.idle(100);
        // After 100 idle steps the DIY item shows its working image.
        assertEquals(R.drawable.img_pobiji_menu_diy_action_work, imageRes(item(diy, 0)));

        Pages.idle(100); // DIY modes finish after 180 s
        assertTrue(Pages.lastDialog().isShowing());
        assertEquals("制作完成", dialogMsg());
        // Over the 200 idle steps the panel stops at 00:03:00, which is 180 seconds, and shows the
        // 制作完成 dialog.
        assertEquals("00:03:00", time(panel));
        Pages.clickInDialog(R.id.alert_dialog_ok);
        PobijiMakeFinishPage finish = Pages.follow(panel, PobijiMakeFinishPage.class);
        // The finish page's button closes the finish page, the panel and the DIY menu together.
        finish.findViewById(R.id.imgv_pobiji_make_finish_btn).performClick();
        assertTrue(finish.isFinishing());
        assertTrue(panel.isFinishing());
        assertTrue(diy.isFinishing());
        assertTrue(pobiji().isIdel()); // Pobiji.finishWork, before the stop sent by OK ends the run
    }
}
