package com.valvivik.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar of one screen: with(activity).setTransparent(false).clearActionBarShadow().setColor(c).apply().
 */
public class StatusBarUtils {

    private final Activity activity;
    private boolean transparent;
    private int color = Color.TRANSPARENT;
    private Drawable drawable;

    private StatusBarUtils(Activity activity) {
        this.activity = activity;
    }

    public static StatusBarUtils with(Activity activity) {
        return new StatusBarUtils(activity);
    }

    /** true lets the content run under a see-through status bar. */
    public StatusBarUtils setTransparent(boolean transparent) {
        this.transparent = transparent;
        return this;
    }

    /** Removes the shadow under the action bar, when the screen has one. */
    public StatusBarUtils clearActionBarShadow() {
        if (activity instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setElevation(0);
            }
        }
        return this;
    }

    public StatusBarUtils setColor(int color) {
        this.color = color;
        return this;
    }

    /** Painted behind the status bar instead of a colour. */
    public StatusBarUtils setDrawable(Drawable drawable) {
        this.drawable = drawable;
        return this;
    }

    public void apply() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(transparent || drawable != null ? Color.TRANSPARENT : color);
        if (transparent) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        if (drawable != null) {
            int height = 0;
            int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resId > 0) {
                height = activity.getResources().getDimensionPixelSize(resId);
            }
            View bar = new View(activity);
            bar.setBackground(drawable);
            ((ViewGroup) window.getDecorView()).addView(bar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
    }
}
