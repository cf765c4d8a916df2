/*
 * Runs the HaiXiang verification screen: the user accepts a bank agreement, the server is asked
 * for the user's card details, and a phone number entered here is passed with those details to
 * HXPayPlugin.bindCard. Worker threads from RequestManager do the HTTP posts and hand results back
 * through the handler as MSG_* codes, so all UI changes happen in handleMessage. The steps run in
 * a fixed order: startAuthentication fills bankInfo, the submit button uses it for bindCard, and
 * the plugin callback calls reportBindResult, whose reply decides the next screen. The fields
 * bankInfo, phone, authenticating and bindPending carry state between these steps.
 */
package com.valvivik.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.trinea.android.common.util.StringUtils;

import com.hx.paysdk.bean.ApplyBindCardEntity;
import com.hx.paysdk.core.HXPayCallBack;
import com.hx.paysdk.core.HXPayPlugin;
import com.valvivik.R;
import com.valvivik.entity.HXBindCardNoticeInfo;
import com.valvivik.entity.HaiXiangBankInfo;
import com.valvivik.entity.Result;
import com.valvivik.inferface.DialogSureBtListener;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.shared.SharedPreferanceUtils;
import com.valvivik.utils.Constants;
import com.valvivik.utils.DialogUtils;
import com.valvivik.utils.HttpUtils;
import com.valvivik.utils.SignConfigUtils;
import com.valvivik.utils.StatusBarUtils;
import com.valvivik.utils.NumberUtils;
import com.valvivik.utils.ValidateUtils;
import com.valvivik.view.ProcessProgressBarView;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 海象认证页面
 */
public class HaiXiangCheckActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.haixiang_logo_top)
    ImageView haixiangLogoTop;
    @BindView(R.id.haixiang_line_top)
    View haixiangLineTop;
    @BindView(R.id.haixiang_phone_edit)
    EditText haixiangPhoneEdit;
    @BindView(R.id.haixiang_phone_prompt)
    TextView haixiangPhonePrompt;
    @BindView(R.id.text_contract)
    TextView textContract;
    @BindView(R.id.ImageView_contract)
    ImageView ImageViewContract;
    @BindView(R.id.haixiang_img)
    ImageView haixiangImg;
    @BindView(R.id.haixiang_content)
    TextView haixiangContent;
    @BindView(R.id.bt_start_authentication)
    Button btStartAuthentication; // 开始认证按钮
    @BindView(R.id.bt_subit_authentication)
    Button btSubitAuthentication; // 提交认证按钮
    @BindView(R.id.process_layout)
    ProcessProgressBarView processLayout;
    @BindView(R.id.topbar_textview_title)
    TextView topbarTextviewTitle;
    @BindView(R.id.topbar_textview_righttitle)
    TextView topbarTextviewRighttitle;
    @BindView(R.id.button_return)
    Button buttonReturn;
    /**
     * Holds the start step; the code swaps its visibility with haixiangAuthmsgLayout, so exactly
     * one of the two is visible.
     */
    @BindView(R.id.haixiang_auth_layout)
    RelativeLayout haixiangAuthLayout;
    @BindView(R.id.haixiang_authmsg_layout)
    LinearLayout haixiangAuthmsgLayout;
    @BindView(R.id.haixiang_title)
    TextView haixiangTitle;
    @BindView(R.id.haixiang_username)
    TextView haixiangUsername;
    @BindView(R.id.haixiang_idcard)
    TextView haixiangIdcard;
    @BindView(R.id.haixiang_userbank)
    TextView haixiangUserbank;
    private TimeCount timeCount; // 倒计时函数
    private boolean contractAgreed = true; // 协议是否选中
    private String phone;
    /**
     * Set only from a MSG_BANK_INFO reply with code "0" and non-null data; while it is null,
     * submitting starts the countdown but makes no bind call.
     */
    private HaiXiangBankInfo.DataBean bankInfo;
    /**
     * Read from the launching intent and passed on to CertificationSdActivity when the bind notice
     * reports status "0".
     */
    private String progress;
    private SharedPreferanceUtils sharedPrefUtils;
    /**
     * Shown when the server says the card's isSupportHx is not "1"; the dialog's button opens
     * UpdateBankActivity.
     */
    private final String unsupportedBankTip = "海象认证目前不支持该类型银行卡的相关服务，请您选择以下类型的银行卡之一进行更换且重新认证：\n" +
            "    中国建设银行、中国农业银行、中国工商银行、交通银行、中国银行、广发银行、平安银行、中国光大银行、北京银行、上海银行。";
    /**
     * True from a supported-card reply until the bind callback fires; while it is true, the back
     * key shows a warning tip.
     */
    private boolean authenticating = false;
    /**
     * Message codes: worker threads send these and handleMessage switches on them.
     */
    private final static int MSG_NETWORK_ERROR = 1;
    private final static int MSG_BANK_INFO = 2;
    private final static int MSG_BIND_NOTICE = 3;

    /**
     * Set to true before each bindCard attempt and cleared by the first callback, so the attempt
     * reports one result at most.
     */
    private Boolean bindPending = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_haixiang_check);
        // Views must be bound before bindListeners and initViews12, because both use the bound
        // fields right away.
        unbinder = ButterKnife.bind(this);
        bindListeners();
        initViews12();

        StatusBarUtils.with(this)
                .setTransparent(false)
                .clearActionBarShadow()
                .setColor(Color.parseColor("#DF1D1D"))
                .apply();
    }

    @Override
    protected void onDestroy() {
        if (timeCount != null) {
            timeCount.cancel();
        }
        super.onDestroy();
    }

    public void bindListeners() {
        buttonReturn.setOnClickListener(this);
        btStartAuthentication.setOnClickListener(this);
        btSubitAuthentication.setOnClickListener(this);
        ImageViewContract.setOnClickListener(this);
    }

    /**
     * Resets the screen to the start step, offers the optional prompt, loads progress data,
     * creates the 60-second timer and makes the agreement title clickable.
     */
    public void initViews12() {
        haixiangPhoneEdit.setText("");
        haixiangAuthLayout.setVisibility(View.VISIBLE);
        haixiangLogoTop.setVisibility(View.VISIBLE);
        haixiangLineTop.setVisibility(View.VISIBLE);
        haixiangAuthmsgLayout.setVisibility(View.GONE);
        topbarTextviewTitle.setText("首次信息确认");
        Intent intent = getIntent();

        if (intent != null) {
            progress = intent.getStringExtra("progress");
        }
        // The prompt appears only when the stored flag equals "0"; any other value goes straight
        // to the normal screen.
        if ("0".equals(SharedPreferanceUtils.getHaixiang())) {
            showAuthDialog();
        }

        // 获取状态
        sharedPrefUtils = new SharedPreferanceUtils(this);
        // The two stored progress strings and the count 6 are handed to the progress bar view as
        // they are.
        String progressStrZM = SharedPreferanceUtils.getZhimaOpen();
        String progressStrHX = SharedPreferanceUtils.getHaixiangOpen();

        // 设置流水进度条
        processLayout.updateState(progressStrZM, progressStrHX, 6);

        /*** 倒计时：60秒，一次1秒 */
        timeCount = new TimeCount(60000, 1000);
        // The full sentence is 29 characters: a 9-character lead-in and then the 20-character
        // bracketed title.
        SpannableStringBuilder spannableString = new SpannableStringBuilder("您已充分阅读且同意《北京银行网络交易资金账户服务三方协议》");
        textContract.setMovementMethod(LinkMovementMethod.getInstance());
        // The span covers length minus 20 up to length, which is 9 to 29, so only the bracketed
        // title is a link that turns blue; LinkMovementMethod is required for the clicks to reach
        // onClick.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Map<String, String> param = new TreeMap<>();
                // The TreeMap is empty, so only whatever buildSignParams adds goes into the query
                // string appended to BANK_AGREEMENT_URL.
                String signStr = SignConfigUtils.buildSignQuery(param);
                Intent intent = new Intent(HaiXiangCheckActivity.this, AdvertisementActivity.class);
                intent.putExtra("title", "北京银行网络交易资金账户服务三方协议");
                intent.putExtra("url", Constants.BANK_AGREEMENT_URL + signStr);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#FF0000FF"));
            }
        }, "您已充分阅读且同意《北京银行网络交易资金账户服务三方协议》".length() - 20, "您已充分阅读且同意《北京银行网络交易资金账户服务三方协议》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textContract.setText(spannableString);
    }

    /**
     * Built as a field, so the handler is tied to the main looper and the worker runnables can
     * post to it safely.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new android.os.Handler() {
        public void handleMessage(Message msg) {
            if (isActivityGone()) {
                return;
            }

            // Every reply ends a loading phase, so the dialog is hidden before the switch.
            hideLoadingDialog();
            switch (msg.what) {
                case MSG_NETWORK_ERROR:
                    showToast(Constants.NETWORK_ERROR_MESSAGE);
                    break;
                // Code "0" with data stores bankInfo and then either shows the verified details or
                // offers to change the card; code "1" shows the server message; null or any other
                // code only hides the loader.
                case MSG_BANK_INFO:
                    HaiXiangBankInfo bankResult = (HaiXiangBankInfo) msg.obj;
                    if (bankResult != null) {
                        if ("0".equals(bankResult.getCode())) {
                            // isFinishing is checked so no dialog is shown on an activity that is
                            // closing.
                            if (bankResult.getData() != null && !isFinishing()) {
                                bankInfo = bankResult.getData();

                                // Only "1" means the card is supported; the screen then switches
                                // to the details view and marks verification as in progress.
                                if ("1".equals(bankResult.getData().getIsSupportHx())) {
                                    showAuthenticatedInfo();
                                    authenticating = true;
                                } else {
                                    DialogUtils.showSwitchDialog(
                                            HaiXiangCheckActivity.this,
                                            unsupportedBankTip,
                                            null,
                                            null,
                                            new DialogSureBtListener() {
                                                @Override
                                                public void onSure(Object data) {
                                                    startActivity(new Intent(HaiXiangCheckActivity.this, UpdateBankActivity.class));
                                                }
                                            },
                                            null,
                                            "去换卡"
                                    );
                                }
                            }
                        } else if ("1".equals(bankResult.getCode())) {
                            // The server's own message is shown for code "1".
                            showToast(bankResult.getMsg());
                        }
                    }
                    break;

                case MSG_BIND_NOTICE:

                    hideLoadingDialog();
                    // Only replies whose code was "0" reach this case, because reportBindResult
                    // turns any other reply into MSG_NETWORK_ERROR.
                    final Result<HXBindCardNoticeInfo> result = (Result<HXBindCardNoticeInfo>) msg.obj;

                    // A dialog on a finishing or destroyed activity would fail, so the reply is
                    // dropped in that case.
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }

                    DialogUtils.showNoTitleDialog(
                            HaiXiangCheckActivity.this,
                            result.getMsg(),
                            new DialogSureBtListener() {
                                @Override
                                public void onSure(Object data) {
                                    // Pressing OK with no data, or with a status other than "0" or
                                    // "2", only closes the dialog and leaves the user on this
                                    // screen.
                                    if (result.getData() == null) {
                                        return;
                                    }
                                    if ("0".equals(result.getData().getStatus())) {
                                        startActivity(new Intent(HaiXiangCheckActivity.this, CertificationSdActivity.class)
                                                .putExtra("progress", progress));
                                        finish();
                                    } else if ("2".equals(result.getData().getStatus())) {
                                        // Status "2" reopens this screen from the start step and
                                        // closes the current one, so the user can try the bind
                                        // again.
                                        startActivity(new Intent(HaiXiangCheckActivity.this, HaiXiangCheckActivity.class)
                                                .putExtra("progress", progress));
                                        finish();
                                    }
                                }
                            },
                            null
                    );

                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Toggles the agreement flag and swaps the radio image to match.
            case R.id.ImageView_contract:
                if (contractAgreed) {
                    contractAgreed = false;
                    ImageViewContract.setImageResource(R.drawable.ic_radio_unchecked);
                } else {
                    contractAgreed = true;
                    ImageViewContract.setImageResource(R.drawable.ic_radio_checked);
                }
                break;
            case R.id.bt_start_authentication:
                // The server is asked for card info only when the agreement is checked; otherwise
                // a tip asks the user to check it.
                if (contractAgreed) {
                    startAuthentication();
                } else {
                    DialogUtils.showTitleMessageDialog(this, "请您阅读后勾选本页协议", "提示");
                }
                break;
            case R.id.button_return:
                finish();
                break;
            case R.id.bt_subit_authentication:
                // The phone entered here becomes BindMob in the bind request.
                phone = haixiangPhoneEdit.getText().toString();
                // StringUtils.a is applied to the raw text first; the format check with
                // isMobileNumber comes second.
                if (StringUtils.a(phone)) {
                    showToast("请输入手机号");
                    return;
                }
                if (!NumberUtils.isPhoneNumber(phone)) {
                    showToast("请输入正确的手机号码！");
                    return;
                }
                // The 60-second lockout starts once the phone passes both checks, whether or not
                // bankInfo has been loaded.
                timeCount.start();
                setImageSaturation(haixiangImg, 0);
                // bankInfo is filled only after a supported-card reply, so it is checked for null
                // before binding.
                if (bankInfo != null) {
                    bindCard(bankInfo);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Copies the server's order and identity fields plus the entered phone into the plugin
     * request, then waits for the plugin callback; that callback calls reportBindResult.
     */
    public void bindCard(HaiXiangBankInfo.DataBean dataBean) {
        showLoadingDialog();

        // Declared final so the callback can read the order number for the report.
        final ApplyBindCardEntity applyBindCardEntity = new ApplyBindCardEntity();
        applyBindCardEntity.setBindMob(phone);
        applyBindCardEntity.setCardNo(dataBean.getCard_no());
        applyBindCardEntity.setUserId(dataBean.getUser_id());
        applyBindCardEntity.setDtOrder(dataBean.getDt_order());
        applyBindCardEntity.setIdNo(dataBean.getId_no());
        applyBindCardEntity.setName(dataBean.getName());
        applyBindCardEntity.setNoOrder(dataBean.getNo_order());
        applyBindCardEntity.setNotifyUrl(dataBean.getNotify_url());
        applyBindCardEntity.setOidPlat(dataBean.getOid_plat());

        // Re-arms the one-shot guard for this attempt.
        bindPending = true;

        try {

            HXPayPlugin.bindCard(applyBindCardEntity,
                    new HXPayCallBack() {
                        @Override
                        public void onResponse(String resultCode, String resultMsg, String data) {
                            authenticating = false;

                            // Later callbacks for the same attempt are ignored, but authenticating
                            // has already been cleared above.
                            if (!bindPending) {
                                return;
                            }

                            bindPending = false;

                            // Only "0000" counts as success and is reported as type "2"; any other
                            // code is reported as type "3". An empty message is replaced with 成功
                            // or 失败.
                            if ("0000".equals(resultCode)) {
                                reportBindResult(
                                        "2",
                                        resultCode,
                                        TextUtils.isEmpty(resultMsg) ? "成功" : resultMsg,
                                        applyBindCardEntity.getNoOrder()
                                );
                            } else {
                                reportBindResult(
                                        "3",
                                        resultCode,
                                        TextUtils.isEmpty(resultMsg) ? "失败" : resultMsg,
                                        applyBindCardEntity.getNoOrder()
                                );
                            }
                        }
                    }
            );
        } catch (Exception e) {
            hideLoadingDialog();
            showToast("绑卡失败");
        }
    }

    /**
     * Posts the bind outcome from a worker thread; a reply that parses with code "0" becomes
     * MSG_BIND_NOTICE, and a missing or failed reply becomes MSG_NETWORK_ERROR.
     */
    private void reportBindResult(final String type, final String code, final String message, final String orderNum) {
        RequestManager.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                // With no logged-in user, empty userId and token strings are sent.
                params.put("userId", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getId() + "" : "");
                params.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
                params.put("type", type);
                params.put("code", code);
                params.put("message", message);
                params.put("orderNum", orderNum);

                String result = HttpUtils.request(Constants.BASE_URL + "/haixiang/hxBindCardNitice", params, HaiXiangCheckActivity.this);
                final Result<HXBindCardNoticeInfo> model = Result.fromJson(result, HXBindCardNoticeInfo.class);

                // A null model, or any code other than "0", is treated as a network error.
                if (model != null && "0".equals(model.getCode())) {
                    Message message = Message.obtain();
                    message.what = MSG_BIND_NOTICE;
                    message.obj = model;
                    handler.sendMessage(message);
                } else {
                    handler.sendEmptyMessage(MSG_NETWORK_ERROR);
                }
            }
        });
    }

    // 显示认证信息
    public void showAuthenticatedInfo() {
        // Without bankInfo the screen stays on the start step.
        if (bankInfo == null) return;
        haixiangAuthLayout.setVisibility(View.GONE);
        haixiangLogoTop.setVisibility(View.GONE);
        haixiangLineTop.setVisibility(View.GONE);
        haixiangAuthmsgLayout.setVisibility(View.VISIBLE);

        haixiangUsername.setText(bankInfo.getName());
        haixiangIdcard.setText(bankInfo.getId_no());
        haixiangUserbank.setText(bankInfo.getCard_no());
    }

    // 提示是否进行海象认证
    public void showAuthDialog() {
        // The dialog is shown before its content is set, and the inflated layout then replaces the
        // window's content.
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.Dialog).create();
        dialog.show();
        View view = LayoutInflater.from(HaiXiangCheckActivity.this).inflate(R.layout.dialog_express_coupon_layout, null);
        // Touching outside is disabled, so the user has to choose one of the two buttons.
        dialog.getWindow().setContentView(view);
        dialog.setCanceledOnTouchOutside(false);

        TextView repay_money = (TextView) view.findViewById(R.id.repay_money);
        Button positiveButton = (Button) view.findViewById(R.id.positiveButton);
        Button cacelButton = (Button) view.findViewById(R.id.cacelButton);
        repay_money.setText("海象认证，有助于提高您的借款审批速度与信用额度！是否立即认证？");
        positiveButton.setText("认证");
        cacelButton.setText("不认证");

        // Choosing to verify only closes the dialog and leaves the start step in place.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Declining closes both the dialog and this screen.
        cacelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
    }

    // 开始海象认证
    private void startAuthentication() {
        // With no logged-in user the login screen opens and this one closes, so no request is
        // sent.
        if (Constants.CURRENT_USER == null) {
            startActivity(new Intent(HaiXiangCheckActivity.this, LoginActivity.class));
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else {
            showLoadingDialog();

            RequestManager.getInstance().getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    Message msg = new Message();
                    Map<String, String> param = new HashMap<String, String>();
                    param.put("userId", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getId() + "" : "");
                    param.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
                    String result = HttpUtils.request(Constants.BASE_URL + "/haixiang/getAuthenticationInfo", param, HaiXiangCheckActivity.this);
                    // The result of StringUtils.a on the raw reply picks the error code; otherwise
                    // the reply is parsed into HaiXiangBankInfo and its code is checked later in
                    // handleMessage.
                    if (StringUtils.a(result)) {
                        msg.what = MSG_NETWORK_ERROR;
                    } else {
                        try {
                            msg.obj = gson.fromJson(result, HaiXiangBankInfo.class);
                            msg.what = MSG_BANK_INFO;
                        } catch (Exception e) {
                            msg.obj = null;
                            msg.what = MSG_NETWORK_ERROR;
                        }
                    }
                    handler.sendMessage(msg);
                }
            });

        }
    }

    // 定义倒计时类别
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Disables the button on every tick and shows whole seconds left; a tick at 59400 ms shows
         * "59s后重新提交".
         */
        @Override
        public void onTick(long millisUntilFinished) {
            if (btSubitAuthentication == null) {
                return;
            }

            btSubitAuthentication.setClickable(false);
            btSubitAuthentication.setText(millisUntilFinished / 1000 + "s后重新提交");
        }

        /**
         * Restores the image saturation value to 50 and turns the button back into 提交.
         */
        @Override
        public void onFinish() {
            if (btSubitAuthentication == null) {
                return;
            }

            setImageSaturation(haixiangImg, 50);
            btSubitAuthentication.setText("提交");
            btSubitAuthentication.setClickable(true);
        }
    }

    /**
     * Shows the tip only when back is released while verification is in progress; the event is
     * still handed to super in every case.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && authenticating) {
            DialogUtils.showTitleMessageDialog(HaiXiangCheckActivity.this, "海象认证中...，请勿关闭页面！", "提示");
        }

        return super.onKeyUp(keyCode, event);
    }
}
