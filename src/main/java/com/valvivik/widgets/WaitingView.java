/*
 * A FrameLayout that inflates a waiting layout and starts its ring progress bar during
 * construction, so the animation runs from creation with no further call.
 */
package com.valvivik.widgets;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.valvivik.R;

public class WaitingView extends FrameLayout {

    private RingProgressBar progressBar;

    public WaitingView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public WaitingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public WaitingView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View v = View.inflate(getContext(), R.layout.waiting_layout, null);
        progressBar = (RingProgressBar) v.findViewById(R.id.pb_waiting);
        // Started before the child is attached; the cast assumes pb_waiting is a RingProgressBar,
        // otherwise construction fails with ClassCastException.
        progressBar.start();
        addView(v);
    }

}
