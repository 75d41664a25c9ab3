/*
 * Default device model for the device list. isMatch decides from sub_type and ext_type whether a
 * device belongs to this model. The other methods give its list texts, colours and resources and
 * the pages it opens, with plain defaults that subclasses replace. getTimerApi chooses where a
 * device's timers come from.
 */
package com.ixnezo.devtype;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;

import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;
import com.galmevo.eplug.EplugModInfoActivity;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.typeapis.TimerApi;

import java.util.ArrayList;

/**
 * One device model of the device list: which devices it takes (type and ext type), how they are
 * shown and which pages they open. Subclasses override what differs from these defaults.
 */
public class WuDev {

    /**
     * Sub types this model accepts; index i pairs with devExtTypes[i].
     */
    protected int[] devTypes;
    /** devExtTypes[i] lists the ext types accepted for devTypes[i]; null: any ext type. */
    protected int[][] devExtTypes;

    public WuDev(int[] devTypes, ArrayList<String> ids) {
        // With no ext types, any device with a listed sub type matches.
        this(devTypes, null, ids);
    }

    /**
     * @param ids not used (the apps pass null)
     */
    public WuDev(int[] devTypes, int[][] devExtTypes, ArrayList<String> ids) {
        this.devTypes = devTypes;
        this.devExtTypes = devExtTypes;
    }

    public boolean isMatch(DevInfo dev) {
        // A failed ext check moves on to later indices, so one sub type may be listed twice with
        // different ext lists. When devExtTypes is set, it needs a non-null row for every index
        // whose type can match.
        for (int i = 0; i < devTypes.length; i++) {
            if (devTypes[i] != dev.sub_type) {
                continue;
            }
            if (devExtTypes == null) {
                return true;
            }
            // Example: devTypes {81} with devExtTypes {{2}} takes sub_type 81 with ext_type 2 and
            // rejects ext_type 1.
            for (int ext : devExtTypes[i]) {
                if (ext == dev.ext_type) {
                    return true;
                }
            }
        }
        return false;
    }

    public int getCategory() {
        return 0;
    }

    public int getCategoryColor(Context ctx) {
        return ctx.getResources().getColor(R.color.main_color);
    }

    public String getDevListItemTitle(Context ctx, DevInfo dev, UserInfo user) {
        return dev.getShowNickorName();
    }

    /** Status text of the list item: online or offline. */
    public String getDevDescText(Context ctx, DevInfo dev) {
        // Only is_online is checked; is_login has no effect on this text.
        return ctx.getString(dev.is_online ? R.string.base_dev_online : R.string.base_dev_offline);
    }

    /** null: the subclass builds the coloured text itself. */
    public SpannableStringBuilder getDevDescTextAndColor(Context ctx, DevInfo dev) {
        return null;
    }

    public int getDevDescColor(Context ctx, DevInfo dev) {
        return ctx.getResources().getColor(R.color.main_color);
    }

    public boolean checkData(DevInfo dev) {
        // True only when both the UDP info and its device state are present.
        return dev.com_udp_info != null && dev.com_udp_info.device_info != null;
    }

    public boolean setPower(DevInfo dev, boolean on) {
        return false;
    }

    public boolean getPowerStat(DevInfo dev) {
        return false;
    }

    public int getGroupTitleRid() {
        return R.string.app_name;
    }

    public int getDevIconRid() {
        return 0;
    }

    public int getScanDevDescRid() {
        return 0;
    }

    public int getUpgradeTipRid() {
        return 0;
    }

    public int getDevListTabColorRid() {
        return R.color.main_color;
    }

    public void gotoControlPage(BaseActivity curActivity, Bundle b) {
    }

    /** After Wi-Fi set-up: the page that names the device. */
    public void gotoSmartconfigNextPage(BaseActivity curActivity, Bundle b) {
        Intent intent = new Intent(curActivity, EplugModInfoActivity.class);
        // The naming page reads "handle", "class_name" and "slave_dev_name" from these extras, so
        // b must at least carry the handle.
        intent.putExtras(b);
        curActivity.startActivity(intent);
    }

    /**
     * The device's timers: its info object when that is a TimerApi, else its UDP timers.
     */
    public TimerApi getTimerApi(DevInfo dev) {
        if (dev.com_udp_info == null) {
            return null;
        }
        // When the device's own state object implements TimerApi, it wins over the UDP timers;
        // null means the device has no timers.
        if (dev.com_udp_info.device_info instanceof TimerApi) {
            return (TimerApi) dev.com_udp_info.device_info;
        }
        if (dev.com_udp_info.timers != null) {
            return dev.com_udp_info;
        }
        return null;
    }
}
