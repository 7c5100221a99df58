package com.albeza.rxhttp.base.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Builds the wait dialog the base activities show while loading.
 */
public class DialogHelper {

    public static ProgressDialog getProgressDialog(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        return dialog;
    }
}
