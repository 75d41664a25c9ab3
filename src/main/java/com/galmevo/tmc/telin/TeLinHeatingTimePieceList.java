/*
 * Lists the heating timer periods of one device and lets the user edit each one, then sends any
 * changes to the device when the user leaves. The handle from the intent drives refreshData, which
 * finds the device and copies its timer array into timerItems, and the adapter draws one row per
 * item. Tapping a row opens the edit screen with the row position as request code, and
 * onActivityResult writes the result back into timerItems and marks the data as changed. Either
 * back path then calls sendCmd, which pushes the whole array in one settingTimer call.
 */
package com.galmevo.tmc.telin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.CommUdpInfo;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.TeLinHeating;
import com.ixnezo.clib.TelinTimerItem;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UserManager;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.TimeUtils;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;

public class TeLinHeatingTimePieceList extends BaseActivity{
	private int handle;
	private CommUdpInfo udpInfo;
	private TeLinHeating tlHeat;
	private TimeListAdapter adapter;
	private DevInfo dev;
	private ListView listview;
	private int textColor = 0xFFF35A29;//文字颜色
	private View viewNoContent;
	private String tempUnit;//温度单位
	private TelinTimerItem[] timerItems;//时间及温度信息
	/**
	 * getView picks a title by timer position, so each entry labels the period at that index.
	 */
	private String[] listTitles = {"第一时段", "第二时段", "第三时段", "第四时段"};//列表标题
	/**
	 * Set only when an edit result comes back; it gates sendCmd and stops refreshData from
	 * overwriting edited items with device data.
	 */
	private boolean isDataChanged = false;
	
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handle must be read before refreshData, since every lookup there is keyed on it.
        getExtraData();
        refreshData();
        setContentView(R.layout.activity_telin_heating_time_piece_list);
        initPageView();
    }

	@Override
	protected void onBackBtnClick() {
		super.onBackBtnClick();
		// Runs after the base handling, so the command is sent only on leaving, with all edits
		// made on this screen.
		if(isDataChanged){
			//数据有改动, 定时器信息有改动, 发送命令到终端
			sendCmd();		
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if(isDataChanged){
			//数据有改动, 定时器信息有改动, 发送命令到终端
			sendCmd();		
		}
	}

	private void sendCmd(){
		if(isDataChanged){
			// Sends all periods at once; a non-zero return code is shown to the user as an error.
			int ret = tlHeat.settingTimer(handle, timerItems);
			if(ret != 0){
				CLib.showRSErro(getBaseContext(), ret);
			}
		}
	}
	
	@Override
	protected void initSubView() {
		super.initSubView();
		listview = (ListView) findViewById(R.id.listview);
	}
	
    @Override
    protected void onStart() {
    	super.onStart();
    	tempUnit = MyUtils.getTempUintString(this);
    	refreshData();
    }
    
    /** 初始化控件等 */
    private void initPageView(){
    	setTitle("采暖器");
    	adapter = new TimeListAdapter();
    	listview.setAdapter(adapter);
    }
    
    /** 刷新数据 */
    private void refreshData(){
    	// Phone users look the device up directly by handle; otherwise the handle names a user,
    	// and its master device is used.
    	if(isPhoneUser){
    		dev = CLib.DevLookup(handle);
    	}else{
    		UserInfo userInfo = UserManager.sharedUserManager().findUserByHandle(handle);
    		if(userInfo != null) {
    			dev = userInfo.getMasterDeviceInfo();
    		}else {
    			dev =null;
    		}
    	}
    	if(dev != null) {
    		udpInfo = dev.com_udp_info;
    	} else {
    		udpInfo = null;
    	}
    	// When no UDP info is found, tlHeat keeps whatever it held before, so the list still shows
    	// the last loaded data.
    	if(udpInfo != null){
    		tlHeat = (TeLinHeating) dev.com_udp_info.device_info;
    	}
    	// Each lookup is a fresh copy of the device, so while an edit is unsent (isDataChanged)
    	// timerItems alone holds it and is kept.
    	if(tlHeat != null && !isDataChanged){
    		timerItems = tlHeat.time;
    	}
    }
    
    private void getExtraData(){
    	handle = getIntent().getIntExtra("handle", 0);
    }
    
	@Override
	protected void CallbackHandler(int event, int obj_handle, int err_no){
    	super.CallbackHandler(event, obj_handle, err_no);
		switch (event) {
		//设备状态更新
		case 4:
			// Reloads and redraws on each status update; unsent edits survive because refreshData
			// skips the copy while isDataChanged is true.
			refreshData();
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is the row position passed in toEditPage, so tapping the third row
		// (position 2) updates timerItems[2].
		if(resultCode == Activity.RESULT_OK){
			Bundle extras = data.getExtras();
			int temp = extras.getInt("com.galmevo.telin_edit.temp");
			int hours = extras.getInt("com.galmevo.telin_edit.hours");
			int minutes = extras.getInt("com.galmevo.telin_edit.minutes");
			//当前编辑项中数据有改动
			timerItems[requestCode].temp = (short)temp;
			timerItems[requestCode].hour = (short)hours;
			timerItems[requestCode].min = (short)minutes;
			
			adapter.notifyDataSetChanged();
			isDataChanged = true;
		}
	}
	
	/** 跳转到编辑页面 */
	private void toEditPage(int position){
		Intent intent = new Intent(this, TeLinHeatingTimePieceEdit.class);
		Bundle extras = new Bundle();
		extras.putInt("com.galmevo.telin_edit.temp", timerItems[position].temp);
		extras.putInt("com.galmevo.telin_edit.hours", timerItems[position].hour);
		extras.putInt("com.galmevo.telin_edit.minutes", timerItems[position].min);
		intent.putExtras(extras);
		// The position doubles as the request code, which is how onActivityResult finds the item
		// to update.
		startActivityForResult(intent, position);
	}
    
    private class TimeListAdapter extends BaseAdapter{
    	private LayoutInflater inflater;
    	
    	public TimeListAdapter() {
    		inflater = getLayoutInflater();
		}
    	
    	/** 获取ViewHolder对象 */
		private TimeListHolder getHolderInstance(View convertView, LayoutInflater inflater, ViewGroup parent){
			TimeListHolder holder = null;
			// A recycled row carries its holder in its tag; a new holder, and so a newly inflated
			// row, is made only when none is found.
			if(convertView != null){
				holder = (TimeListHolder) convertView.getTag();
			}
			if(holder == null){
				holder = new TimeListHolder(inflater, parent);
			}
			return holder;
		}
    	
    	@Override
    	public int getCount() {
    		// Before any device data has loaded, the list is simply empty.
    		return timerItems != null? timerItems.length: 0;
    	}
    	
    	@Override
    	public Object getItem(int position) {
    		return timerItems != null? timerItems[position]: null;
    	}
    	
    	@Override
    	public long getItemId(int position) {
    		return position;
    	}
    	
    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    		TimeListHolder holder = getHolderInstance(convertView, inflater, parent);
    		String time = TimeUtils.formatTime(timerItems[position].hour, timerItems[position].min);
    		holder.title.setTextColor(textColor);
    		holder.rightDesp.setTextColor(textColor);
    		holder.title.setText(listTitles[position]);
    		holder.desp.setText(time);
    		// The raw temperature is converted by MyUtils for display, and the unit read in
    		// onStart is appended.
    		holder.rightDesp.setText(MyUtils.getDisplayTemp(getBaseContext(), timerItems[position].temp) + tempUnit);
    		
    		// The listener is set again on each bind, because a recycled row would otherwise still
    		// open the position it showed before.
    		addItemListener(holder, position);
    		return holder.bar;
    	}
    	
		private void addItemListener(TimeListHolder holder, final int position) {
			holder.bar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toEditPage(position);
				}
			});
		}    	
    }
    
	private class TimeListHolder{
		public View bar;
		public TextView title;
		public TextView desp;
		public TextView rightDesp;
		
		public TimeListHolder(LayoutInflater inflater, ViewGroup parent) {
			bar = inflater.inflate(R.layout.liststyle_noicon_item, parent, false);
			title = (TextView) bar.findViewById(R.id.title);
			desp = (TextView) bar.findViewById(R.id.desp);
			rightDesp = (TextView) bar.findViewById(R.id.right);
			// Tagging the row lets getHolderInstance recover this holder when the view is reused.
			bar.setTag(this);
		}
	}
}
