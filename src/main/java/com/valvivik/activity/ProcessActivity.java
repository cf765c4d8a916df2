/*
 * Shows the user's verification checklist (identity, carrier, bank card, and one combined
 * contact/job entry) and sends taps on those rows to AttestationStepActivity with a step key.
 * Every onResume runs checkLogin and then requestAuthState. The parsed reply reaches
 * updateAuthState, which fills stepStates, saves each state through SharedPreferanceUtils, and
 * sets each row's label text, color and clickability. onStepClick checks stepStates through
 * isStepAvailable, so taps made before the first successful reply are refused with a toast. When
 * the carrier state is "2", loadPhoneCheck sends a second background request, and its reply may
 * overwrite the carrier label with a finer status.
 */
package com.valvivik.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvivik.R;
import com.valvivik.entity.AudioState;
import com.valvivik.entity.Result;
import com.valvivik.entity.UserPhoneCheck;
import com.valvivik.manager.net.OnAsyncTaskListener;
import com.valvivik.manager.net.OnRequestParseListener;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.shared.SharedPreferanceUtils;
import com.valvivik.utils.Constants;
import com.valvivik.utils.HttpUtils;
import com.valvivik.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProcessActivity extends BaseActivity implements View.OnClickListener {
    private TextView userInfoIconText;
    private Button backButton;
    private TextView processIconText;
    private TextView idIconText;
    private RelativeLayout idCardLayout, bankAuthLayout, contactLayout, workLayout;
    private TextView bankAuthIconText;
    private RelativeLayout carrierLayout;
    //各认证步骤状态
    private String identityState, telecomState, bankCardState, emergencyContactState, jobState;
    private SharedPreferanceUtils sharedPreferenceUtils;
    //存放各个环节状态码
    private List<String> stepStates = new ArrayList<>();
    //步骤
    public static final int IDENTITY_STEP = 1;
    /**
     * Each constant is a 1-based position into stepStates; isStepAvailable subtracts one before
     * indexing.
     */
    public static final int STEP_TELECOM = 2;
    public static final int STEP_BANK = 3;
    public static final int STEP_CONTACT = 4;
    public static final int STEP_JOB = 5;
    public static final int REQUEST_CODE_A = 291;
    public static final int REQUEST_CODE_B = 292;
    /**
     * Kept as a field so showTipDialog can skip building a second prompt while the previous
     * one is still on screen.
     */
    private AlertDialog dialog;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_process);
        // Views must be found before listeners are bound. Binding happens here, before any state
        // reply, because setOnClickListener makes a view clickable again and would undo the
        // setClickable(false) that updateAuthState applies later.
        initViews21();
        bindClickListeners();
        StatusBarUtils.with(this).setTransparent(false).clearActionBarShadow().setColor(Color.parseColor("#DF1D1D")).apply();
        // A "step_zx" extra forwards straight to the identity step. This screen stays beneath it
        // and refreshes through onResume when the user comes back.
        final String step = getIntent().getStringExtra("step");
        if (TextUtils.equals(step, "step_zx")) {
            startActivity(new Intent(ProcessActivity.this, AttestationStepActivity.class).putExtra("step", "step_zx"));
        }
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        idCardLayout.setOnClickListener(this);
        carrierLayout.setOnClickListener(this);
        contactLayout.setOnClickListener(this);
        workLayout.setOnClickListener(this);
        bankAuthLayout.setOnClickListener(this);
    }

    private void initViews21() {
        sharedPreferenceUtils = new SharedPreferanceUtils(this);
        TextView title = (TextView) findViewById(R.id.topbar_textview_title);
        title.setText(R.string.mine);
        backButton = (Button) findViewById(R.id.button_return);
        idCardLayout = (RelativeLayout) findViewById(R.id.rl_idcard);
        idIconText = (TextView) findViewById(R.id.id_icon);
        bankAuthIconText = (TextView) findViewById(R.id.bank_bind_auth_icon);
        processIconText = (TextView) findViewById(R.id.procee_icon);
        userInfoIconText = (TextView) findViewById(R.id.userinfo_icon);
        carrierLayout = (RelativeLayout) findViewById(R.id.tv_yunying);
        contactLayout = (RelativeLayout) findViewById(R.id.the_ontact);
        workLayout = (RelativeLayout) findViewById(R.id.the_work);
        bankAuthLayout = (RelativeLayout) findViewById(R.id.bank_bind_auth);
    }

    /**
     * Sends a missing user to LoginActivity and finishes this screen; requestAuthState is called
     * in both cases.
     */
    private void checkLogin() {
        if (Constants.CURRENT_USER == null) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
        requestAuthState();
    }

    /**
     * Runs checkPhone off the UI thread through RequestManager and passes its return value to
     * handleResult. The shown code calls this only from updateAuthState, when the carrier code is
     * "2".
     */
    public void loadPhoneCheck() {
        RequestManager.getInstance().executeAsync(new OnAsyncTaskListener() {
            @Override
            public Object doInBackground() {
                return checkPhone();
            }

            @Override
            public void onResult(Object m) {
                handleResult((Result<UserPhoneCheck>) m);
            }

            public Result<UserPhoneCheck> checkPhone() {
                try {
                    Map<String, String> params = new HashMap<>();
                    // Without a current user, each parameter is sent as an empty string rather
                    // than left out.
                    params.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
                    params.put("userId", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getId() + "" : "");
                    params.put("phone", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getPhone() + "" : "");
                    String api = "/user/phone/checkNew";
                    String s = HttpUtils.request(Constants.BASE_URL + api, params, ProcessActivity.this);

                    // A failure in either the request or the parsing falls through to return null,
                    // which handleResult reports as the network error toast.
                    return Result.fromJson(s, UserPhoneCheck.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }


            // Only code "0" changes the carrier label; any other code just shows the server's
            // message. A null data object is shown as failed.
            public void handleResult(Result<UserPhoneCheck> result) {
                if (result == null) {
                    showToast(Constants.NETWORK_ERROR_MESSAGE);
                    return;
                }

                if (TextUtils.equals(result.getCode(), "0")) {
                    UserPhoneCheck data = result.getData();
                    if (data == null) {
                        processIconText.setText("认证失败");
                        processIconText.setTextColor(getResources().getColor(R.color.red));
                    } else {

                        // A null status becomes "" and so lands in the final branch, which shows
                        // in progress and keeps the row tappable. For example, "done" gives
                        // verified with the row disabled, while "timeout" or "upcfailed" gives
                        // failed with the row tappable.
                        String status = data.getStatus() != null ? data.getStatus() : "";
                        if ("done".equals(status)) {
                            processIconText.setText("已认证");
                            carrierLayout.setClickable(false);
                            processIconText.setTextColor(getResources().getColor(R.color.blue));
                        } else if ("timeout".equals(status)) {
                            processIconText.setText("认证失败");
                            carrierLayout.setClickable(true);
                            processIconText.setTextColor(getResources().getColor(R.color.red));
                        } else if ("upcfailed".equals(status)) {
                            processIconText.setText("认证失败");
                            carrierLayout.setClickable(true);
                            processIconText.setTextColor(getResources().getColor(R.color.red));
                        } else {
                            carrierLayout.setClickable(true);
                            processIconText.setText("认证中");
                            processIconText.setTextColor(getResources().getColor(R.color.gray_black));
                        }
                    }
                } else {
                    showToast(result.getMsg());
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here rather than in onCreate picks up state changes made in
        // AttestationStepActivity when the user returns to this screen.
        checkLogin();
    }

    @Override
    public void onClick(View view) {
        // The back button closes the screen; every other bound row goes through the state checks
        // in onStepClick.
        if (view.getId() == R.id.button_return) {
            ProcessActivity.this.finish();
        } else {
            onStepClick(view);
        }
    }

    private void onStepClick(View view) {
        // stepStates holds either zero or five entries, so this check only rejects taps made
        // before a successful state reply. The indexes read below go up to 4, for STEP_JOB.
        if (stepStates == null || stepStates.size() < 4) {
            showToast("抱歉，获取认证状态失败！");
            return;
        }

        final Intent intent = new Intent(this, AttestationStepActivity.class);
        // step stays null when the tap is blocked, and then nothing is started.
        String step = null;
        switch (view.getId()) {
            case R.id.rl_idcard://身份认证按钮
                if (isStepAvailable(IDENTITY_STEP)) {
                    step = "step_zx";
                }
                break;
            case R.id.bank_bind_auth://银行卡认证按钮
                if (isStepAvailable(STEP_BANK)) {
                    step = "step_bank";
                }
                break;
            // The contact row covers both contact and job: if the contact step can't be entered,
            // the job step is tried. For example, states ["1","1","1","1","0"] fail STEP_CONTACT
            // because index 3 is "1", but pass STEP_JOB because index 4 is "0". Both cases open
            // step_info.
            case R.id.the_ontact://紧急联系人认证按钮
                if (isStepAvailable(STEP_CONTACT)) {
                    step = "step_info";
                } else if (isStepAvailable(STEP_JOB)) {
                    step = "step_info";
                }
                break;
            case R.id.tv_yunying://运营商认证按钮
                if (isStepAvailable(STEP_TELECOM)) {
                    step = "step_mno";
                }
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(step)) {
            intent.putExtra("step", step);
            startActivity(intent);
        }
    }

    //判断前面的步骤是否已完成，以及当前步骤是否可进入
    private boolean isStepAvailable(int current) {
        // Returns true only when no earlier step is "0" or "3" and this step is itself "0" or "3";
        // the carrier step also accepts "2". Only a blocking earlier step shows the prompt, while
        // a current step already at "1" or "2" is refused silently. An earlier "2" does not block:
        // ["2","0",...] lets STEP_TELECOM through.
        int i;
        for (i = 0; i < current - 1; i++) {
            String state = stepStates.get(i);
            if (TextUtils.equals(state, "0") || TextUtils.equals(state, "3")) {
                showTipDialog("请先完成上步认证！");

                return false;
            }
        }

        String lastState = stepStates.get(current - 1);
        // current - 1 == 1 holds only for STEP_TELECOM, so a carrier check that is in progress can
        // be reopened. For example, states ["1","2",...] return true here.
        if ((current - 1) == 1 && (TextUtils.equals(lastState, "0") || TextUtils.equals(lastState, "3") || TextUtils.equals(lastState, "2"))) {
            return true;
        }

        return (TextUtils.equals(lastState, "0") || TextUtils.equals(lastState, "3"));
    }

    /**
     * Shows a modal prompt titled 提示 with the given text, closed by its positive button. It
     * returns at once if the previous prompt is still showing, so the two isStepAvailable calls
     * made by one contact tap produce only one dialog.
     */
    public void showTipDialog(String message) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new AlertDialog.Builder(this, R.style.Dialog).create();
        // show() comes before setContentView because AlertDialog installs its own content when it
        // is first shown, and that would replace any layout set earlier.
        dialog.show();
        @SuppressLint("InflateParams") final View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_login_other_layout, null);
        dialog.getWindow().setContentView(inflate);
        Button okButton = (Button) inflate.findViewById(R.id.positiveButton);
        TextView messageView = (TextView) inflate.findViewById(R.id.message);
        TextView titleView = (TextView) inflate.findViewById(R.id.title);
        titleView.setText("提示");
        messageView.setText(message);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void requestAuthState() {
        // The loading dialog is hidden on both paths: in onError below, and in updateAuthState for
        // parsed replies.
        showLoadingDialog();

        Map<String, String> params = new HashMap<>();
        params.put("userId", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getId() + "" : "");
        params.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
        String url = Constants.BASE_URL + "/user/auth/authState";

        RequestManager.getInstance().request(currentActivity, url, params, new OnRequestParseListener<AudioState>() {
            @Override
            public void onFailure(String msg) {
                hideLoadingDialog();
                showToast(msg);
            }

            @Override
            public void onParsed(AudioState ordersBean) {
                updateAuthState(ordersBean);
            }
        });
    }

    /**
     * Hides the loading dialog first, then acts on code "0" only when data is non-null. Code "1"
     * shows the server message, and any other code does nothing.
     */
    private void updateAuthState(AudioState ordersBean) {
        hideLoadingDialog();
        if (ordersBean.getCode().equals("0")) {
            AudioState.DataBean data = ordersBean.getData();
            if (data == null) {
                return;
            }
            identityState = data.getIdentity_state();
            telecomState = data.getTelecom_state();
            emergencyContactState = data.getEmergency_contact_state();
            jobState = data.getJob_state();

            String taobaoState = data.getTaobao_state();
            bankCardState = data.getBindBankCard_state();
            // Clearing before adding keeps the list at five entries across repeated onResume
            // refreshes. The add order must match the step constants.
            stepStates.clear();
            stepStates.add(identityState);
            stepStates.add(telecomState);
            stepStates.add(bankCardState);
            stepStates.add(emergencyContactState);
            stepStates.add(jobState);
            // These states are saved through static methods; taobaoState is only saved here and
            // never shown on this screen.
            SharedPreferanceUtils.setTelecon(telecomState);
            SharedPreferanceUtils.setTaobao(taobaoState);
            SharedPreferanceUtils.setEmergency(emergencyContactState);
            SharedPreferanceUtils.setStateTs(jobState);
            SharedPreferanceUtils.setIdCard(identityState);
            SharedPreferanceUtils.setBindBank(bankCardState);
            if (!TextUtils.isEmpty(bankCardState)) {    //银行卡认证
                // 0--未认证,1--已认证,2--认证中,3--失败
                switch (bankCardState) {
                    case "0":
                        bankAuthIconText.setText("未认证");
                        bankAuthLayout.setClickable(true);
                        bankAuthIconText.setTextColor(getResources().getColor(R.color.red));
                        break;
                    case "1":
                        bankAuthLayout.setClickable(false);
                        bankAuthIconText.setText("已认证");
                        bankAuthIconText.setTextColor(getResources().getColor(R.color.blue));
                        break;
                    case "2":
                        bankAuthLayout.setClickable(false);
                        bankAuthIconText.setText("认证中");
                        bankAuthIconText.setTextColor(getResources().getColor(R.color.gray_black));
                        break;
                    case "3":
                        bankAuthLayout.setClickable(true);
                        bankAuthIconText.setText("认证失败");
                        bankAuthIconText.setTextColor(getResources().getColor(R.color.red));
                        break;
                    // Any unknown non-empty code is displayed the same way as "0".
                    default:
                        bankAuthIconText.setText("未认证");
                        bankAuthLayout.setClickable(true);
                        bankAuthIconText.setTextColor(getResources().getColor(R.color.red));
                        break;
                }
            } else {
                // An empty or null bank code shows not verified but leaves the row's clickability
                // as it was before.
                bankAuthIconText.setText("未认证");
                bankAuthIconText.setTextColor(getResources().getColor(R.color.red));
            }

            // The identity label and all later labels, including carrier and contact/job, are set
            // only when identityState is non-empty. Otherwise the server message is shown and
            // those labels keep their previous text.
            if (!TextUtils.isEmpty(identityState)) {    //身份认证
                // 0 未认证; 1 已认证; 2 认证中; 3 失败
                if (!TextUtils.isEmpty(identityState)) {
                    switch (identityState) {
                        case "0":
                            idCardLayout.setClickable(true);
                            idIconText.setText("未认证");
                            idIconText.setTextColor(getResources().getColor(R.color.red));
                            break;
                        case "1":
                            idIconText.setText("已认证");
                            idCardLayout.setClickable(false);
                            idIconText.setTextColor(getResources().getColor(R.color.blue));
                            break;
                        case "2":
                            idIconText.setText("认证中");
                            idIconText.setTextColor(getResources().getColor(R.color.gray_black));
                            idCardLayout.setClickable(false);
                            break;
                        case "3":
                            idCardLayout.setClickable(true);
                            idIconText.setText("认证失败");
                            idIconText.setTextColor(getResources().getColor(R.color.red));
                            break;
                        default:
                            idCardLayout.setClickable(true);
                            idIconText.setText("未认证");
                            idIconText.setTextColor(getResources().getColor(R.color.red));
                            break;
                    }
                } else {
                    idIconText.setText("未认证");
                    idIconText.setTextColor(getResources().getColor(R.color.red));
                }

                if (!TextUtils.isEmpty(telecomState)) {//运营商状态

                    switch (telecomState) {
                        case "0"://未认证
                            processIconText.setText("未认证");
                            processIconText.setTextColor(getResources().getColor(R.color.red));
                            carrierLayout.setClickable(true);
                            break;
                        case "1"://已认证
                            processIconText.setText("已认证");
                            carrierLayout.setClickable(false);
                            processIconText.setTextColor(getResources().getColor(R.color.blue));
                            break;
                        case "2"://认证中
                            carrierLayout.setClickable(true);
                            processIconText.setText("认证中");
                            processIconText.setTextColor(getResources().getColor(R.color.gray_black));
                            // A carrier check in progress triggers loadPhoneCheck, whose reply may
                            // later replace this label with verified or failed.
                            loadPhoneCheck();
                            break;
                        case "3"://认证失败
                            carrierLayout.setClickable(true);
                            processIconText.setText("认证失败");
                            processIconText.setTextColor(getResources().getColor(R.color.red));
                            break;
                        default:
                            carrierLayout.setClickable(true);
                            processIconText.setText("未认证");
                            processIconText.setTextColor(getResources().getColor(R.color.red));
                            break;
                    }
                } else {
                    processIconText.setText("未认证");
                    processIconText.setTextColor(getResources().getColor(R.color.red));
                }

                //紧急联系人与工作信息合并显示
                if (TextUtils.equals(jobState, "0") || TextUtils.equals(emergencyContactState, "0")) {
                    userInfoIconText.setText("未认证");
                    userInfoIconText.setTextColor(getResources().getColor(R.color.red));
                    contactLayout.setClickable(true);
                } else if (TextUtils.equals(jobState, "1") && TextUtils.equals(emergencyContactState, "1")) {
                    userInfoIconText.setText("已认证");
                    contactLayout.setClickable(false);
                    userInfoIconText.setTextColor(getResources().getColor(R.color.blue));
                } else if (TextUtils.equals(jobState, "2") || TextUtils.equals(emergencyContactState, "2")) {
                    userInfoIconText.setText("认证中");
                    contactLayout.setClickable(false);
                    userInfoIconText.setTextColor(getResources().getColor(R.color.gray_black));
                } else if (TextUtils.equals(jobState, "3") || TextUtils.equals(emergencyContactState, "3")) {
                    contactLayout.setClickable(true);
                    userInfoIconText.setText("认证失败");
                    userInfoIconText.setTextColor(getResources().getColor(R.color.red));
                } else {
                    contactLayout.setClickable(true);
                    userInfoIconText.setText("未认证");
                    userInfoIconText.setTextColor(getResources().getColor(R.color.red));
                }


            } else {
                showToast(ordersBean.getMsg());
            }

        } else if (ordersBean.getCode().equals("1")) {
            // Any code other than "0" or "1" leaves every label unchanged and shows nothing.
            showToast(ordersBean.getMsg());
        }
    }
}
