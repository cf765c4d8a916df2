/*
 * Runs the reset-password screen: the user enters a phone number, an image code, an SMS code and a
 * new password, and the new password is sent to the server. Network calls run on RequestManager's
 * executor or in an AsyncTask. Their results reach the UI thread through three handlers:
 * imageHandler, smsTokenHandler and resetHandler. Getting an SMS code takes two requests in order:
 * the SMS token request must succeed before CodeTask asks for the code. While either request is
 * running, the SMS button stays unclickable, and each failure path turns it back on through
 * enableSmsButton. The phone, code and password fields are re-read from the inputs on each
 * click, so the values that get sent are the ones on screen at that moment.
 */
package com.valvivik.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.valvivik.Digests;
import com.valvivik.R;
import com.valvivik.entity.Result;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.shared.SharedPreferanceUtils;
import com.valvivik.utils.Constants;
import com.valvivik.utils.HttpUtils;
import com.valvivik.utils.StatusBarUtils;
import com.valvivik.utils.NumberUtils;
import com.valvivik.utils.ValidateUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements View.OnClickListener itself, so the clickable views bound in bindListeners are all
 * routed through one switch in onClick, keyed on view id.
 */
public class ForgetPasswrodActivity extends BaseActivity implements View.OnClickListener {
    private EditText phoneInput;
    private EditText imageCodeInput;
    private EditText smsCodeInput;
    private EditText passwordInput;
    private Button returnButton;

    private String phone;
    private String imageCode;
    private String smsCode;
    private String password;
    /**
     * Set by smsTokenHandler when the token request returns code "0". It is also copied into
     * Constants.smsToken, so it outlives this screen.
     */
    private String smsToken;

    private Button registerButton;
    private ImageView imageCodeView;
    private TextView smsCodeTextView;
    private ImageButton passwordVisibilityButton;
    /**
     * Tracks the current masking state so the eye button can swap between the masking and
     * non-masking transformation methods. It starts false to match the masking set in initViews.
     */
    private boolean passwordVisible = false;
    private ImageView smsCodeImage;
    private String reservedTextH = "";
    private String reservedTextI = "";
    private String reservedTextJ = "";
    private String reservedTextK = "";
    /**
     * A new timer is made on every commit_pay click.
     */
    private MyCountDownTimer commitTimer;
    private Button commitButton;
    /**
     * Made only after the SMS code request succeeds. It drives the 120-second wait before the SMS
     * button can be used again.
     */
    TimeCount smsTimer;
    boolean unusedFlag = false;

    /**
     * Order matters here: the views must be found before listeners are bound, and the first image
     * code is fetched right away so the user has one to type. The status bar is then tinted to a
     * fixed red.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);

        initViews();

        bindListeners();

        loadImageCode();
        StatusBarUtils.with(this).setTransparent(false).clearActionBarShadow().setColor(Color.parseColor("#DF1D1D")).apply();
    }

    /**
     * Must run after initViews, because it uses the view fields that method fills. A null view
     * here would throw at the first setOnClickListener call.
     */
    private void bindListeners() {
        imageCodeView.setOnClickListener(this);
        smsCodeTextView.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        passwordVisibilityButton.setOnClickListener(this);

        // The return button is looked up again and null-checked. Like the back key, it finishes
        // the screen with the same right-fade transition.
        returnButton = (Button) findViewById(R.id.button_ruturn);
        if (returnButton != null) {
            returnButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    ForgetPasswrodActivity.this.overridePendingTransition(R.anim.fade_right_in, R.anim.fade_right_out);
                }
            });
        }

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Rejects over-length input as it is typed: on the 13th character the whole field
                // is cleared, not just the extra one. The lower bound of 6 is checked only on
                // submit.
                if (s.length() > 12) {
                    showToast("密码为6-12位字符，请重新输入！");
                    passwordInput.setText("");
                }
            }
        });
    }

    SharedPreferanceUtils sharedPreferences;

    /**
     * Finds every view and reads the initial input texts into the string fields. Those values are
     * overwritten with fresh reads in onClick before any use. The password starts masked, to match
     * passwordVisible being false.
     */
    protected void initViews() {
        sharedPreferences = new SharedPreferanceUtils(this);
        returnButton = (Button) findViewById(R.id.button_ruturn);
        registerButton = (Button) findViewById(R.id.login_bt_register);

        imageCodeView = (ImageView) findViewById(R.id.iv_image_code);

        smsCodeImage = (ImageView) findViewById(R.id.forgetpw_sms_smscode_img);
        phoneInput = (EditText) findViewById(R.id.me_input_number);
        phone = phoneInput.getText().toString().trim();

        imageCodeInput = (EditText) findViewById(R.id.me_image_code);
        imageCode = imageCodeInput.getText().toString().trim();

        smsCodeInput = (EditText) findViewById(R.id.msg_code);
        smsCode = smsCodeInput.getText().toString().trim();

        passwordInput = (EditText) findViewById(R.id.input_login_password);
        password = passwordInput.getText().toString().trim();

        commitButton = (Button) findViewById(R.id.commit_pay);

        imageCodeView = (ImageView) findViewById(R.id.iv_image_code);
        smsCodeTextView = (TextView) findViewById(R.id.rgist_sms_smscode_network);
        passwordVisibilityButton = (ImageButton) findViewById(R.id.iv_resver_button);
        passwordVisibilityButton.setImageResource(R.drawable.login_pw_invisible_img);
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    /**
     * Handles all clicks. Each branch re-reads the inputs it needs and returns early with a toast
     * on the first check that fails, so nothing reaches the network with bad input.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit_pay:
                // Ticks every 600 ms for 60 s. Because the tick shows millisUntilFinished / 1000
                // with integer division, a tick at 59400 ms shows "(59s)".
                commitTimer = new MyCountDownTimer(60000,
                        600);
                commitTimer.start();
                break;
            case R.id.iv_image_code:
                // Refreshing the image code checks only the phone number. The image code text is
                // read, but the request is sent without it.
                phone = phoneInput.getText().toString().trim();
                imageCode = imageCodeInput.getText().toString().trim();

                if (!NumberUtils.isPhoneNumber(phone)) {
                    showToast("请输入正确的手机号码！");
                    return;
                }

                loadImageCode();
                break;
            case R.id.iv_resver_button:
                if (passwordVisible) {
                    passwordVisibilityButton.setImageResource(R.drawable.login_pw_invisible_img);
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordVisible = false;
                } else {
                    passwordVisibilityButton.setImageResource(R.drawable.login_pw_visible_img);
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordVisible = true;
                }
                break;
            case R.id.login_bt_register:
                // Checks run in a fixed order: phone format, SMS code, empty password, length 6 to
                // 12, and then no Chinese characters. The image code is not checked on this path.
                phone = phoneInput.getText().toString().trim();
                imageCode = imageCodeInput.getText().toString().trim();
                smsCode = smsCodeInput.getText().toString().trim();
                password = passwordInput.getText().toString().trim();

                if (!NumberUtils.isPhoneNumber(phone)) {
                    showToast("请输入正确的手机号！");
                    return;
                }

                if (StringUtils.a(smsCode)) {
                    showToast("请输入手机验证码！");
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    showToast("请输入密码");
                    return;
                }
                // A wrong length also clears the field. For example, a 5-character password is
                // wiped and the user has to type it again.
                if (password.length() < 6 || password.length() > 12) {
                    passwordInput.setText("");
                    showToast("密码为6-12位字符");
                    return;
                } else {
                    if (ValidateUtils.containsChinese(password)) {
                        showToast("密码不能有中文字符！");
                        return;
                    }
                }
                // Only this digest, built from the password, the phone number and the constant 2,
                // is sent. The plain password is never put in the request.
                final String encryptedPassword = Digests.hashPassword(password, phone, 2);
                showLoadingDialog();

                // Runs the reset request off the UI thread. The outcome is sent to resetHandler as
                // what 0 or -1, and resetHandler hides the loading dialog shown just above.
                RequestManager.getInstance().getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        Map<String, String> params = new HashMap<>();
                        params.put("phone", phone);
                        params.put("password", encryptedPassword);
                        params.put("idcard", "");
                        params.put("code", smsCode);
                        String result = HttpUtils.request(Constants.BASE_URL + "/user/resetNew",
                                params, ForgetPasswrodActivity.this);
                        // Code 0 marks a failed request. Otherwise the body is parsed with HashMap
                        // as the data type, and that Result is sent as msg.obj.
                        if (StringUtils.a(result)) {
                            msg.what = 0;
                        } else {
                            Result bean = Result.fromJson(result,
                                    HashMap.class);
                            msg.obj = bean;
                            msg.what = -1;
                        }
                        resetHandler.sendMessage(msg);
                    }
                });
                break;
            case R.id.rgist_sms_smscode_network:
                // The image code must be filled in here because it is later sent with the SMS code
                // request. The button is disabled before the token request starts, so repeated
                // taps can't start parallel requests.
                phone = phoneInput.getText().toString().trim();
                imageCode = imageCodeInput.getText().toString().trim();

                if (!NumberUtils.isPhoneNumber(phone)) {
                    showToast("请输入正确的手机号码！");
                    return;
                }

                if (TextUtils.isEmpty(imageCode)) {
                    showToast("请输入图片验证码！");
                    return;
                }

                disableSmsButton();
                requestSmsToken();
            default:
                break;
        }
    }

    /**
     * First step of the SMS flow. It posts an empty parameter map to getSmsToken and sends the
     * parsed Result, with data typed as String, to smsTokenHandler.
     */
    private void requestSmsToken() {
        RequestManager.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<>();
                String result = HttpUtils.request(Constants.BASE_URL + "/basic/getSmsToken", params, ForgetPasswrodActivity.this);
                Message msg = new Message();
                if (StringUtils.a(result)) {
                    msg.what = 0;
                } else {
                    msg.what = -1;
                    Result bean = Result.fromJson(result,
                            String.class);
                    msg.obj = bean;
                }
                smsTokenHandler.sendMessage(msg);
            }
        });
    }

    // Message codes: -1 = response received, 0 = request failed
    @SuppressLint("HandlerLeak")
    Handler imageHandler = new Handler() {
        @SuppressWarnings({"rawtypes", "unchecked"})
        @Override
        public void handleMessage(Message msg) {

            if (isActivityGone()) {
                return;
            }
            switch (msg.what) {
                case -1:
                    // A -1 message always carries the Bitmap from loadImageCode. The null check
                    // keeps the current image if none arrived.
                    Bitmap bitmap = (Bitmap) msg.obj;
                    if (bitmap != null) {
                        imageCodeView.setImageBitmap(bitmap);
                    }
                    break;
                case 0:
                    showToast(Constants.NETWORK_ERROR_MESSAGE);
                    break;
            }
        }

    };

    /**
     * Fetches a fresh image code. It runs at startup, on a refresh click, and after every failed
     * SMS or reset attempt, so a new image is shown after each failure.
     */
    private void loadImageCode() {
        RequestManager.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                Bitmap bitmap = HttpUtils.downloadBitmap(Constants.BASE_URL + "/basic/code",
                        ForgetPasswrodActivity.this);
                if (bitmap == null) {
                    msg.what = 0;
                } else {
                    msg.what = -1;
                    msg.obj = bitmap;
                }
                imageHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Runs on the UI thread because the Handler is built there. It decides whether the second SMS
     * step runs.
     */
    @SuppressLint("HandlerLeak")
    Handler smsTokenHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isActivityGone()) {
                return;
            }
            switch (msg.what) {
                case -1:
                    Result bean = (Result) msg.obj;
                    if (bean != null) {
                        // Only code "0" counts as success. Any other code shows the server
                        // message and re-enables the button.
                        if (bean.getCode().equals("0")) {
                            smsToken = (String) bean.getData();
                            Constants.smsToken = (String) bean.getData();
                            // The phone field is checked again because the user may have edited it
                            // while the token request was in flight.
                            if (NumberUtils.isPhoneNumber(phoneInput.getText().toString().trim())) {
                                Map<String, String> paramMap = new HashMap<>();
                                paramMap.put("phone", phoneInput.getText().toString().trim());
                                paramMap.put("token", smsToken);
                                paramMap.put("uuid", Constants.DEVICE_UUID);
                                paramMap.put("code", imageCodeInput.getText().toString().trim());
                                // The SMS code request carries the current phone, the token just
                                // received, the app UUID and the typed image code.
                                new CodeTask().execute(paramMap);

                            } else {
                                showToast("请输入正确的电话号码！");
                                // Every failure path calls this, which puts the button back to its
                                // tappable state with the original label.
                                enableSmsButton("获取验证码");
                            }
                            Log.i("SMS_CODE_TOKEN", "SMS_CODE_TOKEN received");
                        } else {
                            showToast(bean.getMsg());
                            enableSmsButton("获取验证码");

                        }
                    } else {
                        enableSmsButton("获取验证码");
                    }
                    break;
                case 0:
                    showToast(Constants.NETWORK_ERROR_MESSAGE);
                    enableSmsButton("获取验证码");
                    break;

            }
        }

    };

    /**
     * Greys the SMS button image and blocks clicks. Only enableSmsButton undoes this.
     */
    private void disableSmsButton() {
        smsCodeImage.setImageResource(R.drawable.bt_code_unclick_bg);
        smsCodeTextView.setClickable(false);
    }

    /**
     * Restores the SMS button: it sets the normal background, sets the label to str and makes the
     * button clickable again.
     */
    private void enableSmsButton(String str) {
        smsCodeImage.setImageResource(R.drawable.login_smscode_bt_bg);
        smsCodeTextView.setText(str);
        smsCodeTextView.setClickable(true);
    }

    /**
     * The back key gets the same exit as the return button. Returning true consumes the event so
     * the default back handling does not also run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.fade_right_in, R.anim.fade_right_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (smsTimer != null) {
            smsTimer.cancel();
        }
        if (commitTimer != null) {
            commitTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Second step of the SMS flow. The request runs in doInBackground and its result is handled in
     * onPostExecute, which runs on the UI thread.
     */
    class CodeTask extends AsyncTask<Map<String, String>, Integer, Object> {

        @Override
        protected Object doInBackground(Map<String, String>... params) {
            return requestSmsCode(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleSmsResult((Result) result);
        }

        /**
         * Only the first map passed to execute is used, and the response is parsed through the
         * activity's gson.
         */
        protected Result requestSmsCode(Map<String, String>... param) {
            String result = HttpUtils.request(Constants.BASE_URL + "/user/forgetPasswordCode", param[0], ForgetPasswrodActivity.this);

            return ForgetPasswrodActivity.this.gson.fromJson(result, Result.class);
        }

        /**
         * A null result is treated as a timeout. On both failure paths a fresh image code is
         * fetched and the button is re-enabled, and the server message is shown when there is one.
         */
        protected void handleSmsResult(Result bean) {
            if (bean == null) {
                showToast("连接超时");
                enableSmsButton("获取验证码");
                loadImageCode();
                return;
            }
            if ("0".equals(bean.getCode())) {
                // 120 s with 1 s ticks: the first tick shows about "119s后重新获取", and onFinish
                // re-enables the button with "重新获取".
                smsTimer = new TimeCount(120000, 1000);
                smsTimer.start();
            } else {
                loadImageCode();
                enableSmsButton("获取验证码");
                showToast(bean.getMsg());
            }
        }

    }

    /**
     * Shows the remaining wait on the SMS label each second. The null checks keep a tick from
     * writing to a label that was never found.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (smsCodeTextView == null) {
                return;
            }
            enableSmsButton("重新获取");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (smsCodeTextView == null) {
                return;
            }
            smsCodeTextView.setText(millisUntilFinished / 1000 + "s后重新获取");
        }
    }

    /**
     * Runs on the UI thread when the reset request ends. It always clears the password field and
     * hides the dialog before looking at the result.
     */
    @SuppressLint("HandlerLeak")
    Handler resetHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isActivityGone()) {
                return;
            }
            passwordInput.setText("");
            hideLoadingDialog();
            switch (msg.what) {
                case -1:
                    Result bean = (Result) msg.obj;
                    if (bean != null) {
                        // Success closes the screen and shows the server message. Any other code,
                        // a null Result or a network failure instead loads a new image code for
                        // the next try.
                        if ("0".equals(bean.getCode())) {
                            finish();
                            showToast(bean.getMsg());
                        } else {
                            loadImageCode();
                            showToast(bean.getMsg());
                        }
                    } else {
                        loadImageCode();
                    }
                    break;
                case 0:
                    loadImageCode();
                    showToast(Constants.NETWORK_ERROR_MESSAGE);
                    break;
            }
        }
    };

    /**
     * Keeps commitButton disabled and grey while counting down, then on finish turns it blue
     * again, enables it and restores its label.
     */
    class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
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

        @Override
        public void onTick(long millisUntilFinished) {
            if (commitButton == null) {
                return;
            }
            commitButton.setEnabled(false);
            commitButton.setBackgroundResource(R.color.gray);
            // Re-applies the disabled state on every tick, so the button cannot become enabled
            // partway through the countdown.
            commitButton.setText("(" + millisUntilFinished / 1000 + "s)后获取验证码");


        }
    }
}
