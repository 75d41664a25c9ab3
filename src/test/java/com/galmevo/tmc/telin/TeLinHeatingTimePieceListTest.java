/*
 * Exercises the heater's time piece list against CLib's heater. edit takes one row through the
 * edit page by hand: it drives the list's lifecycle around that page and passes the page's result
 * back. heater reads what the device itself holds. Together they show three things: edits stay on
 * the page until it is left, a report from the heater updates the rows, and leaving sends only
 * when a piece changed.
 */
package com.galmevo.tmc.telin;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.galmevo.airplug.Pages;
import com.galmevo.airplug.R;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.LedeLampInfo;
import com.ixnezo.clib.TeLinHeating;
import com.ixnezo.clib.TelinTimerItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 18: the heater's (handle 5) time pieces. */
@RunWith(RobolectricTestRunner.class)
public class TeLinHeatingTimePieceListTest {

    /**
     * CLib gives the n-th device in its settings handle n, so this is the heater's handle.
     */
    private static final int HEATER = 5;

    /** The list is paused and stopped while each edit page shows; the lamp reports in between. */
    @Test
    public void editTwoPiecesThenLeave_heaterHoldsBoth() {
        ActivityController<TeLinHeatingTimePieceList> page = open();
        TeLinHeatingTimePieceList list = page.get();
        edit(page, 0, 27, 6, 30);
        // A data event for handle 7 arrives between the two edits. The heater must still end with
        // both pieces, so the first edit, not yet sent, has to survive it.
        CLib.ClLEDECtrState(7, new LedeLampInfo()); // another device reports
        Pages.idle(1);
        edit(page, 1, 23, 10, 15);
        Pages.idle(0);
        // Row 1 already shows the edit as "hh:mm" and "°C" before anything is sent.
        View row = ((ListView) list.findViewById(R.id.listview)).getChildAt(1);
        assertEquals("10:15", ((TextView) row.findViewById(R.id.desp)).getText().toString());
        assertEquals("23°C", ((TextView) row.findViewById(R.id.right)).getText().toString());
        // The on-screen back sends the pieces; they are read from the device only after idling.
        list.findViewById(R.id.base_btn_back).performClick();
        Pages.idle(1);

        // Each heater() call is a fresh copy of the device's stored state, so these values are
        // what CLib accepted, not what the page still holds.
        TelinTimerItem[] time = heater().time;
        assertEquals(23, time[1].temp);
        assertEquals(10, time[1].hour);
        assertEquals(15, time[1].min);
        assertEquals(27, time[0].temp);
        assertEquals(6, time[0].hour);
    }

    /** The heater reports pieces set elsewhere while the list shows: the rows show them. */
    @Test
    public void heaterReport_listShowsIt() {
        TeLinHeatingTimePieceList list = open().get();
        Pages.idle(0);
        // This is a copy: changing it alone leaves the device untouched.
        TelinTimerItem[] time = heater().time;
        // Only temp and hour change, so the row keeps the heater's own minute.
        time[0].temp = 25;
        time[0].hour = 7;
        // The changed copy reaches the heater only through a command CLib accepts; the open list
        // must then show it after idling.
        heater().settingTimer(HEATER, time);
        Pages.idle(1);
        View row = ((ListView) list.findViewById(R.id.listview)).getChildAt(0);
        assertEquals("07:30", ((TextView) row.findViewById(R.id.desp)).getText().toString());
        assertEquals("25°C", ((TextView) row.findViewById(R.id.right)).getText().toString());
    }

    /** With the heater offline a send fails with an error toast: only a change is sent, by either back. */
    @Test
    public void leavingSendsOnlyAChange() {
        // A reboot keeps the heater offline for 5000 ms, during which every command returns -2.
        // idleMainLooper runs only the events due now, so the heater stays offline for the rest of
        // the test.
        CLib.ClSlaveReboot(HEATER); // offline while it restarts
        ShadowLooper.idleMainLooper();
        // Leaving without an edit sends nothing, so no error toast appears.
        Pages.open(TeLinHeatingTimePieceList.class, HEATER).onBackPressed();
        assertEquals(0, ShadowToast.shownToastCount());

        ActivityController<TeLinHeatingTimePieceList> page = open();
        edit(page, 1, 23, 10, 15);
        TeLinHeatingTimePieceList list = page.get();
        list.onBackPressed();
        // With a change, the system back sends it, and the offline heater answers -2.
        assertEquals(list.getString(R.string.clib_error, -2), Pages.toast());

        page = open();
        edit(page, 2, 23, 10, 15);
        page.get().findViewById(R.id.base_btn_back).performClick();
        // The toast count adds up over the test: one from the system back, one from the on-screen
        // back.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    /** Taps row {@code row}, sets the edit page's values, saves and hands its result back. */
    private static void edit(ActivityController<TeLinHeatingTimePieceList> page, int row, int temp, int hour, int min) {
        TeLinHeatingTimePieceList list = page.get();
        ListView lv = (ListView) list.findViewById(R.id.listview);
        Pages.idle(0);
        lv.getChildAt(row).performClick();
        // The list is paused and stopped before the edit page is read, as Android does when
        // another activity covers it.
        page.pause().stop();
        TeLinHeatingTimePieceEdit edit = Pages.follow(list, TeLinHeatingTimePieceEdit.class);
        TimePicker time = (TimePicker) edit.findViewById(R.id.timers_time);
        NumberPicker npTemp = (NumberPicker) edit.findViewById(R.id.timers_temp);
        // The edit page starts from the heater's current values for that row.
        assertEquals(heater().time[row].hour, time.getHour());
        assertEquals(heater().time[row].temp, npTemp.getValue());
        time.setHour(hour);
        time.setMinute(min);
        npTemp.setValue(temp);
        edit.findViewById(R.id.timers_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // The result is handed over between restart and resume, as Android delivers it before
        // onResume.
        page.restart();
        // receiveResult matches the result to its request through the intent that started the edit
        // page.
        shadowOf(list).receiveResult(edit.getIntent(), Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        page.resume();
    }

    private static ActivityController<TeLinHeatingTimePieceList> open() {
        // setup() runs create, start and resume, with the handle in the "handle" extra.
        return Robolectric.buildActivity(TeLinHeatingTimePieceList.class, new Intent().putExtra("handle", HEATER)).setup();
    }

    private static TeLinHeating heater() {
        // DevLookup hands out a new copy on every call, so changes to it stay out of the device.
        return (TeLinHeating) CLib.DevLookup(HEATER).com_udp_info.device_info;
    }
}
