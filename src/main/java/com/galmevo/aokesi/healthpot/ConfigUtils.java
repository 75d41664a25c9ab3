/*
 * Static getters that read the phone-user, sound and vibrate flags from Config through the
 * application context that CLibApplication records in its onCreate, so callers need no Context.
 */
package com.galmevo.aokesi.healthpot;

import com.galmevo.airplug.CLibApplication;
import com.ixnezo.utils.Config;

/**
 * The health pot pages' settings, read from Config.
 */
public class ConfigUtils {

    public static boolean getAirPlugIsPhoneUser() {
        return Config.getInstance(CLibApplication.getAppContext()).getPhoneUser();
    }

    public static boolean getSoundEnable() {
        return Config.getInstance(CLibApplication.getAppContext()).getSoundEnable();
    }

    public static boolean getViabrateEnable() {
        return Config.getInstance(CLibApplication.getAppContext()).getViabrateEnable();
    }
}
