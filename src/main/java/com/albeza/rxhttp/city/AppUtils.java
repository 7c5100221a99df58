/*
 * Static helpers: a cached debuggable flag read from the application info, detection of an
 * on-screen navigation bar, and posting a selected page index as an EventData on the shared
 * AppBus.
 */
package com.albeza.rxhttp.city;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;

import com.albeza.rxhttp.base.view._tab.listener.AppBus;
import com.albeza.rxhttp.base.view._tab.listener.EventData;

import java.lang.reflect.Method;

public class AppUtils {

    /**
     * Null until initDebuggable runs, and set only by its first call.
     */
    private static Boolean debuggable;

    /**
     * 判断是否debug模式
     */
    public static boolean isDebuggable() {
        // Reports false while the flag has not been initialised.
        return debuggable == null ? false : debuggable.booleanValue();
    }

    /**
     * 初始化debug模式
     */
    public static void initDebuggable(Context context) {
        if (debuggable == null)
            debuggable = context.getApplicationInfo() != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean hasNavigationBar(Context context) {
        boolean existence = false;
        Resources resources = context.getResources();
        // Starts from the framework's config_showNavigationBar boolean resource, when that
        // resource id resolves.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0)
            existence = resources.getBoolean(id);

        // The qemu.hw.mainkeys system property, read by reflection on SystemProperties, overrides
        // the resource: "1" clears the result and "0" sets it. Any other value, or any reflection
        // failure, keeps the resource value.
        try {
            @SuppressLint("PrivateApi")
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method m = systemProperties.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemProperties, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride))
                existence = false;
            else if ("0".equals(navBarOverride))
                existence = true;
        } catch (Exception e) {
            // if error ignore
        }

        return existence;
    }

    public static void postPageSelected(int pagePosition) {
        // Delivered synchronously by Otto to the subscribers registered for EventData on the
        // shared bus.
        EventData eventData = new EventData();
        eventData.setPageIndex(pagePosition);
        AppBus.getInstance().post(eventData);
    }
}
