/*
 * A single instance, created lazily, that lists the phone's bound devices from CLib and finds one
 * by handle.
 */
package com.ixnezo.common;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.UserInfo;

import java.util.List;

/**
 * The devices bound to this phone, each as a UserInfo.
 */
public class UserManager {

    private static UserManager instance;

    public static UserManager sharedUserManager() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    public List<UserInfo> getUsers() {
        return CLib.ClUserList();
    }

    /** null when no bound device has this handle. */
    public UserInfo findUserByHandle(int handle) {
        // Fetches the list from CLib on every call and scans it in order; the first match wins.
        for (UserInfo user : getUsers()) {
            if (user.getMasterDeviceInfo().handle == handle) {
                return user;
            }
        }
        return null;
    }
}
