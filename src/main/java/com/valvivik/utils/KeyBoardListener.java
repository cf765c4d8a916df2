/*
 * Keeps an activity's content view sized to the window area the soft keyboard leaves visible.
 * attach creates the listener and stores it in a static field. observeLayout needs the content
 * view already set. It registers a layout callback that runs adjustLayout on every layout pass,
 * plus a detach callback that removes both hooks and clears the static field.
 */
package com.valvivik.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.lang.reflect.Method;

public class KeyBoardListener {

    private static KeyBoardListener instance;
    private Activity activity;
    private View contentView;
    private FrameLayout.LayoutParams contentParams;
    private int lastVisibleHeight;

    public KeyBoardListener(Activity activity) {
        this.activity = activity;
    }

    public static KeyBoardListener attach(Activity activity) {
        instance = new KeyBoardListener(activity);
        return instance;
    }

    public void observeLayout() {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        // Precondition: setContentView has run, otherwise getChildAt(0) returns null and the next
        // line throws.
        contentView = content.getChildAt(0);
        final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustLayout();
            }
        };
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        contentView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
                v.removeOnAttachStateChangeListener(this);
                // The static field is cleared only if it still refers to this listener, so a newer
                // attach is not wiped.
                if (instance == KeyBoardListener.this) {
                    instance = null;
                }
            }
        });
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private void adjustLayout() {
        int currentVisibleHeight = getVisibleHeight();
        // lastVisibleHeight starts at 0, so the first pass always adjusts; storing it afterwards
        // stops the relayout requested below from resizing again.
        if (currentVisibleHeight != lastVisibleHeight) {
            int rootInvisibleHeight = contentView.getRootView().getHeight();
            int dif = rootInvisibleHeight - currentVisibleHeight;
            // More than a quarter of the root hidden counts as keyboard open: root 2000 with 1200
            // visible gives dif 800 > 500 and height 1200, while 1900 visible gives dif 100 and
            // the full 2000.
            if (dif > rootInvisibleHeight / 4) {
                contentParams.height = rootInvisibleHeight - dif;
            } else {
                contentParams.height = rootInvisibleHeight;
            }
            contentView.requestLayout();
            lastVisibleHeight = currentVisibleHeight;
        }
    }

    private int getVisibleHeight() {
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        return rect.bottom - rect.top;
    }

    /**
     * Real display height from getRealMetrics, called by reflection, minus the app display height,
     * e.g. 2340 - 2210 = 130; any reflection failure leaves 0.
     */
    public static int getNavigationBarHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        int height = 0;
        try {
            Class c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, outMetrics);
            height = outMetrics.heightPixels - display.getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return height;
    }
}
