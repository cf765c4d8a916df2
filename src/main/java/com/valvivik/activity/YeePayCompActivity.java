/*
 * Polls the server for the final state of the payment identified by the request number passed in
 * the intent. While polling, a full-screen waiting dialog that swallows back presses covers the
 * screen. A 60 s countdown calls checkOrderState on each 5 s tick and once more when it finishes.
 * State "0" or "1" stops polling and shows the failure or success panel. State "2" keeps polling
 * until the countdown ends and then leaves. Errors end the screen through finishAndNavigate, which
 * routes by the payTrans payment purpose.
 */
package com.valvivik.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvivik.R;
import com.valvivik.entity.YeePayResultInfo;
import com.valvivik.event.PaySuccessEvent;
import com.valvivik.manager.net.OnRequestParseListener;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.shared.SpUtils;
import com.valvivik.widgets.RingProgressBar;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class YeePayCompActivity extends BaseActivity {

    public static final String EXTRA_RESULT = "yeepay_result";
    public static final String STATUS_PROCESSING = "yeepay_ing";
    public static final String STATUS_SUCCESS = "yeepay_suc";
    public static final String STATUS_FAIL = "yeepay_fail";
    public static final String RESULT_RESPONSE = "yeepay_res";
    public static final String EXTRA_REQUEST_NO = "yeepay_requestno";
    public static final String EXTRA_MEMBER_CARD_ID = "memberCardId";
    public static final String EXTRA_IS_HAVE_VIP_CARD = "isHaveVipCard";
    public static final String EXTRA_VIP_CARD = "vip_card_yeepay";
    public static final String EXTRA_DEDUCT_WITHHOLD = "deduct_withhold";
    @BindView(R.id.iv_pay_result)
    ImageView mIv;
    @BindView(R.id.tv_pay_result)
    TextView mTv;
    @BindView(R.id.btn_pay_result)
    Button mBtn;
    @BindView(R.id.ll_result_yeepay)
    LinearLayout mLlResult;

    /**
     * Last order state from the server; it stays null until a successful query, and the back key
     * and navigation logic check it.
     */
    private String orderState;
    private String requestNo;
    private AlertDialog waitingDialog;
    /**
     * Non-null only while polling is active. onFinish and finishAndNavigate null it, which lets
     * the "2" branch tell the final query apart from ordinary ticks.
     */
    private MyCountDownTimer countDownTimer;
    private String payTrans;
    private Boolean isVipCard = true;

    private void queryOrderState() {
        // Nothing is queried when the base class reports a login redirect.
        if (redirectIfNotLoggedIn()) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("userId", SpUtils.getInstance().getUserId());
        params.put("token", SpUtils.getInstance().getToken());
        params.put("requestno", requestNo == null ? "" : requestNo);
        params.put("transBusiness", payTrans == null ? "" : payTrans);
        RequestManager.getInstance().request(this, "/yeepay/checkOrderState", params, new OnRequestParseListener<YeePayResultInfo>() {
            @Override
            public void onParsed(YeePayResultInfo response) {
                if (TextUtils.equals(response.getCode(), "0")) {
                    orderState = response.getData().getOrderState();
                    switch (orderState) {
                        case "0":
                            showFailure();
                            break;
                        case "1":
                            showSuccess();
                            break;
                        case "2":
                            // While the countdown still runs, state "2" just waits for the next
                            // tick. Example: ticks every 5 s keep returning here; at 60 s onFinish
                            // nulls the timer first, so the final "2" result navigates out marked
                            // as processing.
                            if (countDownTimer != null) return;
                            finishAndNavigate(true);
                            break;
                        default:
                            break;
                    }
                } else {
                    // A non-"0" response or a transport error abandons polling and leaves through
                    // the processing route.
                    showToast(response.getMsg());
                    finishAndNavigate(true);
                }
            }

            @Override
            public void onFailure(String msg) {
                showToast(msg);
                finishAndNavigate(true);
            }
        });
    }

    /**
     * Stops polling and closes the waiting dialog before revealing the result panel, so no later
     * tick overwrites the shown outcome.
     */
    private void showFailure() {
        if (countDownTimer != null) countDownTimer.cancel();

        mLlResult.setVisibility(View.VISIBLE);
        if (waitingDialog != null) waitingDialog.cancel();

        mIv.setImageResource(R.drawable.pay_err);
        mTv.setText("支付失败");
        mBtn.setText("返回");

    }

    private void showSuccess() {
        if (countDownTimer != null) countDownTimer.cancel();

        mLlResult.setVisibility(View.VISIBLE);
        if (waitingDialog != null) waitingDialog.cancel();

        mIv.setImageResource(R.drawable.pay_suc);
        mTv.setText("支付成功");
        mBtn.setText("确定");
    }

    /**
     * Stops polling and closes the waiting dialog, then routes by payTrans. Purposes "1" and "2"
     * post a PaySuccessEvent with that value when the order state is "1" and finish. Purpose "0"
     * opens MainActivity on success and otherwise finishes. Purpose "3" opens
     * CreditWithholdActivity whatever the state. Any other purpose, including "", just finishes.
     */
    private void finishAndNavigate(Boolean isProcessing) {

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.cancel();
        }

        Intent intent = null;
        // payTrans is never null here because readIntentAndStart replaces a missing extra with "",
        // and a switch on a null String would throw.
        switch (payTrans) {
            case "2":
                if (TextUtils.equals(orderState, "1")) {
                    EventBus.getDefault().post(new PaySuccessEvent("2"));
                }
                finish();
                break;
            case "1":
                if (TextUtils.equals(orderState, "1")) {
                    EventBus.getDefault().post(new PaySuccessEvent("1"));
                }
                finish();
                break;
            case "0":
                if (TextUtils.equals(orderState, "1")) {
                    intent = new Intent(currentActivity, MainActivity.class);
                }else
                {
                    finish();
                }
                break;
            case "3":
                intent = new Intent(currentActivity, CreditWithholdActivity.class);
                // Uses the same key as the processing flag below, so when isProcessing is true,
                // STATUS_PROCESSING replaces RESULT_RESPONSE.
                intent.putExtra(EXTRA_RESULT, RESULT_RESPONSE);
                break;
            default:
                finish();
                break;
        }

        // The branches that only finish leave intent null and stop here.
        if (intent == null) {
            return;
        }

        if (isProcessing) {
            intent.putExtra(EXTRA_RESULT, STATUS_PROCESSING);
        }
        startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yeepay_affirm);
        unbinder = ButterKnife.bind(this);
        readIntentAndStart();
    }

    /**
     * Must run after view binding. It reads the order identity, shows the blocking dialog and
     * starts polling.
     */
    private void readIntentAndStart() {
        Intent intent = getIntent();
        requestNo = intent.getStringExtra(EXTRA_REQUEST_NO);
        isVipCard = intent.getBooleanExtra(EXTRA_VIP_CARD, false);
        payTrans = intent.getStringExtra("pay_trans");

        // A missing purpose becomes "" so the switch in finishAndNavigate cannot receive null.
        if (null == payTrans) {
            payTrans = "";
        }

        showWaitingDialog();

        // Total 60 000 ms with a query every 5 000 ms; onFinish adds one last query at the end.
        countDownTimer = new MyCountDownTimer(60 * 1000, 5 * 1000);
        countDownTimer.start();
    }

    private void showWaitingDialog() {
        waitingDialog = new AlertDialog.Builder(this, R.style.Dialog_Fullscreen).create();
        waitingDialog.show();

        WindowManager windowManager = this.getWindowManager();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // Stretches the dialog window to the full display size in pixels so the waiting view
        // covers the whole screen.
        WindowManager.LayoutParams layoutParams = waitingDialog.getWindow().getAttributes();
        layoutParams.height = displayMetrics.heightPixels;
        layoutParams.width = displayMetrics.widthPixels;
        waitingDialog.getWindow().setAttributes(layoutParams);

        View view = LayoutInflater.from(this).inflate(R.layout.waiting_layout, null);
        RingProgressBar view_ring = (RingProgressBar) view.findViewById(R.id.pb_waiting);
        view_ring.start();
        waitingDialog.getWindow().setContentView(view);
        waitingDialog.setCanceledOnTouchOutside(false);
        waitingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Swallows back key events that are not auto-repeats, so the user cannot dismiss
                // the waiting dialog while the order is being polled.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer here keeps ticks from querying after the activity is destroyed.
        if (waitingDialog != null) waitingDialog.cancel();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    @OnClick(R.id.btn_pay_result)
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.btn_pay_result:
                finishAndNavigate(false);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back leaves only once a final state "0" or "1" is known; otherwise it is swallowed
            // while polling goes on.
            if (TextUtils.equals(orderState, "0") || TextUtils.equals(orderState, "1")) {
                finishAndNavigate(false);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            queryOrderState();
        }

        @Override
        public void onFinish() {
            // Nulling the field before the last query makes a "2" result navigate away instead of
            // waiting for ticks that will not come.
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            queryOrderState();
        }
    }
}
