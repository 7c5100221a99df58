/*
 * Stand-in for PickerView 2.x's TimePickerView (com.bigkoo:pickerview), which no registry serves:
 * only the calls this app makes. show() opens a dialog with number wheels for the fields of the
 * type; its confirm button reports the chosen date to the OnTimeSelectListener.
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    public enum Type {
        ALL, YEAR_MONTH_DAY, YEAR_MONTH
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final Context context;
    private final Type type;
    private final Calendar calendar = Calendar.getInstance();
    private String title;
    private boolean cyclic = true;
    private OnTimeSelectListener listener;

    public TimePickerView(Context context, Type type) {
        this.context = context;
        this.type = type;
    }

    public void setTime(Date date) {
        calendar.setTime(date == null ? new Date() : date);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(0, 24, 0, 24);
        root.addView(titleView);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        final NumberPicker year = wheel(wheels, 1900, 2100, calendar.get(Calendar.YEAR));
        final NumberPicker month = wheel(wheels, 1, 12, calendar.get(Calendar.MONTH) + 1);
        final NumberPicker day = type == Type.YEAR_MONTH ? null
                : wheel(wheels, 1, 31, calendar.get(Calendar.DAY_OF_MONTH));
        final NumberPicker hour = type == Type.ALL ? wheel(wheels, 0, 23, calendar.get(Calendar.HOUR_OF_DAY)) : null;
        final NumberPicker minute = type == Type.ALL ? wheel(wheels, 0, 59, calendar.get(Calendar.MINUTE)) : null;
        root.addView(wheels);

        Button confirm = new Button(context);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Calendar chosen = Calendar.getInstance();
                chosen.clear();
                chosen.set(Calendar.YEAR, year.getValue());
                chosen.set(Calendar.MONTH, month.getValue() - 1);
                int maxDay = chosen.getActualMaximum(Calendar.DAY_OF_MONTH);
                // Unlike the library, whose day wheel follows the chosen month's length, this
                // stub's day wheel always runs 1 to 31. A day past the month's end is clamped here
                // on confirm: 31 with February 2023 gives the 28th.
                chosen.set(Calendar.DAY_OF_MONTH, day == null ? 1 : Math.min(day.getValue(), maxDay));
                if (hour != null) {
                    chosen.set(Calendar.HOUR_OF_DAY, hour.getValue());
                    chosen.set(Calendar.MINUTE, minute.getValue());
                }
                calendar.setTime(chosen.getTime());
                if (listener != null) {
                    listener.onTimeSelect(chosen.getTime());
                }
            }
        });
        root.addView(confirm);
        dialog.setContentView(root);
        dialog.show();
    }

    private NumberPicker wheel(LinearLayout parent, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setWrapSelectorWheel(cyclic);
        parent.addView(picker);
        return picker;
    }
}
