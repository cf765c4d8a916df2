/*
 * Shows the details of a loan extension for one repayment and starts the extension payment.
 * onCreate reads the repayment id from the intent, attaches two list adapters and registers with
 * EventBus. It then fires two independent requests: one for the extension pay channel, and one for
 * the amounts that fill the total and both lists. Confirming needs the pay channel; if it has not
 * arrived yet, the tap requests it again instead of paying. A PaySuccessEvent with order number
 * "1" closes the screen, and onDestroy unregisters from EventBus.
 */
package com.valvivik.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvivik.R;
import com.valvivik.adapter.LoanTableInfoAdapter;
import com.valvivik.entity.ExtensionInfo;
import com.valvivik.entity.PayStates;
import com.valvivik.event.PaySuccessEvent;
import com.valvivik.manager.LoanConfirmManager;
import com.valvivik.manager.net.OnRequestParseListener;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.manager.pay.ExtensionPayManager;
import com.valvivik.shared.SpUtils;
import com.valvivik.utils.NumberUtils;
import com.valvivik.utils.TimeStatisticsUtil;
import com.valvivik.view.ScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description：展期
 */

public class RollOverActivity extends BaseActivity {

    @BindView(R.id.tv_content_title)
    TextView tvTitle;
    /**
     * Feeds slRepay with the breakdown of what is owed: principal, interest, premium, overdue fine
     * and total.
     */
    private LoanTableInfoAdapter repayAdapter;
    /**
     * Feeds slMoney with the premium, extension amount and overdue fine.
     */
    private LoanTableInfoAdapter moneyAdapter;
    @BindView(R.id.sl_repay_roll_over)
    ScrollListView slRepay;
    @BindView(R.id.sl_money_roll_over)
    ScrollListView slMoney;
    @BindView(R.id.tv_money_roll_over)
    TextView tvMoney;
    @BindView(R.id.tv_sure_roll_over)
    TextView tvSure;
    private String repayId;
    public static final String EXTRA_REPAY_ID_EXTENSION = "repay_id_extension";
    /**
     * Stays null until loadPayState receives code "0". onViewClicked refuses to start a payment
     * while it is null.
     */
    private PayStates.DataBean.ExtensionPayWayState extensionPayWayState;
    /**
     * Taken in onCreate and passed to ExtensionPayManager when the user confirms.
     */
    private String requestTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roll_over);
        unbinder = ButterKnife.bind(this);
        tvTitle.setText("展期");
        requestTime = TimeStatisticsUtil.currentTimestamp();

        //注册EventBus 接收支付成功通知
        EventBus.getDefault().register(this);

        // A missing extra leaves repayId null. loadExtensionInfo then sends it as an empty string.
        repayId = getIntent().getStringExtra(EXTRA_REPAY_ID_EXTENSION);
        repayAdapter = new LoanTableInfoAdapter();
        slRepay.setAdapter(repayAdapter);
        moneyAdapter = new LoanTableInfoAdapter();
        slMoney.setAdapter(moneyAdapter);
        //获取支付方式
        loadPayState();
        //获取展期数据
        loadExtensionInfo();
    }

    @OnClick({R.id.btn_back_title, R.id.tv_sure_roll_over})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back_title:
                finish();
                break;
            case R.id.tv_sure_roll_over:
                // The two requests from onCreate can finish in either order, so the user may tap
                // before the pay channel is known. The tap then re-requests it, and the user has
                // to tap again.
                if(extensionPayWayState == null) {
                    showToast("获取支付渠道失败，请重试！");
                    //请求支付方式
                    loadPayState();
                    return;
                }
                // The payment is handed off with the repayment id, the stored pay state and the
                // request time from onCreate.
                new ExtensionPayManager().startExtensionPay(currentActivity, repayId, extensionPayWayState, requestTime);
                break;
        }
    }

    /**
     * 加载展期数据
     */
    private void loadExtensionInfo() {
        showLoadingDialog();
        Map<String, String> params = new HashMap<>();
        params.put("userId", SpUtils.getInstance().getUserId());
        params.put("token", SpUtils.getInstance().getToken());
        // A null repayId is sent as an empty string instead.
        params.put("repayId", repayId == null ? "" : repayId);
        RequestManager.getInstance().request(currentActivity, "/webview/extensionConfirm", params, new OnRequestParseListener<ExtensionInfo>() {
            @Override
            public void onFailure(String errMsg) {
                hideLoadingDialog();
                showToast(errMsg);
            }

            @Override
            public void onParsed(ExtensionInfo extensionInfo) {
                hideLoadingDialog();
                // Any code other than "0" shows the server message and closes the screen.
                if (TextUtils.equals(extensionInfo.getCode(), "0")) {
                    ExtensionInfo.DataBean data = extensionInfo.getData();
                    tvMoney.setText(NumberUtils.formatMoney(data.getExtensionTotalAmount()));

                    // Each row is a label/value pair from buildSingleParam. Each value is
                    // formatted by NumberUtils.formatMoney with 元 appended.
                    List listRepay = new ArrayList<>();
                    listRepay.add(LoanConfirmManager.getInstance().buildSingleParam(
                            "现金借款金额", NumberUtils.formatMoney(data.getPrincipal()) + "元"));
                    listRepay.add(LoanConfirmManager.getInstance().buildSingleParam(
                            "现金借款利息", NumberUtils.formatMoney(data.getInterest()) + "元"));
                    listRepay.add(LoanConfirmManager.getInstance().buildSingleParam(
                            "保险借款金额", NumberUtils.formatMoney(data.getPremiumMoney()) + "元"));
                    listRepay.add(LoanConfirmManager.getInstance().buildSingleParam(
                            "逾期金额", NumberUtils.formatMoney(data.getOverdueFine()) + "元"));
                    listRepay.add(LoanConfirmManager.getInstance().buildSingleParam(
                            "应还款总金额", NumberUtils.formatMoney(data.getRepayTotal()) + "元"));
                    repayAdapter.setRows(listRepay);

                    // The premium and overdue rows repeat values from the repayment list. Here
                    // they sit next to the extension amount.
                    List listMoney = new ArrayList<>();
                    listMoney.add(LoanConfirmManager.getInstance().buildSingleParam(
                            "保险借款金额", NumberUtils.formatMoney(data.getPremiumMoney()) + "元"));
                    listMoney.add(LoanConfirmManager.getInstance().buildSingleParam(
                            "展期金额", NumberUtils.formatMoney(data.getExtensionAmount()) + "元"));
                    listMoney.add(LoanConfirmManager.getInstance().buildSingleParam(
                            "逾期金额", NumberUtils.formatMoney(data.getOverdueFine()) + "元"));
                    moneyAdapter.setRows(listMoney);
                } else {
                    showToast(extensionInfo.getMsg());
                    finish();
                }
            }
        });
    }

    /**
     * 获取当前支持支付的方式
     */
    private void loadPayState()  {
        Map<String, String> params = new HashMap<>();
        params.put("userId", SpUtils.getInstance().getUserId());
        params.put("token", SpUtils.getInstance().getToken());
        RequestManager.getInstance().request(currentActivity, "/basic/payOpenState", params, new OnRequestParseListener<PayStates>() {
            @Override
            public void onFailure(String errMsg) {
                showToast(errMsg);
            }

            @Override
            public void onParsed(PayStates payStates) {
                // A null parse result is ignored without a message, leaving any earlier pay state
                // in place.
                if (payStates == null) {
                    return;
                }

                if(TextUtils.equals(payStates.getCode(), "0")) {
                    // Each successful reply overwrites the stored pay state, so a retry from
                    // onViewClicked replaces it.
                    extensionPayWayState = payStates.getData().getExtensionPayWayState();
                } else {
                    showToast(payStates.getMsg());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //注销EventBus
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so finish can be called directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccessEvent(PaySuccessEvent paySuccessEvent) {
        // Only an order number of exactly "1" closes the screen. Other success events are ignored.
        if (TextUtils.equals(paySuccessEvent.getOrderNo(), "1")) {
            finish();
        }
    }
}
