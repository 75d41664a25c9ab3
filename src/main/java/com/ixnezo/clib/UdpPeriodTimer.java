/*
 * Plain data that extends PeriodTimer with the scene id and heating values of a health-pot timer.
 */
package com.ixnezo.clib;

/**
 * A health-pot period timer: at its time the pot runs scene hx_scene_id with the values below.
 */
public class UdpPeriodTimer extends PeriodTimer {
	public short hx_scene_id;
	public byte temp;//加热温度
	public byte work_time;//加热时间, 单位 5 分钟
	public byte power;//功率, 单位 100W
	public byte keep_temp;//保温温度
	public byte keep_time;//保温时间, 单位 5 分钟
}
