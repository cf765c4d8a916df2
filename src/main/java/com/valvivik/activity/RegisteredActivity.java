/*
 * Drives a phone-number sign-up screen: a captcha image is fetched on start, an SMS code is
 * requested in two steps (first a token, then the code itself), and the completed form is posted
 * to a registration endpoint whose success triggers an automatic login and a jump to MainActivity.
 * Background work runs either on the RequestManager thread pool, which reports back through
 * Handlers using message.what -1 for a reply and 0 for a failed request, or in AsyncTasks whose
 * onPostExecute runs on the UI thread. The phone, imageCode, smsCode and password fields are
 * re-read from their EditTexts on each relevant click, and the password field is used again for
 * the follow-up login. Two CountDownTimers gate resending and both are cancelled in onDestroy.
 */
package com.valvivik.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.valvivik.entity.LoginInfo;
import com.valvivik.entity.Result;
import com.valvivik.manager.net.OnRequestParseListener;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.manager.push.PushManager;
import com.valvivik.shared.SharedPreferanceUtils;
import com.valvivik.utils.Constants;
import com.valvivik.utils.HttpUtils;
import com.valvivik.utils.LocationUtils;
import com.valvivik.utils.StatusBarUtils;
import com.valvivik.utils.SystemUtils;
import com.valvivik.utils.TelephonyUtils;
import com.valvivik.utils.NumberUtils;
import com.valvivik.utils.ValidateUtils;
import com.galsavan.entity.User;
import com.galsavan.helper.UserDaoHelper;
import com.umeng.analytics.AnalyticsConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Every bound view reports to the single onClick below, which dispatches on the view id.
 */
public class RegisteredActivity extends BaseActivity implements View.OnClickListener{

    private Button loginTitleButton;
    private Button privacyButton;
    //注册
    private Button registerButton;//注册按钮
    /**
     * Bound to R.id.commit_pay; the commit_pay case in onClick starts MyCountDownTimer, which
     * relabels and greys this button.
     */
    private Button countdownButton;//60秒倒计时按钮
    /**
     * A new instance is created on each commit_pay click; only the latest one is held here and
     * cancelled in onDestroy.
     */
    private MyCountDownTimer countdownTimer;
    private ImageView imageCodeView;//图形验证码
    private ImageView smsCodeImage;//重新获取验证码背景
    private TextView smsCodeText;//重新获取验证码

    private EditText phoneEdit;
    private String phone;
    private EditText imageCodeEdit;
    private String imageCode;
    private EditText smsCodeEdit;//输入验证码
    private String smsCode;
    private EditText inviteEdit;//输入邀请人手机号
    private EditText passwordEdit;//输入密码
    private String password;
    private ImageButton passwordToggle;//切换密码可见性
    private boolean passwordVisible = false;//密码可见性
    private ImageView agreementIcon;
    /**
     * 120-second resend timer, created only after the SMS code request succeeds; while it runs the
     * SMS text shows the remaining seconds.
     */
    TimeCount codeTimer;
    SharedPreferanceUtils preferences;
    /**
     * Copied from the login reply; only the value "1" makes the need_buy_fee extra passed to
     * MainActivity true.
     */
    private String needBuyFee;
    /**
     * Device identifiers default to empty and are overwritten by uploadDeviceInfo and by the
     * register click; any null read back is turned into "" before it goes into request parameters.
     */
    private String imei = "";
    private String imsi = "";
    private String manufacturer = "";
    private String model = "";

    @SuppressLint("HandlerLeak")
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Drops the message when isActivityGone reports true, so a reply that arrives late
            // does not touch views.
            if (isActivityGone()) return;
            int what = message.what;
            if (what == 0) {
                showToast(Constants.NETWORK_ERROR_MESSAGE);
            }
        }
    };
    @SuppressLint("HandlerLeak")
    Handler imageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (isActivityGone()) return;
            int what = message.what;
            switch (what) {
                case -1:
                    Bitmap bitmap = (Bitmap) message.obj;
                    if (bitmap == null) return;
                    imageCodeView.setImageBitmap(bitmap);
                    break;
                case 0:
                    showToast(Constants.NETWORK_ERROR_MESSAGE);
                    break;
            }
        }
    };

    @SuppressLint("HandlerLeak")
    Handler smsTokenHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (isActivityGone()) return;
            int what = message.what;
            switch (what) {
                case -1:
                    Result result = (Result) message.obj;
                    if (result != null) {
                        if (result.getCode().equals("0")) {
                            smsToken = (String) result.getData();
                            //发送获取验证码请求
                            //获取验证码
                            Constants.smsToken = (String) result.getData();
                            // The phone is read from the EditText again rather than from the phone
                            // field, because the user can edit it while the token request is in
                            // flight.
                            if (NumberUtils.isPhoneNumber(phoneEdit.getText().toString().trim())) {
                                Map params = new HashMap<String, String>();
                                params.put("phone", phoneEdit.getText().toString().trim());
                                params.put("token", smsToken);
                                params.put("uuid", Constants.DEVICE_UUID);
                                params.put("code", imageCodeEdit.getText().toString().trim());
                                new CodeTask().execute(params);
                            } else {
                                showToast("请输入正确的电话号码！");
                            }
                            Log.i("SMS_CODE_TOKEN", "SMS_CODE_TOKEN received");
                        } else {
                            showToast(result.getMsg());
                        }
                    }
                    break;
                case 0:
                    showToast(Constants.NETWORK_ERROR_MESSAGE);
                    break;
            }
        }

    };

    /**
     * Holds the token from /basic/getSmsToken; it is only read when building the CodeTask
     * parameters in smsTokenHandler.
     */
    private String smsToken;

    /**
     * Runs after a successful login: it copies device info into the fields, then on the thread
     * pool posts the current user id and token (empty when Constants.CURRENT_USER is null), IMSI,
     * IMEI, brand, model and both SIM numbers, and hands the outcome to messageHandler.
     */
    private void uploadDeviceInfo() {
        Map<String, String> deviceInfo = SystemUtils.getDeviceInfo(RegisteredActivity.this);
        if (deviceInfo != null) {
            imei = deviceInfo.get("imei");
            imsi = deviceInfo.get("imsi");
            manufacturer = deviceInfo.get("manufacturer");
            model = deviceInfo.get("model");
        }
        RequestManager.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                Map params = new HashMap<String, String>();
                params.put("userId", (Constants.CURRENT_USER != null ? "" + Constants.CURRENT_USER.getId() : ""));
                params.put("token", (Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : ""));
                params.put("imsi", imsi == null ? "" : imsi);
                params.put("imei", imei == null ? "" : imei);
                params.put("brand", manufacturer == null ? "" : manufacturer);
                params.put("model", model == null ? "" : model);
                // Telephony info is read on the worker thread; an empty SIM entry is sent as "" so
                // each key is always present.
                TelephonyUtils.TelephonyInfo telephonyInfo = TelephonyUtils.getTelephonyInfo(currentActivity);
                params.put("phoneOne", TextUtils.isEmpty(telephonyInfo.getSim1()) ? "" : telephonyInfo.getSim1());
                params.put("phoneTwo", TextUtils.isEmpty(telephonyInfo.getSim2()) ? "" : telephonyInfo.getSim2());
                String json = HttpUtils.request(Constants.BASE_URL + "/user/uploadDeviceInfo", params, RegisteredActivity.this);
                // When StringUtils.a(json) holds, the request is treated as failed (what 0);
                // otherwise the reply is parsed with HashMap data and sent as what -1.
                if (StringUtils.a(json)) {
                    message.what = 0;
                } else {
                    message.what = -1;
                    message.obj = Result.fromJson(json, HashMap.class);
                }
                messageHandler.sendMessage(message);
            }
        });
    }

    /**
     * 注册成功，绑定推送
     */
    private void initPush() {
        PushManager.getInstance().bindRegistrationId();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Order matters: the layout must be set before initViews23 looks up views, listeners need
        // those views, and the captcha is fetched at once so one is shown without a tap.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_registered_activity);
        this.initViews23();
        this.bindListeners();
        this.refreshImageCode();
        StatusBarUtils.with(this).setTransparent(false)
                .clearActionBarShadow()
                .setColor(Color.parseColor("#DF1D1D"))
                .apply();
    }

    /**
     * Binds the clickable views to this activity's onClick and adds the live length check on the
     * password field.
     */
    private void bindListeners() {
        this.imageCodeView.setOnClickListener(this);
        this.smsCodeText.setOnClickListener(this);
        this.registerButton.setOnClickListener(this);
        this.agreementIcon.setOnClickListener(this);
        this.passwordToggle.setOnClickListener(this);
        this.loginTitleButton.setOnClickListener(this);
        this.privacyButton.setOnClickListener(this);
        this.passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Caps the password while typing: entering a 13th character gives length 13, which
                // is above 12, so a toast is shown and the whole field is cleared; the resulting
                // empty text fires this callback again and passes.
                if (s.length() > 12) {
                    showToast("密码为6-12位字符，请重新输入！");
                    passwordEdit.setText("");
                }
            }
        });
    }

    /**
     * Looks up every view; the phone, imageCode, smsCode and password values read here are only
     * initial snapshots and are refreshed from the EditTexts in onClick before use.
     */
    private void initViews23() {
        preferences = new SharedPreferanceUtils(this);
        this.loginTitleButton =  (Button) findViewById(R.id.title_login);
        this.privacyButton =  (Button) findViewById(R.id.input_privacy_agreement);

        this.registerButton = (Button) findViewById(R.id.login_bt_register);//注册
        this.imageCodeView = (ImageView) findViewById(R.id.iv_image_code);
        this.smsCodeImage = (ImageView) findViewById(R.id.rgiter_sms_smscode_img);
        this.phoneEdit = (EditText) findViewById(R.id.me_input_number);
        this.phone = this.phoneEdit.getText().toString().trim();
        this.imageCodeEdit = (EditText) findViewById(R.id.me_image_code);
        this.imageCode = this.imageCodeEdit.getText().toString().trim();
        this.smsCodeEdit = (EditText) findViewById(R.id.msg_code);//短信验证码
        this.smsCode = this.smsCodeEdit.getText().toString().trim();
        this.inviteEdit = (EditText) findViewById(R.id.input_put_persion1);
        this.passwordEdit = (EditText) findViewById(R.id.input_login_password);//注册密码
        this.password = this.passwordEdit.getText().toString().trim();
        this.countdownButton = (Button) findViewById(R.id.commit_pay);//60秒倒计时按钮
        this.agreementIcon = (ImageView) findViewById(R.id.iv_visible_or_on);
        this.imageCodeView = (ImageView) findViewById(R.id.iv_image_code);
        this.smsCodeText = (TextView) findViewById(R.id.rgist_sms_smscode_network);
        this.passwordToggle = (ImageButton) findViewById(R.id.iv_resver_button);

        //默认隐藏密码
        this.passwordToggle.setImageResource(R.drawable.login_pw_invisible_img);
        // The password starts masked with the matching icon, consistent with passwordVisible
        // starting false.
        this.passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());

    }

    /**
     * Set by tapping agreementIcon; registration refuses to submit until it is true.
     */
    boolean agreed = false;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Leaves the screen with the same animation that onKeyDown uses for the back key.
            case R.id.title_login://登录按钮
                this.finish();
                overridePendingTransition(R.anim.fade_right_in,R.anim.fade_right_out);
                break;
            case R.id.input_privacy_agreement://服务与隐私协议
                // Opens the agreement page, passing its URL and title as extras.
                Intent it = new Intent(this,DialogContractActivity.class);
                it.putExtra("url", Constants.SERVER_PRIVACY_URL);
                it.putExtra("title", "示例钱包服务与隐私协议");
                this.startActivity(it);
                break;
            case R.id.iv_visible_or_on://同意协议
                if (agreed) {
                    agreementIcon.setImageResource(R.drawable.ic_radio_unchecked);
                    privacyButton.setTextColor(getResources().getColor(R.color.grey_light0));
                    agreed = false;
                } else {
                    agreementIcon.setImageResource(R.drawable.ic_radio_checked);
                    privacyButton.setTextColor(getResources().getColor(R.color.dark_red_s));
                    agreed = true;
                }
                break;
            // A new captcha is only fetched once the phone number is valid, although the download
            // request itself does not send the phone.
            case R.id.iv_image_code://刷新图片验证码
                this.phone = this.phoneEdit.getText().toString().trim();
                this.imageCode = this.imageCodeEdit.getText().toString().trim();
                if (!NumberUtils.isPhoneNumber(this.phone)) {
                    showToast("请输入正确的手机号码！");
                } else {
                    this.refreshImageCode();
                }
                break;
            // Requires a valid phone and a non-empty captcha, then starts the token request; the
            // actual SMS request follows in smsTokenHandler.
            case R.id.rgist_sms_smscode_network://获取验证码
                this.phone = this.phoneEdit.getText().toString().trim();
                this.imageCode = this.imageCodeEdit.getText().toString().trim();
                if (!NumberUtils.isPhoneNumber(this.phone)) {
                    showToast("请输入正确的手机号码！");
                } else if (TextUtils.isEmpty(imageCode)) {
                    showToast("请输入图片验证码！");
                } else {
                    this.requestSmsToken();
                }
                break;
            case R.id.commit_pay://60秒倒计时
                // Sixty seconds with one-second ticks, so the label counts down from about 60s to
                // 1s before onFinish restores it.
                countdownTimer = new MyCountDownTimer(60000,1000);
                countdownTimer.start();
                break;
            case R.id.iv_resver_button://密码可见性
                // Switches between masked and plain display and keeps the icon and the
                // passwordVisible flag in step.
                if (passwordVisible) {
                    passwordToggle.setImageResource(R.drawable.login_pw_invisible_img);
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordVisible = false;
                } else {
                    passwordToggle.setImageResource(R.drawable.login_pw_visible_img);
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordVisible = true;
                }
                break;
            // Checks run in a fixed order and stop at the first failure: agreement, phone, SMS
            // code, password present, password length 6 to 12, no Chinese characters, captcha
            // present; for example "abc12" has length 5, so the field is cleared and the length
            // toast is shown.
            case R.id.login_bt_register://注册按钮
                if (agreed) {
                    this.phone = this.phoneEdit.getText().toString().trim();
                    this.imageCode = this.imageCodeEdit.getText().toString().trim();
                    this.smsCode = this.smsCodeEdit.getText().toString().trim();
                    // Unlike the other inputs the password is not trimmed, so leading or trailing
                    // spaces count toward its length.
                    this.password = this.passwordEdit.getText().toString();
                    if (!NumberUtils.isPhoneNumber(this.phone)) {
                        showToast("请输入正确的手机号！");
                    } else if (StringUtils.a(this.smsCode)) {
                        showToast("请输入手机验证码！");
                    } else {
                        if (TextUtils.isEmpty(password)) {
                            showToast("请输入密码");
                        } else {
                            if (password.length() > 12 || password.length() < 6) {
                                this.passwordEdit.setText("");
                                showToast("密码为6-12位字符");
                            } else if (ValidateUtils.containsChinese(password)) {
                                showToast("密码不能有中文字符！");
                            } else {
                                if (TextUtils.isEmpty(imageCode)) {
                                    showToast("请输入图片验证码！");
                                } else {
                                    String invitationCode = inviteEdit.getText().toString().trim();
                                    // Only this value from Digests.hashPassword, computed from the
                                    // password and phone, is sent as the password parameter.
                                    String password2 = Digests.hashPassword(password,phone, 2);
                                    // Device info is read again here; manufacturer, model and
                                    // osVersion are locals shadowing the fields, while imei and
                                    // imsi update the fields.
                                    Map<String, String> deviceInfo = SystemUtils.getDeviceInfo(RegisteredActivity.this);
                                    String manufacturer = "";
                                    String model = "";
                                    String osVersion = "";
                                    if (deviceInfo != null) {
                                        imei = deviceInfo.get("imei");
                                        imsi = deviceInfo.get("imsi");
                                        manufacturer = deviceInfo.get("manufacturer");
                                        model = deviceInfo.get("model");
                                        osVersion = deviceInfo.get("osVersion");
                                    }
                                    Map params = new HashMap<String, String>();
                                    params.put("code", this.smsCode);
                                    params.put("phone", this.phone);
                                    // The inviteMobile key is only added when something was typed
                                    // into the invite field.
                                    if(!TextUtils.isEmpty(invitationCode)) {
                                        params.put("inviteMobile", invitationCode);
                                    }
                                    params.put("password", password2);
                                    params.put("imei", imei==null?"":imei);
                                    params.put("imsi", imsi==null?"":imsi);
                                    params.put("phoneBrand", manufacturer==null?"":manufacturer);
                                    params.put("phoneModel", model==null?"":model);
                                    params.put("phoneOs", "Android " + (osVersion==null?"":osVersion));
                                    params.put("appVersion", "3.7.0");

                                    // The channel code is taken from AnalyticsConfig.b, with
                                    // "android" sent whenever that value is empty.
                                    String channelCode = AnalyticsConfig.b(getApplicationContext());
                                    if(!TextUtils.isEmpty(channelCode)){
                                        params.put("channelCode", channelCode);
                                    }else{
                                        params.put("channelCode", "android");
                                    }
                                    // RegistTask shows the loading dialog before posting, and the
                                    // dialog stays up until registration fails or the follow-up
                                    // login finishes.
                                    new RegistTask().execute(params);
                                }
                            }
                        }
                    }
                } else {
                    showToast("请勾选示例钱包服务与隐私协议");
                }
                break;
        }
    }

    /**
     * Called before the token request so repeated taps cannot start parallel request chains; the
     * text becomes clickable again via enableSmsButton.
     */
    private void disableSmsButton() {
        this.smsCodeText.setClickable(false);
        this.smsCodeImage.setImageResource(R.drawable.bt_code_unclick_bg);
    }

    /**
     * Restores the clickable background, sets the given label and re-enables clicks; used by
     * CodeTask failure paths and when TimeCount finishes.
     */
    private void enableSmsButton(String msg) {
        this.smsCodeImage.setImageResource(R.drawable.login_smscode_bt_bg);
        this.smsCodeText.setText(msg);
        this.smsCodeText.setClickable(true);
    }

    /**
     * Posts an empty parameter map to /basic/getSmsToken on the thread pool and parses the reply
     * with String data for smsTokenHandler.
     */
    private void requestSmsToken() {
        disableSmsButton();
        RequestManager.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Map params = new HashMap<String, String>();
                String json = HttpUtils.request(Constants.BASE_URL + "/basic/getSmsToken", params, RegisteredActivity.this);
                Message message = new Message();
                if (StringUtils.a(json)) {
                    message.what = 0;
                } else {
                    message.what = -1;
                    message.obj = Result.fromJson(json, String.class);
                }
                smsTokenHandler.sendMessage(message);
            }
        });
    }

    /**
     * Downloads a captcha bitmap on the thread pool; a null bitmap is reported as what 0 so
     * imageHandler shows the network error.
     */
    private void refreshImageCode() {
        RequestManager.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                Bitmap bitmap = HttpUtils.downloadBitmap(Constants.BASE_URL + "/basic/code", RegisteredActivity.this);
                if (bitmap == null) {
                    message.what = 0;
                } else {
                    message.what = -1;
                    message.obj = bitmap;
                }
                imageHandler.sendMessage(message);
            }
        });
    }
    /**
     * Logs in with the freshly registered account; on code "0" handleLoginInfo runs before the
     * loading dialog is hidden, while any other code or a request failure hides the dialog and
     * shows the message.
     */
    private void login(Map<String, String> params) {
        RequestManager.getInstance().request(currentActivity, "/user/loginNew", params, new OnRequestParseListener<LoginInfo>() {
            @Override
            public void onParsed(LoginInfo data) {
                if (TextUtils.equals("0", data.getCode())) {
                    handleLoginInfo(data);
                    hideLoadingDialog();
                } else {
                    hideLoadingDialog();
                    showToast(data.getMsg());
                }
            }

            @Override
            public void onFailure(String json) {
                hideLoadingDialog();
                showLongToast(json);
            }
        });
    }

    /**
     * Persists the user through UserDaoHelper, binds push, updates location, uploads device info,
     * opens MainActivity on tab 1 with the need_buy_fee flag, then resets the saved tab position
     * and overdue status to -1; this activity itself is not finished here.
     */
    private void handleLoginInfo(LoginInfo loginInfo) {
        if (loginInfo != null) {
            if (loginInfo.getCode().equals("0")) {
                LoginInfo.DataBean data = loginInfo.getData();
                // Converts the login reply's user object into the User entity by serialising it to
                // JSON and parsing it back.
                String userJson = gson.toJson(data.getUser());
                User userDTO = gson.fromJson(userJson, User.class);
                if(userDTO != null) {
                    UserDaoHelper.getInstance().save(userDTO);
                }
                needBuyFee = loginInfo.getData().getIsNeedBuyFee();
                initPush();
                LocationUtils.getInstance().updateLocation(true);
                uploadDeviceInfo();
                //是否需要强制购买
                boolean isNeedBuyFee = TextUtils.equals(needBuyFee, "1");
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra(MainActivity.ENTER_TYPE_KEY, MainActivity.ENTER_LOGIN_VALUE);
                intent.putExtra("need_buy_fee",isNeedBuyFee);
                intent.putExtra("tabPosition",1);
                startActivity(intent);
                preferences.setTabPosition(-1);
                preferences.setOverdueStatus(-1);
            } else {
                // A failed or missing login reply fetches a new captcha so the user can retry.
                refreshImageCode();
                showToast(loginInfo.getMsg());
            }
        } else {
            refreshImageCode();
        }
    }

    /**
     * onPreExecute shows the loading dialog on the UI thread, doInBackground posts the form, and
     * onPostExecute interprets the reply back on the UI thread.
     */
    class RegistTask extends AsyncTask<Map, Void, Result> {
        @Override
        protected Result doInBackground(Map... params) {
            return requestRegister(params);
        }

        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }
        @Override
        protected void onPostExecute(Result result) {
            handleRegisterResult(result);
        }

        protected Result requestRegister(Map... params) {
            String json = HttpUtils.request(Constants.BASE_URL + "/user/registNew", params[0], RegisteredActivity.this);
            // A null or empty reply parses to null with Gson, which handleRegisterResult treats as
            // a timeout.
            return gson.fromJson(json, Result.class);
        }

        protected void handleRegisterResult(Result resultDTO) {
            // With no parsed reply both the network error and timeout toasts are shown and the
            // dialog is closed.
            if (resultDTO == null) {
                showToast(Constants.NETWORK_ERROR_MESSAGE);
                showToast("连接超时");
                hideLoadingDialog();
                return;
            }
            // On code "0" the reply data is converted to a User whose phone (or "" when it is
            // null) is paired with the plain password field for the login call, leaving the dialog
            // open.
            if ("0".equals(resultDTO.getCode())) {
                showToast(resultDTO.getMsg());
                String requestJson = gson.toJson(resultDTO.getData());
                User user = gson.fromJson(requestJson, User.class);
                Map login = new HashMap<String, String>();
                login.put("phone", user != null ? user.getPhone() : "");
                login.put("password", password);
                login(login);
            } else {
                showToast(resultDTO.getMsg());
                hideLoadingDialog();
            }
        }
    }
    /**
     * 自定义CountDownTimer 重新获取
     */
    private class TimeCount extends CountDownTimer {

        /**
         * Drives the 120-second SMS resend wait; each tick shows whole seconds by integer
         * division, so 45500 ms remaining shows "45s后重新获取".
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }
        //计时结束
        @Override
        public void onFinish() {
            // Guards against views that are no longer bound when the timer fires.
            if (smsCodeText == null) return;
            enableSmsButton("重新获取");
        }
        //计时过程中
        @Override
        public void onTick(long millisUntilFinished) {
            if (smsCodeText == null) return;
            smsCodeText.setText(millisUntilFinished / 1000 + "s后重新获取");
        }
    }
    /**
     * Sends phone, token, device id and captcha to /user/registCode; no dialog is shown, since the
     * SMS text was already disabled by requestSmsToken.
     */
    class CodeTask extends AsyncTask<Map,Void,Result> {
        @Override
        protected Result doInBackground(Map... params) {
            return requestSmsCode(params);
        }
        @Override
        protected void onPostExecute(Result result) {
            handleCodeResult(result);
        }
        protected Result requestSmsCode(Map... params) {
            String json = HttpUtils.request(Constants.BASE_URL + "/user/registCode", params[0], RegisteredActivity.this);
            return gson.fromJson(json, Result.class);
        }
        protected void handleCodeResult(Result result) {
            // With no reply the SMS text is re-enabled with its original label and a new captcha
            // is fetched.
            if(result == null) {
                showToast("连接超时");
                enableSmsButton("获取验证码");
                refreshImageCode();
                return;
            }
            if ("0".equals(result.getCode())) {
                //计时开始
                codeTimer = new TimeCount(120000, 1000);
                codeTimer.start();
            } else {
                refreshImageCode();
                enableSmsButton("获取验证码");
                showToast(result.getMsg());
            }
        }
    }

    /**
     * Sixty-second wait on countdownButton: every tick keeps it disabled and grey with the seconds
     * left, and onFinish restores it.
     */
    class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        //计时过程中
        @Override
        public void onTick(long millisUntilFinished) {
            if(countdownButton == null) return;
            countdownButton.setEnabled(false);
            countdownButton.setBackgroundResource(R.color.gray);
            countdownButton.setText("(" + millisUntilFinished / 1000 + "s)后获取验证码");

        }
        //计时结束
        @Override
        public void onFinish() {
            if(countdownButton == null ) return;
            countdownButton.setEnabled(true);
            countdownButton.setBackgroundResource(R.color.lanse);
            countdownButton.setText("获取验证码");
        }
    }
    @Override
    protected void onDestroy() {
        // Cancelling both timers stops further ticks from updating views after the activity is
        // gone.
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key leaves with the same animation as the title login button and returns true
        // to consume the event.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            this.finish();
            overridePendingTransition(R.anim.fade_right_in,R.anim.fade_right_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
