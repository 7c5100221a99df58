package com.albeza.albeza_v2.util;

/**
 * Local settings kept as strings in the app's SharedPreferences.
 */
public class ConfigUtils {

    private ConfigUtils() {
    }

    public static String getConfig(String key, String defaultValue) {
        return (String) SharedPrefsHelper.getValue(key, defaultValue);
    }
}
