/*
 * Lets the logged-in user reset the password with an image captcha and an SMS code sent to the
 * phone on file. On creation the views are bound, the masked phone number is shown and a captcha
 * is downloaded in the background. The SMS button first obtains an SMS token, then asks the server
 * to send the code and starts a 60-second countdown that locks the button. Confirming validates
 * the inputs, hashes the new password and posts it; on success the returned user is saved and the
 * screen closes.
 */
package com.valvivik.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.trinea.android.common.util.StringUtils;

import com.google.gson.Gson;
import com.valvivik.Digests;
import com.valvivik.R;
import com.valvivik.entity.ResultString;
import com.valvivik.manager.net.OnAsyncTaskListener;
import com.valvivik.manager.net.OnRequestParseListener;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.utils.Constants;
import com.valvivik.utils.HttpUtils;
import com.valvivik.utils.NumberUtils;
import com.valvivik.utils.ValidateUtils;
import com.galsavan.entity.User;
import com.galsavan.helper.UserDaoHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码/修改密码界面
 */
public class ChangePasswordActivity extends BaseActivity {

    @BindView(R.id.et_pwd_input)
    EditText mPwdInput;
    @BindView(R.id.password_change_OK)
    Button passwordChangeOK;
    @BindView(R.id.tv_phone_num)
    TextView mTvPhoneNum;
    @BindView(R.id.et_image_code_input)
    EditText mEtImageCode;
    @BindView(R.id.iv_image_code)
    ImageView mIvImageCode;
    @BindView(R.id.et_smcode_input)
    EditText mEtSmCode;
    @BindView(R.id.btn_get_smcode)
    Button mBtnGetSmCode;
    /**
     * Used both to parse server replies and to rebuild a User from a reply's data payload.
     */
    private Gson gson18 = new Gson();
    //用户的手机号
    private String phoneNumber;
    //获取到的SmsToken
    private String smsToken;
    //图形验证码
    private String imageCode;
    //计时器
    private MyCountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        initView();
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    private void initView() {
        // Binding must happen before any view field is used. The returned unbinder later nulls
        // these fields, which is why the timer checks mBtnGetSmCode for null.
        unbinder = ButterKnife.bind(this);
        // Requires Constants.CURRENT_USER to be set. The phone number read here is reused for the
        // SMS requests, the reset request and the password hash.
        phoneNumber = Constants.CURRENT_USER.getPhone();
        mTvPhoneNum.setText(NumberUtils.maskPhone(phoneNumber));
        refreshImageCode();
    }

    @OnClick({R.id.btn_get_smcode, R.id.button_ruturn, R.id.iv_image_code, R.id.password_change_OK})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_get_smcode:
                //获取短信验证码
                requestSmsCode();
                break;
            case R.id.button_ruturn:
                finish();
                break;
            case R.id.iv_image_code:
                //刷新图像验证码
                refreshImageCode();
                break;
            case R.id.password_change_OK:
                //重置密码
                imageCode = mEtImageCode.getText().toString();
                String smsCode = mEtSmCode.getText().toString();
                String newPassword = mPwdInput.getText().toString();
                if (TextUtils.isEmpty(imageCode)) {
                    showToast("请先输入图形验证码");
                    return;
                }
                if (TextUtils.isEmpty(smsCode)) {
                    showToast("请先输入短信验证码");
                    return;
                }
                if (StringUtils.a(newPassword)) {
                    showToast("请输入新密码");
                    return;
                }
                if (!ValidateUtils.isValidPassword(newPassword)) {
                    showToast("密码为6-12位字符");
                    return;
                }
                // This check gives the same message as isValidPassword, but only this one clears
                // the field: a 13-character entry that isValidPassword accepts is still rejected
                // here and erased.
                if (newPassword.length() < 6 || newPassword.length() > 12) {
                    mPwdInput.setText("");
                    showToast("密码为6-12位字符");
                    return;
                }
                boolean isDiffValue = ValidateUtils.containsChinese(newPassword);
                if (isDiffValue) {
                    showToast("密码不能有中文字符！");
                    return;
                }
                //新密码进行加密
                Map<String, String> params = new HashMap<>();
                // The map carries the SMS code, phone, session token and user id; the fallbacks
                // send empty strings when no user is set.
                params.put("code", smsCode);
                params.put("phone", phoneNumber);
                params.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
                params.put("userId", Constants.CURRENT_USER != null ? "" + Constants.CURRENT_USER.getId() : "");
                // Only the hash goes into the request, so the plain new password is never sent.
                // The phone number and 2 are the other inputs to Digests.hashPassword.
                String passWord = Digests.hashPassword(newPassword, phoneNumber, 2);
                params.put("newPassword", passWord);
                //发送密码重置请求
                resetPassword(params);
                break;
        }
    }

    private void requestSmsCode() {
        // The trimmed text is stored in imageCode because verifySmsCode sends that field, not the
        // EditText content.
        imageCode = mEtImageCode.getText().toString().trim();
        if (TextUtils.isEmpty(imageCode)) {
            showToast("请先获取图形验证码");
            return;
        }
        // The dialog shown here is hidden on every later path: by the error callbacks, by the
        // failure branch below, or inside verifySmsCode.
        showLoadingDialog();
        // smsToken is null until the first successful token request and is never cleared. After
        // that, every tap skips the token request and asks for the code at once.
        if (!TextUtils.isEmpty(smsToken)) {
            verifySmsCode();
            return;
        }
        String url = Constants.BASE_URL + "/basic/getSmsToken";
        Map<String, String> params = new HashMap<>();
        RequestManager.getInstance().request(currentActivity, url, params, new OnRequestParseListener<ResultString>() {
            @Override
            public void onFailure(String data) {
                hideLoadingDialog();
                showToast(data);
            }

            @Override
            public void onParsed(ResultString rs) {
                if (TextUtils.equals(rs.getCode(), "0")) {
                    // The token is stored before verifySmsCode is called, so a retry after a
                    // failed send skips the token request.
                    smsToken = rs.getData();
                    verifySmsCode();
                } else {
                    hideLoadingDialog();
                    showToast(rs.getMsg());
                }
            }
        });
    }

    private void verifySmsCode() {
        String url = Constants.BASE_URL + "/user/forgetPasswordCode";
        Map<String, String> params = new HashMap<>();
        params.put("phone", phoneNumber);
        params.put("token", smsToken);
        params.put("uuid", Constants.DEVICE_UUID);
        params.put("code", imageCode);
        RequestManager.getInstance().request(currentActivity, url, params, new OnRequestParseListener<com.valvivik.entity.Result>() {
            @Override
            public void onFailure(String data) {
                hideLoadingDialog();
                showToast(data);
            }

            @Override
            public void onParsed(com.valvivik.entity.Result data) {
                hideLoadingDialog();
                if (TextUtils.equals(data.getCode(), "0")) {
                    // Runs 60000 ms with a tick every 500 ms. Each tick shows whole seconds left,
                    // so 45700 ms remaining reads as 45秒 because of integer division.
                    countDownTimer = new MyCountDownTimer(60000, 500);
                    countDownTimer.start();
                    mBtnGetSmCode.setBackgroundResource(R.drawable.i_btn_big_unnormal);
                    // The button stays unclickable until MyCountDownTimer.onFinish restores it, so
                    // no second code can be requested during the countdown.
                    mBtnGetSmCode.setClickable(false);
                } else {
                    showToast(data.getMsg());
                }
            }
        });
    }

    private void refreshImageCode() {
        // The captcha download runs in doInBackground and the bitmap is shown in onResult. A
        // failed download keeps the old image and only shows the error toast.
        RequestManager.getInstance().executeAsync(new OnAsyncTaskListener() {
            @Override
            public void onResult(Object object) {
                Bitmap bitmap = (Bitmap) object;
                showCodeImage(bitmap);
            }

            @Override
            public Object doInBackground() {
                return loadCodeImage();
            }

            public Bitmap loadCodeImage() {
                String url = Constants.BASE_URL + "/basic/code";
                return HttpUtils.downloadBitmap(url, currentActivity);
            }

            public void showCodeImage(Bitmap result) {
                if (result == null) {
                    showToast(Constants.NETWORK_ERROR_MESSAGE);
                } else {
                    mIvImageCode.setImageBitmap(result);
                }
            }
        });
    }

    /**
     * params is final because the background callback reads it; this path shows no loading dialog.
     */
    private void resetPassword(final Map<String, String> params) {
        RequestManager.getInstance().executeAsync(new OnAsyncTaskListener() {
            @Override
            public void onResult(Object object) {
                com.valvivik.entity.Result rs = (com.valvivik.entity.Result) object;
                handleResult(rs);
            }

            @Override
            public Object doInBackground() {
                return requestPasswordChange();
            }

            public com.valvivik.entity.Result<User> requestPasswordChange() {
                String url = Constants.BASE_URL + "/user/modifyPassword";
                String result = HttpUtils.request(url, params, currentActivity);
                // An empty reply and an unparseable reply both end up as null, which handleResult
                // reports as a network error.
                if (TextUtils.isEmpty(result)) {
                    return null;
                }
                com.valvivik.entity.Result response = null;
                try {
                    response = com.valvivik.entity.Result.fromJson(result, User.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                return response;
            }

            public void handleResult(com.valvivik.entity.Result<User> result) {
                if (result == null) {
                    showToast(Constants.NETWORK_ERROR_MESSAGE);
                    return;
                }
                if (TextUtils.equals(result.getCode(), "0")) {
                    // The data payload is passed through gson18.b and parsed back as a User. The
                    // current session token is set on it before saving, so the stored user keeps
                    // that token.
                    User user = gson18.fromJson(gson18.toJson(result.getData()), User.class);
                    user.setToken(Constants.CURRENT_USER.getToken());
                    UserDaoHelper.getInstance().save(user);
                    // The activity closes only on code "0"; any other code leaves the form filled
                    // in for another try.
                    finish();
                } else {
                    showToast(result.getMsg());
                }
            }
        });
    }

    class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // mBtnGetSmCode is null once the bindings are cleared, and the timer can keep ticking
            // after that.
            if (mBtnGetSmCode == null) {
                return;
            }
            mBtnGetSmCode.setText(millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            // countDownTimer is expected to still refer to this timer. Resetting it to null lets a
            // later SMS request start a fresh one.
            countDownTimer.cancel();
            countDownTimer = null;
            if (mBtnGetSmCode == null) {
                return;
            }
            mBtnGetSmCode.setBackgroundResource(R.drawable.dialog_btn_red);
            mBtnGetSmCode.setText("获取验证码");
            mBtnGetSmCode.setClickable(true);
        }
    }

    /**
     * Takes the parameter map as its first execute argument, posts to a different endpoint from
     * resetPassword, and wraps the call in the loading dialog.
     */
    private class ChangePasswordAsyncTask extends AsyncTask<Map, Integer, com.valvivik.entity.Result> {

        @Override
        protected com.valvivik.entity.Result doInBackground(Map... paramMaps) {
            return doChangePassword(paramMaps);
        }

        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }

        @Override
        protected void onPostExecute(com.valvivik.entity.Result result) {
            handleChangeResult(result);
        }

        protected com.valvivik.entity.Result<User> doChangePassword(Map... paramMaps) {
            String url = Constants.BASE_URL + "/user/changePasswordNew";
            String res = HttpUtils.request(url, paramMaps[0], ChangePasswordActivity.this);
            com.valvivik.entity.Result<User> result = null;
            if (StringUtils.a(res)) {
                return result;
            }
            result = gson18.fromJson(res, com.valvivik.entity.Result.class);
            return result;
        }

        protected void handleChangeResult(com.valvivik.entity.Result<User> result) {
            if (result == null) {
                showToast(Constants.NETWORK_ERROR_MESSAGE);
                return;
            }
            // Code "0" saves the user and finishes; "1" shows the server message; any other code
            // only hides the dialog. A null result returns before hideLoadingDialog runs.
            if ("0".equals(result.getCode())) {
                User user = gson18.fromJson(gson18.toJson(result.getData()), User.class);
                user.getToken();
                user.setToken(Constants.CURRENT_USER.getToken());
                UserDaoHelper.getInstance().save(user);
                finish();
            } else if ("1".equals(result.getCode())) {
                showToast(result.getMsg());
            }
            hideLoadingDialog();
        }
    }
}
