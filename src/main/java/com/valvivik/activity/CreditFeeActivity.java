/*
 * Shows the fee for a credit report and leads the user toward paying it. After the login check it
 * records an open time, subscribes to EventBus and a finish broadcast, then fetches the account
 * and the payment channel states in parallel. A successful account reply triggers the fee request,
 * and a single loading dialog stays up across both requests. The pay button checks three things in
 * turn: the agreement toggle, whether the channel states have arrived, and whether the account has
 * a credit card; without a card the user is first offered a membership. Leaving through the title
 * back button or the hardware back key reports the time spent to the server.
 */
package com.valvivik.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvivik.R;
import com.valvivik.entity.CreditCard;
import com.valvivik.entity.CreditFeeInfo;
import com.valvivik.entity.PayStates;
import com.valvivik.entity.PersonalCenterInfo;
import com.valvivik.entity.VipCardModel;
import com.valvivik.event.RefreshCreditFeeEvent;
import com.valvivik.inferface.DialogSureBtListener;
import com.valvivik.manager.HeadManager;
import com.valvivik.manager.net.CommonRequestManager;
import com.valvivik.manager.net.OnRequestParseListener;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.utils.Constants;
import com.valvivik.utils.DialogUtils;
import com.valvivik.utils.HttpUtils;
import com.valvivik.utils.TimeStatisticsUtil;
import com.galsavan.helper.CreditCardDaoHelper;
import com.galsavan.helper.UserBankDaoHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CreditFeeActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.tv_money)
    TextView mTvMoney; //原金额
    @BindView(R.id.tv_money_reality)
    TextView mTvMoneyReality; //实际支付金额
    @BindView(R.id.iv_agree_credit)
    ImageView mIvAgree; //同意协议
    @BindView(R.id.btn_sure_credit)
    Button mBtnSure; //确定支付

    /**
     * Set to this only after the login check passes, so callbacks and inner listeners can reach
     * the activity; it stays null if onCreate returned early.
     */
    private CreditFeeActivity activity;
    /**
     * Taken from the account reply; a null value means the account has no credit card, and the pay
     * button then offers a membership first.
     */
    private CreditCard creditCard;
    /**
     * Timestamp taken in setup and sent later by saveOperateTime as the start of the stay.
     */
    private String startTime = "";
    private String cardId = "";
    /**
     * The amount actually charged, from the fee reply; the membership dialog also quotes it, and
     * it is null until the fee has loaded.
     */
    private String payMoney;
    /**
     * Boxed flag flipped by the agreement icon; it starts false, so the pay button does nothing
     * until the user ticks the agreement once.
     */
    private Boolean agreed = false;
    /**
     * Channel open states stored by loadPayStates; null until that request answers, and the pay
     * button will not continue while it is null.
     */
    private PayStates.DataBean.MemberPayWayStates payWayStates;

    /**
     * Action of the broadcast that closes this screen; any intent sent with this action ends it
     * through finishReceiver.
     */
    public static final String FINISH_ACTION = "com.mimidai.finish.activity";


    /**
     * 生命周期
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_credit);

        unbinder = ButterKnife.bind(this);

        // Returns before any receiver or EventBus registration when the user is not logged in, so
        // neither activity nor the requests are set up in that case.
        if (redirectIfNotLoggedIn()) return;

        activity = this;
        initViews8();
        setup();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Wrapped because unregisterReceiver throws IllegalArgumentException for a receiver that
        // was never registered, which is the case when onCreate returned at the login check.
        try {
            if (finishReceiver != null)
                unregisterReceiver(finishReceiver);
        } catch (Exception e) {
        }

        EventBus.getDefault().unregister(this);
    }


    /**
     * 视图
     */
    private void initViews8() {
        // The title back button is not bound through ButterKnife, so its listener is set here by
        // hand; it still reaches the same onClick switch.
        findViewById(R.id.btn_back_title).setOnClickListener(this);

        ((TextView) findViewById(R.id.tv_content_title)).setText("征信报告");
    }


    /**
     * Runs on the main thread for every posted RefreshCreditFeeEvent and repeats the whole
     * account-then-fee chain, so both the card state and the shown amounts are refreshed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refushCreditFee(RefreshCreditFeeEvent refresh) {
        loadAccount();
    }

    /**
     * 设置
     */
    public void setup() {
        startTime = TimeStatisticsUtil.currentTimestamp();
        // Pairs with the unregister in onDestroy; setup must run only once per instance, because
        // EventBus rejects a second registration of the same subscriber.
        EventBus.getDefault().register(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction(FINISH_ACTION);
        registerReceiver(finishReceiver, filter);

        // Both requests start together; loadAccount owns the loading dialog, while loadPayStates
        // runs in the background without one.
        loadAccount();
        loadPayStates();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back_title:
                saveOperateTime();
                finish();
                break;

            case R.id.iv_agree_credit: //同意协议
                // The drawables are chosen from the state before the flip: if agreed was true, the
                // button turns grey and the icon shows disagree, and then the flag becomes false.
                if (agreed) {
                    mBtnSure.setBackgroundResource(R.drawable.i_btn_big_unnormal);
                    mIvAgree.setImageResource(R.drawable.icon_disagree);
                } else {
                    mBtnSure.setBackgroundResource(R.drawable.i_btn_big_normal);
                    mIvAgree.setImageResource(R.drawable.icon_agree);
                }

                agreed = !agreed;
                break;

            case R.id.btn_sure_credit: //确定支付
                // The button stays clickable before the user agrees; only its background shows
                // that it is inactive, and this return makes it do nothing.
                if (!agreed) return;

                // The payment cannot go on without channel states, so the fetch is retried and the
                // user is told to try again later.
                if (payWayStates == null) {
                    loadPayStates();
                    showToast(Constants.NETWORK_ERROR_MESSAGE);
                    return;
                }

                // A missing credit card means no membership discount, so a dialog quoting payMoney
                // offers to buy a membership instead.
                if (creditCard == null) {
                    showCustomDialog(activity, true, "亲爱的用户您好，目前您的征信报告费为" + payMoney + "元，若您购买会员将会获得优惠资质，您是否购买会员？",
                            "取消", "购买会员", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dismissCustomDialog();
                                    confirmPay();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dismissCustomDialog();
                                    showLoadingDialog();
                                    Map<String, String> map = new HashMap<String, String>();
                                    map.put("userId", Constants.CURRENT_USER != null ? (Constants.CURRENT_USER.getId() + "") : "");
                                    map.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
                                    // Requests the membership card details with the current user's
                                    // id and token, which are empty strings when no user is set.
                                    // Code "0" passes the card list to VipCardActivity under
                                    // "vipcard_list"; any other code shows the server message.
                                    RequestManager.getInstance().request(activity, "/creditCard/cardDetail", map, new OnRequestParseListener<VipCardModel>() {
                                        @Override
                                        public void onParsed(VipCardModel result) {
                                            hideLoadingDialog();
                                            if (TextUtils.equals(result.getCode(), "0")) {
                                                Intent intent = new Intent(activity, VipCardActivity.class);
                                                intent.putExtra("vipcard_list", result.getData());
                                                activity.startActivity(intent);
                                            } else {
                                                showLongToast(result.getMsg());
                                            }
                                        }

                                        @Override
                                        public void onFailure(String err) {
                                            hideLoadingDialog();
                                            if (activity != null) {
                                                activity.showToast(err);
                                            }
                                        }
                                    });
                                }
                            });
                } else {
                    // With a credit card present, the payment goes straight on.
                    confirmPay();
                }

                break;
        }
    }

    private void confirmPay() {
    }


    /**
     * 加载支付通道
     */
    private void loadPayStates() {
        // The callback's only effect is to store the result, so this can be called again at any
        // time to refresh payWayStates.
        CommonRequestManager.getInstance().fetchPayOpenState(this, new CommonRequestManager.IResponceListener<PayStates.DataBean.MemberPayWayStates>() {
            @Override
            public void onResult(PayStates.DataBean.MemberPayWayStates stat) {
                payWayStates = stat;
            }
        });
    }

    /**
     * 点击事件，保存时间
     */
    private void saveOperateTime() {
        // The end time is taken on the calling thread at the moment of leaving, before the upload
        // is queued, so any delay in the thread pool does not lengthen the reported stay.
        final String endTime = TimeStatisticsUtil.currentTimestamp();
        // The upload runs on RequestManager's pool, so finishing the activity does not wait for
        // the network; its response is not checked.
        RequestManager.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params8 = new HashMap<String, String>();
                params8.put("userId", Constants.CURRENT_USER != null ? (Constants.CURRENT_USER.getId() + "") : "");
                params8.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
                params8.put("type", "13");
                params8.put("startTime", startTime);
                params8.put("endTime", endTime);
                HttpUtils.request(Constants.BASE_URL + "/member/saveUserOperatorTime", params8, activity);
            }
        });
    }

    /**
     * 加载征信费
     */
    private void loadCreditFee() {
        // Called only from loadAccount's success path, after the loading dialog is already
        // showing, so this method is the one that hides it.
        Map<String, String> params8 = new HashMap<String, String>();
        params8.put("userId", Constants.CURRENT_USER != null ? (Constants.CURRENT_USER.getId() + "") : "");
        params8.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
        RequestManager.getInstance().request(this, "/creditCard/creditFee", params8, new OnRequestParseListener<CreditFeeInfo>() {
            @Override
            public void onParsed(CreditFeeInfo cardData) {
                hideLoadingDialog();
                if (TextUtils.equals(cardData.getCode(), "0")) {
                    cardId = cardData.getData().getCardId();
                    String money = cardData.getData().getCreditTotalFee();
                    payMoney = cardData.getData().getCreditPaymoney();
                    // The original price is shown struck through only when a pay amount exists and
                    // differs as text from the total. For example, total "100" and pay "80" shows
                    // ￥100 crossed out beside ￥80; equal or empty values hide the original.
                    if (!TextUtils.isEmpty(payMoney) && !TextUtils.equals(money, payMoney)) {
                        mTvMoney.setVisibility(View.VISIBLE);
                        mTvMoney.setText("\uffe5" + money);
                        // The strike-through is set on the view's own Paint, so it also applies to
                        // any text set on mTvMoney later.
                        mTvMoney.getPaint().setFlags(mTvMoney.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    } else {
                        mTvMoney.setVisibility(View.GONE);
                    }

                    // Written in every success case, so an empty pay amount shows only the
                    // currency sign.
                    mTvMoneyReality.setText("\uffe5" + payMoney);

                } else if (TextUtils.equals(cardData.getCode(), "1")) {
                    // Code "1" opens a modal whose confirm button closes the screen; any other
                    // non-zero code only shows a toast.
                    DialogUtils.showConfirmDialog(activity, cardData.getMsg(), "提示", "确定",
                            new DialogSureBtListener() {
                                @Override
                                public void onSure(Object o) {
                                    activity.finish();
                                }
                            }, null);
                } else {
                    showToast(cardData.getMsg());
                }
            }

            @Override
            public void onFailure(String err) {
                hideLoadingDialog();
                showToast(err);
            }
        });
    }

    /**
     * 加载账户信息
     */
    private void loadAccount() {
        // The dialog shown here stays up through the chained fee request; loadCreditFee hides it,
        // or this method hides it on failure.
        showLoadingDialog();
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", Constants.CURRENT_USER != null ? (Constants.CURRENT_USER.getId() + "") : "");
        params.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
        RequestManager.getInstance().request(activity, "/user/myAccount", params, new OnRequestParseListener<PersonalCenterInfo>() {

            @Override
            public void onParsed(PersonalCenterInfo personalCenterInfo) {
                if (TextUtils.equals("0", personalCenterInfo.getCode())) {
                    // Stored even when null, which is how a user without a credit card is detected
                    // at payment time.
                    creditCard = personalCenterInfo.getData().getCreditCard();
                    CreditCardDaoHelper.getInstance().save(creditCard);

                    // The reply replaces the global current user, so later requests read the
                    // refreshed id and token.
                    Constants.CURRENT_USER = personalCenterInfo.getData().getUser();
                    UserBankDaoHelper.getInstance().save(personalCenterInfo.getData().getUserBank());
                    HeadManager manager = HeadManager.getInstance();
                    manager.init(activity, "type_credit_fee");

                    // Chained so the fee is fetched only after the account state has been saved.
                    loadCreditFee();

                } else {
                    hideLoadingDialog();
                    showToast(personalCenterInfo.getMsg());
                }
            }

            @Override
            public void onFailure(String err) {
                hideLoadingDialog();
                showToast(err);
            }
        });
    }

    /**
     * 广播：结束页面
     */
    BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }

    };

    /**
     * 按键：返回键
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Finishes before reporting, because saveOperateTime only queues work; the key event
            // is still passed to the superclass afterwards.
            activity.finish();
            saveOperateTime();
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 判断支付宝是否安装
     */
    @Override
    public boolean isAlipayInstalled() {
        PackageManager pm = getPackageManager();
        boolean installed = false;

        // First check: look for the Alipay package by name among the installed packages, ignoring
        // case.
        List<PackageInfo> packages = pm.getInstalledPackages(0);

        for (int i = 0; i < packages.size(); i++) {
            if (packages.get(i).packageName.equalsIgnoreCase("com.eg.android.AlipayGphone")) {

                installed = true;
                break;
            }
        }

        // If the name is not found, fall back to asking whether any activity can open an alipays
        // link; a resolvable handler also counts as installed.
        if (!installed) {
            Uri aliPayUrl = Uri.parse("alipays://platformapi/startApp");
            Intent implicitIntent = new Intent(Intent.ACTION_VIEW, aliPayUrl);

            ResolveInfo resolveInfo = getPackageManager().resolveActivity(implicitIntent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfo != null) {
                installed = true;
            }
        }

        return installed;
    }

    /**
     * 新的Intent，接收支付结果
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Payment results arrive in a new intent under "yeepay_result". Any non-empty value other
        // than "yeepay_ing" ends the screen, while "yeepay_ing" or a missing extra keeps it open.
        String response = intent.getStringExtra("yeepay_result");

        if (!TextUtils.isEmpty(response) && !TextUtils.equals(response, "yeepay_ing")) {
            finish();
        }
    }


    /**
     * Routes the two ButterKnife-bound views into the shared onClick switch, so all click logic
     * stays in one place.
     */
    @OnClick({R.id.btn_sure_credit, R.id.iv_agree_credit})
    public void onViewClicked(View view) {
        onClick(view);
    }


}
