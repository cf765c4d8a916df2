package com.valvivik.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list held by a PullToRefreshLayout. The layout lets it be pulled down when it cannot scroll
 * further up, and pulled up when it cannot scroll further down (an empty list can do both).
 */
public class PullableListView extends ListView {

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
