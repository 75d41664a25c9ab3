/*
 * Application class whose OnSetAppDevType hook turns off the guide and turns on automatic entry to
 * the device panel. It then registers an AokesiTypeHelper and applies that helper's setConfig.
 */
package com.galmevo.aokesi;

import com.ixnezo.devtype.ShareData;
import com.ixnezo.utils.Config;
import com.galmevo.airplug.CLibApplication;

public class AokesiApplication extends CLibApplication {

	@Override
	protected void OnSetAppDevType() {
		//不显示引导
		Config.getInstance(this).setShowGuide(false);
		//设备连接成功后，自动跳转设备面板
		Config.getInstance(this).setAutoEnterPanel(true);
		ShareData.setDevTypeCallback(new AokesiTypeHelper());
		ShareData.getDevTypeCallback().setConfig();
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}
}
