/*
 * A snapshot of the pot's live status as reported by the device; is_data_valid marks whether it
 * has been filled. toString joins the fields for logging.
 */
package com.ixnezo.clib;

public class HxPotStat 
{
	public boolean on_off;
	public byte work_stat;//工作状态
	public byte temp;
	public byte cur_power;
	/**
	 * Because byte is signed, the 255 marker (HxPot.UN_BOILED) reads as -1 here. Compare is_hot &
	 * 0xff with 0xff.
	 */
	public byte is_hot;//399度，255 表示水未开,单位：度
	public byte err_no ;//0 表示无故障
	
	public short cur_exec_id;
	
	public short work_remain_time;//(0..0x1FFF)TOP位表示是否时间有效

	
	//MCU 同步时间的属性
	public short mcu_timer;//MCU 的定时器
	
	public short wifi_timer_exec_id;
	
	public short wifi_timer;
	
	/**
	 * Starts false, so a newly created object counts as not yet filled from the device.
	 */
	public boolean is_data_valid=false; //是否表示从设备获取过来的数据有效
	
	
	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("onoff = ").append(on_off);
		sb.append("  work_remain_time = ").append(work_remain_time);
		sb.append(" exec_id = ").append(cur_exec_id);
		sb.append(" stat = ").append(work_stat);
		sb.append(" power = ").append(cur_power);
		sb.append(" temp = ").append(temp);
		sb.append(" mcu_timer = ").append(mcu_timer);
		sb.append(" is hot = ").append(is_hot);
		sb.append(" errno = ").append(err_no);
		sb.append(" wifi exec id = ").append(wifi_timer_exec_id);
		sb.append(" wifi timer = ").append(wifi_timer);
		return sb.toString();
	}
}
