/*
 * Drives a control screen for one networked pot, chosen by an integer handle passed in the
 * launching intent. On each resume and on each status event for that handle, it re-reads the
 * device record, keeps its HxPot status in potInfo and redraws the screen by branching on power
 * and work state. A paged grid lists scenes merged from PotBuiltInScene and the device. Tapping a
 * scene opens a menu built from the current state, which can run, stop, edit or delete that scene
 * through CLib. Powering off and running a scene first raise a confirmation dialog when another
 * scene is running or a timed start is pending.
 */
package com.galmevo.aokesi.healthpot;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.HxPot;
import com.ixnezo.clib.HxPotScene;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.SoundUtls;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.CustomGridView;
import com.ixnezo.view.CustomSlidDialog;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.aokesi.R;
import com.galmevo.teapot.qianpa.GridItem;

import java.util.ArrayList;

public class PotControlActivity extends BaseActivity {
    private Button btPower;
    /**
     * Device handle read from the "handle" extra. Every CLib call sends it, and CallbackHandler
     * drops events carrying any other handle.
     */
    private int handle;
    private DevInfo dev;
    /**
     * Pot status replaced by each successful refreshData. It stays null until the first one, which
     * getGridData and onclickPower allow for.
     */
    private HxPot potInfo;
    private TextView tvMode, tvTemp, tvModeShow, tvTempShow, tvTimer;
    private ImageView ivMode, ivTemp, ivTimer;
    private CustomGridView gridView;
    private RelativeLayout rlBts;

    private SoundUtls soundUtls;
    /**
     * The four action codes also index slideDialogLabels and slideDialogIcons, so both arrays must
     * keep the order delete, edit, execute, cancel.
     */
    private static final int SCENE_ACT_DEL = 0;
    private static final int SCENE_ACT_MOD = 1;
    private static final int SCENE_ACT_EXEC = 2;
    private static final int SCENE_ACT_CANCEL = 3;
    private int[] slideDialogLabels = new int[] { R.string.pot_act_del,
            R.string.pot_act_edit, R.string.pot_act_exec,
            R.string.pot_act_cancel };
    private int[] slideDialogIcons = new int[] {
            R.drawable.air_plug_list_del_dev,
            R.drawable.air_plug_phone_set_name, R.drawable.menu_oper_exe,
            R.drawable.menu_oper_exe_cancel };

    /**
     * Shows msg in a one-button prompt whose height is fixed at four rows of 56dp, converted to
     * pixels for the screen density.
     */
    private void showDebugDlg(String msg) {
        final CustomSlidDialog slidDialog = CustomSlidDialog
                .msgDefualtDialog(this);
        slidDialog.setTitle(getString(R.string.v3_list_prompt));
        slidDialog.setMsg(msg);
        slidDialog.setMsgHeight();
        slidDialog.setDialogRealHeight(MyUtils.dip2px(this, 56.0F) * 4);
        slidDialog.setNegativeButton(getString(R.string.common_ok),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        slidDialog.dismiss();
                    }
                });
        slidDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_pot_control);
        // The handle is read here so that onResume can look up the device.
        getIntentData();
        initView();
        soundUtls = new SoundUtls();
        soundUtls.initAirPlugSoundPool(getBaseContext());
        // Whether clicks play a sound or vibrate follows the two ConfigUtils settings read once at
        // creation.
        soundUtls.setSoundAndViabrate(ConfigUtils.getSoundEnable(),
                ConfigUtils.getViabrateEnable());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // refreshData finishes the activity and returns false when the device is missing or is not
        // an HxPot, so the redraw runs only with a valid potInfo. checkStatus gets event 0 here,
        // while the callback path passes the real event.
        if (refreshData()) {
            checkStatus(0, handle, dev);
            refreshView();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pool is released and the field cleared, so a repeated call skips the release.
        if (soundUtls != null) {
            soundUtls.release();
            soundUtls = null;
        }
    }

    @Override
    protected void initSubView() {
        // Caches the views that initView and the state-specific view methods use. Only the power
        // button is registered for baseViewOnClickListerCallBack.
        tvMode = (TextView) findViewById(R.id.tv_mode);
        tvTemp = (TextView) findViewById(R.id.tv_temp);
        tvModeShow = (TextView) findViewById(R.id.tv_show_mode);
        tvTempShow = (TextView) findViewById(R.id.tv_show_temp);
        tvTimer = (TextView) findViewById(R.id.tv_timer);
        ivMode = (ImageView) findViewById(R.id.iv_mode);
        ivTemp = (ImageView) findViewById(R.id.iv_temp);
        ivTimer = (ImageView) findViewById(R.id.iv_timer);
        btPower = (Button) findViewById(R.id.bt_power);
        gridView = (CustomGridView) findViewById(R.id.grids);
        rlBts = (RelativeLayout) findViewById(R.id.rl_pot_bts);

        setSubViewOnClickListener(btPower);
    }

    /**
     * 获取grid数据
     */
    private GridItem[] getGridData() {
        // With no status yet, mergeScene gets null, so the grid can be built before any device
        // data arrives.
        ArrayList<HxPotScene> scenes = null;
        if (potInfo == null) {
            scenes = PotBuiltInScene.getInstance().mergeScene(null);
        } else {
            scenes = PotBuiltInScene.getInstance().mergeScene(potInfo.scene);
        }
        GridItem[] items = new GridItem[scenes.size()];
        for (int i = 0; i < items.length; i++) {
            HxPotScene scene = scenes.get(i);
            GridItem item = new GridItem();
            // The scene id is the key the grid uses to highlight the running scene and the key the
            // action menu casts back to short.
            item.id = scene.scene_id;// id是模式

            item.img_res = PotBuiltInScene.getInstance().getSceneIconRid(
                    scene.scene_id);
            item.img_name = scene.name;
            // The execute action sends this HxPotScene object to the device unchanged.
            item.obj_res = scene;
            items[i] = item;

        }
        return items;
    }

    /**
     * 电源按钮点击响应
     */
    private void onclickPower() {
        if (potInfo != null) {
            // Powering off while the pot is not in standby and its current scene resolves asks for
            // confirmation, naming that scene. Otherwise power off is sent at once. A non-zero
            // return from the direct power calls is shown as a failure toast.
            if (potInfo.stat.on_off) {
                // 关机
                if (potInfo.stat.work_stat != HxPot.WORK_STANDY) {
                    // 不在待机状态
                    HxPotScene curScene = PotBuiltInScene.getInstance()
                            .getSceneById(potInfo.stat.cur_exec_id, potInfo);
                    if (curScene != null) {
                        final CustomSlidDialog slidDialog = CustomSlidDialog
                                .msgDefualtDialog(this);
                        slidDialog.setTitle(getString(R.string.v3_list_prompt));
                        String msg = String.format(
                                getString(R.string.pot_poweroff_tip),
                                curScene.name);
                        slidDialog.setMsg(msg);
                        slidDialog.setPositiveButton(
                                getString(R.string.common_ok),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        CLib.clHxPotCtrlPower(handle, false);
                                        slidDialog.dismiss();
                                    }
                                });
                        slidDialog.setNegativeButton(
                                getString(R.string.common_cancle),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        slidDialog.dismiss();
                                    }
                                });
                        slidDialog.show();
                    } else if (CLib.clHxPotCtrlPower(handle, false) != 0) {
                        AlertToast.showAlert(this,
                                getString(R.string.common_fail));
                    }
                } else {
                    if (CLib.clHxPotCtrlPower(handle, false) != 0) {
                        AlertToast.showAlert(this,
                                getString(R.string.common_fail));
                    }
                }
            } else {
                // 开机
                if (CLib.clHxPotCtrlPower(handle, true) != 0) {
                    AlertToast.showAlert(this, getString(R.string.common_fail));
                }
            }
        }
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        if (v.getId() == R.id.bt_power) {
            onclickPower();
        }
        // The click sound plays after the action, for every view routed here, not only the power
        // button.
        soundUtls.playSound(1);
    }

    private void getIntentData() {
        Intent intent = this.getIntent();
        Bundle b = intent.getExtras();
        // Bundle.getInt returns 0 when the key is absent.
        handle = b.getInt("handle");
    }

    /**
     * 判断是否正在执行某一情景模式
     * 
     * @param mode
     *            - 情景模式ID
     * @return 是否正在执行
     */
    private boolean isDoingScene(short mode) {
        // True only when mode is the current execution id, the scene resolves through
        // getSceneByIdPotPrime, and the pot is heating or warming, or has finished heating with a
        // keep_time above zero. Example: current id 5, finished heating, keep_time 0 gives false,
        // so the menu offers execute rather than cancel.
        boolean result = false;
        if (potInfo.stat.cur_exec_id == mode) {
            HxPotScene execScene = PotBuiltInScene.getInstance()
                    .getSceneByIdPotPrime(mode, potInfo);
            if (execScene != null) {
                if (potInfo.stat.work_stat == HxPot.WORK_HEAT
                        || potInfo.stat.work_stat == HxPot.WORK_WARMING) {
                    // 正在加热或正在保温
                    result = true;
                } else if (potInfo.stat.work_stat == HxPot.WORK_HEAT_FNISH
                        && execScene.keep_time > 0) {
                    // 正在保温
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * 获取具体模式点击后的操作项
     * 
     * @return 操作项label集合
     */
    private ArrayList<Integer> getItemActions(GridItem gridItem) {
        // Execute and cancel are offered only while the pot is powered on, and never both at once.
        // Edit is always offered, and delete only when isMyScene returns false. Example: with
        // power off and isMyScene true, the menu holds edit alone.
        ArrayList<Integer> actions = new ArrayList<Integer>();
        if (potInfo.stat.on_off) {
            if (isDoingScene((short) gridItem.id)) {
                // 正在执行，则可以停止
                actions.add(SCENE_ACT_CANCEL);
            } else {
                // 非运行状态，可以执行
                actions.add(SCENE_ACT_EXEC);
            }
        }
        // 可以编辑
        actions.add(SCENE_ACT_MOD);
        // 可以删除
        if (!PotBuiltInScene.getInstance().isMyScene((short) gridItem.id)) {
            actions.add(SCENE_ACT_DEL);
        }
        return actions;
    }

    private void showEditDialog(final GridItem gridItem) {

        CustomSlidDialog dialog = CustomSlidDialog
                .itemMenuDialogDefult(PotControlActivity.this);
        dialog.setTitle(gridItem.img_name);

        ArrayList<Integer> action = getItemActions(gridItem);
        // Labels and icons are parallel arrays filled from each action code, so row i shows the
        // text and icon of the same action.
        String[] labels = new String[action.size()];
        int[] icons = new int[action.size()];

        for (int i = 0; i < action.size(); i++) {
            labels[i] = getString(slideDialogLabels[action.get(i)]);
            icons[i] = slideDialogIcons[action.get(i)];
        }

        dialog.setIconItems(labels, icons,
                new CustomSlidDialog.CustomSlidDialogItemOnClickListener() {
                    @Override
                    public void onItemClick(CustomSlidDialog dialog,
                            String item, int witch) {
                        // The tapped row is matched by its label text, not by the witch position,
                        // because the rows shown change with state. This depends on the four label
                        // strings being distinct.
                        if (item.equals(getString(slideDialogLabels[SCENE_ACT_CANCEL]))) {
                            CLib.clHxPotCtrlScene(handle,
                                    HxPot.ACT_STOP, (short) gridItem.id);
                        } else if (item.equals(getString(slideDialogLabels[SCENE_ACT_EXEC]))) {
                            // When a different scene counts as running, the tap only explains the
                            // conflict and sends nothing. Tapping the scene that is already
                            // current skips this check.
                            if (gridItem.id != potInfo.stat.cur_exec_id
                                    && isDoingScene(potInfo.stat.cur_exec_id)) {
                                // 当前正在运行,不是相应的情景模式
                                showSceneDialog(potInfo.stat.cur_exec_id);
                            } else if (showSchedualAlert((short) gridItem.id)) {
                                // 进入预约状态,等待用户确认是否执行该情景
                            } else {
                                // 准备执行选中的情景模式
                                HxPotScene scene = (HxPotScene) gridItem.obj_res;
                                CLib.clHxPotExecScene(handle, scene);
                            }
                        } else if (item.equals(getString(slideDialogLabels[SCENE_ACT_MOD]))) {
                            // 修改情景模式信息
                            Intent intent = new Intent();
                            // The edit screen receives the handle and the scene id under "handle"
                            // and "scene_id".
                            intent.setClass(PotControlActivity.this,
                                    PotSceneEditActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("handle", handle);
                            bundle.putInt("scene_id", gridItem.id);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else if (item.equals(getString(slideDialogLabels[SCENE_ACT_DEL]))) {
                            // 删除选中的情景模式
                            CLib.clHxPotCtrlScene(handle, HxPot.ACT_DEL,
                                    (short) gridItem.id);
                        }
                        // The menu closes after any choice, including one that matched none of the
                        // labels.
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * 点击模式运行情景时,判断当前是否有下一次要执行的情景模式
     * 
     * @param curSceneId
     *            - 当前点击的模式
     * @return 是否进入了确认预约的状态
     */
    private boolean showSchedualAlert(short curSceneId) {
        boolean result = false;
        // Only standby can have a pending timed start. mcu_timer is doubled to get minutes, so a
        // value of 45 gives 90 minutes, which formatTimer shows as 1 hour 30 minutes. Whenever a
        // timer and a pending scene id both exist, the method returns true, even if either scene
        // fails to resolve and only the error toast appears. In that case the caller sends nothing
        // without confirmation.
        if (potInfo.stat.work_stat == HxPot.WORK_STANDY) {
            // 待机
            int remainMin = potInfo.stat.mcu_timer * 2;
            short modeId = potInfo.stat.cur_exec_id;
            if (remainMin > 0 && modeId != 0) {
                // 当前有预约
                final HxPotScene schedualScene = PotBuiltInScene.getInstance()
                        .getSceneById(modeId, potInfo);
                final HxPotScene scene = PotBuiltInScene.getInstance()
                        .getSceneById(curSceneId, potInfo);
                if (schedualScene != null && scene != null) {
                    final CustomSlidDialog slidDialog = CustomSlidDialog
                            .msgDefualtDialog(this);
                    slidDialog.setTitle(getString(R.string.v3_list_prompt));
                    String msg = String.format(
                            getString(R.string.pot_schedual_tip),
                            schedualScene.name, formatTimer(remainMin),
                            scene.name);
                    slidDialog.setMsg(msg);
                    slidDialog.setNegativeButton(
                            getString(R.string.common_cancle),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    slidDialog.dismiss();
                                }
                            });
                    slidDialog.setPositiveButton(
                            getString(R.string.common_ok),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The dialog is dismissed before the tapped scene is executed,
                                    // replacing the pending one.
                                    slidDialog.dismiss();
                                    CLib.clHxPotExecScene(handle, scene);
                                }
                            });
                    slidDialog.show();
                    result = true;
                } else {
                    AlertToast.showAlert(this,
                            getString(R.string.pot_programm_error));
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * 提示用户当前有正在运行的情景模式
     * 
     * @param curSceneId
     *            - 运行的情景模式ID
     */
    private void showSceneDialog(short curSceneId) {
        // The dialog is created before the scene lookup. If the lookup fails, only the error toast
        // appears and the dialog is never shown.
        final CustomSlidDialog slidDialog = CustomSlidDialog
                .msgDefualtDialog(this);
        slidDialog.setTitle(getString(R.string.v3_list_prompt));
        HxPotScene scene = PotBuiltInScene.getInstance().getSceneById(
                curSceneId, potInfo);
        if (scene == null) {
            AlertToast.showAlert(this, getString(R.string.pot_programm_error));
        } else {
            String msg = String.format(
                    getString(R.string.pot_tip_for_running_scene), scene.name);
            slidDialog.setMsg(msg);
            slidDialog.setNegativeButton(getString(R.string.common_ok),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            slidDialog.dismiss();
                        }
                    });
            slidDialog.show();
        }
    }

    /**
     * 初始化页面
     */
    private void initView() {
        // The grid shows 3 by 3 pages with single selection and relies on gridView having been
        // assigned in initSubView. A page change reruns refreshView, which rebuilds the grid data
        // and reapplies the highlight for the shown page.
        setTitleVisibility(false);
        ivTimer.setColorFilter(getResources().getColor(R.color.hx_pot_main_color));
        gridView.setGridNum(3, 3);
        gridView.setSingleChoose(true);
        gridView.setNormalColor(getResources().getColor(R.color.hx_pot_main_color_lighter));
        gridView.setSelectedColor(getResources().getColor(R.color.hx_pot_main_color));
        gridView.setGridItemClickListener(new CustomGridView.GridItemClickListener() {
            @Override
            public void onGridItemClickListener(CustomGridView gridView,
                    GridItem gridItem, int potision) {
                showEditDialog(gridItem);
            }
        });
        gridView.setPageChangeListener(new CustomGridView.PageItemChangeListener() {
            @Override
            public void onPageChangeListener(int pos) {
                refreshView();
            }
        });
        gridView.initializeDataSetFinish();
    }

    /**
     * 刷新设备信息
     * 
     * @return 设备是否可用
     */
    private boolean refreshData() {
        boolean result = false;
        // On a missing device, a missing status record or a non-HxPot status, the activity
        // finishes and returns false. potInfo then keeps its previous value, because it is
        // assigned only on success.
        dev = MyUtils.getDevByHandle(handle, isPhoneUser);
        // 没有该设备或者该设备没有反馈过信息,直接退出该页面
        if (dev != null && dev.com_udp_info != null
                && dev.com_udp_info.device_info != null) {
            if (dev.com_udp_info.device_info instanceof HxPot) {
                potInfo = (HxPot) dev.com_udp_info.device_info;
                Log.Activity.d("xxxddd hxpot stat = " + potInfo.stat);
                result = true;
            } else {
                finish();
            }
        } else {
            finish();
        }
        return result;
    }

    /**
     * 显示或隐藏故障按钮
     */
    private void showErr() {
        Button errBt = (Button) findViewById(R.id.bt_err);
        // A non-zero err_no is shown as "E" plus the number, so code 3 reads "E3". Zero, or no
        // status at all, hides the button.
        if (potInfo == null || potInfo.stat.err_no == 0) {
            errBt.setVisibility(View.GONE); // 没有故障不显示
        } else {
            errBt.setVisibility(View.VISIBLE); // 有故障显示
            errBt.setText("E" + potInfo.stat.err_no);
        }
    }

    private void setTimerView(String timerText) {
        // A null or empty text hides both the timer icon and its text. This is how states without
        // a timer clear any earlier one.
        if (timerText == null || timerText.length() == 0) {
            ivTimer.setVisibility(View.GONE);
            tvTimer.setVisibility(View.GONE);
        } else {
            ivTimer.setVisibility(View.VISIBLE);
            tvTimer.setVisibility(View.VISIBLE);
            tvTimer.setText(timerText);
        }
    }

    /**
     * 格式化输出时间文字
     * 
     * @param minute
     *            - 分钟数
     * @return 格式化后的文字
     */
    private String formatTimer(int minute) {
        // Each non-zero unit is appended with its suffix, so 1570 minutes gives 1 day, 130 % 1440
        // / 60 = 2 hours and 1570 % 60 = 10 minutes. An input of 0 gives an empty string, which
        // setTimerView hides.
        int day = minute / 1440;// 天
        int hour = (minute % 1440) / 60;// 小时
        // Taking minute % 60 directly gives the right remainder because a day of 1440 minutes is a
        // whole number of hours.
        int min = minute % 60;// 分钟

        String timerText = "";
        if (day > 0) {
            timerText = timerText + day + getString(R.string.appli_timer_day);
        }
        if (hour > 0) {
            timerText = timerText + hour + getString(R.string.appli_timer_hour);
        }
        if (min > 0) {
            timerText = timerText + min + getString(R.string.appli_timer_min);
        }
        return timerText;
    }

    /**
     * 是否显示当前功率
     * 
     * @param isShowPower
     *            - 是否显示功率
     */
    private void showPower(boolean isShowPower) {
        // Power mode shows cur_power times 100, so 12 shows "1200", and hides the timer. A later
        // setTimerView call makes the timer visible again, so call order decides what is shown.
        // The temperature branch rewrites the label and value but leaves timer visibility as it
        // was.
        if (isShowPower) {
            ivTemp.setImageResource(R.drawable.hxpot_power_icon);
            tvTemp.setText(getString(R.string.hx_pot_power_desc));
            tvTempShow.setText(String.valueOf(potInfo.stat.cur_power * 100));
            tvTimer.setVisibility(View.GONE);
            ivTimer.setVisibility(View.GONE);
        } else {
            ivTemp.setImageResource(R.drawable.pot_control_temp);
            tvTemp.setText(getString(R.string.appli_aircleaner_temper_desp));
            tvTempShow.setText(String.valueOf(potInfo.stat.temp));
        }
    }

    /**
     * 处于保温完成的状态中
     */
    private void setWarmfinishView() {
        // This shows the scene name and a finished text but clears the grid highlight, unlike
        // setWorkfinishView, which keeps the scene highlighted. An id of 0 or an unresolved scene
        // blanks the mode text and hides the timer.
        String timerText = "";
        HxPotScene scene = null;
        if (potInfo.stat.cur_exec_id != 0) {
            scene = PotBuiltInScene.getInstance().getSceneById(
                    potInfo.stat.cur_exec_id, potInfo);
        }
        if (scene != null) {
            tvModeShow.setText(scene.name);
            // The device scene id is compared with the declaration ordinal of ID_HG, so the enum
            // order decides which scene gets the power view.
            if (potInfo.stat.cur_exec_id == PotBuiltInScene.ID.ID_HG.ordinal()) {
                showPower(true);
            } else {
                showPower(false);
            }
            timerText = getString(R.string.pot_warm_finish);
            setTimerView(timerText);
            gridView.clearSelectedView();
        } else {
            tvModeShow.setText("");
            gridView.clearSelectedView();
            setTimerView(timerText);
        }
    }

    /**
     * 处于工作完成的状态中
     */
    private void setWorkfinishView() {
        String timerText = "";
        HxPotScene scene = null;
        if (potInfo.stat.cur_exec_id != 0) {
            scene = PotBuiltInScene.getInstance().getSceneById(
                    potInfo.stat.cur_exec_id, potInfo);
        }

        if (scene != null) {
            tvModeShow.setText(scene.name);
            if (potInfo.stat.cur_exec_id == PotBuiltInScene.ID.ID_HG.ordinal()) {
                showPower(true);
            } else {
                showPower(false);
            }
            timerText = getString(R.string.pot_work_finish);
            setTimerView(timerText);

            // A GridItem carrying only the id is enough for the grid to locate and highlight the
            // matching cell.
            GridItem activeItem = new GridItem();
            activeItem.id = potInfo.stat.cur_exec_id;
            int selecedColor = getResources().getColor(R.color.hx_pot_main_color);
            gridView.setSelectedViewPosition(activeItem, selecedColor);
        } else {
            tvModeShow.setText("");
            gridView.clearSelectedView();
            setTimerView(timerText);
        }
    }

    /**
     * 处于待机状态中
     */
    private void setStandbyView() {
        tvModeShow.setText(getString(R.string.appli_state_standby));
        showPower(false);

        String timerText = "";
        // The nearer of the two non-zero timers wins. Example: mcu_timer 15 gives 30 minutes and
        // wifi_timer is 20, so the first test fails because 30 > 20, and the second picks 20
        // minutes with wifi_timer_exec_id. A tie goes to the main board, because the first test
        // uses <= and the second uses <.
        int mcuTimer = potInfo.stat.mcu_timer * 2; // 主板预约时间(分钟)
        int wifiTimer = potInfo.stat.wifi_timer; // Wifi模块预约时间(分钟)
        int remainMin = 0; // 剩余时间(分钟)
        short modeId = 0; // 当前模式
        if (mcuTimer != 0 && (wifiTimer == 0 || mcuTimer <= wifiTimer)) {
            // 优先选取主板上的定时时间
            remainMin = mcuTimer;
            modeId = potInfo.stat.cur_exec_id;
        }
        if (wifiTimer != 0 && (mcuTimer == 0 || wifiTimer < mcuTimer)) {
            // 优先选取Wifi上的定时时间
            remainMin = wifiTimer;
            modeId = potInfo.stat.wifi_timer_exec_id;
        }
        // 开始处理数据
        if (modeId != 0) { // 有当前模式
            HxPotScene scene = PotBuiltInScene.getInstance().getSceneById(
                    modeId, potInfo);
            if (scene != null && remainMin > 0) {
                timerText = formatTimer(remainMin); // 格式化文本格式
                timerText = timerText
                        + String.format(getString(R.string.pot_scm_format),
                        scene.name);
            }
        }
        setTimerView(timerText);
        gridView.clearSelectedView();
    }

    /**
     * 处于正在加热的状态中
     */
    private void setHeatingView() {
        // The ID_HG scene shows power and an unlimited remaining text. Other scenes treat a remain
        // value of 0 or 255 as unlimited and otherwise multiply it by HxPot.REMAIN_TIME_FACTOR to
        // get minutes before formatting.
        String timerText = "";
        HxPotScene scene = null;
        if (potInfo.stat.cur_exec_id != 0) {
            scene = PotBuiltInScene.getInstance().getSceneById(
                    potInfo.stat.cur_exec_id, potInfo);
        }

        if (scene != null) {
            tvModeShow.setText(scene.name);
            if (potInfo.stat.cur_exec_id == PotBuiltInScene.ID.ID_HG.ordinal()) {
                showPower(true);
                timerText = getString(R.string.pot_remain_infinit);
                setTimerView(timerText);
            } else {
                showPower(false);
                if (potInfo.stat.work_remain_time == 0) {
                    timerText = getString(R.string.pot_remain_infinit);
                } else if (potInfo.stat.work_remain_time == 255) {
                    timerText = getString(R.string.pot_remain_infinit);
                } else {
                    timerText = String.format(
                            getString(R.string.pot_remain_format),
                            formatTimer(potInfo.stat.work_remain_time * HxPot.REMAIN_TIME_FACTOR));// 工作
                }
                setTimerView(timerText);
            }

            GridItem activeItem = new GridItem();
            activeItem.id = potInfo.stat.cur_exec_id;
            int selecedColor = getResources().getColor(R.color.hx_pot_main_color);
            gridView.setSelectedViewPosition(activeItem, selecedColor);
        } else {
            tvModeShow.setText("");
            gridView.clearSelectedView();
            setTimerView(timerText);
        }
    }

    /**
     * 处于正在保温的状态中
     */
    private void setWarmmingView() {
        // Warming always shows temperature, with no ID_HG case, and keeps the running scene
        // highlighted.
        showPower(false);
        HxPotScene scene = null;
        if (potInfo.stat.cur_exec_id != 0) {
            scene = PotBuiltInScene.getInstance().getSceneById(
                    potInfo.stat.cur_exec_id, potInfo);
        }
        if (scene != null) {
            tvModeShow.setText(scene.name);
            setTimerView(getString(R.string.pot_stat_warming));
            GridItem activeItem = new GridItem();
            activeItem.id = potInfo.stat.cur_exec_id;
            int selecedColor = getResources().getColor(R.color.hx_pot_main_color);
            gridView.setSelectedViewPosition(activeItem, selecedColor);
        } else {
            tvModeShow.setText("");
            gridView.clearSelectedView();
            setTimerView(null);
        }
    }

    /**
     * 刷新界面
     */
    private void refreshView() {
        // The grid data is rebuilt before the state branch so that the highlight set below applies
        // to the current items. A work state matched by no case leaves the mode and timer text
        // from the previous render.
        gridView.notifySetDataChanged(getGridData());

        if (potInfo.stat.on_off) {

            // 开机状态
            switch (potInfo.stat.work_stat) {
            case HxPot.WORK_STANDY: // 待机
                setStandbyView();
                break;
            case HxPot.WORK_HEAT: // 加热
                setHeatingView();
                break;
            case HxPot.WORK_HEAT_FNISH: // 工作完成
                setWorkfinishView();
                break;
            case HxPot.WORK_WARMING: // 正在保温
                setWarmmingView();
                break;
            case HxPot.WORK_WARMING_FINISH: // 保温完成
                setWarmfinishView();
                break;
            }

            // While powered on, the button uses the pot_power_off drawable over a transparent bar.
            // The off branch uses pot_power_on over the standby background.
            btPower.setBackgroundResource(R.drawable.pot_power_off);
            rlBts.setBackgroundColor(getResources().getColor(R.color.transparent));
            showErr();
        } else {
            // 关机状态
            findViewById(R.id.bt_err).setVisibility(View.GONE);
            tvModeShow.setText(getString(R.string.appli_off));
            showPower(false);
            setTimerView(null);
            // This overwrites the temperature that showPower(false) has just written, so this line
            // must stay after that call.
            tvTempShow.setText("\u2014\u2014");
            btPower.setBackgroundResource(R.drawable.pot_power_on);
            rlBts.setBackgroundColor(getResources().getColor(
                    R.color.hx_pot_stanby_bg));

            gridView.clearSelectedView();
        }
    }

    @Override
    protected void CallbackHandler(int event, int obj_handle, int err_no) {
        // Events for other devices are ignored, so a callback never redraws this screen with
        // another handle's data.
        if (obj_handle != handle) {
            return;
        }

        switch (event) {
        // Event 4 re-reads the device and redraws, passing the event on to checkStatus. Event 1298
        // only shows the generic failure toast.
        case 4:
            if (refreshData()) {
                checkStatus(event, obj_handle, dev);
                refreshView();
            }
            break;
        case 1298:
            AlertToast.showAlert(this, getString(R.string.common_fail));
            break;
        }
    }
}
