/*
 * A single app-wide settings object. Its public fields hold product options the app fills at
 * start-up, and user flags live in the SharedPreferences file "config". Every preference method
 * needs ctx, which only getInstance sets.
 */
package com.ixnezo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ListView;

import com.ixnezo.view.MoreMenu;

/**
 * App settings: the product options an app sets at start-up (DevTypeHelper.setConfig), and the
 * user flags kept in SharedPreferences.
 */
public class Config {

    private static final String PREFS = "config";
    private static Config instance;
    private Context ctx;

    /**
     * Product options are plain public fields: false or null until the app sets them.
     */
    public boolean use_local_about;
    public boolean is_support_phone;
    public boolean is_support_auto_jump;
    public String airplug_vendorid;
    public boolean is_support_setting;
    public boolean is_support_background;
    public boolean is_switch_theme;
    public boolean is_support_english;
    public ListMenuOemCustomInterface menuOemCustomInterface;
    public ListMenuHeaderViewCustomInterface menuHeaderViewCustomInterface;
    public ListBannerImgCustomInterface bannerImgCustomInterface;

    /** Items the app adds to the device list's more menu. */
    public interface ListMenuOemCustomInterface {
        void setMoreMenu(MoreMenu moreMenu);
    }

    /** Header view the app puts above the device list. */
    public interface ListMenuHeaderViewCustomInterface {
        void setListHeaderView(ListView list);
    }

    /** Banner images of the device list and the page each opens. */
    public interface ListBannerImgCustomInterface {
        String[] getWebUrls(Context ctx);

        int[] getImgResIds(Context ctx);
    }

    public static Config getInstance(Context ctx) {
        if (instance == null) {
            instance = new Config();
        }
        // Replaced on every call with the application context, so the singleton does not hold an
        // activity.
        instance.ctx = ctx.getApplicationContext();
        return instance;
    }

    /**
     * Every call opens the same private preferences file. Unset keys fall back to each getter's
     * default: auto enter, vibrate and phone user false, sound true.
     */
    private SharedPreferences prefs() {
        return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void setAutoEnterPanel(boolean auto) {
        // apply writes to disk in the background; a read that follows in the same process already
        // sees the new value.
        prefs().edit().putBoolean("auto_enter_panel", auto).apply();
    }

    public boolean getAutoEnterPanel() {
        return prefs().getBoolean("auto_enter_panel", false);
    }

    public void setShowGuide(boolean show) {
        prefs().edit().putBoolean("show_guide", show).apply();
    }

    public boolean getSoundEnable() {
        return prefs().getBoolean("sound_enable", true);
    }

    public boolean getViabrateEnable() {
        return prefs().getBoolean("vibrate_enable", false);
    }

    public boolean getPhoneUser() {
        return prefs().getBoolean("phone_user", false);
    }
}
