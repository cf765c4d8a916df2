/*
 * Implements a login screen with two pages of equal width placed side by side in a horizontal
 * scroller: page 0 logs in with an SMS code and page 1 with a password. Network work (fetching the
 * SMS token, downloading the captcha image, uploading device details) runs on the RequestManager
 * thread pool and posts its results to two Handlers that update views on the main thread. Sending
 * an SMS code runs through an AsyncTask and then a 60-second countdown timer; the smsCodeSending
 * flag links the button, the token handler and the timer. After three failed SMS logins a
 * persisted flag makes the captcha field appear. A successful login saves the user's data in a
 * background task, then opens the shopping screen or the main screen.
 */
package com.valvivik.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.trinea.android.common.util.StringUtils;

import com.google.gson.Gson;
import com.valvivik.Digests;
import com.valvivik.R;
import com.valvivik.application.MyApplication;
import com.valvivik.entity.LoginInfo;
import com.valvivik.entity.Result;
import com.valvivik.listener.IMoveLayout;
import com.valvivik.listener.MyOnTouchListener;
import com.valvivik.manager.BuriedPointManager;
import com.valvivik.manager.CalendarReminderManager;
import com.valvivik.manager.net.OnAsyncTaskListener;
import com.valvivik.manager.net.OnRequestParseListener;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.manager.push.PushManager;
import com.valvivik.shared.SharedPreferanceUtils;
import com.valvivik.utils.Constants;
import com.valvivik.utils.FileUtils;
import com.valvivik.utils.HttpUtils;
import com.valvivik.utils.LocationUtils;
import com.valvivik.utils.StatusBarUtils;
import com.valvivik.utils.SystemUtils;
import com.valvivik.utils.TelephonyUtils;
import com.valvivik.utils.UserInfoUtil;
import com.valvivik.utils.NumberUtils;
import com.valvivik.utils.ValidateUtils;
import com.galsavan.entity.User;
import com.galsavan.helper.OprateStateDaoHelper;
import com.galsavan.helper.UserDaoHelper;
import com.galsavan.helper.UserBankDaoHelper;
import com.galsavan.helper.UserInfoDaoHelper;
import com.galsavan.helper.UserJobDaoHelper;
import com.galsavan.helper.VipCardDaoHelper;
import com.umeng.analytics.AnalyticsConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the hashed password from pwLogin; smsLogin sets it to null so that onLoginSuccess
     * stores the password returned by the server instead.
     */
    private String encryptedPassword;
    @BindView(R.id.login_smscode_layouts)
    LinearLayout loginSmscodeLayouts;
    @BindView(R.id.login_top_layout)
    RelativeLayout loginTopLayout;
    @BindView(R.id.login_sms_phone_et)
    EditText loginSmsPhoneEt;
    @BindView(R.id.login_sms_phone_tubiao)
    ImageView loginSmsPhoneTubiao;
    @BindView(R.id.login_sms_smscode_et)
    EditText loginSmsSmscodeEt;
    @BindView(R.id.login_sms_smscode_tubiao)
    ImageView loginSmsSmscodeTubiao;
    @BindView(R.id.login_sms_smscode_network)
    TextView loginSmsSmscodeNetwork;
    @BindView(R.id.login_sms_smscode_img)
    ImageView loginSmsSmscodeImg;
    @BindView(R.id.login_sms_imgcode_et)
    EditText loginSmsImgcodeEt;
    @BindView(R.id.login_sms_imgcode_tubiao)
    ImageView loginSmsImgcodeTubiao;
    @BindView(R.id.login_sms_imgcode_network)
    ImageView loginSmsImgcodeNetwork;
    @BindView(R.id.login_sms_imgview)
    LinearLayout loginSmsImgview;
    @BindView(R.id.login_sms_imgcode_layout)
    RelativeLayout loginSmsImgcodeLayout;
    @BindView(R.id.button_sms_login)
    Button buttonSmsLogin;
    @BindView(R.id.login_pwcode_layouts)
    LinearLayout loginPwcodeLayouts;
    @BindView(R.id.login_pw_phone_et)
    EditText loginPwPhoneEt;
    @BindView(R.id.login_pw_phone_tubiao)
    ImageView loginPwPhoneTubiao;
    @BindView(R.id.login_pw_smscode_et)
    EditText loginPwSmscodeEt;
    @BindView(R.id.login_pw_smscode_tubiao)
    ImageView loginPwSmscodeTubiao;
    @BindView(R.id.login_pw_imgcode_layout)
    RelativeLayout loginPwImgcodeLayout;
    @BindView(R.id.button_pw_login)
    Button buttonPwLogin;
    @BindView(R.id.login_pw_imgcode_et)
    EditText loginPwImgcodeEt;
    @BindView(R.id.login_pw_imgcode_tubiao)
    ImageView loginPwImgcodeTubiao;
    @BindView(R.id.login_pw_imgcode_network)
    ImageView loginPwImgcodeNetwork;
    @BindView(R.id.login_pw_visible_imgview)
    ImageView loginPwVisibleImgview;
    @BindView(R.id.login_pw_imgview)
    LinearLayout loginPwImgview;
    @BindView(R.id.button_ruturn)
    Button buttonRuturn;
    @BindView(R.id.login_bt_register)
    Button loginBtRegister;
    @BindView(R.id.relativeLayout_title)
    RelativeLayout relativeLayoutTitle;
    @BindView(R.id.login_sms_bt)
    TextView loginSmsBt;
    @BindView(R.id.login_pw_bt)
    TextView loginPwBt;
    @BindView(R.id.trans_layout)
    HorizontalScrollView transLayout;
    @BindView(R.id.login_forget_pw_tv)
    TextView loginForgetPwTv;
    @BindView(R.id.tv_login)
    TextView mTvLogin;

    /**
     * Taken from the "login_state" intent extra. "9" shows the other-login dialog and makes both
     * back and the return button open MainActivity. It can become null when the extra is absent,
     * so every check guards against null.
     */
    private String loginState = "";
    /**
     * Taken from the "store_login" intent extra; "1" sends a successful login to ShoppingActivity
     * instead of MainActivity.
     */
    private String storeLogin;
    /**
     * Tracks whether the password field shows plain text; the visibility icon toggles it.
     */
    private boolean pwVisible = false;
    /**
     * Used by CodeTask to parse the send-code response.
     */
    private Gson gson = new Gson();
    /**
     * Receives the SMS token result from fetchSmsToken. what -1 carries a parsed Result and 0
     * means the response was empty.
     */
    @SuppressLint("HandlerLeak")
    Handler tokenHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Messages can arrive after the screen has gone, when the bound views can no longer be
            // touched, so those messages are dropped.
            if (isActivityGone())
                return;

            switch (msg.what) {
                case -1:
                    Result result = (Result) msg.obj;
                    if (result != null) {
                        // On code "0" the token is stored globally. If a send was waiting for it
                        // (smsCodeSending is set by disableSmsButton), sendMessageCode continues
                        // that send. A tap that found no token therefore completes once the token
                        // arrives.
                        if (result.getCode().equals("0")) {
                            Constants.smsToken = (String) result.getData();
                            if (smsCodeSending) {
                                sendMessageCode();
                            }
                            Log.i("SMS_CODE_TOKEN", "SMS_CODE_TOKEN received");
                        } else {
                            showToast(result.getMsg());
                            // The button is re-enabled only when a send is pending; a failed
                            // prefetch from initViews shows just the toast and leaves the button
                            // alone.
                            if (smsCodeSending) {
                                enableSmsButton("获取验证码");
                            }
                        }
                    } else if (smsCodeSending) {
                        enableSmsButton("获取验证码");
                    }
                    break;
                case 0:
                    showToast(Constants.NETWORK_ERROR_MESSAGE);
                    if (smsCodeSending) {
                        enableSmsButton("获取验证码");
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 手机
     */
    private String phone = "";
    /**
     * 图形验证码
     */
    private String imageCode = "";
    /**
     * 发送短信标识
     */
    private boolean smsCodeSending = false;
    private Integer integerValue = 0;
    private Long longValue = 0L;
    /**
     * Created only after a successful send and cancelled in onDestroy.
     */
    private TimeCount countDownTimer;

    /**
     * Each login page is given this width, so the scroller shows exactly one page at a time.
     */
    private int screenWidth;
    /**
     * 0 is the SMS page and 1 the password page. It decides which captcha view receives a
     * downloaded image, and whether failed logins are counted.
     */
    private int currentPage;
    /**
     * Copy of the persisted "three login errors" flag, reloaded by updateImgCodeLayout.
     */
    private boolean imgCodeRequired;
    /**
     * Counts "1" responses on the SMS page while no captcha is required; it is reset whenever
     * updateImgCodeLayout finds the flag cleared.
     */
    private int loginFailCount;

    /**
     * Taken from the "bptag" extra with a default of 0; the value 1 makes onKeyUp finish the
     * screen on back.
     */
    private int bpTag;


    /**
     * Created in initViews before updateImgCodeLayout, which reads it.
     */
    SharedPreferanceUtils prefUtils;
    /**
     * Receives captcha bitmaps from refreshImgCode: what -1 carries the image and 0 means the
     * download returned null.
     */
    @SuppressLint("HandlerLeak")
    Handler captchaHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (isActivityGone())
                return;

            switch (msg.what) {
                case -1:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    if (bitmap != null) {
                        // Page 0 shows the image in the SMS captcha view; any other page value
                        // uses the password captcha view.
                        switch (currentPage) {
                            case 0:
                                loginSmsImgcodeNetwork.setImageBitmap(bitmap);
                                break;
                            default:
                                loginPwImgcodeNetwork.setImageBitmap(bitmap);
                                break;
                        }
                    }
                    break;
                case 0:
                    showToast(Constants.NETWORK_ERROR_MESSAGE);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 获取手机IMSI号
     */
    private String imsi;
    /**
     * 获取手机IMEI号
     */
    private String imei;
    /**
     * 获取手机厂商
     */
    private String manufacturer;
    /**
     * 获取手机型号
     */
    private String model;
    /**
     * Map returned by SystemUtils.getDeviceInfo; loadDeviceInfo copies its entries into the four
     * string fields.
     */
    private Map<String, String> deviceInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginnew);
        // The bind must come before bindListeners and initViews, because both use the bound view
        // fields.
        unbinder = ButterKnife.bind(this);
        bindListeners();
        initViews();
        StatusBarUtils.with(this).setTransparent(false)
                .clearActionBarShadow()
                .setDrawable(getResources().getDrawable(R.drawable.login_top_bg)).apply();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clears any loading dialog that is still showing when the screen becomes visible again.
        hideLoadingDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from touching views after the screen has been
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public void bindListeners() {
        buttonRuturn.setOnClickListener(this);
        loginBtRegister.setOnClickListener(this);
        loginSmsBt.setOnClickListener(this);
        loginPwBt.setOnClickListener(this);
        buttonSmsLogin.setOnClickListener(this);
        buttonPwLogin.setOnClickListener(this);
        loginSmsSmscodeNetwork.setOnClickListener(this);
        loginSmsImgcodeNetwork.setOnClickListener(this);
        loginPwImgcodeNetwork.setOnClickListener(this);
        loginPwVisibleImgview.setOnClickListener(this);
        loginForgetPwTv.setOnClickListener(this);
        // A long press on the title opens DevSettingsActivity in debug mode; otherwise it toasts
        // the value of AnalyticsConfig.b. Returning false leaves the long press unconsumed.
        mTvLogin.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!Constants.debugMode) {
                    LoginActivity.this.showToast(AnalyticsConfig.b(LoginActivity.this.getApplicationContext()));
                    return false;
                }
                LoginActivity.this.startActivity(new Intent(LoginActivity.this, DevSettingsActivity.class));
                return false;
            }
        });

        loginSmsPhoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit to the SMS-page phone number clears the captcha text typed so far.
                loginSmsImgcodeEt.setText("");
            }
        });
        loginPwPhoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit to the password-page phone number clears the password field
                // (loginPwSmscodeEt is the field that pwLogin reads as the password).
                loginPwSmscodeEt.setText("");
            }
        });

        // Each callback goes through showPage, which also sets currentPage. onMoveEnd therefore
        // re-applies whichever page the last start or move call chose.
        transLayout.setOnTouchListener(new MyOnTouchListener(new IMoveLayout() {

            @Override
            public void onMoveStart() {
                showPage(0);
            }

            @Override
            public void onMove() {
                showPage(1);
            }

            @Override
            public void onMoveEnd() {
                showPage(currentPage);
            }
        }, getScreenWidth()));
    }

    /**
     * Order matters: the screen width and prefUtils must be set before the captcha layout update,
     * and the device fields before the intent is handled and the token is fetched.
     */
    public void initViews() {
        screenWidth = getScreenWidth();
        prefUtils = new SharedPreferanceUtils(this);

        // 更新图形验证码View
        updateImgCodeLayout();

        // 设置短信登录view的宽度为屏幕宽度
        LinearLayout.LayoutParams smsLayoutParams = (LinearLayout.LayoutParams) loginSmscodeLayouts
                .getLayoutParams();
        smsLayoutParams.width = screenWidth;
        loginSmscodeLayouts.setLayoutParams(smsLayoutParams);

        // 设置密码登录view的宽度为屏幕宽度
        LinearLayout.LayoutParams pwLayoutParams = (LinearLayout.LayoutParams) loginPwcodeLayouts
                .getLayoutParams();
        pwLayoutParams.width = screenWidth;
        loginPwcodeLayouts.setLayoutParams(pwLayoutParams);

        loadDeviceInfo();
        // 处理Intent
        handleIntent();
        // Prefetches the SMS token so that a later tap on send-code can usually send at once
        // instead of waiting for a token.
        fetchSmsToken();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_sms_bt:
                selectTab(0);
                break;
            case R.id.login_pw_bt:
                selectTab(1);
                break;
            case R.id.button_pw_login:
                pwLogin();
                break;
            case R.id.button_sms_login:
                smsLogin();
                break;
            case R.id.button_ruturn:
                // When the screen was opened with state "9", leaving it goes to MainActivity
                // rather than just closing; onKeyDown repeats the same logic for the back key.
                if (loginState != null && loginState.equals("9")) {
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                    overridePendingTransition(R.anim.fade_exit_in, R.anim.fade_exit_out);
                } else {
                    finish();
                    overridePendingTransition(R.anim.fade_exit_in, R.anim.fade_exit_out);
                }

                break;
            case R.id.login_bt_register:
                BuriedPointManager.getInstance().recordPoint("2");
                startActivity(new Intent(this, RegisteredActivity.class));
                overridePendingTransition(R.anim.fade_enter_right, R.anim.fade_exit_right);
                break;
            case R.id.login_forget_pw_tv:
                startActivity(new Intent(this, ForgetPasswrodActivity.class));
                overridePendingTransition(R.anim.fade_enter_right, R.anim.fade_exit_right);
                break;
            case R.id.login_pw_visible_imgview:
                // HideReturnsTransformationMethod shows the password as plain text and
                // PasswordTransformationMethod masks it again; the icon is swapped to match.
                if (pwVisible) {
                    loginPwVisibleImgview.setImageResource(R.drawable.login_pw_invisible_img);
                    loginPwSmscodeEt
                            .setTransformationMethod(PasswordTransformationMethod
                                    .getInstance());
                    pwVisible = false;
                } else {
                    loginPwVisibleImgview.setImageResource(R.drawable.login_pw_visible_img);
                    loginPwSmscodeEt
                            .setTransformationMethod(HideReturnsTransformationMethod
                                    .getInstance());
                    pwVisible = true;
                }
                break;
            // Both captcha images call the same refresh, and captchaHandler picks the target view
            // from currentPage.
            case R.id.login_pw_imgcode_network:
                refreshImgCode();
                break;
            case R.id.login_sms_imgcode_network:
                refreshImgCode();
                break;
            case R.id.login_sms_smscode_network:
                sendSmsCode();
                break;
        }
    }

    /**
     * 更新图形验证码区域
     */
    public void updateImgCodeLayout() {
        // Only the SMS page's captcha layout is shown or hidden here. When the flag is set, a
        // fresh image is also requested.
        imgCodeRequired = prefUtils.isThreeLoginError();

        if (imgCodeRequired) {
            loginSmsImgcodeLayout.setVisibility(View.VISIBLE);
            refreshImgCode();
        } else {
            // Clearing the counter here means a user who had cleared the flag starts again from
            // zero failures.
            loginFailCount = 0;
            loginSmsImgcodeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (loginState != null && loginState.equals("9")) {
                startActivity(new Intent(this, MainActivity.class));
                finish();
                overridePendingTransition(R.anim.fade_exit_in, R.anim.fade_exit_out);
            } else {
                finish();
                overridePendingTransition(R.anim.fade_exit_in, R.anim.fade_exit_out);
            }

            // Returning true consumes the back key so the system does not also handle it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 隐藏键盘
     *
     * @param view
     */
    public void hideKeyboard(View view) {
        // The service can be null, so the call is guarded; 0 means no special hide flags.
        InputMethodManager in = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (in != null) {
            in.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void loadDeviceInfo() {
        deviceInfo = SystemUtils.getDeviceInfo(LoginActivity.this);
        // Keys that are missing give null fields; uploadDeviceInfo and the login params turn those
        // into "".
        if (deviceInfo != null) {
            imsi = deviceInfo.get("imsi");
            imei = deviceInfo.get("imei");
            manufacturer = deviceInfo.get("manufacturer");
            model = deviceInfo.get("model");
        }
    }

    public void selectTab(int position) {
        // Tapping the tab that is already shown does nothing.
        if (position != currentPage)
            showPage(position);
    }

    public void showPage(int index) {
        if (index == 0) {
            loginSmsImgview.setVisibility(View.VISIBLE);
            loginPwImgview.setVisibility(View.GONE);
            // scrollTo moves the view at once and fullScroll then scrolls smoothly to the edge.
            // Using getRight for the x value relies on HorizontalScrollView clamping it to the
            // rightmost position.
            transLayout.scrollTo(0, transLayout.getScrollY());
            transLayout.fullScroll(View.FOCUS_LEFT);
        } else {
            loginSmsImgview.setVisibility(View.GONE);
            loginPwImgview.setVisibility(View.VISIBLE);
            transLayout.scrollTo(transLayout.getRight(), transLayout.getScrollY());
            transLayout.fullScroll(View.FOCUS_RIGHT);
        }
        // Set after the scroll so that later captcha results and failure counting follow the new
        // page.
        currentPage = index;
    }

    public void handleIntent() {
        Intent intent = getIntent();

        // Defaults to 0 when the extra is missing.
        bpTag = intent.getIntExtra("bptag", 0);

        if (intent != null) {
            loginState = intent.getStringExtra("login_state");
            storeLogin = intent.getStringExtra("store_login");
            if (loginState != null && loginState.equals("9")) {
                showOtherLoginDialog();
            }
        }
    }

    public void showOtherLoginDialog() {
        // The dialog is shown before its window content is replaced, so the custom layout takes
        // the place of the default AlertDialog body. Touches outside it do not close it; its
        // button does.
        final AlertDialog dialog = new AlertDialog.Builder(LoginActivity.this, R.style.Dialog).create();
        dialog.show();
        View view_mendian = LayoutInflater.from(LoginActivity.this).inflate(R.layout.dialog_login_other_layout, null);
        dialog.getWindow().setContentView(view_mendian);
        dialog.setCanceledOnTouchOutside(false);

        Button positiveButton_myfrag = (Button) view_mendian.findViewById(R.id.positiveButton);
        positiveButton_myfrag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When a view has focus, the touch only hides the keyboard and returns whether that
        // worked, without reaching super; otherwise the event goes to normal handling.
        boolean isA = false;

        if (getCurrentFocus() != null) {
            // 获得InputMethodManager对象
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            isA = mInputMethodManager.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(),
                    0);
            return isA;
        }
        return super.onTouchEvent(event);
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // This runs in addition to super.onKeyUp; it finishes only for screens opened with bptag
        // 1.
        if (keyCode == KeyEvent.KEYCODE_BACK && bpTag == 1) {
            finish();
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * 点击获取验证码后禁用按钮
     */
    private void disableSmsButton() {
        // The flag is set first because tokenHandler reads it to decide whether to continue the
        // send after a token arrives.
        smsCodeSending = true;
        loginSmsSmscodeNetwork.setClickable(false);
        loginSmsSmscodeImg.setImageResource(R.drawable.bt_code_unclick_bg);
    }

    /**
     * Called from handlers, the AsyncTask and the timer, which can run late, so each view is
     * null-checked.
     */
    private void enableSmsButton(String str) {
        smsCodeSending = false;
        if (loginSmsSmscodeImg != null) {
            loginSmsSmscodeImg.setImageResource(R.drawable.login_smscode_bt_bg);
        }
        if (loginSmsSmscodeNetwork != null) {
            loginSmsSmscodeNetwork.setText(str);
            loginSmsSmscodeNetwork.setClickable(true);
        }
    }

    private void resetPush() {
        // Called from the login success background task after the user has been saved.
        PushManager.getInstance().bindRegistrationId();
    }

    private void fetchSmsToken() {
        RequestManager.getInstance().getThreadPool()
                .execute(new Runnable() {

                    public void run() {
                        // Posts empty params. A response that StringUtils.a reports as empty
                        // becomes what 0; otherwise the body is parsed as a Result with String
                        // data and sent as what -1.
                        String url = Constants.BASE_URL
                                + "/basic/getSmsToken";
                        Map<String, String> params = new HashMap<>();
                        String json = HttpUtils.request(url,
                                params, LoginActivity.this);
                        Message msg = new Message();
                        if (StringUtils.a(json)) {
                            msg.what = 0;

                        } else {
                            msg.what = -1;
                            msg.obj = Result.fromJson(json,
                                    String.class);
                        }
                        tokenHandler.sendMessage(msg);
                    }
                });
    }

    private void refreshImgCode() {
        RequestManager.getInstance().getThreadPool()
                .execute(new Runnable() {

                    public void run() {
                        Message msg = new Message();
                        // A null bitmap is reported as what 0, which leads to the network-error
                        // toast.
                        Bitmap bitmap = HttpUtils.downloadBitmap(Constants.BASE_URL + "/basic/code",
                                LoginActivity.this);
                        if (bitmap == null) {
                            msg.what = 0;
                        } else {
                            msg.what = -1;
                            msg.obj = bitmap;
                        }
                        captchaHandler.sendMessage(msg);
                    }
                });
    }

    /**
     * 发送短信验证码
     */
    public void sendSmsCode() {
        // The phone is trimmed, checked for being empty and then checked for format, each with its
        // own toast; for example, an empty field stops at "请输入手机号".
        phone = loginSmsPhoneEt.getText().toString().trim();
        if (StringUtils.a(phone)) {
            showToast("请输入手机号");
            return;
        }
        if (!NumberUtils.isPhoneNumber(phone)) {
            showToast("请输入正确的手机号码！");
            return;
        }

        // The captcha text is required and read only while the SMS captcha layout is visible;
        // otherwise imageCode keeps its earlier value, which starts as "".
        if (loginSmsImgcodeLayout.getVisibility() == View.VISIBLE) {
            imageCode = loginSmsImgcodeEt.getText().toString();
            if (StringUtils.a(imageCode)) {
                showToast("请输入图形验证码");
                return;
            }
        }

        prepareSmsCode();
    }

    /**
     * 禁用按钮后，没有token时先获取token，否则直接发送验证码
     */
    private void prepareSmsCode() {
        // The button is disabled before either path runs, so repeated taps cannot start a second
        // send while one is in progress.
        disableSmsButton();
        if (Constants.smsToken == null) {
            fetchSmsToken();
        } else {
            sendMessageCode();
        }
    }

    /**
     * 发送短信验证码请求
     */
    private void sendMessageCode() {
        // Uses the phone and imageCode fields stored by sendSmsCode, because this method can also
        // be reached later from tokenHandler.
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("token", Constants.smsToken);
        params.put("uuid", Constants.DEVICE_UUID);
        params.put("code", imageCode);

        this.showLoadingDialog();
        // The loading dialog shown here is hidden in handleSmsResult on every outcome.
        new CodeTask().execute(new Map[]{params});
    }

    /**
     * Raw AsyncTask: requestSmsCode runs on a worker thread and handleSmsResult runs on the main
     * thread with its return value.
     */
    class CodeTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return requestSmsCode((Map<String, String>[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleSmsResult((Result) result);
        }

        protected Result requestSmsCode(Map<String, String>... params) {
            String url = Constants.BASE_URL + "/user/sendMessageCode";
            String json = HttpUtils.request(url, params[0],
                    LoginActivity.this);

            // A null or empty body makes Gson return null, and handleSmsResult reports that as a
            // timeout.
            return gson.fromJson(json, Result.class);
        }

        protected void handleSmsResult(Result result) {
            LoginActivity.this.hideLoadingDialog();
            if (result == null) {
                LoginActivity.this.showToast("连接超时");
                LoginActivity.this.enableSmsButton("获取验证码");
                refreshImgCode();
            } else {
                if ("0".equals(result.getCode())) {
                    // A 60000 ms countdown with 1000 ms ticks. The button stays disabled until
                    // onFinish, because nothing else re-enables it after a successful send.
                    countDownTimer = new TimeCount(60000, 1000);
                    countDownTimer.start();
                } else {
                    // Any failure gets a new captcha image and re-enables the button so the user
                    // can try again.
                    refreshImgCode();
                    LoginActivity.this.enableSmsButton("获取验证码");
                    LoginActivity.this.showToast(result.getMsg());
                }
            }
        }
    }

    /**
     * 上传设备信息
     */
    private void uploadDeviceInfo() {
        // 屏幕高度和宽度
        DisplayMetrics dm = new DisplayMetrics();
        // Real metrics are read only on API 17 and above; below that the metrics stay zero and the
        // resolution becomes "0*0".
        if (Build.VERSION.SDK_INT >= 17) {
            getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        }

        final int width = dm.widthPixels;
        // Format is height, then "*", then width; for example, a 1080-wide, 1920-high screen gives
        // "1920*1080".
        final String resolution = dm.heightPixels + "*" + width;
        Log.i("出来了", resolution);
        // Nothing is uploaded unless a user is logged in, and then only if device information was
        // loaded.
        if (Constants.CURRENT_USER == null)
            return;

        if (deviceInfo != null) {
            RequestManager.getInstance().getThreadPool()
                    .execute(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = new Message();
                            Map<String, String> params = new HashMap<>();
                            // The user is checked again inside the task because it runs later on
                            // another thread.
                            params.put(
                                    "userId",
                                    Constants.CURRENT_USER == null ? ""
                                            : Constants.CURRENT_USER.getId() + "");
                            params.put(
                                    "token",
                                    Constants.CURRENT_USER == null ? ""
                                            : Constants.CURRENT_USER.getToken());
                            params.put("imsi", imsi == null ? "" : imsi);
                            params.put("imei", imei == null ? "" : imei);
                            params.put("brand", manufacturer == null ? ""
                                    : manufacturer);
                            params.put("model", model == null ? "" : model);

                            // Empty SIM values are sent as "" rather than null.
                            final TelephonyUtils.TelephonyInfo info = TelephonyUtils
                                    .getTelephonyInfo(LoginActivity.this.currentActivity);
                            params.put(
                                    "phoneOne",
                                    TextUtils.isEmpty(info.getSim1()) ? ""
                                            : info.getSim1());
                            params.put(
                                    "phoneTwo",
                                    TextUtils.isEmpty(info.getSim2()) ? ""
                                            : info.getSim2());

                            params.put("resolution", resolution);

                            // The response is not read; the upload's result does not affect login.
                            HttpUtils
                                    .request(Constants.BASE_URL
                                                    + "/user/uploadDeviceInfo", params,
                                            LoginActivity.this);
                        }
                    });
        }
    }

    public void smsLogin() {
        // Cleared so that onLoginSuccess saves the password from the server's user record.
        encryptedPassword = null;
        String phone = loginSmsPhoneEt.getText().toString();
        String smscode = loginSmsSmscodeEt.getText().toString();
        this.phone = phone;
        // Both fields are checked for being empty before the phone format is checked.
        if (StringUtils.a(phone)) {
            showToast("请输入手机号");
            return;
        }
        if (StringUtils.a(smscode)) {
            showToast("请输入短信验证码");
            return;
        }
        if (!NumberUtils.isPhoneNumber(phone)) {
            showToast("请输入正确的手机号码！");
            return;
        }
        Map<String, String> params = new HashMap<>();

        params.put("phone", phone);
        params.put("password", "");
        params.put("code", "");
        params.put("uuid", Constants.DEVICE_UUID);
        // loginType "0" marks SMS login; the password and captcha params are sent empty.
        params.put("loginType", "0");
        params.put("messageCode", smscode);

        params.put("imei", imei == null ? "" : imei);
        params.put("mimidaiCode", "" + Constants.VERSION_CODE);
        params.put("mimidianVersion", "3.7.0");
        showLoadingDialog();
        loginRequest(params);
    }

    public void pwLogin() {
        // Unlike smsLogin, both phone and password are trimmed here.
        String phone = loginPwPhoneEt.getText().toString().trim();
        String password = loginPwSmscodeEt.getText().toString().trim();
        this.phone = phone;
        if (StringUtils.a(phone)) {
            showToast("请输入手机号");
            return;
        }
        if (StringUtils.a(password)) {
            showToast("请输入密码");
            return;
        }
        if (!NumberUtils.isPhoneNumber(phone)) {
            showToast("请输入正确的手机号码！");
            return;
        }

        // The captcha is required only while the password page's captcha layout is visible.
        if (loginPwImgcodeLayout.getVisibility() == View.VISIBLE
                && StringUtils.a(loginPwImgcodeEt.getText().toString())) {
            showToast("请输入验证码");
            return;
        }

        // Hashed with Digests.hashPassword using the phone and 2; the hash is sent and later
        // stored, never the raw text.
        encryptedPassword = Digests.hashPassword(password, phone,
                2);
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", encryptedPassword);
        params.put("code", "");
        params.put("uuid", Constants.DEVICE_UUID);
        // loginType "1" marks password login; messageCode is sent empty.
        params.put("loginType", "1");
        params.put("messageCode", "");

        params.put("imei", imei == null ? "" : imei);
        params.put("mimidaiCode", "" + Constants.VERSION_CODE);
        params.put("mimidianVersion", "3.7.0");
        showLoadingDialog();

        loginRequest(params);
    }

    private void loginRequest(Map<String, String> params) {
        // Records buried point "1" for each login attempt before sending the request.
        BuriedPointManager.getInstance().recordPoint("1");
        RequestManager.getInstance().request(currentActivity,
                "/user/loginNew",
                params, new OnRequestParseListener<LoginInfo>() {
                    @Override
                    public void onParsed(LoginInfo data) {
                        // Code "0" leads to onLoginSuccess, which hides the loading dialog only
                        // after saving; every other branch hides it here.
                        if (TextUtils.equals("0", data.getCode())) {
                            onLoginSuccess(data);
                        } else if ("1".equals(data.getCode())) {
                            // 短信登录连续失败3次后需要图形验证码
                            if (currentPage == 0 && !imgCodeRequired) {
                                ++loginFailCount;
                                if (loginFailCount == 3) {
                                    imgCodeRequired = true;
                                    prefUtils.setThreeLoginError(imgCodeRequired);
                                    updateImgCodeLayout();
                                }
                            }
                            hideLoadingDialog();
                            showToast(data.getMsg());
                        } else {
                            hideLoadingDialog();
                            showToast(data.getMsg());
                            return;
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        // A transport failure shows the error text for longer and leaves the
                        // failure count unchanged.
                        hideLoadingDialog();
                        showLongToast(error);
                    }

                });
    }

    /**
     * 登录成功执行的方法
     */
    private void onLoginSuccess(final LoginInfo loginInfo) {
        // A successful SMS login clears the persisted captcha flag and resets the counter through
        // updateImgCodeLayout.
        if (currentPage == 0) {
            imgCodeRequired = false;
            prefUtils.setThreeLoginError(imgCodeRequired);
            updateImgCodeLayout();
        }

        RequestManager.getInstance().executeAsync(
                new OnAsyncTaskListener() {

                    private LoginInfo.DataBean dataBean;

                    @Override
                    public Object doInBackground() {
                        // Kept in a field so the background step could share it with onResult.
                        dataBean = loginInfo.getData();
                        User user = dataBean.getUser();
                        // A password login stores its hash. An SMS login has encryptedPassword
                        // null and stores the server's password; the phone falls back to the user
                        // record in the same way.
                        String password = TextUtils.isEmpty(encryptedPassword) ? user.getPassword() : encryptedPassword;
                        String phone = TextUtils.isEmpty(LoginActivity.this.phone) ? user.getPhone() : LoginActivity.this.phone;


                        prefUtils.setPhone(phone);

                        prefUtils.setPassword(password);

                        // 保存用户信息
                        UserInfoUtil.saveUserInfo(MyApplication.getInstance(), phone, password);

                        // A failure writing user.txt is only printed, and the rest of the saving
                        // goes on.
                        try {
                            FileUtils.saveKeyValueToPrivateFile(
                                    MyApplication.getInstance(), phone, password, "user.txt");
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        UserDaoHelper.getInstance().save(user);

                        // 是否购买费用
                        MainActivity.needBuyFee = TextUtils.equals(dataBean.getIsNeedBuyFee(),
                                "1") ? true : false;
                        UserInfoDaoHelper.getInstance().save(dataBean.getUserInfo());
                        UserJobDaoHelper.getInstance().save(dataBean.getUserJob());
                        UserBankDaoHelper.getInstance().save(dataBean.getUserBank());
                        OprateStateDaoHelper.getInstance().save(dataBean.getOpenStates());
                        VipCardDaoHelper.getInstance().save(dataBean.getCard());

                        resetPush();

                        // 更新定位信息
                        LocationUtils.getInstance().updateLocation(true);

                        // 上传手机信息
                        uploadDeviceInfo();

                        // Tells MainActivity to refresh after the login.
                        MainActivity.refreshOnLogin = true;

                        // With no unpaid items, both the tab and the overdue status are set to -1.
                        // Otherwise the tab is set to 2 and the status is the overdue value cast
                        // to int (3.0 becomes 3), or -1 when it is null. Any exception is logged,
                        // so navigation still happens.
                        try {
                            double noRepayCount = dataBean.getCountNoRepay();
                            if (dataBean.getOverdueStatus() != null) {
                                double overdueStatus = dataBean.getOverdueStatus();
                                if (noRepayCount == 0) {
                                    prefUtils.setTabPosition(-1);
                                    prefUtils.setOverdueStatus(-1);
                                } else {
                                    prefUtils.setTabPosition(2);
                                    prefUtils.setOverdueStatus((int) overdueStatus);
                                }
                            } else {
                                if (noRepayCount == 0) {
                                    prefUtils.setTabPosition(-1);
                                    prefUtils.setOverdueStatus(-1);
                                } else {
                                    prefUtils.setTabPosition(2);
                                    prefUtils.setOverdueStatus(-1);
                                }
                            }

                            List<String> playDates = dataBean.getPlayDates();
                            if (playDates != null && !playDates.isEmpty()) {
                                // One repayment reminder is scheduled for each date returned.
                                for (String planDate : playDates) {
                                    CalendarReminderManager.scheduleRepayment(planDate);
                                }

                            }
                        } catch (Exception e) {
                            Log.e("LoginActivity", "failed to save repayment settings", e);
                        }

                        return null;
                    }

                    @Override
                    public void onResult(Object object) {
                        hideLoadingDialog();

                        // storeLogin "1" opens the shopping screen. Any other value opens
                        // MainActivity with the login entry type, and the login screen is finished
                        // either way.
                        if (!TextUtils.isEmpty(storeLogin) && "1".equals(storeLogin)) {
                            Intent intent = new Intent(LoginActivity.this, ShoppingActivity.class);

                            startActivity(intent);
                            overridePendingTransition(R.anim.fade_exit_in,
                                    R.anim.fade_exit_out);
                            finish();
                        } else {
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            intent.putExtra(MainActivity.ENTER_TYPE_KEY, MainActivity.ENTER_LOGIN_VALUE);
                            startActivity(intent);
                            overridePendingTransition(R.anim.fade_exit_in,
                                    R.anim.fade_exit_out);
                            finish();
                        }

                    }
                });
    }

    /**
     * Countdown for the resend button, created in handleSmsResult and cancelled in onDestroy.
     */
    private class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Re-enables the button with the "重新获取" label and clears smsCodeSending.
            enableSmsButton("重新获取");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (loginSmsSmscodeNetwork != null) {
                // Whole seconds are shown by integer division; for example, 59800 ms left gives
                // "59s后重新获取".
                loginSmsSmscodeNetwork.setText(millisUntilFinished / 1000 + "s后重新获取");
            }
        }
    }

}
