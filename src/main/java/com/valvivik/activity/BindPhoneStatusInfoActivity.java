/*
 * Shows and drives the status of a phone verification request, switching the screen among
 * processing, suspended, code_processing and failed states taken from the launching intent or from
 * server replies. Button clicks and a five-second poll send requests on RequestManager's thread
 * pool; each worker wraps the reply in a Message and hands it to submitHandler or queryHandler on
 * the main thread. Those handlers update state, need, reason and type and then call refreshView.
 * refreshView turns state into visible widgets and starts or stops polling and the countdown.
 * onResume starts polling and onStop stops it along with the countdown.
 */
package com.valvivik.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.trinea.android.common.util.StringUtils;

import com.ant.liao.GifView;
import com.valvivik.R;
import com.valvivik.entity.Result;
import com.valvivik.entity.UserPhoneCheck;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.shared.SharedPreferanceUtils;
import com.valvivik.utils.Constants;
import com.valvivik.utils.HttpUtils;
import com.valvivik.utils.ProcessAuthUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles its own button clicks; onClick dispatches on the clicked view's id.
 */
public class BindPhoneStatusInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created in onCreate and passed on to ProcessAuthUtil.checkBankAuth by goToProcessAuth.
     */
    SharedPreferanceUtils prefs;

    @BindView(R.id.text_view_tip_content)
    TextView tipTextView;

    @BindView(R.id.relativeLayout_code_input)
    RelativeLayout codeInput;

    @BindView(R.id.textView_code_content)
    EditText codeContent;

    @BindView(R.id.relativeLayout_name_input)
    RelativeLayout nameInput;

    @BindView(R.id.textView_name_content)
    EditText nameContent;

    @BindView(R.id.relativeLayout_idcard_input)
    RelativeLayout idcardInput;

    @BindView(R.id.textView_idcard_content)
    EditText idcardContent;

    @BindView(R.id.relativeLayout_service_password)
    RelativeLayout passwordInput;

    @BindView(R.id.textView_service_password_content)
    EditText servicePasswordContent;

    @BindView(R.id.button_confirm)
    Button buttonConfirm;

    @BindView(R.id.back_index_btn)
    Button backIndexBtn;

    @BindView(R.id.button_again)
    Button buttonAgain;
    @BindView(R.id.check_user_state_btn)
    Button checkUserStateBtn;
    @BindView(R.id.activity_mine_display1)
    RelativeLayout display;

    @BindView(R.id.wait_gif)
    GifView loadingView;

    /**
     * Server status that refreshView switches on; it must be non-null whenever refreshView runs,
     * since a switch on a null String throws.
     */
    private String state;
    /**
     * Key looked up in Constants.SMS_MESSAGES, ACCOUNT_ERROR_MESSAGES and PASSWORD_ERROR_MESSAGES
     * to pick which input rows show and which fields confirm checks.
     */
    private String need;
    private String failCode;
    private String reason;
    /**
     * Starts at "3"; the suspended view shows need as the tip text only when type differs from "3"
     * and reason is empty.
     */
    private String type = "3";
    /**
     * Non-null only while the submitted dialog is up, which keeps showSubmittedDialog from
     * stacking a second one.
     */
    private AlertDialog dialog;

    /**
     * Each poll run is posted this many milliseconds after the previous one, and the first run
     * this long after startPolling.
     */
    Integer pollInterval = 1000 * 5;//轮询间隔时间
    /**
     * Grows by 5000 per poll request, so requests go out at 5000, 10000, 15000 and 20000; the
     * fifth run, about 25 seconds after polling starts, sees 20000 and shows the dialog instead of
     * querying.
     */
    Integer pollElapsed = 0; //查询时间
    /**
     * Five minutes measured from Constants.START_TIME_MILLIS, not from the moment the timer is
     * created.
     */
    Integer countdownMs = 1000 * 60 * 5;  //总倒计时
    CountDownTimer countDownTimer = null;
    private Handler pollHandler = null;
    /**
     * Set true by the suspended, code_processing and failed branches of refreshView, and false by
     * startPolling and the two request buttons; pollTask shows the dialog only while it is false.
     */
    private boolean stopped = false;
    /**
     * Re-posts itself through pollHandler after each request, so it keeps running until
     * stopPolling removes it or the 20-second branch ends the round.
     */
    private Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            // The equality only works because pollElapsed starts at 0 and is reset to 0 here and
            // in the dialog's wait button.
            if (pollElapsed == 20 * 1000) {//持续查询20s，弹出框
                pollElapsed = 0;
                if (!stopped) {
                    showSubmittedDialog();
                }
                // Polling stops here; it starts again only through the dialog's wait button,
                // onResume, or refreshView in the processing state.
                stopPolling();
            } else {
                pollElapsed += 5000;
                RequestManager.getInstance().getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Worker threads cannot touch views, so the result travels to
                        // queryHandler: what 0 when StringUtils.a(str) is true, otherwise what 1
                        // with the parsed Result.
                        Message msg = new Message();

                        Map<String, String> param = new HashMap<>();
                        // Without a current user the request still goes out, with empty strings
                        // for token, user id and phone.
                        param.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
                        param.put("userId", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getId() + "" : "");
                        param.put("phone", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getPhone() + "" : "");

                        String str = HttpUtils.request(Constants.BASE_URL + "/user/phone/queryNew", param, BindPhoneStatusInfoActivity.this);

                        if (!TextUtils.isEmpty(str)) {
                            Log.i("BindPhoneStatusInfo1", "" + str);
                        } else {
                            Log.i("BindPhoneStatusInfo1", "这是空");
                        }
                        if (StringUtils.a(str)) {
                            msg.what = 0;
                        } else {
                            msg.what = 1;
                            msg.obj = Result.fromJson(str, UserPhoneCheck.class);
                        }

                        queryHandler.sendMessage(msg);
                    }
                });
                // Posted right after the request is queued rather than after its reply, so a slow
                // reply can still be pending when the next run starts.
                pollHandler.postDelayed(this, pollInterval);
            }
        }
    };

    /**
     * Reads state, failCode, need and reason from the launch extras before binding, because
     * initView ends in refreshView, which reads them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone_status);

        prefs = new SharedPreferanceUtils(this);

        // 获取提交内容
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            setState(bundle.getString("state"));
            setFailCode(bundle.getString("failCode"));
            setNeed(bundle.getString("need"));
            setReason(bundle.getString("reason"));
        }

        initViews();
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // Must come before the listener calls below, since the @BindView fields stay null until
        // binding.
        unbinder = ButterKnife.bind(this);

        buttonConfirm.setOnClickListener(this);
        backIndexBtn.setOnClickListener(this);
        buttonAgain.setOnClickListener(this);
        checkUserStateBtn.setOnClickListener(this);

        loadingView.setGifImage(R.drawable.loading_1);

        refreshView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_confirm:
                // Clears stopped so the dialog can appear again once this request leads back into
                // polling.
                stopped = false;
                final String smsCode = codeContent.getText().toString();
                final String name = nameContent.getText().toString();
                final String idCard = idcardContent.getText().toString();
                final String password = servicePasswordContent.getText().toString();

                // Validation follows need: an SMS need requires only the code, an account need
                // requires name and ID number, a password need requires the password, and a need
                // in none of the maps submits unchecked. All four fields are sent either way.
                if (Constants.SMS_MESSAGES.containsKey(getNeed())) {
                    if (StringUtils.a(smsCode)) {
                        showToast("请输入验证码");
                        return;
                    }
                } else {
                    if (Constants.ACCOUNT_ERROR_MESSAGES.containsKey(getNeed())) {
                        if (StringUtils.a(name)) {
                            showToast("请输入姓名");
                            return;
                        }
                        if (StringUtils.a(idCard)) {
                            showToast("请输入身份证号");
                            return;
                        }
                    } else if (Constants.PASSWORD_ERROR_MESSAGES.containsKey(getNeed())) {
                        if (StringUtils.a(password)) {
                            showToast("请输入密码");
                            return;
                        }
                    }
                }
                // Resets the base that startCountDown measures its five minutes from.
                Constants.START_TIME_MILLIS = System.currentTimeMillis();
                // The loading dialog stays up until submitHandler handles the reply.
                showLoadingDialog();
                RequestManager.getInstance().getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = new Message();

                        Map<String, String> param = new HashMap<>();
                        param.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
                        param.put("userId", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getId() + "" : "");
                        param.put("phone", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getPhone() + "" : "");
                        param.put("smsCode", smsCode);
                        param.put("password", password);
                        param.put("userName", name);
                        param.put("idcard", idCard);

                        String str = HttpUtils.request(Constants.BASE_URL + "/user/phone/updateNew", param, BindPhoneStatusInfoActivity.this);

                        if (!TextUtils.isEmpty(str)) {
                            Log.i("BindPhoneStatusInfo2", "" + str);
                        } else {
                            Log.i("BindPhoneStatusInfo2", "这是空");
                        }

                        if (StringUtils.a(str)) {
                            msg.what = 0;
                        } else {
                            msg.what = 1;
                            // The payload is parsed as a String because submitHandler compares the
                            // data with "1".
                            msg.obj = Result.fromJson(str, String.class);
                        }

                        submitHandler.sendMessage(msg);
                    }
                });
                break;
            case R.id.back_index_btn:
                finish();
                break;
            case R.id.button_again:
                // Starting the attestation screen leaves this one on the back stack; only the back
                // button finishes it.
                Intent intent = new Intent(this, AttestationStepActivity.class);
                intent.putExtra("step", "step_mno");
                startActivity(intent);
                break;
            case R.id.check_user_state_btn:
                // Starts like confirm, but the reply goes to queryHandler just as a poll reply
                // does, so it can move the screen to any state.
                stopped = false;
                Constants.START_TIME_MILLIS = System.currentTimeMillis();
                showLoadingDialog();
                RequestManager.getInstance().getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = new Message();

                        Map<String, String> param = new HashMap<>();
                        param.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
                        param.put("userId", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getId() + "" : "");
                        param.put("phone", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getPhone() + "" : "");

                        String str = HttpUtils.request(Constants.BASE_URL + "/user/phone/query/check/status", param, BindPhoneStatusInfoActivity.this);

                        if (!TextUtils.isEmpty(str)) {
                            Log.i("BindPhoneStatusInfo3", "" + str);
                        } else {
                            Log.i("BindPhoneStatusInfo3", "这是空");
                        }
                        if (StringUtils.a(str)) {
                            msg.what = 0;
                        } else {
                            msg.what = 1;
                            msg.obj = Result.fromJson(str, UserPhoneCheck.class);
                        }

                        queryHandler.sendMessage(msg);
                    }
                });
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startPolling();
        refreshView();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopPolling();
        cancelCountDown();
    }

    /**
     * Sets the tip text from reason, then switches on state; an unmatched state changes nothing
     * else. processing shows the loading gif and check button and starts polling and the
     * countdown, which do nothing if already running. suspended, code_processing and failed each
     * set stopped and end polling and the countdown, then show the matching input, hand off to
     * goToProcessAuth, or show the retry button.
     */
    private void refreshView() {
        tipTextView.setText(reason);
        switch (getState()) {
            case "processing":
                loadingView.setVisibility(View.VISIBLE);
                checkUserStateBtn.setVisibility(View.VISIBLE);
                display.setVisibility(View.GONE);
                buttonConfirm.setVisibility(View.GONE);
                buttonAgain.setVisibility(View.GONE);
                reason = "系统正在处理请稍等……";
                startPolling();
                startCountDown();
                break;
            case "suspended":
                stopped = true;
                stopPolling();
                cancelCountDown();
                display.setVisibility(View.VISIBLE);
                buttonConfirm.setVisibility(View.VISIBLE);
                checkUserStateBtn.setVisibility(View.GONE);
                buttonAgain.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                if (!"3".equals(getType()) && TextUtils.isEmpty(getReason())) {
                    tipTextView.setText(getNeed());
                }
                // Only one input group is made visible here; a need found in none of the three
                // maps leaves the rows as they were.
                if (Constants.SMS_MESSAGES.containsKey(getNeed())) {
                    codeInput.setVisibility(View.VISIBLE);
                    passwordInput.setVisibility(View.GONE);
                    nameInput.setVisibility(View.GONE);
                    idcardInput.setVisibility(View.GONE);
                } else if (Constants.ACCOUNT_ERROR_MESSAGES.containsKey(getNeed())) {
                    nameInput.setVisibility(View.VISIBLE);
                    idcardInput.setVisibility(View.VISIBLE);
                    passwordInput.setVisibility(View.GONE);
                    codeInput.setVisibility(View.GONE);
                } else if (Constants.PASSWORD_ERROR_MESSAGES.containsKey(getNeed())) {
                    codeInput.setVisibility(View.GONE);
                    passwordInput.setVisibility(View.VISIBLE);
                    nameInput.setVisibility(View.GONE);
                    idcardInput.setVisibility(View.GONE);
                }
                break;
            case "code_processing":
                stopped = true;
                stopPolling();
                cancelCountDown();
                // code_processing changes no widgets and moves straight to the next step.
                goToProcessAuth();
                break;
            case "failed":
                stopped = true;
                stopPolling();
                cancelCountDown();
                checkUserStateBtn.setVisibility(View.GONE);
                buttonConfirm.setVisibility(View.GONE);
                display.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                reason = "认证失败，请重试！";
                buttonAgain.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 提交结果回调
     */
    @SuppressLint("HandlerLeak")
    Handler submitHandler = new Handler() {
        // On the main thread, what 0 shows the network error. What 1 reads the Result: code "0"
        // with data "1" moves to code_processing and, through refreshView, to goToProcessAuth;
        // code "0" with other data shows a failure toast; code "1" shows the server message; any
        // other code shows nothing.
        @Override
        public void handleMessage(Message msg) {
            // Each reply is dropped when isActivityGone() is true; the loading dialog is then
            // not hidden here either.
            if (isActivityGone()) {
                return;
            }

            switch (msg.what) {
                case 0: // 网络错误
                    showToast(Constants.NETWORK_ERROR_MESSAGE);
                    break;
                case 1: // 业务返回
                    Result result = (Result) msg.obj;
                    if (result != null) {
                        if (result.getCode().equals("0")) { // 业务成功
                            String data = (String) result.getData();

                            if ("1".equals(data)) {
                                setState("code_processing");
                                // need and reason are cleared along with the state change, so no
                                // earlier prompt remains in these fields.
                                setNeed("");
                                setReason("");
                                refreshView();
                            } else {
                                showToast("提交失败，请稍候再试。");
                            }

                        } else if (result.getCode().equals("1")) {  // 业务失败
                            showToast(result.getMsg());
                        }
                    }
                    break;
                default:
                    break;
            }
            // Reached after every branch of the switch, so the loading dialog closes whatever the
            // reply was.
            hideLoadingDialog();
        }
    };

    @SuppressLint("HandlerLeak")
    // 查询处理结果回调
    Handler queryHandler = new Handler() {
        // Handles poll replies and the check-button reply. A success with null data opens
        // AttestationStepActivity at step_mno without finishing this screen. Otherwise state,
        // need, reason and type are all replaced from the reply; "done" goes straight to
        // goToProcessAuth and any other state goes through refreshView.
        @Override
        public void handleMessage(Message msg) {
            if (isActivityGone()) {
                return;
            }

            // Hidden before the switch, so the dialog also closes on the early return for null
            // data.
            hideLoadingDialog();

            switch (msg.what) {
                case 0: // 网络错误
                    showToast(Constants.NETWORK_ERROR_MESSAGE);
                    break;
                case 1: // 业务返回
                    Result result = (Result) msg.obj;
                    if (result != null) {
                        if (result.getCode().equals("0")) { // 业务成功
                            UserPhoneCheck userPhoneCheck = (UserPhoneCheck) result.getData();
                            if (userPhoneCheck == null) {
                                Intent intent = new Intent(BindPhoneStatusInfoActivity.this, AttestationStepActivity.class);
                                intent.putExtra("step", "step_mno");
                                startActivity(intent);
                                return;
                            }
                            setState(userPhoneCheck.getStatus());
                            setNeed(userPhoneCheck.getNeed());
                            setReason(userPhoneCheck.getReason());
                            setType(userPhoneCheck.getType());
                            if ("done".equals(getState())) {
                                goToProcessAuth();
                            } else {
                                refreshView();
                            }
                        } else if (result.getCode().equals("1")) {  // 业务失败
                            showToast(result.getMsg());
                        }
                    }
                    break;
            }
        }
    };


    /**
     * Guarded by pollHandler being null, so repeated calls from onResume, refreshView and the
     * dialog never schedule the task twice. The new Handler uses the calling thread's looper, and
     * every caller here runs on the main thread.
     */
    private void startPolling() {
        if (pollHandler == null) {
            stopped = false;
            pollHandler = new Handler();
            pollHandler.postDelayed(pollTask, pollInterval);
        }
    }

    /**
     * Removing the callbacks drops the pending run; nulling the handler lets startPolling schedule
     * again.
     */
    private void stopPolling() {
        if (pollHandler != null) {
            pollHandler.removeCallbacks(pollTask);
            pollHandler = null;
        }
    }

    /**
     * Nulling the timer lets startCountDown create a fresh one.
     */
    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pollTask != null) {
            pollTask = null;
        }
    }

    /**
     * Creates at most one timer, whose length is what remains of countdownMs since
     * Constants.START_TIME_MILLIS. For example, a request made 60 s ago gives 300000 - 60000 =
     * 240000 ms, so the first tick reads about 240 and the check button stays unclickable until
     * onFinish.
     */
    private void startCountDown() {
        if (countDownTimer == null) {
            long futureMs = countdownMs - (System.currentTimeMillis() - Constants.START_TIME_MILLIS);
            countDownTimer = new CountDownTimer(futureMs, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (checkUserStateBtn == null) {
                        return;
                    }
                    // Each tick keeps the button unclickable and shows whole seconds left,
                    // truncated by integer division.
                    checkUserStateBtn.setClickable(false);
                    long s = millisUntilFinished / 1000;
                    checkUserStateBtn.setText(s + "s后可以重新提交");
                }

                @Override
                public void onFinish() {
                    if (checkUserStateBtn == null) {
                        return;
                    }
                    checkUserStateBtn.setText("重新提交");
                    checkUserStateBtn.setClickable(true);
                }
            };
            countDownTimer.start();
        }
    }

    /**
     * 展示已提交运营商的对话框
     */
    public void showSubmittedDialog() {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(this, R.style.Dialog).create();
            dialog.show();
            View root = LayoutInflater.from(this).inflate(R.layout.dialog_express_coupon_layout, null);
            dialog.getWindow().setContentView(root);
            final TextView repayMoney = (TextView) root.findViewById(R.id.repay_money);
            final Button positiveButton = (Button) root.findViewById(R.id.positiveButton);
            final Button cancelButton = (Button) root.findViewById(R.id.cacelButton);
            repayMoney.setText("验证申请已提交，您可以选择继续等待验证结果，也可以进行其他验证，是否等待？");
            positiveButton.setText("等待");
            cancelButton.setText("下一步");

            // 设置监听
            // 下一步
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // Clearing the field lets the next 20-second limit show a new dialog.
                    dialog = null;
                    goToProcessAuth();
                }
            });

            // 等待
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reset first so the new round gets the full 20 seconds that the equality
                    // check in pollTask counts toward.
                    pollElapsed = 0;
                    dialog.dismiss();
                    dialog = null;
                    startPolling();
                }
            });
        }
    }

    /**
     * Used by the code_processing state, a "done" query reply and the dialog's next button; the
     * activity, 2 and prefs are passed on unchanged.
     */
    public void goToProcessAuth() {
        ProcessAuthUtil.checkBankAuth(BindPhoneStatusInfoActivity.this, 2, prefs);
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getNeed() {
        return need;
    }


    public void setNeed(String need) {
        this.need = need;
    }

    public String getFailCode() {
        return failCode;
    }

    public void setFailCode(String failCode) {
        this.failCode = failCode;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
