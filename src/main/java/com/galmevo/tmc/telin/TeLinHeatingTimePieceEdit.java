/*
 * Edits one heater time piece. The caller passes the current hours, minutes and temperature as
 * extras under the keys below. The save button returns the edited values under the same keys with
 * RESULT_OK and finishes. Leaving with back returns no data.
 */
package com.galmevo.tmc.telin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;

/** Edits one heater time piece (start time, temperature) and hands it back to TeLinHeatingTimePieceList. */
public class TeLinHeatingTimePieceEdit extends BaseActivity {
	/**
	 * Callers must put and read these exact strings, because the constants are private to this
	 * class.
	 */
	private static final String TEMP = "com.galmevo.telin_edit.temp";
	private static final String HOURS = "com.galmevo.telin_edit.hours";
	private static final String MINUTES = "com.galmevo.telin_edit.minutes";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timers_telin_edit);
		setTitle(getString(R.string.timers_telin_title));
		final TimePicker timePicker = (TimePicker) findViewById(R.id.timers_time);
		final NumberPicker npTemp = (NumberPicker) findViewById(R.id.timers_temp);
		// Hours run from 0 to 23; setHour and setMinute need API level 23.
		timePicker.setIs24HourView(true);
		timePicker.setHour(getIntent().getIntExtra(HOURS, 0));
		timePicker.setMinute(getIntent().getIntExtra(MINUTES, 0));
		// The temperature is picked from 0, the picker's default minimum, up to 99.
		npTemp.setMaxValue(99);
		npTemp.setValue(getIntent().getIntExtra(TEMP, 0));
		findViewById(R.id.timers_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra(TEMP, npTemp.getValue());
				data.putExtra(HOURS, timePicker.getHour());
				data.putExtra(MINUTES, timePicker.getMinute());
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
