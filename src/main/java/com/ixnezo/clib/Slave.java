/*
 * Describes a sub-device attached to a master. It extends Obj with type-number constants,
 * capability flags and status fields. getImage maps dev_type to a drawable, and getLastImgPath
 * finds the sub-device's last saved image on the SD card. ETYPE values repeat across device
 * families, so such a number identifies a model only together with its type.
 */
package com.ixnezo.clib;

import android.content.Context;

import com.ixnezo.utils.FileUtils;
import com.galmevo.airplug.R;

public class Slave extends Obj {
     public  final static int IJ_HTC_HP=28;//  空气能
     public  final static  int IJ_LEDE=26;//  led灯
     public  final static  int IJ_PDC_JCX=27;// 遥控器
     public  final static int IJ_TMC_JNB=24;// 温度传感器
     public  final static int IJ_TMC_YL=25;// 温度传感器

    /**
     * Some type values repeat: IJ_001E and IJ_001 are both 1. A switch on dev_type cannot tell
     * such types apart.
     */
    public static final int IJ_FANSBOX =10;//电风扇
    public static final int IJ_001E =1;//电风扇
    public static final int IJ_003 =3;//电风扇

    public static final int IJ_001 =1;//小小电风扇
    public static final int IJ_002 =2;  //小小温湿度

    public static final int IJ_006 =6;
    public static final int IJ_008 =8;
    public static final int IJ_808 =16;
    public static final int IJ_007 =0;
    public static final int IJ_807 =9;
    public static final int IJ_101 =21;
    public static final int IJ_102 =22;
    public static final int IJ_803 =55;
    public static final int IJ_EXTTYPE_UNKOWN =255;
    public static final int IJ_SUBTYPE_UNKOWN =255;
    public static final int ETYPE_IJ_813_HK  =1;

    /**
     * These main-type values lie above the 0 to 255 range used by the IJ_ type numbers.
     */
    public static final int IJ_MAINTYE_IA           =0x3000;
    public static final int IJ_MAINTYE_SCAN         =0x1000;
    public static final int IJ_MAINTYE_UNKONWN      =0x2000;
    
    public static final int IJ_WATERHEATER =49;     //热水器
    public static final int IJ_AIRCONDITION =48;    //空调
    public static final int IJ_AIRHEATER =50;
    public static final int IJ_AIRCLEANER =51;
    public static final int IJ_ELECTRICFAN =52;
    public static final int IJ_BATHHEATER_AUPU =53;
    public static final int IJ_CHIFFO =31;
    public static final int IJ_HXPBJ       =81;     //波轮机
    public static final int IJ_QPCP       =82;      //触屏
    public static final int IJ_TL_TEMP       =80;   //空调

    public static final int IJ_OPT      =32;           //操作总线

    public int dev_type;//子设备动类型
    public String soft_version ;//子设备软件版本
	
	public int bind_error;//绑定错误
	
	public int online;//接近GPRS的在线状态0:离线，1：在线
	public long other_master_sn;
	public boolean is_master_dev;
	public int uptime;
	public int conn_internet;
	public boolean has_alarm;
	public boolean has_ir;
	public boolean has_rf;
	public boolean has_roll_speed_ctrl;
	public boolean has_electric_stat;//是否有电量统计,这里用于在小机显示电量统计界面
	public int area_handle;
	public boolean has_v4l2_color_setting;//是否支持设置视频饱和度，对比度，色调等设置
	public boolean has_current_detect;
	public boolean has_video_record;//是否支持视频录制
	public boolean has_video_flip;  //是否支持视频翻转
	public String upgrade_version;
	
	/**
	 * IJ_007 and IJ_807 share one image. IJ_803 and any unlisted type fall to the help icon.
	 * Because IJ_001 equals IJ_001E, it also gets the device_001e image.
	 */
	public int getImage(){	
        switch (dev_type)
	    {
	        case IJ_006:     
	        	return R.drawable.device_006;                         	        
	        case IJ_007:    
	        case IJ_807:    
	        	return R.drawable.device_007;                         	        
	        case IJ_FANSBOX:    
	        	return R.drawable.device_fansbox;                         	        
	        case IJ_008:     
	        	return R.drawable.device_008;                    
	        case IJ_808: 
	        	return R.drawable.device_808;         
	        case IJ_001E:  
	        	return R.drawable.device_001e;         
	        case IJ_003:     
	        	return R.drawable.device_003;         
	        case IJ_803:     
		    default:
	            return R.drawable.com_action_help;
	    }
	}
    
    /**
     * Returns null when there is no SD card, when FileUtils gives a null or empty name, or when
     * the file is absent. Otherwise it returns the path, so callers must handle null. The null
     * test runs before equals, which keeps equals from being called on null.
     */
    public static String getLastImgPath(Context ctx, int handle, long dev_sn){
    	FileUtils fu = new FileUtils(ctx);
		String lastimgpath;

		if (!fu.hasSD())
			lastimgpath = null;
		else {
			lastimgpath = fu.filenaleForSlaveLastImage(handle, dev_sn);
			if (lastimgpath == null || lastimgpath.equals("")
					|| !fu.FileExists(lastimgpath)) {
				lastimgpath = null;
			}
		}
		return lastimgpath;
    }
    
    
    public static final int ETYPE_IJ_MAIN=1;
    public static final int ETYPE_IJ_101_EB=1;
    public static final int ETYPE_IJ_CHIFFO_FlOOR_HEATER=1;

    public static final int ETYPE_HX_POJ=1;
    public static final int ETYPE_HX_POT=2;
    
    public static final int ETYPE_IJ_EB_USB =1;
    public static final int ETYPE_IJ_EB_NO_USB =2;   //智能插座统一用 ETYPE_IJ_EB_NO_USB
    public static final int ETYPE_IJ_EB_JNB_GLOBAL =3;
    public static final int ETYPE_IJ_EB_JNB_WATER_DROP =4;
    public static final int ETYPE_IJ_EB_FOXCONN =5;

    /**
     * Holds 255, the same value as IJ_EXTTYPE_UNKOWN and IJ_SUBTYPE_UNKOWN.
     */
    public static final int ETYPE_IJ_MAX=255;

    public static final int ETYPE_IJ_808_BUSINESS =2;
    public static final int ETYPE_IJ_808_HOUSE =1;

    public static final int ETYPE_IJ_813_NB =2;
    public static final int ETYPE_IJ_816_LCYT =1;       //路灯
    public static final int ETYPE_IJ_820_GX=1;          //灌溉
    public static final int ETYPE_IJ_821_CH =1;       //传感器
    public static final int ETYPE_IJ_822_JNB =1;       //传感器
    public static final int ETYPE_IJ_823_YL =1;       //温湿度传感器
    public static final int ETYPE_IJ_824_HTC =1;       //温湿度传感器
    public static final int ETYPE_IJ_830_LEDE     =1;    //led灯 带探测器
    public static final int ETYPE_IJ_840_JCX =1;       //遥控器
    public static final int ETYPE_IJ_TL_HEATER     =1;    //空调采暖

    public static final int ETYPE_IJ_812_AH_HT5C05P = 2;
    public static final int ETYPE_IJ_812_AH_5331P    =1;
    public static final int ETYPE_IJ_812_AH_9505R    =3;
}
