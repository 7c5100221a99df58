/*
 * Builds the row in code: a title that takes the spare width and a 20dp tick. Two flags, selected
 * and can-choose, feed one method that sets the tick's visibility. Each setter changes its flag
 * and then calls that method, so the tick shows only when both flags hold. typeId is only stored,
 * for the screen to read back.
 */
package com.albeza.albeza_v2.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_v2_ytb.R;

/**
 * One option row of a choice screen: its title on the left and a tick on the right that shows
 * whether it is selected. The screen decides what a tap selects; a row that cannot be chosen
 * shows no tick and takes no taps.
 */
public class CustomChooseView extends LinearLayout {
    private TextView titleView;
    private ImageView tickView;
    private boolean isSelected = false;
    private boolean canChoose = true;
    private String typeId;

    public CustomChooseView(Context context) {
        this(context, null);
    }

    public CustomChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        setClickable(true);
        // Gives 15dp padding on the sides and none at the top or bottom, so the row's height comes
        // from the 48dp minimum or from the title.
        int padding = dp(15);
        setPadding(padding, 0, padding, 0);
        setMinimumHeight(dp(48));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleView.setTextColor(Color.parseColor("#333333"));
        // Zero width with weight 1 gives the title all the width the tick leaves, which pushes the
        // tick to the right edge.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        tickView = new ImageView(context);
        tickView.setImageResource(R.drawable.icon_tick);
        addView(tickView, new LayoutParams(dp(20), dp(20)));
        // Runs once so the tick starts hidden, since isSelected starts false.
        updateState();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private void updateState() {
        // INVISIBLE rather than GONE keeps the tick's 20dp slot, so the title's width does not
        // change when the selection does.
        tickView.setVisibility(isSelected && canChoose ? VISIBLE : INVISIBLE);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public String getLeftTitle() {
        return titleView.getText().toString();
    }

    public void setIsSelected(boolean selected) {
        this.isSelected = selected;
        updateState();
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public void setCanChoose(boolean canChoose) {
        this.canChoose = canChoose;
        // A disabled row does not fire its click listener. The flag also hides the tick even while
        // isSelected stays true.
        setEnabled(canChoose);
        updateState();
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getTypeId() {
        return typeId;
    }
}
