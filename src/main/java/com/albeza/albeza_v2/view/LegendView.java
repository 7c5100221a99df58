/*
 * Builds the row in code and gives each part one setter; the caller fills in the colour, name and
 * value for each slice. The colour block is a plain View with no background, so it shows nothing
 * until setLegendColor is called.
 */
package com.albeza.albeza_v2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of a pie chart's legend: a colour block in the slice's colour, the item's name and its
 * value.
 */
public class LegendView extends LinearLayout {
    private View colorView;
    private TextView legendText;
    private TextView valueText;

    public LegendView(Context context) {
        this(context, null);
    }

    public LegendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(6);
        // Adds 6dp of padding on every side of the row.
        setPadding(pad, pad, pad, pad);

        colorView = new View(context);
        // A 12dp square block, with an 8dp gap before the name.
        LayoutParams colorParams = new LayoutParams(dp(12), dp(12));
        colorParams.rightMargin = dp(8);
        addView(colorView, colorParams);

        legendText = new TextView(context);
        legendText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Weight 1 at zero width gives the name the spare width and pushes the value to the right
        // edge. A long name wraps while the value keeps its size.
        addView(legendText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        valueText = new TextView(context);
        valueText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(valueText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * Takes an ARGB colour int; a colour resource id passed here would be read as a colour value.
     */
    public void setLegendColor(int color) {
        colorView.setBackgroundColor(color);
    }

    public void setLegendText(String text) {
        legendText.setText(text);
    }

    public void setValueText(String text) {
        valueText.setText(text);
    }
}
