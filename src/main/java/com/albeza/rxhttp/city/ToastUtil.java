package com.albeza.rxhttp.city;

import android.text.TextUtils;
import android.widget.Toast;

import com.albeza.albeza_v2.app.MyApplication;

/**
 * Short toasts on the application context; empty messages are not shown.
 */
public class ToastUtil {

    public static void show(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Toast.makeText(MyApplication.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(String message) {
        show(message);
    }
}
