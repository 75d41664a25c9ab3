/*
 * Base timer that holds the time, day mask and action. It describes them for display and orders
 * timers by time of day. modify and del return -1 unless a subclass sends the timer.
 */
package com.ixnezo.clib;

import android.content.Context;

import com.galmevo.airplug.R;

/**
 * One timer of a device. week is a day mask: bit 0 Sunday .. bit 6 Saturday, 0 = once.
 * Timers sort by their time of day.
 */
public class DevTimer implements Comparable<DevTimer> {
	public int id;//0 表示新定时器
	public int hour;
	public int minute;
	public int week;
	public boolean enable;
	public boolean onoff;//开或关的动作

	public String getTimerDesc(Context ctx) {
		return String.format("%02d:%02d", hour, minute);
	}

	/**
	 * The repeat days, e.g. "周一 周三", or "" when the timer does not repeat.
	 */
	public String getRepeatDesc(Context ctx) {
		if (week == 0) {
			return "";
		}
		if ((week & 0x7f) == 0x7f) {
			return ctx.getString(R.string.clib_every_day);
		}
		String[] days = ctx.getResources().getStringArray(R.array.clib_week_days);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 7; i++) {
			// Example: week 10 (bits 1 and 3) appends days[1], a space, then days[3]; bits above 6
			// are never read.
			if ((week & (1 << i)) != 0) {
				if (sb.length() > 0) {
					sb.append(' ');
				}
				sb.append(days[i]);
			}
		}
		return sb.toString();
	}

	/**
	 * Saves the timer to the device; 0 = sent. Kinds that can be saved override this.
	 */
	public int modify(int devHandle) {
		return -1;
	}

	public int del(int devHandle) {
		return -1;
	}

	@Override
	public int compareTo(DevTimer other) {
		// Compares minutes of the day: 08:30 against 07:45 gives 510 - 465 = 45. Days and id are
		// ignored, so timers with equal times compare as 0.
		return (hour * 60 + minute) - (other.hour * 60 + other.minute);
	}
}
