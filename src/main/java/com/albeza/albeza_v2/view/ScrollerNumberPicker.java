package com.albeza.albeza_v2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * A scroll wheel over a list of texts. The listener hears of each row passed while scrolling
 * (onSelecting) and of the row the wheel settles on (onSelected).
 */
public class ScrollerNumberPicker extends NumberPicker {

    public interface OnSelectListener {
        void onSelected(int id, String text);

        void onSelecting(int id, String text);
    }

    private List<String> dataList = new ArrayList<String>();
    private OnSelectListener onSelectListener;
    private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;

    public ScrollerNumberPicker(Context context) {
        this(context, null);
    }

    public ScrollerNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setWrapSelectorWheel(false);
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (onSelectListener == null) {
                    return;
                }
                onSelectListener.onSelecting(newVal, getSelectedText());
                // A tap or a fling that has come to rest ends on this row.
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    onSelectListener.onSelected(newVal, getSelectedText());
                }
            }
        });
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int state) {
                scrollState = state;
                if (state == SCROLL_STATE_IDLE && onSelectListener != null) {
                    onSelectListener.onSelected(getValue(), getSelectedText());
                }
            }
        });
    }

    public void setData(List<String> data) {
        dataList = data == null ? new ArrayList<String>() : new ArrayList<String>(data);
        // The wheel needs at least one row; an empty list shows one blank row.
        String[] values = dataList.isEmpty() ? new String[]{""} : dataList.toArray(new String[0]);
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(values.length - 1);
        setDisplayedValues(values);
        setValue(0);
    }

    /**
     * Selects the row at index without telling the listener.
     */
    public void setDefault(int index) {
        if (index >= 0 && index <= getMaxValue()) {
            setValue(index);
        }
    }

    public String getSelectedText() {
        int index = getValue();
        return index < dataList.size() ? dataList.get(index) : "";
    }

    public int getListSize() {
        return dataList.size();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.onSelectListener = listener;
    }
}
