/*
 * Initialises the device library when the process starts and fans out its events. The context is
 * stored first for static helpers such as the ConfigUtils classes, and OnSetAppDevType runs before
 * CLib.ClInit, so device types are known before the first event arrives. Each event then goes to
 * every registered BaseActivity, in the order ActivityManagement returns them.
 */
package com.galmevo.airplug;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.ixnezo.clib.CLib;
import com.ixnezo.utils.ActivityManagement;

import java.util.ArrayList;

/**
 * Starts the device library and hands each of its events to every live BaseActivity.
 */
public class CLibApplication extends Application {

    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        OnSetAppDevType();
        CLib.ClInit(this, new CLib.EventListener() {
            @Override
            public void onEvent(int event, int handle, int err) {
                // A copy: a page may open or close pages while it handles the event.
                ArrayList<Activity> pages = new ArrayList<Activity>(ActivityManagement.getInstance().getActivities());
                for (Activity page : pages) {
                    // Other registered activities, such as BaseTabActivity groups, are skipped.
                    if (page instanceof BaseActivity) {
                        ((BaseActivity) page).CallbackHandler(event, handle, err);
                    }
                }
            }
        });
    }

    /** Registers the app's device types (ShareData) and its Config. */
    protected void OnSetAppDevType() {
    }
}
