/*
 * Holds one shared week-mask constant and has no Activity behaviour of its own.
 */
package com.galmevo.airplug;

/** Saturday bit of the week mask that DevTimer.week carries (bit 0 = Sunday ... bit 6 = Saturday). */
public class TimerDaySelectActivity {
	public static final int satBit = 0x40;
}
