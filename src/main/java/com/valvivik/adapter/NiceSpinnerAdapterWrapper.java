/*
 * Wraps any ListAdapter for the spinner dropdown, applying the same skip-the-current-choice
 * mapping as the list-backed adapter. Rows are drawn by the base class's getView, which shows each
 * wrapped item's toString.
 */
package com.valvivik.adapter;

import android.content.Context;
import android.widget.ListAdapter;

public class NiceSpinnerAdapterWrapper extends NiceSpinnerBaseAdapter {

    private final ListAdapter adapter;

    public NiceSpinnerAdapterWrapper(Context context, ListAdapter toWrap, int textColor, int backgroundSelector) {
        super(context, textColor, backgroundSelector);
        this.adapter = toWrap;
    }

    @Override
    public int getCount() {
        // The selected entry is left out of the row count.
        return adapter.getCount() - 1;
    }

    @Override
    public Object getItem(int i) {
        // Shift past the hidden entry: with selectedIndex 2, position 2 reads wrapped item 3 and
        // position 1 reads item 1.
        if (i >= selectedIndex) {
            return adapter.getItem(i + 1);
        }

        return adapter.getItem(i);
    }

    @Override
    public Object getItemAt(int index) {
        // Unshifted lookup straight into the wrapped adapter.
        return adapter.getItem(index);
    }

}
