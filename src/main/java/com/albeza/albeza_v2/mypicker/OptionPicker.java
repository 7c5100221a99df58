/*
 * Builds a bottom-anchored dialog in code: a top bar with cancel on the left and confirm on the
 * right, over a NumberPicker showing the builder's strings. The Builder collects data, starting
 * position, cancel text and listener, and create assembles a new Dialog from them each time it is
 * called. Both buttons dismiss the dialog first and then call the listener if one is set. Confirm
 * reports the string and index at the wheel's current value; with no data it reports nothing.
 */
package com.albeza.albeza_v2.mypicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom dialog with one scroll wheel of options, a cancel and a confirm button. Confirm reports
 * the option on the wheel and its position; cancel reports onCancel. Either closes the dialog.
 */
public class OptionPicker {

    public interface OnOptionSelectedListener {
        void onSelected(String item, int position);

        void onCancel();
    }

    /**
     * Not instantiable; the dialog comes only from Builder.create.
     */
    private OptionPicker() {
    }

    public static class Builder {
        private final Context context;
        private List<String> data = new ArrayList<>();
        private int selection = 0;
        private String cancelText = "取消";
        private String confirmText = "确定";
        private OnOptionSelectedListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * create calls isEmpty on this list, so it must not be null; the same list is read again
         * when confirm is tapped, so changing it after create changes what is reported.
         */
        public Builder setData(List<String> data) {
            this.data = data;
            return this;
        }

        public Builder setSelection(int selection) {
            this.selection = selection;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setOnOptionSelectedListener(OnOptionSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Converts density-independent pixels to pixels, dropping the fraction: 15dp at density
         * 1.5 gives 22.5, returned as 22.
         */
        private int dp(float value) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                    context.getResources().getDisplayMetrics());
        }

        private TextView button(String text, int color) {
            TextView view = new TextView(context);
            view.setText(text);
            view.setTextColor(color);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            view.setGravity(Gravity.CENTER);
            view.setPadding(dp(15), 0, dp(15), 0);
            return view;
        }

        public Dialog create() {
            final Dialog dialog = new Dialog(context);
            // Must come before setContentView; Android throws if a window feature is requested
            // after content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);

            LinearLayout bar = new LinearLayout(context);
            bar.setOrientation(LinearLayout.HORIZONTAL);
            bar.setBackgroundColor(Color.parseColor("#F2F2F2"));
            TextView cancelView = button(cancelText, Color.parseColor("#666666"));
            TextView confirmView = button(confirmText, Color.parseColor("#3F7FE0"));
            bar.addView(cancelView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // An empty view with zero width and weight 1 takes the leftover width, pushing confirm
            // to the right edge.
            bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
            bar.addView(confirmView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));

            final NumberPicker wheel = new NumberPicker(context);
            // Keeps the picker's inner text field from taking focus, so a tap does not open the
            // keyboard or allow typing a value.
            wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            wheel.setWrapSelectorWheel(false);
            if (!data.isEmpty()) {
                wheel.setMinValue(0);
                wheel.setMaxValue(data.size() - 1);
                wheel.setDisplayedValues(data.toArray(new String[0]));
                // Out-of-range selections are clamped: with three items, 7 becomes 2 and -1
                // becomes 0.
                wheel.setValue(Math.max(0, Math.min(selection, data.size() - 1)));
            }
            root.addView(wheel, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            });
            confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // With empty data the wheel keeps its default range and there is no item to
                    // report, so the tap only closes the dialog; onCancel is not called either.
                    if (listener != null && !data.isEmpty()) {
                        int position = wheel.getValue();
                        listener.onSelected(data.get(position), position);
                    }
                }
            });

            dialog.setContentView(root);
            Window window = dialog.getWindow();
            if (window != null) {
                // A transparent background drops the dialog's default frame, and bottom gravity
                // with full width makes it sit across the screen's bottom edge.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            return dialog;
        }
    }
}
