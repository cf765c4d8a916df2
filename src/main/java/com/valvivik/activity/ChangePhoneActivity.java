/*
 * Lets a logged-in user move the account to a new phone number in two rounds of requests. Getting
 * a code starts on the SMS button: the new number and picture captcha are checked, a token is
 * fetched on the shared thread pool and handed to smsTokenHandler, which starts CodeAsyncTask to
 * post the code request and, on success, starts the two-minute TimeCount. Confirming posts the old
 * password, a digest of it and the SMS code through ChangePhoneAsyncTask, saves the returned user
 * and opens AttestationStepActivity. Failures reload the captcha through captchaHandler, and
 * newPhone, token and timeCount are shared between these steps.
 */
package com.valvivik.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.trinea.android.common.util.StringUtils;

import com.google.gson.Gson;
import com.valvivik.Digests;
import com.valvivik.R;
import com.valvivik.entity.Result;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.utils.Constants;
import com.valvivik.utils.HttpUtils;
import com.valvivik.utils.ScreenManager;
import com.valvivik.utils.NumberUtils;
import com.valvivik.utils.ValidateUtils;
import com.galsavan.entity.User;
import com.galsavan.helper.UserDaoHelper;
import com.zx.android.api.ConfigureObject;
import com.zx.android.api.ZXApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机换绑页面
 */
public class ChangePhoneActivity extends BaseActivity {
    /**
     * ButterKnife fills these view fields in initViews5, and the generated binding sets them all
     * back to null on unbind, so code that can run after that must check them, as TimeCount does.
     */
    @BindView(R.id.editText_old_tel_num)
    EditText editTextOldTelNum;
    @BindView(R.id.edittext_password)
    EditText edittextPassword;
    @BindView(R.id.edittext_new_tel_num)
    EditText edittextNewTelNum;
    @BindView(R.id.edittext_sms_auth_code)
    EditText edittextSmsAuthCode;
    @BindView(R.id.button_obtain_sms_auth_code)
    Button buttonObtainSmsAuthCode;
    @BindView(R.id.button_confirm)
    Button buttonConfirm;
    @BindView(R.id.login_code)
    ImageView loginCode;
    @BindView(R.id.edittext_code)
    EditText edittextCode;

    /**
     * Overwritten from the new-number box on every button click, so smsTokenHandler later posts
     * whichever number was typed at the most recent click.
     */
    private String newPhone;//新手机号
    private Gson gson5 = new Gson();
    /**
     * Set from the token response in smsTokenHandler and sent with the code request; smsToken is
     * given the same value.
     */
    private String token;
    private String smsToken;

    //计秒工具
    TimeCount timeCount;
    /**
     * Assigned by initZxApi during initViews5 and released with destroy() only after a successful
     * number change.
     */
    ZXApi zxApi;

    @SuppressLint("HandlerLeak")
    Handler smsTokenHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //避免activity销毁后进行ui操作
            if (isActivityGone()) return;

            switch (msg.what) {
                case -1:
                    Result<String> result = (Result<String>) msg.obj;
                    if (result != null) {
                        // Code "0" means the token arrived, so the second request starts here; the
                        // loading dialog stays up until CodeAsyncTask finishes.
                        if (result.getCode().equals("0")) {
                            smsToken = result.getData();

                            token = result.getData();

                            Map<String, Object> params = new HashMap<>();
                            params.put("phone", newPhone);
                            params.put("token", token);
                            params.put("uuid", Constants.DEVICE_UUID);
                            // The picture captcha is read from its box at this moment, not at
                            // click time.
                            params.put("code", edittextCode.getText().toString().trim());

                            new CodeAsyncTask()
                                    .execute(params);
                        } else if (result.getCode().equals("1")) {
                            // Code "1" ends the chain here, so the dialog opened in
                            // requestSmsToken has to be hidden on this branch.
                            hideLoadingDialog();
                            showToast(result.getMsg());
                        } else {
                            hideLoadingDialog();
                        }
                    } else {
                        hideLoadingDialog();
                    }
                    break;
                case 0:
                    hideLoadingDialog();
                    showToast(Constants.NETWORK_ERROR_MESSAGE);
                    break;
            }
        }
    };

    @SuppressLint("HandlerLeak")
    Handler captchaHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //避免activity销毁后进行ui操作
            if (isActivityGone()) return;

            switch (msg.what) {
                case -1:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    loginCode.setImageBitmap(bitmap);
                    break;
                case 0:
                    showToast(Constants.NETWORK_ERROR_MESSAGE);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);

        //判断是否登录
        if (redirectIfNotLoggedIn()) return;
        //添加当前页面到管理器
        ScreenManager.getInstance().pushActivity(this);

        //初始化
        initViews();
        // Must run before loadCaptcha and before any click, since it binds the views those paths
        // use and reads the current user's phone.
        initViews5();

        loadCaptcha();
    }

    private void initViews5() {
        unbinder = ButterKnife.bind(this);

        initZxApi();

        //初始化计时器
        timeCount = new TimeCount(2 * 60 * 1000, 1000);

        //添加事件监听
        ButtonListener buttonListener = new ButtonListener();

        // Needs a logged-in user; onCreate returns before reaching this when
        // redirectIfNotLoggedIn() is true.
        editTextOldTelNum.setText(Constants.CURRENT_USER.getPhone());

        buttonObtainSmsAuthCode.setOnClickListener(buttonListener);
        buttonConfirm.setOnClickListener(buttonListener);
        loginCode.setOnClickListener(buttonListener);
    }


    /**
     * Shows the dialog on the main thread, then posts to /basic/getSmsToken with an empty
     * parameter map on the thread pool; the reply goes back through smsTokenHandler, so the worker
     * never touches views.
     */
    private void requestSmsToken() {
        //显示等待对话框
        showLoadingDialog();
        RequestManager.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> params = new HashMap<>();
                String result = HttpUtils.request(Constants.BASE_URL + "/basic/getSmsToken", params, ChangePhoneActivity.this);

                Message msg = new Message();
                if (StringUtils.a(result)) {
                    msg.what = 0;
                } else {
                    msg.what = -1;
                    msg.obj = Result.fromJson(result, String.class);
                }

                smsTokenHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Second half of the SMS-code request: posts the map built in smsTokenHandler to
     * /user/registCode in the background and handles the reply on the main thread.
     */
    private class CodeAsyncTask extends AsyncTask<Map, Void, Result<HashMap>> {
        @Override
        protected Result<HashMap> doInBackground(Map... params) {
            return requestRegistCode(params);
        }

        @Override
        protected void onPostExecute(Result<HashMap> result) {
            handleRegistCodeResult(result);
        }

        protected Result<HashMap> requestRegistCode(Map... params) {
            String resultJson = HttpUtils.request(Constants.BASE_URL + "/user/registCode", params[0], ChangePhoneActivity.this);

            // Parsed with the raw Result class, so data is left untyped; only code and msg are
            // read afterwards.
            return gson5.fromJson(resultJson, Result.class);
        }

        protected void handleRegistCodeResult(Result<HashMap> result) {

            // Hidden first so that every outcome, a null result included, closes the dialog that
            // requestSmsToken opened.
            hideLoadingDialog();
            if (result != null) {
                if ("0".equals(result.getCode())) {
                    // Starting the countdown makes the SMS button unclickable from the first tick
                    // until onFinish.
                    timeCount.start();
                } else if ("1".equals(result.getCode())) {
                    // A rejected request gets a fresh captcha, so the user enters a new one before
                    // retrying.
                    loadCaptcha();
                    showToast(result.getMsg());
                }
            }
        }
    }


    /**
     * 按钮的事件监听功能
     */
    private class ButtonListener implements View.OnClickListener {
        /**
         * All four boxes are read on every click, even a tap on the captcha picture, and each read
         * refreshes newPhone.
         */
        @Override
        public void onClick(View v) {
            String oldPhone = editTextOldTelNum.getText().toString();
            String password = edittextPassword.getText().toString();
            newPhone = edittextNewTelNum.getText().toString();
            String smsAuthCode = edittextSmsAuthCode.getText().toString();

            switch (v.getId()) {
                // Checks run in order and stop at the first failure: empty new number, then its
                // format, then an empty captcha. The old number and password are not needed to get
                // a code.
                case R.id.button_obtain_sms_auth_code:
                    if (StringUtils.a(newPhone)) {
                        showToast("请输入新手机号");
                        return;
                    }
                    if (!NumberUtils.isPhoneNumber(newPhone)) {
                        showToast("新手机号格式不正确");
                        return;
                    }
                    if (TextUtils.isEmpty(edittextCode.getText().toString().trim())) {
                        showToast("请输入图片验证码!");
                        return;
                    }

                    requestSmsToken();
                    break;

                // Confirmation checks run in this order: old number, password, new number, then
                // SMS code. The captcha box is not checked here.
                case R.id.button_confirm:
                    if (StringUtils.a(oldPhone)) {
                        showToast("请输入原手机号");
                        return;
                    }
                    if (!NumberUtils.isPhoneNumber(oldPhone)) {
                        showToast("原手机号格式不正确");
                        return;
                    }
                    if (StringUtils.a(password)) {
                        showToast("请输入密码");
                        return;
                    }

                    if (StringUtils.a(newPhone)) {
                        showToast("请输入新手机号");
                        return;
                    }
                    if (!NumberUtils.isPhoneNumber(newPhone)) {
                        showToast("新手机号格式不正确");
                        return;
                    }
                    if (StringUtils.a(smsAuthCode)) {
                        showToast("请输入手机验证码");
                        return;
                    }

                    //加密密码
                    String passwordMD5 = Digests.hashPassword(password, newPhone, 2);
                    Map<String, Object> changePhoneParams = new HashMap<>();
                    // A missing CURRENT_USER gives empty strings here instead of failing while the
                    // map is built.
                    changePhoneParams.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken(): "");

                    changePhoneParams.put("userId", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getId() + "": "");
                    changePhoneParams.put("password", password);
                    changePhoneParams.put("newPassword", passwordMD5);
                    changePhoneParams.put("newPhone", newPhone);
                    changePhoneParams.put("code", edittextSmsAuthCode.getText().toString().trim());
                    new ChangePhoneAsyncTask()
                            .execute(changePhoneParams);
                    break;
                // Tapping the picture fetches a new captcha.
                case R.id.login_code:
                    loadCaptcha();
                    break;
            }
        }
    }

    /**
     * Fetches the captcha picture from /basic/code on the thread pool and posts it to
     * captchaHandler. It is called from onCreate, from the picture click and after every failed
     * code or change request.
     */
    private void loadCaptcha() {
        RequestManager.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();

                String uuid  = Constants.DEVICE_UUID;

                String url = Constants.BASE_URL + "/basic/code";

                Bitmap bitmap = HttpUtils.downloadBitmap(url, ChangePhoneActivity.this);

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
     * 计秒工具类
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (buttonObtainSmsAuthCode == null) return;
            // Set on every tick; only onFinish makes the button clickable again.
            buttonObtainSmsAuthCode.setClickable(false);
            buttonObtainSmsAuthCode.setText((millisUntilFinished / 1000) + "s后重新获取");
        }

        @Override
        public void onFinish() {
            if (buttonObtainSmsAuthCode == null) return;
            buttonObtainSmsAuthCode.setText("重新获取");
            buttonObtainSmsAuthCode.setClickable(true);
        }
    }

    /**
     * Posts to /user/registCode like CodeAsyncTask, but reports a null result as a timeout toast
     * and neither shows nor hides the loading dialog.
     */
    class CodeTaskP extends AsyncTask<Map, Void, Result> {
        @Override
        protected Result doInBackground(Map... params) {
            return requestCodeP(params);
        }

        @Override
        protected void onPostExecute(Result result) {
            handleCodeResultP(result);
        }

        protected Result requestCodeP(Map... params) {
            String resultJson = HttpUtils.request(Constants.BASE_URL + "/user/registCode", params[0], ChangePhoneActivity.this);

            return gson5.fromJson(resultJson, Result.class);
        }

        protected void handleCodeResultP(Result result) {
            if (result == null) {
                showToast("连接超时");
                return;
            }
            if ("0".equals(result.getCode())) {
                timeCount.start();
            } else if ("1".equals(result.getCode())) {
                showToast(result.getMsg());
            }
        }
    }

    /**
     * Sends the confirmation map to /user/changePhoneNew; onPreExecute shows the dialog before the
     * background call, and handleChangePhoneResult hides it on every path.
     */
    private class ChangePhoneAsyncTask extends AsyncTask<Map, Void, Result<User>> {
        @Override
        protected void onPreExecute() {
            //显示等待对话框
            showLoadingDialog();
        }

        @Override
        protected Result<User> doInBackground(Map... params) {
            return requestChangePhone(params);
        }

        @Override
        protected void onPostExecute(Result<User> result) {
            handleChangePhoneResult(result);
        }

        protected Result<User> requestChangePhone(Map... params) {
            String resultJson = HttpUtils.request(Constants.BASE_URL + "/user/changePhoneNew", params[0], ChangePhoneActivity.this);

            return gson5.fromJson(resultJson, Result.class);
        }

        protected void handleChangePhoneResult(Result<User> result) {
            if (result != null) {
                if ("0".equals(result.getCode())) {
                    //刷新用户信息
                    try {
                        showToast(result.getMsg());
                        // Result was parsed without its type argument, so Gson leaves data as a
                        // generic map. Writing it back to JSON and reading it as User gives a
                        // typed object.
                        final User user = gson5.fromJson(gson5.toJson(result.getData()), User.class);
                        //token丢了,重置一下
                        user.setToken(Constants.CURRENT_USER.getToken());
                        UserDaoHelper.getInstance().save(user);

                        showToast(result.getMsg());

                        // Released only on this success path, just before leaving for the
                        // attestation step with the extras step_mno and intentChangePhone.
                        zxApi.destroy();
                        Intent intent = new Intent(ChangePhoneActivity.this, AttestationStepActivity.class);
                        intent.putExtra("step", "step_mno");
                        intent.putExtra("intentChangePhone", true);
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                } else if ("1".equals(result.getCode())) {
                    showToast(result.getMsg());
                    loadCaptcha();
                } else {
                    loadCaptcha();
                }
            } else {
                loadCaptcha();
            }
            hideLoadingDialog();
        }
    }


    /**
     * Configures the shared ZXApi instance with the app id and app secret held in Constants; if
     * configure returns false, only a toast is shown and the screen keeps running.
     */
    private void initZxApi() {
        zxApi = ZXApi.getInstance();

        ConfigureObject configureObject = new ConfigureObject();
        configureObject.setAppId(Constants.SECRET_KEY_A);
        configureObject.setAppSecret(Constants.SECRET_KEY_B);

        if (!zxApi.configure(this, configureObject)) {
            showToast("初始化失败，请联系客服！");
        }
    }

    @Override
    protected void onDestroy() {
        if (timeCount != null) {
            timeCount.cancel();
        }
        super.onDestroy();
        // Removes this screen from the ScreenManager stack it joined in onCreate.
        ScreenManager.getInstance().removeActivityByClass(ChangePhoneActivity.class);
    }
}
