/*
 * Builds a column from three children added in code: the amount text, a fixed-width bar and the
 * day text. Bottom gravity keeps the three pressed against the bottom edge, so columns that share
 * one height line their bars up at the base. The bar starts at zero height, so only
 * setColumnHeight makes it show.
 */
package com.albeza.albeza_v2.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One column of the week chart: the amount above a bar whose height the caller sets in px, and
 * the day below it.
 */
public class ColumnView extends LinearLayout {
    private TextView tv_money;
    private View column;
    private TextView tv_time;

    public ColumnView(Context context) {
        this(context, null);
    }

    public ColumnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        tv_money = new TextView(context);
        tv_money.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tv_money.setGravity(Gravity.CENTER);
        addView(tv_money, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        column = new View(context);
        column.setBackgroundColor(Color.parseColor("#3F8EF7"));
        // The bar is 16dp wide and zero px high, so it is invisible until setColumnHeight runs.
        addView(column, new LayoutParams(dp(16), 0));

        tv_time = new TextView(context);
        tv_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tv_time.setGravity(Gravity.CENTER);
        addView(tv_time, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Converts dp to px with the screen density and truncates; 16dp at density 2.0 gives 32px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public void setTv_money(String money) {
        tv_money.setText(money);
    }

    public void setTv_time(String time) {
        tv_time.setText(time);
    }

    /**
     * @param height the bar height in px
     */
    public void setColumnHeight(int height) {
        // These are the params the bar was added with, so the cast holds. Passing them back
        // through setLayoutParams triggers a new layout. The caller must convert dp itself.
        LayoutParams params = (LayoutParams) column.getLayoutParams();
        params.height = height;
        column.setLayoutParams(params);
    }
}
