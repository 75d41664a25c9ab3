/*
 * Supplies a wheel's items from a list of strings, one item per entry in list order.
 */
package com.ixnezo.utils.wheel;

import java.util.ArrayList;

public class StringWheelAdapter implements WheelAdapter {
    private ArrayList<String> items;

    /**
     * @param length not used: the wheel sizes itself to its items
     */
    public StringWheelAdapter(ArrayList<String> items, int length) {
        // The list itself is kept, so later changes to it show on the wheel's next refresh.
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public String getItem(int index) {
        return items.get(index);
    }
}
