/*
 * Offers repayment channels for one Repay and carries out the chosen one. startRepay stores the
 * repay, coupon, start time and two extra values in fields, maps four channel statuses onto a
 * PayOpenState and asks the base class to show its channel dialog; onChannelSelected later reads
 * those fields for the chosen code. Code "10" opens YeePayActivity, "01" hands a request map to
 * BaofooPayManager, "12" calls queryBoundBankCard and "14" posts a repayment request itself,
 * opening the success screen on code "0". Each path passes "0" as its payment marker, where
 * VipCardPayManager uses "2".
 */
package com.valvivik.manager.pay;

import android.content.Intent;

import com.valvivik.activity.RepayPayScuessfulActivity;
import com.valvivik.activity.RepayVerifyActivity;
import com.valvivik.activity.YeePayActivity;
import com.valvivik.entity.PayStates;
import com.valvivik.entity.Repay;
import com.valvivik.entity.Result;
import com.valvivik.manager.net.OnRequestParseListener;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.shared.SpUtils;
import com.valvivik.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class RepayChannelManager extends BasePayChannelManager{
    private String startTime;
    private Repay repay;
    private String couponId;
    private String couponType;
    private String baofooExtra1;
    private String baofooExtra2;
    /**
     * Set by each startRepay and never cleared here; every channel branch uses it for requests and
     * navigation.
     */
    private RepayVerifyActivity activity3;
    
    public void startRepay(RepayVerifyActivity activity, String startTime, Repay repay,
                           String couponId, String couponType,
                           String baofooExtra1, String baofooExtra2,
                           PayStates.DataBean.OpenStatesBean payStates) {
        // Fields are filled before the dialog is shown because onChannelSelected reads them when a
        // channel is chosen, not these parameters.
        this.activity3 = activity;
        this.startTime = startTime;
        this.repay = repay;
        this.baofooExtra1 = baofooExtra1;
        this.baofooExtra2 = baofooExtra2;
        this.couponId = couponId;
        this.couponType = couponType;
        
        // KjtStatus is copied into the auth status slot; VipCardPayManager sets no auth status at
        // all.
        PayOpenState openState = new PayOpenState();
        openState.setYeepayPayStatus(payStates.getYeepayStatus());
        openState.setBaofooPayStatus(payStates.getBaofooStatus());
        openState.setJdPayStatus(payStates.getJingdongStatus());
        openState.setAuthPayStatus(payStates.getKjtStatus());
        
        super.showChannelDialog(activity, openState, null);
    }
    
    @Override
    protected void onChannelSelected(String transChannel) {
        switch (transChannel) {
            case "10": {
                Intent intent = new Intent(activity3, YeePayActivity.class);
                intent.putExtra("pay_trans", "0");
                // String concatenation turns a null id into the text "null"; the "01" and "14"
                // branches send an empty string instead.
                intent.putExtra("repay_id", repay.getId() + "");
                intent.putExtra("coupon_id", couponId);
                intent.putExtra("coupon_type", couponType);
                activity3.startActivity(intent);
            }
            break;
            case "01": {
                Map<String, String> requestMap = new HashMap<>();
                requestMap.put("userId", SpUtils.getInstance().getUserId());
                requestMap.put("token", SpUtils.getInstance().getToken());
                requestMap.put("repayId", repay.getId() == null ? "" : repay.getId() + "");
                requestMap.put("transChannel", "01");
                requestMap.put("transType", "10");
                requestMap.put("couponId", couponId);
                requestMap.put("couponType", couponType);
                requestMap.put("startTime", startTime);
                
                // "0" is the same repayment marker used as pay_trans in the other branches, and
                // the two extra values are passed through unchanged.
                BaofooPayManager.getInstance().startPay(activity3,
                        requestMap, "0",
                        baofooExtra1, baofooExtra2);
            }
            break;
            case "12": {
                // Delegates to the inherited queryBoundBankCard with the same marker "0".
                queryBoundBankCard(repay, couponId, couponType, "0");
            }
            break;
            
            case "14":
                // Only this branch shows the loading dialog here, since it makes its own request
                // instead of handing off to another screen or manager.
                activity3.showLoadingDialog();
                Map<String, String> requestMap = new HashMap<>();
                requestMap.put("userId", SpUtils.getInstance().getUserId());
                requestMap.put("token", SpUtils.getInstance().getToken());
                requestMap.put("repayId", repay.getId() == null ? "" : repay.getId() + "");
                requestMap.put("transChannel", "14");
                requestMap.put("transType", "10");
                requestMap.put("couponId", couponId);
                requestMap.put("couponType", couponType);
                requestMap.put("startTime", startTime);
                
                RequestManager.getInstance().request(activity3,
                        "/kjt/repayment",
                        requestMap,
                        new OnRequestParseListener<Result>() {
                            @Override
                            public void onParsed(Result result) {
                                // Returns before touching dialogs or navigation if the activity
                                // field is null.
                                if (activity3 == null) return;
                                activity3.hideLoadingDialog();
                                if ("0".equals(result.getCode())) {
                                    //还款成功
                                    Intent intent = new Intent(activity3,
                                            RepayPayScuessfulActivity.class);
                                    intent.putExtra("pay_trans", "0");
                                    activity3.startActivity(intent);
                                    // The verify screen is finished so Back from the success
                                    // screen does not return to it.
                                    activity3.finish();
                                    
                                } else {
                                    // Any code other than "0" is shown as a toast with the server
                                    // message.
                                    ToastUtils.showToast(result.getMsg());
                                }
                            }
                            
                            @Override
                            public void onFailure(String message) {
                                if (activity3 == null) return;
                                activity3.hideLoadingDialog();
                                activity3.showToast(message);
                            }
                        });
                // Other channel codes fall out of the switch and do nothing.
                break;
        }
    }
}
