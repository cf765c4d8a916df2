/*
 * Lets the user apply for a refund of the insurance fee, gated by an agreement toggle. onCreate
 * first redirects away for a logged-out user. It then binds views with ButterKnife and wires the
 * click listeners. setupViews shows the refundable amount, taken from EXTRA_REFUND_AMOUNT or, when
 * that is empty, from the cardAndFeeRefundReason endpoint, rounded by formatRefundAmount. Tapping
 * the agreement image flips the agreed flag and the button's look. The confirm button sends the
 * application only while agreed is true, together with the startTime recorded at the end of
 * onCreate.
 */
package com.valvivik.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valvivik.R;
import com.valvivik.entity.RefundCheckEntity;
import com.valvivik.entity.Third;
import com.valvivik.inferface.DialogSureBtListener;
import com.valvivik.manager.HeadManager;
import com.valvivik.manager.net.OnRequestParseListener;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.utils.Constants;
import com.valvivik.utils.DialogUtils;
import com.valvivik.utils.TimeStatisticsUtil;

import java.util.HashMap;
import java.util.Map;

public class ReturnCreditFeeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra that carries the refundable amount as a string. An empty or missing value makes
     * setupViews fetch the amount from the server.
     */
    public static final String EXTRA_REFUND_AMOUNT = "refund_amount";
    //可退金额
    @BindView(R.id.tv_repay_money)
    TextView mTvRepayMoney;
    //按钮
    @BindView(R.id.btn_sure_credit_return)
    Button mBtnSure;
    //同意协议勾选
    @BindView(R.id.iv_agree_credit_return)
    ImageView mIvAgree;
    //是否同意协议
    private Boolean agreed = true;

    /**
     * Stays empty until initStartTime runs at the end of onCreate. It is never set when onCreate
     * returns early for the login redirect.
     */
    private String startTime = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backcard);
        // Returning before ButterKnife.bind leaves the bound view fields null, so none of the
        // setup below may run for a logged-out user.
        if (redirectIfNotLoggedIn()) {
            return;
        }
        // Binding must come before setupViews and bindClickListeners, because they use
        // mTvRepayMoney, mBtnSure and mIvAgree.
        unbinder = ButterKnife.bind(this);
        initViews();
        setupViews();
        bindClickListeners();
        initStartTime();
    }

    private void initStartTime() {
        // Marks the start of the visit. submitRefundApply sends this value with its own endTime.
        startTime = TimeStatisticsUtil.currentTimestamp();
        HeadManager.getInstance().init(this, "type_return_credit");
    }

    /**
     * 绑定点击事件监听
     */
    private void bindClickListeners() {
        mBtnSure.setOnClickListener(this);
        mIvAgree.setOnClickListener(this);
    }


    /**
     * 页面初始化操作
     */
    private void setupViews() {
        findViewById(R.id.btn_back_title).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_content_title)).setText("退保险费");

        String refundAmount = getIntent().getStringExtra(EXTRA_REFUND_AMOUNT);
        // With no amount passed in, the label is filled asynchronously and keeps its layout text
        // until the reply arrives. No loading dialog is shown for this request.
        if(TextUtils.isEmpty(refundAmount)) {
            Map<String, String> params = new HashMap<>();
            params.put("userId", Constants.CURRENT_USER != null ? ""+Constants.CURRENT_USER.getId() : "");
            params.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
            RequestManager.getInstance().request(currentActivity, "/creditCard/cardAndFeeRefundReason", params
                    , new OnRequestParseListener<RefundCheckEntity>() {

                        @Override
                        public void onParsed(RefundCheckEntity result) {
                            // Only code "0" updates the amount label. Any other code shows the
                            // server message in a long toast.
                            if(TextUtils.equals(result.getCode(), "0")) {
                               mTvRepayMoney.setText("可退金额：" + formatRefundAmount(result.getData().getAmount()));
                            } else {
                                showLongToast(result.getMsg());
                            }
                        }

                        @Override
                        public void onFailure(String errMsg) {
                            showToast(errMsg);
                        }
                    });
            // Skips the local formatting below, since the label is set from the reply instead.
            return;
        }
        mTvRepayMoney.setText("可退金额：" + formatRefundAmount(refundAmount));
    }

    /**
     * Rounds decimal amounts to whole units: "12.6" and "12.5" both give "13", because Math.round
     * rounds half up. "12" has no dot and is returned unchanged. Empty input, or a dotted string
     * that Float.parseFloat rejects, yields an empty string.
     */
    private String formatRefundAmount(String amount) {
        try {
            if (TextUtils.isEmpty(amount)) {
                return "";
            }

            if(!amount.contains(".")) {
                return amount;
            }

            return Math.round(Float.parseFloat(amount)) + "";
        } catch (Exception exp) {
            exp.printStackTrace();
        }

        return "";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back_title:
                finish();
                break;
            case R.id.btn_sure_credit_return:
                // While agreement is off, the tap is ignored without any message.
                if (!agreed) {
                    return;
                }
                submitRefundApply();

                break;
            case R.id.iv_agree_credit_return:
                // agreed starts as true. The visuals are switched based on the current value and
                // the flag is flipped afterwards, so the button and icon always show the new
                // state.
                if (agreed) {
                    mBtnSure.setBackgroundResource(R.drawable.i_btn_big_unnormal);
                    mIvAgree.setImageResource(R.drawable.icon_disagree);
                } else {
                    mBtnSure.setBackgroundResource(R.drawable.i_btn_big_normal);
                    mIvAgree.setImageResource(R.drawable.icon_agree);
                }
                agreed = !agreed;
                break;
        }
    }

    /**
     * Confirming the dialog always finishes this activity. The last argument to DialogUtils is
     * null.
     */
    private void showConfirmDialog(Activity activity, String message, String title, String sureText) {
        DialogUtils.showConfirmDialog(activity, message, title,
                sureText, new DialogSureBtListener() {
                    @Override
                    public void onSure(Object param) {
                        finish();
                    }
                }, null);
    }

    private void submitRefundApply() {
        showLoadingDialog();
        String endTime = TimeStatisticsUtil.currentTimestamp();

        Map<String, String> params = new HashMap<>();
        params.put("userId", Constants.CURRENT_USER != null ? ""+Constants.CURRENT_USER.getId() : "");
        params.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() :
                "");
        // reasonId and cardId are always sent as empty strings.
        params.put("reasonId", "");
        params.put("cardId", "");
        params.put("startTime", startTime);
        params.put("endTime", endTime);

        RequestManager.getInstance().request(currentActivity, "/creditCard/cardAndFeeRefundApply", params, new OnRequestParseListener<Third>() {
            @Override
            public void onParsed(Third third) {
                hideLoadingDialog();
                // Code "0" shows an untitled dialog whose confirm dismisses the custom dialog and
                // finishes. Code "1" shows a titled confirm dialog that finishes. Any other code
                // shows a long toast and leaves the screen open.
                if(TextUtils.equals(third.getCode(), "0")) {
                    DialogUtils.showNoTitleDialog(ReturnCreditFeeActivity.this, third.getMsg(), new DialogSureBtListener() {
                        @Override
                        public void onSure(Object param) {
                            dismissCustomDialog();
                            finish();
                        }
                    }, null);
                } else if(TextUtils.equals(third.getCode(), "1")) {
                    showConfirmDialog(ReturnCreditFeeActivity.this, third.getMsg(), "退费申请", "确定");
                } else {
                    showLongToast(third.getMsg());
                }
            }

            @Override
            public void onFailure(String errMsg) {
                // The loading dialog is hidden on both the error and the parsed path, so it never
                // stays on screen after a reply.
                hideLoadingDialog();
                showToast(errMsg);
            }
        });
    }
}
