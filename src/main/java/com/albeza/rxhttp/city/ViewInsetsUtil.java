package com.albeza.rxhttp.city;

import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lets the activity's content keep clear of the system bars: the first child of the given root
 * fits the system windows, and the insets are applied again.
 */
public class ViewInsetsUtil {

    public static void adjust(View root) {
        if (!(root instanceof ViewGroup) || ((ViewGroup) root).getChildCount() == 0) {
            return;
        }
        View content = ((ViewGroup) root).getChildAt(0);
        content.setFitsSystemWindows(true);
        ViewCompat.requestApplyInsets(content);
    }
}
