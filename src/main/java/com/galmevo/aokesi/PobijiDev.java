/*
 * Describes this device kind to the shared device list code: its category, colors, icon, title
 * text, status line color, and which pages open for control and after setup. Both power methods
 * return false, so no power control is offered. The list title falls back from the server nickname
 * to the local nickname, then to a fixed name.
 */
package com.galmevo.aokesi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.devtype.WuDev;
import com.ixnezo.typeapis.TimerApi;
import com.ixnezo.utils.SystemInfo;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.aokesi.pobiji.PobijiMainMenuPage;
import com.galmevo.eplug.EplugModInfoActivity;

import java.util.ArrayList;

public class PobijiDev extends WuDev {
    public PobijiDev(int[] subtype,ArrayList<String> cmd_list){
        super(subtype,cmd_list);
    }
    public PobijiDev(int[] subtype,int[][] extype,ArrayList<String> cmd_list){
        super(subtype,extype,cmd_list);
    }
    @Override
    public int getCategory(){return 2;}//获取大类

    @Override
    public int getCategoryColor(Context cxt) {
        return cxt.getResources().getColor(R.color.main_color);//设置大类标题的背景色
    }

    @Override
    public String getDevListItemTitle(Context cxt, DevInfo dev_info, UserInfo userinfo) {
        String title = null;
        if(dev_info.nickname != null && !dev_info.nickname.isEmpty()){//服务器端昵称
            title = dev_info.nickname;
        }else if(userinfo.local_nickname != null && !userinfo.local_nickname.isEmpty()){//本地昵称
            title = userinfo.local_nickname;
        }else {//默认昵称
            title =  "智能破壁机";
        }
        return title;
    }

    @Override
    public String getDevDescText(Context cxt, DevInfo dev_info) {//获取列表项的描述信息
        return super.getDevDescText(cxt, dev_info);
    }

    @Override
    public SpannableStringBuilder getDevDescTextAndColor(Context cxt, DevInfo dev_info) {
        // The base class result is kept when there is one. Only a null result leads to building a
        // span here that colors the whole description with getDevDescColor.
        SpannableStringBuilder builder = super.getDevDescTextAndColor(cxt, dev_info);
        if(null == builder){
            //单独设置描述信息的颜色
            StringBuffer buf = new StringBuffer();
            // If this returns null, StringBuffer.append writes the four characters null, so the
            // span still has text to cover.
            String des_info = getDevDescText(cxt,dev_info);
            buf.append(des_info);
            int des_info_len = buf.length();
            builder = new SpannableStringBuilder(buf);
            builder.setSpan(new ForegroundColorSpan(getDevDescColor(cxt,dev_info)), 0, des_info_len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置显示字体颜色
        }
        return builder;
    }

    @Override
    public int getDevDescColor(Context cxt, DevInfo dev_info) {
        //无网络或设备有错误时显示告警色，否则按在线状态显示
        int gray = cxt.getResources().getColor(R.color.read_gray);
        int cr = cxt.getResources().getColor(R.color.air_plug_list_statu_warn);
        int green = cxt.getResources().getColor(R.color.green);
        // The warning color stays unless netState is not -1 and last_err is 0 or above 14.
        // Example: last_err 5 keeps the warning color. last_err 0 gives green when the device is
        // both logged in and online, and gray otherwise.
        if(SystemInfo.getInstance().netState != -1 && (dev_info.last_err == 0 || dev_info.last_err > 14)){
            if(dev_info.is_login && dev_info.is_online){
                cr = green;
            }else {
                cr = gray;
            }
        }
        return cr;
    }

    @Override//判断设备是否有效
    public boolean checkData(DevInfo devInfo) {
        // Only device_info is checked, so com_udp_info itself must be non-null or this throws
        // NullPointerException.
        return devInfo.com_udp_info.device_info != null;
    }

    @Override
    public boolean setPower(DevInfo dev_info, boolean isOpen) {
        return false;
    }

    @Override
    public boolean getPowerStat(DevInfo dev_info) {
        return false;
    }
    @Override
    public int getGroupTitleRid() {
        return R.string.app_name;//设置分组标题名（大类的名称）
    }

    @Override
    public int getDevIconRid() {
        return R.drawable.img_pobiji_list_icon;//设置列表项左侧的设备ICON图片
    }

    @Override
    public int getUpgradeTipRid() {
        return R.string.v3_dev_upgrate_desc;//设置后续需要升级的提示信息
    }

    @Override
    public void gotoControlPage(BaseActivity cur_activity, Bundle b) {
        Intent intent = new Intent(cur_activity, PobijiMainMenuPage.class);
        // The caller's bundle is forwarded unchanged to the main menu page.
        intent.putExtras(b);
        cur_activity.startActivity(intent);
    }

    @Override
    public void gotoSmartconfigNextPage(BaseActivity cur_activity, Bundle b) {
        //一句话配置完成后，返回设备的主界面
        b.putString("class_name", PobijiMainMenuPage.class.getName());
        b.putString("slave_dev_name", "破壁机");
        Intent intent = new Intent(cur_activity, EplugModInfoActivity.class);//EplugModInfoActivity界面修改昵称
        intent.putExtras(b);
        cur_activity.startActivity(intent);
    }

    @Override
    public TimerApi getTimerApi(DevInfo dev_info) {
        return super.getTimerApi(dev_info);
    }

    @Override
    public int getDevListTabColorRid() {
        return R.color.main_color;
    }//获取Tab的颜色值
}
