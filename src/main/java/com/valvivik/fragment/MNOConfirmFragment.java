package com.valvivik.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.trinea.android.common.util.StringUtils;

import com.ant.liao.GifView;
import com.google.gson.JsonIOException;
import com.valvivik.R;
import com.valvivik.activity.AttestationStepActivity;
import com.valvivik.activity.BaseFragment;
import com.valvivik.activity.ChangePhoneActivity;
import com.valvivik.activity.ForgetTelecomPasswordActivity;
import com.valvivik.application.MyApplication;
import com.valvivik.entity.Result;
import com.valvivik.entity.ResultString;
import com.valvivik.entity.UserPhoneCheck;
import com.valvivik.entity.UserPhoneCheckResult;
import com.valvivik.manager.BuriedPointManager;
import com.valvivik.manager.net.OnRequestParseListener;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.shared.SharedPreferanceUtils;
import com.valvivik.utils.Constants;
import com.valvivik.utils.HttpUtils;
import com.valvivik.utils.ScreenManager;
import com.valvivik.utils.TimeStatisticsUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Takes a constructor argument instead of using arguments, so the platform cannot recreate it on
 * its own; the lint check for that is suppressed here.
 */
@SuppressLint("ValidFragment")
public class MNOConfirmFragment extends BaseFragment implements View.OnClickListener {

    private static final int MSG_CHECK_RESULT = 1;
    @BindView(R.id.text_view_tip_content)
    TextView tipTextView;

    @BindView(R.id.textView_phone_number_content)
    TextView textViewPhoneNumberContent;
    @BindView(R.id.textView_phone_password_content)
    EditText textViewPhonePasswordContent;

    @BindView(R.id.textView_code_content)
    EditText codeContent;

    @BindView(R.id.textView_name_content)
    EditText nameContent;
    @BindView(R.id.textView_idcard_content)
    EditText idcardContent;

    @BindView(R.id.yunying_pw_layout)
    RelativeLayout yunyingPwLayout;
    @BindView(R.id.phone_smscode_layout)
    RelativeLayout phoneSmscodeLayout;
    @BindView(R.id.user_msg_layout)
    RelativeLayout userMsgLayout;
    @BindView(R.id.button_confirm)
    Button buttonConfirm;

    @BindView(R.id.gif_loading)
    GifView gif_loading;
    @BindView(R.id.forget_button)
    Button forget_button;


    private AttestationStepActivity stepActivity;
    private boolean fromChangePhone = false;
    private int currentStep = 1;
    private Handler pollHandler = null;
    private boolean isStopped = false;
    Integer pollInterval = 5 * 1000;
    Integer elapsedTime = 0;//计数步长
    private String checkType = "3"; //3：为运营商服务器问题 其他：根据code显示文案
    private static final int REQUEST_CODE_FORGET = 2;
    private AlertDialog waitDialog;
    private AlertDialog tipDialog;
    private String statusReason;
    private String needField;//需要输入的信息
    private static final int STATE_RETRY = 3;

    public MNOConfirmFragment(Boolean fromChangePhone) {
        this.fromChangePhone = null != fromChangePhone ? fromChangePhone.booleanValue() : false;
    }

    /**
     * 创建视图
     *
     * @return 返回的就是对应的fragment显示的界面
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // container is used without a null check, so this fragment must be added into a view
        // container.
        View view = View.inflate(container.getContext(), R.layout.fragment_mno_confirm, null);
        unbinder = ButterKnife.bind(this, view);
        BuriedPointManager.getInstance().recordPoint("48");
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        checkPhone();
    }

    /**
     * 初始化View设置事件监听
     */
    private void initView() {
        stepActivity = ((AttestationStepActivity) getActivity());

        if (fromChangePhone) {
            stepActivity.hideStepView();
        } else {
            stepActivity.showStepView();
        }

        buttonConfirm.setOnClickListener(this);
        forget_button.setOnClickListener(this);
        gif_loading.setGifImage(R.drawable.loading_1);
        try {
            // Any failure reading the current user's phone leaves the number field blank.
            textViewPhoneNumberContent.setText(Constants.CURRENT_USER.getPhone());
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_confirm:
                Constants.START_TIME_MILLIS = System.currentTimeMillis();
                String code = codeContent.getText().toString();
                String name = nameContent.getText().toString();
                String idcard = idcardContent.getText().toString();
                isStopped = false;
                // currentStep is 1 for password, 2 for SMS code, 3 for name and ID card;
                // updateStatus changes it from the server status.
                if (currentStep == 1) {
                    String password = textViewPhonePasswordContent.getText().toString();
                    if (StringUtils.a(password)) {
                        showToast("请输入运营商密码");
                        return;
                    }
                    buttonConfirm.setBackgroundResource(R.drawable.activity_apply_index_want_to_express_normal_icon);
                    buttonConfirm.setClickable(false);
                    gif_loading.setVisibility(View.VISIBLE);
                    submitPassword(password);//提交运营商密码
                } else if (currentStep == 2) {
                    isStopped = false;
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
                break;
            case R.id.forget_button:
                Intent intent = new Intent(getActivity(), ForgetTelecomPasswordActivity.class);
                startActivityForResult(intent, 1);
                break;
        }
    }

    /**
     * 提交运营商密码
     *
     * @param password 运营商密码
     */
    public void submitPassword(String password) {
        showLoadingDialog();
        Map<String, String> params = new HashMap<String, String>();
        // With no current user, empty strings are sent instead of failing on a null user.
        params.put("userId", null != Constants.CURRENT_USER ? Constants.CURRENT_USER.getId() + "" : "");
        params.put("token", null != Constants.CURRENT_USER ? Constants.CURRENT_USER.getToken() : "");
        params.put("password", password);
        String endTimeStr = TimeStatisticsUtil.currentTimestamp();
        String startTimeStr = MyApplication.instance.timeStatistics.getStartTime();
        params.put("startTime", startTimeStr);
        params.put("endTime", endTimeStr);
        RequestManager.getInstance().request(getActivity(), Constants.BASE_URL + "/user/phone/commitNew", params, new OnRequestParseListener<ResultString>() {
            @Override
            public void onParsed(ResultString response) {
                hideLoadingDialog();
                resetConfirmButton();
                // getCode() is not null-checked, so a reply without a code throws here.
                if (response.getCode().equals("0")) {
                    String commitResult = response.getData();
                    // Polling starts only when data is "1"; any other data with code "0" only
                    // re-enables the button, with no other feedback.
                    if ("1".equals(commitResult)) {
                        needField = "";
                        statusReason = "";
                        updateStatus("processing");
                    }
                } else if (response.getCode().equals("1")) {
                    showToast(null == response.getMsg() ? "" : response.getMsg());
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

    private void resetConfirmButton() {
        buttonConfirm.setBackgroundResource(R.drawable.i_btn_big_normal);
        buttonConfirm.setClickable(true);
        gif_loading.setVisibility(View.GONE);
    }

    /**
     * 查询运营商状态
     */
    public void queryPhoneStatus() {
        Map<String, String> params = new HashMap<>();
        params.put("token", null != Constants.CURRENT_USER ? Constants.CURRENT_USER.getToken() : "");
        params.put("userId", null != Constants.CURRENT_USER ? Constants.CURRENT_USER.getId() + "" : "");
        params.put("phone", null != Constants.CURRENT_USER ? Constants.CURRENT_USER.getPhone() + "" : "");
        RequestManager.getInstance().request(getActivity(), Constants.BASE_URL + "/user/phone/queryNew", params, new OnRequestParseListener<UserPhoneCheckResult>() {
            @Override
            public void onFailure(String message) {
                hideLoadingDialog();
                showToast(message);
            }

            @Override
            public void onParsed(UserPhoneCheckResult result) {
                hideLoadingDialog();
                if (result.getCode().equals("0")) {
                    UserPhoneCheckResult.DataBean userPhoneCheck = result.getData();
                    if (userPhoneCheck == null) {
                        return;
                    }
                    // Null fields become empty strings so the equals and containsKey checks later
                    // never get null.
                    String status = null != userPhoneCheck.getStatus() ? userPhoneCheck.getStatus() : "";
                    needField = null != userPhoneCheck.getNeed() ? userPhoneCheck.getNeed() : "";
                    statusReason = null != userPhoneCheck.getReason() ? userPhoneCheck.getReason() : "";
                    checkType = null != userPhoneCheck.getType() ? userPhoneCheck.getType() : "";
                    // "done" ends the step at once; any other status, including an unknown one,
                    // goes through updateStatus.
                    if ("done".equals(status)) {
                        finishStep();
                    } else {
                        updateStatus(status);
                    }
                } else if (result.getCode().equals("1")) {
                    showToast(result.getMsg());
                }
            }
        });
    }

    /**
     * 提交验证码
     *
     * @param code    验证码
     * @param name    实名
     * @param idcard  身份证号码
     */
    public void submitUpdate(String code, String name, String idcard) {
        showLoadingDialog();
        Map<String, String> params = new HashMap<>();
        params.put("token", null != Constants.CURRENT_USER ? Constants.CURRENT_USER.getToken() : "");
        params.put("userId", null != Constants.CURRENT_USER ? Constants.CURRENT_USER.getId() + "" : "");
        params.put("phone", null != Constants.CURRENT_USER ? Constants.CURRENT_USER.getPhone() + "" : "");
        params.put("smsCode", code);
        params.put("password", "");
        params.put("userName", name);
        params.put("idcard", idcard);
        RequestManager.getInstance().request(getActivity(), Constants.BASE_URL + "/user/phone/updateNew", params, new OnRequestParseListener<ResultString>() {
            @Override
            public void onFailure(String message) {
                hideLoadingDialog();
                showToast(message);
            }

            @Override
            public void onParsed(ResultString response) {
                hideLoadingDialog();
                if (response.getCode().equals("0")) {
                    String commitResult = response.getData();
                    // A "1" reply means the code was accepted and the step ends straight away
                    // through code_processing, with no further polling.
                    if ("1".equals(commitResult)) {
                        needField = "";
                        statusReason = "";
                        updateStatus("code_processing");
                    } else {
                        showToast("提交失败，请稍候再试。");
                    }
                } else if (response.getCode().equals("1")) {
                    showToast(response.getMsg());
                }
            }
        });
    }

    /**
     * 更新状态根据状态判断运营商流程
     *
     * @param status 认证状态
     */
    private void updateStatus(String status) {
        // Type "3" marks an operator server problem; then the server reason is shown directly and
        // showReasonTip leaves the tip alone.
        if ("3".equals(checkType) && !TextUtils.isEmpty(statusReason) && null != tipTextView) {
            tipTextView.setVisibility(View.VISIBLE);
            tipTextView.setText(statusReason);
        }
        switch (status) {
            case "processing":
                buttonConfirm.setBackgroundResource(R.drawable.activity_apply_index_want_to_express_normal_icon);
                buttonConfirm.setClickable(false);
                gif_loading.setVisibility(View.VISIBLE);
                // Overwritten after the tip was shown, so this text appears only if a later status
                // shows statusReason without a fresh server reason.
                statusReason = "系统正在处理请稍等……";
                startPolling();//开始通过时间间隔轮询运营商验证结果
                break;
            case "code_processing":
                // isStopped set before stopPolling keeps a pending timeout tick from opening the
                // wait dialog.
                isStopped = true;
                stopPolling();
                finishStep();
                buttonConfirm.setBackgroundResource(R.drawable.i_btn_big_normal);
                buttonConfirm.setClickable(true);
                gif_loading.setVisibility(View.GONE);
                break;
            case "upcfailed":
                isStopped = true;
                stopPolling();
                currentStep = 1;
                yunyingPwLayout.setVisibility(View.VISIBLE);
                phoneSmscodeLayout.setVisibility(View.GONE);
                userMsgLayout.setVisibility(View.GONE);
                forget_button.setVisibility(View.VISIBLE);
                buttonConfirm.setBackgroundResource(R.drawable.i_btn_big_normal);
                buttonConfirm.setClickable(true);
                gif_loading.setVisibility(View.GONE);
                if (!isActivityGone()) {
                    if (!TextUtils.isEmpty(statusReason)) {
                        showTipDialog(statusReason);
                    }
                }
                break;
            case "suspended":
                isStopped = true;
                buttonConfirm.setBackgroundResource(R.drawable.i_btn_big_normal);
                buttonConfirm.setClickable(true);
                gif_loading.setVisibility(View.GONE);
                stopPolling();
                // needField picks the next step by which message map contains it: 2 for SMS code,
                // 3 for name and ID card, 1 for password. A field in none of the maps leaves the
                // step and layouts unchanged.
                if (Constants.SMS_MESSAGES.containsKey(needField)) {
                    currentStep = 2;
                    showReasonTip(Constants.SMS_MESSAGES);
                    yunyingPwLayout.setVisibility(View.GONE);
                    phoneSmscodeLayout.setVisibility(View.VISIBLE);
                    userMsgLayout.setVisibility(View.GONE);
                    forget_button.setVisibility(View.GONE);
                } else if (Constants.ACCOUNT_ERROR_MESSAGES.containsKey(needField)) {
                    currentStep = 3;
                    showReasonTip(Constants.ACCOUNT_ERROR_MESSAGES);
                    yunyingPwLayout.setVisibility(View.GONE);
                    phoneSmscodeLayout.setVisibility(View.GONE);
                    userMsgLayout.setVisibility(View.VISIBLE);
                } else if (Constants.PASSWORD_ERROR_MESSAGES.containsKey(needField)) {
                    currentStep = 1;
                    showReasonTip(Constants.PASSWORD_ERROR_MESSAGES);
                    yunyingPwLayout.setVisibility(View.VISIBLE);
                    forget_button.setVisibility(View.VISIBLE);
                    phoneSmscodeLayout.setVisibility(View.GONE);
                    userMsgLayout.setVisibility(View.GONE);
                }
                break;
            case "failed":
                isStopped = true;
                statusReason = "认证失败，请重试！";
                stopPolling();
                currentStep = 1;
                yunyingPwLayout.setVisibility(View.VISIBLE);
                phoneSmscodeLayout.setVisibility(View.GONE);
                userMsgLayout.setVisibility(View.GONE);
                forget_button.setVisibility(View.VISIBLE);
                buttonConfirm.setBackgroundResource(R.drawable.i_btn_big_normal);
                buttonConfirm.setClickable(true);
                gif_loading.setVisibility(View.GONE);
                tipTextView.setVisibility(View.GONE);
                if (!isActivityGone()) {//如果界面已经结束就不执行了
                    if (!TextUtils.isEmpty(statusReason)) {
                        showTipDialog(statusReason);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 开始查询运营商状态
     */
    private void startPolling() {
        // The null check keeps a second start from posting a second runnable; only stopPolling
        // clears the handler, so a restart needs stopPolling first.
        if (pollHandler == null) {
            isStopped = false;
            //轮询查看运营商验证结果
            pollHandler = new Handler();
            pollHandler.postDelayed(pollRunnable, pollInterval);
        }
    }

    /**
     * 停止查询运营商状态
     */
    private void stopPolling() {
        // Removing callbacks before dropping the reference keeps an already posted tick from
        // running after polling is meant to have stopped.
        if (pollHandler != null) {
            pollHandler.removeCallbacks(pollRunnable);
            pollHandler = null;
        }
    }

    /**
     * 根据错误原因显示错误原因提示文案
     *
     * @param messages 错误描述集合
     */
    public void showReasonTip(Map<String, String> messages) {
        // Shows the server reason if present, otherwise the map text for needField; nothing is
        // shown for type "3" or when both are empty.
        if (!"3".equals(checkType)) {
            if (TextUtils.isEmpty(statusReason)) {
                if (!TextUtils.isEmpty(needField)) {
                    tipTextView.setVisibility(View.VISIBLE);
                    tipTextView.setText(messages.get(needField));
                }
            } else {
                tipTextView.setVisibility(View.VISIBLE);
                tipTextView.setText(statusReason);
            }
        }
    }

    /**
     * 显示原因提示框
     *
     * @param s 提示信息
     */
    public void showTipDialog(String s) {
        // Only one tip dialog at a time; later reasons are dropped until the user closes the
        // current one.
        if (null != tipDialog) {
            return;
        }
        tipDialog = new AlertDialog.Builder(getActivity(), R.style.Dialog).create();
        // show() runs before setContentView because the dialog window's content is set up only
        // once it is shown.
        tipDialog.show();
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_login_other_layout, null);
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
     * 显示轮询的提示框
     */
    public void showWaitDialog() {
        // Lets the user finish the step now or wait; waiting resets elapsedTime so a full
        // 20-second round of polling starts again.
        if (waitDialog == null) {
            waitDialog = new AlertDialog.Builder(getActivity(), R.style.Dialog).create();
            waitDialog.show();
            View root = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_express_coupon_layout, null);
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
                    finishStep();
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
    }

    @SuppressLint("HandlerLeak")
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Returns when isActivityGone is true, and the dialog branches below also run only
            // when it is false, so the fragment treats true as the screen being gone.
            if (isActivityGone()) {
                return;
            }
            hideLoadingDialog();
            if (msg.what == MSG_CHECK_RESULT) {
                try {
                    Result result = (Result) msg.obj;
                    if (null == result) {
                        return;
                    }
                    if (result.getCode().equals("0")) {
                        UserPhoneCheck userPhoneCheck = (UserPhoneCheck) result.getData();
                        if (userPhoneCheck == null) {
                            return;
                        }
                        String status = null != userPhoneCheck.getStatus() ? userPhoneCheck.getStatus() : "";
                        String reason = null != userPhoneCheck.getReason() ? userPhoneCheck.getReason() : "";
                        if ("suspended".equals(status) ||
                                "processing".equals(status)) {
                            needField = null != userPhoneCheck.getNeed() ? userPhoneCheck.getNeed() : "";
                            statusReason = reason;
                            checkType = null != userPhoneCheck.getType() ? userPhoneCheck.getType() : "";
                            updateStatus(status);
                        } else if ("upcfailed".equals(status)) {
                            //运营商错误
                            if (!TextUtils.isEmpty(reason)) {
                                if (!isActivityGone()) {//如果界面已经结束就不执行了
                                    showTipDialog(reason);
                                }
                            }
                        } else {
                            finishStep();
                        }
                    } else if (result.getCode().equals("1")) {
                        showToast(result.getMsg());
                    }
                } catch (JsonIOException | NullPointerException e) {
                }
            }
        }
    };

    /**
     * 校验手机号
     */
    public void checkPhone() {
        showLoadingDialog();
        RequestManager.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                Map<String, String> params = new HashMap();
                params.put("token", null != Constants.CURRENT_USER ? Constants.CURRENT_USER.getToken() : "");
                params.put("userId", null != Constants.CURRENT_USER ? Constants.CURRENT_USER.getId() + "" : "");
                params.put("phone", null != Constants.CURRENT_USER ? Constants.CURRENT_USER.getPhone() + "" : "");
                String data = HttpUtils.request(Constants.BASE_URL + "/user/phone/checkNew", params, stepActivity);
                if (!TextUtils.isEmpty(data)) {
                    Log.i("BindPhoneConfirm", "" + data);
                } else {
                    Log.i("BindPhoneConfirm", "这是空");
                }
                // An empty or null reply sends what=0, which handleMessage ignores apart from
                // hiding the loading dialog.
                if (StringUtils.a(data)) {
                    msg.what = 0;
                } else {
                    msg.what = MSG_CHECK_RESULT;
                    // Parsing runs on the pool thread; the parsed Result goes to the main thread
                    // through messageHandler so views are touched only there.
                    msg.obj = Result.fromJson(data, UserPhoneCheck.class);
                }
                messageHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 完成当前步骤认证
     */
    public void finishStep() {
        // When reached from phone change, both the change-phone screen and this host activity
        // close, and no further steps follow.
        if (fromChangePhone) {
            ScreenManager.getInstance().finishActivityByClass(ChangePhoneActivity.class);
            stepActivity.finish();
            return;
        } else {
            boolean isBindCard = false;
            // Bank binding values "1" and "2" count as already bound; anything else, including
            // null, shows the bank card step next.
            String is_bankBind = SharedPreferanceUtils.getInstance().getBindBank();
            if ("1".equals(is_bankBind) || "2".equals(is_bankBind)) {
                isBindCard = true;
            } else {
                isBindCard = false;
            }
            if (!isBindCard) {
                stepActivity.showBankcardStep();
            } else {
                stepActivity.finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so the runnable cannot query or touch views after the fragment is
        // destroyed.
        stopPolling();
        if (null != pollRunnable) {
            pollRunnable = null;
        }
    }

    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            // Polling ends once elapsedTime reaches exactly 20000; it grows by 5000 per tick, so
            // the fourth query is the last: 5000, 10000, 15000, 20000, then the fifth run stops.
            // Any step that does not divide 20000 would never match and poll forever.
            if (elapsedTime == 20000) {//运营商验证查询超时后停止
                elapsedTime = 0;
                if (!isStopped && !isActivityGone()) {
                    showWaitDialog();
                }
                stopPolling();
            } else {//没查到
                elapsedTime += 5000;
                queryPhoneStatus();
                // Reposts itself through pollHandler; if stopPolling ran inside queryPhoneStatus's
                // synchronous path, pollHandler would be null here, so polling must stop only from
                // callbacks that run later.
                pollHandler.postDelayed(this, pollInterval);
            }

        }
    };
}
