package com.albeza.albeza_v2.LockPattern.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

/**
 * Small key-value store for the gesture lock: the user id, the stored pattern, the cache time and
 * the like. A value may be given a lifetime in seconds; once that has passed it reads as null and
 * is removed.
 */
public class LockPatternManager {
    private static final String PREFS_NAME = "LockPattern";
    private static final String EXPIRY_SUFFIX = "#expiry";
    private static LockPatternManager instance;
    private final SharedPreferences prefs;

    private LockPatternManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized LockPatternManager getInstance(Context context) {
        if (instance == null) {
            instance = new LockPatternManager(context);
        }
        return instance;
    }

    public void put(String key, String value) {
        prefs.edit().putString(key, value).remove(key + EXPIRY_SUFFIX).apply();
    }

    /**
     * @param saveTime how long the value stays readable, in seconds
     */
    public void put(String key, String value, int saveTime) {
        prefs.edit().putString(key, value)
                .putLong(key + EXPIRY_SUFFIX, System.currentTimeMillis() + saveTime * 1000L).apply();
    }

    public void put(String key, byte[] value) {
        put(key, Base64.encodeToString(value, Base64.NO_WRAP));
    }

    /**
     * The value under key, or null when there is none or it has expired.
     */
    public String get(String key) {
        long expiry = prefs.getLong(key + EXPIRY_SUFFIX, 0);
        if (expiry != 0 && System.currentTimeMillis() > expiry) {
            removeKey(key);
            return null;
        }
        return prefs.getString(key, null);
    }

    /**
     * The bytes stored under key with put(String, byte[]), or null.
     */
    public byte[] getBytes(String key) {
        String value = get(key);
        return value == null ? null : Base64.decode(value, Base64.NO_WRAP);
    }

    public void removeKey(String key) {
        prefs.edit().remove(key).remove(key + EXPIRY_SUFFIX).apply();
    }
}
