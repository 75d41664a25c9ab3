/*
 * A DevTimer extended with a duration in minutes, so each timer covers a start-to-end window. It
 * computes the end time, formats the window, and checks overlap with another timer. The overlap
 * check covers shared week days and, for windows that pass midnight, the spill into the following
 * day.
 */
package com.ixnezo.clib;

import android.content.Context;

import com.galmevo.airplug.TimerDaySelectActivity;

public class PeriodTimer extends DevTimer{
	
	public static final int CONFLICT_NONE = 0;
	
	public static final int CONFLICT_SAME = 1;
	
	public static final int CONFLICT_OVERLAP = 2;
	
	public static final int CONFLICT_SELFT = 3;

	public static final int OFF_TIMER_DISABLE=0xffff;
	
	public int duration;//timer持续时间，按分钟计算
	
	public int scene_id;//情景场景
	
	public int ext_data_type;//数据类型，有普通数据类型，状态，状态编码的数据
	
	
	public PeriodTimer(){
		
	}
	
	/**
	 * Copies id, hour, minute, enable, onoff, week and duration; scene_id and ext_data_type stay
	 * 0.
	 */
	public PeriodTimer(PeriodTimer src){
		id = src.id;
		hour = src.hour;
		minute = src.minute;
		enable = src.enable;
		onoff = src.onoff;
		week = src.week;
		duration = src.duration;
	}
	
	/**
	 * For an on timer the end wraps at 24 hours. For example, 23:30 plus 90 gives (23 + 120/60) %
	 * 24 = 1, and getOffMin gives (30 + 90) % 60 = 0, so the end is 01:00. An off timer ends at
	 * its start.
	 */
	public int getOffHour(){
		return onoff ? ((hour + (minute + duration) / 60) % 24) : hour;
	}
	
	public int getOffMin(){
		return onoff ? ((minute + duration) % 60) : minute;
	}

	@Override
	public String getTimerDesc(Context ctx){
		String desc = String.format("%02d:%02d - %02d:%02d", hour, minute, getOffHour(), getOffMin());
		return desc;
	}
	
	public String getOnTimeDesc(){
		String desc = String.format("%02d:%02d", hour, minute);
		return desc;
	}
	
	public String getOffTimeDesc(){
		String desc = String.format("%02d:%02d", getOffHour(), getOffMin());
		return desc;
	}
	
	@Override
	public int del(int devHandle)
	{
		return -1;
	}
	
	@Override
	public int modify(int devHandle)
	{
		return -1;
	}
	
	
	/**
	 * Compares minute-of-day windows. An equal start gives CONFLICT_SAME only when durations also
	 * match, otherwise CONFLICT_OVERLAP. Touching ends count as overlap: 8:00 plus 60 against 9:00
	 * gives end1 = 540 = start2.
	 */
	private int checkConflictSameDay(PeriodTimer timer){
		int ret = CONFLICT_NONE;
		int start1 = hour * 60 + minute;
		int end1 = start1 + duration;
		int start2 = timer.hour * 60 + timer.minute;
		int end2 = start2 + timer.duration;
		if (hour == timer.hour && minute == timer.minute)
		{
			ret = CONFLICT_SAME;
			if (duration != timer.duration)
			{
				ret = CONFLICT_OVERLAP;
			}
		}
		else
		{ 
			if ((start1 >= start2 && start1 <= end2) || (end1>= start2 && end1 <= end2)
					|| (start1 <= start2 && end1 >= end2))
			{
				ret = CONFLICT_OVERLAP;
			}
		}
		return ret;
	}
	
	/**
	 * A window ending exactly at midnight counts: 22:00 plus 120 gives 1440, which is true.
	 */
	public boolean isCrossDay(){
		int end = hour * 60 + minute + duration;
		return end >= 24 * 60;
	}

	/**
	 * First compares same-day windows when the week masks share a bit or are both 0. Next,
	 * shifting week left by one maps each day to the next, and the satBit day wraps to bit 0. A
	 * cross-day spill is checked as a 00:00 window of length end minus 1440 against the other
	 * timer; for example, 23:00 plus 120 spills to 00:00-01:00. The reverse direction is checked
	 * the same way. Any conflict found in a spill is reported as CONFLICT_OVERLAP.
	 */
	public int checkConflict(PeriodTimer timer){
		if((week & timer.week) != 0 || (week == 0 && timer.week == 0)){
			int ret = checkConflictSameDay(timer);
			if(ret != CONFLICT_NONE){
				return ret;
			}
		}
		
		int w = (week & TimerDaySelectActivity.satBit) != 0 ? (week << 1) | 1 : (week << 1) ;
		if((timer.week & w) != 0 && isCrossDay()){
			PeriodTimer tm = new PeriodTimer();
			tm.hour = 0;
			tm.minute = 0;
			int end = hour * 60 + minute + duration;
			tm.duration = end - 24 * 60;
			int ret = tm.checkConflictSameDay(timer);
			if(ret != CONFLICT_NONE){
				return CONFLICT_OVERLAP;
			}
		}
		
		w = (timer.week & TimerDaySelectActivity.satBit) != 0 ? (timer.week << 1) | 1 : (timer.week << 1) ;
		if((week & w) != 0 && timer.isCrossDay()){
			PeriodTimer tm = new PeriodTimer();
			tm.hour = 0;
			tm.minute = 0;
			int end = timer.hour * 60 + timer.minute + timer.duration;
			tm.duration = end - 24 * 60;
			int ret = tm.checkConflictSameDay(this);
			if(ret != CONFLICT_NONE){
				return CONFLICT_OVERLAP;
			}
		}
		
		return CONFLICT_NONE;
	}
	
	/*
	 * Return 0 denotes valid period timing. Others is invalid. 
	 */
	public int check()
	{
		int ret = 0;
		// throw out conflict timing;
		if (duration == 0)
		{
			ret = 3;
		}
		return ret;
	}
	
	/**
	 * 获取自定义周期定时器开启状态的描述
	 * @param ctx 
	 * @return 开启状态的描述
	 */
	public String getPeriodEditOnDesc(Context ctx){
		return "";
	}
	
	/**
	 * 获取自定义周期定时器关闭状态的描述
	 * @param ctx 
	 * @return 关闭状态的描述
	 */
	public String getPeriodEditOffDesc(Context ctx){
		return "";
	}
}
