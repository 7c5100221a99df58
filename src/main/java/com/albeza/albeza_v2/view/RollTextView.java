/*
 * A TextView whose focus check always answers true, so text set up as a marquee keeps scrolling
 * while another view holds the real focus. Its constructors only forward to the parent.
 */
package com.albeza.albeza_v2.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class RollTextView extends AppCompatTextView {
    public RollTextView(Context context) {
        super(context);
    }

    public RollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isFocused() {
        return true; //必须让view总是保持获得焦点的状态,TextView才会滚动。
    }
}
