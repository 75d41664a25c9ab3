/*
 * Holds a heating pot's status and its scene list, together with constants for work states,
 * delete/stop actions and scene limits.
 */
package com.ixnezo.clib;

public class HxPot 
{
	public static final int UN_BOILED = 0xff;//表示水未烧开
	
	public static final int WORK_STANDY = 0;//待机
	public static final int WORK_HEAT = 1;//加热中
	public static final int WORK_HEAT_FNISH = 2;//加热完成
	
	public static final int WORK_WARMING = 3;//保温中
	public static final int WORK_WARMING_FINISH = 4;//保温完成

	public static final byte ACT_DEL = 1;
	public static final byte ACT_STOP = 2;
	
	public static final int CUSTOM_SCENE_MAX_NUM = 20;
	/**
	 * Custom scenes take ids 101 to 200, and at most 20 of them are stored.
	 */
	public static final int CUSTOM_SCENE_ID_START = 101 ;
	public static final int CUSTOM_SCENE_ID_END = 200 ;
	
	public static final int REMAIN_TIME_FACTOR = 5;//分钟
	public static final int MCU_TIME_FACTOR = 2;//秒
	
	public HxPotStat stat ;
	
	public int scene_num;
	public HxPotScene [] scene;
	
}
