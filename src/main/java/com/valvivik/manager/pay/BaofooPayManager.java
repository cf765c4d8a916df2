/*
 * Runs a two-step card payment confirmed by an SMS code. startPay posts the caller's parameters
 * plus transBusiness to /baofoo/prePay, and a "0" result opens a dialog where a six-character code
 * typed into PassWordEditText calls confirmPay against /baofoo/confirmPay. One shared instance
 * holds the last request's parameters, the card display text, the dialog and the timers, so each
 * startPay call overwrites what the previous payment stored. The dialog's commit button calls
 * startPay again with the stored parameters to get a new code, and sets codeRequested so the
 * reopened dialog does not start a second countdown. When confirmation succeeds, the dialog closes
 * and the success screen replaces the calling activity.
 */
package com.valvivik.manager.pay;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvivik.R;
import com.valvivik.activity.BaseActivity;
import com.valvivik.activity.RepayPayScuessfulActivity;
import com.valvivik.entity.PrepaymentInfo;
import com.valvivik.entity.Result;
import com.valvivik.inferface.DialogSureBtListener;
import com.valvivik.manager.net.OnRequestParseListener;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.shared.SpUtils;
import com.valvivik.utils.DialogUtils;
import com.valvivik.utils.TimeStatisticsUtil;
import com.valvivik.utils.ToastUtils;
import com.valvivik.view.PassWordEditText;

import java.util.HashMap;
import java.util.Map;

public class BaofooPayManager {
    /**
     * Parameters of the latest startPay call, with transBusiness already added. confirmPay reads
     * repayId and startTime from it, and the commit button resends it.
     */
    private Map<String, String> payParams;
    private AlertDialog payDialog;
    /**
     * Card name and card tail shown in the dialog. showPayDialog fills each from the prepay
     * response only when the caller passed it empty.
     */
    private String bankName = "";
    private String bankCardTail = "";
    /**
     * Set to "1" by the commit button just before startPay runs again. showPayDialog skips the
     * resend countdown when it sees "1" and then resets the field to null, so only the dialog that
     * opens right after a resend is affected.
     */
    private String codeRequested;
    /**
     * Both timers drive the same commitButton. resendTimer starts when a dialog opens; commitTimer
     * starts on each resend click.
     */
    private MyCountDownTimer resendTimer, commitTimer;
    private Button commitButton;
    private String transBusiness;

    private BaofooPayManager() {
    }

    public static BaofooPayManager getInstance() {
        return Holder.instance;
    }

    public void startPay(final BaseActivity activity, Map<String, String> map,
                         String transBusiness, String bankName, String bankCardTail) {
        this.transBusiness = transBusiness;
        this.bankName = bankName;
        this.bankCardTail = bankCardTail;
        // The parameters are copied before transBusiness is added, so the caller's map does not
        // gain that entry; the copy becomes payParams.
        final Map<String, String> newParams = new HashMap<>(map);
        newParams.put("transBusiness", this.transBusiness);
        this.payParams = newParams;
        activity.showLoadingDialog();
        RequestManager.getInstance().request(activity, "/baofoo/prePay", newParams,
                new OnRequestParseListener<PrepaymentInfo>() {
                    @Override
                    public void onParsed(PrepaymentInfo entity) {
                        if (activity != null) {
                            activity.hideLoadingDialog();
                        }
                        // Code "0" opens the code-entry dialog with the prepay data. Code "1" only
                        // shows the server message, with an empty confirm action. Any other code
                        // just hides the loading dialog.
                        if (TextUtils.equals("0", entity.getCode())) {
                            showPayDialog(activity, entity.getData());
                        } else if (TextUtils.equals("1", entity.getCode())) {
                            DialogUtils.showNoTitleMsgDialog(activity, entity.getMsg(), "", "确定", new DialogSureBtListener() {
                                @Override
                                public void onSure(Object object) {
                                }
                            }, null);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        if (activity != null) {
                            activity.hideLoadingDialog();
                        }
                        ToastUtils.showToast(msg);
                    }
                });

    }

    /**
     * Builds the confirmation request from the session ids in SpUtils, the stored payParams and
     * the prepay data. A null repayId, transChannel or transType is sent as an empty string.
     * endTime is stamped here, while startTime comes from the caller's original parameters.
     */
    private void confirmPay(final BaseActivity activity, PrepaymentInfo.DataBean data, String smsCode) {
        activity.showLoadingDialog();
        String endTime = TimeStatisticsUtil.currentTimestamp();
        Map<String, String> params = new HashMap<>();
        params.put("userId", SpUtils.getInstance().getUserId());
        params.put("token", SpUtils.getInstance().getToken());
        String repayId = payParams.get("repayId");
        params.put("repayId", TextUtils.isEmpty(repayId) ? "" : repayId);
        params.put("transNo", data.getTransNo());
        params.put("businessNo", data.getBusinessNo());
        params.put("smsCode", smsCode);
        String transChannel = data.getTransChannel();
        params.put("transChannel", TextUtils.isEmpty(transChannel) ? "" : transChannel);
        String transType = data.getTransType();
        params.put("transType", TextUtils.isEmpty(transType) ? "" : transType);
        params.put("additionalInfo", data.getAdditionalInfo());
        params.put("startTime", payParams.get("startTime"));
        params.put("endTime", endTime);
        params.put("transBusiness", transBusiness);
        RequestManager.getInstance().request(activity, "/baofoo/confirmPay", params, new OnRequestParseListener<Result>() {
            @Override
            public void onParsed(Result entity) {
                if (activity != null) {
                    activity.hideLoadingDialog();
                }
                // On "0" the dialog is dismissed, the success screen receives transBusiness as
                // "pay_trans", and the calling activity finishes. Any other code only shows a
                // toast and leaves the dialog open, so the code can be entered again.
                if ("0".equals(entity.getCode())) {
                    payDialog.dismiss();
                    Intent intent = new Intent(activity, RepayPayScuessfulActivity.class);
                    intent.putExtra("pay_trans", transBusiness);
                    activity.startActivity(intent);
                    activity.finish();
                } else {
                    ToastUtils.showToast(entity.getMsg());
                }
            }

            @Override
            public void onFailure(String msg) {
                if (activity != null) {
                    activity.hideLoadingDialog();
                }
                ToastUtils.showToast(msg);
            }
        });
    }

    /**
     * payDialog keeps only one reference, so a dialog that is still showing is dismissed before
     * the new one replaces it.
     */
    private void showPayDialog(final BaseActivity activity, final PrepaymentInfo.DataBean dataBean) {
        String realRepayMoney = dataBean.getRealRepayMoney();
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
        }
        // The content view is set after show(), because the layout is applied to the dialog's
        // window.
        payDialog = new android.app.AlertDialog.Builder(activity, R.style.Dialog).create();
        payDialog.show();
        Window window = payDialog.getWindow();
        window.setContentView(R.layout.pay_baofu);
        payDialog.setCanceledOnTouchOutside(false);
        TextView tv_pay_money = (TextView) window.findViewById(R.id.paymoney);
        TextView tv_card = (TextView) window.findViewById(R.id.tv_banck);
        TextView tv_bank_name = (TextView) window.findViewById(R.id.banck);
        window.findViewById(R.id.banck);
        // When no tail was passed, the last four characters of the bank card id are used:
        // "6222000011112345" gives "2345". This needs an id of at least four characters.
        if (TextUtils.isEmpty(bankCardTail)) {
            String bankCardId = dataBean.getBankCardId();
            if (!TextUtils.isEmpty(bankCardId)) {
                bankCardTail = bankCardId.substring(bankCardId.length() - 4);
            }
        }
        if (TextUtils.isEmpty(bankName)) {
            bankName = dataBean.getBankCardName();
        }
        // If neither source gave a tail, the label shows an empty tail.
        tv_card.setText("(尾号" + bankCardTail + ")");
        if (!TextUtils.isEmpty(bankName)) {
            tv_bank_name.setText(bankName);
        }
        final PassWordEditText passwordEditText = (PassWordEditText) window.findViewById(R.id.code_password_et);
        passwordEditText.setFocusable(true);
        passwordEditText.requestFocus();
        passwordEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordEditText.setText("");
            }
        });
        String code = passwordEditText.getText().toString().trim();
        tv_pay_money.setText(realRepayMoney);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard serve the code field inside this
        // custom content view.
        payDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Starts the countdown on a fresh opening only. After a resend, commitTimer is already
        // counting.
        if (TextUtils.isEmpty(codeRequested) || !codeRequested.equals("1")) {
            resendTimer = new MyCountDownTimer(60000, 600);
            resendTimer.start();
        }
        codeRequested = null;
        ImageView iv_close = (ImageView) window.findViewById(R.id.iv_close);
        passwordEditText.setOnTextEndListener(new PassWordEditText.OnTextEndListener() {
            @Override
            public void onTextEnd(String sms_code) {
                sms_code = sms_code.trim();
                Log.i("sms_code", sms_code);
                // Confirmation runs only for exactly six characters after trimming; shorter input
                // is ignored.
                if (!TextUtils.isEmpty(sms_code) && sms_code.length() == 6) {
                    confirmPay(activity, dataBean, sms_code);
                }
            }
        });
        commitButton = (Button) window.findViewById(R.id.commit_pay);
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "sign" is removed from the stored map before startPay copies it again, so the
                // new prepay request does not carry the previous entry.
                codeRequested = "1";
                commitTimer = new MyCountDownTimer(60000, 600);
                commitTimer.start();
                payParams.remove("sign");//移除上次签名
                BaofooPayManager.this.startPay(activity, payParams, transBusiness, bankName, bankCardTail);
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payDialog.dismiss();
            }
        });
    }

    /**
     * Disables commitButton and shows the whole seconds left, using integer division: 59400 ms
     * left shows 59. On finish the button is enabled again with its normal colour and label.
     */
    class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Returns early if a tick arrives before any dialog has assigned commitButton.
            if (commitButton == null) {
                return;
            }
            commitButton.setEnabled(false);
            commitButton.setBackgroundResource(R.color.gray);
            commitButton.setText("(" + millisUntilFinished / 1000 + "s)后获取验证码");
        }

        @Override
        public void onFinish() {
            if (commitButton == null) {
                return;
            }
            commitButton.setEnabled(true);
            commitButton.setBackgroundResource(R.color.lanse);
            commitButton.setText("获取验证码");
        }
    }

    /**
     * Lazy holder: instance is created the first time getInstance touches Holder, and the JVM's
     * class initialisation guarantees a single instance.
     */
    private static class Holder {
        private static final BaofooPayManager instance = new BaofooPayManager();
    }
}
