/*
 * Stand-in for PickerView 4.x (com.contrarywind:Android-PickerView), which no registry serves:
 * only the calls this app makes.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * A dialog with up to three linked wheels: the second lists the entries of the first's choice,
 * the third those of the second's. Confirming reports the three positions to the listener.
 */
public class OptionsPickerView<T> {

    private final OptionsPickerBuilder builder;
    private List<T> options1;
    private List<? extends List<T>> options2;
    private List<? extends List<? extends List<T>>> options3;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        this.builder = builder;
    }

    public void setPicker(List<T> options1, List<? extends List<T>> options2) {
        setPicker(options1, options2, null);
    }

    public void setPicker(List<T> options1, List<? extends List<T>> options2,
                          List<? extends List<? extends List<T>>> options3) {
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
    }

    public void show() {
        final Dialog dialog = new Dialog(builder.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(builder.outSideCancelable);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                builder.context.getResources().getDisplayMetrics());

        LinearLayout root = new LinearLayout(builder.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(builder.bgColor);

        LinearLayout titleBar = new LinearLayout(builder.context);
        titleBar.setBackgroundColor(builder.titleBgColor);
        TextView cancel = button("取消", builder.cancelColor, padding);
        TextView title = button(builder.titleText, builder.titleColor, padding);
        title.setGravity(Gravity.CENTER);
        TextView submit = button("确定", builder.submitColor, padding);
        titleBar.addView(cancel);
        titleBar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        titleBar.addView(submit);
        root.addView(titleBar);

        LinearLayout wheels = new LinearLayout(builder.context);
        wheels.setGravity(Gravity.CENTER);
        final NumberPicker wheel1 = wheel(wheels);
        final NumberPicker wheel2 = options2 == null ? null : wheel(wheels);
        final NumberPicker wheel3 = options3 == null ? null : wheel(wheels);
        root.addView(wheels);

        fill(wheel1, options1);
        final Runnable linkThird = new Runnable() {
            @Override
            public void run() {
                if (wheel3 != null) {
                    fill(wheel3, at(at(options3, wheel1.getValue()), wheel2.getValue()));
                }
            }
        };
        final Runnable linkSecond = new Runnable() {
            @Override
            public void run() {
                if (wheel2 != null) {
                    fill(wheel2, at(options2, wheel1.getValue()));
                    linkThird.run();
                }
            }
        };
        linkSecond.run();
        wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                linkSecond.run();
            }
        });
        if (wheel2 != null) {
            wheel2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    linkThird.run();
                }
            });
        }

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (builder.listener != null) {
                    builder.listener.onOptionsSelect(wheel1.getValue(),
                            wheel2 == null ? 0 : wheel2.getValue(),
                            wheel3 == null ? 0 : wheel3.getValue(), v);
                }
            }
        });
        dialog.setContentView(root);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(builder.bgColor));
        }
        dialog.show();
    }

    private TextView button(String text, int color, int padding) {
        TextView view = new TextView(builder.context);
        view.setText(text);
        view.setTextColor(color);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    /**
     * Unlike the library, which styles its wheels with the builder's divider colour, centre text
     * colour and content text size, this stub ignores those three settings and shows plain
     * NumberPickers.
     */
    private NumberPicker wheel(LinearLayout parent) {
        NumberPicker picker = new NumberPicker(builder.context);
        picker.setWrapSelectorWheel(false);
        parent.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private static <E> E at(List<? extends E> list, int index) {
        return list == null || index < 0 || index >= list.size() ? null : list.get(index);
    }

    private static void fill(NumberPicker picker, List<?> items) {
        int count = items == null ? 0 : items.size();
        String[] texts = new String[Math.max(1, count)];
        texts[0] = "";
        for (int i = 0; i < count; i++) {
            Object item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(texts.length - 1);
        picker.setDisplayedValues(texts);
        picker.setValue(0);
    }
}
