/*
 * Holds an LED lamp's on/off state, colour channels r, g, b, l and cold, mode, action and
 * networked timers. It implements TimerApi with plain timers only: isLedTimer is true and period
 * timers are null. State control and timer refresh go to CLib with the device handle.
 */
package com.ixnezo.clib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixnezo.typeapis.TimerApi;
import com.galmevo.airplug.PeriodTimerEditActivity;
import com.galmevo.airplug.SmartSocketAddTimerActivity;

public class LedeLampInfo implements TimerApi{
    public boolean onoff;     //开关
    public int r;
    public int g;
    public int b;
    public int l;
    public int cold;
    public int modeId;
    public int action;
    public LedeLampTimerInfo lampTimers[];              // 联网定时器

    /**
     * Passes this object and the handle to CLib.ClLEDECtrState and returns its result code.
     */
    public int LEDECtrState(int handle){
        return CLib.ClLEDECtrState(handle, this);
    }

	@Override
	public DevTimer[] getTimers() {
		return lampTimers;
	}

	@Override
	public PeriodTimer[] getPeriodTimers() {
		return null;
	}

	@Override
	public boolean isPeriodTimer() {
		return false;
	}

	@Override
    public boolean isLedTimer(){
        return true;
    }

	/**
	 * isPeriodTimer is always false here, so this always opens SmartSocketAddTimerActivity with
	 * request code 255.
	 */
	@Override
	public void gotoTimerEditPage(Activity curActivity, int handle, int id) {
		Intent intent=new Intent();
		Bundle b = new Bundle();
		b.putInt("handle", handle);
		b.putInt("id", id);
		intent.putExtras(b);
		if(isPeriodTimer()){
			intent.setClass(curActivity, PeriodTimerEditActivity.class);
		}else{
			intent.setClass(curActivity, SmartSocketAddTimerActivity.class);
		}
		curActivity.startActivityForResult(intent, 255);
	}

	/**
	 * A new timer copies the lamp's current r, g, b, cold and l, so editing starts from the
	 * present colour. onoff, modeId and action are not copied.
	 */
	@Override
	public DevTimer generateTimer() {
		LedeLampTimerInfo timer = new LedeLampTimerInfo();
		timer.r=r;
		timer.g=g;
		timer.b=b;
		timer.cold=cold;
		timer.l=l;
		return timer;
	}

	@Override
	public PeriodTimer generatePeriodTimer() {
		return null;
	}

	@Override
	public String getTimerNextAction(Context ctx, DevInfo info) {
		return "";
	}

	@Override
	public int refreshTimer(int handle) {
		return CLib.ClCommUdpRefreshTimer(handle);//灯泡：使用联网定时器
	}	
}
