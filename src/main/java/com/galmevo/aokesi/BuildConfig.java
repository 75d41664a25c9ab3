package com.galmevo.aokesi;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
