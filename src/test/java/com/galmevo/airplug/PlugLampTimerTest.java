/*
 * Reaches each device's model through CLib.DevLookup(handle).com_udp_info.device_info, cast to
 * EPlug or LedeLampInfo, and looks it up again on each use. The timer tests let a bare host
 * activity call gotoTimerEditPage, build the started edit page with Pages.follow, set its pickers
 * directly, press save and read the result back from the same model. The last test sets
 * next-action fields by hand, then restarts the app with a plug timer built from the current time.
 */
package com.galmevo.airplug;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.EPlug;
import com.ixnezo.clib.LedeLampInfo;
import com.ixnezo.clib.LedeLampTimerInfo;
import com.ixnezo.clib.PeriodTimer;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 19: plug (handle 6, period timers 1 = 07:00+60 Mon-Fri, 2 = 18:30+120 daily) and lamp
 * (handle 7) timers through gotoTimerEditPage; EPlug.getNextTimeStr.
 */
@RunWith(RobolectricTestRunner.class)
public class PlugLampTimerTest {

    private static final int PLUG = 6;
    private static final int LAMP = 7;

    @Test
    public void plugPeriodTimerIsSaved() {
        // Timer 1 starts out as 07:00 for 60 minutes, Monday to Friday.
        PeriodTimerEditActivity page = openPlugTimer(1);
        set(page, 6, 45, 90);
        page.findViewById(R.id.timers_save).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
        // Slot 0 holds the timer with id 1.
        PeriodTimer t = plug().period_timers[0];
        assertEquals(1, t.id);
        assertEquals(6, t.hour);
        assertEquals(45, t.minute);
        assertEquals(90, t.duration);
        // 62 is bits 1 to 5, Monday to Friday, so the week survives an edit of the time and
        // duration.
        assertEquals(62, t.week);
    }

    @Test
    public void invalidOrClashingPeriodTimerIsRefused() {
        PeriodTimerEditActivity page = openPlugTimer(2);
        set(page, 18, 30, 0);
        page.findViewById(R.id.timers_save).performClick();
        // A duration of 0 is refused as invalid.
        assertEquals(page.getString(R.string.timers_invalid), Pages.toast());

        // The clash message names timer 1's span, 07:00 plus 60 minutes.
        String clash = page.getString(R.string.timers_conflict, "07:00 - 08:00");
        set(page, 7, 30, 120); // same day, overlaps timer 1
        page.findViewById(R.id.timers_save).performClick();
        // Timer 2 runs daily, so 07:30 for 120 minutes, ending at 09:30, meets timer 1 on
        // weekdays.
        assertEquals(clash, Pages.toast());

        set(page, 23, 0, 500); // ends 07:20 the next day, in timer 1
        page.findViewById(R.id.timers_save).performClick();
        // 23:00 plus 500 minutes is 31:20, that is 07:20 the next day, so a span past midnight is
        // also checked against the next day.
        assertEquals(clash, Pages.toast());
        // There is one toast for each refused save.
        assertEquals(3, ShadowToast.shownToastCount());

        assertFalse(page.isFinishing());
        // Refused saves leave timer 2 as it was.
        PeriodTimer t = plug().period_timers[1];
        assertEquals(18, t.hour);
        assertEquals(120, t.duration);
    }

    @Test
    public void newLampTimerKeepsTheLampColour() {
        Activity host = Pages.open(Activity.class, new Intent());
        // Id 0 opens the page for a new timer, as the appended second timer below shows.
        lamp().gotoTimerEditPage(host, LAMP, 0);
        SmartSocketAddTimerActivity page = Pages.follow(host, SmartSocketAddTimerActivity.class);
        ((TimePicker) page.findViewById(R.id.timers_time)).setHour(7);
        ((CheckBox) page.findViewById(R.id.timers_onoff)).setChecked(true);
        page.findViewById(R.id.timers_save).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals(2, lamp().lampTimers.length);
        LedeLampTimerInfo t = lamp().lampTimers[1];
        assertEquals(7, t.hour);
        assertTrue(t.onoff);
        assertEquals("255,180,100,80,30", t.r + "," + t.g + "," + t.b + "," + t.l + "," + t.cold);
    }

    @Test
    public void nextTimeStrTodayTomorrowLater() {
        Activity ctx = Pages.open(Activity.class, new Intent());
        EPlug plug = plug();
        // The plug is off with a pending power-on, so the text describes the next switch-on.
        plug.on_off = false;
        plug.on_effect = true;
        plug.next_on_hour = 7;
        plug.next_on_min = 5;
        String pre = ctx.getString(R.string.e_plug_task_pre_format, ctx.getString(R.string.eplug_power_on));
        // Day 0 adds no day word; day 1 adds the tomorrow word; day 3 adds the count 3 followed by
        // the day_later word. Each goes before the time 07:05.
        plug.next_on_day = 0;
        assertEquals(pre + "07:05 ", plug.getNextTimeStr(ctx));
        plug.next_on_day = 1;
        assertEquals(pre + ctx.getString(R.string.e_plug_task_tomorrow) + "07:05 ", plug.getNextTimeStr(ctx));
        plug.next_on_day = 3;
        assertEquals(pre + "3" + ctx.getString(R.string.e_plug_task_day_later) + "07:05 ", plug.getNextTimeStr(ctx));

        // Switched on, with one period timer that switches off (onoff false) in an hour, for 30 min:
        // the plug switches off at its start.
        Calendar at = Calendar.getInstance();
        // The time is taken from now, so the timer always starts an hour ahead of the current
        // time.
        at.add(Calendar.HOUR_OF_DAY, 1);
        String hm = String.format("%02d:%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
        // Replacing ':' supplies the hour and minute fields; e.g. 14:05 makes the timer setting
        // 1,14,05,0,true,false,30.
        Pages.restartWith("plug.on", "true", "plug.timers", "1," + hm.replace(':', ',') + ",0,true,false,30");
        assertTrue(plug().getNextTimeStr(ctx), plug().getNextTimeStr(ctx).endsWith(hm + " "));
        // The action text ends with the start time followed by the off character.
        assertTrue(plug().getTimerNextAction(ctx, CLib.DevLookup(PLUG)).endsWith(hm + "关"));
    }

    private static PeriodTimerEditActivity openPlugTimer(int id) {
        Activity host = Pages.open(Activity.class, new Intent());
        plug().gotoTimerEditPage(host, PLUG, id);
        return Pages.follow(host, PeriodTimerEditActivity.class);
    }

    private static void set(Activity page, int hour, int minute, int duration) {
        TimePicker time = (TimePicker) page.findViewById(R.id.timers_time);
        time.setHour(hour);
        time.setMinute(minute);
        ((NumberPicker) page.findViewById(R.id.timers_duration)).setValue(duration);
    }

    /**
     * The model is looked up on every call, so the tests see it as the pages and restartWith have
     * left it.
     */
    private static EPlug plug() {
        return (EPlug) CLib.DevLookup(PLUG).com_udp_info.device_info;
    }

    private static LedeLampInfo lamp() {
        return (LedeLampInfo) CLib.DevLookup(LAMP).com_udp_info.device_info;
    }
}
