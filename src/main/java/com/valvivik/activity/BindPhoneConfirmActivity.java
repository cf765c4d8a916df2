package com.valvivik.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.trinea.android.common.util.StringUtils;

import com.ant.liao.GifView;
import com.valvivik.R;
import com.valvivik.application.MyApplication;
import com.valvivik.entity.Result;
import com.valvivik.entity.ResultString;
import com.valvivik.entity.UserPhoneCheck;
import com.valvivik.entity.UserPhoneCheckResult;
import com.valvivik.manager.net.OnRequestParseListener;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.shared.SharedPreferanceUtils;
import com.valvivik.utils.Constants;
import com.valvivik.utils.HttpUtils;
import com.valvivik.utils.ProcessAuthUtil;
import com.valvivik.utils.TimeStatisticsUtil;
import com.valvivik.view.ProcessProgressBarView;

import java.util.HashMap;
import java.util.Map;

/**
 * 运营商认证 (the carrier step of the first-time confirmation flow, after the identity step): the
 * user gives the carrier service password; the check is then polled every 5 s. A "suspended"
 * reply asks for the SMS code, or for name and ID card, or for the password again, as the need
 * field says; a finished check goes on to the bank-card step.
 */
public class BindPhoneConfirmActivity extends BaseActivity implements View.OnClickListener {

    private static final int MSG_CHECK_RESULT = 1;

    TextView tipTextView;
    TextView textViewPhoneNumberContent;
    EditText textViewPhonePasswordContent;
    RelativeLayout yunyingPwLayout;
    RelativeLayout phoneSmscodeLayout;
    EditText codeContent;
    RelativeLayout userMsgLayout;
    EditText nameContent;
    EditText idcardContent;
    Button buttonConfirm;
    ProcessProgressBarView processView;
    GifView gif_loading;

    private SharedPreferanceUtils prefs;
    /** 1 password, 2 SMS code, 3 name and ID card. */
    private int currentStep = 1;
    private Handler pollHandler = null;
    private boolean isStopped = false;
    private Integer pollInterval = 5 * 1000;
    private Integer elapsedTime = 0;
    /** "3": a carrier server problem, whose reason is shown as it is. */
    private String checkType = "3";
    private String statusReason;
    private String needField;
    private AlertDialog waitDialog;
    private AlertDialog tipDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone_confirm);
        unbinder = ButterKnife.bind(this);
        initViews();
        prefs = new SharedPreferanceUtils(this);

        processView.updateState(SharedPreferanceUtils.getZhimaOpen(), SharedPreferanceUtils.getHaixiangOpen(), 2);
        buttonConfirm.setOnClickListener(this);
        gif_loading.setGifImage(R.drawable.loading_1);
        if (Constants.CURRENT_USER != null) {
            textViewPhoneNumberContent.setText(Constants.CURRENT_USER.getPhone());
        }
        checkPhone();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.button_confirm) {
            return;
        }
        Constants.START_TIME_MILLIS = System.currentTimeMillis();
        String code = codeContent.getText().toString();
        String name = nameContent.getText().toString();
        String idcard = idcardContent.getText().toString();
        isStopped = false;
        if (currentStep == 1) {
            String password = textViewPhonePasswordContent.getText().toString();
            if (StringUtils.a(password)) {
                showToast("请输入运营商密码");
                return;
            }
            buttonConfirm.setBackgroundResource(R.drawable.activity_apply_index_want_to_express_normal_icon);
            buttonConfirm.setClickable(false);
            gif_loading.setVisibility(View.VISIBLE);
            submitPassword(password);
        } else if (currentStep == 2) {
            if (StringUtils.a(code)) {
                showToast("请输入验证码");
                return;
            }
            submitUpdate(code, name, idcard);
        } else if (currentStep == 3) {
            if (StringUtils.a(name)) {
                showToast("请输入姓名");
                return;
            }
            if (StringUtils.a(idcard)) {
                showToast("请输入身份证号");
                return;
            }
            submitUpdate(code, name, idcard);
        }
    }

    /**
     * 提交运营商密码
     */
    private void submitPassword(String password) {
        showLoadingDialog();
        Map<String, String> params = new HashMap<>();
        params.put("userId", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getId() + "" : "");
        params.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
        params.put("password", password);
        params.put("startTime", MyApplication.instance.timeStatistics.getStartTime());
        params.put("endTime", TimeStatisticsUtil.currentTimestamp());
        RequestManager.getInstance().request(this, "/user/phone/commitNew", params, new OnRequestParseListener<ResultString>() {
            @Override
            public void onParsed(ResultString response) {
                hideLoadingDialog();
                if ("0".equals(response.getCode())) {
                    if ("1".equals(response.getData())) {
                        needField = "";
                        statusReason = "";
                        updateStatus("processing");
                    }
                } else {
                    resetConfirmButton();
                    showToast(response.getMsg());
                }
            }

            @Override
            public void onFailure(String message) {
                hideLoadingDialog();
                resetConfirmButton();
                showToast(message);
            }
        });
    }

    /**
     * 提交验证码或实名信息
     */
    private void submitUpdate(String code, String name, String idcard) {
        showLoadingDialog();
        Map<String, String> params = new HashMap<>();
        params.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
        params.put("userId", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getId() + "" : "");
        params.put("phone", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getPhone() + "" : "");
        params.put("smsCode", code);
        params.put("password", "");
        params.put("userName", name);
        params.put("idcard", idcard);
        RequestManager.getInstance().request(this, "/user/phone/updateNew", params, new OnRequestParseListener<ResultString>() {
            @Override
            public void onParsed(ResultString response) {
                hideLoadingDialog();
                if ("0".equals(response.getCode())) {
                    if ("1".equals(response.getData())) {
                        needField = "";
                        statusReason = "";
                        updateStatus("code_processing");
                    } else {
                        showToast("提交失败，请稍候再试。");
                    }
                } else {
                    showToast(response.getMsg());
                }
            }

            @Override
            public void onFailure(String message) {
                hideLoadingDialog();
                showToast(message);
            }
        });
    }

    /**
     * 查询运营商状态
     */
    private void queryPhoneStatus() {
        Map<String, String> params = new HashMap<>();
        params.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
        params.put("userId", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getId() + "" : "");
        params.put("phone", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getPhone() + "" : "");
        RequestManager.getInstance().request(this, "/user/phone/queryNew", params, new OnRequestParseListener<UserPhoneCheckResult>() {
            @Override
            public void onParsed(UserPhoneCheckResult result) {
                if ("0".equals(result.getCode())) {
                    UserPhoneCheckResult.DataBean userPhoneCheck = result.getData();
                    if (userPhoneCheck == null) {
                        return;
                    }
                    String status = userPhoneCheck.getStatus() != null ? userPhoneCheck.getStatus() : "";
                    needField = userPhoneCheck.getNeed() != null ? userPhoneCheck.getNeed() : "";
                    statusReason = userPhoneCheck.getReason() != null ? userPhoneCheck.getReason() : "";
                    checkType = userPhoneCheck.getType() != null ? userPhoneCheck.getType() : "";
                    if ("done".equals(status)) {
                        isStopped = true;
                        stopPolling();
                        goToProcessAuth();
                    } else {
                        updateStatus(status);
                    }
                } else {
                    showToast(result.getMsg());
                }
            }

            @Override
            public void onFailure(String message) {
                showToast(message);
            }
        });
    }

    /**
     * 根据状态显示运营商流程的下一步
     */
    private void updateStatus(String status) {
        if ("3".equals(checkType) && !TextUtils.isEmpty(statusReason)) {
            tipTextView.setVisibility(View.VISIBLE);
            tipTextView.setText(statusReason);
        }
        switch (status) {
            case "processing":
                buttonConfirm.setBackgroundResource(R.drawable.activity_apply_index_want_to_express_normal_icon);
                buttonConfirm.setClickable(false);
                gif_loading.setVisibility(View.VISIBLE);
                statusReason = "系统正在处理请稍等……";
                startPolling();
                break;
            case "code_processing":
                isStopped = true;
                stopPolling();
                resetConfirmButton();
                goToProcessAuth();
                break;
            case "upcfailed":
                isStopped = true;
                stopPolling();
                showStep(1);
                resetConfirmButton();
                if (!TextUtils.isEmpty(statusReason)) {
                    showTipDialog(statusReason);
                }
                break;
            case "suspended":
                isStopped = true;
                stopPolling();
                resetConfirmButton();
                if (Constants.SMS_MESSAGES.containsKey(needField)) {
                    showReasonTip(Constants.SMS_MESSAGES);
                    showStep(2);
                } else if (Constants.ACCOUNT_ERROR_MESSAGES.containsKey(needField)) {
                    showReasonTip(Constants.ACCOUNT_ERROR_MESSAGES);
                    showStep(3);
                } else if (Constants.PASSWORD_ERROR_MESSAGES.containsKey(needField)) {
                    showReasonTip(Constants.PASSWORD_ERROR_MESSAGES);
                    showStep(1);
                }
                break;
            case "failed":
                isStopped = true;
                stopPolling();
                showStep(1);
                resetConfirmButton();
                tipTextView.setVisibility(View.GONE);
                showTipDialog("认证失败，请重试！");
                break;
            default:
                break;
        }
    }

    /** Shows the input rows of one step: 1 password, 2 SMS code, 3 name and ID card. */
    private void showStep(int step) {
        currentStep = step;
        yunyingPwLayout.setVisibility(step == 1 ? View.VISIBLE : View.GONE);
        phoneSmscodeLayout.setVisibility(step == 2 ? View.VISIBLE : View.GONE);
        userMsgLayout.setVisibility(step == 3 ? View.VISIBLE : View.GONE);
    }

    private void resetConfirmButton() {
        buttonConfirm.setBackgroundResource(R.drawable.i_btn_big_normal);
        buttonConfirm.setClickable(true);
        gif_loading.setVisibility(View.GONE);
    }

    /**
     * Shows the server's reason, or else the text for the needed field; nothing for type "3",
     * whose reason updateStatus has already shown.
     */
    private void showReasonTip(Map<String, String> messages) {
        if ("3".equals(checkType)) {
            return;
        }
        if (!TextUtils.isEmpty(statusReason)) {
            tipTextView.setVisibility(View.VISIBLE);
            tipTextView.setText(statusReason);
        } else if (!TextUtils.isEmpty(needField)) {
            tipTextView.setVisibility(View.VISIBLE);
            tipTextView.setText(messages.get(needField));
        }
    }

    private void startPolling() {
        if (pollHandler == null) {
            isStopped = false;
            pollHandler = new Handler();
            pollHandler.postDelayed(pollRunnable, pollInterval);
        }
    }

    private void stopPolling() {
        if (pollHandler != null) {
            pollHandler.removeCallbacks(pollRunnable);
            pollHandler = null;
        }
    }

    private final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            // After 20 s of polling the user may wait for another round or go on.
            if (elapsedTime == 20000) {
                elapsedTime = 0;
                if (!isStopped && !isActivityGone()) {
                    showWaitDialog();
                }
                stopPolling();
            } else {
                elapsedTime += 5000;
                queryPhoneStatus();
                pollHandler.postDelayed(this, pollInterval);
            }
        }
    };

    /**
     * 校验手机号: a check already under way on the server continues where it stands.
     */
    private void checkPhone() {
        showLoadingDialog();
        RequestManager.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                Map<String, String> params = new HashMap<>();
                params.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
                params.put("userId", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getId() + "" : "");
                params.put("phone", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getPhone() + "" : "");
                String data = HttpUtils.request(Constants.BASE_URL + "/user/phone/checkNew", params, BindPhoneConfirmActivity.this);
                if (StringUtils.a(data)) {
                    msg.what = 0;
                } else {
                    msg.what = MSG_CHECK_RESULT;
                    msg.obj = Result.fromJson(data, UserPhoneCheck.class);
                }
                checkHandler.sendMessage(msg);
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private final Handler checkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isActivityGone()) {
                return;
            }
            hideLoadingDialog();
            if (msg.what != MSG_CHECK_RESULT) {
                showToast(Constants.NETWORK_ERROR_MESSAGE);
                return;
            }
            Result result = (Result) msg.obj;
            if (result == null) {
                return;
            }
            if ("0".equals(result.getCode())) {
                UserPhoneCheck userPhoneCheck = (UserPhoneCheck) result.getData();
                if (userPhoneCheck == null) {
                    return;
                }
                String status = userPhoneCheck.getStatus() != null ? userPhoneCheck.getStatus() : "";
                String reason = userPhoneCheck.getReason() != null ? userPhoneCheck.getReason() : "";
                if ("suspended".equals(status) || "processing".equals(status)) {
                    needField = userPhoneCheck.getNeed() != null ? userPhoneCheck.getNeed() : "";
                    statusReason = reason;
                    checkType = userPhoneCheck.getType() != null ? userPhoneCheck.getType() : "";
                    updateStatus(status);
                } else if ("upcfailed".equals(status)) {
                    if (!TextUtils.isEmpty(reason)) {
                        showTipDialog(reason);
                    }
                } else if ("done".equals(status)) {
                    goToProcessAuth();
                }
            } else {
                showToast(result.getMsg());
            }
        }
    };

    /**
     * 显示原因提示框
     */
    private void showTipDialog(String s) {
        if (tipDialog != null || isActivityGone()) {
            return;
        }
        tipDialog = new AlertDialog.Builder(this, R.style.Dialog).create();
        tipDialog.show();
        View root = LayoutInflater.from(this).inflate(R.layout.dialog_login_other_layout, null);
        tipDialog.getWindow().setContentView(root);
        Button positiveButton = (Button) root.findViewById(R.id.positiveButton);
        TextView message = (TextView) root.findViewById(R.id.message);
        TextView title = (TextView) root.findViewById(R.id.title);
        title.setText("提示");
        message.setText(s + "");
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.dismiss();
                tipDialog = null;
            }
        });
    }

    /**
     * 显示轮询的提示框: wait another round, or go on with the next step.
     */
    private void showWaitDialog() {
        if (waitDialog != null) {
            return;
        }
        waitDialog = new AlertDialog.Builder(this, R.style.Dialog).create();
        waitDialog.show();
        View root = LayoutInflater.from(this).inflate(R.layout.dialog_express_coupon_layout, null);
        waitDialog.getWindow().setContentView(root);
        TextView message = (TextView) root.findViewById(R.id.repay_money);
        Button positiveButton = (Button) root.findViewById(R.id.positiveButton);
        Button cacelButton = (Button) root.findViewById(R.id.cacelButton);
        message.setText("验证申请已提交，您可以选择继续等待验证结果，也可以进行其他验证，是否等待？");
        positiveButton.setText("下一步");
        cacelButton.setText("等待");
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                waitDialog.dismiss();
                waitDialog = null;
                goToProcessAuth();
            }
        });
        cacelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                elapsedTime = 0;
                waitDialog.dismiss();
                waitDialog = null;
                startPolling();
            }
        });
    }

    /** Goes on to the bank-card step, or past it when the card is bound. */
    private void goToProcessAuth() {
        ProcessAuthUtil.checkBankAuth(this, 2, prefs);
    }

    @Override
    protected void onDestroy() {
        stopPolling();
        super.onDestroy();
    }
}
