/*
 * Holds the pot's eighteen built-in scenes and the rules for editing scene parameters. A lazily
 * created singleton fills builtInScenes from parallel arrays indexed by scene_id minus one, and
 * restore rebuilds all of them or one. Lookups combine this list with a device's HxPot.scene array
 * and a generated custom scene for id 0. mergeScene overlays custom scenes on the list, and
 * getParamMetaById gives per scene which parameters are editable and their min, max and step.
 */
package com.galmevo.aokesi.healthpot;

import com.ixnezo.clib.HxPot;
import com.ixnezo.clib.HxPotScene;
import com.ixnezo.utils.TimeUtils;
import com.galmevo.aokesi.R;

import java.util.ArrayList;

public class PotBuiltInScene {
	/**
	 * Set on the first getInstance call and reused by every later one.
	 */
	private static PotBuiltInScene _instance = null;
	private ArrayList<HxPotScene> builtInScenes;
	/**
	 * The five value arrays, names and drawbleRids hold 18 entries each, and entry i - 1 belongs
	 * to scene_id i. For example, scene_id 8 reads index 7: temp 40, time 60, power 3, keep temp
	 * 0, keep time 0. A new scene needs an entry in every array plus an ID before ID_MAX.
	 */
	private byte temps[] = { (byte) 100, (byte) 100, (byte) 100, (byte) 100,
			(byte) 100, (byte) 100, (byte) 100, (byte) 40, (byte) 42,
			(byte) 100, (byte) 100, (byte) 100, (byte) 50, (byte) 62,
			(byte) 45, (byte) 100, (byte) 100, (byte) 100 };
	private byte times[] = { (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
			(byte) 0, (byte) 0, (byte) 60, (byte) 144, (byte) 0, (byte) 0,
			(byte) 0, (byte) 0, (byte) 144, (byte) 0, (byte) 0, (byte) 0,
			(byte) 0 };
	private byte powers[] = { (byte) 3, (byte) 3, (byte) 6, (byte) 5, (byte) 3,
			(byte) 3, (byte) 3, (byte) 3, (byte) 3, (byte) 3, (byte) 3,
			(byte) 3, (byte) 3, (byte) 3, (byte) 3, (byte) 3, (byte) 6,
			(byte) 6 };
	private byte keepTemps[] = { (byte) 55, (byte) 0, (byte) 0, (byte) 0,
			(byte) 0, (byte) 55, (byte) 55, (byte) 0, (byte) 0, (byte) 55,
			(byte) 55, (byte) 55, (byte) 0, (byte) 0, (byte) 0, (byte) 55,
			(byte) 0, (byte) 0 };
	private byte keepTimes[] = { (byte) 18, (byte) 0, (byte) 0, (byte) 0,
			(byte) 0, (byte) 18, (byte) 18, (byte) 0, (byte) 0, (byte) 18,
			(byte) 18, (byte) 18, (byte) 0, (byte) 0, (byte) 0, (byte) 18,
			(byte) 0, (byte) 0 };
	private String names[] = { "花茶", "煮面", "煮蛋", "蒸水蛋", "火锅", "五谷粥", "药膳",
			"酸奶", "婴儿用水", "煲汤", "煮咖啡", "凉茶", "煮酒", "泡奶粉", "热奶", "保温", "红茶",
			"绿茶" };

	private int[] drawbleRids = { R.drawable.huacha, R.drawable.zhumian,
			R.drawable.zhudan, R.drawable.zhengshuidan, R.drawable.huoguo,
			R.drawable.wuguzhou, R.drawable.yaoshan, R.drawable.suannai,
			R.drawable.yeys, R.drawable.baotang, R.drawable.zhukafei,
			R.drawable.liangcha, R.drawable.zhujiu, R.drawable.paonaifen,
			R.drawable.renai, R.drawable.baowen, R.drawable.hongcha,
			R.drawable.lvchang };

	private int customRid = R.drawable.custom;

	/**
	 * Order matters: each ordinal is a stored scene_id, ID_NONE (0) is the custom id and ID_MAX
	 * (19) the exclusive upper bound.
	 */
	enum ID {
		ID_NONE,
		ID_HC,
		ID_ZM,
		ID_ZD,
		ID_ZSD,
		ID_HG,
		ID_WGZ,
		ID_YS,
		ID_SN,
		ID_YEYS,
		ID_BT,
		ID_ZKF,
		ID_LC,
		ID_ZJ,
		ID_PNF,
		ID_RN,
		ID_BW,
		ID_HC_RED,
		ID_LC_GREEN,
		ID_MAX
	};

	enum ParamId {
		HEAT_TIME,
		HEAT_TEMP,
		WARM_TEMP,
		WARM_TIME,
		WORK_POWER,
		NONE,
	};

	private PotBuiltInScene() {
		builtInScenes = new ArrayList<HxPotScene>();
		init();
	}

	public static PotBuiltInScene getInstance() {
		if (_instance == null) {
			_instance = new PotBuiltInScene();
		}
		return _instance;
	}

	private void init() {
		for (int i = ID.ID_HC.ordinal(); i < ID.ID_MAX.ordinal(); i++) {
			HxPotScene sc = new HxPotScene();
			sc.temp = temps[i - 1];
			sc.time = times[i - 1];
			sc.power = powers[i - 1];
			sc.keep_temp = keepTemps[i - 1];
			sc.keep_time = keepTimes[i - 1];
			sc.scene_id = (short) i;
			sc.create_time = 0;
			sc.name = names[i - 1];
			builtInScenes.add(sc);
		}
	}

	public void restore() {
		builtInScenes.clear();
		init();
	}

	public void restore(short id) {
		// Ids 0 and 19 or above are ignored. The fresh scene replaces the entry with the same
		// scene_id in place; if none matches, nothing changes.
		if (id <= ID.ID_NONE.ordinal() || id >= ID.ID_MAX.ordinal()) {
			return;
		}
		HxPotScene sc = new HxPotScene();
		sc.temp = temps[id - 1];
		sc.time = times[id - 1];
		sc.power = powers[id - 1];
		sc.keep_temp = keepTemps[id - 1];
		sc.keep_time = keepTimes[id - 1];
		sc.scene_id = id;
		sc.create_time = 0;
		sc.name = names[id - 1];
		for (int i = 0; i < builtInScenes.size(); i++) {
			HxPotScene item = builtInScenes.get(i);
			if (item.scene_id == id) {
				builtInScenes.remove(i);
				builtInScenes.add(i, sc);
				break;
			}
		}
	}

	/**
	 * Returns the backing array itself, so writes into it affect later getSceneIconRid calls;
	 * getAllNames does the same for init and restore.
	 */
	public int[] getAllDrawables() {
		return drawbleRids;
	}

	public String[] getAllNames() {
		return names;
	}

	/**
	 * Each call builds a new scene with scene_id 0 and create_time from TimeUtils.getUtcTimer().
	 * 0x23 is 35, the lowest heat temperature that custom metas allow.
	 */
	public HxPotScene generateCustomScene() {
		HxPotScene sc = new HxPotScene();
		sc.temp = 0x23;
		sc.time = 0;
		sc.power = 1;
		sc.keep_temp = 40;
		sc.keep_time = 0;
		sc.scene_id = 0;
		sc.create_time = TimeUtils.getUtcTimer();
		sc.name = "自定义";
		return sc;
	}

	public HxPotScene getSceneById(short id) {
		// Id 0 never yields null; any other id missing from builtInScenes does.
		if (id != 0) {
			for (HxPotScene item : builtInScenes) {
				if (item.scene_id == id) {
					return item;
				}
			}
			return null;
		} else {
			return generateCustomScene();
		}
	}
	
	/**
	 * The device's own scene wins; getSceneById(id) is used only when pot, its array or a match is
	 * missing.
	 */
	public HxPotScene getSceneByIdPotPrime(short id, HxPot pot){
		if(pot != null && pot.scene != null){
			for (int i = 0; i < pot.scene.length; i++) {
				if(pot.scene[i].scene_id == id){
					return pot.scene[i];
				}
			}
		}
		return getSceneById(id);
	}

	public HxPotScene getSceneById(short id, HxPot pot) {
		HxPotScene ret = getSceneById(id);
		// Here the built-in list wins, so the device array is consulted only for a nonzero id
		// absent from it. The loop does not break, so with duplicate ids the last device entry is
		// returned.
		if (ret == null && pot != null && pot.scene != null) {
			for (int i = 0; i < pot.scene.length; i++) {
				if (pot.scene[i].scene_id == id) {
					ret = pot.scene[i];
				}
			}
		}
		return ret;
	}

	public ArrayList<HxPotScene> mergeScene(HxPotScene[] customScenes) {
		ArrayList<HxPotScene> all;
		// With null input the singleton's own list is returned, so editing the result changes the
		// built-in scenes. Otherwise each custom scene replaces the entry with its scene_id in
		// place, or else is appended. For example, customs with ids 3 and 0 give 19 entries, with
		// scene 3 swapped and scene 0 last.
		if (customScenes == null) {
			all = builtInScenes;
		} else {
			all = new ArrayList<HxPotScene>(builtInScenes);
			for (int i = 0; i < customScenes.length; i++) {
				HxPotScene sc = customScenes[i];
				boolean replaced = false;
				for (int j = 0; j < all.size(); j++) {
					HxPotScene item = all.get(j);
					if (sc.scene_id == item.scene_id) {
						all.remove(j);
						all.add(j, sc);
						replaced = true;
						break;
					}
				}
				if (!replaced) {
					all.add(sc);
				}
			}
		}
		return all;
	}

	public boolean isMyScene(short id) {
		if (id > ID.ID_NONE.ordinal() && id < ID.ID_MAX.ordinal()) {
			return true;
		}
		return false;
	}

	/**
	 * Ids outside 1..18, including 0, get customRid.
	 */
	public int getSceneIconRid(short id) {
		return isMyScene(id) ? drawbleRids[id - 1] : customRid;
	}

	public SceneParamMetas getParamMetaById(int id, HxPot pot) {

		ID builtInId = ID.ID_NONE;
		// The isMyScene check keeps values()[id] in range; any other id gets the fully editable
		// custom layout.
		if (isMyScene((short) id)) {
			builtInId = ID.values()[id];
		}

		SceneParamMetas sceneMetas = new SceneParamMetas();

		if (builtInId == ID.ID_NONE) {
			// Built-in layouts put warm time before warm temp, so items must be found with
			// findMeta, not by position.
			sceneMetas.items.add(new SceneParamMeta(ParamId.HEAT_TIME, 0, 180,
					10, ParamStat.STAT_EDITABLE));
			sceneMetas.items.add(new SceneParamMeta(ParamId.HEAT_TEMP, 35, 100,
					5, ParamStat.STAT_EDITABLE));
			sceneMetas.items.add(new SceneParamMeta(ParamId.WARM_TEMP, 40, 90,
					5, ParamStat.STAT_EDITABLE));
			sceneMetas.items.add(new SceneParamMeta(ParamId.WARM_TIME, 0, 8,
					0.5f, ParamStat.STAT_EDITABLE));
			sceneMetas.items.add(new SceneParamMeta(ParamId.WORK_POWER, 100,
					800, 100, ParamStat.STAT_EDITABLE));
		} else {
			// Fixed entries use the two-argument constructor, so their min, max and step stay 0.
			sceneMetas.items.add(new SceneParamMeta(ParamId.HEAT_TIME,
					ParamStat.STAT_NOT_EDITABLE));
			sceneMetas.items.add(new SceneParamMeta(ParamId.HEAT_TEMP,
					ParamStat.STAT_NOT_EDITABLE));
			sceneMetas.items.add(new SceneParamMeta(ParamId.WARM_TIME,
					ParamStat.STAT_NOT_EDITABLE));
			switch (builtInId) {
			case ID_HC:
				sceneMetas.items.add(new SceneParamMeta(ParamId.WARM_TEMP, 40,
						90, 5, ParamStat.STAT_EDITABLE));
				sceneMetas.items.add(new SceneParamMeta(ParamId.WORK_POWER, 100,
						800, 100, ParamStat.STAT_EDITABLE));
				break;
			case ID_ZM:
			case ID_HG:
				sceneMetas.items.add(new SceneParamMeta(ParamId.WARM_TEMP,
						ParamStat.STAT_NOT_EDITABLE));
				sceneMetas.items.add(new SceneParamMeta(ParamId.WORK_POWER, 100,
						800, 100, ParamStat.STAT_EDITABLE));
				break;
			case ID_WGZ:
			case ID_YS:
			case ID_BT:
			case ID_LC:
				sceneMetas.items.add(new SceneParamMeta(ParamId.WARM_TEMP, 40,
						90, 5, ParamStat.STAT_EDITABLE));
				sceneMetas.items.add(new SceneParamMeta(ParamId.WORK_POWER, 100,
						800, 100, ParamStat.STAT_EDITABLE));
				break;
			case ID_SN:
				sceneMetas.items.add(new SceneParamMeta(ParamId.WARM_TEMP,
						ParamStat.STAT_NOT_EDITABLE));
				sceneMetas.items.add(new SceneParamMeta(ParamId.WORK_POWER,
						ParamStat.STAT_NOT_EDITABLE));
				// setMetaParams only edits an existing item, so it must follow the HEAT_TIME
				// entry; here heat time becomes editable from 300 to 720 in steps of 60.
				sceneMetas.setMetaParams(ParamId.HEAT_TIME, 300, 720, 60,
						ParamStat.STAT_EDITABLE);
				break;
			case ID_ZKF:
			case ID_BW:
				sceneMetas.items.add(new SceneParamMeta(ParamId.WARM_TEMP, 40,
						90, 5, ParamStat.STAT_EDITABLE));
				sceneMetas.items.add(new SceneParamMeta(ParamId.WORK_POWER,
						ParamStat.STAT_NOT_EDITABLE));
				break;
			case ID_ZSD:
			case ID_ZD:
			case ID_YEYS:
			case ID_ZJ:
			case ID_PNF:
			case ID_RN:
			case ID_HC_RED:
			case ID_LC_GREEN:
			default:
				sceneMetas.items.add(new SceneParamMeta(ParamId.WARM_TEMP,
						ParamStat.STAT_NOT_EDITABLE));
				sceneMetas.items.add(new SceneParamMeta(ParamId.WORK_POWER,
						ParamStat.STAT_NOT_EDITABLE));
				break;
			}
		}

		return sceneMetas;
	}

	enum ParamStat {
		STAT_EDITABLE,
		STAT_NOT_EDITABLE,
		STAT_EMPTY,
	}

	class SceneParamMeta {
		public ParamId paramId;
		public float min;
		public float max;
		public float step;
		public ParamStat stat;

		public SceneParamMeta(ParamId _paramId, float _min, float _max,
				float _step, ParamStat _stat) {
			paramId = _paramId;
			min = _min;
			max = _max;
			step = _step;
			stat = _stat;
		}

		public SceneParamMeta(ParamId _paramId, ParamStat _stat) {
			paramId = _paramId;
			stat = _stat;
		}
	}

	class SceneParamMetas {
		public ArrayList<SceneParamMeta> items;

		public SceneParamMetas() {
			items = new ArrayList<SceneParamMeta>();
		}

		/**
		 * These look up only the first item with paramId. A missing paramId makes findMeta return
		 * null and leaves the list unchanged in the setters.
		 */
		public SceneParamMeta findMeta(ParamId paramId) {
			for (SceneParamMeta meta : items) {
				if (meta.paramId == paramId) {
					return meta;
				}
			}
			return null;
		}

		public void setMetaParamStat(ParamId paramId, ParamStat stat) {
			for (SceneParamMeta meta : items) {
				if (meta.paramId == paramId) {
					meta.stat = stat;
					break;
				}
			}
		}

		public void setMetaParams(ParamId paramId, float min, float max,
				float step, ParamStat stat) {
			for (SceneParamMeta meta : items) {
				if (meta.paramId == paramId) {
					meta.paramId = paramId;
					meta.min = min;
					meta.max = max;
					meta.step = step;
					meta.stat = stat;
					break;
				}
			}
		}
	}
}
