package com.albeza.albeza_v2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.albeza.albeza_v2.model.SelectItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A scroll wheel over SelectItems, each shown by its toString(). The listener hears of each row
 * passed while scrolling (onScroll) and of the row the wheel settles on (onSelect).
 */
public class ScrollerDataPicker extends NumberPicker {

    public interface OnScrollSelectListener {
        void onScroll(int distance, Object obj);

        void onSelect(int index, Object obj);
    }

    private List<SelectItem> dataList = new ArrayList<SelectItem>();
    private OnScrollSelectListener onSelectListener;
    private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;

    public ScrollerDataPicker(Context context) {
        this(context, null);
    }

    public ScrollerDataPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setWrapSelectorWheel(false);
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (onSelectListener == null) {
                    return;
                }
                onSelectListener.onScroll(newVal - oldVal, getSelectedItem());
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    onSelectListener.onSelect(newVal, getSelectedItem());
                }
            }
        });
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int state) {
                scrollState = state;
                if (state == SCROLL_STATE_IDLE && onSelectListener != null) {
                    onSelectListener.onSelect(getValue(), getSelectedItem());
                }
            }
        });
    }

    public void setData(List<SelectItem> data) {
        dataList = data == null ? new ArrayList<SelectItem>() : new ArrayList<SelectItem>(data);
        // The wheel needs at least one row; an empty list shows one blank row.
        String[] values = new String[Math.max(1, dataList.size())];
        values[0] = "";
        for (int i = 0; i < dataList.size(); i++) {
            values[i] = String.valueOf(dataList.get(i));
        }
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

    /**
     * The item on the selected row, or null when the list is empty.
     */
    public SelectItem getSelectedItem() {
        int index = getValue();
        return index < dataList.size() ? dataList.get(index) : null;
    }

    public int getListSize() {
        return dataList.size();
    }

    public void setOnSelectListener(OnScrollSelectListener listener) {
        this.onSelectListener = listener;
    }
}
