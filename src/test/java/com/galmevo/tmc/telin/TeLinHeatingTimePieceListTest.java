package com.galmevo.tmc.telin;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.galmevo.airplug.Pages;
import com.galmevo.airplug.R;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.TeLinHeating;
import com.ixnezo.clib.TelinTimerItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 18: the heater's (handle 5) time pieces. */
@RunWith(RobolectricTestRunner.class)
public class TeLinHeatingTimePieceListTest {

    private static final int HEATER = 5;

    @Test
    public void editSecondPieceThenLeave_heaterHoldsIt() {
        TeLinHeatingTimePieceList list = Pages.open(TeLinHeatingTimePieceList.class, HEATER);
        edit(list, 1, 23, 10, 15);
        Pages.idle(0);
        View row = ((ListView) list.findViewById(R.id.listview)).getChildAt(1);
        assertEquals("10:15", ((TextView) row.findViewById(R.id.desp)).getText().toString());
        assertEquals("23°C", ((TextView) row.findViewById(R.id.right)).getText().toString());
        list.findViewById(R.id.base_btn_back).performClick();
        Pages.idle(1);

        TelinTimerItem[] time = heater().time;
        assertEquals(23, time[1].temp);
        assertEquals(10, time[1].hour);
        assertEquals(15, time[1].min);
        assertEquals(20, time[0].temp);
        assertEquals(6, time[0].hour);
    }

    /** With the heater offline a send fails with an error toast: only a change is sent, by either back. */
    @Test
    public void leavingSendsOnlyAChange() {
        CLib.ClSlaveReboot(HEATER); // offline while it restarts
        ShadowLooper.idleMainLooper();
        Pages.open(TeLinHeatingTimePieceList.class, HEATER).onBackPressed();
        assertEquals(0, ShadowToast.shownToastCount());

        TeLinHeatingTimePieceList list = Pages.open(TeLinHeatingTimePieceList.class, HEATER);
        edit(list, 1, 23, 10, 15);
        list.onBackPressed();
        assertEquals(list.getString(R.string.clib_error, -2), Pages.toast());

        list = Pages.open(TeLinHeatingTimePieceList.class, HEATER);
        edit(list, 2, 23, 10, 15);
        list.findViewById(R.id.base_btn_back).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
    }

    /** Taps row {@code row}, sets the edit page's values, saves and hands its result back. */
    private static void edit(TeLinHeatingTimePieceList list, int row, int temp, int hour, int min) {
        ListView lv = (ListView) list.findViewById(R.id.listview);
        Pages.idle(0);
        lv.getChildAt(row).performClick();
        TeLinHeatingTimePieceEdit page = Pages.follow(list, TeLinHeatingTimePieceEdit.class);
        TimePicker time = (TimePicker) page.findViewById(R.id.timers_time);
        NumberPicker npTemp = (NumberPicker) page.findViewById(R.id.timers_temp);
        assertEquals(heater().time[row].hour, time.getHour());
        assertEquals(heater().time[row].temp, npTemp.getValue());
        time.setHour(hour);
        time.setMinute(min);
        npTemp.setValue(temp);
        page.findViewById(R.id.timers_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        shadowOf(list).receiveResult(page.getIntent(), Activity.RESULT_OK, shadowOf(page).getResultIntent());
    }

    private static TeLinHeating heater() {
        return (TeLinHeating) CLib.DevLookup(HEATER).com_udp_info.device_info;
    }
}
