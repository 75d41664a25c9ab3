/*
 * Supplies the tea pot's look in the device list and opens TeaPotControlActivity for it. Static
 * helpers find the device's QianpaTeaInfo by handle and read each scene's name, icon, detail text
 * and default parameters from resource arrays, all indexed through row(). DIY descriptions are
 * stored in SharedPreferences that the caller provides. Resources come from AokesiApplication's
 * context, so the static helpers need no Context argument.
 */
package com.galmevo.aokesi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.QianPaTeaSceneparam;
import com.ixnezo.clib.QianpaTeaInfo;
import com.ixnezo.clib.QianpaTeaSenceItem;
import com.ixnezo.devtype.WuDev;
import com.ixnezo.utils.MyUtils;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.aokesi.teapot.TeaPotControlActivity;

import java.util.ArrayList;

/**
 * Device-list behaviour of the tea pot, and the tea-scene data the tea pages read. Scenes: 1 heat
 * water, 2 health tea, 3 milk powder, 4 steamed breakfast, 5 boiled pastry, 6 steamed egg, 7 flower
 * tea, 8..4999 teas, 5000 and up DIY scenes (0 = a new one). Their data is in res/values/teapot.xml.
 * After Wi-Fi set-up the device goes to WuDev's naming page.
 */
public class TeapotQpDev extends WuDev {

	// Values per row of R.array.teapot_scene_params
	private static final int PARAM_COUNT = 7;

	public TeapotQpDev(int[] subtype, ArrayList<String> cmd_list) {
		super(subtype, cmd_list);
	}

	@Override
	public int getCategoryColor(Context ctx) {
		return ctx.getResources().getColor(R.color.teapot_main_color);
	}

	@Override
	public int getDevDescColor(Context ctx, DevInfo dev) {
		return ctx.getResources().getColor(dev.is_online ? R.color.green : R.color.read_gray);
	}

	@Override
	public SpannableStringBuilder getDevDescTextAndColor(Context ctx, DevInfo dev) {
		SpannableStringBuilder ssd = new SpannableStringBuilder(getDevDescText(ctx, dev));
		// The span covers the whole text, so the description is drawn in a single colour.
		ssd.setSpan(new ForegroundColorSpan(getDevDescColor(ctx, dev)), 0, ssd.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ssd;
	}

	@Override
	public int getDevIconRid() {
		return R.drawable.teapot_dev;
	}

	@Override
	public void gotoControlPage(BaseActivity curActivity, Bundle b) {
		Intent intent = new Intent(curActivity, TeaPotControlActivity.class);
		// Extras such as "handle" are passed through to the control page unchanged.
		intent.putExtras(b);
		curActivity.startActivity(intent);
	}

	public static DevInfo getTeaDevInfo(boolean isPhoneUser, int handle) {
		return MyUtils.getDevByHandle(handle, isPhoneUser);
	}

	public static QianpaTeaInfo getTeaInfo(boolean isPhoneUser, int handle) {
		DevInfo dev = getTeaDevInfo(isPhoneUser, handle);
		// Returns null when the handle matches no device or the device has no UDP info; otherwise
		// device_info is cast to QianpaTeaInfo.
		if (dev == null || dev.com_udp_info == null)
			return null;
		return (QianpaTeaInfo) dev.com_udp_info.device_info;
	}

	public static QianpaTeaSenceItem getSceneById(int teaSceneId, boolean isPhoneUser, int handle) {
		QianpaTeaInfo teaInfo = getTeaInfo(isPhoneUser, handle);
		if (teaInfo == null || teaInfo.scene == null)
			return null;
		// Only the first scene.num entries are searched and null entries are skipped; the first
		// matching id is returned.
		for (int i = 0; i < teaInfo.scene.num; i++) {
			QianpaTeaSenceItem item = teaInfo.scene.scene[i];
			if (item != null && item.scene_id == teaSceneId)
				return item;
		}
		return null;
	}

	/**
	 * The name the device keeps for the scene, else the one in the resources.
	 */
	public static String getSceneNameById(int teaSceneId, QianpaTeaSenceItem item) {
		// A null or empty device-side name falls back to the resource name.
		if (item != null && item.name != null && !item.name.equals(""))
			return item.name;
		String[] names = res().getStringArray(R.array.teapot_scene_names);
		// Example: id 7 gives row 7, while a DIY id of 5000 is at least names.length and gives row
		// 0.
		return names[row(teaSceneId, names.length)];
	}

	public static int getSceneimgIdById(int teaSceneId) {
		TypedArray icons = res().obtainTypedArray(R.array.teapot_scene_icons);
		int rid = icons.getResourceId(row(teaSceneId, icons.length()), 0);
		// The TypedArray is recycled once the one id has been read.
		icons.recycle();
		return rid;
	}

	/**
	 * Never null: "" for a scene without a text.
	 */
	public static String getSceneDetailById(int teaSceneId) {
		String[] details = res().getStringArray(R.array.teapot_scene_details);
		return details[row(teaSceneId, details.length)];
	}

	public static String getSceneActionDesp(int action) {
		// Action 2 selects tea_action_xiaodu; every other value selects tea_action_shaoshui.
		return res().getString(action == 2 ? R.string.tea_action_xiaodu : R.string.tea_action_shaoshui);
	}

	public static int getDefultTeaTime(int teaSceneId) {
		// Builds the whole parameter set only to read its time value.
		return setSceneDefualtParamsById(teaSceneId).time;
	}

	public static QianPaTeaSceneparam setSceneDefualtParams() {
		// Id 0 maps to row 0, the row that DIY scenes share.
		return setSceneDefualtParamsById(0);
	}

	public static QianPaTeaSceneparam setSceneDefualtParamsById(int teaSceneId) {
		int[] p = res().getIntArray(R.array.teapot_scene_params);
		// The array is flat, with PARAM_COUNT values per row. Example: 70 ints make 10 rows, so id
		// 3 starts at i = 21 and reads p[21] to p[27], while id 12 falls back to row 0 and reads
		// p[0] to p[6].
		int i = row(teaSceneId, p.length / PARAM_COUNT) * PARAM_COUNT;
		QianPaTeaSceneparam param = new QianPaTeaSceneparam();
		param.action = p[i];
		param.water_time = p[i + 1];
		param.temp = p[i + 2];
		param.time = p[i + 3];
		param.thermal_temp = p[i + 4];
		param.thermal_time = p[i + 5];
		param.power = p[i + 6];
		return param;
	}

	public static String getDiyDespDetail(Context ctx, SharedPreferences prefs, String key) {
		// The default text is returned when the key has never been saved.
		return prefs.getString(key, ctx.getString(R.string.teapot_diy_detail_default));
	}

	public static void saveDiyDespDetail(Context ctx, SharedPreferences prefs, String key, String detail) {
		// commit writes to disk synchronously on the calling thread.
		prefs.edit().putString(key, detail).commit();
	}

	/**
	 * Row of a scene in the teapot_* arrays: its id for built-in scenes and teas, 0 for DIY scenes
	 * and for ids without a row.
	 */
	private static int row(int teaSceneId, int rows) {
		// The upper bound is exclusive and ids of 0 or below fall back to 0. Example: with 10
		// rows, ids 1 to 9 keep their own row, and 10 or more map to 0.
		return teaSceneId > 0 && teaSceneId < rows ? teaSceneId : 0;
	}

	private static Resources res() {
		return AokesiApplication.getAppContext().getResources();
	}
}
