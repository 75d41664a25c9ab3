/*
 * Holds a device's work state: current mode, work_time, temperature, speed, send results, pause,
 * idle and warm flags. Static helpers send start-mode, DIY-name and finish commands through CLib
 * with a device handle. The instance predicates derive states from the fields: work_time 1 counts
 * as preparing and values above 1 as running, and a set cur_pause excludes both.
 */
package com.ixnezo.clib;

public class Pobiji {
	public static byte HX_MODE_GZ   =0  ;//功率:650瓦
	public static byte HX_MODE_MH   =1  ;//功率:1100瓦
	public static byte HX_MODE_SB   =2  ;//功率:650瓦
	public static byte HX_MODE_MZ   =3  ;//功率:650瓦
	public static byte HX_MODE_ZT   =4  ;//功率:1400瓦
	public static byte HX_MODE_DJ   =5  ;//功率:1800瓦
	public static byte HX_MODE_XT   =6  ;//功率:950瓦
	public static byte HX_MODE_FR   =7  ;//功率:600瓦
	public static byte HX_MODE_DIY  =8  ;//功率:650瓦
	public static byte HX_MODE_STOP =9  ;//功率:900瓦
	public static byte HX_MODE_DIY1 =10 ;// 功率:自定义	
	public static byte HX_MODE_DIY2 =11 ;
	public static byte HX_MODE_DIY3 =12 ;
	public static byte HX_MODE_DIY4 =13 ;
	public static byte HX_MODE_DIY5 =14 ;
	public static byte HX_MODE_DIY6 =15 ;
	public static byte HX_MODE_DIY7 =16 ;
	public static byte HX_MODE_DIY8 =17 ;
	public static byte HX_MODE_DIY9 =18 ;

	public static long PREP_TIME_DEF =3000  ;
	public static long PREP_TIME_STOP =3000  ;
	public static long PREP_TIME_FAULT =2000  ;
	public static long PREP_TIME_FINISH =2000  ;
	
	public String  []name;
	public byte cur_mode;
	public int  work_time;
	public byte cur_tmp;
	public byte cur_speed;
	public byte cur_send_finsh;//0无结果,1成功,2失败状态
	public byte cur_send_err;//0无结果,1成功,2失败状态
	public boolean cur_pause;
	public boolean idle_status;//非空闲状态
	public boolean keep_warm;//保温状态
	
	public static int startWork(int handle, byte mode){
		return CLib.ClHxCtrlWorkMode(handle, mode);
	}
	
	
	/**
	 * Accepts only DIY1 to DIY9 (10 to 18). Other modes, including HX_MODE_DIY (8), return -5
	 * without calling the library.
	 */
	public static int setDiyName(int handle, byte diy_mode, String diy_name){
		if (diy_mode >= HX_MODE_DIY1 && diy_mode <= HX_MODE_DIY9)
			return CLib.ClHxCtrlDiyName(handle, diy_mode, diy_name);
		else
			return -5;
	}
	
	public static int finishWork(int handle){
		return CLib.ClHxCtrlWorkFinish(handle);
	}
	
	@Override
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("cur_mode=").append(cur_mode);
		sb.append("  work_time=").append(work_time);
		sb.append("  cur_tmp=").append(cur_tmp);
		sb.append("  cur_speed").append(cur_speed);
		sb.append("  cur_send_finsh").append(cur_send_finsh);
		sb.append("  cur_send_err").append(cur_send_err);
		sb.append("  cur_pause=").append(cur_pause);
		sb.append("  idel=").append(idle_status);
		sb.append("  keep_warm=").append(keep_warm);
		return sb.toString();
	}
	
	/**
	 * Accepts 0 to 18 inclusive; a negative byte fails the lower bound.
	 */
	public static boolean isModeValid(byte mode){
		if (mode >=HX_MODE_GZ && mode <= HX_MODE_DIY9)
			return true;
		else
			return false;
	}
	
	/**
	 * work_time 1 is the preparing step tested by isWorkingPrepare, so running needs a value above
	 * 1.
	 */
	public boolean isWorking(byte mode){
		if(cur_mode == mode && work_time > 1 && !cur_pause){
			return true;
		}else
			return false;
	}
	
	/**
	 * The two ranges are 0 to 8 and 10 to 18, so HX_MODE_STOP (9) is never counted as working.
	 */
	public boolean isWorking(){
		if(work_time > 1 && !cur_pause &&
				((cur_mode >= HX_MODE_GZ && cur_mode <= HX_MODE_DIY) ||
						(cur_mode >= HX_MODE_DIY1 && cur_mode <= HX_MODE_DIY9)) ){
			return true;
		}else
			return false;
	}
	
	public boolean isWorkingPrepare(byte mode){
		if(cur_mode == mode && work_time == 1 && !cur_pause){
			return true;
		}else
			return false;
	}
	
	/**
	 * True when a different mode than orgMode is running. STOP and HX_MODE_DIY are excluded as
	 * targets.
	 */
	public boolean isModeChange(byte orgMode){
		if(orgMode != cur_mode && work_time > 1 && !cur_pause && cur_mode != HX_MODE_STOP && cur_mode != HX_MODE_DIY){
			return true;
		}else
			return false;
	}
	
	/**
	 * Either send result, 1 or 2, counts as stopped, while isWorkFinished needs cur_send_finsh
	 * equal to 1.
	 */
	public boolean isStoped(){
		return cur_send_err != 0;
	}
	
	public boolean isWorkFinished(){
		return cur_send_finsh == 1;
	}
	
	/**
	 * Fault is read from cur_pause, the same flag that blocks every working check above.
	 */
	public boolean isFault(){
		return cur_pause;
	}
	
	public boolean isIdel(){
		return idle_status;
	}
	
	public boolean isWarming(byte mode){
		return cur_mode == mode && keep_warm;
	}
}
