package com.albeza.albeza_v2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that tells its listener when its height changes, which is how a screen sees the
 * soft keyboard open (the layout shrinks) or close (it grows back).
 */
public class InputMethodRelativeLayout extends RelativeLayout {

    public interface OnSizeChangedListener {
        /**
         * @param showKeyboard true when the layout became shorter, so the keyboard is showing
         */
        void onSizeChanged(boolean showKeyboard, int w, int h);
    }

    private OnSizeChangedListener onSizeChangedListener;

    public InputMethodRelativeLayout(Context context) {
        super(context);
    }

    public InputMethodRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputMethodRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnSizeChangedListenner(OnSizeChangedListener listener) {
        this.onSizeChangedListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first layout (oldh 0) is no keyboard change.
        if (onSizeChangedListener != null && oldh != 0 && h != oldh) {
            onSizeChangedListener.onSizeChanged(h < oldh, w, h);
        }
    }
}
