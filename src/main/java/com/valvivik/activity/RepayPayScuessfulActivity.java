/*
 * Shows a repayment success screen whose single button uses the "pay_trans" extra to decide where
 * the user goes next. Both branches set the jump flag in SharedPreferanceUtils before this screen
 * closes.
 */
package com.valvivik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valvivik.R;
import com.valvivik.event.PaySuccessEvent;
import com.valvivik.shared.SharedPreferanceUtils;

import org.greenrobot.eventbus.EventBus;

public class RepayPayScuessfulActivity extends BaseActivity {
    @BindView(R.id.button_sure)
    Button buttonSure;
    private String payTrans;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repay_payscuessful);
        ButterKnife.bind(this);
        initViews();
        payTrans = getIntent().getStringExtra("pay_trans");
        buttonSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferanceUtils.setJumpToTargetActivity(true);

                // Only the exact string "0" opens MainActivity; a missing extra (null) or any
                // other value takes the else branch, which passes a PaySuccessEvent built with "1"
                // to EventBus.getDefault().d and just finishes.
                if (TextUtils.equals(payTrans,"0")){
                    Intent intent = new Intent(RepayPayScuessfulActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }else{
                    EventBus.getDefault().post(new PaySuccessEvent("1"));
                    finish();
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
