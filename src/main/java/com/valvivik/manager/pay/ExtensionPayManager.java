/*
 * Starts an extension payment. It offers only the CHANNEL_BAOFOO and CHANNEL_YEEPAY entries, built
 * from the extension switches, and routes the one chosen. CHANNEL_YEEPAY opens YeePayActivity with
 * the repay id and pay_trans "1". CHANNEL_BAOFOO looks up the user's stored bank card and starts
 * BaofooPayManager with transBusiness "1". startExtensionPay stores the activity, repay id and
 * start time in fields that onChannelSelected reads later.
 */
package com.valvivik.manager.pay;

import android.content.Intent;

import com.valvivik.activity.BaseActivity;
import com.valvivik.activity.YeePayActivity;
import com.valvivik.entity.PayStates;
import com.valvivik.shared.SpUtils;
import com.galsavan.entity.UserBank;
import com.galsavan.helper.UserBankDaoHelper;

import java.util.HashMap;
import java.util.Map;

public class ExtensionPayManager extends BasePayChannelManager {

    /**
     * Kept separately because the base class's activity field is private.
     */
    private BaseActivity activity2;

    private String repayId;
    private String startTime;

    public void startExtensionPay(BaseActivity activity, String repayId, PayStates.DataBean.ExtensionPayWayState extensionWay,
                                  String startTime) {
        this.repayId = repayId;
        this.activity2 = activity;
        this.startTime = startTime;
        // Only the baofoo and yeepay switches are set; auth and jd stay null, so buildChannelList
        // leaves them out.
        PayOpenState openState = new PayOpenState();
        openState.setBaofooPayStatus(extensionWay.getExtensionBaofooPayStatus());
        openState.setYeepayPayStatus(extensionWay.getExtensionYeepayPayStatus());
        super.showChannelDialog(activity, openState, null);
    }

    @Override
    protected void onChannelSelected(String paychannel) {
        // Receives one of the codes buildChannelList added; any other code does nothing.
        switch (paychannel) {
            case CHANNEL_YEEPAY:
                Intent intent = new Intent(activity2, YeePayActivity.class);
                intent.putExtra(BasePayChannelManager.REPAY_ID_KEY, this.repayId);
                intent.putExtra(BasePayChannelManager.PAY_TRANS_KEY, "1");
                activity2.startActivity(intent);
                break;
            case CHANNEL_BAOFOO:
                //宝付认证支付
                Map<String, String> params = new HashMap<>();
                params.put("userId", SpUtils.getInstance().getUserId());
                params.put("token", SpUtils.getInstance().getToken());
                params.put("repayId", repayId);
                params.put("transChannel", "01");
                params.put("transType", "10");
                params.put("startTime", startTime);
                // The dialog label uses the card's deposit name and the last four characters of
                // the stored card number. This needs a stored UserBank whose card number has at
                // least four characters.
                UserBank userBank = UserBankDaoHelper.getInstance().findUserBank(SpUtils.getInstance().getUserId());
                String bankCard = userBank.getBankCard();
                BaofooPayManager.getInstance().startPay(activity2, params, "1", userBank.getDeposit(), bankCard.substring(bankCard.length() - 4));
                break;
        }
    }
}
