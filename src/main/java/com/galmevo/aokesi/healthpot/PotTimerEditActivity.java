/*
 * Lets the user create or edit one scheduled timer for a pot device by picking a scene from a 3x3
 * grid, an hour and minute on two wheels, and weekdays. onCreate reads the device handle, timer id
 * and scene id from the intent, and initSubView builds the wheels and the grid. onStart calls
 * getData, which reloads the device, its timer list and its pot info, refreshes the grid and
 * copies the matching timer's values into the views. The save button copies the chosen scene's
 * cooking parameters into the timer and sends it through CLib, closing the page only when the call
 * returns 0.
 */
package com.galmevo.aokesi.healthpot;

import android.os.Bundle;
import android.view.View;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.DevTimer;
import com.ixnezo.clib.HxPot;
import com.ixnezo.clib.HxPotScene;
import com.ixnezo.clib.PeriodTimer;
import com.ixnezo.clib.UdpPeriodTimer;
import com.ixnezo.devtype.ShareData;
import com.ixnezo.devtype.WuDev;
import com.ixnezo.typeapis.TimerApi;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.wheel.NumericWheelAdapter;
import com.ixnezo.utils.wheel.WheelView;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.CustomGridView;
import com.ixnezo.view.WeekSelectView;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.aokesi.R;
import com.galmevo.teapot.qianpa.GridItem;

import java.util.ArrayList;
import java.util.Calendar;

public class PotTimerEditActivity  extends BaseActivity {
	
	/**
	 * Device handle from the intent, 0 if there are no extras; CallbackHandler also uses it to
	 * ignore events for other devices.
	 */
	private int handle=0;
	private Bundle extras;
	private DevInfo dev;
	private TimerApi timerObj;
	private DevTimer[] timers;
	/**
	 * Id of the timer being edited. 0 means a new timer: initSubView then starts the wheels at the
	 * current time, and timer stays null until a save or a grid click creates one.
	 */
	private int timer_id;
	/**
	 * The edited timer, found by id in getDevData and cast to UdpPeriodTimer, or created on the
	 * first save or grid click.
	 */
	private UdpPeriodTimer timer;
	private WheelView hourWheel,minuteWheel;
	private WeekSelectView weekSelectView;
	/**
	 * Odd count of visible wheel rows computed by calWheelCount; 3 until that runs.
	 */
	private int wheel_counts=3;
	private CustomGridView customGridView;
	/**
	 * Set only when the device is online and its UDP device info is an HxPot. While it is null,
	 * the grid lists only built-in scenes and the save looks the scene up without device data.
	 */
	private HxPot potInfo;
	/**
	 * Selected scene id. It defaults to 1 when the extras lack scene_id, is 0 when there are no
	 * extras, and becomes 0 when a grid click leaves nothing selected.
	 */
	private int scene_id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        extras=getIntent().getExtras();
    	if(extras!=null)
    	{
    		handle=extras.getInt("handle", 0);
    		timer_id=extras.getInt("id", 0);
    		scene_id=extras.getInt("scene_id", 1);
    	}
        setContentView(R.layout.page_tea_timer_edit);

		setTitleVisibility(true);
		setTitle("预约设置");

		setTitileBgColor(getResources().getColor(R.color.hx_pot_main_color));
        addTitleAddBtn();
    }
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs every time the page comes to the front, so the device state, scene list and timer
		// values are reloaded after returning from elsewhere.
		getData();
	}
	
	/**
	 * Builds one grid cell per merged scene, using the pot's own scenes when potInfo is known. A
	 * scene with a reserved built-in icon gets that icon and any other scene gets the generic DIY
	 * icon. Each cell keeps the scene object in obj_res and its id in id, which setViewsDisplay
	 * matches against scene_id.
	 */
	private GridItem[] getGridData() {
		ArrayList<HxPotScene> scenes;
		if (potInfo == null) {
			scenes = PotBuiltInScene.getInstance()
			    .mergeScene(null);
		}
		else {
			scenes = PotBuiltInScene.getInstance()
			    .mergeScene(potInfo.scene);
		}
		GridItem[] items = new GridItem[scenes.size()];
		int rid;
		int diyIcon = R.drawable.scene_hc;
		HxPotScene scene;
		GridItem item;
		
		for (int i = 0; i < items.length; i++) {
            scene = scenes.get(i);
            item = new GridItem();
            item.id = scene.scene_id;
	        rid = PotBuiltInScene.getInstance()
	            .getSceneIconRid(scene.scene_id);
	        if (rid != 0) {
	        	// 有被预留的内置场景
	        	item.img_res = rid;
	        }
            else {
            	// 无被预留的内置场景
            	item.img_res = diyIcon;
            }
	       item.img_name = scene.name;
	       item.obj_res = scene;
	       items[i] = item;
		}
		return items;
	}
	
	private void getData() {
		getDevData();
		// initSubView first filled the grid, possibly before potInfo was known, so the grid is
		// rebuilt here with the device's scenes.
		customGridView.notifySetDataChanged(getGridData());
		setViewsDisplay();
	}
	
	private void getDevData() {
        dev=MyUtils.getDevByHandle(handle, isPhoneUser);
        // For a missing or offline device, timers, timer and potInfo keep whatever values they
        // already had, which is null on the first run.
        if(dev==null || !dev.is_online) return;
        
        WuDev wuDev=ShareData.getDevTypeCallback().getDevTypeClass(dev);
        if(wuDev!=null)
        	timerObj=wuDev.getTimerApi(dev);

        if(timerObj==null) return;
        timers=timerObj.getTimers();
        // Only an existing timer (non-zero id) is looked up; if no id matches, timer is left
        // unchanged.
        if(timer_id!=0 && timers!=null)
        {
        	for(int i=0;i<timers.length;i++)
        	{
        		if(timers[i].id==timer_id)
        		{
        			timer=(UdpPeriodTimer) timers[i];
        			break;
        		}
        	}
        }
    	if (dev != null &&
            dev.com_udp_info != null &&
            dev.com_udp_info.device_info != null &&
            dev.com_udp_info.device_info instanceof HxPot) {

    		potInfo = (HxPot)dev.com_udp_info.device_info;
	    }
	}
	
	private void setViewsDisplay() {
		// 根据场景id选中对应的内置场景
		GridItem item = new GridItem();
		item.id = scene_id;
		// A probe item carrying only the id is used to find the cell. A negative position, meaning
		// no such scene, leaves the grid selection untouched.
		int pos = customGridView.getPostionByGridItem(item);
		if (pos >= 0) {
			customGridView.setSelectedViewPosition(pos);
		}
		// The wheels and weekdays are overwritten only for an existing timer; a new timer keeps
		// the current time set in initSubView.
		if (timer!=null) 
		{
			hourWheel.setCurrentItem(timer.hour);
			minuteWheel.setCurrentItem(timer.minute);
			weekSelectView.setWeek(timer.week);
		}
	}
	
	private void addTitleAddBtn() {
		addTitleButton("保存", new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// 检查场景是否合法
				HxPotScene scene = PotBuiltInScene.getInstance()
				    .getSceneById((short)scene_id, potInfo);
				if (scene == null) {
					AlertToast.showAlert(PotTimerEditActivity.this, getString(R.string.common_fail));
				}
				else {
					if (timer == null) {
						timer = new UdpPeriodTimer();
					}
					timer.hx_scene_id = (short)scene_id;
					timer.enable = true;
					timer.onoff = true;
					timer.week = weekSelectView.getWeek();
					timer.hour = hourWheel.getCurrentItems();
					timer.minute=minuteWheel.getCurrentItems();
					timer.ext_data_type = 6;
					timer.duration = PeriodTimer.OFF_TIMER_DISABLE;
					// The cooking parameters come from the scene, so at the chosen time the timer
					// runs with that scene's temperature, time, power and keep-warm settings.
					timer.temp = scene.temp;
					timer.work_time = scene.time;
					timer.power = scene.power;
					timer.keep_temp = scene.keep_temp;
					timer.keep_time = scene.keep_time;
					// Only a return of 0 closes the page; any other value keeps the user's choices
					// on screen so they can try again.
					if(CLib.ClCommUdpExtPeriodTimerSet(handle, timer, scene)==0)
					{
						finish();
					}
					else
					{
						AlertToast.showAlert(PotTimerEditActivity.this, getString(R.string.common_fail));
					}
				}
			}});
	}
	
	/**
	 * Example: on a 1920px-high screen at density 3, 180dp is 540px, so (1920 - 540) * 0.4 =
	 * 552px. With 120px items that gives 4 rows, which is even and becomes 3.
	 */
	private void calWheelCount() {
		/* 屏幕高度减去180dp后，取40%作为每个wheel的高度 */
				final int lin_height = (int)((MyUtils
				    .getGuideScreenHeight() - MyUtils.dip2px(this, 180)) * 0.4);
				
				int wheel_item_height = (int) getResources()
				    .getDimension(R.dimen.wheel_height);
				/*
				 * 每个wheel分配到的高度再除以每个Item的高度，
				 * 得到可见个数
				 */
				final int visible_counts = lin_height / wheel_item_height;
				/* 保证wheel一定是奇数个可见 */
				if (visible_counts % 2 == 0) {
					wheel_counts = visible_counts - 1;
				} else {
					wheel_counts = visible_counts;
				}
	}
	
	@Override
    public void CallbackHandler(int event,int obj_handle,int err_no){
		super.CallbackHandler(event, obj_handle, err_no);
    	if(obj_handle!=handle) return ;
    	
        switch(event)
        {
			case 4:
				checkStatus(event, obj_handle, dev);
				break;
			case 1271:
				// The toast text says the maximum number of timers has been reached.
				AlertToast.showAlert(this, "已达定时器最大个数！");
				break;
    	}
    }
	
	@Override
	protected void initSubView() 
	{
		super.initSubView();
		
		// Must run before setVisibleItems below, which reads wheel_counts.
		calWheelCount();
		hourWheel = (WheelView) findViewById(R.id.wheel1);
		minuteWheel = (WheelView) findViewById(R.id.wheel2);
		
		// The wheels run from 0 to 23 and from 0 to 59, so a wheel's item index equals its hour or
		// minute value. setViewsDisplay and the save handler rely on this.
		hourWheel.setAdapter(new NumericWheelAdapter(this, 0, 23, 100));
		hourWheel.setLabel(getString(R.string.tmc_jnb_holiday_day));
		hourWheel.SetTimerWheel(2);
		// This clears the label set just above, so the wheel shows no label.
		hourWheel.setLabel("");
		hourWheel.setVisibleItems(wheel_counts);
		hourWheel.setCyclic(false);

		minuteWheel.setAdapter(new NumericWheelAdapter(this, 0, 59, 100));
		minuteWheel.setLabel(getString(R.string.tmc_jnb_holiday_day));
		minuteWheel.SetTimerWheel(2);
		minuteWheel.setLabel("");
		minuteWheel.setCyclic(false);
		minuteWheel.setVisibleItems(wheel_counts);
		
		weekSelectView=(WeekSelectView) findViewById(R.id.weekSelectView);
		weekSelectView.setStrokeColor(getResources().getColor(R.color.hx_pot_main_color));
		
		customGridView=(CustomGridView) findViewById(R.id.customGridView);
		setCustomGridAttr();
		
		if(timer_id==0)
		{
			Calendar c=Calendar.getInstance();
			int hour=c.get(Calendar.HOUR_OF_DAY);
			int min=c.get(Calendar.MINUTE);
			
			hourWheel.setCurrentItem(hour);
			minuteWheel.setCurrentItem(min);
		}
	}
	
	/**
  	 *  自定义gridView的各属性，并设置点击事件
  	 */
  	private void setCustomGridAttr()
  	{
  		GridItem[] items = getGridData();
  		
  		customGridView.setArrayResource(items);
  		customGridView.setGridNum(3, 3);
  		customGridView.setSelectedStrokeColor(getResources().getColor(R.color.hx_pot_main_color));
  		customGridView.setNormalColor(getResources().getColor(R.color.hx_pot_main_color_lighter));
  		customGridView.setSelectedColor(getResources().getColor(R.color.hx_pot_main_color));
  		customGridView.setGridItemClickListener(new CustomGridView.GridItemClickListener() {
			
			@Override
			public void onGridItemClickListener(CustomGridView gridView, GridItem gridItem,
					int position) {
				// Creates the timer object at the first click; the save handler fills all of its
				// fields anyway.
				if (timer == null) {
					timer = new UdpPeriodTimer();
				}
				// Clicking a cell that is already selected does nothing. Otherwise scene_id
				// follows the grid after the select call: it is the item's id if the cell is now
				// selected, or 0 if it is not.
				if (!customGridView.isPositionItemSelected(position)) {
					customGridView.setSelectedViewPosition(position);
					if (customGridView.isPositionItemSelected(position)) {
						scene_id = gridItem.id;
					}
					else {
						scene_id = 0;
					}
				}
			}

		});

  		customGridView.initializeDataSetFinish(); 
  	}

}
