/*
 * Offers membership-card payment channels and carries out the chosen one. startVipPay stores the
 * activity, selected card and start time, copies three channel statuses into a PayOpenState and
 * asks the base class to show its channel dialog; onChannelSelected then reads the stored card for
 * the chosen code. Code "10" opens YeePayActivity and "01" hands a request map to
 * BaofooPayManager, both marked with "2", while "12" does nothing.
 */
package com.valvivik.manager.pay;

import android.content.Intent;

import com.valvivik.activity.VipCreditActivity;
import com.valvivik.activity.YeePayActivity;
import com.valvivik.entity.PayStates;
import com.valvivik.entity.VipCreditListEntity;
import com.valvivik.shared.SpUtils;
import com.valvivik.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class VipCardPayManager extends BasePayChannelManager{
    private VipCreditListEntity.DataBean.CardListBean memberCard;
    private String startTime;
    private VipCreditActivity activity;
    
    public void startVipPay(VipCreditActivity activity,
                            VipCreditListEntity.DataBean.CardListBean card,
                            PayStates.DataBean.MemberPayWayStates states,
                            String startTime) {
        // Stored before the dialog appears because onChannelSelected reads these fields; a null
        // card is accepted until a channel needs it.
        this.activity = activity;
        this.memberCard = card;
        this.startTime = startTime;
        
        PayOpenState openState = new PayOpenState();
        openState.setBaofooPayStatus(states.getMemberBaofooStatus());
        openState.setYeepayPayStatus(states.getMemberYeepayPayStatus());
        openState.setJdPayStatus(states.getJingdongStatus());
        super.showChannelDialog(activity, openState, null);
    }
    
    @Override
    protected void onChannelSelected(String transChannel) {
        // cardId stays "" when no card is chosen, but becomes null if the card itself has no id.
        String cardId = "";
        if (memberCard != null) {
            cardId = memberCard.getId();
        }
        
        switch (transChannel) {
            case "10":
                // Only "10" requires a selected card; "01" goes on with an empty cardId.
                if (memberCard == null){
                    ToastUtils.showToast("请先选择会员卡类型");
                    return;
                }
                Intent intent = new Intent(activity,YeePayActivity.class );
                intent.putExtra("pay_trans", "2");
                // A null id is turned into "" before it reaches YeePayActivity.
                intent.putExtra("memberCardId", cardId == null ? "" : cardId);
                intent.putExtra("vip_card_yeepay", true);
                activity.startActivity(intent);
                break;
            
            case "01":
                Map<String, String> requestMap = new HashMap<>();
                requestMap.put("userId", SpUtils.getInstance().getUserId());
                requestMap.put("token", SpUtils.getInstance().getToken());
                requestMap.put("transChannel", "01");
                requestMap.put("transType", "10");
                requestMap.put("startTime", startTime);
                // cardId is put as is, so a card without an id sends null.
                requestMap.put("cardId", cardId);
                
                // Empty strings fill the two extra values that RepayChannelManager passes through
                // from its caller.
                BaofooPayManager.getInstance().startPay(activity,
                        requestMap, "2",
                        "", "");
                break;
            // Channel "12" is accepted but starts no payment for membership cards.
            case "12":
                break;
        }
    
    }
}
