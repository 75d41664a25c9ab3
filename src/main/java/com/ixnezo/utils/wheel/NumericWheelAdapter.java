/*
 * Supplies the whole numbers from min to max, inclusive, as wheel text without storing a list.
 */
package com.ixnezo.utils.wheel;

import android.content.Context;

/**
 * The numbers min..max, so item i is min + i.
 */
public class NumericWheelAdapter implements WheelAdapter {
    private int min;
    private int max;

    /**
     * @param width not used: the wheel sizes itself to its items
     */
    public NumericWheelAdapter(Context ctx, int min, int max, int width) {
        this.min = min;
        this.max = max;
    }

    @Override
    public int getItemsCount() {
        // The range is inclusive: min 0 and max 23 give 24 items, the hours of a day.
        return max - min + 1;
    }

    @Override
    public String getItem(int index) {
        return String.valueOf(min + index);
    }
}
