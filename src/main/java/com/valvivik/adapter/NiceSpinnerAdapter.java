/*
 * Serves a list to a spinner dropdown while hiding the item at the base class's selectedIndex, so
 * the dropdown shows every entry except the current choice.
 */
package com.valvivik.adapter;

import android.content.Context;

import java.util.List;

public class NiceSpinnerAdapter<T> extends NiceSpinnerBaseAdapter {

    private final List<T> items;

    public NiceSpinnerAdapter(Context context, List<T> items, int textColor, int backgroundSelector) {
        super(context ,textColor, backgroundSelector);
        this.items = items;
    }

    @Override
    public int getCount() {
        // One entry is hidden as the current choice, so a list of 4 items gives 3 dropdown rows.
        return items.size() - 1;
    }

    @Override
    public T getItem(int i) {
        // Positions at or past the hidden index shift up by one: with selectedIndex 1, positions
        // 0, 1, 2 map to items 0, 2, 3.
        if (i >= selectedIndex) {
            return items.get(i + 1);
        }

        return items.get(i);
    }

    @Override
    public T getItemAt(int index) {
        // Reads by raw list index with no shift.
        return items.get(index);
    }

}
