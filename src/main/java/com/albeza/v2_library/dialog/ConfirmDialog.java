/*
 * Builds a confirm dialog entirely in code: a vertical white panel holds a title, a message, a
 * frame for a custom view and a row of two equal-width buttons, and the window is sized to four
 * fifths of the screen width. The title, message and buttons start hidden, and their setters
 * reveal them. The setters return the dialog so calls can be chained. The setTitle and
 * setContentView overrides route the standard Dialog calls into this layout.
 */
package com.albeza.v2_library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_v2_ytb.R;

/**
 * Dialog with a title, a message, an optional custom view and up to two buttons. A button shows
 * only once its setter is called (an empty text falls back to cancel/ok); a click dismisses the
 * dialog, then runs the button's listener. setTitle and setContentView fill the title and the
 * custom view, so the buttons stay.
 */
public class ConfirmDialog extends Dialog {

    private final TextView titleView;
    private final TextView messageView;
    private final FrameLayout customLayout;
    private final Button negativeButton;
    private final Button positiveButton;

    public ConfirmDialog(Context context) {
        super(context);
        // Must run before super.setContentView below, because window features cannot be requested
        // once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16dp converted to pixels; the bottom padding is half of it, e.g. 48px and 24px on a 3x
        // density screen.
        int padding = dp(16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding / 2);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.CENTER);
        titleView.setVisibility(View.GONE);
        root.addView(titleView);

        messageView = new TextView(context);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageView.setTextColor(Color.DKGRAY);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(0, padding / 2, 0, padding / 2);
        messageView.setVisibility(View.GONE);
        root.addView(messageView);

        customLayout = new FrameLayout(context);
        root.addView(customLayout);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        negativeButton = newButton(context, buttons);
        positiveButton = newButton(context, buttons);
        root.addView(buttons);

        // super is required here: this class's own setContentView would try to put root into
        // customLayout, which root itself contains.
        super.setContentView(root);
        Window window = getWindow();
        if (window != null) {
            // The width is 4/5 of the screen in integer math, so a 1080px wide screen gives 864px;
            // the height wraps the content.
            window.setLayout(getContext().getResources().getDisplayMetrics().widthPixels * 4 / 5,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private static Button newButton(Context context, LinearLayout parent) {
        Button button = new Button(context);
        button.setVisibility(View.GONE);
        // Zero width with weight 1 splits the row evenly between the visible buttons. A GONE
        // button takes no share, so a single shown button fills the whole row.
        parent.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }

    public ConfirmDialog setTitleText(String title) {
        titleView.setText(title);
        // Null or empty text hides the title, so it takes no space in the panel.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public ConfirmDialog setMessageText(String message) {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        return this;
    }

    public ConfirmDialog setCustomView(View view) {
        // Replaces any earlier custom view; passing null only clears the frame.
        customLayout.removeAllViews();
        if (view != null) {
            customLayout.addView(view);
        }
        return this;
    }

    public ConfirmDialog setNegativeButton(String text, View.OnClickListener listener) {
        setButton(negativeButton, TextUtils.isEmpty(text) ? getContext().getString(R.string.cancel) : text, listener);
        return this;
    }

    public ConfirmDialog setPositiveButton(String text, View.OnClickListener listener) {
        setButton(positiveButton, TextUtils.isEmpty(text) ? getContext().getString(R.string.ok) : text, listener);
        return this;
    }

    /**
     * Each call replaces the button's click handler, so the last setter call wins. dismiss runs
     * before the caller's listener, so a listener that calls show again reopens the dialog.
     */
    private void setButton(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        // Null and empty titles both hide the title view.
        setTitleText(title == null ? null : title.toString());
    }

    @Override
    public void setContentView(View view) {
        setCustomView(view);
    }
}
