/*
 * Runs a screen that checks the signed-in user's phone number with an image captcha and an SMS
 * code. On creation it starts two background requests on the RequestManager thread pool, one for
 * the captcha bitmap and one for an SMS token. Each request posts a Message to a main-thread
 * Handler, with what set to -1 on success or 0 on failure. Requesting an SMS code sends the stored
 * token and the typed captcha through CodeAsyncTask, and a success starts a 60-second countdown on
 * the request button. Confirming sends the SMS code through ChangePhoneAsyncTask and closes the
 * screen when the server answers with code "0".
 */
package com.valvivik.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.trinea.android.common.util.StringUtils;

import com.google.gson.Gson;
import com.valvivik.R;
import com.valvivik.entity.Result;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.utils.Constants;
import com.valvivik.utils.HttpUtils;
import com.valvivik.utils.NumberUtils;
import com.valvivik.utils.ValidateUtils;
import com.galsavan.entity.User;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.HashMap;
import java.util.Map;

public class VerificationPhoneActivity extends BaseActivity {

  @BindView(R.id.editText_old_tel_num) EditText editTextOldTelNum;
  @BindView(R.id.edittext_sms_auth_code) EditText edittextSmsAuthCode;
  @BindView(R.id.button_obtain_sms_auth_code) Button buttonObtainSmsAuthCode;
  @BindView(R.id.button_confirm) Button buttonConfirm;
  @BindView(R.id.login_code) ImageView loginCode;
  @BindView(R.id.edittext_code) MaterialEditText edittextCode;

  /**
   * Created in bindViews with a 60000 ms total and a 1000 ms tick, and started only after the SMS
   * code request succeeds.
   */
  TimeCount timeCount;
  /**
   * One Gson instance, shared by both AsyncTasks, that parses each response body into a raw
   * Result.
   */
  private Gson gson = new Gson();

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_verfication_phone);
      // bindViews must come after setContentView because ButterKnife.bind looks the views up in
      // the inflated layout. It must also come before the loads, because their handlers write to
      // loginCode.
      initViews();
    bindViews();

    loadCaptcha();
    loadSmsToken();
  }

  private void bindViews() {
    unbinder = ButterKnife.bind(this);
    timeCount = new TimeCount(60000, 1000);//构造CountDownTimer对象

    VerificationPhoneActivity.ButtonListener buttonListener = new VerificationPhoneActivity.ButtonListener();

    // The field is filled from CURRENT_USER, and the confirm handler validates it. The request
    // itself sends the phone stored on CURRENT_USER, not this text.
    editTextOldTelNum.setText(Constants.CURRENT_USER.getPhone());

    buttonObtainSmsAuthCode.setOnClickListener(buttonListener);
    buttonConfirm.setOnClickListener(buttonListener);
    loginCode.setOnClickListener(buttonListener);
  }

  private void loadCaptcha() {
    // The download runs on a pool thread, and the bitmap goes back through captchaHandler because
    // views may only be touched on the main thread.
    RequestManager.getInstance().getThreadPool().execute(new Runnable() { //分线程中
      @Override public void run() {
        Message msg = new Message();
        //获取验证码
        String uuid = Constants.DEVICE_UUID;
        String src = Constants.BASE_URL + "/basic/code";
        Bitmap bitmap = HttpUtils.downloadBitmap(src, VerificationPhoneActivity.this);
        if (bitmap == null) {
          msg.what = 0;
        } else {
          // The code -1 carries the bitmap in obj. The code 0 means downloadBitmap returned null,
          // and the handler then shows the network error toast.
          msg.what = -1;
          msg.obj = bitmap;
        }
        captchaHandler.sendMessage(msg);
      }
    });
  }

  @SuppressLint("HandlerLeak") Handler captchaHandler = new Handler() {
    @Override public void handleMessage(Message msg) {
      // Messages arrive on the main thread after the background request; when isActivityGone
      // returns true the message is dropped and no view or toast is touched.
      if (isActivityGone()) return;
      switch (msg.what) {
        case -1:
          Bitmap bitmap = (Bitmap) msg.obj;
          VerificationPhoneActivity.this.loginCode.setImageBitmap(bitmap);
          break;
        case 0:
          showToast(Constants.NETWORK_ERROR_MESSAGE);
          break;
      }
    }
  };

  private void loadSmsToken() {
    RequestManager.getInstance().getThreadPool().execute(new Runnable() { //分线程中
      @Override public void run() {
        HashMap params = new HashMap();
        //获得短信tokenId
        String src = Constants.BASE_URL + "/basic/getSmsToken";
        String result = HttpUtils.request(src, params, VerificationPhoneActivity.this);

        Message msg = new Message();
        if (StringUtils.a(result)) {
          msg.what = 0;
        } else {
          msg.what = -1;
          // The token response is parsed into a Result<String>. smsTokenHandler reads its code,
          // data and msg.
          msg.obj = Result.fromJson(result, String.class);
        }
        smsTokenHandler.sendMessage(msg);
      }
    });
  }

  @SuppressLint("HandlerLeak") Handler smsTokenHandler = new Handler() {
    @Override public void handleMessage(Message msg) {
      if (isActivityGone()) return;
      switch (msg.what) {
        case -1:
          Result<String> result = (Result<String>) msg.obj;
          if (result != null){
            // On code "0" the token is stored in Constants.smsToken, which is read later when an
            // SMS code is requested. Any other code shows the server's msg, and a null Result
            // shows nothing.
            if (result.getCode().equals("0")) {
              Constants.smsToken = result.getData();
              Log.i("SMS_CODE_TOKEN","SMS_CODE_TOKEN received");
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
   * One instance is shared by the three clickable views. Each click reads all three text fields
   * and then branches on the view id.
   */
  private class ButtonListener implements View.OnClickListener {
    @Override public void onClick(View v) {
      String telNumber = editTextOldTelNum.getText().toString();
      String authCode = edittextCode.getText().toString();
      String smsAuthCode = edittextSmsAuthCode.getText().toString().trim();
      Map<String, Object> map;
      switch (v.getId()) {
        case R.id.button_confirm:
          // The checks run in order, and the first one that fails shows a toast and returns, so no
          // request is sent.
          if (StringUtils.a(telNumber)) {
            showToast("请输入原手机号");
            return;
          }
          if (!NumberUtils.isPhoneNumber(telNumber)) {
            showToast("原手机号格式不正确");
            return;
          }
          if (StringUtils.a(authCode)) {
            showToast("请输入图形验证码");
            return;
          }
          if (StringUtils.a(smsAuthCode)) {
            showToast("请输入手机验证码");
            return;
          }

          map = new HashMap<String, Object>();
          // When CURRENT_USER is null, userId, phone and token are sent as empty strings.
          map.put("userId", Constants.CURRENT_USER != null ? "" + Constants.CURRENT_USER.getId() : "");
          map.put("phone", Constants.CURRENT_USER != null ? "" + Constants.CURRENT_USER.getPhone().toString() : "");
          map.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
          map.put("code", edittextSmsAuthCode.getText().toString().trim());
          new ChangePhoneAsyncTask().execute(map);
          break;
        case R.id.button_obtain_sms_auth_code:
          // This path checks only that an image code was typed. The SMS token is sent as it is
          // currently stored.
          if (TextUtils.isEmpty(edittextCode.getText().toString().trim())) {
            showToast("请输入图片验证码!");
            return;
          }
          Map<String, String> params = new HashMap();
          params.put("userId", Constants.CURRENT_USER != null ? "" + Constants.CURRENT_USER.getId() : "");
          params.put("phone", Constants.CURRENT_USER != null ? "" + Constants.CURRENT_USER.getPhone().toString() : "");
          params.put("smstoken", Constants.smsToken);
          params.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
          params.put("uuid", Constants.DEVICE_UUID);
          params.put("code",edittextCode.getText().toString().trim());
          new CodeAsyncTask().execute(params);
          break;
        // Tapping the captcha image fetches a new one through the same background path used at
        // startup.
        case R.id.login_code://刷新
          loadCaptcha();
          break;
      }
    }
  }


  /**
   * 定义一个倒计时的内部类
   */
  private class TimeCount extends CountDownTimer {
    public TimeCount(long millisInFuture, long countDownInterval) {
      super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
    }

    @Override public void onFinish() {// 计时完毕时触发
      // The view fields are set to null by the binding's unbind, so a tick or finish that arrives
      // after that returns without touching the button.
      if (buttonObtainSmsAuthCode == null) return;
      buttonObtainSmsAuthCode.setText("重新获取");
      buttonObtainSmsAuthCode.setClickable(true);
    }

    @Override public void onTick(long millisUntilFinished) {// 计时过程显示
      if (buttonObtainSmsAuthCode == null) return;
      buttonObtainSmsAuthCode.setClickable(false);
      // Integer division drops the remainder: with millisUntilFinished at 59000, or at 59999, the
      // label reads "59s后重新获取". Each tick keeps the button unclickable until onFinish re-enables
      // it.
      buttonObtainSmsAuthCode.setText(millisUntilFinished / 1000 + "s后重新获取");
    }
  }

  private class ChangePhoneAsyncTask extends AsyncTask<Map, Void, Result> {
    @Override protected void onPreExecute() {
      // The loading dialog opens before the request and is hidden first thing in
      // handleChangePhoneResult.
      showLoadingDialog();
    }

    @Override protected Result doInBackground(Map... params) {
      return requestChangePhone(params);
    }

    @Override protected void onPostExecute(Result result) {
      handleChangePhoneResult(result);
    }

    protected Result<User> requestChangePhone(Map... params) {
      String src = Constants.BASE_URL + "/user/code/check";
      String jsonString = HttpUtils.request(src, params[0], VerificationPhoneActivity.this);
      Result<User> result = gson.fromJson(jsonString, Result.class);
      return result;
    }

    protected void handleChangePhoneResult(Result result) {
      hideLoadingDialog();
      if (result != null) {
        // A success shows a toast and closes the screen. A failure loads a new captcha before
        // showing the server's msg, and a null result shows the timeout toast.
        if ("0".equals(result.getCode())) {
          showToast("验证成功");
          finish();
        } else {
          loadCaptcha();
          showToast(result.getMsg());
        }
      } else {
        showToast("网络超时，请再试!");
      }
    }
  }



  private class CodeAsyncTask extends AsyncTask<Map, Void, Result> {

    @Override protected Result doInBackground(Map... params) {
      return requestSmsCode(params);
    }

    @Override protected void onPostExecute(Result result) {
      handleSmsCodeResult(result);
    }

    protected Result<HashMap> requestSmsCode(Map... params) {
      String src = Constants.BASE_URL + "/user/phone/code";
      String jsonString = HttpUtils.request(src, params[0], VerificationPhoneActivity.this);
      Result<HashMap> result = gson.fromJson(jsonString, Result.class);
      return result;
    }

    protected void handleSmsCodeResult(Result result) {
      if (result != null) {
        if ("0".equals(result.getCode())) {
          // A success starts the countdown, which locks the button. A failure loads a new captcha
          // and shows msg, and a null result shows nothing, since this task has no loading dialog.
          timeCount.start();
        } else {
          loadCaptcha();
          showToast(result.getMsg());
        }
      }
    }
  }
}
