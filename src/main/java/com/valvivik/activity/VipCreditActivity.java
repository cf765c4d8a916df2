package com.valvivik.activity;

import android.content.Intent;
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
import com.valvivik.adapter.VipCreditAdapter;
import com.valvivik.entity.PayStates.DataBean.MemberPayWayStates;
import com.valvivik.entity.VipCreditListEntity;
import com.valvivik.event.PaySuccessEvent;
import com.valvivik.inferface.DialogSureBtListener;
import com.valvivik.manager.net.APIPathUtils;
import com.valvivik.manager.net.CommonRequestManager;
import com.valvivik.manager.net.OnRequestParseListener;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.manager.pay.VipCardPayManager;
import com.valvivik.utils.Constants;
import com.valvivik.utils.DialogUtils;
import com.valvivik.utils.TimeStatisticsUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 会员信贷: lists the member cards from /creditCard/creditCardDetail with the card named by the
 * "check_card_type" extra checked, and pays for the checked card through the member pay channels
 * (VipCardPayManager). A successful payment closes the screen.
 */
public class VipCreditActivity extends BaseActivity implements View.OnClickListener {

    private VipCreditAdapter adapter;
    private ImageButton agreeButton;
    private boolean agreed = true;
    private String checkedCardType;
    private String startTime;
    private VipCreditListEntity.DataBean.CardListBean checkedCard;
    private MemberPayWayStates payWayStates;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_credit);
        startTime = TimeStatisticsUtil.currentTimestamp();
        checkedCardType = getIntent().getStringExtra("check_card_type");
        EventBus.getDefault().register(this);
        setupViews();
        loadCards();
        loadPayWayStates();
    }

    private void setupViews() {
        ((TextView) findViewById(R.id.tv_content_title)).setText("会员信贷");
        findViewById(R.id.btn_back_title).setOnClickListener(this);
        findViewById(R.id.btn_sure_vip_credit).setOnClickListener(this);
        findViewById(R.id.tv_rights_vip_credit).setOnClickListener(this);
        agreeButton = (ImageButton) findViewById(R.id.ib_agree_vip_credit);
        agreeButton.setOnClickListener(this);

        ListView listView = (ListView) findViewById(R.id.lv_vip_credit);
        adapter = new VipCreditAdapter();
        adapter.setItemClickListener(new VipCreditAdapter.OnItemClickListener() {
            @Override
            public void onCardClick(VipCreditListEntity.DataBean.CardListBean cardListBean) {
                checkedCard = cardListBean;
            }
        });
        listView.setAdapter(adapter);

        String protocolTitle = "《会员服务协议》";
        String protocolContent = "我已阅读并同意" + protocolTitle;
        SpannableStringBuilder builder = new SpannableStringBuilder(protocolContent);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openPage("会员服务协议", APIPathUtils.Agreement.vipProtocolUrl);
            }

            @Override
            public void updateDrawState(TextPaint drawState) {
                drawState.setColor(0xFFDB3C22);
            }
        }, protocolContent.length() - protocolTitle.length(), protocolContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView agreeText = (TextView) findViewById(R.id.tv_agree_vip_credit);
        agreeText.setMovementMethod(LinkMovementMethod.getInstance());
        agreeText.setText(builder);
    }

    private void loadCards() {
        showLoadingDialog();
        Map<String, String> params = new HashMap<>();
        params.put("userId", Constants.CURRENT_USER != null ? "" + Constants.CURRENT_USER.getId() : "");
        params.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
        RequestManager.getInstance().request(this, APIPathUtils.creditCardDetailPath, params, new OnRequestParseListener<VipCreditListEntity>() {
            @Override
            public void onParsed(VipCreditListEntity entity) {
                hideLoadingDialog();
                if (TextUtils.equals(entity.getCode(), "0")) {
                    adapter.updateCards(entity.getData().getCardList(), checkedCardType);
                } else {
                    // Without cards there is nothing to buy here.
                    DialogUtils.showNoTitleDialog(VipCreditActivity.this, entity.getMsg(), new DialogSureBtListener() {
                        @Override
                        public void onSure(Object temp) {
                            finish();
                        }
                    }, null);
                }
            }

            @Override
            public void onFailure(String message) {
                hideLoadingDialog();
                showToast(message);
            }
        });
    }

    private void loadPayWayStates() {
        CommonRequestManager.getInstance().fetchPayOpenState(this, new CommonRequestManager.IResponceListener<MemberPayWayStates>() {
            @Override
            public void onResult(MemberPayWayStates data) {
                payWayStates = data;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back_title:
                finish();
                break;
            case R.id.tv_rights_vip_credit:
                openPage("会员权益", APIPathUtils.Agreement.vipRightsUrl);
                break;
            case R.id.ib_agree_vip_credit:
                agreed = !agreed;
                agreeButton.setImageResource(agreed ? R.drawable.icon_agree : R.drawable.icon_disagree);
                break;
            case R.id.btn_sure_vip_credit:
                if (!agreed) {
                    showToast("请先同意《会员服务协议》");
                    return;
                }
                if (checkedCard == null) {
                    showToast("请选择需要购买的会员卡");
                    return;
                }
                if (payWayStates == null) {
                    DialogUtils.showNoTitleDialog(this, "获取支付渠道失败，请重试！", new DialogSureBtListener() {
                        @Override
                        public void onSure(Object temp) {
                            loadPayWayStates();
                        }
                    }, null);
                    return;
                }
                new VipCardPayManager().startVipPay(this, checkedCard, payWayStates, startTime);
                break;
            default:
                break;
        }
    }

    private void openPage(String title, String url) {
        Intent intent = new Intent(this, AdvertisementActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccessEvent(PaySuccessEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
