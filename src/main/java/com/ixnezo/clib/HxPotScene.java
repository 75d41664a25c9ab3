/*
 * A plain holder for one heating scene's settings; toString lists the fields for logging.
 */
package com.ixnezo.clib;

public class HxPotScene {
	public int create_time;//创建时间
	/**
	 * Java bytes are signed, so values above 127 read as negative here (200 is stored as -56). Use
	 * temp & 0xff to get the 0..255 value; the same applies to time, power, keep_temp and
	 * keep_time.
	 */
	public byte temp; // (0..255℃) 温度 
	public byte time ;// (0..255分钟) 时间
	public byte power ;// (0..255) 功率
	public String name;//名称

	public byte keep_temp;//(0..255℃)保温温度
	public byte keep_time;//(0..255小时)保温时间,0 表示不保温
	
	public short  scene_id;
	
	@Override
	public String  toString(){
		StringBuffer sb = new StringBuffer();
		sb.append(" temp = ").append(temp);
		sb.append(" temp = ").append(temp);
		sb.append(" time = ").append(time);
		sb.append(" power = ").append(power);
		sb.append(" keep_temp = ").append(keep_temp);
		sb.append(" keep_time = ").append(keep_time);
		sb.append(" scene_id = ").append(scene_id);
		sb.append(" name = ").append(name);
		return sb.toString();
	}

}
