/*
 * Classifies the device ROM into one of four type strings and answers whether a navigation bar is
 * present. getSystemType reads a cached value through SharedPrefsHelper. Only when that value is
 * empty does it parse /system/build.prop, testing MIUI keys, then EMUI keys, then whether
 * ro.build.display.id contains "flyme", and it stores the answer. Both system-property reads go
 * through reflection on android.os.SystemProperties. hasNavigationBar uses a framework resource
 * plus a property override, while hasNavigationBarOnScreen compares real and usable display sizes.
 */
package com.albeza.albeza_v2.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Properties;


public class RomTypeHelper {

  /**
   * This is the preference key under which getSystemType caches its result.
   */
  public static final String sysTypeKey = "sysType";
  public static final String sysMiui  = "sys_miui";
  public static final String sysEmui  = "sys_emui";
  public static final String sysFlyme = "sys_flyme";
  public static final String sysOther = "sys_other";
  /**
   * Only the presence of these keys is tested, never their values.
   */
  private static final String miuiVersionCodeProp = "ro.miui.ui.version.code";
  private static final String miuiVersionNameProp = "ro.miui.ui.version.name";
  private static final String miuiStorageProp = "ro.miui.internal.storage";
  private static final String emuiApiLevelProp = "ro.build.hw_emui_api_level";
  private static final String emuiVersionProp = "ro.build.version.emui";
  private static final String hwSystemVersionProp = "ro.confg.hw_systemversion";

  // Detects the ROM from build.prop once and caches the result in preferences
  public static String getSystemType() {

    String sysType = SharedPrefsHelper.getString(sysTypeKey);
    // SharedPrefsHelper.getString returns "" for a missing key, so an uncached type takes this
    // branch.
    if (TextUtils.isEmpty(sysType)) {
      try {
        // sysOther is set first so it is returned if reading build.prop throws. That path skips
        // the putString, so the next call retries detection.
        sysType = sysOther;
        Properties props = new Properties();
        FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
        try {
          props.load(in);
        } finally {
          in.close();
        }

        // MIUI is tested first, so a file carrying both MIUI and EMUI keys counts as MIUI.
        if (props.getProperty(miuiVersionCodeProp, null) != null
            || props.getProperty(miuiVersionNameProp, null) != null
            || props.getProperty(miuiStorageProp, null) != null) {
          sysType = sysMiui;
        } else if (props.getProperty(emuiApiLevelProp, null) != null
            || props.getProperty(emuiVersionProp, null) != null
            || props.getProperty(hwSystemVersionProp, null) != null) {
          sysType = sysEmui;
        } else if (getDisplayId().toLowerCase().contains("flyme")) {
          sysType = sysFlyme;
        }
        SharedPrefsHelper.putString(sysTypeKey, sysType);
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return sysType;
  }

  public static String getDisplayId() {
    String def = "";
    return getSystemProperty("ro.build.display.id", def);
  }

  private static String getSystemProperty(String name, String defaultValue) {
    try {
      // SystemProperties is not part of the public SDK, so it is reached by reflection. Any
      // failure returns the default.
      Class<?> clz = Class.forName("android.os.SystemProperties");
      Method get = clz.getMethod("get", String.class, String.class);
      // get is static, so the receiver passed to invoke is ignored.
      return (String) get.invoke(clz, name, defaultValue);
    } catch (Exception e) {
      return defaultValue;
    }
  }


  public static boolean isHuawei() {
    // This is an exact, case-sensitive match on the manufacturer string.
    return Build.MANUFACTURER.equals("HUAWEI");
  }

  public static boolean hasNavigationBar(Context context) {
    boolean hasNavigationBar = false;
    try {
      Resources rs = context.getResources();
      // getIdentifier returns 0 when the resource is absent, which leaves the result false.
      int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
      if (id > 0) {
        hasNavigationBar = rs.getBoolean(id);
      }
      // qemu.hw.mainkeys overrides the resource value when set
      Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
      Method m = systemPropertiesClass.getMethod("get", String.class);
      String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
      // A value of "1" means hardware keys and no bar, "0" forces a bar, and any other value keeps
      // the resource answer.
      if ("1".equals(navBarOverride)) {
        hasNavigationBar = false;
      } else if ("0".equals(navBarOverride)) {
        hasNavigationBar = true;
      }
    } catch (Exception e) {
      // An exception keeps whatever the resource lookup had already set.
      return hasNavigationBar;
    }
    return hasNavigationBar;
  }
  
  @SuppressWarnings("deprecation")
  public static boolean hasNavigationBarOnScreen(Activity activity) {
    boolean result = false;
    Display display = activity.getWindowManager().getDefaultDisplay();
    DisplayMetrics realDm = new DisplayMetrics();
    // Below API 17 realDm stays at zero size, so the differences are negative and the result is
    // false.
    if (Build.VERSION.SDK_INT >= 17) {
      display.getRealMetrics(realDm);
    }

    int realHeight = realDm.heightPixels;
    int realWidth = realDm.widthPixels;

    DisplayMetrics dm = new DisplayMetrics();
    display.getMetrics(dm);
    int displayHeight = dm.heightPixels;
    int displayWidth = dm.widthPixels;

    // The usable area is smaller than the physical screen when a navigation bar is shown
    if (realWidth - displayWidth > 0 || realHeight - displayHeight > 0) {
      // For example, real 1080 × 2340 against usable 1080 × 2214 gives a height difference of 126,
      // so the result is true.
      result = true;
    }

    return result;
  }
}
