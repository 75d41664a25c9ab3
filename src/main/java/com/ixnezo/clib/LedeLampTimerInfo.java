/*
 * Lamp timer carrying colour channels and brightness; modify sends the whole object through
 * CLib.ClDevTimerSet.
 */
package com.ixnezo.clib;

/**
 * A lamp timer: switches the lamp on (with this colour and brightness) or off at its time.
 */
public class LedeLampTimerInfo extends DevTimer {
	public int r;
	public int g;
	public int b;
	public int cold;
	public int l;//亮度

	@Override
	public int modify(int devHandle) {
		return CLib.ClDevTimerSet(devHandle, this);
	}
}
