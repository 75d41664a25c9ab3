/*
 * Device state reported over UDP. The same object also serves as the TimerApi for devices whose
 * timers array is set, and WuDev.getTimerApi returns it only in that case.
 */
package com.ixnezo.clib;

import android.app.Activity;
import android.content.Context;

import com.ixnezo.typeapis.TimerApi;

/**
 * What a device reports over UDP: its state (device_info) and, for the health pot, its period
 * timers, which this object serves as the device's TimerApi.
 */
public class CommUdpInfo implements TimerApi {
	public boolean is_support_dev_restory_factory;
	public boolean is_support_dev_set_wifi_param;
	public Object device_info;
	public UdpPeriodTimer[] timers;//只有带 UDP 周期定时器的设备(养生壶)非空

	@Override
	public DevTimer[] getTimers() {
		// One UdpPeriodTimer array serves as both DevTimer[] and PeriodTimer[]; storing a timer of
		// another kind into it throws ArrayStoreException.
		return timers;
	}

	@Override
	public PeriodTimer[] getPeriodTimers() {
		return timers;
	}

	@Override
	public boolean isPeriodTimer() {
		return true;
	}

	@Override
	public boolean isLedTimer() {
		return false;
	}

	@Override
	public DevTimer generateTimer() {
		// Both generators make a UdpPeriodTimer, so new timers match the array's element type.
		return new UdpPeriodTimer();
	}

	@Override
	public PeriodTimer generatePeriodTimer() {
		return new UdpPeriodTimer();
	}

	@Override
	public void gotoTimerEditPage(Activity curActivity, int handle, int id) {
	}

	@Override
	public String getTimerNextAction(Context ctx, DevInfo info) {
		return "";
	}

	@Override
	public int refreshTimer(int handle) {
		return CLib.ClCommUdpRefreshTimer(handle);
	}
}
