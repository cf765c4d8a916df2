package com.valvivik.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pager of ApplyTabHostActivity: the project's NoPreloadViewPager (pages change only from
 * code) under the name the screen uses. LazyViewPager.SimpleOnPageChangeListener is ViewPager's.
 */
public class LazyViewPager extends NoPreloadViewPager {

    public LazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
