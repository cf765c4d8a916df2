/*
 * Collects the SMS code that confirms a bank-card binding, sends it with the binding details from
 * the previous screen and handles the reply. The JSON passed in the "dataStr" extra is parsed into
 * bindData in initData3, so onCreate must run that before any click is handled. On confirm, the
 * request runs on RequestManager's executor and posts a Message to handler, which runs on the
 * thread that created the activity. what 0 means StringUtils.a held for the response and shows the
 * network error. -1 carries the parsed Result. Code "0" opens SelectBankActivity with the repay
 * entry from bindData.
 */
package com.valvivik.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.trinea.android.common.util.StringUtils;

import com.google.gson.Gson;
import com.valvivik.R;
import com.valvivik.entity.Repay;
import com.valvivik.entity.Result;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.utils.Constants;
import com.valvivik.utils.HttpUtils;

import java.util.HashMap;
import java.util.Map;

public class BindBankPhoneConfirmActivity extends BaseActivity implements View.OnClickListener{

    @BindView(R.id.textView_pay_bank_phone_content)
    TextView textViewPayBankPhoneContent;
    @BindView(R.id.button_confirm)
    Button buttonConfirm;

    Gson gson4 = new Gson();
    /**
     * Parsed from the "dataStr" extra. It supplies bankCard, bindToken, bankPhone, storableCardNo,
     * externalRefNumber and repay for the verify request and for the next screen.
     */
    Map<String, Object> bindData;
    String dataStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_bank_phone_confirm);
        initViews();
        initData3();
    }

    private void initData3() {
        unbinder = ButterKnife.bind(this);
        // ButterKnife.bind must come before the listener is set, because it assigns buttonConfirm
        // and textViewPayBankPhoneContent.
        dataStr = (String)getIntent().getSerializableExtra("dataStr");
        bindData = gson4.fromJson(dataStr, HashMap.class);
        buttonConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.button_confirm:{
                // Stops before any request when StringUtils.a holds for the entered code, and
                // shows the prompt to enter the SMS code.
                if(StringUtils.a(textViewPayBankPhoneContent.getText().toString())){
                    showToast("请输入手机验证码");
                    return;
                }
                showLoadingDialog();
                RequestManager.getInstance().getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        Map<String,String> params = new HashMap<>();
                        // With no logged-in user, userId and token are sent as empty strings
                        // rather than left out.
                        params.put("userId", Constants.CURRENT_USER!=null ? ""+Constants.CURRENT_USER.getId():"");
                        params.put("bankCard", (String)bindData.get("bankCard"));
                        params.put("validCode", textViewPayBankPhoneContent.getText().toString());
                        params.put("bindToken", (String) bindData.get("bindToken"));
                        params.put("token", Constants.CURRENT_USER!=null ? Constants.CURRENT_USER.getToken() : "");
                        // The form key is phoneNo, but the value is read from bindData's bankPhone
                        // entry.
                        params.put("phoneNo", (String) bindData.get("bankPhone"));
                        params.put("storableCardNo", (String) bindData.get("storableCardNo"));
                        params.put("externalRefNumber", (String) bindData.get("externalRefNumber"));
                        String result = HttpUtils.request(Constants.BASE_URL + "/payment/bindVerify", params, BindBankPhoneConfirmActivity.this);
                        // A response for which StringUtils.a holds becomes what 0, shown as a
                        // network error. Anything else is parsed into a Result and sent as what
                        // -1.
                        if(StringUtils.a(result)){
                            message.what = 0;
                        }else{
                            message.what = -1;
                            message.obj = Result.fromJson(result, HashMap.class);
                        }
                        // The reply goes through handler, so the dialog, toasts and navigation run
                        // on the handler's thread and not on the executor thread.
                        handler.sendMessage(message);
                    }
                });
            }
            break;
        }
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(isActivityGone()){
                return;
            }
            hideLoadingDialog();
            switch(msg.what){
                case 0:{
                    //网络异常
                    showToast(Constants.NETWORK_ERROR_MESSAGE);
                }
                break;
                case -1:{
                    Result result = (Result)msg.obj;
                    if(result!=null){
                        // Only code "0" moves on. Code "1" shows the server message. A null Result
                        // or any other code just leaves the dialog hidden and the user on this
                        // screen.
                        if(result.getCode().equals("0")){
                            Intent  intent = new Intent(BindBankPhoneConfirmActivity.this, SelectBankActivity.class);
                            Object repayObject = bindData.get("repay");
                            // The parse into a HashMap leaves repay as a generic value. It goes
                            // through gson4.b and is parsed again as Repay so that a typed object
                            // can be put in the intent.
                            String repayJson = gson4.toJson(repayObject);
                            intent.putExtra("repay", gson4.fromJson(repayJson, Repay.class));
                            startActivity(intent);
                            finish();
                            return;
                        }else if(result.getCode().equals("1")){
                            showToast(result.getMsg());
                            return;
                        }
                    }

                }
                break;
                default:
                break;
            }
        };

    };
}
