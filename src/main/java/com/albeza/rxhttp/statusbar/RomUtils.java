/*
 * Detects the ROM from a system property and the build display string, so StatusBarUtils can
 * choose a status-bar approach. Both public methods read android.os.SystemProperties through
 * reflection, and any failure there is treated as the property being absent.
 */
package com.albeza.rxhttp.statusbar;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Tells which ROM the device runs, for StatusBarUtils: 1 MIUI, 2 Flyme, 3 any other Android 6.0+,
 * 0 otherwise.
 */
public class RomUtils {

    public static int getRomType() {
        // MIUI is checked first, so a build that has the MIUI property always reports 1, whatever
        // its display string says.
        if (!TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"))) {
            return 1;
        }
        if (Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme")) {
            return 2;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? 3 : 0;
    }

    /**
     * MIUI 9 and later follow the standard light status bar flag as well.
     */
    public static boolean isMiuiLightModeSupported() {
        String name = getSystemProperty("ro.miui.ui.version.name");
        try {
            // The text after the leading V is parsed as a whole number: V10 gives 10 and passes,
            // V8 fails, and a name such as V9.5 throws during parsing and yields false.
            return name != null && name.startsWith("V") && Integer.parseInt(name.substring(1)) >= 9;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static String getSystemProperty(String key) {
        try {
            @SuppressLint("PrivateApi")
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class);
            return (String) get.invoke(systemProperties, key);
        } catch (Exception e) {
            return null;
        }
    }
}
