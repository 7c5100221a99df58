/*
 * Builds a SpannableString whose entire text carries one foreground color, resolved from a color
 * resource ID through the application context.
 */
package com.albeza.albeza_v2.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.albeza.albeza_v2.app.MyApplication;

public class SpannableTextUtil {

    public static SpannableString colorText(String text,int color){
        SpannableString ss = new SpannableString(text);
        ForegroundColorSpan foregroundColor = new ForegroundColorSpan(MyApplication.context.getResources().getColor(color));
        // With EXCLUSIVE_EXCLUSIVE, text later inserted at either end does not take the color.
        ss.setSpan(foregroundColor, 0, ss.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }
}
