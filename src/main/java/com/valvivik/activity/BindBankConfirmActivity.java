/*
 * Confirms a bank card before binding it: reads the earlier entries from the "dataJson" extra,
 * shows the bank name and a masked card number, and asks for the card's phone number. Confirm
 * posts the card, holder and phone to the payment bind endpoint on a worker thread, and
 * resultHandler handles the reply on the main thread. On success the returned bind fields are
 * merged into the same map and passed on as JSON under "dataStr" to BindBankPhoneConfirmActivity,
 * and this screen finishes.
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.trinea.android.common.util.StringUtils;

import com.google.gson.Gson;
import com.valvivik.R;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.utils.Constants;
import com.valvivik.utils.HttpUtils;
import com.valvivik.utils.NumberUtils;
import com.valvivik.utils.ValidateUtils;

import java.util.HashMap;
import java.util.Map;

public class BindBankConfirmActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.textView_pay_bank_content)
    TextView textViewPayBankContent;
    @BindView(R.id.textView_pay_bank_number_content)
    TextView textViewPayBankNumberContent;
    @BindView(R.id.textView_pay_bank_phone_content)
    EditText textViewPayBankPhoneContent;
    @BindView(R.id.button_confirm)
    Button buttonConfirm;
    @BindView(R.id.button_cancel)
    Button buttonCancel;

    /**
     * Parsed from the incoming JSON; read keys are bankCard, bankName, name and idcard, and the
     * bind reply adds bindToken, bankPhone, storableCardNo and externalRefNumber.
     */
    Map<String, String> bindParams;
    String bankCardNumber;
    Gson gson3 = new Gson();
    String dataJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_bank_confirm);
        initViews();
        loadBankInfo();
    }

    private void loadBankInfo() {
        // ButterKnife.bind must run before any bound view is touched, since the fields stay null
        // until it does.
        unbinder = ButterKnife.bind(this);
        dataJson = (String) getIntent().getSerializableExtra("dataJson");
        bindParams = gson3.fromJson(dataJson, HashMap.class);
        bankCardNumber = bindParams.get("bankCard");
        // Keeps the first and last four digits and stars out the rest: a 16-digit card gives cnt 8
        // and shows as "6222********1234"; under eight digits no stars are added, and under four
        // substring throws.
        int cnt = bankCardNumber.length() - 8;
        String cards = "";
        for (int i = 0; i < cnt; i++) {
            cards += "*";
        }
        bankCardNumber = bankCardNumber.substring(0, 4) + cards + bankCardNumber.substring(bankCardNumber.length() - 4, bankCardNumber.length());
        textViewPayBankNumberContent.setText(bankCardNumber);
        textViewPayBankContent.setText(bindParams.get("bankName"));
        buttonConfirm.setOnClickListener(this);
        buttonCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_cancel:
                finish();
                break;
            case R.id.button_confirm:
                // The request is only sent when NumberUtils.isPhoneNumber accepts the typed
                // number; otherwise a toast asks for it and nothing else happens.
                if (!NumberUtils.isPhoneNumber(textViewPayBankPhoneContent.getText().toString())) {
                    showToast("请填入手机号");
                    break;
                }
                showLoadingDialog();
                RequestManager.getInstance().getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        Map<String, String> params = new HashMap<String, String>();
                        // Without a logged-in user the token and userId go out as empty strings
                        // rather than being skipped.
                        params.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
                        params.put("userId", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getId() + "" : "");
                        params.put("bankCard", bindParams.get("bankCard"));
                        params.put("phoneNo", textViewPayBankPhoneContent.getText().toString());
                        params.put("cardHolderName", bindParams.get("name"));
                        params.put("cardHolderId", bindParams.get("idcard"));
                        String json = HttpUtils.request(Constants.BASE_URL + "/payment/bind", params, null);
                        // When StringUtils.a(json) holds the handler gets what 0, shown as a
                        // network error; otherwise what -1 carries the parsed Result.
                        if (StringUtils.a(json)) {
                            msg.what = 0;
                        } else {
                            msg.what = -1;
                            msg.obj = com.valvivik.entity.Result.fromJson(json, HashMap.class);
                        }
                        resultHandler.sendMessage(msg);
                    }
                });
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Returning here also skips hideLoadingDialog, since the screen is already gone.
            if (isActivityGone()) {
                return;
            }
            switch (msg.what) {
                case -1:
                    com.valvivik.entity.Result result = (com.valvivik.entity.Result) msg.obj;
                    if (result != null) {
                        // Code "0" means bound: the reply's data map supplies the bind fields;
                        // code "1" shows the server message, and any other code only closes the
                        // loading dialog.
                        if (result.getCode().equals("0")) {
                            Map data = (Map) result.getData();
                            String bindToken = (String) data.get("bindToken");
                            String storableCardNo = (String) data.get("storableCardNo");
                            String externalRefNumber = (String) data.get("externalRefNumber");
                            bindParams.put("bindToken", bindToken);
                            bindParams.put("bankPhone", textViewPayBankPhoneContent.getText().toString());
                            bindParams.put("storableCardNo", storableCardNo);
                            bindParams.put("externalRefNumber", externalRefNumber);
                            // The full map, original entries plus the new bind fields, travels to
                            // the next step as a single JSON string.
                            String dataStr = gson3.toJson(bindParams);
                            Intent intent = new Intent(BindBankConfirmActivity.this, BindBankPhoneConfirmActivity.class);
                            intent.putExtra("dataStr", dataStr);
                            startActivity(intent);
                            finish();
                        } else if (result.getCode().equals("1")) {
                            showToast(result.getMsg());
                        }
                    }
                    break;
                case 0:
                    showToast(Constants.NETWORK_ERROR_MESSAGE);
                    break;
            }
            // Runs after every handled message, so the loading dialog opened in onClick always
            // closes.
            hideLoadingDialog();
        }
    };
}
