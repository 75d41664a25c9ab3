/*
 * An Android screen that follows one device, picked by handle, while it runs the single mode the
 * caller chose. It shows elapsed time as six digits, temperature as a progress bar with a label, a
 * speed level and a start/stop button. showThisPage packs the extras and onCreate reads them back.
 * onStart and some device events for this handle re-read the device (refreshData) and map the
 * Pobiji flags onto a local state machine (refreshUI, then setState), which redraws the views and
 * raises alerts. Start and stop go through confirm dialogs that call Pobiji.startWork, where
 * HX_MODE_STOP means stop; stat and pressStop carry state between callbacks.
 */
package com.galmevo.aokesi.pobiji;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.Pobiji;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UserManager;
import com.ixnezo.utils.AppStyleManager;
import com.ixnezo.utils.Log;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.CustomSlidDialog;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.aokesi.R;

public class PobijiPanelPage extends BaseActivity {
    /**
     * Mode this page runs, from the "mode_action" extra; it is compared with pobiji.cur_mode and
     * passed to the isWarming/isWorking/isWorkingPrepare checks.
     */
    private byte modeAction;
    /**
     * Device handle from the extras; CallbackHandler ignores events whose handle differs.
     */
    private int handle;

    private String title;
    /**
     * Set only after a stop sent from the stop dialog succeeds, so the later STAT_STOP transition
     * closes the page instead of showing the stop alert.
     */
    private boolean pressStop = false;
    // dialog
    private CustomSlidDialog alertDialog = null;
    /**
     * Pixel height from R.dimen.dialog_height, read in initSubView and passed to every
     * CustomSlidDialog this page creates.
     */
    private int dialogHeight;

    // 状态常量
    private static final int STAT_IDLE = 0; // 待机、空闲状态
    private static final int STAT_WORK_READY = 1; // 开始工作，进入 预热 or 加热状态
    private static final int STAT_WORKING = 2; // 进入工作状态(加热成功)
    private static final int STAT_STOP = 3; // 停止状态(用户操作停止工作)
    private static final int STAT_FAULT = 4; // 故障状态
    private static final int STAT_FINISH = 5; // 加热订单完成，进入完成状态，待机
    private static final int STAT_WARMING = 6; // 进入预热阶段(可选阶段)

    // 模式切换方式
    private static final int START_NORMAL = 0;
    private static final int START_FORCE = 1;

    // 提示类型
    private static final int ALERT_MODE_CHANGE = 0;
    private static final int ALERT_FAULT = 1;
    private static final int ALERT_FINISH = 2;
    private static final int ALERT_STOP = 3;
    private static final int ALERT_WARMING = 4;
    /**
     * Last state applied by setState; the stop and finish transitions in refreshUI only fire while
     * it is STAT_WORKING.
     */
    private int stat = STAT_IDLE;

    /**
     * Pixel widths that setTempProgress uses to size the temperature label to the filled part of
     * the bar, never narrower than txtTempWidth.
     */
    private int progressBarWidth;
    private int txtTempWidth;

    private ProgressBar progressBar;
    private TextView progressText;
    private ImageView imgvLevel;

    private ImageView imgvStartBtn;
    private TextView txtvTimeHourH;
    private TextView txtvTimeHourL;
    private TextView txtvTimeMinuteH;
    private TextView txtvTimeMinuteL;
    private TextView txtvTimeSecondH;
    private TextView txtvTimeSecondL;


    private DevInfo dev;
    private Pobiji pobiji;

    /**
     * For modes at or above HX_MODE_DIY1 the title gets a "diy" prefix numbered by mode minus
     * HX_MODE_STOP; if that difference is 3, "tea" becomes "diy3-tea" and an empty name becomes
     * "diy3".
     */
    public static void showThisPage(Activity context, int handle, byte mode, String modeName , boolean isDiyMode) {
        if(mode >= Pobiji.HX_MODE_DIY1) {
            String diyString = "diy" + (mode - Pobiji.HX_MODE_STOP);
            if(TextUtils.isEmpty(modeName)) {
                modeName = diyString;
            } else {
                modeName = diyString + "-" + modeName;
            }
        }
        Intent it = new Intent(context, PobijiPanelPage.class);
        it.putExtra("mode_action", mode);
        it.putExtra("handle", handle);
        it.putExtra("title", modeName);
        it.putExtra("skipPanel", isDiyMode);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before setContentView and initTitle so that handle, mode and title are
        // already set when the views and title are built.
        getExtraData();
        setContentView(R.layout.activity_panel_page);
        initTitle();
        // Keeps the display awake while this page is in the window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes event 0 here, unlike CallbackHandler, which passes the real event code.
        checkStatus(0, handle, dev);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-reads the device and redraws each time the page comes back to the foreground.
        refresh();
    }

    @Override
    public void onBackPressed() {
        // Both back paths clear the auto-enter-panel setting before finishing.
        ConfigUtils.setAutoEnterPanel(false);
        this.finish();
    }

    @Override
    protected void onBackBtnClick() {
        ConfigUtils.setAutoEnterPanel(false);
        this.finish();
    }

    private void initTitle() {
        setTitle(title == null ? "" : title);
    }

    private void getExtraData() {
        Intent intent = this.getIntent();
        // Missing extras give handle 0 and mode 0.
        handle = intent.getIntExtra("handle", 0);
        modeAction = intent.getByteExtra("mode_action", (byte)0);
        title = intent.getStringExtra("title");
        Log.Activity.d("handle=" + handle + "  modeAction=" + modeAction);
    }

    @Override
    protected void initSubView() {
        super.initSubView();
        progressBar = (ProgressBar) findViewById(R.id.pb_progress);
        progressText = (TextView) findViewById(R.id.txtv_progress_top);

        imgvLevel = (ImageView) findViewById(R.id.imgv_pobiji_level);

        imgvStartBtn = (ImageView) findViewById(R.id.imgv_pobiji_start_work);
        txtvTimeHourH = (TextView) findViewById(R.id.sqtv_panel_hour_h);
        txtvTimeHourL = (TextView) findViewById(R.id.sqtv_panel_hour_l);
        txtvTimeMinuteH = (TextView) findViewById(R.id.sqtv_panel_minute_h);
        txtvTimeMinuteL = (TextView) findViewById(R.id.sqtv_panel_minute_l);
        txtvTimeSecondH = (TextView) findViewById(R.id.sqtv_panel_second_h);
        txtvTimeSecondL = (TextView) findViewById(R.id.sqtv_panel_second_l);

        ImageView logo = (ImageView) findViewById(R.id.imgv_page_bottom_logo);
        logo.setColorFilter(0xFF919191);

        dialogHeight = getResources().getDimensionPixelSize(R.dimen.dialog_height);
        AppStyleManager.setProgressBarStyle(this, progressBar);

        // Only the start button is wired; its clicks arrive in baseViewOnClickListerCallBack.
        setSubViewOnClickListener(imgvStartBtn);
    }

    @Override
    protected void onDestroy() {
        // Dismisses the shared alert so its window is not left attached to a destroyed activity.
        if(alertDialog != null) {
            alertDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        if(v.getId() == R.id.imgv_pobiji_start_work) {
            // A selected button means running: it is selected after a successful start or by
            // setView(true), and cleared after a stop or by resetView.
            if(v.isSelected()) { // 停止
                showStopComfirmDialog(false);
            } else {
                // 开始工作，判断工作是否已正常结束(除了待机、故障、停止状态以外的状态，都有可能存在'订单'，判断是否有刚工作完，订单还没处理的)
                if(pobiji != null && pobiji.cur_mode != modeAction && pobiji.work_time > 1) {
                    showStartConfirmDialog(START_FORCE);
                } else {
                    showStartConfirmDialog(START_NORMAL);
                }
            }
        }
    }


    /**
     * All alerts share one dialog, and its view is reused when present. alterType indexes
     * R.array.pobiji_alert_msg, so the array order must match ALERT_* values 0 to 4.
     */
    private void showAlertDialog(final int alterType) {
        String contents[] = getResources().getStringArray(R.array.pobiji_alert_msg);
        View editView;
        if(alertDialog != null) {
            editView = alertDialog.getEditView();
            if(editView == null) {
                LayoutInflater inflater = getLayoutInflater();
                editView = inflater.inflate(R.layout.pbj_alert_dialog, null);
            }
        } else {
            LayoutInflater inflater = getLayoutInflater();
            editView = inflater.inflate(R.layout.pbj_alert_dialog, null);
        }
        TextView content = (TextView)editView.findViewById(R.id.alert_dialog_msg);
        LinearLayout llButtons = (LinearLayout)editView.findViewById(R.id.ll_btns);
        Button btOk = (Button)editView.findViewById(R.id.alert_dialog_ok);
        // Alerts hide the two-button row and show only the single OK button.
        llButtons.setVisibility(View.GONE);
        btOk.setVisibility(View.VISIBLE);
        content.setText(contents[alterType]);
        if(alertDialog == null) {
            // The dialog is created once; later calls only change its text and listener.
            alertDialog = CustomSlidDialog.viewDialog(this, editView, dialogHeight);
        }
        // The listener is replaced on every call, so OK acts on the latest alert type.
        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // A mode-change alert closes the page. A finish alert, while still finished, sends
                // stop and opens the finish page. Other types only dismiss.
                if(alterType == ALERT_MODE_CHANGE) {
                    finish();
                } else if(alterType == ALERT_FINISH && stat == STAT_FINISH) {
                    Pobiji.startWork(handle, Pobiji.HX_MODE_STOP);
                    PobijiMakeFinishPage.showThisPage(PobijiPanelPage.this, handle);
                }
            }
        });
        // Not cancelable, so the user must press OK to leave it.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Unlike showAlertDialog, each confirm builds a fresh dialog that is not kept in a field.
     */
    private void showStartConfirmDialog(final int type) {
        LayoutInflater inflater = getLayoutInflater();
        View v = inflater.inflate(R.layout.pbj_alert_dialog, null);
        final CustomSlidDialog dialog = CustomSlidDialog.viewDialog(this, v, dialogHeight);
        if(type == START_NORMAL) {
            ((TextView)v.findViewById(R.id.alert_dialog_msg)).setText(getString(R.string.pobiji_start_remind));
        } else if(type == START_FORCE) {
            ((TextView)v.findViewById(R.id.alert_dialog_msg)).setText(getString(R.string.pobiji_start_force_remind));
        }
        v.findViewById(R.id.alert_dialog_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // On a forced start the stop goes first; if it fails, the error is shown and the
                // new mode is not started.
                if(type == START_FORCE) {
                    int ret = Pobiji.startWork(handle, Pobiji.HX_MODE_STOP);
                    if(ret != 0) {
                        CLib.showRSErro(getBaseContext(), ret);
                        return;
                    }
                }
                int ret = Pobiji.startWork(handle, modeAction);
                if(ret != 0) {
                    CLib.showRSErro(getBaseContext(), ret);
                    return;
                }
                // The button turns to its running look only when startWork returns 0.
                imgvStartBtn.setSelected(true);
            }
        });
        v.findViewById(R.id.alert_dialog_negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The only caller here passes quit as false, so the page stays open after stopping.
     */
    private void showStopComfirmDialog(final boolean quit) {
        LayoutInflater inflater = getLayoutInflater();
        View v = inflater.inflate(R.layout.pbj_alert_dialog, null);
        final CustomSlidDialog dialog = CustomSlidDialog.viewDialog(this, v, dialogHeight);
        ((TextView)v.findViewById(R.id.alert_dialog_msg)).setText(getString(R.string.pobiji_stop_remin));
        v.findViewById(R.id.alert_dialog_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Stop is sent only while working, preparing or warming; in other states
                // confirming just closes the dialog.
                if(stat == STAT_WORKING || stat == STAT_WORK_READY || stat == STAT_WARMING) {
                    int ret = Pobiji.startWork(handle, Pobiji.HX_MODE_STOP);
                    if(ret != 0) {
                        CLib.showRSErro(getBaseContext(), ret);
                    } else {
                        pressStop = true;
                        imgvStartBtn.setSelected(false);
                    }
                    // quit closes the page whether or not the stop call succeeded.
                    if(quit) { finish(); }
                }
            }
        });
        v.findViewById(R.id.alert_dialog_negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void refresh() {
        refreshData();
        refreshUI();
    }

    /**
     * A phone user's device is looked up straight by handle; otherwise it comes from the user's
     * master device. dev becomes null if no user matches.
     */
    private void refreshData() {
        if(isPhoneUser) {
            dev = CLib.DevLookup(handle);
        } else {
            UserInfo u = UserManager.sharedUserManager().findUserByHandle(handle);
            if(u != null) {
                dev = u.getMasterDeviceInfo();
            } else {
                dev = null;
            }
        }

        // pobiji is only replaced when UDP info exists, so it keeps its previous value otherwise.
        if(dev != null && dev.com_udp_info != null) {
            pobiji = (Pobiji) dev.com_udp_info.device_info;
        }
    }


    private void resetView() {
        setTimeView(0);
        setTempProgress(0);
        setSpeed(0);
        imgvStartBtn.setSelected(false);
    }

    /**
     * Needs pobiji to be non-null; setState is only reached from refreshUI after that check.
     */
    private void setView(boolean run) {
        setTimeView(pobiji.work_time);
        setTempProgress(pobiji.cur_tmp);
        setSpeed(pobiji.cur_speed);
        imgvStartBtn.setSelected(run);
    }

    /**
     * 设置机器状态
     * @param statNew
     */
    private void setState(int statNew) {
        // Repeating the same state is a no-op, so alerts are not raised again on every callback.
        if(statNew == stat) { return; }
        switch(statNew) {
            case STAT_IDLE:
                resetView();
                // Going idle after warming or finishing closes the page; from other states it only
                // resets the views.
                if(stat == STAT_WARMING || stat == STAT_FINISH) {
                    finish();
                }
                break;
            case STAT_WARMING:
                setView(true);
                showAlertDialog(ALERT_WARMING);
                break;
            case STAT_WORK_READY: // 刚开始工作或预热结束，view 需要显示最新数据
                setView(true);
                break;
            case STAT_WORKING:
                // Entering work dismisses any alert still open, such as the warming one.
                if(alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                setView(true);
                break;
            case STAT_STOP:
                setView(false);
                if(pressStop) {
                    finish();
                } else {
                    showAlertDialog(ALERT_STOP);
                }
                break;
            case STAT_FAULT:
                setView(false);
                showAlertDialog(ALERT_FAULT);
                break;
            case STAT_FINISH:
                setView(false);
                showAlertDialog(ALERT_FINISH);
                break;
        }
        // stat changes only after the switch, so the cases above still see the previous state.
        stat = statNew;
    }

    private void refreshUI() {
        // Checks run in order and the first match wins. Stop and finish need stat to be
        // STAT_WORKING, so a device that stops before the page saw it working raises no alert.
        if(pobiji == null) {
            resetView();
        } else {
            Log.Activity.d(pobiji.toString());
            if(pobiji.isIdel()) {
                setState(STAT_IDLE);
            } else if(pobiji.isFault()) {
                setState(STAT_FAULT);
            } else if(pobiji.isStoped() && stat == STAT_WORKING) { // 必须手动停止或已开始工作才进入该状态.
                setState(STAT_STOP);
            } else if(pobiji.isWorkFinished() && stat == STAT_WORKING) {
                setState(STAT_FINISH);
            } else if(pobiji.isWarming(modeAction)) {
                setState(STAT_WARMING);
            } else if(pobiji.isWorkingPrepare(modeAction)) {
                setState(STAT_WORK_READY);
            } else if(pobiji.isWorking(modeAction) && !pobiji.isWarming(modeAction)) {
                setState(STAT_WORKING);
            } else if(pobiji.isModeChange(modeAction) && alertDialog != null && alertDialog.isShowing()){
                // 设备变更模式
                alertDialog.dismiss();
            }

            // setState returns early on an unchanged state, so live values are pushed here on
            // every refresh while working or warming.
            if(stat == STAT_WORKING || stat == STAT_WARMING) {
                setTimeView(pobiji.work_time);
                setTempProgress(pobiji.cur_tmp);
                setSpeed(pobiji.cur_speed);
            }
        }
    }

    /**
     * 设置温度和进度条
     * @param progress
     */
    private void setTempProgress(int progress) {
        // Clamped to 0 to 100: 130 shows as "100°". With a 400 px bar, 25 gives a 100 px label,
        // raised to txtTempWidth if that is larger, for example 120.
        if(progress < 0) { progress = 0; }
        if(progress > 100) { progress = 100; }
        progressBar.setProgress(progress);
        float ratio = progress / 100f;
        int txtWidth = (int)(progressBarWidth * ratio);
        if(txtWidth < txtTempWidth) { txtWidth = txtTempWidth; }
        // A width of 0 means no sizes are known, so the label layout is left alone.
        if(txtWidth != 0) {
            ViewGroup.LayoutParams lp = progressText.getLayoutParams();
            lp.width = txtWidth;
            progressText.setLayoutParams(lp);
        }
        progressText.setText(progress + "°");
    }

    /**
     * 设置时间
     * @param workTime
     */
    private void setTimeView(int workTime) {
        // Seconds split into digit pairs: 3725 gives 1 h 2 min 5 s, shown as 0 1, 0 2, 0 5.
        int hour = workTime / 3600;
        int min = workTime % 3600 / 60;
        int second = workTime % 60;

        txtvTimeHourH.setText(String.valueOf(hour / 10));
        txtvTimeHourL.setText(String.valueOf(hour % 10));
        txtvTimeMinuteH.setText(String.valueOf(min / 10));
        txtvTimeMinuteL.setText(String.valueOf(min % 10));
        txtvTimeSecondH.setText(String.valueOf(second / 10));
        txtvTimeSecondL.setText(String.valueOf(second % 10));
    }

    /**
     * 设置速度档位
     * @param speedLevel
     */
    private void setSpeed(int speedLevel) {
        // Levels outside 0 to 9 are dropped and the image keeps its previous level.
        if(speedLevel < 0 || speedLevel > 9) { return; } // 越界情况抛弃该次操作
        imgvLevel.setImageLevel(speedLevel);
    }

    @Override
    protected void CallbackHandler(int event, int obj_handle, int err_no) {
        super.CallbackHandler(event, obj_handle, err_no);
        // Events for other devices are ignored.
        if(obj_handle != handle) {
            return;
        }
        switch (event) { // 事件处理
            case 1:
            case 2:
            case 3:
            case 4:
            case 11:
                // Re-reads the device, then runs checkStatus with the fresh dev; an offline device
                // closes the page, but a null dev does not.
                refresh();
                checkStatus(event, obj_handle, dev);
                if(dev != null && !dev.is_online) {
                    finish();
                }
                break;
            case 1298:
                // Event 1298 shows only the generic failure toast and changes no state.
                AlertToast.showAlert(this, getString(R.string.common_fail));
                break;
            default:
                break;
        }
    }
}
