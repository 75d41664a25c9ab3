/*
 * Plug period timer whose modify sends itself through CLib.ClDevTimerSet.
 */
package com.ixnezo.clib;

/**
 * A plug period timer: on at its time, off after duration minutes.
 */
public class EplugPeriodTimer extends PeriodTimer {

	@Override
	public int modify(int devHandle) {
		return CLib.ClDevTimerSet(devHandle, this);
	}
}
