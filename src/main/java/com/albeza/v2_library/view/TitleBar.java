/*
 * Builds a title bar in code from three TextViews in a RelativeLayout: a left button, a centred
 * title and a right button. The constructor places them and applies the tbTitle and tbRight XML
 * attributes. It then attaches click handlers that call whichever listener is set at click time.
 * The setters afterwards change text, colours, visibility, background and the right icon.
 */
package com.albeza.v2_library.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albeza.albeza_v2_ytb.R;

/**
 * Title bar with a back button on the left, a centred title and an optional text/icon button on
 * the right (hidden until setShowRight(View.VISIBLE)). Without a left listener the back button
 * finishes the activity. Colour and background setters take resource ids.
 */
public class TitleBar extends RelativeLayout {

    public interface OnLeftClickListener {
        void onLeftClick(View v);
    }

    /**
     * These sub-interfaces add no method, and any of them is accepted wherever OnLeftClickListener
     * is expected; the right-side ones below work the same way.
     */
    public interface LeftClickListener extends OnLeftClickListener {
    }

    public interface LeftBtnOnClickListener extends OnLeftClickListener {
    }

    public interface TitleLeftClickListener extends OnLeftClickListener {
    }

    public interface OnRightClickListener {
        void onRightClick(View v);
    }

    public interface RightClickListener extends OnRightClickListener {
    }

    public interface RightBtnOnClickListener extends OnRightClickListener {
    }

    public interface TitleRightClickListener extends OnRightClickListener {
    }

    private final TextView leftTextView;
    private final TextView titleTextView;
    private final TextView rightTextView;
    /**
     * This is read on each click, so setting it after construction takes effect; while it is null,
     * the click finishes the activity.
     */
    private OnLeftClickListener leftListener;
    private OnRightClickListener rightListener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 12 dp converted to pixels for the current density, used as the side padding of all three
        // views; at density 3 it is 36 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());

        leftTextView = newTextView(context, "返回", 15, padding);
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        addView(leftTextView, leftParams);

        titleTextView = newTextView(context, null, 18, padding);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleTextView, titleParams);

        rightTextView = newTextView(context, null, 15, padding);
        // Starts hidden until tbRight in XML or setShowRight makes it visible.
        rightTextView.setVisibility(GONE);
        // A fixed resource id lets code that holds the bar look up the right button with
        // findViewById.
        rightTextView.setId(R.id.title_right);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(rightTextView, rightParams);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        // getString returns null when tbTitle is absent, which leaves the title empty.
        titleTextView.setText(a.getString(R.styleable.TitleBar_tbTitle));
        if (a.hasValue(R.styleable.TitleBar_tbRight)) {
            rightTextView.setText(a.getString(R.styleable.TitleBar_tbRight));
            rightTextView.setVisibility(VISIBLE);
        }
        // Recycling returns the TypedArray for reuse, so it must come after the last read.
        a.recycle();

        leftTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A set listener replaces the default; without one the bar finishes its context
                // only when that context is an Activity, and otherwise does nothing.
                if (leftListener != null) {
                    leftListener.onLeftClick(v);
                } else if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
        rightTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightListener != null) {
                    rightListener.onRightClick(v);
                }
            }
        });
    }

    /**
     * Shared setup for the three labels: white, centred, single-line text at sizeSp scaled sp,
     * with equal left and right padding.
     */
    private static TextView newTextView(Context context, String text, int sizeSp, int padding) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        textView.setPadding(padding, 0, padding, 0);
        return textView;
    }

    public void setLeftOnClickListener(OnLeftClickListener listener) {
        leftListener = listener;
    }

    public void setRightOnClickListener(OnRightClickListener listener) {
        rightListener = listener;
    }

    public void setTiteTextView(String title) {
        titleTextView.setText(title);
    }

    /**
     * colorRes is a resource id, not a colour value; a packed colour int makes getColor throw
     * Resources.NotFoundException.
     */
    public void setTiteTextViewColor(int colorRes) {
        titleTextView.setTextColor(getResources().getColor(colorRes));
    }

    public void setTitleBg(int res) {
        setBackgroundResource(res);
    }

    public void setShowLeft(int visibility) {
        leftTextView.setVisibility(visibility);
    }

    public void setShowRight(int visibility) {
        rightTextView.setVisibility(visibility);
    }

    public void setRightTextView(String text) {
        rightTextView.setText(text);
    }

    public void setRightTextColor(int colorRes) {
        rightTextView.setTextColor(getResources().getColor(colorRes));
    }

    /**
     * Shows the drawable (or colour) resource res as the right button's icon.
     */
    public void setRightResource(int res) {
        Drawable drawable = getResources().getDrawable(res);
        // setCompoundDrawables draws nothing without bounds, so the bounds come from the
        // drawable's minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // Fills only the right slot and clears the other three compound drawables.
        rightTextView.setCompoundDrawables(null, null, drawable, null);
    }

    public String getRightText() {
        return rightTextView.getText().toString();
    }

    public TextView getRightTextView() {
        return rightTextView;
    }
}
