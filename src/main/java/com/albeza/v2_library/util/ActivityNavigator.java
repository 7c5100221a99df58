package com.albeza.v2_library.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts activities with optional extras. From an Activity the start goes through
 * startActivityForResult with the given request code (a negative code asks for no result); from
 * any other context the activity starts in a new task.
 */
public class ActivityNavigator {

    public static void startActivity(Context context, Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void start(Context context, Class<?> cls, Bundle bundle, int requestCode) {
        startActivity(context, cls, bundle, requestCode);
    }

    public static void navigate(Context context, Class<?> cls, Bundle bundle, int requestCode) {
        startActivity(context, cls, bundle, requestCode);
    }

    public static void navigateForResult(Context context, Class<?> cls, Bundle bundle, int requestCode) {
        startActivity(context, cls, bundle, requestCode);
    }

    public static void startForResult(Context context, Class<?> cls, Bundle bundle, int requestCode) {
        startActivity(context, cls, bundle, requestCode);
    }

    public static void startActivityForResult(Context context, Class<?> cls, Bundle bundle, int requestCode) {
        startActivity(context, cls, bundle, requestCode);
    }

    public static void back(Activity activity) {
        activity.finish();
    }
}
