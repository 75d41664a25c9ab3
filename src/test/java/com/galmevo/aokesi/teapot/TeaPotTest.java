/*
 * Tests for the tea pot pages, handle 3 opened from device list row 2. openEdit taps a row of the
 * pot's scene list and follows the scene edit page. tapRow opens a value dialog, and type() fills
 * the latest edit dialog and confirms it. A save finishes the page only after an idle step. The
 * share button appears only when a share data request succeeds against a local ShareServer.
 * waitShareData waits in real time for that request to end.
 */
package com.galmevo.aokesi.teapot;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galmevo.airplug.Pages;
import com.galmevo.aokesi.R;
import com.galmevo.aokesi.TeapotQpDev;
import com.ixnezo.clib.QianpaTeaSenceItem;
import com.ixnezo.utils.wheel.WheelView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import share.ShareServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tea pot (handle 3, device list row 2): its scenes, scene edit, detail page and share. */
@RunWith(RobolectricTestRunner.class)
public class TeaPotTest {

    /** Job 15 and 16: list row 6 opens scene 7 (花茶) of handle 3; it is edited and saved. */
    @Test
    public void editBuiltInSceneAndSave() {
        TeaPotSceneEditActivity edit = openEdit(6);
        assertEquals("花茶", ((TextView) edit.findViewById(R.id.base_text_title)).getText().toString());
        // Item 7 on the 1..10 minute wheel is 1 + 7 = 8 minutes, which is what the saved
        // com_param.time holds.
        tapRow(edit, 3);                      // tea time: 1..10 minutes, now 5
        ((WheelView) Pages.lastDialog().findViewById(R.id.desp)).setCurrentItem(7);
        Pages.clickInDialog(R.id.view_dialog_positive);
        tapRow(edit, 6);                      // power: 100..900 W, now 200
        ((WheelView) Pages.lastDialog().findViewById(R.id.desp)).setCurrentItem(5);
        Pages.clickInDialog(R.id.view_dialog_positive);
        edit.findViewById(R.id.saveBtn).performClick();
        // Save does not close the page at once. The page finishes only after one idle step, when
        // the pot's replies have been handled.
        assertFalse(edit.isFinishing());
        Pages.idle(1);                        // 1297 then 4
        assertTrue(edit.isFinishing());
        QianpaTeaSenceItem saved = TeapotQpDev.getSceneById(7, false, 3);
        assertEquals(8, saved.com_param.time);
        assertEquals(6, saved.com_param.power);
    }

    @Test
    public void newDiySceneKeepsItsDescription() {
        TeaPotControlActivity control = (TeaPotControlActivity) Pages.openDevice(2);
        ((ViewGroup) control.findViewById(R.id.base_title_buttons)).getChildAt(0).performClick();
        TeaPotSceneEditActivity edit = Pages.follow(control, TeaPotSceneEditActivity.class);
        // A tea_scene_id of 0 opens the edit page for a new scene.
        assertEquals(0, edit.getIntent().getIntExtra("tea_scene_id", -1));
        tapRow(edit, 0);                      // name: an empty one is refused, the dialog stays
        type("");
        // An empty name gives slave_input_name, and the dialog stays showing, so the next type()
        // fills the same dialog.
        assertEquals(edit.getString(R.string.slave_input_name), Pages.toast());
        assertTrue(Pages.lastDialog().isShowing());
        type("我的茶");
        tapRow(edit, 2);                      // description
        type("慢煮十分钟");
        edit.findViewById(R.id.saveBtn).performClick();
        Pages.idle(1);
        assertTrue(edit.isFinishing());

        ListView list = (ListView) control.findViewById(R.id.teapot_scene_list);
        // The new scene is row 8 of 9. Opening it again shows its name as the title and keeps the
        // description typed earlier.
        assertEquals(9, list.getAdapter().getCount());
        shadowOf(list).performItemClick(8);
        TeaPotSceneEditActivity again = Pages.follow(control, TeaPotSceneEditActivity.class);
        assertEquals("我的茶", ((TextView) again.findViewById(R.id.base_text_title)).getText().toString());
        assertEquals("慢煮十分钟", ((TextView) row(again, 2).findViewById(R.id.txt_list_teascene_desp_detail))
                .getText().toString());
    }

    @Test
    public void detailPageShowsBuiltInSceneDetail() {
        TeaPotSceneEditActivity edit = openEdit(1);
        // Row 3 of scene 2 opens the detail page with that scene's long description.
        tapRow(edit, 3);                      // scene 2: name, method, alert, description
        TeapotSceneDeatilActivity detail = Pages.follow(edit, TeapotSceneDeatilActivity.class);
        assertEquals("放入茶材，小火慢煮，煮好后按设定的温度保温。",
                ((TextView) detail.findViewById(R.id.teapot_detail_text)).getText().toString());
    }

    @Test
    public void shareButtonOnlyWithShareData() throws Exception {
        TeaPotSceneEditActivity edit = openEdit(6);
        // Without a server the share request ends with no data, and no title button is added.
        waitShareData(edit);
        ViewGroup buttons = (ViewGroup) edit.findViewById(R.id.base_title_buttons);
        assertEquals(0, buttons.getChildCount());

        // With ShareServer listening on its port, the reopened page gets one share button. The
        // server is stopped in finally, so the port is free even when an assert fails.
        HttpServer server = ShareServer.start(ShareServer.PORT);
        try {
            edit = openEdit(6);
            waitShareData(edit);
            buttons = (ViewGroup) edit.findViewById(R.id.base_title_buttons);
            assertEquals(1, buttons.getChildCount());
            buttons.getChildAt(0).performClick();
        } finally {
            server.stop(0);
        }
        // The chooser was already recorded when the button was clicked, so it can be read after
        // the server stops. It wraps an ACTION_SEND whose text holds the share link for scene 7.
        Intent chooser = shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT),
                send.getStringExtra(Intent.EXTRA_TEXT).contains("http://localhost:8765/share?scense=7&"));
    }

    /** The device list's tea pot page, with scene list row {@code row} tapped. */
    private static TeaPotSceneEditActivity openEdit(int row) {
        Activity control = Pages.openDevice(2);
        // performItemClick runs the list's item click listener just as a tap on that row would.
        shadowOf((ListView) control.findViewById(R.id.teapot_scene_list)).performItemClick(row);
        return Pages.follow(control, TeaPotSceneEditActivity.class);
    }

    private static View row(Activity edit, int i) {
        ListView lv = (ListView) edit.findViewById(R.id.lv);
        // The row is built straight from the adapter with no view to reuse, so it does not depend
        // on which rows are laid out.
        return lv.getAdapter().getView(i, null, lv);
    }

    private static void tapRow(Activity edit, int i) {
        row(edit, i).findViewById(R.id.rel_list_teascene).performClick();
        // Idling lets the dialog or page that the row starts show up before the test reads it.
        ShadowLooper.idleMainLooper();
    }

    /** Types the text into the latest edit dialog and taps OK. */
    private static void type(String text) {
        ((EditText) Pages.lastDialog().findViewById(R.id.view_dialog_edit)).setText(text);
        Pages.clickInDialog(R.id.view_dialog_positive);
    }

    /** Waits (real time: the request runs on its own thread) until the share data request ends. */
    private static void waitShareData(Activity edit) throws InterruptedException {
        View busy = edit.findViewById(R.id.base_download_progress);
        // Polls at most 500 times 10 ms, about 5 s. Each round idles the main looper, so the
        // result posted from the request thread is applied and the busy view is hidden.
        for (int i = 0; i < 500 && busy.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.GONE, busy.getVisibility());
    }
}
