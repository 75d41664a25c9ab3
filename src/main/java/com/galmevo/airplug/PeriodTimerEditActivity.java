/*
 * Extends the timer edit page with a duration in minutes. initSubView reveals the duration picker,
 * and show and fill add the duration to what the base class copies to and from the views. save
 * first fills a fresh PeriodTimer and checks it; only when it passes does super.save fill and send
 * the real timer. The casts require the device's TimerApi to produce PeriodTimer objects.
 */
package com.galmevo.airplug;

import android.view.View;
import android.widget.NumberPicker;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevTimer;
import com.ixnezo.clib.PeriodTimer;
import com.ixnezo.typeapis.TimerApi;
import com.ixnezo.view.AlertToast;

/**
 * The timer page of a plug with period timers: adds the duration (minutes), and refuses a timer
 * that check() finds invalid or that clashes with another of the device's period timers.
 */
public class PeriodTimerEditActivity extends SmartSocketAddTimerActivity {
	private NumberPicker npDuration;

	@Override
	protected void initSubView() {
		super.initSubView();
		findViewById(R.id.timers_duration_row).setVisibility(View.VISIBLE);
		npDuration = (NumberPicker) findViewById(R.id.timers_duration);
		// Upper bound 24 * 60 = 1440 minutes, one day; the lower bound stays at the picker's
		// default.
		npDuration.setMaxValue(24 * 60);
	}

	@Override
	protected void show() {
		super.show();
		npDuration.setValue(((PeriodTimer) timer).duration);
	}

	@Override
	protected void fill(DevTimer t) {
		super.fill(t);
		((PeriodTimer) t).duration = npDuration.getValue();
	}

	@Override
	protected void save() {
		// The checks run on a copy, so a refused edit leaves the device's timer as it was.
		PeriodTimer p = new PeriodTimer();
		fill(p);
		if (p.check() != 0) {
			AlertToast.showAlert(this, getString(R.string.timers_invalid));
			return;
		}
		PeriodTimer[] others = ((TimerApi) CLib.DevLookup(handle).com_udp_info.device_info).getPeriodTimers();
		for (int i = 0; others != null && i < others.length; i++) {
			// The timer being edited is skipped by id so that it never conflicts with its own
			// stored version; the first clash found is reported and the save stops there.
			if (others[i].id != timer.id && p.checkConflict(others[i]) != PeriodTimer.CONFLICT_NONE) {
				AlertToast.showAlert(this, getString(R.string.timers_conflict, others[i].getTimerDesc(this)));
				return;
			}
		}
		// super.save fills the real timer from the same views, so what it stores matches the copy
		// that passed the checks.
		super.save();
	}
}
