/*
 * The contract WheelView reads to build its item text, indexed 0 to count - 1.
 */
package com.ixnezo.utils.wheel;

/**
 * The items a WheelView shows.
 */
public interface WheelAdapter {

    int getItemsCount();

    String getItem(int index);
}
