/*
 * Plain data: the action, heating, keep-warm and power values of one tea-pot scene.
 */
package com.ixnezo.clib;

/**
 * The values of one tea-pot scene.
 */
public class QianPaTeaSceneparam {
	public int action;//1 烧水, 2 消毒(蒸煮)
	public int index;
	public int water_time;//进水时间, 秒
	public int temp;//加热温度
	public int time;//加热时间, 分钟
	public int thermal_temp;//保温温度
	public int thermal_time;//保温时间, 小时, 0 不保温
	public int power;//功率, 单位 100W
}
