/*
 * Lets the user set a new operator password. Two text fields are validated on tap, the password is
 * posted to the reset endpoint on RequestManager's executor, and the response comes back to the
 * main thread through handler. handleMessage reads the code and opt_code fields and shows a result
 * dialog whose button returns to AttestationStepActivity at step_mno with FLAG_ACTIVITY_CLEAR_TOP,
 * finishing this screen. Fields such as newPassword and optCode are shared by the click handler,
 * the worker runnable, the handler and the dialog.
 */
package com.valvivik.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.valvivik.R;
import com.valvivik.entity.ChangeOperPassword;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.utils.Constants;
import com.valvivik.utils.HttpUtils;
import com.valvivik.utils.StatusBarUtils;
import com.valvivik.utils.ValidateUtils;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.HashMap;
import java.util.Map;

/**
 * 运营商密码重置
 */
public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private Button returnButton, sureButton;
    private MaterialEditText phoneEditText, passwordEditText;
    private TextView titleView;
    private String resultCode;
    /**
     * Set by handleMessage from the parsed response and read again by showResultDialog to choose
     * its layout.
     */
    private String optCode;
    private String responseMessage;
    private Gson gson = new Gson();
    /**
     * Created once in findViews and reused for every result.
     */
    private AlertDialog dialog = null;
    private String newPassword;
    private String confirmPassword;
    /**
     * MSG_SUCCESS carries the parsed ChangeOperPassword, possibly null, in obj; MSG_REQUEST_FAILED
     * means HttpUtils.post returned null or a body that could not be parsed.
     */
    private static final int MSG_SUCCESS = 0;
    public static final int MSG_REQUEST_FAILED = 1;
    /**
     * Sent unchanged as the phone parameter; it is null if the caller put no "phone" extra.
     */
    private String phone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        findViews();
        loadPhoneFromIntent();
        bindListeners();

        StatusBarUtils.with(this)
                .setTransparent(false)
                .clearActionBarShadow()
                .setColor(Color.parseColor("#DF1D1D"))
                .apply();
    }

    private void bindListeners() {
        returnButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
    }

    private void loadPhoneFromIntent() {
        phone = getIntent().getStringExtra("phone");
    }

    /**
     * 初始化控件
     */
    private void findViews() {
        dialog = new AlertDialog.Builder(this, R.style.Dialog).create();

        titleView = (TextView) findViewById(R.id.topbar_textview_title);
        titleView.setText("运营商密码修改");

        returnButton = (Button) findViewById(R.id.button_return);
        sureButton = (Button) findViewById(R.id.button_sure);
        phoneEditText = (MaterialEditText) findViewById(R.id.edittext_tel_num);
        passwordEditText = (MaterialEditText) findViewById(R.id.edittext_password);
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isActivityGone()) {
                return;
            }

            // Pairs with showLoadingDialog in submitNewPassword and runs for both message types.
            hideLoadingDialog();
            switch (msg.what) {
                case MSG_SUCCESS:
                    ChangeOperPassword mo = (ChangeOperPassword) msg.obj;
                    if (mo != null) {
                        resultCode = String.valueOf(mo.getCode());
                        optCode = mo.getOpt_code();
                        // Only code 0 reaches the opt_code branches. Any other code just hides the
                        // loading dialog.
                        if (resultCode.equals("0")) {

                            // Any exception in these branches, for example from a null optCode, is
                            // caught and ignored, and no dialog appears.
                            try {
                                // opt code 0 keeps the server message and shows the success
                                // dialog. 2411, 9527, 157 and 122 toast the server message and
                                // then show the failure dialog, 2414 shows the dialog alone, and
                                // any other value shows nothing.
                                if (optCode.equals("0")) {
                                    responseMessage = mo.getMessage();
                                    showResultDialog();

                                } else if (optCode.equals("2411")) {
                                    showToast(mo.getMessage());
                                    showResultDialog();

                                } else if (optCode.equals("9527")) {
                                    showToast(mo.getMessage());
                                    showResultDialog();

                                } else if (optCode.equals("157")) {
                                    showToast(mo.getMessage());
                                    showResultDialog();

                                } else if (optCode.equals("122")) {
                                    showToast(mo.getMessage());
                                    showResultDialog();

                                } else if (optCode.equals("2414")) {
                                    showResultDialog();

                                } else if (optCode.equals("157")) {
                                    showResultDialog();
                                }
                            } catch (Exception e) {
                            }
                        }

                    } else {
                        // A null parse result skips the dialog and goes straight back to the
                        // step_mno attestation step.
                        Intent intent = new Intent(ResetPasswordActivity.this, AttestationStepActivity.class);
                        intent.putExtra("step", "step_mno");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                    break;

                case MSG_REQUEST_FAILED:
                    showToast(Constants.NETWORK_ERROR_MESSAGE);
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_return:
                finish();
                break;

            case R.id.button_sure:
                // confirmPassword comes from passwordEditText and newPassword from phoneEditText,
                // both trimmed. The checks below run in order, and the first one that fails shows
                // its toast and stops.
                confirmPassword = passwordEditText.getText().toString().trim();
                newPassword = phoneEditText.getText().toString().trim();

                // If any of the four ValidateUtils checks is true, the entry is rejected as too
                // simple.
                if (ValidateUtils.isRepeatedChars(newPassword) || ValidateUtils.isAscendingSequence(newPassword)
                        || ValidateUtils.isDescendingSequence(newPassword) || ValidateUtils.isCommonPassword(newPassword)) {
                    showToast("密码过于简单，请重新输入！");
                    return;
                }

                if (StringUtils.a(newPassword)) {
                    showToast("请输入6位密码");
                    return;
                }
                if (StringUtils.a(confirmPassword)) {
                    showToast("请输入6位密码");
                    return;
                }
                // Submission happens only when both trimmed entries are identical.
                if (!newPassword.equals(confirmPassword)) {
                    showToast("确认密码与密码不匹配！");
                    return;
                }
                submitNewPassword();
                break;

            default:
                break;
        }
    }

    private void submitNewPassword(){
        // The loading dialog stays up until handleMessage hides it.
        showLoadingDialog();
        // The blocking HttpUtils.post runs on the executor to keep network I/O off the main
        // thread, and results return only through handler.
        RequestManager.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                Map<String, String> params = new HashMap<String, String>();
                // With no Constants.CURRENT_USER, userId and token are sent as empty strings.
                params.put("userId", Constants.CURRENT_USER != null ? (Constants.CURRENT_USER.getId() + "") : "");
                params.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
                params.put("phone", phone); // 用户预留的手机号
                params.put("password", newPassword);

                String url = Constants.BASE_URL + "/user/pwdReset/submitNewPwd";
                // A null result or an unparseable body counts as failure. A non-null body is parsed
                // with the shared Gson, and the parse can still yield null.
                String result = HttpUtils.request(url, params, ResetPasswordActivity.this);
                if (result != null) {
                    try {
                        msg.obj = gson.fromJson(result, ChangeOperPassword.class);
                        msg.what = MSG_SUCCESS;
                    } catch (JsonSyntaxException e) {
                        msg.what = MSG_REQUEST_FAILED;
                    }
                } else {
                    msg.what = MSG_REQUEST_FAILED;
                }
                handler.sendMessage(msg);
            }
        });

    }

    private void showResultDialog() {

        // The dialog is shown before its window content is replaced, so the custom layout and its
        // views exist when they are looked up below.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.reset_password_dilog);
        TextView resetText = (TextView) window.findViewById(R.id.reset_text);
        TextView noticeText = (TextView) window.findViewById(R.id.text_notice);
        Button dialogButton = (Button) window.findViewById(R.id.bt_sure_button);
        // Only opt code 0 shows the reset text. Every other code, including those that already
        // showed a toast, gets the failure notice, and both buttons lead back to step_mno and
        // finish this activity.
        if (optCode.equals("0")) {
            resetText.setVisibility(View.VISIBLE);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ResetPasswordActivity.this, AttestationStepActivity.class);
                    intent.putExtra("step", "step_mno");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            });
        } else {
            noticeText.setText("请求失败，请稍后重试!");
            resetText.setVisibility(View.GONE);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ResetPasswordActivity.this, AttestationStepActivity.class);
                    intent.putExtra("step", "step_mno");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            });
        }
    }
}
