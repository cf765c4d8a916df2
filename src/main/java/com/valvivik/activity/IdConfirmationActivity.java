/*
 * Shows a first-time information confirmation screen with a red status bar; its single start
 * button opens AttestationStepActivity.
 */
package com.valvivik.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valvivik.R;
import com.valvivik.utils.StatusBarUtils;

public class IdConfirmationActivity extends BaseActivity implements View.OnClickListener {
    private Button startButton;
    private TextView titleView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmation);
        // Views are looked up before listeners are attached, because setListeners uses
        // startButton.
        initViews13();
        setListeners();
        // The status bar is colored after the layout is set, as an opaque, non-translucent bar.
        StatusBarUtils.with(this).setTransparent(false).clearActionBarShadow().setColor(Color.parseColor("#DF1D1D")).apply();
    }

    private void setListeners() {
        startButton.setOnClickListener(this);
    }

    private void initViews13() {
        startButton = (Button)findViewById(R.id.start_button);
        titleView = (TextView)findViewById(R.id.topbar_textview_title);
        titleView.setText("首次信息确认");
    }

    @Override
    public void onClick(View v) {
        // Only the start button is registered, so other ids fall through and do nothing.
        switch (v.getId()) {
            case R.id.start_button:
                startActivity(new Intent(this, AttestationStepActivity.class));
                break;
        }
    }
}
