package com.albeza.albeza_v2.util;

import android.app.Activity;
import android.widget.Button;

import com.albeza.albeza_v2_ytb.R;

/**
 * Turns a form's submit button on and off. The button's background drawable shows the state; the
 * text turns grey while the button is off.
 */
public class ButtonStateUtil {

    private ButtonStateUtil() {
    }

    public static void enableButton(Activity activity, Button button) {
        button.setEnabled(true);
        button.setTextColor(activity.getResources().getColor(R.color.white));
    }

    public static void disableButton(Activity activity, Button button) {
        button.setEnabled(false);
        button.setTextColor(activity.getResources().getColor(R.color.gray_txt_color_3));
    }
}
