/*
 * A static getter and setter for one Config flag, using the application context that
 * CLibApplication records, so the blender pages can call them without a Context.
 */
package com.galmevo.aokesi.pobiji;

import com.galmevo.airplug.CLibApplication;
import com.ixnezo.utils.Config;

/**
 * The blender pages' settings, read from and written to Config.
 */
public class ConfigUtils {

    /** Whether the panel opens by itself while a mode runs. */
    public static boolean getAutoEnterPanel() {
        return Config.getInstance(CLibApplication.getAppContext()).getAutoEnterPanel();
    }

    public static void setAutoEnterPanel(boolean enable) {
        // The change goes to the same Config instance that getAutoEnterPanel reads.
        Config.getInstance(CLibApplication.getAppContext()).setAutoEnterPanel(enable);
    }
}
