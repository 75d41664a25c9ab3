/*
 * Turns a WheelAdapter into NumberPicker displayed values. Each setter stores its input and calls
 * refreshItems, which rebuilds the strings and the 0..count-1 range, so the setters can come in
 * any order. The picker's value is the adapter index.
 */
package com.ixnezo.utils.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * A wheel of adapter items on the framework NumberPicker. The value is the item index.
 */
public class WheelView extends NumberPicker {
    private WheelAdapter adapter;
    private String label = "";
    /** Items are padded with leading zeros to this many digits; 0 or less: as they are. */
    private int timerDigits = 0;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // picking only, no typing
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        refreshItems();
    }

    public void setLabel(String label) {
        this.label = label;
        refreshItems();
    }

    /**
     * 2 shows the items as two digits (hours, minutes); -1 shows them as they are.
     */
    public void SetTimerWheel(int digits) {
        timerDigits = digits;
        refreshItems();
    }

    public void setCyclic(boolean cyclic) {
        setWrapSelectorWheel(cyclic);
    }

    /**
     * NumberPicker always shows three rows, so the count is not used.
     */
    public void setVisibleItems(int count) {
    }

    public void setCurrentItem(int index) {
        setValue(index);
    }

    public int getCurrentItems() {
        return getValue();
    }

    private void refreshItems() {
        // With no adapter, or an adapter with no items, the picker keeps its previous values.
        if (adapter == null || adapter.getItemsCount() <= 0) {
            return;
        }
        int count = adapter.getItemsCount();
        String[] values = new String[count];
        for (int i = 0; i < count; i++) {
            String item = adapter.getItem(i);
            // Padding goes on the left: with timerDigits 2, item "5" becomes "05", while -1 or 0
            // never pads.
            while (item.length() < timerDigits) {
                item = "0" + item;
            }
            // The label follows every item, so "05" with label "h" shows "05h".
            values[i] = item + label;
        }
        int value = getValue();
        // displayed values must never be shorter than the range, so they are cleared first
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(count - 1);
        setDisplayedValues(values);
        // The old index is kept while it is still in range; index 30 on a 24-item adapter falls to
        // 23.
        setValue(Math.min(value, count - 1));
    }
}
