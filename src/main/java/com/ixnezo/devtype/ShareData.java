/*
 * Static holder for the app's DevTypeHelper; the getter returns null until the setter has run.
 */
package com.ixnezo.devtype;

public class ShareData {

    private static DevTypeHelper devTypeHelper;

    public static DevTypeHelper getDevTypeCallback() {
        return devTypeHelper;
    }

    public static void setDevTypeCallback(DevTypeHelper helper) {
        devTypeHelper = helper;
    }
}
