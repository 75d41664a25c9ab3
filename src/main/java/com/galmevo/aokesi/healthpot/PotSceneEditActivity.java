/*
 * Shows and edits one cooking scene of a pot device. The device handle and scene id come from the
 * launching intent. refreshData looks up the device, takes the scene from the shared
 * PotBuiltInScene object, and keeps it in localScene. refreshEdit turns each non-empty parameter
 * into a row map in mData, and SceneAdapter draws those rows. Tapping an editable row opens a
 * wheel dialog, or a name dialog for the header row. The chosen value is written back into
 * localScene in the device's byte encoding. Nothing reaches the device until the title Save button
 * sends localScene; leaving by back calls restore on PotBuiltInScene instead.
 */
package com.galmevo.aokesi.healthpot;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.HxPot;
import com.ixnezo.clib.HxPotScene;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.screen.ScreenUtil;
import com.ixnezo.utils.wheel.StringWheelAdapter;
import com.ixnezo.utils.wheel.WheelView;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.CustomSlidDialog;
import com.ixnezo.view.EditTextWatcher;
import com.ixnezo.view.JustifyTextView;
import com.ixnezo.view.dialog.CustomDialog;
import com.ixnezo.view.dialog.CustomDialogInterface;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.aokesi.R;
import com.galmevo.aokesi.healthpot.PotBuiltInScene.ParamId;
import com.galmevo.aokesi.healthpot.PotBuiltInScene.ParamStat;
import com.galmevo.aokesi.healthpot.PotBuiltInScene.SceneParamMeta;
import com.galmevo.aokesi.healthpot.PotBuiltInScene.SceneParamMetas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PotSceneEditActivity extends BaseActivity {

    private ListView list;
    private SceneAdapter adapter;
    /**
     * Device handle from the intent; device lookups use it, and CallbackHandler uses it to ignore
     * events for other devices.
     */
    private int handle;
    /**
     * Scene id from the intent. Id 0 and ids at or above HxPot.CUSTOM_SCENE_ID_START are the only
     * ones whose name can be edited.
     */
    private short sceneId;

    private DevInfo dev;
    private HxPot potInfo;

    /**
     * Scene being edited. setLocalData and the name dialog change it in place, and the Save button
     * sends it as it stands.
     */
    private HxPotScene localScene;

    /**
     * Scene count reported by the device, refreshed on event 4, and compared with MAX_SCENE when
     * event 1298 arrives.
     */
    private int sceneCount;

    /**
     * Per-parameter metadata for this scene (state, min, max, step). refreshEdit reloads it and
     * showChooseDialog reads it.
     */
    private SceneParamMetas paramMeta;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_htchp_param_settings);
        getIntentData();
        setTitileBgColor(getResources().getColor(R.color.hx_pot_main_color));

        // Loads the device and scene before the title is set, so the title can use the scene name
        // when the lookup succeeds.
        refreshData();
        addTitleButton(getString(R.string.common_save), new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A return of 0 counts as success. The activity finishes whether the send
                // succeeded or failed.
                if (CLib.clHxPotModScene(handle, localScene) == 0) {
                    AlertToast.showAlert(PotSceneEditActivity.this,
                            getString(R.string.common_success));
                } else {
                    AlertToast.showAlert(PotSceneEditActivity.this,
                            getString(R.string.common_fail));
                }
                finish();
            }
        });

        // Falls back to a fixed title when the device or scene could not be found.
        if (null != localScene) {
            setTitle(localScene.name);
        } else {
            setTitle("编辑情景");
        }
        adapter = new SceneAdapter(this);
        list.setAdapter(adapter);
    }

    /**
     * Set once the user confirms a wheel value. refreshData does nothing while it is true.
     */
    private boolean edited = false;

    @Override
    protected void onStart() {
        super.onStart();
        // Cleared before refreshData, so each start reloads the device state and the scene, and
        // redraws the rows when the lookup succeeds.
        edited = false;
        if (refreshData()) {
            checkStatus(0, handle, dev);
            refreshView();
        }
    }

    @Override
    protected void onBackBtnClick() {
        super.onBackBtnClick();
        // Called after the base handler. Restores the scene for sceneId in the shared
        // PotBuiltInScene; the Save path finishes without this call.
        PotBuiltInScene.getInstance().restore(sceneId);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Same restore as the title back button, for the hardware back key.
        PotBuiltInScene.getInstance().restore(sceneId);
    }

    /**
     * Returns true only when nothing has been edited and the handle resolves to a device whose
     * device_info is an HxPot. Only then are dev, potInfo, localScene and sceneCount replaced.
     * Otherwise the fields keep their old values.
     */
    private boolean refreshData() {
        if (!edited) {
            dev = MyUtils.getDevByHandle(handle, isPhoneUser);
            if (dev != null && dev.com_udp_info != null
                    && dev.com_udp_info.device_info != null
                    && dev.com_udp_info.device_info instanceof HxPot) {
                potInfo = (HxPot) dev.com_udp_info.device_info;
                localScene = PotBuiltInScene.getInstance().getSceneByIdPotPrime(
                        sceneId, potInfo);

                sceneCount = potInfo.scene_num;
                return true;
            }
        }
        return false;
    }

    protected void initSubView() {
        findViewById(R.id.param_done).setVisibility(View.GONE);
        list = (ListView) findViewById(R.id.param_setting_expandview);
    }

    private void getIntentData() {
        // getExtras() is used without a null check, so the launching intent must carry the
        // "handle" extra.
        handle = this.getIntent().getExtras().getInt("handle");
        // The extra is read as an int and narrowed to short. The 0 and CUSTOM_SCENE_ID_START tests
        // compare against this narrowed value.
        sceneId = (short) this.getIntent().getExtras().getInt("scene_id");
    }

    /**
     * One map per list row, with the keys paramId, title, img, desp, desp1 and enable. addItemMap
     * fills it and SceneAdapter reads it by position.
     */
    private ArrayList<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();

    /**
     * Adds one row to mData. An img_id of 0, or a null desp or desp_detail, makes the adapter hide
     * that view.
     */
    private void addItemMap(ParamId pid, String title,
            int img_id, String desp, String desp_detail, boolean enable) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("paramId", pid);
        map.put("title", title);
        map.put("img", img_id);
        map.put("desp", desp);
        map.put("desp1", desp_detail);
        map.put("enable", enable);
        mData.add(map);
    }

    /**
     * Gives the row and dialog title for a parameter. NONE gives the scene name, or an empty
     * string when there is no scene.
     */
    private String getTitleByPid(ParamId pid) {
        String title = "";
        switch (pid) {
        case HEAT_TIME:
            title = getString(R.string.pot_scene_edit_heat_time);
            break;
        case HEAT_TEMP:
            title = getString(R.string.pot_scene_edit_heat_temp);
            break;
        case WARM_TEMP:
            title = getString(R.string.pot_scene_edit_warm_temp);
            break;
        case WARM_TIME:
            title = getString(R.string.pot_scene_edit_warm_time);
            break;
        case WORK_POWER:
            title = getString(R.string.pot_scene_edit_power);
            break;
        case NONE:
            if (null != localScene) {
                title = localScene.name;
            }
            break;
        }
        return title;
    }

    /**
     * Turns minutes into day, hour and minute parts and leaves out any part that is zero. For
     * example, 1505 gives 1 day, 1 hour and 5 minutes (1505 = 1440 + 60 + 5), and 120 gives only
     * "2" plus the hour unit. Zero is special-cased so it shows as "0" plus the minute unit
     * instead of an empty string.
     */
    private String formatTimer(int minute) {
        int day = minute / (60 * 24);
        int hour = (minute % (60 * 24)) / 60;
        int min = minute % 60;
        String timerText = "";
        if (minute == 0) {
            timerText = minute + getString(R.string.appli_timer_min);
        } else {
            if (day > 0) {
                timerText += day + getString(R.string.appli_timer_day);
            }
            if (hour > 0) {
                timerText += hour + getString(R.string.appli_timer_hour);
            }

            if (min > 0) {
                timerText += min + getString(R.string.appli_timer_min);
            }
        }
        return timerText;
    }

    /**
     * Rebuilds mData from localScene and the parameter metadata. The first row is the header
     * (NONE) with the scene icon, and it is enabled only for scenes whose name may be edited.
     * After it comes one row for each parameter whose state is not STAT_EMPTY, in a fixed order,
     * and that row is enabled only when its state is STAT_EDITABLE. With no scene, mData is left
     * as it was.
     */
    private void refreshEdit() {
        if (null != localScene) {
            mData.clear();
            int rid = PotBuiltInScene.getInstance().getSceneIconRid(sceneId);
            paramMeta = PotBuiltInScene.getInstance().getParamMetaById(sceneId,
                    potInfo);
            addItemMap(ParamId.NONE, getTitleByPid(ParamId.NONE),
                    rid, null, null, (sceneId == 0 || sceneId >= HxPot.CUSTOM_SCENE_ID_START));
            
            // The stored heat time is a signed byte counting 5-minute units. Adding 256 to a
            // negative value reads it as unsigned 0..255. For example, -16 becomes 240, which is
            // 1200 minutes and shows as 20 hours.
            if (paramMeta.findMeta(ParamId.HEAT_TIME).stat != ParamStat.STAT_EMPTY) {
                int time = 0;
                if (localScene.time < 0) {
                    time = localScene.time + 256; 
                } else {
                    time = localScene.time;
                }
                addItemMap(ParamId.HEAT_TIME,
                        getTitleByPid(ParamId.HEAT_TIME),
                        0,
                        formatTimer(time * 5),
                        null,
                        paramMeta.findMeta(ParamId.HEAT_TIME).stat == ParamStat.STAT_EDITABLE);
            }

            if (paramMeta.findMeta(ParamId.HEAT_TEMP).stat != ParamStat.STAT_EMPTY) {
                // Temperature is shown as the raw stored byte followed by the Celsius unit string.
                addItemMap(ParamId.HEAT_TEMP,
                        getTitleByPid(ParamId.HEAT_TEMP),
                        0,
                        localScene.temp
                                + getString(R.string.temp_unit_centi),
                        null,
                        paramMeta.findMeta(ParamId.HEAT_TEMP).stat == ParamStat.STAT_EDITABLE);
            }

            if (paramMeta.findMeta(ParamId.WARM_TEMP).stat != ParamStat.STAT_EMPTY) {
                addItemMap(ParamId.WARM_TEMP,
                        getTitleByPid(ParamId.WARM_TEMP),
                        0,
                        localScene.keep_temp
                                + getString(R.string.temp_unit_centi),
                        null,
                        paramMeta.findMeta(ParamId.WARM_TEMP).stat == ParamStat.STAT_EDITABLE);
            }

            // Keep-warm time is also a byte read as unsigned, counting twelfths of an hour. For
            // example, 24 shows as 2.0 hours, and 0 shows the "not keep warm" text instead of a
            // number.
            if (paramMeta.findMeta(ParamId.WARM_TIME).stat != ParamStat.STAT_EMPTY) {
                int time = 0;
                if (localScene.keep_time < 0) {
                    time = localScene.keep_time + 256;
                } else {
                    time = localScene.keep_time;
                }
                String desc = (time == 0) ? getString(R.string.hx_pot_not_keep_warm) : (time / 12f
                                + getString(R.string.pot_scene_hour));
                addItemMap(ParamId.WARM_TIME,
                        getTitleByPid(ParamId.WARM_TIME),
                        0,
                        desc,
                        null,
                        paramMeta.findMeta(ParamId.WARM_TIME).stat == ParamStat.STAT_EDITABLE);
            }

            if (paramMeta.findMeta(ParamId.WORK_POWER).stat != ParamStat.STAT_EMPTY) {
                // Power is stored in units of 100 W, so a stored 8 shows as "800W".
                addItemMap(ParamId.WORK_POWER,
                        getTitleByPid(ParamId.WORK_POWER),
                        0,
                        localScene.power * 100 + "W",
                        null,
                        paramMeta.findMeta(ParamId.WORK_POWER).stat == ParamStat.STAT_EDITABLE);
            }
        }
    }

    /**
     * Draws the rows in mData and binds a click listener to each row. It reads the activity's
     * mData, localScene, sceneId and paramMeta directly.
     */
    private class SceneAdapter extends BaseAdapter {

        private final Context mContext;
        private final LayoutInflater mInflater;

        private SceneAdapter(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
        }

        public int getCount() {
            return mData == null ? 0 : mData.size();
        }

        public Object getItem(int i) {
            return mData.get(i);
        }

        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses a recycled row view through the ViewHolder kept in its tag, and inflates a new
         * row only when none is given. Every view is set to visible or hidden on each call, so a
         * recycled row never keeps state from its previous position.
         */
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            if (view == null) {
                view = mInflater.inflate(R.layout.liststyle_tea_sceneedit, null);
                holder = new ViewHolder();
                holder.initViewHolder(view);
                view.setTag(holder);
            } else
                holder = (ViewHolder) view.getTag();

            Map<String, Object> itemDataMap = mData.get(i);
            if ((null == itemDataMap)) {
                return view;
            } else {
                if (itemDataMap.get("desp") != null) {
                    holder.right_desp.setText(itemDataMap.get("desp")
                            + "");
                    holder.right_desp.setVisibility(View.VISIBLE);
                } else {
                    holder.right_desp.setVisibility(View.GONE);
                }

                if (itemDataMap.get("desp1") != null) {
                    holder.desp_detail.setText(itemDataMap.get("desp1")
                            + "");
                    holder.desp_detail.setVisibility(View.VISIBLE);
                } else {
                    holder.desp_detail.setVisibility(View.GONE);
                }

                if (itemDataMap.get("title") != null) {
                    holder.title.setText(itemDataMap.get("title") + "");
                    holder.title.setVisibility(View.VISIBLE);
                } else {
                    holder.title.setVisibility(View.GONE);
                }

                if (itemDataMap.get("img") != null
                        && (Integer) itemDataMap.get("img") != 0) {
                    holder.img.setImageResource((Integer) itemDataMap.get("img"));
                    holder.img.setVisibility(View.VISIBLE);
                } else {
                    holder.img.setVisibility(View.GONE);
                }
                
                // An enabled row shows the arrow and enables the tappable bar. A disabled row
                // hides the arrow but keeps its space (INVISIBLE, not GONE), so the layout stays
                // aligned.
                if (itemDataMap.get("enable") != null && (Boolean) itemDataMap.get("enable")) {
                    holder.arrow.setVisibility(View.VISIBLE);
                    holder.bar.setEnabled(true);
                } else {
                    holder.arrow.setVisibility(View.INVISIBLE);
                    holder.bar.setEnabled(false);
                }
                
                ParamId pid = (ParamId) itemDataMap.get("paramId");
                // The listener is replaced each time the row is bound, so it always matches the
                // current position's parameter.
                addClickListener(pid, holder.bar, (Boolean) itemDataMap.get("enable"));
                
            }
            return view;
        }

        /**
         * The header row opens the name dialog only for scene 0 or custom scenes. Other rows open
         * the value wheel only when enable is true, so tapping a read-only row does nothing.
         */
        private void addClickListener(final ParamId pid, View v,
                final boolean enable) {
            Log.Activity.d("xxxddd click pid = " + pid);
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.Activity.d("xxxddd click !\n");
                    if (pid == ParamId.NONE && (sceneId == 0 || sceneId >= HxPot.CUSTOM_SCENE_ID_START)) {
                        showEditNameDialog();
                    } else if (enable) {
                        showChooseDialog(pid);
                    }
                }
            });
        }
        
        /**
         * Decodes the stored byte into the unit used by the wheel's min, max and step: minutes for
         * heat time, hours for keep-warm time, watts for power. & 0xff reads the byte as unsigned,
         * the same as the +256 in refreshEdit. Without a scene it returns 0.
         */
        private float getParamValue(SceneParamMeta metaItem) {
            float value = 0;
                if (null == localScene) {
                    return 0;
                }
                switch (metaItem.paramId) {
                case HEAT_TIME:
                    value = (localScene.time & 0xff) * 5;
                    break;
                case HEAT_TEMP:
                    value = localScene.temp;
                    break;
                case WARM_TEMP:
                    value = localScene.keep_temp;
                    break;
                case WARM_TIME:
                    value = (localScene.keep_time & 0xff) / 12f;
                    break;
                case WORK_POWER:
                    value = localScene.power * 100;
                    break;
                }

            return value;
        }

        /**
         * Builds a single-column wheel from the parameter's min, max and step. It starts the wheel
         * on the current value, and on OK converts the chosen position back to a value and stores
         * it in localScene.
         */
        private void showChooseDialog(final ParamId pid) {
            LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.plug_time_layout, null);
            final WheelView valueWheel = (WheelView) view.findViewById(R.id.desp);
            valueWheel.setCyclic(false);
            valueWheel.setLabel("");
            // Only the value wheel is used; the hour and minute wheels of the shared layout are
            // hidden just below.
            valueWheel.SetTimerWheel(-1);
            final WheelView hourWheel = (WheelView) view.findViewById(R.id.hour);
            final WheelView minuteWheel = (WheelView) view.findViewById(R.id.mins);
            hourWheel.setVisibility(View.GONE);
            minuteWheel.setVisibility(View.GONE);

            String unit = "";
            String title = getTitleByPid(pid);
            final SceneParamMeta metaItem = paramMeta.findMeta(pid);
            ArrayList<String> strs = new ArrayList<String>();
            float v = metaItem.min;

            switch (metaItem.paramId) {
            case HEAT_TIME:
                unit = getString(R.string.pot_scene_minute);
                break;
            case HEAT_TEMP:
                unit = getString(R.string.temp_unit_centi);
                break;
            case WARM_TEMP:
                unit = getString(R.string.temp_unit_centi);
                break;
            case WARM_TIME:
                unit = getString(R.string.pot_scene_hour);
                break;
            case WORK_POWER:
                unit = getString(R.string.pot_scene_power_unit);
                break;
            }

            // One label per step from min up to and including max. Keep-warm time is shown with
            // one decimal. Heat time is shown in whole hours when the step is a multiple of 60:
            // min 60, max 240, step 60 gives the labels 1, 2, 3 and 4 hours. Every other case is a
            // truncated integer with the unit.
            for (; v <= metaItem.max; v += metaItem.step) {
                if (metaItem.paramId == ParamId.WARM_TIME) {
                    if (v == 0.0f) {
                        strs.add(getString(R.string.hx_pot_not_keep_warm));
                    } else {
                        strs.add(String.format("%.1f", v) + " " + unit);
                    }
                } else if (metaItem.paramId == ParamId.HEAT_TIME
                        && (metaItem.step % 60 == 0f)) {
                    unit = getString(R.string.pot_scene_hour);
                    strs.add(String.format("%d", (int) v / 60) + " " + unit);
                } else {
                    strs.add(String.format("%d", (int) v) + " " + unit);
                }
            }
            valueWheel.setAdapter(new StringWheelAdapter(strs, 1));

            float realValue = getParamValue(metaItem);
            // The wheel position is the offset from min in whole steps. For example, with min 0,
            // step 5 and a value of 30, the wheel starts on item 6. getParamValue must return the
            // value in the same unit as min and step for this to line up.
            int index = (int) ((realValue - metaItem.min) / metaItem.step);
            valueWheel.setCurrentItem(index);

            CustomDialog cDialog = new CustomDialog(PotSceneEditActivity.this);
            cDialog.setCancelable(true);
            cDialog.setTitle(title);
            cDialog.setCancelable(true);
            cDialog.setView(view);
            int color = getResources().getColor(R.color.main_blue);
            cDialog.setOutsideCancelable(true);
            cDialog.setTitleLineVisible(true);
            cDialog.setTitleColor(color);
            cDialog.setBtnTextColor(color);
            cDialog.setBgRid(R.color.white);

            cDialog.setPositiveButton(getString(R.string.common_ok),
                    new CustomDialogInterface.OnClickListener() {
                        public void onClick(CustomDialogInterface dialog,
                                int which, CharSequence item) {
                            edited = true;

                            // Rebuilds the value from the wheel position, the reverse of the index
                            // set above. For example, min 30, step 10 and position 3 give 60. It
                            // also sets edited, so refreshData will not reload over this change
                            // until the next onStart.
                            int selectIndex = valueWheel.getCurrentItems();

                            float value = metaItem.min + metaItem.step
                                    * selectIndex;
                            setLocalData(pid, value);
                            refreshView();
                            dialog.dismiss();
                        }
                    });

            cDialog.setNegativeButton(getString(R.string.common_cancle),
                    new CustomDialogInterface.OnClickListener() {
                        public void onClick(CustomDialogInterface dialog,
                                int which, CharSequence item) {
                            dialog.dismiss();
                        }
                    });
            cDialog.show();
        }
    }

    private static final int NAME_MAX_LEN_EN = 13;//最长能输入13个英文
    private static final int NAME_MAX_LEN_ZH = 4;//最长能输入4个汉字
    /**
     * Edits only localScene.name, and only after the length checks pass. The new name reaches the
     * device through the Save button.
     */
    private void showEditNameDialog() {
        int dialogColor = getResources().getColor(R.color.dialog_text_gray);
        final CustomSlidDialog dialog = CustomSlidDialog.editDialog(this);
        dialog.setTitle("修改情景名称");
        if (null != localScene) {
            dialog.setEditText(localScene.name);
        }

        dialog.setEditHintText(getString(R.string.pot_scene_name_hint));
        // The watcher limits input as typed. The checks in the OK handler add a lower,
        // script-dependent length cap on top.
        dialog.addEditTextWatcher(new EditTextWatcher(31));

        dialog.setTitleTextColor(dialogColor);
        dialog.setButtonTextColor(dialogColor);
        dialog.setEditInputType(InputType.TYPE_CLASS_TEXT);
        dialog.setEditTextColor(dialogColor);
        dialog.initEditInputType();
        dialog.setCancelable(true);
        dialog.setLineColor(dialogColor);
        float titleSize = getResources().getDimensionPixelSize(
                R.dimen.text_size_big);
        dialog.setTitleSize(ScreenUtil.px2sp(this, titleSize), 2);
        dialog.setDialogBackgound(getResources().getDrawable(R.color.white));
        dialog.setPositiveButton(getString(R.string.common_ok),
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String sceneName = dialog.getTypeString();
                        // An empty or null name is rejected with a prompt, and the dialog stays
                        // open.
                        if (sceneName != null && sceneName.length() > 0) {
                            // 判断是否为长度超过最长输入值
                            if (MyUtils.includeZh(sceneName)
                                    && sceneName.length() > NAME_MAX_LEN_ZH) {
                                AlertToast.showAlert(PotSceneEditActivity.this,
                                        getString(R.string.pot_scene_name_too_long));
                                return;
                            }

                            if (!MyUtils.includeZh(sceneName)
                                    && sceneName.length() > NAME_MAX_LEN_EN) {
                                AlertToast.showAlert(PotSceneEditActivity.this,
                                        getString(R.string.pot_scene_name_too_long));
                                return;
                            }

                            // Only reached when the header row was tappable. That row is created
                            // only when localScene was non-null.
                            localScene.name = sceneName;
                            refreshView();

                            dialog.dismiss();
                        } else {
                            AlertToast
                            .showAlert(PotSceneEditActivity.this,
                                    getString(R.string.pot_input_scene_name));
                        }
                    }
                });

        dialog.setNegativeButton(getString(R.string.common_cancle),
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * Rebuilds the row data and then tells the list to redraw. Both are needed after any change to
     * localScene.
     */
    private void refreshView() {
        refreshEdit();
        adapter.notifyDataSetChanged();
    }

    /**
     * Caches the row's child views, so getView does not search for them again on recycled rows.
     */
    public class ViewHolder {
        TextView desp1,desp2,title,right_desp;
        JustifyTextView desp_detail;
        ImageView img,arrow;
        RelativeLayout bar;

        public void initViewHolder(View view) {
            if (view != null) {
                title = (TextView) view
                        .findViewById(R.id.txt_list_teascene_desp1);
                desp1 = (TextView) view
                        .findViewById(R.id.txt_list_teascene_desp2);
                desp2 = (TextView) view
                        .findViewById(R.id.txt_list_teascene_desp3);
                right_desp = (TextView) view
                        .findViewById(R.id.txt_list_teascene_state);
                desp_detail = (JustifyTextView) view.findViewById(R.id.txt_list_teascene_desp_detail);
                arrow = (ImageView) view.findViewById(R.id.img_item_choose);
                img = (ImageView) view.findViewById(R.id.img_list_teascene);
                bar = (RelativeLayout) view.findViewById(R.id.rel_list_teascene);
            }
        }
    }

    /**
     * Encodes a wheel value into localScene using the reverse of getParamValue, narrowed to a
     * byte. For example, 1200 minutes becomes 240, which is stored as the byte -16 and read back
     * as 240 by refreshEdit. A keep-warm time of 2.0 hours becomes 24, and 800 W becomes 8.
     */
    private void setLocalData(ParamId id, float value) {
        switch (id) {
        case HEAT_TIME:
            localScene.time = (byte) (value / 5);
            break;
        case HEAT_TEMP:
            localScene.temp = (byte) value;
            break;
        case WARM_TEMP:
            localScene.keep_temp = (byte) value;
            break;
        case WARM_TIME:
            localScene.keep_time = (byte) (value * 12);
            break;
        case WORK_POWER:
            localScene.power = (byte) (value / 100);
            break;
        }
    }

    private static final int MAX_SCENE = 20;

    /**
     * Re-reads only the scene count from the device. Unlike refreshData, it runs even when edited
     * is set and leaves localScene untouched.
     */
    private void refreshSceneCount() {
        DevInfo tmpDev = MyUtils.getDevByHandle(handle, isPhoneUser);
        if (tmpDev != null && tmpDev.com_udp_info != null
                && tmpDev.com_udp_info.device_info != null
                && tmpDev.com_udp_info.device_info instanceof HxPot) {

            HxPot tmpPotInfo = (HxPot) tmpDev.com_udp_info.device_info;

            sceneCount = tmpPotInfo.scene_num;
        }
    }

    /**
     * Only events for this activity's handle are handled. Event 4 refreshes the scene count before
     * checkStatus. Event 1298 shows a "maximum scenes" message when the device already holds
     * MAX_SCENE or more scenes, and a generic failure message otherwise.
     */
    protected void CallbackHandler(final int event, final int handle, int err_no) {
        if (handle != this.handle) {
            return;
        }
        switch (event) {
        case 4:
            refreshSceneCount();
            checkStatus(event, handle, dev);
            break;
        case 1298:
            if (sceneCount >= MAX_SCENE) {
                AlertToast.showAlert(
                        PotSceneEditActivity.this,
                        String.format(
                                getString(R.string.pot_custom_scene_max),
                                MAX_SCENE));
            } else {
                AlertToast.showAlert(PotSceneEditActivity.this,
                        getString(R.string.pot_timer_ctrl_fail));
            }
            break;
        }
    }
}
