/*
 * Adapts a pot device type to the generic device list. It reports category 3, pot colors, icons
 * and strings, and opens PotTabActivity for control or EplugModInfoActivity after smart config.
 * The status line comes from getDevDescTextAndColor: it keeps the parent's styled text, or colors
 * the parent's plain text with getDevDescColor.
 */
package com.galmevo.aokesi.healthpot;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.ixnezo.clib.DevInfo;
import com.ixnezo.devtype.WuDev;
import com.ixnezo.utils.SystemInfo;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.aokesi.R;
import com.galmevo.eplug.EplugModInfoActivity;

import java.util.ArrayList;

public class HealthPotDev extends WuDev {

	public HealthPotDev(int[] devTypes, ArrayList<String> ids) {
		super(devTypes, ids);
	}

	public HealthPotDev(int[] devTypes, int[][] devExtTypes,
			ArrayList<String> ids) {
		super(devTypes, devExtTypes, ids);
	}

	@Override
	public int getCategory() {
		return 3;
	}

	@Override
	public int getCategoryColor(Context ctx) {
		return ctx.getResources().getColor(R.color.hx_pot_main_color);
	}

	/**
	 * Always returns false whatever dev holds; getPowerStat likewise always returns false.
	 */
	@Override
	public boolean setPower(DevInfo dev, boolean on) {
		return false;
	}

	@Override
	public boolean getPowerStat(DevInfo dev) {
		return false;
	}

	@Override
	public int getDevDescColor(Context ctx, final DevInfo dev) {
		int colorGray = ctx.getResources().getColor(R.color.read_gray);
		int colorRed = ctx.getResources().getColor(
				R.color.air_plug_list_statu_warn);
		int colorGreen = ctx.getResources().getColor(R.color.green);

		// Red is the default and stays when netState is -1 or last_err lies in 1..14, so last_err
		// 5 gives red even for an online device. Otherwise a logged-in, online device is green and
		// any other is gray.
		int colorTex = colorRed;
		if (SystemInfo.getInstance().netState != -1
				&& (dev.last_err == 0 || dev.last_err > 14)) {
			if (dev.is_login && dev.is_online) {
				colorTex = colorGreen;
			} else {
				colorTex = colorGray;
			}
		}
		return colorTex;
	}

	@Override
	public String getDevDescText(Context ctx, DevInfo dev) {
		return super.getDevDescText(ctx, dev);
	}

	@Override
	public SpannableStringBuilder getDevDescTextAndColor(Context ctx,
			DevInfo dev) {
		SpannableStringBuilder ssd = super.getDevDescTextAndColor(ctx, dev);
		// A null from the parent means it built no styled text; the plain text is then wrapped and
		// one span colors all of it, from 0 to its length.
		if (ssd == null) {
			StringBuffer desc = new StringBuffer();
			desc.append(getDevDescText(ctx, dev));
			int dLen = desc.length();
			ssd = new SpannableStringBuilder(desc);
			ssd.setSpan(new ForegroundColorSpan(getDevDescColor(ctx, dev)), 0,
					dLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ssd;

	}

	@Override
	public boolean checkData(DevInfo dev) {
		// Reads com_udp_info without a check, so dev and its com_udp_info must be set; true only
		// once device_info is present.
		return dev.com_udp_info.device_info != null;
	}

	@Override
	public int getGroupTitleRid() {
		return R.string.app_name;
	}

	@Override
	public int getScanDevDescRid() {
		return R.string.pot_list_name;
	}

	@Override
	public int getDevIconRid() {
		return R.drawable.dev_hx_pot;
	}

	@Override
	public int getUpgradeTipRid() {
		return R.string.v3_dev_upgrate_desc;
	}

	@Override
	public void gotoControlPage(BaseActivity curActivity, Bundle b) {
		Intent intent = new Intent(curActivity, PotTabActivity.class);
		intent.putExtras(b);
		curActivity.startActivity(intent);
	}

	@Override
	public void gotoSmartconfigNextPage(BaseActivity curActivity, Bundle b) {
		Intent intent = new Intent(curActivity, EplugModInfoActivity.class);
		intent.putExtras(b);
		curActivity.startActivity(intent);
	}

	@Override
	public int getDevListTabColorRid() {
		return R.color.hx_pot_main_color;
	}
}
