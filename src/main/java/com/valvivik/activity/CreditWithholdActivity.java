/*
 * Shows the terms of a loan whose credit report fee is deducted up front, and lets the user pay
 * that fee through a chosen channel. The loan data comes in the launching intent, and the payment
 * channel states are fetched on open; the pay button waits until they arrive. Once the user picks
 * a channel, the code either starts the common payment flow with the user, channel and
 * time-on-page values, or opens the YeePay page. A later intent that carries a YeePay result
 * closes the screen.
 */
package com.valvivik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valvivik.R;
import com.valvivik.entity.CreditQueryEntity;
import com.valvivik.entity.PayStates;
import com.valvivik.manager.TitleViewManager;
import com.valvivik.manager.net.CommonRequestManager;
import com.valvivik.manager.pay.BasePayChannelManager;
import com.valvivik.manager.pay.PayOpenState;
import com.valvivik.manager.pay.PaymentManager;
import com.valvivik.utils.Constants;
import com.valvivik.utils.NumberUtils;
import com.valvivik.utils.TimeStatisticsUtil;

import java.util.HashMap;
import java.util.Map;

/** 征信代扣
 */

public class CreditWithholdActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key for the serialized CreditQueryEntity this screen displays.
     */
    public static final String EXTRA_RESULT_DATA = "credit_result_data";
    private TextView loanMoneyView;
    private TextView loanTermView;
    private TextView repaymentTypeView;
    private TextView creditFeeView;
    private TextView repayAmountView;
    private Button sureButton;
    private TextView warningView;
    private TextView shouldPayView;
    /**
     * Set when the data is shown, and sent as the start time with the payment request.
     */
    private String startTime;
    /**
     * Null until fetchPayOpenState answers; while it is null, the pay button retries the fetch
     * instead of paying.
     */
    private PayStates.DataBean.MemberPayWayStates payWayStates;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_withhold);
        showWithhold();
        // Fetched right away so the channel states are usually ready before the user taps the
        // button.
        loadPayStates();
    }

    private void showWithhold() {
        startTime = TimeStatisticsUtil.currentTimestamp();
        CreditQueryEntity resultData = (CreditQueryEntity) getIntent().getSerializableExtra(EXTRA_RESULT_DATA);
        // Without intent data there is nothing to show, so the screen closes; the return skips all
        // view setup.
        if (resultData == null) {
            showToast("数据错误");
            finish();
            return;
        }

        TitleViewManager.getInstance().setup(currentActivity, "征信报告", "", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        loanMoneyView = (TextView) findViewById(R.id.tv_loan_money_deduct);
        loanTermView = (TextView) findViewById(R.id.tv_loan_term_deduct);
        repaymentTypeView = (TextView) findViewById(R.id.tv_repayment_type);
        creditFeeView = (TextView) findViewById(R.id.tv_money_credit);
        repayAmountView = (TextView) findViewById(R.id.tv_repay_amount);
        sureButton = (Button) findViewById(R.id.btn_sure_deduct);
        warningView = (TextView) findViewById(R.id.tv_warning_deduct);
        // The layout's warning row and amount-due row are turned on and its agreement row is
        // turned off, so this fee is paid without an agreement tick.
        warningView.setVisibility(View.VISIBLE);
        shouldPayView = (TextView) findViewById(R.id.tv_should_pay_deduct);
        findViewById(R.id.ll_agreement).setVisibility(View.GONE);
        findViewById(R.id.ll_should_money).setVisibility(View.VISIBLE);
        sureButton.setText("缴费");
        sureButton.setOnClickListener(this);

        warningView.setText(resultData.getData().getWords());
        CreditQueryEntity.DataBean.WithHoldBean withhold = resultData.getData().getWithHold();
        // Each amount is formatted and written back into the bean, so every later read gets the
        // formatted text; the loan amount is first turned into a string by concatenation.
        withhold.setLoanApplyAmount(NumberUtils.formatMoney("" + withhold.getLoanApplyAmount()));
        withhold.setCreditFee(NumberUtils.formatMoney(withhold.getCreditFee()));
        withhold.setRepaymentAmount(NumberUtils.formatMoney(withhold.getRepaymentAmount()));
        // Html.fromHtml shows each value in red inside the surrounding text.
        loanMoneyView.setText(Html.fromHtml("人民币" + "<font color='#DE1E1D'>" + withhold.getLoanApplyAmount() + "</font>元"));
        loanTermView.setText(Html.fromHtml("<font color='#DE1E1D'>" + withhold.getTerm() + "</font>个月"));
        repaymentTypeView.setText(withhold.getRepaymentType());
        creditFeeView.setText(Html.fromHtml("一次性扣除人民币" + "<font color='#DE1E1D'>" + withhold.getCreditFee() + "</font>元"));
        repayAmountView.setText(Html.fromHtml("人民币" + "<font color='#DE1E1D'>" + withhold.getRepaymentAmount() + "</font>元"));
        // The amount due shown here is the formatted credit fee.
        shouldPayView.setText("当前需支付金额：" + withhold.getCreditFee() + "元");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_sure_deduct) {
            // The payment cannot go on without channel states, so the fetch is retried and the
            // user is told to try again later.
            if (payWayStates == null) {
                loadPayStates();
                showToast(Constants.NETWORK_ERROR_MESSAGE);
                return;
            }
            startPay();
        }
    }

    private void startPay() {
        PayOpenState payOpenState = new PayOpenState();
        // Only the YeePay open state is copied into PayOpenState before the channel dialog is
        // shown.
        payOpenState.setYeepayPayStatus(payWayStates.getMemberYeepayPayStatus()); // 易宝支付开通状态
        BasePayChannelManager.getInstance().showChannelDialog(this, payOpenState, new BasePayChannelManager.OnChannelCheckedListener() {
            @Override
            public void onChannelChecked(String type) {
                // The loading dialog appears before the channel is checked; on the YeePay path,
                // openYeePay hides it.
                showLoadingDialog();
                String endTime = TimeStatisticsUtil.currentTimestamp();
                Map<String, String> params = new HashMap<String, String>();
                params.put("userId", Constants.CURRENT_USER != null ? (Constants.CURRENT_USER.getId() + "") : "");
                params.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
                params.put("payType", type);
                params.put("startTime", startTime);
                params.put("endTime", endTime);


                // Codes "07", "09" and "11" first need the Alipay client, and when it is present,
                // control falls through into the "06" case and makes the same payment call. For
                // example, "09" with the client installed reaches PaymentManager.startPay, while
                // without it only a toast appears; unknown codes do nothing.
                switch (type) {
                    case "07":
                    case "09":
                    case "11":
                        if (!isAlipayInstalled()) {
                            showToast("请您先安装支付宝客户端！");
                            break;
                        }
                        // 已安装支付宝时继续走下面的支付
                    case "06":
                        // TYPE_CREDIT_FEE tells PaymentManager which charge this is; params carry
                        // the user id, token, payType and the two timestamps.
                        PaymentManager.getInstance().startPay(currentActivity, params, PaymentManager.TYPE_CREDIT_FEE);
                        break;
                    case "10":
                        openYeePay();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 易宝支付页面
     */
    private void openYeePay() {
        hideLoadingDialog();
        // The extras mark the deduction case and turn off VIP card mode; pay_trans is passed as
        // "3".
        Intent intent8 = new Intent(CreditWithholdActivity.this, YeePayActivity.class);
        intent8.putExtra("deduct_withhold", true);
        intent8.putExtra("pay_trans", "3");
        intent8.putExtra("vip_card_yeepay", false);
        startActivity(intent8);
    }

    private void loadPayStates() {
        CommonRequestManager.getInstance().fetchPayOpenState(this, new CommonRequestManager.IResponceListener<PayStates.DataBean.MemberPayWayStates>() {
            @Override
            public void onResult(PayStates.DataBean.MemberPayWayStates states) {
                payWayStates = states;
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String response = intent.getStringExtra("yeepay_result");

        // Any non-empty yeepay_result other than "yeepay_ing" closes the screen; "yeepay_ing" or a
        // missing extra keeps it open.
        if (!TextUtils.isEmpty(response) && !TextUtils.equals(response, "yeepay_ing")) {
            if (currentActivity != null) {
                finish();
            }
        }
    }
}
