/*
 * A common view of a device's timers, whichever object implements it: listing and creating them,
 * opening their editor, describing the next action and refreshing them from the device.
 */
package com.ixnezo.typeapis;

import android.app.Activity;
import android.content.Context;

import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.DevTimer;
import com.ixnezo.clib.PeriodTimer;

/**
 * Timers of a device, whatever kind it is.
 */
public interface TimerApi {

    DevTimer[] getTimers();

    PeriodTimer[] getPeriodTimers();

    boolean isPeriodTimer();

    boolean isLedTimer();

    DevTimer generateTimer();

    PeriodTimer generatePeriodTimer();

    /** Opens the page that edits timer id (a new one when none has that id). */
    void gotoTimerEditPage(Activity curActivity, int handle, int id);

    String getTimerNextAction(Context ctx, DevInfo info);

    int refreshTimer(int handle);
}
