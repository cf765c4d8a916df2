/*
 * Runs a multi-step password-reset flow against the server's /user/pwdReset endpoints. Each
 * request method shows the loading dialog, builds a form map on the RequestManager thread pool,
 * parses the reply with Gson into a ChangeOperPassword, and posts a Message to messageHandler,
 * which handles it on the thread that created the activity. The handler reads the reply's opt_code
 * to choose the next step: show the SMS-code row, show a Base64 image code, ask for an identity
 * check, open the reset or customer-service screen, or finish. Results are kept in the phone,
 * name, idCard and optCode fields, which later requests and the confirm button read, so a result
 * must arrive before its values are used.
 */
package com.valvivik.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.google.gson.Gson;
import com.valvivik.R;
import com.valvivik.entity.ChangeOperPassword;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.shared.SharedPreferanceUtils;
import com.valvivik.utils.Constants;
import com.valvivik.utils.File2Code;
import com.valvivik.utils.HttpUtils;
import com.valvivik.utils.StatusBarUtils;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.HashMap;
import java.util.Map;

public class ForgetTelecomPasswordActivity extends BaseActivity implements View.OnClickListener {
    private Button returnButton;
    private EditText smsCodeEditText;
    private TextView unusedTextView;
    /**
     * phone, name and idCard are written only by the handler from server replies and read by the
     * request runnables on pool threads; until the first result arrives they are null.
     */
    private String phone;
    private String name;
    private String idCard;
    private String smsCode;
    private TextView phoneTextView;
    private TextView titleTextView;
    private TextView nameTextView;
    private TextView idCardTextView;
    private LinearLayout smsCodeLayout;
    private Button sureButton;
    private LinearLayout imageCodeLayout;
    private ImageView imageCodeView;
    /**
     * String form of the last opt_code the handler accepted; onClick reads it to pick the SMS or
     * image-code request, and any value other than "105" or "101" makes the confirm button do
     * nothing.
     */
    private String optCode;
    private String authCode;
    private MaterialEditText imageCodeEditText;
    private SharedPreferanceUtils preferenceUtils;
    private MaterialEditText unusedEditText;
    private MaterialEditText unusedInputEditText;
    /**
     * Raw auth_code from the last "101" reply; it is turned into a String and decoded as Base64
     * into the image-code bitmap.
     */
    private Object authCodeValue;
    /**
     * One Gson instance is shared by every request runnable, so the pool threads may parse with it
     * at the same time.
     */
    private Gson gson = new Gson();

    @SuppressLint("HandlerLeak")
    Handler messageHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Every message passes through this check first, so no branch below runs when
            // isActivityGone() returns true, including the dialog dismissal.
            if (isActivityGone()) return;
            switch (msg.what) {
                // Each failure code only hides the loading dialog: the current rows stay as they
                // are, optCode keeps its old value and the user can press confirm again.
                case MSG_CREATE_TASK_FAILED:

                    hideLoadingDialog();


                    break;
                case MSG_IDENTITY_FAILED:

                    hideLoadingDialog();


                    break;

                case MSG_AUTH_CODE_FAILED:
                    hideLoadingDialog();
                    break;
                case MSG_SMS_CODE_FAILED:

                    hideLoadingDialog();

                    break;

                case MSG_CREATE_TASK_RESULT:

                    hideLoadingDialog();

                    //生成任务数据拿到result=result
                    ChangeOperPassword weiShenHe = (ChangeOperPassword) msg.obj;
                    // A null obj means Gson produced no object; in this step the screen is then
                    // left as it was, unlike the later steps, which show a network error and
                    // finish.
                    if (weiShenHe != null) {

                        int code = weiShenHe.getCode();
                        String opt_code = weiShenHe.getOpt_code();
                        // The int code is compared through its decimal string, so only a code of 0
                        // is treated as success; any other code falls through with only the dialog
                        // hidden.
                        if (String.valueOf(code).equals("0")) {


                            // Any exception while copying these values is swallowed, so the
                            // opt_code dispatch below still runs with whatever fields were set
                            // before the failure.
                            try {
                                phone = weiShenHe.getPhone();
                                phoneTextView.setText(phone);
                                // String.valueOf turns a null opt_code into the text "null", which
                                // is not empty, so onClick then matches neither "105" nor "101".
                                optCode = String.valueOf(weiShenHe.getOpt_code());
                                if (weiShenHe.getData() != null) {
                                    name = weiShenHe.getData().getName();
                                    idCard = weiShenHe.getData().getIdcard();
                                    idCardTextView.setText(weiShenHe.getData().getIdcard());
                                }
                            } catch (Exception e) {
                            }
                            // opt_code picks the next step: for example "105" shows the SMS row
                            // and hides the image row, and "101" does the reverse and loads a new
                            // picture.
                            if ("139".equals(opt_code)) {
                                showToast(weiShenHe.getMessage());
                                String data_message = weiShenHe.getData().getData_message();
                                // The server's data_message is passed on as an extra for the
                                // customer-service screen; this activity stays open underneath it.
                                startActivity(new Intent(ForgetTelecomPasswordActivity.this, CustomerServiceActivity.class).putExtra("data_message", data_message));
                            } else if ("105".equals(opt_code)) {
                                // Showing the SMS row together with optCode "105" makes the next
                                // confirm press send the typed SMS code.
                                smsCodeLayout.setVisibility(View.VISIBLE);
                                imageCodeLayout.setVisibility(View.GONE);
                            } else if ("101".equals(opt_code)) {
                                imageCodeLayout.setVisibility(View.VISIBLE);
                                smsCodeLayout.setVisibility(View.GONE);
                                authCodeValue = weiShenHe.getAuth_code();
                                // The Base64 text from auth_code becomes the bitmap shown for the
                                // user to type into the image-code field.
                                Bitmap bitmapFromBase64 = File2Code.decodeBase64ToBitmap(String.valueOf(authCodeValue));
                                imageCodeView.setImageBitmap(bitmapFromBase64);
                            } else if ("147".equals(opt_code)) {
                                showToast(weiShenHe.getMessage());
                                // "147" starts the identity step at once, sending the name and
                                // idCard copied from this same reply.
                                requestIdentityCode();
                            } else if ("146".equals(opt_code)) {
                                // Only the phone is passed on; this screen is not finished, so
                                // going back returns to it.
                                startActivity(new Intent(ForgetTelecomPasswordActivity.this, ResetPasswordActivity.class).putExtra("phone",phone));
                            } else if ("9527".equals(opt_code)) {
                                // "9527" and any unlisted code both show the server's message and
                                // close the screen.
                                showToast(weiShenHe.getMessage());
                                finish();
                            } else {
                                showToast(weiShenHe.getMessage());
                                finish();
                            }

                        }
                    }
                    break;

                case MSG_IDENTITY_RESULT:

                    hideLoadingDialog();

                    // The identity reply is handled like the create-task reply, except that "147"
                    // is not listed here, so it falls to the final else and closes the screen.
                    ChangeOperPassword weiShenHe1 = (ChangeOperPassword) msg.obj;
                    if (weiShenHe1 != null) {

                        int code = weiShenHe1.getCode();
                        String opt_code = String.valueOf(weiShenHe1.getOpt_code());
                        if (String.valueOf(code).equals("0")) {


                            try {
                                // Unlike the create-task branch, getData() is not null-checked, so
                                // a reply without data raises an exception here, which skips the
                                // remaining copies inside this try.
                                name = weiShenHe1.getData().getName();
                                phone = weiShenHe1.getPhone();
                                idCard = weiShenHe1.getData().getIdcard();
                                phoneTextView.setText(phone);
                                idCardTextView.setText(weiShenHe1.getData().getIdcard());
                                optCode = String.valueOf(weiShenHe1.getOpt_code());
                            } catch (Exception e) {
                            }
                            // opt_code.equals is called on the string form of the response value,
                            // so a null opt_code falls to the final else, as in the create-task branch.
                            if (opt_code.equals("139")) {
                                showToast(weiShenHe1.getMessage());
                                String data_message = weiShenHe1.getData().getData_message();
                                startActivity(new Intent(ForgetTelecomPasswordActivity.this, CustomerServiceActivity.class).putExtra("data_message", data_message));
                            } else if (opt_code.equals("105")) {
                                smsCodeLayout.setVisibility(View.VISIBLE);
                                imageCodeLayout.setVisibility(View.GONE);
                            } else if (opt_code.equals("101")) {
                                imageCodeLayout.setVisibility(View.VISIBLE);
                                smsCodeLayout.setVisibility(View.GONE);
                                authCodeValue = weiShenHe1.getAuth_code();
                                Bitmap bitmapFromBase64 = File2Code.decodeBase64ToBitmap(String.valueOf(authCodeValue));
                                imageCodeView.setImageBitmap(bitmapFromBase64);
                            } else if (opt_code.equals("146")) {
                                startActivity(new Intent(ForgetTelecomPasswordActivity.this, ResetPasswordActivity.class).putExtra("phone",phone));
                            } else if (opt_code.equals("9527")) {
                                showToast(weiShenHe1.getMessage());
                                finish();
                            } else {
                                showToast(weiShenHe1.getMessage());
                                finish();
                            }

                        }
                    } else {
                        // A null reply here shows the shared network-error text and ends the flow.
                        showToast(Constants.NETWORK_ERROR_MESSAGE);
                        finish();
                    }
                    break;


                case MSG_AUTH_CODE_RESULT:

                    hideLoadingDialog();

                    ChangeOperPassword weiShenHe2 = (ChangeOperPassword) msg.obj;
                    if (weiShenHe2 != null) {

                        int code = weiShenHe2.getCode();
                        String opt_code = String.valueOf(weiShenHe2.getOpt_code());
                        if (String.valueOf(code).equals("0")) {

                            // Every code-0 reply shows the server's message before the dispatch,
                            // so "147" below produces two toasts in a row.
                            showToast(weiShenHe2.getMessage());
                            // optCode is updated before the dispatch, so a repeated "101" keeps
                            // the confirm button on the image-code request with a fresh picture.
                            optCode = String.valueOf(weiShenHe2.getOpt_code());

                            if (opt_code.equals("105")) {
                                smsCodeLayout.setVisibility(View.VISIBLE);
                                imageCodeLayout.setVisibility(View.GONE);
                            } else if (opt_code.equals("101")) {
                                imageCodeLayout.setVisibility(View.VISIBLE);
                                authCodeValue = weiShenHe2.getAuth_code();
                                Bitmap bitmapFromBase64 = File2Code.decodeBase64ToBitmap(String.valueOf(authCodeValue));
                                imageCodeView.setImageBitmap(bitmapFromBase64);
                            } else if (opt_code.equals("147")) {
                                showToast(weiShenHe2.getMessage());
                                requestIdentityCode();
                            } else if (opt_code.equals("146")) {
                                startActivity(new Intent(ForgetTelecomPasswordActivity.this, ResetPasswordActivity.class).putExtra("phone",phone));
                            } else {
                                showToast(weiShenHe2.getMessage());
                                finish();
                            }


                        }
                    } else {
                        showToast(Constants.NETWORK_ERROR_MESSAGE);
                        finish();
                    }
                    break;


                case MSG_SMS_CODE_RESULT:

                    hideLoadingDialog();

                    ChangeOperPassword weiShenHe3 = (ChangeOperPassword) msg.obj;
                    if (weiShenHe3 != null) {

                        int code = weiShenHe3.getCode();
                        String opt_code = String.valueOf(weiShenHe3.getOpt_code());
                        if (String.valueOf(code).equals("0")) {

                            // The SMS step is the only one whose unlisted opt_code values do
                            // nothing further: the screen stays open after the toast.
                            showToast(weiShenHe3.getMessage());
                            optCode = String.valueOf(weiShenHe3.getOpt_code());

                            if (opt_code.equals("105")) {
                                smsCodeLayout.setVisibility(View.VISIBLE);
                                imageCodeLayout.setVisibility(View.GONE);
                            } else if (opt_code.equals("101")) {
                                imageCodeLayout.setVisibility(View.VISIBLE);
                                smsCodeLayout.setVisibility(View.GONE);
                                authCodeValue = weiShenHe3.getAuth_code();
                                Bitmap bitmapFromBase64 = File2Code.decodeBase64ToBitmap(String.valueOf(authCodeValue));
                                imageCodeView.setImageBitmap(bitmapFromBase64);
                            } else if (opt_code.equals("147")) {
                                showToast(weiShenHe3.getMessage());
                                requestIdentityCode();
                            } else if (opt_code.equals("2412")) {
                                // "2412" only shows the message, leaving the SMS row visible so
                                // the user can type a new code and confirm again.
                                showToast(weiShenHe3.getMessage());
                            } else if ("146".equals(opt_code)) {
                                startActivity(new Intent(ForgetTelecomPasswordActivity.this, ResetPasswordActivity.class).putExtra("phone",phone));
                            } else if ("0".equals(opt_code)) {
                                // "0" as opt_code closes the screen after the toast already shown
                                // above.
                                finish();
                            }
                        }
                    } else {
                        showToast(Constants.NETWORK_ERROR_MESSAGE);
                        finish();
                    }
                    break;

                default:
                    break;
            }

        }

        ;
    };
    /**
     * Each request has one result code and one failure code; all eight must stay distinct because
     * the handler switches on msg.what alone.
     */
    public static final int MSG_CREATE_TASK_RESULT = 291;
    public static final int MSG_IDENTITY_RESULT = 292;
    public static final int MSG_AUTH_CODE_RESULT = 293;
    public static final int MSG_SMS_CODE_RESULT = 294;

    public static final int MSG_CREATE_TASK_FAILED = 1;
    public static final int MSG_IDENTITY_FAILED = 2;
    public static final int MSG_AUTH_CODE_FAILED = 3;
    public static final int MSG_SMS_CODE_FAILED = 4;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views are found before initData starts the first request, because the handler writes
        // into phoneTextView and the layouts as soon as a reply arrives.
        setContentView(R.layout.activity_forget_telecom_password);

        initViews();

        initData();

        bindListeners();

        // Status bar styling runs last, after the first request has already been handed to the
        // thread pool.
        StatusBarUtils.with(this).setTransparent(false).clearActionBarShadow().setColor(Color.parseColor("#DF1D1D")).apply();
    }

    /**
     * 给控件绑定处理事件
     */
    private void bindListeners() {

        sureButton.setOnClickListener(this);
        returnButton.setOnClickListener(this);

    }


    /**
     * 初始化数据，如网络数据、本地数据等
     */
    protected void initData() {

        // Only the create-task request starts on its own; every later request follows a reply or a
        // confirm press.
        requestCreateTask();

    }


    //第一步请求生成任务
    private void requestCreateTask() {
        // The dialog is shown on the calling thread before the work is queued; each path in the
        // handler hides it again.
        showLoadingDialog();
        RequestManager.getInstance().getThreadPool().execute(new Runnable() {
            public void run() {
                android.os.Message m = new android.os.Message();
                Map<String, String> map = new HashMap<>();
                // With no logged-in user, each field is sent as an empty string; the "" + prefix
                // turns the numeric id into text.
                map.put("userId", Constants.CURRENT_USER == null ? "" : "" + Constants.CURRENT_USER.getId());
                map.put("token", Constants.CURRENT_USER == null ? "" : Constants.CURRENT_USER.getToken());
                // The + "" turns the phone value into a String, so a null phone is sent as the
                // text "null" rather than left empty.
                map.put("phone", Constants.CURRENT_USER == null ? "" : Constants.CURRENT_USER.getPhone() + "");
                String s = HttpUtils.request(Constants.BASE_URL + "/user/pwdReset/createTask", map, ForgetTelecomPasswordActivity.this);
                // When StringUtils.a(s) is true, only the failure code is sent and obj stays null;
                // otherwise the body is parsed into the result message.
                if (StringUtils.a(s)) {
                    m.what = MSG_CREATE_TASK_FAILED;
                } else {
                    m.what = MSG_CREATE_TASK_RESULT;
                    ChangeOperPassword activity = gson.fromJson(s, ChangeOperPassword.class);
                    m.obj = activity;
                }
                // sendMessage moves the result from the pool thread to messageHandler, where all
                // UI changes happen.
                messageHandler.sendMessage(m);
            }
        });
    }

    private void requestIdentityCode() {

        showLoadingDialog();
        RequestManager.getInstance().getThreadPool().execute(new Runnable() {
            public void run() {
                android.os.Message m = new android.os.Message();
                Map<String, String> map = new HashMap<>();
                map.put("userId", Constants.CURRENT_USER == null ? "" : "" + Constants.CURRENT_USER.getId());
                map.put("token", Constants.CURRENT_USER == null ? "" : Constants.CURRENT_USER.getToken());
                // Like the other fields, an empty string is sent when no user is logged in.
                map.put("phone", Constants.CURRENT_USER == null ? "" : Constants.CURRENT_USER.getPhone());
                // The name goes into the form only when a reply supplied one; identityCode is
                // always put, even while idCard is still null.
                if (!TextUtils.isEmpty(name)) {
                    map.put("name", name);
                }
                map.put("identityCode", idCard);
                String s = HttpUtils.request(Constants.BASE_URL + "/user/pwdReset/identityCode", map, ForgetTelecomPasswordActivity.this);
                if (StringUtils.a(s)) {
                    m.what = MSG_IDENTITY_FAILED;
                } else {
                    m.what = MSG_IDENTITY_RESULT;
                    ChangeOperPassword activity = gson.fromJson(s, ChangeOperPassword.class);
                    m.obj = activity;
                }
                messageHandler.sendMessage(m);
            }
        });
    }

    /**
     * 初始化控件
     */
    protected void initViews() {
        titleTextView = (TextView) findViewById(R.id.topbar_textview_title);
        titleTextView.setText("运营商密码修改");
        phoneTextView = (TextView) findViewById(R.id.phone_number);
        smsCodeEditText = (EditText) findViewById(R.id.put_msg_code);
        nameTextView = (TextView) findViewById(R.id.tv_name);
        idCardTextView = (TextView) findViewById(R.id.tv_idnumber);
        smsCodeLayout = (LinearLayout) findViewById(R.id.ll_msg_number);
        sureButton = (Button) findViewById(R.id.button_sure);
        returnButton = (Button) findViewById(R.id.button_return);
        imageCodeEditText = (MaterialEditText) findViewById(R.id.image_code_editext);
        imageCodeLayout = (LinearLayout) findViewById(R.id.ll_image);
        imageCodeView = (ImageView) findViewById(R.id.image_code);
        preferenceUtils = new SharedPreferanceUtils(this);
        try {
            // The local name shadows the field, so the stored name only fills the label;
            // requestIdentityCode still sends the name taken from the server reply.
            String name = preferenceUtils.getName();
            nameTextView.setText(name);
        } catch (Exception e) {
        }
    }

    /**
     * 监听事件处理
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.button_sure:

                // The button acts only once a reply has set optCode; "105" sends the SMS code,
                // "101" the image code, and anything else is ignored.
                if (!TextUtils.isEmpty(optCode)) {
                    if (optCode.equals("105")) {
                        requestSmsCode();
                    } else if (optCode.equals("101")) {
                        requestAuthCode();
                    }
                }
                break;
            case R.id.button_return:
                finish();
                break;
        }

    }

    private void requestAuthCode() {
        showLoadingDialog();
        // The typed text is read on the main thread before the work is queued, and the runnable
        // reads it back from the authCode field.
        authCode = imageCodeEditText.getText().toString().trim();
        RequestManager.getInstance().getThreadPool().execute(new Runnable() {
            public void run() {
                android.os.Message m = new android.os.Message();
                Map<String, String> map = new HashMap<>();
                map.put("userId", Constants.CURRENT_USER == null ? "" : "" + Constants.CURRENT_USER.getId());
                map.put("token", Constants.CURRENT_USER == null ? "" : Constants.CURRENT_USER.getToken());
                // This sends the phone stored from the last reply, not the logged-in user's phone
                // as the first two requests do.
                map.put("phone", phone);
                map.put("authCode", authCode);
                String s = HttpUtils.request(Constants.BASE_URL + "/user/pwdReset/authCode", map, ForgetTelecomPasswordActivity.this);
                if (StringUtils.a(s)) {
                    m.what = MSG_AUTH_CODE_FAILED;
                } else {
                    m.what = MSG_AUTH_CODE_RESULT;
                    ChangeOperPassword activity = gson.fromJson(s, ChangeOperPassword.class);
                    m.obj = activity;
                }
                messageHandler.sendMessage(m);
            }
        });
    }

    private void requestSmsCode() {
        showLoadingDialog();
        // Same pattern as requestAuthCode: the trimmed SMS code is captured on the main thread
        // before the runnable sends it.
        smsCode = smsCodeEditText.getText().toString().trim();
        RequestManager.getInstance().getThreadPool().execute(new Runnable() {
            public void run() {
                android.os.Message m = new android.os.Message();
                Map<String, String> map = new HashMap<>();
                map.put("userId", Constants.CURRENT_USER == null ? "" : "" + Constants.CURRENT_USER.getId());
                map.put("token", Constants.CURRENT_USER == null ? "" : Constants.CURRENT_USER.getToken());
                map.put("phone", phone);
                map.put("smsCode", smsCode);
                String s = HttpUtils.request(Constants.BASE_URL + "/user/pwdReset/smsCode", map, ForgetTelecomPasswordActivity.this);
                if (StringUtils.a(s)) {
                    m.what = MSG_SMS_CODE_FAILED;
                } else {
                    m.what = MSG_SMS_CODE_RESULT;
                    ChangeOperPassword activity = gson.fromJson(s, ChangeOperPassword.class);
                    m.obj = activity;
                }
                messageHandler.sendMessage(m);
            }
        });
    }


    /**
     * 销毁Activity 返回
     */
    @Override
    public void finish() {
        // Every path that ends the flow, from the return button to the handler's finish calls,
        // goes through this override, which only delegates.
        super.finish();
    }
}
