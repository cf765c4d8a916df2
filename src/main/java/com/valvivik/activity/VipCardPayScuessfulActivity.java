package com.valvivik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valvivik.R;

/**
 * 会员卡支付成功: shown after an Alipay card or fee payment succeeded, with the card name
 * ("memberCardName") and the order number ("out_trade_no") when given; the button closes it.
 */
public class VipCardPayScuessfulActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_card_pay_scuessful);

        Intent intent = getIntent();
        String cardName = intent.getStringExtra("memberCardName");
        String orderNo = intent.getStringExtra("out_trade_no");

        TextView cardNameView = (TextView) findViewById(R.id.tv_member_card_name);
        if (TextUtils.isEmpty(cardName)) {
            cardNameView.setVisibility(View.GONE);
        } else {
            cardNameView.setText("会员卡：" + cardName);
        }
        TextView orderView = (TextView) findViewById(R.id.tv_out_trade_no);
        if (TextUtils.isEmpty(orderNo)) {
            orderView.setVisibility(View.GONE);
        } else {
            orderView.setText("订单号：" + orderNo);
        }

        Button buttonSure = (Button) findViewById(R.id.button_sure);
        buttonSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
