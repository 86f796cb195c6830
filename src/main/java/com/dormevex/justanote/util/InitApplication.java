package com.dormevex.justanote.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's Application. It keeps its own instance so screens can read the night mode flag
 * before they have a layout.
 */
public class InitApplication extends Application {

    public static final String NIGHT_MODE_PREF = "NightMode";
    public static final String NIGHT_MODE_ENABLED = "night_mode_enabled";

    private static InitApplication singleton = null;

    public static InitApplication getInstance() {
        return singleton;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        singleton = this;
    }

    /**
     * Read on every call from "NightMode"/"night_mode_enabled"; false when never stored. Nothing
     * in the app writes it.
     */
    public boolean isNightModeEnabled() {
        SharedPreferences nightPrefs = getSharedPreferences(NIGHT_MODE_PREF, Context.MODE_PRIVATE);
        return nightPrefs.getBoolean(NIGHT_MODE_ENABLED, false);
    }
}
