/*
 * Static helpers for SN formatting, device lookup by handle, temperature display, name checks and
 * URL encoding.
 */
package com.ixnezo.utils;

import android.content.Context;
import android.content.res.Resources;

import com.galmevo.airplug.R;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UserManager;
import com.ixnezo.utils.screen.ScreenUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class MyUtils {

    /** A device name may take at most this many UTF-8 bytes (10 Chinese characters). */
    private static final int NAME_MAX_BYTES = 32;

    public static int dip2px(Context ctx, float dp) {
        return ScreenUtil.dp2px(ctx, dp);
    }

    /** SN as used in keys: 12 digits. */
    public static String FormatSn(long sn) {
        // Zero-padded to 12 digits: 12345 gives "000000012345". Longer SNs are not cut.
        return String.format("%012d", sn);
    }

    /** SN for display: 12 digits in groups of four. */
    public static String formatSnShow(long sn) {
        String s = FormatSn(sn);
        // Groups of four from the padded text, such as "0000 0001 2345"; a 13-digit SN leaves five
        // digits in the last group.
        return s.substring(0, 4) + " " + s.substring(4, 8) + " " + s.substring(8);
    }

    /** The bound device with this handle, or null. */
    public static DevInfo getDevByHandle(int handle, boolean isPhoneUser) {
        // Phone users look the device up directly; others search the bound-device list, which
        // gives null when the handle is absent.
        if (isPhoneUser) {
            return CLib.DevLookup(handle);
        }
        UserInfo user = UserManager.sharedUserManager().findUserByHandle(handle);
        return user == null ? null : user.getMasterDeviceInfo();
    }

    /** Temperatures are shown in Celsius, as the devices report them. */
    public static int getDisplayTemp(Context ctx, int tempCelsius) {
        return tempCelsius;
    }

    public static String getTempUintString(Context ctx) {
        return ctx.getString(R.string.base_temp_unit_c);
    }

    public static int getGuideScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /** True when s holds a Chinese character. */
    public static boolean includeZh(String s) {
        // Matches any character from U+4E00 to U+9FA5 anywhere in s.
        return s.matches(".*[\\u4e00-\\u9fa5].*");
    }

    /** True when the name is short enough for a device name. */
    public static boolean judgmentModifyNameLength(String name) {
        // Counts UTF-8 bytes. Chinese characters in that range take 3 each, so 10 give 30 and pass
        // while 11 give 33 and fail; 32 ASCII letters pass.
        return name.getBytes(StandardCharsets.UTF_8).length <= NAME_MAX_BYTES;
    }

    public static String urlToUtf8(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this fallback to the unchanged text is not expected to
            // run.
            return s;
        }
    }
}
