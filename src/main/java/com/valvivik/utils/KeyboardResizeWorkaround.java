/*
 * Resizes the activity's root content view to the part of the window that stays visible, so
 * layouts shrink above the soft keyboard. assistActivity attaches a global layout listener to the
 * first child of the content frame. On each layout pass the visible display height is measured,
 * and when it has changed, the child's layout height is set from it and a new layout is requested.
 * The content view must already be set, since the constructor reads child 0.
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

import com.valvivik.application.MyApplication;

import java.lang.reflect.Method;

public class KeyboardResizeWorkaround {

    public static void assistActivity(Activity activity) {
        new KeyboardResizeWorkaround(activity);
    }

    private View childOfContent;
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;

    private KeyboardResizeWorkaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        childOfContent = content.getChildAt(0);
        childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        frameLayoutParams = (FrameLayout.LayoutParams) childOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            // A gap of more than a quarter of the root height counts as a keyboard. With a 2000 px
            // root and 1200 px visible, 800 > 500, so the height becomes 1200. With 1900 px
            // visible, 100 < 500, so the height becomes 2000 minus 1.5 times the navigation bar
            // height.
            int usableHeightSansKeyboard = childOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // keyboard probably just became hidden
                frameLayoutParams.height = (int) (usableHeightSansKeyboard - getNavigationBarHeight() * 1.5);
            }
            childOfContent.requestLayout();
            // This starts at 0, so the first layout pass always applies a height.
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }

    /**
     * The navigation bar height is the real display height, fetched through getRealMetrics by
     * reflection, minus the reported display height; any failure returns 0.
     */
    public int getNavigationBarHeight() {
        WindowManager windowManager = (WindowManager) MyApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display d = windowManager.getDefaultDisplay();

        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        int navigationBarHeight = 0;

        try {
            Class disPlay = Class.forName("android.view.Display");
            Method method = disPlay.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(d, realDisplayMetrics);
            int realHeight = realDisplayMetrics.heightPixels;
            int displayHeight = 0;
            displayHeight = windowManager.getDefaultDisplay().getHeight();
            navigationBarHeight = realHeight - displayHeight;
            return navigationBarHeight;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return navigationBarHeight;
    }
}
