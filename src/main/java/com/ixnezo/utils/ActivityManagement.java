/*
 * Registry of live activities in creation order, created lazily; the last one added is the current
 * one.
 */
package com.ixnezo.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The live pages, oldest first. Pages add themselves in onCreate and leave in onDestroy.
 */
public class ActivityManagement {

    private static ActivityManagement instance;
    private List<Activity> activities = new ArrayList<Activity>();

    public static ActivityManagement getInstance() {
        if (instance == null) {
            instance = new ActivityManagement();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        // Removes by equals; a page that was never added is simply not found.
        activities.remove(activity);
    }

    /** The newest live page, or null. */
    public Activity currentActivity() {
        if (activities.isEmpty()) {
            return null;
        }
        return activities.get(activities.size() - 1);
    }

    /** Finishes every live page of this class. */
    public void finishActivity(Class<?> activityClass) {
        // Loops over a copy so the list may change during the loop. Only exact class matches are
        // finished; subclasses stay open.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (activity.getClass().equals(activityClass)) {
                activity.finish();
            }
        }
    }

    public List<Activity> getActivities() {
        // Returns the live list itself, so callers see later changes and can alter it.
        return activities;
    }
}
