/*
 * Holds an app's registered device models in order and returns the first one that matches a
 * device; setConfig does nothing here.
 */
package com.ixnezo.devtype;

import com.ixnezo.clib.DevInfo;

import java.util.ArrayList;

/**
 * The device models an app registers, and its Config settings.
 */
public class DevTypeHelper {

    protected ArrayList<WuDev> wuDevs = new ArrayList<WuDev>();

    /** The first registered model that takes this device, or null. */
    public WuDev getDevTypeClass(DevInfo dev) {
        // When two models match the same device, the one registered earlier wins.
        for (WuDev wuDev : wuDevs) {
            if (wuDev.isMatch(dev)) {
                return wuDev;
            }
        }
        return null;
    }

    public void setConfig() {
    }
}
