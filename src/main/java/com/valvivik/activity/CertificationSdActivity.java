/*
 * Shows a first-time information confirmation screen, fetches the user's verification states from
 * the server and stores them in preferences. onCreate looks up the buttons and attaches click
 * handlers. initPager then saves the incoming progress extra and queues a request on the shared
 * thread pool. The worker thread posts the outcome to handler, which copies the four state strings
 * into preferences2 on the UI thread, so preferences2 must be created before the request is
 * queued. Confirming, or pressing any key, opens MainActivity and closes this screen; the return
 * button only closes it.
 */
package com.valvivik.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.google.gson.Gson;
import com.valvivik.R;
import com.valvivik.entity.AudioState;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.shared.SharedPreferanceUtils;
import com.valvivik.utils.Constants;
import com.valvivik.utils.HttpUtils;
import com.valvivik.utils.StatusBarUtils;

import java.util.HashMap;
import java.util.Map;

public class CertificationSdActivity extends ApplyTabHostActivity implements View.OnClickListener {
    private TextView titleView;
    private Button confirmButton;
    private Button returnButton;
    private String progress;
    private SharedPreferanceUtils preferences2;
    private String jobState;
    private String identityState;
    private String emergencyContactState;
    private String telecomState;
    /**
     * Shared with the pool thread in initPager, which parses the server reply with it.
     */
    Gson gson = new Gson();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadAdvert must run before showLoanAdvert, because the listeners are attached to the
        // buttons it looks up.
        setContentView(R.layout.activuty_certifysesussd);
        loadAdvert();
        showLoanAdvert();
        initPager();
        SharedPreferanceUtils.init(this);
        StatusBarUtils.with(CertificationSdActivity.this)
                .setTransparent(false)
                .clearActionBarShadow()
                .setColor(Color.parseColor("#DF1D1D"))
                .apply();
    }

    private void initPager() {
        Intent intent = getIntent();
        preferences2 = new SharedPreferanceUtils(this);
        // The progress extra may be absent; getStringExtra then gives null, and that null is still
        // passed to setProgress.
        if (null != intent) {
            progress = intent.getStringExtra("progress");
            preferences2.setProgress(progress);
        }
        SharedPreferanceUtils.getUserIdentifier();
        SharedPreferanceUtils.getToken();
        RequestManager.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                String url = Constants.BASE_URL + "/user/auth/authState";
                Map<String, String> paramMap = new HashMap<>();
                // With no logged-in user, both parameters are sent as empty strings rather than
                // left out, so the request still goes out.
                paramMap.put("userId", Constants.CURRENT_USER != null ? "" + Constants.CURRENT_USER.getId() : "");
                paramMap.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
                String result = HttpUtils.request(url, paramMap, CertificationSdActivity.this);
                // Only the MSG_AUTH_STATE branch attaches a parsed object; MSG_EMPTY_RESPONSE
                // carries nothing and only leads to the network error toast.
                if (StringUtils.a(result)) {
                    msg.what = MSG_EMPTY_RESPONSE;
                } else {
                    msg.what = MSG_AUTH_STATE;
                    msg.obj = gson.fromJson(result, AudioState.class);
                }
                // Passing the result to handler moves the follow-up work from the pool thread to
                // the main thread, where the toasts and preference writes run.
                handler.sendMessage(msg);
            }
        });
    }

    //初始化界面
    private void loadAdvert() {
        confirmButton = (Button) findViewById(R.id.button_firstIDAuthenActivity);
        returnButton = (Button) findViewById(R.id.button_return);
        titleView = (TextView) findViewById(R.id.topbar_textview_title);
        titleView.setText("首次信息确认");
        SharedPreferanceUtils.getZhimaOpen();
    }

    //设置点击监听
    private void showLoanAdvert() {
        confirmButton.setOnClickListener(this);
        returnButton.setOnClickListener(this);
    }

    /**
     * Consumes every key event, not only Back. Each press starts MainActivity and finishes this
     * activity, and returning true skips the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //返回到主界面
        Intent backIntent = new Intent(CertificationSdActivity.this, MainActivity.class);
        startActivity(backIntent);
        finish();
        return true;

    }

    /**
     * The two what codes only need to differ from each other, since handleMessage switches on
     * them.
     */
    public static final int MSG_EMPTY_RESPONSE = 0x123;
    public static final int MSG_AUTH_STATE = 0x124;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The message is dropped whenever isActivityGone() returns true, so then neither a
            // toast nor a preference update happens.
            if (isActivityGone()) return;
            switch (msg.what) {

                case MSG_EMPTY_RESPONSE: {
                    showToast(Constants.NETWORK_ERROR_MESSAGE);
                    break;
                }
                //服务器返回用户认证状态
                case MSG_AUTH_STATE: {
                    // A null object only gets the timeout toast; a non-null reply whose code is
                    // not "0" is ignored without any message.
                    AudioState audioState = (AudioState) msg.obj;
                    if (audioState == null) {
                        showToast("网络超时，请再试!");
                    }
                    if (audioState != null && audioState.getCode().equals("0")) {
                        emergencyContactState = audioState.getData().getEmergency_contact_state();
                        identityState = audioState.getData().getIdentity_state();
                        jobState = audioState.getData().getJob_state();
                        telecomState = audioState.getData().getTelecom_state();
                        // Copies the four states from the reply's data into preferences2, which
                        // initPager created before the request was queued.
                        preferences2.setTelecon(telecomState);
                        preferences2.setEmergency(emergencyContactState);
                        preferences2.setStateTs(jobState);
                        preferences2.setIdCard(identityState);
                    }
                    break;
                }
            }
        }

    };


    @Override
    public void onClick(View v) {
        // Only the two buttons registered in showLoanAdvert reach here. Confirm opens MainActivity
        // before finishing; return just finishes, revealing whatever screen lies below.
        switch (v.getId()) {
            case R.id.button_firstIDAuthenActivity:
                Intent intent = new Intent(CertificationSdActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.button_return:
                finish();
                break;

        }
    }

}
