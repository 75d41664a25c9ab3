/*
 * Hosts a device's pot screens as three tabs (control, timer, more), each running its own activity
 * with a shared extras bundle that carries the device handle. Each tab's id is its localized title
 * string, so the change listener finds the tab index by comparing strings and passes it to
 * setCurPage. setCurPage tints the tab icons and sets the title, back button and the single add
 * button for that tab. The add buttons check limits live before opening an editor: the scene tab
 * counts custom scenes against HxPot.CUSTOM_SCENE_MAX_NUM, and the timer tab caps timers at 20.
 */
package com.galmevo.aokesi.healthpot;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.DevTimer;
import com.ixnezo.clib.HxPot;
import com.ixnezo.clib.HxPotScene;
import com.ixnezo.devtype.ShareData;
import com.ixnezo.devtype.WuDev;
import com.ixnezo.typeapis.TimerApi;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.view.AlertToast;
import com.galmevo.airplug.BaseTabActivity;
import com.galmevo.aokesi.R;

import java.util.ArrayList;

public class PotTabActivity extends BaseTabActivity{
    /**
     * Shared by every tab intent, so each embedded activity gets the same "handle".
     */
    private Bundle extras;
    private boolean isPhoneUser = false;
    private int handle;

    /**
     * Must equal the lengths of pageTitleRids and pageIconRids; setCurPage and the listener loop
     * use it as the bound.
     */
    private int pageCount = 3;
    private int[] pageTitleRids;
    private int[] pageIconRids;

    private ArrayList<TabwidgetHolder> tabHolders;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewpager);

        getIntentData();

        // Uses false here and in setCurPage, while the limit counters pass isPhoneUser.
        DevInfo dev = MyUtils.getDevByHandle(handle, false);
        if (dev != null) {
            setTitle(dev.getShowNickorName());
        } else {
            setTitle(getString(R.string.pot_title));
        }

        setTitileBgColor(getResources().getColor(R.color.hx_pot_main_color));

        initPage();
    }

    /**
     * Counts only scenes that PotBuiltInScene does not claim, so built-in scenes never use up
     * custom slots; for example 5 scenes with 3 built in give 2. It walks the whole scene array
     * once scene_num is positive, and returns 0 if any link from device to HxPot is missing or the
     * device info is another type.
     */
    private int potCustomSceneNum() {
        int ret = 0;
        DevInfo dev = MyUtils.getDevByHandle(handle, isPhoneUser );
        if(dev != null && dev.com_udp_info != null && dev.com_udp_info.device_info != null){
            if(dev.com_udp_info.device_info instanceof HxPot){
                HxPot pot = (HxPot) dev.com_udp_info.device_info;
                if(pot.scene != null && pot.scene_num > 0){
                    for(HxPotScene sc : pot.scene){
                        if(!PotBuiltInScene.getInstance().isMyScene(sc.scene_id)){
                            ret++;
                        }
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Reaches the timers through the device's type class and its TimerApi; any null along the way
     * counts as 0 timers.
     */
    private int timerCount(){
        int ret = 0;
        DevInfo dev = MyUtils.getDevByHandle(handle, isPhoneUser );
        if(dev != null){
            WuDev wudev = ShareData.getDevTypeCallback().getDevTypeClass(dev);
            if(wudev != null){
                TimerApi api = wudev.getTimerApi(dev);
                if(api != null){
                    DevTimer[] timers = api.getTimers();
                    if(timers != null){
                        ret = timers.length;
                    }
                }
            }
        }

        return ret;
    }

    private void setCurPage(int index){
        TabwidgetHolder tabViewHolder;

        for (int i=0; i<pageCount; i++) {
            tabViewHolder = tabHolders.get(i);
            tabViewHolder.setActive(index == i);
        }

        // Clears the last tab's buttons so only the current tab's add button stays.
        cleranTitleButton();

        if (index == 0) {
            setBackButtonVisibility(true);

            DevInfo dev = MyUtils.getDevByHandle(handle, false);
            if (dev != null) {
                setTitle(dev.getShowNickorName());
            } else {
                setTitle(getString(R.string.pot_title));
            }

            addTitleButton(R.drawable.com_title_add, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked on each click, not when the tab opens, so scenes added or removed
                    // meanwhile are counted.
                    if (potCustomSceneNum() >= HxPot.CUSTOM_SCENE_MAX_NUM) {
                        AlertToast.showAlert(PotTabActivity.this, String.format(getString(R.string.pot_custom_scene_max), HxPot.CUSTOM_SCENE_MAX_NUM));
                    } else {
                        Intent it = new Intent();
                        it.setClass(PotTabActivity.this, PotSceneEditActivity.class);
                        Bundle b = new Bundle();
                        b.putInt("handle", handle);
                        // Opens the scene editor with the handle and a scene_id of 0.
                        b.putInt("scene_id", 0);
                        it.putExtras(b);
                        startActivity(it);
                    }
                }
            });
        } else if (index == 1) {
            setTitle(getString(R.string.pot_tab_title2));
            setBackButtonVisibility(false);

            addTitleButton(R.drawable.com_title_add, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int timerNum = timerCount();
                    // For example, with 20 timers already set the toast shows and no editor opens.
                    if(timerNum >= 20){
                        AlertToast.showAlert(PotTabActivity.this,String.format(getString(R.string.pot_timer_max), 20));
                    }else{
                        Intent it = new Intent( );
                        it.setClass(PotTabActivity.this, PotTimerEditActivity.class);
                        Bundle b = new Bundle();
                        b.putInt("handle", handle);
                        it.putExtras(b);
                        startActivity(it);
                    }
                }
            });
        } else {
            setTitle(getString(R.string.pot_tab_title3));
            setBackButtonVisibility(false);
        }
    }

    private void getIntentData(){
        Intent it = getIntent();
        Bundle b = it.getExtras();
        // Falls back to an empty bundle so a launch with no extras gives handle 0 and does not
        // throw.
        if(b == null){
            b = new Bundle();
        }
        if(extras == null)
            extras = new Bundle();

        handle = b.getInt("handle", 0);
        isPhoneUser = ConfigUtils.getAirPlugIsPhoneUser();

        extras.putInt("handle", handle);
    }

    private TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener() {

        @Override
        public void onTabChanged(String tabId) {
            for (int i=0; i<pageCount; i++) {
                // Works because initPage uses the same getString result as the tab tag; an id that
                // matches nothing leaves the page state unchanged.
                if (tabId.equals(getString(pageTitleRids[i]))) {
                    setCurPage(i);
                    break;
                }
            }
        }
    };

    @SuppressLint("NewApi")
    private void initPage() {
        Intent it;
        View indicator;
        TabwidgetHolder tabViewHolder;
        tabHolders = new ArrayList<TabwidgetHolder>();

        pageTitleRids = new int[]{
                R.string.pot_tab_control,
                R.string.pot_tab_timer,
                R.string.pot_tab_more
        };
        pageIconRids = new int[]{
                R.drawable.pot_tab_icon_control,
                R.drawable.pot_tab_icon_timer,
                R.drawable.pot_tab_icon_more
        };

        // Called before any addTab, as TabHost needs.
        tabHost.setup();

        for (int i=0; i<pageCount; i++) {
            switch (i) {
                case 0:
                    it = new Intent(this, PotControlActivity.class);
                    break;
                case 1:
                    it = new Intent(this, PotTimerActivity.class);
                    break;
                case 2:
                    it = new Intent(this, PotMoreActivity.class);
                    break;
                // Not reached while pageCount is 3.
                default:
                    it = new Intent(this, PotControlActivity.class);
                    break;
            }
            it.putExtras(extras);

            // Each tab gets its own inflated indicator and holder, kept in tabHolders at the tab's
            // index for setCurPage.
            indicator = LayoutInflater.from(this).inflate(R.layout.tabwidget, null);
            tabViewHolder = new TabwidgetHolder();
            tabViewHolder.initHolderView(indicator);
            tabViewHolder.tabwidget_title.setText(getString(pageTitleRids[i]));

            tabViewHolder.img_line.setImageResource(pageIconRids[i]);
            tabHost.addTab(tabHost.newTabSpec(getString(pageTitleRids[i])).setIndicator(indicator).setContent(it));
            tabHolders.add(tabViewHolder);
        }

        // Set after the tabs are added, so selecting the first tab on the first addTab does not
        // reach it; hence the explicit setCurPage(0) below.
        tabHost.setOnTabChangedListener(tabChangeListener);

        // setShowDividers exists only from Honeycomb on, so older versions keep the default
        // dividers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            tabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
        }

        setCurPage(0);
    }

    /**
     * Holds one tab indicator's views. Only the icon tint marks the active tab; the title keeps
     * the gray set in initHolderView.
     */
    public class TabwidgetHolder {
        TextView tabwidget_title;
        ImageView img_line;

        public void initHolderView(View convertView) {
            tabwidget_title = (TextView) convertView.findViewById(R.id.TextView_tabwidget_title);
            tabwidget_title.setTextColor(getResources().getColor(R.color.read_gray));
            img_line = (ImageView) convertView.findViewById(R.id.ImageView_tabwidget_line);

            // Stores the holder on its view so it can be got back from the indicator.
            convertView.setTag(this);
        }

        public void setActive(boolean bActive) {
            // Both colors are read on each call, and the active one is applied as a color filter
            // on the icon.
            int colorActive = PotTabActivity.this.getResources().getColor(R.color.hx_pot_tab_select);
            int colorNotActive = PotTabActivity.this.getResources().getColor(R.color.hx_pot_tab_not_select);

            if (bActive) {
                img_line.setColorFilter(colorActive);
            } else {
                img_line.setColorFilter(colorNotActive);
            }
        }
    }
}
