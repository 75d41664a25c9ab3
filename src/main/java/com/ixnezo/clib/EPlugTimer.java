/*
 * Plug timer whose modify sends itself to the device through CLib.ClDevTimerSet.
 */
package com.ixnezo.clib;

/**
 * A plug timer: switches the plug on or off (onoff) at its time.
 */
public class EPlugTimer extends DevTimer {

	@Override
	public int modify(int devHandle) {
		return CLib.ClDevTimerSet(devHandle, this);
	}
}
