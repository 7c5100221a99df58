/*
 * Stand-in for JPush's Android client (cn.jiguang.sdk:jpush), which no registry serves: the one
 * call this app makes. Without the push service the device has no registration id, which the SDK
 * reports as an empty string.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static String getRegistrationID(Context context) {
        return "";
    }
}
