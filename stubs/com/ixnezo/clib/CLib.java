package com.ixnezo.clib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.galmevo.airplug.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;

/**
 * Stand-in for the vendor's native device SDK: simulated devices instead of real ones.
 *
 * The devices come from the class-path file devices.properties (stubs/): serial number, type, ext
 * type, bound or waiting for Wi-Fi set-up, starting state; a system property clib.<name> replaces
 * the setting <name>. The n-th device listed gets handle n.
 * A command changes the device's state and is answered with events posted on the main looper to
 * the listener given to ClInit (4 data changed, 1297 done, 1298 failed, 1250/1255 timer set/delete
 * failed, 1269 tea DIY limit, 1271 timer limit, 1400 set-up done). Work that takes time (a blender
 * run, a pot heating and keeping warm, a reboot, a set-up) advances on main-looper timers.
 *
 * As a native SDK fills new objects, every lookup (DevLookup, UserInfo.getMasterDeviceInfo) hands
 * out a fresh copy of the device's state, and a command stores a copy of what it is given, only
 * when it accepts it: a page's edits reach the device only through an accepted command.
 *
 * Return values: 0 = sent; -1 unknown device, -2 offline, -3 bad argument or not this kind of
 * device, -4 not possible now (e.g. the pot is off), -5 no device waits for set-up.
 */
public class CLib {
	public static final int EVENT_SMARTCONFIG_OK = 1400;

	public interface EventListener {
		void onEvent(int event, int handle, int err);
	}

	private static final String SETTINGS = "devices.properties";

	private static final int ERR_UNKNOWN = -1;
	private static final int ERR_OFFLINE = -2;
	private static final int ERR_PARAM = -3;
	private static final int ERR_STATE = -4;
	private static final int ERR_NONE_WAITING = -5;

	private static final int EV_DATA = 4;
	private static final int EV_DONE = 1297;
	private static final int EV_FAIL = 1298;
	private static final int EV_TIMER_SET_FAIL = 1250;
	private static final int EV_TIMER_DEL_FAIL = 1255;
	private static final int EV_TEA_DIY_LIMIT = 1269;
	private static final int EV_TIMER_LIMIT = 1271;

	private static final long SMARTCONFIG_JOIN_MS = 1000;
	private static final long REBOOT_MS = 5000;
	private static final int MAX_TIMERS = 20;
	private static final int TEA_DIY_MAX = 10;
	private static final int TEA_DIY_ID_START = 5000;
	private static final int AMBIENT_TEMP = 25;

	// Blender: a run prepares (work_time 1) for Pobiji.PREP_TIME_DEF, then ticks every second:
	// warming (pre-heat) for MODE_PREHEAT s, then working until work_time reaches MODE_SECONDS.
	// The temperature moves 2 °C a second towards MODE_TEMP. Index = mode 0..8; the DIY modes
	// 10..18 use row 8.
	private static final long BLENDER_TICK_MS = 1000;
	private static final int[] MODE_SECONDS = { 60, 240, 90, 120, 300, 360, 180, 150, 180 };
	private static final int[] MODE_PREHEAT = { 0, 60, 0, 0, 60, 90, 30, 0, 0 };
	private static final int[] MODE_TEMP = { 25, 90, 25, 25, 95, 98, 85, 25, 25 };
	private static final int[] MODE_SPEED = { 9, 6, 9, 7, 5, 8, 6, 4, 6 };
	private static final int FINISH_HOLD_S = 600;

	// Health pot: one tick every 30 s; heating adds 5 °C a tick, cooling takes 1 °C.
	private static final long POT_TICK_MS = 30000;
	private static final int POT_HEAT_STEP = 5;

	private static final List<UserInfo> users = new ArrayList<UserInfo>();
	private static final List<Sim> sims = new ArrayList<Sim>();
	private static Properties props = new Properties();
	private static Handler handler;
	private static EventListener listener;

	/** One simulated device. */
	private static class Sim {
		String key;
		DevInfo dev;
		boolean bound;
		boolean joining;
		Runnable work;//当前的定时工作
		HxPotScene runScene;//养生壶正在执行的情景
		long elapsed;//养生壶: 毫秒; 破壁机: 完成后的秒数
	}

	/**
	 * Loads the devices from the settings file (again on every call: each start of the app starts
	 * from the file's state). Events go to listener on the main looper.
	 */
	public static int ClInit(Context ctx, EventListener l) {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		handler = new Handler(Looper.getMainLooper());
		listener = l;
		props = load();
		sims.clear();
		users.clear();
		String[] keys = props.getProperty("devices", "").split(",");
		for (int i = 0; i < keys.length; i++) {
			if (keys[i].trim().isEmpty()) {
				continue;
			}
			Sim s = new Sim();
			s.key = keys[i].trim();
			DevInfo dev = new DevInfo();
			dev.handle = i + 1;
			dev.sn = Long.parseLong(get(s, "sn", "0"));
			dev.sub_type = num(get(s, "type", "0"));
			dev.ext_type = num(get(s, "ext", "0"));
			dev.nickname = get(s, "name", "");
			s.dev = dev;
			reset(s);
			sims.add(s);
			if (bool(get(s, "bound", "true"))) {
				bind(s, bool(get(s, "online", "true")));
			}
		}
		return 0;
	}

	/** The bound devices; the same list object every call. */
	public static List<UserInfo> ClUserList() {
		return users;
	}

	/**
	 * Every device waiting for Wi-Fi set-up joins after SMARTCONFIG_JOIN_MS: it becomes bound and
	 * EVENT_SMARTCONFIG_OK is posted with its handle. A network no device can join: -3.
	 */
	public static int ClSmartConfigStart(String ssid, String password) {
		if (!joinable(ssid, password)) {
			return ERR_PARAM;
		}
		int n = 0;
		for (final Sim s : sims) {
			if (!s.bound && !s.joining) {
				s.joining = true;
				n++;
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						s.joining = false;
						bind(s, true);
						post(EVENT_SMARTCONFIG_OK, s.dev.handle);
					}
				}, SMARTCONFIG_JOIN_MS);
			}
		}
		return n > 0 ? 0 : ERR_NONE_WAITING;
	}

	public static int ClSetNickname(int handle, String nickname) {
		Sim s = sim(handle);
		int ret = check(s, null);
		if (ret != 0) {
			return ret;
		}
		if (nickname == null) {
			return ERR_PARAM;
		}
		s.dev.nickname = nickname;
		post(EV_DATA, handle);
		return 0;
	}

	/** A copy of a bound device, online or not; null for an unknown handle. */
	public static DevInfo DevLookup(int handle) {
		Sim s = sim(handle);
		return s == null ? null : copy(s.dev);
	}

	public static void showRSErro(Context ctx, int errorCode) {
		Toast.makeText(ctx, ctx.getString(R.string.clib_error, errorCode), Toast.LENGTH_SHORT).show();
	}

	/** The device goes offline for REBOOT_MS; a running job stops. */
	public static int ClSlaveReboot(int handle) {
		final Sim s = sim(handle);
		int ret = check(s, null);
		if (ret != 0) {
			return ret;
		}
		stopWork(s);
		s.dev.is_online = false;
		s.dev.is_login = false;
		post(EV_DATA, handle);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				s.dev.is_online = true;
				s.dev.is_login = true;
				post(EV_DATA, s.dev.handle);
			}
		}, REBOOT_MS);
		return 0;
	}

	/** The device takes its starting state from the settings file again, without a nickname. */
	public static int ClSetDevRestoreFactory(int handle) {
		Sim s = sim(handle);
		int ret = check(s, null);
		if (ret != 0) {
			return ret;
		}
		stopWork(s);
		reset(s);
		s.dev.nickname = "";
		post(EV_DATA, handle);
		return 0;
	}

	/** 1297 when done, 1298 for a network the device can't join. */
	public static int ClResetDevWifi(int handle, String ssid, String password) {
		int ret = check(sim(handle), null);
		if (ret != 0) {
			return ret;
		}
		post(joinable(ssid, password) ? EV_DONE : EV_FAIL, handle);
		return 0;
	}

	/**
	 * False for a network no device can join: no SSID (the apps send "NULL" when the phone knows
	 * none) or a password of 1 to 7 characters, which no WPA network takes.
	 */
	private static boolean joinable(String ssid, String password) {
		int n = password == null ? 0 : password.length();
		return ssid != null && !ssid.isEmpty() && !ssid.equals("NULL") && (n == 0 || n >= 8);
	}

	public static int ClResetDevWifiRaw(int handle, byte[] rawSsid, String password) {
		return ClResetDevWifi(handle, rawSsid == null ? null : new String(rawSsid), password);
	}

	// ---------------------------------------------------------------- blender

	/**
	 * Starts mode (prepare, then warming for the heated modes, working, finished:
	 * cur_send_finsh 1 and cur_mode STOP; event 4 every second). HX_MODE_STOP stops a run:
	 * cur_mode becomes STOP and cur_send_err 1 (stopped), and the blender is idle
	 * Pobiji.PREP_TIME_STOP later.
	 */
	public static int ClHxCtrlWorkMode(int handle, byte mode) {
		final Sim s = sim(handle);
		int ret = check(s, Pobiji.class);
		if (ret != 0) {
			return ret;
		}
		if (!Pobiji.isModeValid(mode)) {
			return ERR_PARAM;
		}
		final Pobiji p = (Pobiji) s.dev.com_udp_info.device_info;
		if (mode == Pobiji.HX_MODE_STOP) {
			if (!p.idle_status) {
				p.cur_mode = Pobiji.HX_MODE_STOP;
				p.cur_send_err = 1;
				p.cur_speed = 0;
				p.keep_warm = false;
				schedule(s, new Runnable() {
					@Override
					public void run() {
						s.work = null;
						pobijiIdle(p);
						post(EV_DATA, s.dev.handle);
					}
				}, Pobiji.PREP_TIME_STOP);
			}
			post(EV_DATA, handle);
			return 0;
		}
		p.cur_mode = mode;
		p.work_time = 1;
		p.idle_status = false;
		p.cur_send_finsh = 0;
		p.cur_send_err = 0;
		p.cur_pause = false;
		p.keep_warm = false;
		p.cur_speed = 0;
		schedule(s, new Runnable() {
			@Override
			public void run() {
				s.work = null;
				if (p.cur_send_finsh == 1) {
					// Finished: it keeps reporting until told, at most FINISH_HOLD_S, then idles.
					if (++s.elapsed >= FINISH_HOLD_S) {
						pobijiIdle(p);
						post(EV_DATA, s.dev.handle);
						return;
					}
				} else if (!p.cur_pause) {
					// A fault or pause (cur_pause) holds the run until it clears.
					int m = p.cur_mode >= Pobiji.HX_MODE_DIY1 ? Pobiji.HX_MODE_DIY : p.cur_mode;
					p.work_time++;
					p.keep_warm = p.work_time - 2 < MODE_PREHEAT[m];
					p.cur_speed = (byte) (p.keep_warm ? 0 : MODE_SPEED[m]);
					p.cur_tmp = (byte) toward(p.cur_tmp, MODE_TEMP[m], 2, 1);
					if (p.work_time >= MODE_SECONDS[m]) {
						p.cur_send_finsh = 1;
						p.cur_speed = 0;
						// No longer working in its mode (Pobiji.isWorking), so the panel stays finished.
						p.cur_mode = Pobiji.HX_MODE_STOP;
						s.elapsed = 0;
					}
				}
				s.work = this;
				handler.postDelayed(this, BLENDER_TICK_MS);
				post(EV_DATA, s.dev.handle);
			}
		}, Pobiji.PREP_TIME_DEF);
		post(EV_DATA, handle);
		return 0;
	}

	/** Ends a run (finished or not): the blender is idle. */
	public static int ClHxCtrlWorkFinish(int handle) {
		Sim s = sim(handle);
		int ret = check(s, Pobiji.class);
		if (ret != 0) {
			return ret;
		}
		cancel(s);
		pobijiIdle((Pobiji) s.dev.com_udp_info.device_info);
		post(EV_DATA, handle);
		return 0;
	}

	public static int ClHxCtrlDiyName(int handle, byte diyMode, String name) {
		Sim s = sim(handle);
		int ret = check(s, Pobiji.class);
		if (ret != 0) {
			return ret;
		}
		if (diyMode < Pobiji.HX_MODE_DIY1 || diyMode > Pobiji.HX_MODE_DIY9 || name == null) {
			return ERR_PARAM;
		}
		((Pobiji) s.dev.com_udp_info.device_info).name[diyMode] = name;
		post(EV_DATA, handle);
		return 0;
	}

	// ---------------------------------------------------------------- health pot

	public static int clHxPotCtrlPower(int handle, boolean on) {
		Sim s = sim(handle);
		int ret = check(s, HxPot.class);
		if (ret != 0) {
			return ret;
		}
		HxPot pot = (HxPot) s.dev.com_udp_info.device_info;
		if (!on) {
			potStandby(pot);
		}
		pot.stat.on_off = on;
		post(EV_DATA, handle);
		return 0;
	}

	/**
	 * Runs scene: heating (work_stat 1, work_remain_time counting down in 5-minute units; a scene
	 * without a time heats until its temperature), finished (2), then, when the scene has a keep
	 * time, keeping warm (3) for it and warm-finished (4).
	 */
	public static int clHxPotExecScene(int handle, HxPotScene scene) {
		Sim s = sim(handle);
		int ret = check(s, HxPot.class);
		if (ret != 0) {
			return ret;
		}
		HxPot pot = (HxPot) s.dev.com_udp_info.device_info;
		if (scene == null) {
			return ERR_PARAM;
		}
		if (!pot.stat.on_off) {
			return ERR_STATE;
		}
		s.runScene = copy(scene);
		s.elapsed = 0;
		pot.stat.cur_exec_id = scene.scene_id;
		pot.stat.work_stat = HxPot.WORK_HEAT;
		pot.stat.cur_power = scene.power;
		pot.stat.work_remain_time = (short) (scene.time & 0xff);
		pot.stat.mcu_timer = 0;
		schedule(s, potTick(s, pot), POT_TICK_MS);
		post(EV_DATA, handle);
		return 0;
	}

	/** HxPot.ACT_STOP: back to standby; HxPot.ACT_DEL: deletes the custom scene. */
	public static int clHxPotCtrlScene(int handle, byte action, short sceneId) {
		Sim s = sim(handle);
		int ret = check(s, HxPot.class);
		if (ret != 0) {
			return ret;
		}
		HxPot pot = (HxPot) s.dev.com_udp_info.device_info;
		if (action == HxPot.ACT_STOP) {
			if (pot.stat.cur_exec_id == sceneId) {
				potStandby(pot);
			}
			post(EV_DATA, handle);
		} else if (action == HxPot.ACT_DEL) {
			int i = sceneIndex(pot, sceneId);
			if (i < 0) {
				post(EV_FAIL, handle);
				return 0;
			}
			pot.scene = without(pot.scene, i);
			pot.scene_num = pot.scene.length;
			done(handle);
		} else {
			return ERR_PARAM;
		}
		return 0;
	}

	/**
	 * Stores a copy of scene: id 0 is a new custom scene and takes the first free id from 101;
	 * another id replaces or adds that scene. Past 20 custom scenes 1298 is posted.
	 */
	public static int clHxPotModScene(int handle, HxPotScene scene) {
		Sim s = sim(handle);
		int ret = check(s, HxPot.class);
		if (ret != 0) {
			return ret;
		}
		if (scene == null) {
			return ERR_PARAM;
		}
		HxPot pot = (HxPot) s.dev.com_udp_info.device_info;
		HxPotScene c = copy(scene);
		int i = scene.scene_id == 0 ? -1 : sceneIndex(pot, scene.scene_id);
		if (i >= 0) {
			pot.scene[i] = c;
		} else {
			if (c.scene_id == 0 || c.scene_id >= HxPot.CUSTOM_SCENE_ID_START) {
				int custom = 0;
				for (HxPotScene sc : pot.scene) {
					if (sc.scene_id >= HxPot.CUSTOM_SCENE_ID_START) {
						custom++;
					}
				}
				if (custom >= HxPot.CUSTOM_SCENE_MAX_NUM) {
					post(EV_FAIL, handle);
					return 0;
				}
			}
			if (c.scene_id == 0) {
				short id = HxPot.CUSTOM_SCENE_ID_START;
				while (sceneIndex(pot, id) >= 0) {
					id++;
				}
				c.scene_id = id;
			}
			pot.scene = Arrays.copyOf(pot.scene, pot.scene.length + 1);
			pot.scene[pot.scene.length - 1] = c;
			pot.scene_num = pot.scene.length;
		}
		done(handle);
		return 0;
	}

	/**
	 * Stores timer (id 0: a new one, which gets an id; at most 20, then 1271; an unknown id: 1250).
	 * scene may be null: the timer already holds the scene's values.
	 */
	public static int ClCommUdpExtPeriodTimerSet(int handle, UdpPeriodTimer timer, HxPotScene scene) {
		Sim s = sim(handle);
		int ret = check(s, HxPot.class);
		if (ret != 0) {
			return ret;
		}
		if (timer == null) {
			return ERR_PARAM;
		}
		s.dev.com_udp_info.timers = storeTimer(handle, s.dev.com_udp_info.timers, timer);
		potNext(s.dev.com_udp_info);
		return 0;
	}

	public static int ClCommUdpPeriodTimerDel(int handle, int timerId) {
		Sim s = sim(handle);
		int ret = check(s, HxPot.class);
		if (ret != 0) {
			return ret;
		}
		UdpPeriodTimer[] list = s.dev.com_udp_info.timers;
		for (int i = 0; i < list.length; i++) {
			if (list[i].id == timerId) {
				s.dev.com_udp_info.timers = without(list, i);
				potNext(s.dev.com_udp_info);
				done(handle);
				return 0;
			}
		}
		post(EV_TIMER_DEL_FAIL, handle);
		return 0;
	}

	/** Asks the device for its timers: event 4. May be called from any thread. */
	public static int ClCommUdpRefreshTimer(int handle) {
		int ret = check(sim(handle), null);
		if (ret != 0) {
			return ret;
		}
		post(EV_DATA, handle);
		return 0;
	}

	// ---------------------------------------------------------------- other devices

	/**
	 * Stores a copy of the tea-pot scene: id 0 takes a new DIY id from 5000; 1297 then 4, or 1269
	 * when the pot already has 10 DIY scenes.
	 */
	public static int ClQpcpSceneModify(int handle, QianpaTeaSenceItem item) {
		Sim s = sim(handle);
		int ret = check(s, QianpaTeaInfo.class);
		if (ret != 0) {
			return ret;
		}
		if (item == null) {
			return ERR_PARAM;
		}
		item = copy(item);
		QianpaTeaInfo.SceneList list = ((QianpaTeaInfo) s.dev.com_udp_info.device_info).scene;
		for (int i = 0; i < list.num; i++) {
			if (item.scene_id != 0 && list.scene[i].scene_id == item.scene_id) {
				list.scene[i] = item;
				done(handle);
				return 0;
			}
		}
		if (item.scene_id == 0 || item.scene_id >= TEA_DIY_ID_START) {
			int diy = 0;
			int next = TEA_DIY_ID_START;
			for (int i = 0; i < list.num; i++) {
				if (list.scene[i].scene_id >= TEA_DIY_ID_START) {
					diy++;
					next = Math.max(next, list.scene[i].scene_id + 1);
				}
			}
			if (diy >= TEA_DIY_MAX) {
				post(EV_TEA_DIY_LIMIT, handle);
				return 0;
			}
			if (item.scene_id == 0) {
				item.scene_id = next;
			}
		}
		list.scene = Arrays.copyOf(list.scene, list.num + 1);
		list.scene[list.num] = item;
		list.num++;
		done(handle);
		return 0;
	}

	/** Stores the heater's time pieces. */
	public static int ClTlHeatingTimerSet(int handle, TelinTimerItem[] items) {
		Sim s = sim(handle);
		int ret = check(s, TeLinHeating.class);
		if (ret != 0) {
			return ret;
		}
		if (items == null) {
			return ERR_PARAM;
		}
		((TeLinHeating) s.dev.com_udp_info.device_info).time = copy(items);
		post(EV_DATA, handle);
		return 0;
	}

	/** Stores a plug or lamp timer (as ClCommUdpExtPeriodTimerSet does). */
	public static int ClDevTimerSet(int handle, DevTimer timer) {
		Sim s = sim(handle);
		int ret = check(s, null);
		if (ret != 0) {
			return ret;
		}
		Object info = s.dev.com_udp_info.device_info;
		if (info instanceof EPlug) {
			EPlug plug = (EPlug) info;
			if (plug.is_support_period_timer && timer instanceof EplugPeriodTimer) {
				plug.period_timers = storeTimer(handle, plug.period_timers, (EplugPeriodTimer) timer);
			} else if (!plug.is_support_period_timer && timer instanceof EPlugTimer) {
				plug.timers = storeTimer(handle, plug.timers, (EPlugTimer) timer);
			} else {
				return ERR_PARAM;
			}
			plugNext(plug);
		} else if (info instanceof LedeLampInfo && timer instanceof LedeLampTimerInfo) {
			LedeLampInfo lamp = (LedeLampInfo) info;
			lamp.lampTimers = storeTimer(handle, lamp.lampTimers, (LedeLampTimerInfo) timer);
		} else {
			return ERR_PARAM;
		}
		return 0;
	}

	/** Takes the lamp's state from info. */
	public static int ClLEDECtrState(int handle, LedeLampInfo info) {
		Sim s = sim(handle);
		int ret = check(s, LedeLampInfo.class);
		if (ret != 0) {
			return ret;
		}
		if (info == null) {
			return ERR_PARAM;
		}
		LedeLampInfo lamp = (LedeLampInfo) s.dev.com_udp_info.device_info;
		lamp.onoff = info.onoff;
		lamp.r = info.r;
		lamp.g = info.g;
		lamp.b = info.b;
		lamp.l = info.l;
		lamp.cold = info.cold;
		lamp.modeId = info.modeId;
		lamp.action = info.action;
		post(EV_DATA, handle);
		return 0;
	}

	// ---------------------------------------------------------------- simulation

	private static Properties load() {
		Properties p = new Properties();
		InputStream in = CLib.class.getClassLoader().getResourceAsStream(SETTINGS);
		if (in != null) {
			try {
				p.load(new InputStreamReader(in, "UTF-8"));
				in.close();
			} catch (IOException e) {
				// no devices
			}
		}
		// -Dclib.<name>=<value> sets or replaces a setting: another starting state for a try.
		for (String k : System.getProperties().stringPropertyNames()) {
			if (k.startsWith("clib.")) {
				p.setProperty(k.substring(5), System.getProperty(k));
			}
		}
		return p;
	}

	private static String get(Sim s, String name, String def) {
		return props.getProperty(s.key + "." + name, def).trim();
	}

	private static int num(String v) {
		return v.isEmpty() ? 0 : Integer.parseInt(v.trim());
	}

	private static boolean bool(String v) {
		return Boolean.parseBoolean(v.trim());
	}

	/** The rows of a list value: rows split by ';', values by ','. */
	private static String[][] rows(Sim s, String name) {
		String v = get(s, name, "");
		if (v.isEmpty()) {
			return new String[0][];
		}
		String[] rows = v.split(";");
		String[][] ret = new String[rows.length][];
		for (int i = 0; i < rows.length; i++) {
			ret[i] = rows[i].split(",", -1);
			for (int j = 0; j < ret[i].length; j++) {
				ret[i][j] = ret[i][j].trim();
			}
		}
		return ret;
	}

	private static void bind(final Sim s, boolean online) {
		s.bound = true;
		s.dev.is_online = online;
		s.dev.is_login = online;
		users.add(new UserInfo(s.dev) {
			@Override
			public DevInfo getMasterDeviceInfo() {
				return copy(s.dev);
			}
		});
	}

	/** The device's starting state from the settings file. */
	private static void reset(Sim s) {
		CommUdpInfo info = new CommUdpInfo();
		info.is_support_dev_restory_factory = bool(get(s, "restore", "true"));
		info.is_support_dev_set_wifi_param = bool(get(s, "wifi", "true"));
		int type = s.dev.sub_type;
		int ext = s.dev.ext_type;
		if (type == Slave.IJ_HXPBJ && ext == Slave.ETYPE_HX_POJ) {
			Pobiji p = new Pobiji();
			p.name = new String[Pobiji.HX_MODE_DIY9 + 1];
			Arrays.fill(p.name, "");
			String[] diy = get(s, "diy_names", "").split(",", -1);
			for (int i = 0; i < diy.length && i <= Pobiji.HX_MODE_DIY9 - Pobiji.HX_MODE_DIY1; i++) {
				p.name[Pobiji.HX_MODE_DIY1 + i] = diy[i].trim();
			}
			pobijiIdle(p);
			if (bool(get(s, "fault", "false"))) {
				// A fault holds the blender out of idle until a command ends it.
				p.idle_status = false;
				p.cur_pause = true;
				p.cur_mode = Pobiji.HX_MODE_STOP;
			}
			info.device_info = p;
		} else if (type == Slave.IJ_HXPBJ && ext == Slave.ETYPE_HX_POT) {
			HxPot pot = new HxPot();
			pot.stat = new HxPotStat();
			pot.stat.on_off = bool(get(s, "on", "true"));
			pot.stat.temp = AMBIENT_TEMP;
			pot.stat.is_hot = (byte) HxPot.UN_BOILED;
			pot.stat.is_data_valid = true;
			pot.stat.err_no = (byte) num(get(s, "err", "0"));
			String[] reserve = get(s, "reserve", "0,0").split(",");
			pot.stat.cur_exec_id = (short) num(reserve[0]);
			pot.stat.mcu_timer = (short) (num(reserve[1]) / 2);
			String[][] r = rows(s, "scenes");
			pot.scene = new HxPotScene[r.length];
			for (int i = 0; i < r.length; i++) {
				HxPotScene sc = new HxPotScene();
				sc.scene_id = (short) num(r[i][0]);
				sc.name = r[i][1];
				sc.temp = (byte) num(r[i][2]);
				sc.time = (byte) num(r[i][3]);
				sc.power = (byte) num(r[i][4]);
				sc.keep_temp = (byte) num(r[i][5]);
				sc.keep_time = (byte) num(r[i][6]);
				pot.scene[i] = sc;
			}
			pot.scene_num = r.length;
			info.device_info = pot;
			r = rows(s, "timers");
			info.timers = new UdpPeriodTimer[r.length];
			for (int i = 0; i < r.length; i++) {
				UdpPeriodTimer t = new UdpPeriodTimer();
				readTimer(t, r[i]);
				t.onoff = true;
				t.hx_scene_id = (short) num(r[i][5]);
				t.temp = (byte) num(r[i][6]);
				t.work_time = (byte) num(r[i][7]);
				t.power = (byte) num(r[i][8]);
				t.keep_temp = (byte) num(r[i][9]);
				t.keep_time = (byte) num(r[i][10]);
				t.ext_data_type = 6;
				t.duration = PeriodTimer.OFF_TIMER_DISABLE;
				info.timers[i] = t;
			}
			potNext(info);
		} else if (type == Slave.IJ_QPCP) {
			QianpaTeaInfo tea = new QianpaTeaInfo();
			tea.scene = new QianpaTeaInfo.SceneList();
			String[][] r = rows(s, "scenes");
			tea.scene.scene = new QianpaTeaSenceItem[r.length];
			for (int i = 0; i < r.length; i++) {
				QianpaTeaSenceItem item = new QianpaTeaSenceItem();
				item.scene_id = num(r[i][0]);
				item.name = r[i][1];
				// Preset scenes were created on the pot before the app ran.
				item.create_time = 1700000000 + i;
				QianPaTeaSceneparam p = new QianPaTeaSceneparam();
				p.action = num(r[i][2]);
				p.water_time = num(r[i][3]);
				p.temp = num(r[i][4]);
				p.time = num(r[i][5]);
				p.thermal_temp = num(r[i][6]);
				p.thermal_time = num(r[i][7]);
				p.power = num(r[i][8]);
				item.com_param = p;
				tea.scene.scene[i] = item;
			}
			tea.scene.num = r.length;
			info.device_info = tea;
		} else if (type == Slave.IJ_TL_TEMP) {
			TeLinHeating heater = new TeLinHeating();
			String[][] r = rows(s, "time");
			heater.time = new TelinTimerItem[r.length];
			for (int i = 0; i < r.length; i++) {
				TelinTimerItem t = new TelinTimerItem();
				t.temp = (short) num(r[i][0]);
				t.hour = (short) num(r[i][1]);
				t.min = (short) num(r[i][2]);
				heater.time[i] = t;
			}
			info.device_info = heater;
		} else if (type == Slave.IJ_101) {
			EPlug plug = new EPlug();
			plug.is_support_period_timer = bool(get(s, "period", "false"));
			plug.on_off = bool(get(s, "on", "false"));
			String[][] r = rows(s, "timers");
			plug.timers = new EPlugTimer[plug.is_support_period_timer ? 0 : r.length];
			plug.period_timers = new EplugPeriodTimer[plug.is_support_period_timer ? r.length : 0];
			for (int i = 0; i < r.length; i++) {
				if (plug.is_support_period_timer) {
					EplugPeriodTimer t = new EplugPeriodTimer();
					readTimer(t, r[i]);
					t.onoff = bool(r[i][5]);
					t.duration = num(r[i][6]);
					plug.period_timers[i] = t;
				} else {
					EPlugTimer t = new EPlugTimer();
					readTimer(t, r[i]);
					t.onoff = bool(r[i][5]);
					plug.timers[i] = t;
				}
			}
			plugNext(plug);
			info.device_info = plug;
		} else if (type == Slave.IJ_LEDE) {
			LedeLampInfo lamp = new LedeLampInfo();
			lamp.onoff = bool(get(s, "on", "false"));
			String[] c = get(s, "color", "255,255,255,100,0").split(",");
			lamp.r = num(c[0]);
			lamp.g = num(c[1]);
			lamp.b = num(c[2]);
			lamp.l = num(c[3]);
			lamp.cold = num(c[4]);
			String[][] r = rows(s, "timers");
			lamp.lampTimers = new LedeLampTimerInfo[r.length];
			for (int i = 0; i < r.length; i++) {
				LedeLampTimerInfo t = (LedeLampTimerInfo) lamp.generateTimer();
				readTimer(t, r[i]);
				t.onoff = bool(r[i][5]);
				lamp.lampTimers[i] = t;
			}
			info.device_info = lamp;
		}
		s.dev.com_udp_info = info;
	}

	/** id,hour,minute,week,enable */
	private static void readTimer(DevTimer t, String[] row) {
		t.id = num(row[0]);
		t.hour = num(row[1]);
		t.minute = num(row[2]);
		t.week = num(row[3]);
		t.enable = bool(row[4]);
	}

	/** A bound device by handle, or null. */
	private static Sim sim(int handle) {
		for (Sim s : sims) {
			if (s.bound && s.dev.handle == handle) {
				return s;
			}
		}
		return null;
	}

	/** 0 when s is a bound, online device whose state is a kind (any kind when null). */
	private static int check(Sim s, Class<?> kind) {
		if (s == null) {
			return ERR_UNKNOWN;
		}
		if (!s.dev.is_online) {
			return ERR_OFFLINE;
		}
		if (kind != null && !kind.isInstance(s.dev.com_udp_info.device_info)) {
			return ERR_PARAM;
		}
		return 0;
	}

	private static void post(final int event, final int handle) {
		final EventListener l = listener;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (l != null) {
					l.onEvent(event, handle, 0);
				}
			}
		});
	}

	/** 1297 (done), then 4 (data changed). */
	private static void done(int handle) {
		post(EV_DONE, handle);
		post(EV_DATA, handle);
	}

	private static void schedule(Sim s, Runnable r, long delayMs) {
		cancel(s);
		s.work = r;
		handler.postDelayed(r, delayMs);
	}

	private static void cancel(Sim s) {
		if (s.work != null) {
			handler.removeCallbacks(s.work);
			s.work = null;
		}
	}

	/** Stops what the device is doing (reboot, restore). */
	private static void stopWork(Sim s) {
		cancel(s);
		Object info = s.dev.com_udp_info.device_info;
		if (info instanceof Pobiji) {
			pobijiIdle((Pobiji) info);
		} else if (info instanceof HxPot) {
			potStandby((HxPot) info);
		}
	}

	private static void pobijiIdle(Pobiji p) {
		p.idle_status = true;
		p.work_time = 0;
		p.cur_send_finsh = 0;
		p.cur_send_err = 0;
		p.cur_pause = false;
		p.keep_warm = false;
		p.cur_speed = 0;
		p.cur_tmp = AMBIENT_TEMP;
	}

	/** Standby; a pending pot tick keeps cooling it down. */
	private static void potStandby(HxPot pot) {
		pot.stat.work_stat = HxPot.WORK_STANDY;
		pot.stat.cur_exec_id = 0;
		pot.stat.work_remain_time = 0;
		pot.stat.cur_power = 0;
		pot.stat.mcu_timer = 0;
	}

	private static Runnable potTick(final Sim s, final HxPot pot) {
		return new Runnable() {
			@Override
			public void run() {
				s.work = null;
				HxPotStat st = pot.stat;
				HxPotScene sc = s.runScene;
				int keepMin = (sc.keep_time & 0xff) * 5;
				s.elapsed += POT_TICK_MS;
				long min = s.elapsed / 60000;
				if (st.work_stat == HxPot.WORK_HEAT) {
					st.temp = (byte) toward(st.temp, sc.temp & 0xff, POT_HEAT_STEP, 1);
					int time = (sc.time & 0xff) * HxPot.REMAIN_TIME_FACTOR;
					if (time > 0) {
						st.work_remain_time = (short) ((time - min + HxPot.REMAIN_TIME_FACTOR - 1) / HxPot.REMAIN_TIME_FACTOR);
					}
					if (time > 0 ? min >= time : st.temp >= (sc.temp & 0xff)) {
						st.work_stat = HxPot.WORK_HEAT_FNISH;
						st.work_remain_time = 0;
						st.cur_power = 0;
					}
				} else if (st.work_stat == HxPot.WORK_HEAT_FNISH && keepMin > 0) {
					st.work_stat = HxPot.WORK_WARMING;
					st.cur_power = 1;
					s.elapsed = 0;
				} else if (st.work_stat == HxPot.WORK_WARMING) {
					st.temp = (byte) toward(st.temp, sc.keep_temp & 0xff, POT_HEAT_STEP, 1);
					if (min >= keepMin) {
						st.work_stat = HxPot.WORK_WARMING_FINISH;
						st.cur_power = 0;
					}
				} else {
					st.temp = (byte) toward(st.temp, AMBIENT_TEMP, 0, 1);
				}
				post(EV_DATA, s.dev.handle);
				if (st.work_stat == HxPot.WORK_HEAT || st.work_stat == HxPot.WORK_WARMING
						|| (st.work_stat == HxPot.WORK_HEAT_FNISH && keepMin > 0) || st.temp > AMBIENT_TEMP) {
					s.work = this;
					handler.postDelayed(this, POT_TICK_MS);
				}
			}
		};
	}

	/** cur moved towards target by at most up (rising) or down (falling). */
	private static int toward(int cur, int target, int up, int down) {
		if (cur < target) {
			return Math.min(target, cur + up);
		}
		return Math.max(target, cur - down);
	}

	private static int sceneIndex(HxPot pot, short id) {
		for (int i = 0; i < pot.scene.length; i++) {
			if (pot.scene[i].scene_id == id) {
				return i;
			}
		}
		return -1;
	}

	/** list without its element i. */
	private static <T> T[] without(T[] list, int i) {
		T[] ret = Arrays.copyOf(list, list.length - 1);
		System.arraycopy(list, i + 1, ret, i, ret.length - i);
		return ret;
	}

	/** A deep copy of device state: arrays and the SDK's objects are copied, other values shared. */
	@SuppressWarnings("unchecked")
	private static <T> T copy(T src) {
		if (src == null || src.getClass().getName().startsWith("java.")) {
			return src;//String, Integer ...: unchangeable
		}
		try {
			Class<?> c = src.getClass();
			if (c.isArray()) {
				int n = Array.getLength(src);
				Object ret = Array.newInstance(c.getComponentType(), n);
				for (int i = 0; i < n; i++) {
					Array.set(ret, i, copy(Array.get(src, i)));
				}
				return (T) ret;
			}
			T ret = (T) c.getDeclaredConstructor().newInstance();
			for (; c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					if (!Modifier.isStatic(f.getModifiers())) {
						f.setAccessible(true);
						f.set(ret, copy(f.get(src)));
					}
				}
			}
			return ret;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Puts a copy of timer into list: a known id replaces that timer, id 0 is added with a new id
	 * (1271 past MAX_TIMERS), an unknown id fails (1250). Returns the device's new list.
	 */
	private static <T extends DevTimer> T[] storeTimer(int handle, T[] list, T timer) {
		timer = copy(timer);
		if (timer.id != 0) {
			for (int i = 0; i < list.length; i++) {
				if (list[i].id == timer.id) {
					list[i] = timer;
					done(handle);
					return list;
				}
			}
			post(EV_TIMER_SET_FAIL, handle);
			return list;
		}
		if (list.length >= MAX_TIMERS) {
			post(EV_TIMER_LIMIT, handle);
			return list;
		}
		int id = 1;
		for (T t : list) {
			id = Math.max(id, t.id + 1);
		}
		timer.id = id;
		T[] ret = Arrays.copyOf(list, list.length + 1);
		ret[list.length] = timer;
		done(handle);
		return ret;
	}

	/**
	 * The plug's next switch-on and switch-off from its enabled timers (days from today, time). A
	 * period timer switches on at its start and off after its duration, or, when it switches off
	 * (onoff false), off at its start (PeriodTimer.getOffHour).
	 */
	private static void plugNext(EPlug plug) {
		DevTimer[] timers = plug.getTimers();
		plug.timer_count = timers.length;
		int nextOn = -1;
		int nextOff = -1;
		for (DevTimer t : timers) {
			if (!t.enable) {
				continue;
			}
			int start = t.hour * 60 + t.minute;
			if (t instanceof PeriodTimer && t.onoff) {
				nextOn = earlier(nextOn, minutesTo(t.week, start));
				nextOff = earlier(nextOff, minutesTo(t.week, start + ((PeriodTimer) t).duration));
			} else if (t.onoff) {
				nextOn = earlier(nextOn, minutesTo(t.week, start));
			} else {
				nextOff = earlier(nextOff, minutesTo(t.week, start));
			}
		}
		plug.on_effect = nextOn >= 0;
		plug.off_effect = nextOff >= 0;
		int nowMin = nowMin();
		if (plug.on_effect) {
			int at = nowMin + nextOn;
			plug.next_on_day = at / 1440;
			plug.next_on_hour = at % 1440 / 60;
			plug.next_on_min = at % 60;
		}
		if (plug.off_effect) {
			int at = nowMin + nextOff;
			plug.next_off_day = at / 1440;
			plug.next_off_hour = at % 1440 / 60;
			plug.next_off_min = at % 60;
		}
	}

	/**
	 * The pot's next enabled period timer: the minutes to it (wifi_timer, 0 for none) and its
	 * scene (wifi_timer_exec_id).
	 */
	private static void potNext(CommUdpInfo info) {
		HxPotStat st = ((HxPot) info.device_info).stat;
		int next = -1;
		st.wifi_timer_exec_id = 0;
		for (UdpPeriodTimer t : info.timers) {
			int m = t.enable ? minutesTo(t.week, t.hour * 60 + t.minute) : -1;
			if (m >= 0 && (next < 0 || m < next)) {
				next = m;
				st.wifi_timer_exec_id = t.hx_scene_id;
			}
		}
		st.wifi_timer = (short) Math.max(next, 0);
	}

	private static int nowMin() {
		Calendar now = Calendar.getInstance();
		return now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
	}

	/**
	 * Minutes from now to the next time startMin (minutes after midnight, may pass midnight) of a
	 * day in week (0 = any day) comes, -1 if never.
	 */
	private static int minutesTo(int week, int startMin) {
		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;//0 = 周日
		int nowMin = nowMin();
		for (int d = -1; d <= 7; d++) {
			int day = (today + d + 7) % 7;
			int ahead = d * 1440 + startMin - nowMin;
			if (ahead > 0 && (week == 0 || (week & (1 << day)) != 0)) {
				return ahead;
			}
		}
		return -1;
	}

	private static int earlier(int a, int b) {
		return a < 0 || (b >= 0 && b < a) ? b : a;
	}
}
