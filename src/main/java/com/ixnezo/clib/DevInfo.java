/*
 * A device record from the library, with a display name and a check that the device can take
 * commands.
 */
package com.ixnezo.clib;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.galmevo.airplug.R;

/**
 * A device as the library reports it. com_udp_info.device_info holds the state of its kind
 * (Pobiji, HxPot, QianpaTeaInfo, TeLinHeating, EPlug, LedeLampInfo).
 */
public class DevInfo {
	public int handle;
	public long sn;
	public String nickname;
	public int sub_type;//设备类型, 如 81 破壁机/养生壶, 82 茶壶
	public int ext_type;//扩展类型, 如 81 下 1 破壁机, 2 养生壶
	public boolean is_login;
	public boolean is_online;
	public int last_err;//0 无错误
	public CommUdpInfo com_udp_info;

	public String getShowNickorName() {
		if (nickname != null && !nickname.isEmpty()) {
			return nickname;
		}
		// Without a nickname the raw SN is shown unpadded: 12345 becomes "12345", unlike
		// MyUtils.FormatSn.
		return String.valueOf(sn);
	}

	/**
	 * True when the device can take commands; otherwise says it is offline.
	 */
	public static boolean checkLoginType(int handle, Activity activity, Context ctx) {
		// The device is looked up afresh. An unknown handle also counts as offline and shows the
		// toast.
		DevInfo dev = CLib.DevLookup(handle);
		if (dev != null && dev.is_login && dev.is_online) {
			return true;
		}
		Toast.makeText(ctx, ctx.getString(R.string.sys_dev_offline), Toast.LENGTH_SHORT).show();
		return false;
	}
}
