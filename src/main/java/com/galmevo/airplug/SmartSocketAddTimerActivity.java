/*
 * Edits one timer through a fixed sequence. onCreate reads the extras, finds the timer whose id
 * matches, and calls setContentView, whose initSubView caches the views. It creates a new timer if
 * none matched and then calls show to copy the timer into the views. save copies the views back
 * through fill, sends the timer with modify(handle), and closes with RESULT_OK on success. show,
 * fill and save are the hooks that PeriodTimerEditActivity extends.
 */
package com.galmevo.airplug;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TimePicker;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevTimer;
import com.ixnezo.typeapis.TimerApi;
import com.ixnezo.view.WeekSelectView;

/**
 * Edits one plug or lamp timer: time, week days and on or off. Started by
 * TimerApi.gotoTimerEditPage with the "handle" and "id" extras; an id no timer has makes a new one.
 */
public class SmartSocketAddTimerActivity extends BaseActivity {
	protected int handle;
	protected DevTimer timer;
	private TimePicker timePicker;
	private WeekSelectView weekSelectView;
	private CheckBox cbOnoff;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra gives 0 for both the handle and the id.
		handle = getIntent().getIntExtra("handle", 0);
		int id = getIntent().getIntExtra("id", 0);
		TimerApi timerApi = (TimerApi) CLib.DevLookup(handle).com_udp_info.device_info;
		DevTimer[] timers = timerApi.getTimers();
		for (int i = 0; timers != null && i < timers.length; i++) {
			// There is no break, so when several timers share the id, the last one wins.
			if (timers[i].id == id) timer = timers[i];
		}
		// Has to come before the new-timer branch below, because timePicker is only assigned in
		// initSubView.
		setContentView(R.layout.timers_edit);
		setTitle(getString(R.string.timers_title));
		if (timer == null) {
			// A new timer starts at the time the picker shows, i.e. now.
			timer = timerApi.generateTimer();
			timer.hour = timePicker.getHour();
			timer.minute = timePicker.getMinute();
		}
		show();
	}

	@Override
	protected void initSubView() {
		super.initSubView();
		timePicker = (TimePicker) findViewById(R.id.timers_time);
		timePicker.setIs24HourView(true);
		weekSelectView = (WeekSelectView) findViewById(R.id.timers_week);
		cbOnoff = (CheckBox) findViewById(R.id.timers_onoff);
		findViewById(R.id.timers_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	protected void show() {
		timePicker.setHour(timer.hour);
		timePicker.setMinute(timer.minute);
		weekSelectView.setWeek(timer.week);
		cbOnoff.setChecked(timer.onoff);
	}

	/** Writes the page's values into t. */
	protected void fill(DevTimer t) {
		t.hour = timePicker.getHour();
		t.minute = timePicker.getMinute();
		t.week = weekSelectView.getWeek();
		t.onoff = cbOnoff.isChecked();
		// Every save sets enable to true, so saving a disabled timer turns it back on.
		t.enable = true;
	}

	protected void save() {
		fill(timer);
		// On a non-zero result the page stays open with the user's edits in place, and the error
		// is shown.
		int ret = timer.modify(handle);
		if (ret != 0) {
			CLib.showRSErro(this, ret);
			return;
		}
		setResult(RESULT_OK);
		finish();
	}
}
