/*
 * Sets up a screen with the activity_active_apply_tab layout, binds it and colours the status bar.
 * It loads no data of its own.
 */
package com.valvivik.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.valvivik.R;
import com.valvivik.utils.StatusBarUtils;
import com.valvivik.view.ScrollWebView;

public class NoAnnouncementActivity extends BaseActivity {
    private ImageView imageRight;
    private ImageView imageLeft;
    private ScrollWebView scrollWebView;
    private boolean hasLoaded = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_apply_tab);
        ButterKnife.bind(this);
        initViews19();
        StatusBarUtils.with(this)
                .setTransparent(false)
                .clearActionBarShadow()
                .setColor(Color.parseColor("#DF1D1D"))
                .apply();
    }

    /**
     * Empty. onCreate calls it after binding and before styling the status bar.
     */
    public void initViews19() {

    }
}
