/*
 * Holds what one ListStyle1Adapter row shows. A zero id or color means hidden or untinted, and
 * rightImgRid zero makes the right side a checkbox.
 */
package com.galmevo.aokesi;

import android.view.View;

public class ListStyle1Data {
    public String title;
    public int titleColor;//列表项的标题文字的颜色
    public boolean rightCb;//右侧复选框的默认状态，true:选中
    public int rightImgColor;//右侧ICON的滤镜颜色
    public int leftImageColor;//左侧ICON的滤镜颜色
    public int rightImgRid;
    public int leftImgRid;
    public View.OnClickListener onclickListener;
}
