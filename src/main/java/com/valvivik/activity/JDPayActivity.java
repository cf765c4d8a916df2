/*
 * Drives a bank-card binding and repayment flow against the /jingdongPay endpoints, reusing the
 * form fields, SMS-code hooks and loading dialog of BankCardPayActivity. On creation it loads the
 * bank list into bankList2 and bankNames. Requesting a code calls bindBankCard with the form
 * values and keeps the returned agreementNo and outTradeNo. Submitting the code sends those two
 * values with the saved card details to bindBankCardConfirm, and on success confirmRepay posts the
 * repayment and opens the success screen. The confirm step needs a successful code request first,
 * or it stops with a toast.
 */
package com.valvivik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.valvivik.entity.BankListEntity;
import com.valvivik.entity.JDBindCardConfirmEntity;
import com.valvivik.entity.JDBindCardEntity;
import com.valvivik.entity.Result;
import com.valvivik.manager.net.OnRequestParseListener;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.shared.SpUtils;

import java.util.HashMap;
import java.util.Map;

public class JDPayActivity extends BankCardPayActivity {

    /**
     * Set only by a successful bindBankCard response and required by submitBindConfirm; both stay
     * null until then and are overwritten by each later successful code request.
     */
    private String agreementNo;
    private String outTradeNo;
    /**
     * Snapshot of the form taken when a code is requested, so the confirm request carries the card
     * the code was issued for even if the form is edited afterwards.
     */
    private String savedBankCard;
    private String savedBankName;
    private String savedBankCode;
    private String savedMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews3();
    }

    private void initViews3() {
        etBankName.setVisibility(View.VISIBLE);
        titleView.setText("京东支付");
        // Calls the hook directly so the bank list is fetched as soon as the screen opens.
        onBankListUnavailable();
    }

    @Override
    protected void onBankListUnavailable() {

        Map<String, String> params = new HashMap<>();
        params.put("userId", SpUtils.getInstance().getUserId());
        params.put("token", SpUtils.getInstance().getToken());
        // Only a code of "0" counts as success; names are appended to bankNames in the same order
        // as bankList2, so an index into one points at the same bank in the other.
        RequestManager.getInstance().request(currentActivity, "/jingdongPay/getJingdongBank", params, new OnRequestParseListener<BankListEntity>() {
            @Override
            public void onParsed(BankListEntity bankListEntity) {
                if (TextUtils.equals(bankListEntity.getCode(), "0")) {
                    bankList2 = bankListEntity.getData();
                    if (bankList2 != null) {
                        for (BankListEntity.DataBean bank : bankList2) {
                            bankNames.add(bank.getBankName());
                        }
                    }
                } else {
                    showToast(bankListEntity.getMsg());
                }
                // Hidden on both outcomes; a null data list leaves bankNames unchanged.
                hideLoadingDialog();
            }

            @Override
            public void onFailure(String error) {
                hideLoadingDialog();
                showToast(error);
            }
        });

    }

    @Override
    protected void requestSmsCode() {
        // The code request is carried out by the bind request, whose success starts the countdown.
        loadUserInfo();
    }

    @Override
    protected void submitSmsCode(String smsCode) {
        submitBindConfirm(smsCode);
    }

    private void loadUserInfo() {

        showLoadingDialog();

        Map<String, String> params = new HashMap<>();
        params.put("userId", SpUtils.getInstance().getUserId());
        params.put("token", SpUtils.getInstance().getToken());
        // Needs the bank list already loaded and selectedBankId to be a valid index into
        // bankList2, otherwise get throws before any request is sent.
        params.put("bankCode", bankList2.get(selectedBankId).getBankCode());
        params.put("idCard", idCard);
        params.put("bankCard", bankCardNum);
        params.put("bankName", bankName);
        params.put("mobile", phone);
        params.put("accountName", userName);

        savedBankCard = bankCardNum;
        savedBankName = bankName;
        savedBankCode = bankList2.get(selectedBankId).getBankCode();
        savedMobile = phone;

        RequestManager.getInstance().request(currentActivity, "/jingdongPay/bindBankCard", params, new OnRequestParseListener<JDBindCardEntity>() {
            @Override
            public void onParsed(JDBindCardEntity jdBindCardEntity) {
                hideLoadingDialog();
                if (TextUtils.equals(jdBindCardEntity.getCode(), "0")) {
                    // getData() is dereferenced without a check, so a "0" response must carry
                    // data.
                    agreementNo = jdBindCardEntity.getData().getAgreementNo();
                    outTradeNo = jdBindCardEntity.getData().getOutTradeNo();
                    startCodeCountdown();
                } else {
                    showToast(jdBindCardEntity.getMsg());
                }
            }

            @Override
            public void onFailure(String error) {
                hideLoadingDialog();
                showToast(error);
            }
        });
    }

    private void submitBindConfirm(String smsCode) {

        showLoadingDialog();

        // Both values come only from a successful bindBankCard response; without them there is
        // nothing to confirm, so the dialog is hidden and the user is asked to request a new code.
        if (!TextUtils.isEmpty(agreementNo) && !TextUtils.isEmpty(outTradeNo)) {

            Map<String, String> params = new HashMap<>();
            params.put("userId", SpUtils.getInstance().getUserId());
            params.put("token", SpUtils.getInstance().getToken());
            params.put("agreementNo", agreementNo);
            params.put("outTradeNo", outTradeNo);
            params.put("validateCode", smsCode);
            params.put("bankCode", savedBankCode);
            params.put("bankCard", savedBankCard);
            params.put("bankName", savedBankName);
            params.put("mobile", savedMobile);
            // accountName is read from the live form field, unlike the other card details, which
            // come from the snapshot.
            params.put("accountName", userName);

            RequestManager.getInstance().request(currentActivity, "/jingdongPay/bindBankCardConfirm", params, new OnRequestParseListener<JDBindCardConfirmEntity>() {
                @Override
                public void onParsed(JDBindCardConfirmEntity jdBindCardConfirmEntity) {

                    if (TextUtils.equals(jdBindCardConfirmEntity.getCode(), "0")) {
                        // The loading dialog stays up on success because confirmRepay hides it
                        // when its own request finishes.
                        confirmRepay(jdBindCardConfirmEntity.getData().getBankName());
                    } else {
                        hideLoadingDialog();
                        showToast(jdBindCardConfirmEntity.getMsg());
                    }

                }

                @Override
                public void onFailure(String error) {
                    hideLoadingDialog();
                    showToast(error);
                }
            });

        } else {
            hideLoadingDialog();
            showToast("未知错误，请重新获取验证码！");
        }

    }

    private void confirmRepay(String bankName) {
        // Without a repayId there is nothing to repay, so the screen is closed.
        if (TextUtils.isEmpty(repayId)) {
            showToast("还款信息获取失败！");
            finish();
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("userId", SpUtils.getInstance().getUserId());
        params.put("token", SpUtils.getInstance().getToken());
        params.put("repayId", repayId);
        params.put("transChannel", "10");
        params.put("transType", "10");
        params.put("couponId", couponId);
        params.put("couponType", couponType);
        params.put("bankName", bankName);

        // Posts to the same path as the bind confirmation, but with the repayment fields and a
        // plain Result parse; a code of "0" replaces this screen with the success screen.
        RequestManager.getInstance().request(currentActivity, "/jingdongPay/bindBankCardConfirm", params, new OnRequestParseListener<Result>() {
            @Override
            public void onParsed(Result entity) {
                hideLoadingDialog();
                if (TextUtils.equals(entity.getCode(), "0")) {
                    Intent intent = new Intent(currentActivity, RepayPayScuessfulActivity.class);
                    startActivity(intent);
                    // Finishing removes the payment screen from the back stack, so Back from the
                    // success screen does not return to it.
                    currentActivity.finish();
                } else {
                    showToast(entity.getMsg());
                }
            }

            @Override
            public void onFailure(String error) {
                hideLoadingDialog();
                showToast(error);
            }
        });

    }

}
