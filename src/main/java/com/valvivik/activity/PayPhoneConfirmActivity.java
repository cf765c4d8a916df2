/*
 * Confirms a quick payment with the SMS verification code the user types in. The launching intent
 * carries a JSON object as the string extra "dataStr", parsed into params to supply bankCard and
 * dynNumToken. Tapping confirm shows a loading dialog and sends token, userId, those two values
 * and the entered code to /payment/quickPay on a thread-pool thread; the outcome returns to the
 * main thread through handler as message what 0 for no usable response or -1 with a parsed Result.
 * Result code "0" opens MainActivity on its second tab and closes this screen; code "1" only shows
 * the server message.
 */
package com.valvivik.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.trinea.android.common.util.StringUtils;

import com.google.gson.Gson;
import com.valvivik.R;
import com.valvivik.entity.Result;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.utils.Constants;
import com.valvivik.utils.HttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @desc 快速支付确认
 */

public class PayPhoneConfirmActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.textView_pay_bank_phone_content)
    EditText textViewPayBankPhoneContent;
    @BindView(R.id.button_confirm)
    Button buttonConfirm;
    String dataStr;
    /**
     * Request data from the intent, read later by the confirm worker thread.
     */
    Map<String, String> params;
    Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_phone_confirm);
        initViews();
        initData();
    }

    /**
     * ButterKnife.bind must run before buttonConfirm is touched at the end of this method, since
     * the binding fills that field.
     */
    protected void initData() {
        unbinder = ButterKnife.bind(this);
        dataStr = (String) getIntent().getSerializableExtra("dataStr");
        // Gson maps the JSON object into a HashMap; the confirm request later reads its "bankCard"
        // and "dynNumToken" entries.
        params = gson.fromJson(dataStr, HashMap.class);
        buttonConfirm.setOnClickListener(this);
    }

    /**
     * Created while the activity is constructed on the main thread, so messages sent from the
     * worker are handled on the main thread, where dialogs and views may be touched.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Returns early when isActivityGone() is true, so every result is skipped once the
            // screen is gone.
            if (isActivityGone()) {
                return;
            }
            // The dialog shown on click is hidden for every result before it is dispatched.
            hideLoadingDialog();
            switch (msg.what) {
                // 0 is set when StringUtils.a accepts the response text and is reported as a
                // network error.
                case 0:
                    showToast(Constants.NETWORK_ERROR_MESSAGE);
                    break;
                case -1:
                    Result result = (Result) msg.obj;
                    if (result != null) {
                        if (result.getCode().equals("0")) {//充值成功
                            Intent intent = new Intent(PayPhoneConfirmActivity.this,
                                    MainActivity.class);
                            intent.putExtra("type", "paySuccess");
                            intent.putExtra("tabPosition", 1);//跳转主界面显示第二个页卡
                            startActivity(intent);
                            finish();
                            showToast(result.getMsg());

                        } else if (result.getCode().equals("1")) {
                            showToast(result.getMsg());
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_confirm:
                // When StringUtils.a accepts the entered code, the user is asked for a correct one
                // and no request is made.
                if (StringUtils.a(textViewPayBankPhoneContent.getText().toString())) {
                    showToast("请填入正确的手机验证码！");
                } else {
                    showLoadingDialog();
                    // The network call runs on the shared thread pool so the main thread is not
                    // blocked; handler carries the result back.
                    RequestManager.getInstance().getThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = new Message();
                            // This local map shadows the params field, so the intent data is
                            // reached through PayPhoneConfirmActivity.this.params.
                            Map<String, String> params = new HashMap<String, String>();
                            // Without a current user, token and userId are sent as empty strings.
                            params.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER
                                    .getToken() : "");
                            params.put("userId", Constants.CURRENT_USER != null ? Constants.CURRENT_USER
                                    .getId() + "" : "");
                            params.put("bankCard", PayPhoneConfirmActivity.this.params.get("bankCard"));
                            params.put("validCode", textViewPayBankPhoneContent.getText().toString());
                            params.put("dynNumToken", PayPhoneConfirmActivity.this.params
                                    .get("dynNumToken"));
                            String json = HttpUtils.request(Constants.BASE_URL
                                    + "/payment/quickPay", params, PayPhoneConfirmActivity.this);

                            // what 0 and what -1 are the two codes handleMessage switches on.
                            if (StringUtils.a(json)) {
                                msg.what = 0;

                            } else {
                                msg.what = -1;
                                Result result = Result.fromJson(json, HashMap.class);
                                msg.obj = result;
                            }
                            handler.sendMessage(msg);
                        }
                    });
                }
                break;

            default:
                break;
        }
    }
}
