/*
 * Runs the SMS-verified card payment step on top of BankCardPayActivity, whose fields
 * (bankCardNum, phone, statisticsId, codeSent) it reads and sets. onCreate reads the member card
 * id, payment purpose (payTrans), repay id and coupon extras from the launching intent.
 * requestSmsCode either creates a new order on the server, which starts the code countdown, or
 * asks for a resend of the current one. The entered code is then confirmed together with the
 * stored request number and pay purpose. On success it hands the request number, payTrans and VIP
 * flag to YeePayCompActivity and finishes itself.
 */
package com.valvivik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.valvivik.entity.Result;
import com.valvivik.entity.YeePayInfo;
import com.valvivik.inferface.DialogCancelBtListener;
import com.valvivik.inferface.DialogSureBtListener;
import com.valvivik.manager.net.OnRequestParseListener;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.shared.SpUtils;
import com.valvivik.utils.DialogUtils;
import com.valvivik.utils.TimeStatisticsUtil;

import java.util.HashMap;
import java.util.Map;

public class YeePayActivity extends BankCardPayActivity {

    /**
     * Server-issued request number from /yeepay/createOrder. It is reset to "" when order creation
     * fails, so the next code request creates a fresh order instead of resending. It is sent with
     * resend and confirm calls and passed on to the result screen.
     */
    private String requestNo;
    private String payPurpose;
    /**
     * Card number and phone the last order was created with; requestSmsCode compares them to the
     * current inputs.
     */
    private String lastBankCardId;
    private String lastPhone;
    private String memberCardId;
    private boolean deductWithhold;
    private String payTrans;
    private String repayId;

    private boolean vipCardYeepay = false;       // 易宝会员卡
    /**
     * 优惠卷
     */
    private String couponId;
    /**
     * 代金券类型
     */
    private String couponType;

    @Override
    protected void requestSmsCode() {
        // A new order is needed when none exists yet or when the card or phone changed since the
        // last one. Example: an order made with card A sets lastBankCardId to A; if the user edits
        // to card B, the equals check fails and a new order is created instead of a resend.
        if (TextUtils.isEmpty(requestNo) || !TextUtils.equals(bankCardNum, lastBankCardId) || !TextUtils.equals(phone, lastPhone)) {
            loadUserInfo();
        } else {
            resendSms();
        }
    }

    @Override
    protected void submitSmsCode(String smsCode) {
        // Forwards the entered code straight to server confirmation.
        confirmSmsCode(smsCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews3();

    }

    /**
     * Copies the intent extras into fields. Absent booleans default to false and absent strings
     * stay null; the request builders map those nulls to "".
     */
    private void initViews3() {
        etBankName.setVisibility(View.GONE);
        titleView.setText("易宝支付");
        /**
         * 易宝会员卡
         */
        Intent intent = getIntent();
        memberCardId = intent.getStringExtra(YeePayCompActivity.EXTRA_MEMBER_CARD_ID);
        vipCardYeepay = intent.getBooleanExtra(YeePayCompActivity.EXTRA_VIP_CARD, false);
        deductWithhold = intent.getBooleanExtra(YeePayCompActivity.EXTRA_DEDUCT_WITHHOLD, false);
        payTrans = intent.getStringExtra("pay_trans");
        repayId = intent.getStringExtra("repay_id");

        /**
         * 优惠卷
         */
        couponId = intent.getStringExtra("coupon_id");
        couponType = intent.getStringExtra("coupon_type");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Creates a payment order, and with it an SMS code, through /yeepay/createOrder. The request
     * number and pay purpose it stores are what resendSms and confirmSmsCode later depend on.
     */
    private void loadUserInfo() {
        showLoadingDialog();

        String endTime = TimeStatisticsUtil.currentTimestamp();
        Map<String, String> params = new HashMap<>();
        params.put("userId", SpUtils.getInstance().getUserId());
        params.put("token", SpUtils.getInstance().getToken());
        // Recorded before the request is sent, so a later change of card or phone is detected even
        // while this order is in flight. If the order fails, requestNo becomes "" and forces
        // recreation anyway.
        lastBankCardId = bankCardNum;
        lastPhone = phone;
        params.put("bankCardId", bankCardNum);
        params.put("phone", phone);
        params.put("payType", "10");//支付类型
        // Nullable extras are sent as "" so the map carries no null values.
        params.put("cardId", memberCardId == null ? "" : memberCardId);
        // statisticsId from the base class serves as the start timestamp, paired with the current
        // time as the end.
        params.put("startTime", statisticsId);
        params.put("endTime", endTime);                                  //结束时间戳
        params.put("transBusiness", payTrans == null ? "" : payTrans);//支付用途
        params.put("repayId", repayId == null ? "" : repayId);

        /**
         * 优惠卷
         */
        params.put("couponId", couponId == null ? "" : couponId);
        params.put("couponType", couponType == null ? "" : couponType);

        RequestManager.getInstance().request(this, "/yeepay/createOrder", params, new OnRequestParseListener<YeePayInfo>() {
            @Override
            public void onParsed(YeePayInfo response) {
                hideLoadingDialog();
                // Only code "0" is treated as success; any other code clears the request number
                // and shows the server message.
                if (TextUtils.equals(response.getCode(), "0")) {
                    codeSent = true;
                    startCodeCountdown();
                    requestNo = response.getData().getRequestno();
                    payPurpose = response.getData().getPayPurpose();
                } else {
                    requestNo = "";
                    showToast(response.getMsg());
                }
            }

            @Override
            public void onFailure(String msg) {
                requestNo = "";
                showToast(msg);
                hideLoadingDialog();
            }
        });
    }

    /**
     * Asks the server to resend the code for the existing request number without creating a new
     * order, then restarts the countdown on success.
     */
    private void resendSms() {
        showLoadingDialog();

        Map<String, String> params = new HashMap<>();
        params.put("userId", SpUtils.getInstance().getUserId());
        params.put("token", SpUtils.getInstance().getToken());
        params.put("requestno", requestNo);
        params.put("transBusiness", payTrans);

        RequestManager.getInstance().request(this, "/yeepay/smsResend", params, new OnRequestParseListener<Result>() {
            @Override
            public void onParsed(Result response) {
                hideLoadingDialog();
                if (TextUtils.equals(response.getCode(), "0")) {
                    codeSent = true;
                    startCodeCountdown();
                } else {
                    showToast(response.getMsg());
                }
            }

            @Override
            public void onFailure(String msg) {
                showToast(msg);
                hideLoadingDialog();
            }
        });
    }

    /**
     * Submits the code with the request number and pay purpose saved by loadUserInfo. If no order
     * was created, both are sent as "".
     */
    private void confirmSmsCode(String smsCode) {
        showLoadingDialog();

        Map<String, String> params = new HashMap<>();
        params.put("userId", SpUtils.getInstance().getUserId());
        params.put("token", SpUtils.getInstance().getToken());
        params.put("requestno", requestNo == null ? "" : requestNo);
        params.put("payPurpose", payPurpose == null ? "" : payPurpose);
        params.put("validatecode", smsCode);
        params.put("transBusiness", payTrans == null ? "" : payTrans);
        RequestManager.getInstance().request(this, "/yeepay/smsConf", params, new OnRequestParseListener<Result>() {
            @Override
            public void onParsed(Result response) {
                hideLoadingDialog();
                if (TextUtils.equals(response.getCode(), "0")) {
                    showToast(response.getMsg());
                    // Passes payTrans and requestNo so the result screen can poll this exact order
                    // and route by payment purpose.
                    Intent intent = new Intent(currentActivity, YeePayCompActivity.class);
                    intent.putExtra(YeePayCompActivity.EXTRA_VIP_CARD, vipCardYeepay);
                    intent.putExtra("pay_trans",payTrans);
                    intent.putExtra(YeePayCompActivity.EXTRA_REQUEST_NO,requestNo);
                    startActivity(intent);
                    // Finishing removes this form from the back stack, so returning from the
                    // result screen does not land on an already confirmed payment.
                    finish();
                } else {
                    showToast(response.getMsg());
                }
            }

            @Override
            public void onFailure(String msg) {
                hideLoadingDialog();
                showToast(msg);
            }
        });
    }

    /**
     * Creates an order through /creditCard/yeepayBuyCreditFeeForWithhold with the card, phone and
     * member card but without coupon or purpose fields. On success it stores requestNo and
     * payPurpose the same way loadUserInfo does.
     */
    private void createWithholdFeeOrder() {
        showLoadingDialog();

        String endTime = TimeStatisticsUtil.currentTimestamp();
        Map<String, String> params = new HashMap<>();
        params.put("userId", SpUtils.getInstance().getUserId());
        params.put("token", SpUtils.getInstance().getToken());
        params.put("bankCardId", bankCardNum);
        params.put("phone", phone);
        params.put("payType", "10");
        params.put("cardId", memberCardId == null ? "" : memberCardId);
        params.put("startTime", statisticsId);
        params.put("endTime", endTime);

        RequestManager.getInstance().request(this, "/creditCard/yeepayBuyCreditFeeForWithhold", params, new OnRequestParseListener<YeePayInfo>() {
            @Override
            public void onParsed(YeePayInfo response) {
                hideLoadingDialog();
                if (TextUtils.equals(response.getCode(), "0")) {
                    startCodeCountdown();
                    requestNo = response.getData().getRequestno();
                    payPurpose = response.getData().getPayPurpose();
                } else {
                    requestNo = "";
                    showToast(response.getMsg());
                }
            }

            @Override
            public void onFailure(String msg) {
                showToast(msg);
                hideLoadingDialog();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and a confirmation dialog is shown; leaving the screen happens
        // only through the dialog callbacks.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DialogUtils.showSwitchDialog(currentActivity,
                    "您正在进行支付操作，确定退出吗？",
                    "确定",
                    "取消",
                    new DialogSureBtListener() {
                        @Override
                        public void onSure(Object o) {

                        }
                    },
                    new DialogCancelBtListener() {
                        @Override
                        public void onCancel(Object o) {
                            finish();
                        }
                    }, null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
