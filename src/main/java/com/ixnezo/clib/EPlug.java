/*
 * Holds a smart plug's state: its timers, its on/off switch and its next scheduled on and off
 * times. It implements TimerApi by choosing, through is_support_period_timer, between the period
 * timer array and the plain timer array. The same choice picks which timer class is created and
 * which edit screen opens. getNextTimeStr and getTimerNextAction build display text only for the
 * action that would change the current switch state. When the plug is on, they show the next off
 * time, and when it is off, the next on time.
 */
package com.ixnezo.clib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixnezo.typeapis.TimerApi;
import com.ixnezo.utils.TimeUtils;
import com.galmevo.airplug.PeriodTimerEditActivity;
import com.galmevo.airplug.R;
import com.galmevo.airplug.SmartSocketAddTimerActivity;

public class EPlug implements TimerApi
{
	/*
	 * 定时任务编号
	 */
	public int timer_count;
	/*
	 * 定时任务
	 * 自定义
	 */
	public EPlugTimer[] timers;
	/*
	 * 周期定时器
	 */
	public boolean is_support_period_timer;
	/**
	 * Holds the timers used in place of timers whenever is_support_period_timer is true.
	 * getTimers, getPeriodTimers and generateTimer all switch on that flag.
	 */
	public EplugPeriodTimer[] period_timers;

	/*
	 * 开关操作
	 */
	public boolean on_off;

	/**
	 * Tells whether next_on_day, next_on_hour and next_on_min hold a pending action. off_effect
	 * plays the same role for the next_off_ fields.
	 */
	public boolean on_effect;
	
	public boolean off_effect;
	
	/**
	 * A day of 0 is shown as today and 1 as tomorrow. Other values are printed as a day count by
	 * formatNextTask but passed to TimeUtils.getWeekDay by getTimerNextAction.
	 */
	public int next_on_day;
	public int next_on_hour;
	public int next_on_min;
	
	public int next_off_day;
	public int next_off_hour;
	public int next_off_min;
	
	public CommElecInfo elec_info;
	

	//start from 1800 (0x708) ,end 1899
	public static final short EBE_BEGIN=0x708;

	// 设置工作模式成功
	public static final short EBE_SET_WORK_OK=EBE_BEGIN + 1 ;
	// 设置工作模式失败
	public static final short EBE_SET_WORK_FAULT= EBE_BEGIN + 2 ;
	// 设置定时器成功
	public static final short EBE_SET_TIMER_OK= EBE_BEGIN + 3 ;
	// 设置定时器失败
	public static final short EBE_SET_TIMER_FAULT= EBE_BEGIN + 4 ;
	
	/**
	 * Event codes for this device run from 0x708 to 0x76B, which is 1800 to 1899. The four codes
	 * above use offsets 1 to 4 from the start.
	 */
	public static final short EBE_END=0x76B;
	
	
	/**
	 * Only the opposite action is reported. For example, if the plug is on and only on_effect is
	 * set, no branch matches and the result is the empty string. On with off_effect, day 1 and
	 * 7:05 gives the prefix, then the tomorrow text, then "07:05 ".
	 */
	public String getNextTimeStr(Context ctx)
	{
		String str="";
		if((!on_effect) && (!off_effect))
		{
			return ctx.getString(R.string.e_plug_no_task);
		}
		else if(on_off && off_effect)
		{
			return formatNextTask(next_off_day, next_off_hour, next_off_min, false, ctx);
		}
		else if(!on_off && on_effect)
		{
			return formatNextTask(next_on_day, next_on_hour, next_on_min, true, ctx);
		}
		return str ;
	}
	
	/**
	 * Starts from the pre-format text filled with the on or off word, then adds the day part and a
	 * zero-padded time with a trailing space. For example, day 3 at 8:05 gives prefix + "3" +
	 * day-later text + "08:05 ".
	 */
	private String formatNextTask(int day,int hour,int min,boolean isOpen,Context ctx)
	{
		String state="";
		if(isOpen)
			state=ctx.getString(R.string.eplug_power_on);
		else
			state=ctx.getString(R.string.eplug_power_off);
		
		String str="";
		str=String.format(ctx.getString(R.string.e_plug_task_pre_format), state);
		if(day==0)
		{
			str+=String.format("%02d:%02d ",hour,min);
		}
		else if(day==1)
		{
			str+=ctx.getString(R.string.e_plug_task_tomorrow);
			str+=String.format("%02d:%02d ",hour,min);
		}
		else
		{
			str+=day;
			str+=ctx.getString(R.string.e_plug_task_day_later);
			str+=String.format("%02d:%02d ",hour,min);
		}
		return str;
	}

	/**
	 * Java array covariance lets the period timer array be returned as DevTimer[]. Either array
	 * may be null if it was never assigned.
	 */
	@Override
	public DevTimer[] getTimers()
	{
		return is_support_period_timer?period_timers:timers;
	}

	@Override
	public PeriodTimer[] getPeriodTimers()
	{
		return is_support_period_timer?period_timers:null;
	}

	@Override
	public boolean isPeriodTimer()
	{
		return is_support_period_timer;
	}
	
	@Override
    public boolean isLedTimer(){
        return false;
    }

	/**
	 * The handle and id go into the intent extras, and the editor is chosen to match
	 * isPeriodTimer. The result arrives in the caller's onActivityResult under request code 255.
	 */
	@Override
	public void gotoTimerEditPage(Activity curActivity, int handle, int id)
	{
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
	 * Creates a timer of the same class as the entries in the array getTimers returns.
	 */
	@Override
	public DevTimer generateTimer()
	{
		return isPeriodTimer() ? new EplugPeriodTimer() : new EPlugTimer();
	}

	@Override
	public PeriodTimer generatePeriodTimer()
	{
		return isPeriodTimer() ? new EplugPeriodTimer() : null;
	}
	
	/**
	 * Joins day, time and action with no separators, and the day part is empty for today. It
	 * returns "" when info is null or when no action is pending against the current state.
	 */
	@Override
	public String getTimerNextAction(Context ctx, DevInfo info)
	{
		if(info == null){
			return "";
		}
		
		String hm;
		String day;
		String action;
		if(on_off && off_effect)
		{
			hm = String.format("%02d:%02d", next_off_hour,next_off_min);
			if(next_off_day==0)
				day="";
			else if(next_off_day==1)
				day = ctx.getString(R.string.e_plug_task_tomorrow);
			else
				day = TimeUtils.getWeekDay(ctx, next_off_day);
			action = ctx.getString(R.string.state_off);

		}
		else if(!on_off && on_effect)
		{
			hm = String.format("%02d:%02d", next_on_hour,next_on_min);
			if(next_on_day==0)
				day="";
			else if(next_on_day==1)
				day = ctx.getString(R.string.e_plug_task_tomorrow);
			else
				day = TimeUtils.getWeekDay(ctx, next_on_day);
			action = ctx.getString(R.string.state_on);

		}
		else{
			return "";
		}
		return day+hm+action;
	}
	
	/**
	 * Returns 0 and makes no library call; LedeLampInfo asks CLib to refresh instead.
	 */
	@Override
	public int refreshTimer(int handle)
	{
		return 0;
	}
}
