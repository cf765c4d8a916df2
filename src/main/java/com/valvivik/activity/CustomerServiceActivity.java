/*
 * Shows a customer service message passed in the intent under "data_message" and offers two ways
 * out: return simply closes the screen, while confirm goes back to the attestation flow at its
 * "step_mno" step. The status bar is tinted a solid red, and the layout fits the system windows.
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

public class CustomerServiceActivity extends BaseActivity implements View.OnClickListener {

    private Button returnButton4;
    private Button sureButton;
    private TextView phoneView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service);
        findViews();
        showMessage();
        this.bindListeners();
        StatusBarUtils statusBarUtils = StatusBarUtils.with(this);
        statusBarUtils.setTransparent(false).clearActionBarShadow().setColor(Color.parseColor("#DF1D1D")).apply();
    }

    private void showMessage() {
        // A missing extra gives null, which shows as empty text.
        String message = getIntent().getStringExtra("data_message");
        phoneView.setText(message);
    }

    private void bindListeners() {
        sureButton.setOnClickListener(this);
        returnButton4.setOnClickListener(this);
    }

    private void findViews() {
        sureButton = (Button) findViewById(R.id.button_sure);
        phoneView = (TextView) findViewById(R.id.kefu_phone);
        returnButton4 = (Button) findViewById(R.id.button_return);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_return:
                finish();
                break;
            case R.id.button_sure:
                Intent intent = new Intent(this, AttestationStepActivity.class);
                intent.putExtra("step", "step_mno");
                // If an AttestationStepActivity is already in the task, CLEAR_TOP removes the
                // activities above it so it comes to the front instead of a second copy being
                // stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // Also closes this screen explicitly, for the case where there was no earlier
                // instance for CLEAR_TOP to clear back to.
                finish();
                break;
        }
    }
}
