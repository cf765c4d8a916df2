/*
 * Shows a list of membership cards, taken either from a serializable intent extra or from a
 * /creditCard/cardDetail request, with a footer that holds the agreement toggle, the refund rules
 * link and the confirm button. The payment-channel states are fetched in the background and kept
 * for later. Confirming requires the agreement flag to be set and a card to be checked. pay() then
 * opens a channel dialog and hands the chosen channel to PaymentManager or to YeePayActivity. A
 * return from YeePayActivity arrives through onNewIntent, and every finish() posts a
 * RefreshCreditFeeEvent.
 */
package com.valvivik.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.valvivik.R;
import com.valvivik.adapter.VipCardAdapter;
import com.valvivik.entity.PayStates.DataBean.MemberPayWayStates;
import com.valvivik.entity.VipCardModel;
import com.valvivik.event.RefreshCreditFeeEvent;
import com.valvivik.inferface.DialogSureBtListener;
import com.valvivik.manager.HeadManager;
import com.valvivik.manager.net.APIPathUtils;
import com.valvivik.manager.net.CommonRequestManager;
import com.valvivik.manager.net.OnRequestParseListener;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.manager.pay.BasePayChannelManager;
import com.valvivik.manager.pay.PayOpenState;
import com.valvivik.manager.pay.PaymentManager;
import com.valvivik.utils.Constants;
import com.valvivik.utils.DialogUtils;
import com.valvivik.utils.TimeStatisticsUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class VipCardActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The key for a VipCardModel.DataBean extra. When the extra is present, the cards are shown
     * without a network request.
     */
    public static final String EXTRA_VIPCARD_LIST = "vipcard_list";
    private ListView listView;
    private VipCardAdapter adapter;
    private TextView agreeTextView;
    private ImageButton agreeButton;//是否同意协议的按钮
    /**
     * Starts as true, so confirming works until the user toggles it off with the agreement button.
     */
    private Boolean agreed = true;

    /**
     * Set when the cards start loading, and sent to the payment request together with an endTime
     * taken when a channel is chosen.
     */
    private String startTime;
    private String cardId;
    /**
     * Stays null until the fetchPayOpenState callback stores a value. pay() refuses to continue
     * while it is null.
     */
    private MemberPayWayStates payWayStates;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_card);

        setupViews();

        loadCards();
    }

    private void loadCards() {
        //统计时间
        startTime = TimeStatisticsUtil.currentTimestamp();
        // currentActivity is first assigned here, after setupViews. The click handlers only read
        // it when tapped, after onCreate has returned.
        currentActivity = this;
        VipCardModel.DataBean data = (VipCardModel.DataBean) getIntent().getSerializableExtra(EXTRA_VIPCARD_LIST);
        if (data != null) {
            List<VipCardModel.DataBean.CardInfoListBean> list = data.getCardInfoList();
            adapter.setCards(list);
        } else {
            showLoadingDialog();
            Map<String, String> params = new HashMap<>();
            params.put("userId", Constants.CURRENT_USER != null ? "" + Constants.CURRENT_USER.getId() : "");
            params.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
            RequestManager.getInstance().request(currentActivity, "/creditCard/cardDetail", params, new OnRequestParseListener<VipCardModel>() {
                @Override
                public void onParsed(VipCardModel vipCardList) {
                    // Only code "0" fills the list. Any other code shows a dialog whose confirm
                    // button closes the screen.
                    if(TextUtils.equals(vipCardList.getCode(),"0")){
                        List<VipCardModel.DataBean.CardInfoListBean> list = vipCardList.getData().getCardInfoList();
                        adapter.setCards(list);
                    }else{
                        DialogUtils.showNoTitleDialog(currentActivity, vipCardList.getMsg(),
                                new DialogSureBtListener() {
                                    @Override
                                    public void onSure(Object data) {
                                        finish();
                                    }
                                },
                                null);
                    }
                    // The loading dialog is hidden on both branches, and also in onFailure.
                    hideLoadingDialog();
                }

                @Override
                public void onFailure(String msg) {
                    hideLoadingDialog();
                    showToast(msg);
                }
            });
        }
        // This runs whether the cards came from the extra or from the request.
        loadPayWayStates();
    }


    private void loadPayWayStates() {
        CommonRequestManager.getInstance().fetchPayOpenState(this, new CommonRequestManager.IResponceListener<MemberPayWayStates>() {
            @Override
            public void onResult(MemberPayWayStates data) {
                // The callback only stores the value. If the fetch fails, payWayStates stays null,
                // and pay() offers a retry.
                payWayStates = data;
            }
        });
    }


    private void setupViews() {
        HeadManager.getInstance().init(this, "type_vip_card");
        TextView title = (TextView) findViewById(R.id.tv_content_title);
        findViewById(R.id.btn_back_title).setOnClickListener(this);
        title.setText("会员卡");

        listView = (ListView) findViewById(R.id.lv_vip_card);
        // The footer is inflated with no parent and added below the list, and its clickable
        // children are routed to this activity's onClick.
        View bottomView = View.inflate(this, R.layout.footer_vip_card, null);
        bottomView.findViewById(R.id.tv_rule_vip_card).setOnClickListener(this);
        bottomView.findViewById(R.id.btn_sure_vip_card).setOnClickListener(this);
        agreeTextView = (TextView) bottomView.findViewById(R.id.tv_agree_vip_card);
        agreeButton = (ImageButton) bottomView.findViewById(R.id.ib_agree_vip_card);
        agreeButton.setOnClickListener(this);
        adapter = new VipCardAdapter();
        listView.setAdapter(adapter);
        listView.addFooterView(bottomView);

        String protocolContent = "我已阅读并同意《示例会员升级服务协议》";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(protocolContent);
        // Without LinkMovementMethod the TextView would not pass touches to the ClickableSpan.
        agreeTextView.setMovementMethod(LinkMovementMethod.getInstance());
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) { //点击部分
                Intent agreementIntent = new Intent(currentActivity, AdvertisementActivity.class);
                agreementIntent.putExtra("title", "示例会员升级服务协议");
                agreementIntent.putExtra("url", APIPathUtils.Agreement.memberAgreementHtmlUrl);
                startActivity(agreementIntent);
            }

            @Override
            public void updateDrawState(TextPaint drawState) { //设置颜色
                // Because super is not called, the span draws only this color and not the default
                // link styling.
                drawState.setColor(getResources().getColor(R.color.color_DB3C22));
            }
        };

        // The prefix "我已阅读并同意" is 7 characters long, so the span runs from index 7 to 19, the full
        // string length, and covers the 12 characters of 《示例会员升级服务协议》.
        spannableStringBuilder.setSpan(clickableSpan, 7, "我已阅读并同意《示例会员升级服务协议》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreeTextView.setText(spannableStringBuilder);
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_back_title:
                finish();
                break;
            case R.id.tv_rule_vip_card:
                intent = new Intent(currentActivity, AdvertisementActivity.class);
                intent.putExtra("title", "会员卡退卡规则");
                intent.putExtra("url", APIPathUtils.Agreement.backCardHtmlUrl);
                startActivity(intent);
                break;
            case R.id.ib_agree_vip_card://点击是否同意按钮
                // The icon is set to the opposite of the current state before the flag flips. For
                // example, agreed true shows icon_disagree and then becomes false.
                if (agreed) {
                    agreeButton.setImageResource(R.drawable.icon_disagree);
                } else {
                    agreeButton.setImageResource(R.drawable.icon_agree);
                }
                agreed = !agreed;
                break;

            case R.id.btn_sure_vip_card:
                if (!agreed) {
                    showToast("请先同意《示例会员升级服务协议》");
                    return;
                }
                // The card id is kept in a field because the channel callback and startYeePay read
                // it later.
                cardId = adapter.getCheckedId();
                if (TextUtils.isEmpty(cardId)) {
                    showToast("请选择需要购买的会员卡");
                    return;
                }
                pay();
                break;
        }
    }



    private void pay() {
        // With no channel states, the dialog's confirm only fetches them again, and the user must
        // tap confirm once more to pay.
        if (payWayStates == null) {
            DialogUtils.showNoTitleDialog(currentActivity, "获取支付渠道失败，请重试！", new DialogSureBtListener() {
                @Override
                public void onSure(Object data) {
                    loadPayWayStates();
                }
            }, null);
            return;
        }

        // Only the member yeepay status is copied into the PayOpenState passed to the channel
        // dialog.
        PayOpenState payOpenStates = new PayOpenState();
        payOpenStates.setYeepayPayStatus(payWayStates.getMemberYeepayPayStatus());

        BasePayChannelManager.getInstance().showChannelDialog(this, payOpenStates, new BasePayChannelManager.OnChannelCheckedListener() {
            @Override
            public void onChannelChecked(String payType) {
                showLoadingDialog();
                String endTime = TimeStatisticsUtil.currentTimestamp();
                Map<String, String> params = new HashMap<>();
                params.put("userId", Constants.CURRENT_USER != null ? "" + Constants.CURRENT_USER.getId() : "");
                params.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
                params.put("cardId", cardId);
                params.put("payType", payType);
                params.put("startTime", startTime);
                params.put("endTime", endTime);

                // The codes "07", "09" and "11" first require isAlipayInstalled. If it passes,
                // they fall through to the "06" case and start a card purchase through
                // PaymentManager with params. The code "10" opens the YeePay screen instead, and
                // any other code does nothing.
                switch (payType) {
                    case "07":
                    case "09":
                    case "11":
                        if (!isAlipayInstalled()) {
                            showToast("请您先安装支付宝客户端！");
                            return;
                        }
                    case "06":
                        PaymentManager.getInstance().startPay(currentActivity, params, PaymentManager.TYPE_BUY_CARD);
                        break;
                    case "10":
                        startYeePay();
                        break;
                }
            }
        });
    }

    private void startYeePay() {
        Intent intent = new Intent(this, YeePayActivity.class);
        // These extras are what YeePayActivity receives for a card purchase. The card id is the
        // one checked in the list.
        intent.putExtra("pay_trans", "2");
        intent.putExtra("memberCardId", cardId);
        intent.putExtra("vip_card_yeepay", true);
        startActivity(intent);
    }

    /**
     * 判断支付宝是否安装
     */
    @Override
    public boolean isAlipayInstalled() {
        PackageManager packageManager = getPackageManager();
        // The installed packages are scanned for the exact package name, ignoring case. If none
        // matches, the method falls back to asking whether any activity can handle the alipays
        // scheme URI.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        for (int i = 0; i < pinfo.size(); i++) {
            String pn = pinfo.get(i).packageName;
            if (pn.equalsIgnoreCase("com.eg.android.AlipayGphone")) {
                return true;
            }
        }
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(getPackageManager());
        return componentName != null;
    }


    /**
     * 从易宝页面返回
     */
    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing or empty extra is ignored, and "yeepay_ing" keeps the screen open. Any other
        // value closes it.
        String rechargeType = intent.getStringExtra("yeepay_result");
        if (!TextUtils.isEmpty(rechargeType)) {
            switch (rechargeType) {
                case "yeepay_ing":
                    break;
                default:
                    if (currentActivity != null) {
                        this.finish();
                    }
                    break;
            }
        }
    }

    /**
     * Every route through finish(), including back, the error dialog and a YeePay return, posts
     * RefreshCreditFeeEvent so that subscribers can reload.
     */
    @Override public void finish() {
        super.finish();
        EventBus.getDefault().post(new RefreshCreditFeeEvent());
    }
}
