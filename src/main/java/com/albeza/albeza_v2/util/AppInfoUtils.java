/*
 * Supplies identifying values for requests. The app number and team id come from string resources,
 * the channel from manifest meta-data, and the version name and code from the PackageManager. A
 * per-install device id is kept in SharedPreferences, and the agent and user numbers come from the
 * saved user. A single instance is built lazily around MyApplication.context, which must be set
 * before the first getInstance call. Failed package lookups come back as "" instead of throwing.
 */
package com.albeza.albeza_v2.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.albeza.albeza_v2.app.MyApplication;
import com.albeza.albeza_v2.model.UserInfo;
import com.albeza.albeza_v2_ytb.R;

import java.util.UUID;

/**
 * What the requests say about this app, this device and the logged-in user.
 */
public class AppInfoUtils {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile AppInfoUtils instance;

    private final Context context;

    private AppInfoUtils(Context context) {
        this.context = context;
    }

    public static AppInfoUtils getInstance() {
        if (instance == null) {
            synchronized (AppInfoUtils.class) {
                if (instance == null) {
                    instance = new AppInfoUtils(MyApplication.context);
                }
            }
        }
        return instance;
    }

    // 应用编号
    public String getAppNo() {
        return context.getString(R.string.lib_app_no);
    }

    public String getTeamId() {
        return context.getString(R.string.lib_team_id);
    }

    /**
     * 渠道号, from the UMENG_CHANNEL meta-data of the manifest; "" when it has none.
     */
    public String getChannelNo() {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                // String.valueOf also covers meta-data written as a number, which the manifest
                // parser stores as an Integer rather than a String.
                return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public String getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    public String getAppVersion() {
        return getVersionName();
    }

    /**
     * App number and version, as "appNo|versionName".
     */
    public String getAppInfo() {
        // With app number A1 and version name 2.3 this gives A1|2.3; with no version name it gives
        // A1|.
        return getAppNo() + "|" + getVersionName();
    }

    // 进件来源: this app, by its app number
    public String getSource() {
        return getAppNo();
    }

    /**
     * A random UUID made on first use and kept in SharedPreferences, so it stays the same until
     * the app's data is cleared.
     */
    public synchronized String getDeviceId() {
        // The method is synchronized on the instance, so two simultaneous first calls cannot each
        // store a different UUID.
        String deviceId = SharedPrefsHelper.getString(AppConstants.UUID_KEY);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            SharedPrefsHelper.putString(AppConstants.UUID_KEY, deviceId);
        }
        return deviceId;
    }

    public String getAgentNo() {
        // Reads through getUserInfo2SP, so each call may replace UserInfo's shared instance with
        // the stored one; user changes not yet saved with saveUserInfo may not be seen here.
        return UserInfo.getUserInfo2SP().getAgentNo();
    }

    public String getUserNo() {
        return UserInfo.getUserInfo2SP().getUserNo();
    }

    private PackageInfo getPackageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
