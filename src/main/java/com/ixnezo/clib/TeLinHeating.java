/*
 * Heater state whose time pieces are all sent to the device together in one library call.
 */
package com.ixnezo.clib;

/**
 * Heater state: its four time pieces.
 */
public class TeLinHeating {
	public TelinTimerItem[] time;

	/**
	 * Sends all time pieces to the device; 0 = sent.
	 */
	public int settingTimer(int handle, TelinTimerItem[] items) {
		return CLib.ClTlHeatingTimerSet(handle, items);
	}
}
