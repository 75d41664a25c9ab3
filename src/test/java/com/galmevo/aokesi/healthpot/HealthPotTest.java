/*
 * Tests for the health pot pages, handle 2, opened from device list row 1. tab() switches the
 * TabHost and builds the activity held by that tab. Each controller is kept in pages so that
 * stopPages can pause and stop it after the test. Scenes, timers and reboots are changed either
 * through the pages or directly through CLib, and dev() reads the result back from the device
 * info. Helpers that read list rows first idle the main looper, so work posted by the pages has
 * run before children are looked up.
 */
package com.galmevo.aokesi.healthpot;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.galmevo.airplug.Pages;
import com.galmevo.aokesi.R;
import com.galmevo.eplug.EplugModInfoActivity;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.DevTimer;
import com.ixnezo.clib.HxPot;
import com.ixnezo.clib.HxPotScene;
import com.ixnezo.clib.UdpPeriodTimer;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.wheel.WheelView;
import com.ixnezo.view.CustomGridView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Health pot (handle 2, device list row 1): tabs, control, scene edit, timers, timer edit, more. */
@RunWith(RobolectricTestRunner.class)
public class HealthPotTest {

    /**
     * The title add button does a different thing on each tab. On the control tab it starts scene
     * edit with scene_id 0, on the timer tab it starts timer edit, and the more tab has no title
     * button at all.
     */
    @Test
    public void tabsTitlesAndAddButtons() {
        // openDevice(1) opens device list row 1, which for this app is the pot's tab page.
        PotTabActivity tabs = (PotTabActivity) Pages.openDevice(1);
        assertEquals("养生壶", text(tabs, R.id.base_text_title));
        addButton(tabs).performClick();
        Intent it = shadowOf(tabs).getNextStartedActivity();
        assertEquals(PotSceneEditActivity.class.getName(), it.getComponent().getClassName());
        // A scene_id of 0 asks the edit page for a new custom scene rather than an existing one.
        assertEquals(0, it.getIntExtra("scene_id", -1));

        // tab() both switches the tab and builds its activity, and the shared title text follows
        // the current tab.
        assertEquals(PotTimerActivity.class, tab(tabs, 1).getClass());
        assertEquals("定时任务", text(tabs, R.id.base_text_title));
        addButton(tabs).performClick();
        Pages.follow(tabs, PotTimerEditActivity.class);

        assertEquals(PotMoreActivity.class, tab(tabs, 2).getClass());
        assertEquals("更多设置", text(tabs, R.id.base_text_title));
        assertEquals(0, ((ViewGroup) tabs.findViewById(R.id.base_title_buttons)).getChildCount());
    }

    @Test
    public void addRefusedAtTwenty() {
        PotTabActivity tabs = (PotTabActivity) Pages.openDevice(1);
        // The pot starts with two custom scenes (101 and 102) and two timers (07:00 and 21:30,
        // used below). Adding 18 more of each through CLib brings both to the limit of 20.
        for (int i = 0; i < 18; i++) {
            CLib.clHxPotModScene(2, PotBuiltInScene.getInstance().generateCustomScene());
            CLib.ClCommUdpExtPeriodTimerSet(2, new UdpPeriodTimer(), null);
        }
        addButton(tabs).performClick();
        assertEquals("最多只能添加20个自定义模式", Pages.toast());
        // Switching to the timer tab makes the same title button mean "add timer", so the second
        // refusal is the timer limit.
        tab(tabs, 1);
        addButton(tabs).performClick();
        assertEquals("最多只能添加20个定时", Pages.toast());
        // Neither refused add starts a page.
        assertNull(shadowOf(tabs).getNextStartedActivity());
    }

    @Test
    public void executeSceneHeatsKeepsWarmAndCancels() {
        PotTabActivity tabs = (PotTabActivity) Pages.openDevice(1);
        PotControlActivity control = (PotControlActivity) tab(tabs, 0);
        control.findViewById(R.id.bt_power).performClick();        // off: standby, no question
        Pages.idle(1);
        // Each power press toggles the pot between 已关机 and 待机 once an idle step has passed,
        // because the mode text only updates after that step.
        assertEquals("已关机", text(control, R.id.tv_show_mode));
        control.findViewById(R.id.bt_power).performClick();
        Pages.idle(1);
        assertEquals("待机", text(control, R.id.tv_show_mode));

        CustomGridView grid = (CustomGridView) control.findViewById(R.id.grids);
        // Grid cells are found by their tag, which is the scene's index in the grid, and child 1
        // of a cell is its label.
        assertEquals("花茶", text(((ViewGroup) grid.findViewWithTag(0)).getChildAt(1)));
        grid.findViewWithTag(0).performClick();                   // 花茶: 100 ℃, keep warm 1.5 h
        dialogItem("执行").performClick();
        Pages.idle(1);
        assertEquals("花茶", text(control, R.id.tv_show_mode));
        // While the pot heats, the timer text reads 持续. The temperature reaches 35 after 60 idle
        // steps, and after 8 × 60 more the pot shows 保温中 for keep-warm.
        assertEquals("持续", text(control, R.id.tv_timer));
        Pages.idle(60);
        assertEquals("35", text(control, R.id.tv_show_temp));
        Pages.idle(8 * 60);
        assertEquals("保温中", text(control, R.id.tv_timer));

        // Tapping the running scene again offers 取消执行, which returns the pot to standby.
        grid.findViewWithTag(0).performClick();
        dialogItem("取消执行").performClick();
        Pages.idle(1);
        assertEquals("待机", text(control, R.id.tv_show_mode));
    }

    /** Started with a board reservation (scene 6 in 90 minutes) and fault code 3. */
    @Test
    public void reservationAlertAndFaultButton() {
        // restartWith takes key and value pairs. The reservation "6,90" (scene 6 in 90 minutes)
        // and fault code 3 are in place before the device page opens.
        Pages.restartWith("pot.reserve", "6,90", "pot.err", "3");
        PotControlActivity control = (PotControlActivity) tab((PotTabActivity) Pages.openDevice(1), 0);
        // The fault code is shown on the error button with an E prefix, so code 3 reads "E3".
        assertEquals("E3", text(control, R.id.bt_err));
        ((CustomGridView) control.findViewById(R.id.grids)).findViewWithTag(0).performClick();
        dialogItem("执行").performClick();
        // The 90 minutes of the reservation are shown as 1小时30分钟, and scene 6 is named 五谷粥 in the
        // question.
        assertEquals("已预约五谷粥，1小时30分钟后执行。确定要立即执行花茶吗？",
                text(Pages.lastDialog().findViewById(R.id.view_dialog_msg)));
        // Confirming runs the chosen scene in place of the reservation.
        Pages.clickInDialog(R.id.view_dialog_positive);
        assertEquals("花茶", text(control, R.id.tv_show_mode));
    }

    @Test
    public void powerOffWhileWorkingAsksFirst() {
        PotControlActivity control = (PotControlActivity) tab((PotTabActivity) Pages.openDevice(1), 0);
        ((CustomGridView) control.findViewById(R.id.grids)).findViewWithTag(2).performClick();
        dialogItem("执行").performClick();                        // 煮蛋
        Pages.idle(1);
        control.findViewById(R.id.bt_power).performClick();
        // Power pressed while a scene runs asks first, naming the running scene.
        assertEquals("正在执行煮蛋，确定要关机吗？", text(Pages.lastDialog().findViewById(R.id.view_dialog_msg)));
        // Answering no leaves the scene running.
        Pages.clickInDialog(R.id.view_dialog_negative);
        assertEquals("煮蛋", text(control, R.id.tv_show_mode));
        control.findViewById(R.id.bt_power).performClick();
        Pages.clickInDialog(R.id.view_dialog_positive);
        Pages.idle(1);
        assertEquals("已关机", text(control, R.id.tv_show_mode));

        control.findViewById(R.id.bt_power).performClick();
        Pages.idle(1);
        CustomGridView grid = (CustomGridView) control.findViewById(R.id.grids);
        ((ViewGroup) grid.getChildAt(1)).getChildAt(2).performClick();  // next page, twice
        ((ViewGroup) grid.getChildAt(1)).getChildAt(2).performClick();
        assertEquals("我的花茶", text(((ViewGroup) grid.findViewWithTag(18)).getChildAt(1)));
        grid.findViewWithTag(18).performClick();
        dialogItem("执行").performClick();
        Pages.idle(1);
        grid.findViewWithTag(18).performClick();
        dialogItem("删除模式").performClick();                    // deleted while it runs
        Pages.idle(1);
        // With the running scene deleted, one power press turns the pot off without any dialog
        // being answered.
        control.findViewById(R.id.bt_power).performClick();
        Pages.idle(1);
        assertEquals("已关机", text(control, R.id.tv_show_mode));
    }

    @Test
    public void addCustomSceneWithValuesAndName() {
        PotTabActivity tabs = (PotTabActivity) Pages.openDevice(1);
        addButton(tabs).performClick();
        PotSceneEditActivity edit = Pages.follow(tabs, PotSceneEditActivity.class);
        // Item 11 on the 35..100 wheel in steps of 5 is 35 + 11 × 5 = 90, which is why the row
        // then reads 90℃.
        tapRow(edit, 2);                                           // heat temp 35..100 step 5
        ((WheelView) Pages.lastDialog().findViewById(R.id.desp)).setCurrentItem(11);
        Pages.clickInDialog(R.id.view_dialog_positive);
        assertEquals("90℃", rowValue(edit, 2));
        tapRow(edit, 0);
        EditText name = (EditText) Pages.lastDialog().findViewById(R.id.view_dialog_edit);
        name.setText("很长很长的名字");
        Pages.clickInDialog(R.id.view_dialog_positive);
        // A name that is too long is refused with a toast and the dialog stays open, so the same
        // EditText is retyped and confirmed again.
        assertEquals("模式名称太长", Pages.toast());
        name.setText("姜茶");
        Pages.clickInDialog(R.id.view_dialog_positive);
        // On the edit page the first title button saves. A save the pot accepts shows 操作成功 and
        // finishes the page.
        addButton(edit).performClick();
        assertEquals("操作成功", Pages.toast());
        assertTrue(edit.isFinishing());
        // The new scene is the last entry of the pot's scene array and gets id 103, after 101 and
        // 102.
        HxPotScene[] scenes = ((HxPot) dev().com_udp_info.device_info).scene;
        HxPotScene added = scenes[scenes.length - 1];
        assertEquals("姜茶", added.name);
        assertEquals(90, added.temp);
        assertEquals(103, added.scene_id);
    }

    /** The wheels open at the scene's value: a half-hour keep time, a heat time above 127 × 5 min. */
    @Test
    public void sceneWheelsOpenAtStoredValues() {
        PotSceneEditActivity edit = Pages.open(PotSceneEditActivity.class,
                new Intent().putExtra("handle", 2).putExtra("scene_id", 102));   // 小米粥, keep 0.5 h
        tapRow(edit, 4);
        // The keep-time wheel for scene 102 opens at item 1 for its half-hour keep time.
        assertEquals(1, ((WheelView) Pages.lastDialog().findViewById(R.id.desp)).getCurrentItems());

        edit = Pages.open(PotSceneEditActivity.class,
                new Intent().putExtra("handle", 2).putExtra("scene_id", 8));     // 酸奶 300..720 min
        tapRow(edit, 1);
        ((WheelView) Pages.lastDialog().findViewById(R.id.desp)).setCurrentItem(7);
        Pages.clickInDialog(R.id.view_dialog_positive);
        assertEquals("12小时", rowValue(edit, 1));
        tapRow(edit, 1);
        assertEquals(7, ((WheelView) Pages.lastDialog().findViewById(R.id.desp)).getCurrentItems());
    }

    /** The pages edit fresh copies: only a command that the pot accepts changes it. */
    @Test
    public void unsavedSceneEditAndRefusedTimerSaveLeavePotAsItWas() {
        PotSceneEditActivity edit = Pages.open(PotSceneEditActivity.class,
                new Intent().putExtra("handle", 2).putExtra("scene_id", 101));   // 我的花茶, 95 ℃
        tapRow(edit, 2);
        ((WheelView) Pages.lastDialog().findViewById(R.id.desp)).setCurrentItem(11);
        Pages.clickInDialog(R.id.view_dialog_positive);
        // The page shows the edited 90℃, but going back without saving leaves scene[0], scene 101,
        // at 95 on the pot.
        assertEquals("90℃", rowValue(edit, 2));
        edit.findViewById(R.id.base_btn_back).performClick();
        assertEquals(95, ((HxPot) dev().com_udp_info.device_info).scene[0].temp);

        // This opens the edit page for timer id 1 running scene 6. That timer is stored at hour 7,
        // and the wheel moves it to item 9.
        PotTimerEditActivity timer = Pages.open(PotTimerEditActivity.class,
                new Intent().putExtra("handle", 2).putExtra("id", 1).putExtra("scene_id", 6));
        CLib.ClSlaveReboot(2);                                     // offline while it restarts
        // Idling applies the offline state on the page before save is pressed, so the save is
        // refused with 操作失败.
        ShadowLooper.idleMainLooper();
        ((WheelView) timer.findViewById(R.id.wheel1)).setCurrentItem(9);
        addButton(timer).performClick();
        assertEquals("操作失败", Pages.toast());
        // Once the pot is back after 6 idle steps, its first timer still has hour 7.
        Pages.idle(6);
        assertEquals(7, dev().com_udp_info.getTimers()[0].hour);
    }

    @Test
    public void addTimerForSceneIsListedWithItsText() {
        PotTabActivity tabs = (PotTabActivity) Pages.openDevice(1);
        PotTimerActivity timers = (PotTimerActivity) tab(tabs, 1);
        addButton(tabs).performClick();
        PotTimerEditActivity edit = Pages.follow(tabs, PotTimerEditActivity.class);
        ((CustomGridView) edit.findViewById(R.id.customGridView)).findViewWithTag(8).performClick(); // 婴儿用水
        ((WheelView) edit.findViewById(R.id.wheel1)).setCurrentItem(6);
        ((WheelView) edit.findViewById(R.id.wheel2)).setCurrentItem(45);
        ((ViewGroup) edit.findViewById(R.id.weekSelectView)).getChildAt(1).performClick();
        addButton(edit).performClick();
        assertTrue(edit.isFinishing());
        Pages.idle(1);

        // The new 06:45 timer is in row 0. Its second line comes from the scene's own settings,
        // 加热42℃ and 12小时.
        View row = row(timers, 0);
        assertEquals("06:45   婴儿用水", text(row.findViewById(R.id.txt_list_defualt_desp1)));
        assertEquals(" 加热42℃ 12小时", text(row.findViewById(R.id.txt_list_defualt_desp2)));
        assertEquals("周一", text(row.findViewById(R.id.txt_list_defualt_desp3)));
    }

    @Test
    public void switchTimerOffAndDeleteByLongPress() {
        PotTimerActivity timers = (PotTimerActivity) tab((PotTabActivity) Pages.openDevice(1), 1);
        CheckBox enable = (CheckBox) row(timers, 0).findViewById(R.id.checkbox_switch);   // 07:00
        assertTrue(enable.isChecked());
        enable.performClick();
        row(timers, 1).findViewById(R.id.rel_list_defualt).performLongClick();           // 21:30
        dialogItem("删除").performClick();
        Pages.idle(1);
        // One row is left after the 21:30 timer is deleted. The pot's remaining timer is id 1, and
        // its switch is off both on the pot and in the list.
        assertEquals(1, ((ListView) timers.findViewById(R.id.lv_timer_list)).getAdapter().getCount());
        DevTimer left = dev().com_udp_info.getTimers()[0];
        assertEquals(1, left.id);
        assertFalse(left.enable);
        assertFalse(((CheckBox) row(timers, 0).findViewById(R.id.checkbox_switch)).isChecked());
    }

    /** A long press deletes 07:00 and opens no edit page; the scene-less 21:30 then takes its row. */
    @Test
    public void longPressOpensNoEditAndSceneLessRowShowsNoOtherTimer() {
        // The timer list is given as two entries separated by ';'. Their leading fields are id,
        // hour and minute, so 1 is at 07:00 and 2 is at 21:30, and the second is the one without a
        // scene.
        Pages.restartWith("pot.timers", "1,7,0,62,true,6,100,0,3,55,18;2,21,30,0,false,0,95,2,4,60,12");
        PotTimerActivity timers = (PotTimerActivity) tab((PotTabActivity) Pages.openDevice(1), 1);
        View bar = row(timers, 0).findViewById(R.id.rel_list_defualt);
        // The long press is built from raw touch events, with a down at time 0, one idle step, and
        // an up at event time 1000. The release that ends the long press must not also count as a
        // tap that opens the edit page.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Pages.idle(1);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 5, 5, 0));
        dialogItem("删除").performClick();
        Pages.idle(1);
        assertNull(shadowOf(timers).getNextStartedActivity());
        View row = row(timers, 0);
        // After the delete, the scene-less 21:30 timer moves up to row 0. It hides its first text
        // line, and tapping it opens nothing.
        assertEquals(View.GONE, row.findViewById(R.id.txt_list_defualt_desp1).getVisibility());
        row.findViewById(R.id.rel_list_defualt).performClick();
        assertNull(shadowOf(timers).getNextStartedActivity());
    }

    @Test
    public void moreTabOpensDeviceInfoAndReboots() {
        PotMoreActivity more = (PotMoreActivity) tab((PotTabActivity) Pages.openDevice(1), 2);
        ListView list = (ListView) more.findViewById(R.id.list);
        // Row 0 opens device info for handle 2.
        list.getChildAt(0).performClick();
        assertEquals(2, Pages.follow(more, EplugModInfoActivity.class).getIntent().getIntExtra("handle", 0));
        // Row 1 asks before rebooting. Once confirmed, the device is offline straight away and
        // back online after 6 idle steps.
        list.getChildAt(1).performClick();
        Pages.clickInDialog(R.id.view_dialog_positive);
        assertEquals("设备正在重启", Pages.toast());
        assertFalse(dev().is_online);
        Pages.idle(6);
        assertTrue(dev().is_online);
    }

    /** Shows tab i and starts the activity its tab holds. */
    private Activity tab(PotTabActivity tabs, int i) {
        // The content intent is read from the shadow of the current tab spec. The activity is then
        // built from that intent's class name with setup(), so it is created and resumed as the
        // tab would show it. A class that can't be found fails the test.
        TabHost host = (TabHost) tabs.findViewById(android.R.id.tabhost);
        host.setCurrentTab(i);
        Intent it = shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
        try {
            pages.add(Robolectric.buildActivity(
                    Class.forName(it.getComponent().getClassName()).asSubclass(Activity.class), it).setup());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // The returned activity is always the one just added at the end of pages.
        return pages.get(pages.size() - 1).get();
    }

    /**
     * pages holds every tab activity built by tab(), in the order they were built, so stopPages
     * can end them all.
     */
    private final List<ActivityController<? extends Activity>> pages = new ArrayList<>();

    /** Stops the tab pages, so the timer page's 5 s refresh thread ends with its test. */
    @After
    public void stopPages() {
        for (ActivityController<? extends Activity> page : pages) {
            // Pausing before stopping follows the lifecycle order, and stopping ends the timer
            // page's refresh thread.
            page.pause().stop();
        }
    }

    private static View addButton(Activity a) {
        // The first title button is "add" on the tab pages and "save" on the edit pages.
        return ((ViewGroup) a.findViewById(R.id.base_title_buttons)).getChildAt(0);
    }

    /**
     * Looks through the items of the latest dialog for one whose child 1 label matches. A label
     * that is missing fails the test and names that label.
     */
    private static View dialogItem(String label) {
        ViewGroup items = (ViewGroup) Pages.lastDialog().findViewById(R.id.view_dialog_items);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (label.equals(text(((ViewGroup) items.getChildAt(i)).getChildAt(1)))) {
                return items.getChildAt(i);
            }
        }
        throw new AssertionError("no item " + label);
    }

    private static View row(Activity a, int i) {
        ListView list = (ListView) a.findViewById(R.id.lv_timer_list);
        // Idling first lets work posted to the main looper update the list. getChildAt only
        // returns rows that are already laid out.
        ShadowLooper.idleMainLooper();
        return list.getChildAt(i);
    }

    private static void tapRow(PotSceneEditActivity edit, int i) {
        // The scene edit list is read only after the looper has run, so a value just confirmed in
        // a wheel dialog is shown in its row.
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) edit.findViewById(R.id.param_setting_expandview);
        list.getChildAt(i).findViewById(R.id.rel_list_teascene).performClick();
    }

    private static String rowValue(PotSceneEditActivity edit, int i) {
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) edit.findViewById(R.id.param_setting_expandview);
        return text(list.getChildAt(i).findViewById(R.id.txt_list_teascene_state));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    private static DevInfo dev() {
        // Always reads handle 2, the health pot, which is the state the pages' commands change.
        return MyUtils.getDevByHandle(2, false);
    }

}
