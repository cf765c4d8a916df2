/*
 * Drives the "more" settings screen of a lending app, where each row either opens another screen,
 * checks certification flags kept in shared preferences, or makes a server call. One
 * ButtonListener is shared by all rows and dispatches on the clicked view id. Logout runs on
 * RequestManager's thread pool and reports back through messageHandler, which then clears local
 * state in logOutLocally. A hidden environment switcher (checkRapidTaps, the address dialog and
 * restartApp) rewrites the stored web and API base addresses and relaunches the app.
 * checkCertification refreshes the cached certification fields from preferences before they are
 * tested.
 */
package com.valvivik.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.trinea.android.common.util.StringUtils;

import com.valvivik.R;
import com.valvivik.entity.RefundCheckEntity;
import com.valvivik.entity.Result;
import com.valvivik.entity.ReturnCardReasonInfo;
import com.valvivik.entity.UpdateBean;
import com.valvivik.inferface.DialogSureBtListener;
import com.valvivik.manager.BuriedPointManager;
import com.valvivik.manager.net.OnRequestParseListener;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.manager.update.UpdateManager;
import com.valvivik.shared.SharedPreferanceUtils;
import com.valvivik.utils.Constants;
import com.valvivik.utils.DialogUtils;
import com.valvivik.utils.FileUtils;
import com.valvivik.utils.HttpUtils;
import com.valvivik.utils.SignConfigUtils;
import com.valvivik.utils.SystemUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class SettingsMoreActivity extends BaseActivity {

    private static String TAG = "SettingsMoreActivity";
    @BindView(R.id.relativelayout_borrrow)
    RelativeLayout relativelayoutBorrrow;
    @BindView(R.id.relativeLayout_more_borrowing_requirements)
    RelativeLayout relativeLayoutMoreBorrowingRequirements;
    @BindView(R.id.relativeLayout_more_reimbursement_instructions)
    RelativeLayout relativeLayoutMoreReimbursementInstructions;
    @BindView(R.id.relativeLayout_more_p2p2loan_version)
    RelativeLayout relativeLayoutMoreP2p2loanVersion;
    @BindView(R.id.relativeLayout_more_p2p2loan_aboutus)
    RelativeLayout relativeLayoutMoreP2p2loanAboutus;
    @BindView(R.id.relativeLayout_more_perfect_information)
    RelativeLayout relativeLayoutMorePerfectInformation;
    @BindView(R.id.relativeLayout_more_idcard_details)
    RelativeLayout relativeLayoutMoreIdcardDetails;
    @BindView(R.id.re_more_bank_details)
    RelativeLayout reMoreBankDetails;
    @BindView(R.id.relativeLayout_more_constacts)
    RelativeLayout relativeLayoutMoreConstacts;
    @BindView(R.id.re_history_record_layout)
    RelativeLayout reHistoryRecordLayout;
    @BindView(R.id.re_shopping_layout)
    RelativeLayout reShoppingLayout;
    @BindView(R.id.re_login_out)
    RelativeLayout reLoginOut;
    @BindView(R.id.re_bankcard)
    RelativeLayout reBankcard;
    /**
     * Certification flags are cached here by checkCertification on every call, so they only
     * reflect preferences as of the last check; "1" means done for each of them.
     */
    private String emergencyContactState;
    private String jobState;
    private String telecomState;
    private String zhimaState;
    private String identityStatus;
    private String cardBindStatus;
    private String savedUserInfo;
    ProgressDialog progressDialog = null;
    int deviceType;
    int retryCount;
    private RelativeLayout bankCardLayout;
    private RelativeLayout returnCreditLayout;
    UpdateBean updateInfo;
    String apkFileName = "lender.apk";
    /**
     * Preference store shared by every method below; set in onCreate, and re-fetched by
     * checkCertification if still null.
     */
    private SharedPreferanceUtils prefs;

    /**
     * Fetches prefs before the views are wired, because the click handlers and dialogs read it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);
        prefs = SharedPreferanceUtils.getInstance();
        initViews();
        initContentViews();
    }

    private void initContentViews() {
        // Must run before any @BindView field is touched; the listener wiring below depends on
        // those fields being injected.
        unbinder = ButterKnife.bind(this);
        Intent intent = getIntent();
        deviceType = SystemUtils.getDeviceType(this);
        //个人中心银行卡
        bankCardLayout = (RelativeLayout) findViewById(R.id.re_bankcard);
        //返卡服务费
        returnCreditLayout = (RelativeLayout) findViewById(R.id.re_rerurnCredit);
        ((TextView) findViewById(R.id.tv_versionName)).setText("当前版本3.7.0");
        // One listener instance serves every row; the row is told apart by view id in onClick.
        ButtonListener buttonListener = new ButtonListener();
        relativelayoutBorrrow.setOnClickListener(buttonListener);           //我要借款
        relativeLayoutMoreBorrowingRequirements.setOnClickListener(buttonListener); //借款须知
        relativeLayoutMoreReimbursementInstructions.setOnClickListener(buttonListener); //还款须知
        relativeLayoutMoreP2p2loanVersion.setOnClickListener(buttonListener);  //版本更新
        relativeLayoutMoreP2p2loanAboutus.setOnClickListener(buttonListener); //关于我们
        bankCardLayout.setOnClickListener(buttonListener);
        returnCreditLayout.setOnClickListener(buttonListener);
        reLoginOut.setOnClickListener(buttonListener);          //退出登录
        relativeLayoutMorePerfectInformation.setOnClickListener(buttonListener); //完善信息
        relativeLayoutMoreIdcardDetails.setOnClickListener(buttonListener); //身份证信息
        reMoreBankDetails.setOnClickListener(buttonListener); //银行卡信息
        relativeLayoutMoreConstacts.setOnClickListener(buttonListener); //个人信息
        reHistoryRecordLayout.setOnClickListener(buttonListener); //申请记录
        reShoppingLayout.setOnClickListener(buttonListener); //商城服务协议

    }

    /**
     * Routes each row click by view id; most branches record an analytics point with a fixed code
     * before acting, and branches that need the user read Constants.CURRENT_USER at click time.
     */
    private class ButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.relativeLayout_more_perfect_information: //完善信息
                    BuriedPointManager.getInstance().recordPoint("33");
                    Intent informationIntent = new Intent(SettingsMoreActivity.this, ProcessActivity.class);
                    startActivity(informationIntent);
                    break;
                case R.id.relativeLayout_more_idcard_details: //身份证信息

                    // Passing true uses the looser test, where an identity status of "2" also
                    // counts as done.
                    if (checkCertification(true)) {
                        BuriedPointManager.getInstance().recordPoint("34");
                        Intent identityInfoIntent = new Intent(SettingsMoreActivity.this, IdentityInfoActivity.class);
                        startActivity(identityInfoIntent);
                    } else {
                        // If not certified, the confirm button opens ProcessActivity with progress
                        // "2", unlike the other two fallbacks, which pass no extra.
                        DialogUtils.showNoTitleMsgDialog(SettingsMoreActivity.this, "您尚未完成认证，请完成认证获取借款资格！", "", "去认证", new DialogSureBtListener() {
                            @Override
                            public void onSure(Object obj) {
                                Intent intent = new Intent(SettingsMoreActivity.this, ProcessActivity.class);
                                intent.putExtra("progress", "2");
                                startActivity(intent);
                            }
                        }, null);
                    }

                    break;
                case R.id.re_more_bank_details: //银行卡信息
                    // Reads the bind flag straight from preferences instead of calling
                    // checkCertification; only the exact value "1" opens the card details.
                    cardBindStatus = SharedPreferanceUtils.getBindBank();
                    if (TextUtils.equals(cardBindStatus, "1")) {
                        BuriedPointManager.getInstance().recordPoint("35");
                        Intent bankInfoIntent = new Intent(SettingsMoreActivity.this, BankCardInfoActivity.class).putExtra("more_baofu", "1");
                        startActivity(bankInfoIntent);
                    } else {
                        DialogUtils.showNoTitleMsgDialog(SettingsMoreActivity.this, "您尚未完成认证，请完成认证获取借款资格！", "", "去认证", new DialogSureBtListener() {
                            @Override
                            public void onSure(Object obj) {
                                Intent intent = new Intent(SettingsMoreActivity.this, ProcessActivity.class);
                                startActivity(intent);
                            }
                        }, null);
                    }
                    break;
                case R.id.relativeLayout_more_constacts: //我的联系人+情况
                    // Passing false uses the strict test, where identity status must be exactly
                    // "1"; for example, identity "2" with every other flag "1" passes here but not
                    // in the id-card branch.
                    if (checkCertification(false)) {
                        // The loading dialog stays up while the next screen opens; onRestart hides
                        // it when the user comes back here.
                        showLoadingDialog();
                        BuriedPointManager.getInstance().recordPoint("37");
                        Intent constactsIntent = new Intent(SettingsMoreActivity.this, UserInfoActivity.class);
                        startActivity(constactsIntent);
                    } else {
                        DialogUtils.showNoTitleMsgDialog(SettingsMoreActivity.this, "您尚未完成认证，请完成认证获取借款资格！", "", "去认证", new DialogSureBtListener() {
                            @Override
                            public void onSure(Object obj) {
                                Intent intent = new Intent(SettingsMoreActivity.this, ProcessActivity.class);
                                startActivity(intent);
                            }
                        }, null);
                    }
                    break;
                case R.id.relativelayout_borrrow: //我要借款
                    BuriedPointManager.getInstance().recordPoint("38");
                    Intent tabIntent = new Intent(SettingsMoreActivity.this, RepayTabHostActivity.class);
                    startActivity(tabIntent);
                    break;
                case R.id.re_history_record_layout: //申请记录

                    // Without a logged-in user the login screen opens instead, with a fade
                    // transition.
                    if (Constants.CURRENT_USER != null) {
                        BuriedPointManager.getInstance().recordPoint("41");
                        Intent recordIntent = new Intent(SettingsMoreActivity.this, ApplyRecordHistoryActivity.class);
                        startActivity(recordIntent);
                    } else {
                        startActivity(new Intent(SettingsMoreActivity.this, LoginActivity.class));
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }
                    break;
                case R.id.relativeLayout_more_borrowing_requirements: //借款须知
                    BuriedPointManager.getInstance().recordPoint("39");
                    Intent loanIntent = new Intent(SettingsMoreActivity.this,
                            DialogContractActivity.class);
                    // User id and token go in as query parameters; with no user both are empty, so
                    // the URL ends in "?userId=&token=" followed by the version parameter.
                    loanIntent.putExtra("url", Constants.BORROW_URL + "?userId="
                            + (Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getId() + "" : "") + "&token="
                            + (Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "") + "&mimidianVersion=3.7.0");
                    loanIntent.putExtra("title", "借款须知");
                    startActivity(loanIntent);
                    break;
                case R.id.relativeLayout_more_reimbursement_instructions: //还款须知
                    BuriedPointManager.getInstance().recordPoint("40");
                    Intent reimbusementIntent = new Intent(SettingsMoreActivity.this,
                            DialogContractActivity.class);
                    // Built the same way as the borrowing-notice URL, but from the
                    // repayment-notice base address.
                    reimbusementIntent.putExtra("url", Constants.REPAY_NOTICE_URL + "?userId="
                            + (Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getId() + "" : "") + "&token="
                            + (Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "") + "&mimidianVersion=3.7.0");
                    reimbusementIntent.putExtra("title", "还款须知");
                    startActivity(reimbusementIntent);
                    break;
                case R.id.re_login_out://退出登陆
                    BuriedPointManager.getInstance().recordPoint("45");
                    // Points are uploaded when logout is first tapped, before the confirm dialog
                    // opens, so they go out even if the user cancels.
                    BuriedPointManager pointManager = BuriedPointManager.getInstance();
                    pointManager.uploadPoints();
                    DialogUtils.showConfirmDialog(SettingsMoreActivity.this, "退出登录后将不能接收消息提醒，确认退出吗？", "退出登录", "确定", new DialogSureBtListener() {
                        @Override
                        public void onSure(Object obj) {
                            // Nothing happens on confirm when no user is logged in; the server is
                            // called only when CURRENT_USER exists.
                            if (Constants.CURRENT_USER != null && !TextUtils.isEmpty(Constants.CURRENT_USER.getId() + "")) {
                                showLoadingDialog();
                                // The HTTP call blocks, so it runs on RequestManager's thread
                                // pool; its outcome goes back to the UI thread through
                                // messageHandler.
                                RequestManager.getInstance().getThreadPool().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        Message msg = new Message();
                                        Map<String, String> params = new HashMap<String, String>();
                                        // CURRENT_USER is checked again inside the task because it
                                        // is a shared static that can become null before the task
                                        // runs.
                                        params.put("userId", Constants.CURRENT_USER != null ? "" + Constants.CURRENT_USER.getId() : "");
                                        params.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
                                        String response = HttpUtils.request(Constants.BASE_URL + "/user/logout", params, SettingsMoreActivity.this);
                                        // When StringUtils.a reports true for the response,
                                        // message 0 is sent and shows the network-error toast;
                                        // otherwise the parsed Result travels in msg.obj with what
                                        // = -1.
                                        if (StringUtils.a(response)) {
                                            msg.what = 0;
                                        } else {
                                            Result result = Result.fromJson(response, HashMap.class);
                                            msg.obj = result;
                                            msg.what = -1;

                                        }
                                        messageHandler.sendMessage(msg);
                                    }
                                });
                            }
                        }
                    }, null);
                    break;
                case R.id.re_bankcard: //银行卡
                    BuriedPointManager.getInstance().recordPoint("42");
                    // Same userId/token pair as the other requests, with empty strings when nobody
                    // is logged in.
                    Map<String, String> reasonParams = new HashMap<String, String>();
                    reasonParams.put("userId", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getId() + "" : "");
                    reasonParams.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");

                    RequestManager.getInstance().request(SettingsMoreActivity.this.currentActivity,
                            "/creditCard/refundCardReason",
                            reasonParams,
                            new OnRequestParseListener<ReturnCardReasonInfo>() {

                                @Override
                                public void onParsed(ReturnCardReasonInfo returnCardInfo) {
                                    // Opens the return-card screen only when the code is "0" and
                                    // data is present, passing the card from the response; any
                                    // other answer shows the server message.
                                    if (TextUtils.equals(returnCardInfo.getCode(), "0") && returnCardInfo.getData() != null) {
                                        Intent bankCardIntent = new Intent(SettingsMoreActivity.this.currentActivity, ReturnCardActivity.class);
                                        bankCardIntent.putExtra("return_card_info", returnCardInfo.getData().getCard());
                                        startActivity(bankCardIntent);
                                    } else {
                                        showLongToast(returnCardInfo.getMsg());
                                    }
                                }

                                @Override
                                public void onFailure(String errorMsg) {
                                    showToast(errorMsg);
                                }
                            });
                    break;
                case R.id.re_rerurnCredit: //返卡服务费
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("userId", Constants.CURRENT_USER != null ? "" + Constants.CURRENT_USER.getId() : "");
                    params.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");

                    // Unlike the branch above, only the code is tested before the refund amount is
                    // read from the response data and passed on.
                    RequestManager.getInstance().request(SettingsMoreActivity.this.currentActivity,
                            "/creditCard/cardAndFeeRefundReason",
                            params,
                            new OnRequestParseListener<RefundCheckEntity>() {

                                @Override
                                public void onParsed(RefundCheckEntity refundCheckEntity) {
                                    if (TextUtils.equals(refundCheckEntity.getCode(), "0")) {
                                        Intent feeIntent = new Intent(SettingsMoreActivity.this, ReturnCreditFeeActivity.class);
                                        feeIntent.putExtra("refund_amount",
                                                refundCheckEntity.getData().getAmount());
                                        startActivity(feeIntent);
                                    } else {
                                        showLongToast(refundCheckEntity.getMsg());
                                    }
                                }

                                @Override
                                public void onFailure(String errorMsg) {
                                    showToast(errorMsg);
                                }
                            });
                    break;
                case R.id.re_shopping_layout:
                    // 商城服务协议
                    BuriedPointManager.getInstance().recordPoint("44");
                    // The signature query is built from an empty TreeMap, so it covers no caller
                    // parameters; the result is appended directly to the agreement URL.
                    String sign = SignConfigUtils.buildSignQuery(new TreeMap<>());
                    Intent intent = new Intent(SettingsMoreActivity.this, DialogContractActivity.class);
                    intent.putExtra("title", "商城服务协议");
                    intent.putExtra("url", Constants.MALL_SERVER_PROTOCOL_URL + sign);
                    startActivity(intent);
                    break;
                case R.id.relativeLayout_more_p2p2loan_aboutus:
                    BuriedPointManager.getInstance().recordPoint("43");
                    Intent aboutIntent = new Intent(SettingsMoreActivity.this, DialogContractActivity.class);
                    aboutIntent.putExtra("url", Constants.ABOUT_US_URL);
                    aboutIntent.putExtra("title", "关于易借宝");
                    startActivity(aboutIntent);
                    break;
                case R.id.relativeLayout_more_p2p2loan_version:
                    // Version checking is left entirely to UpdateManager, with this activity as
                    // its context.
                    UpdateManager.getInstance().checkUpdate(SettingsMoreActivity.this);
                    break;
            }
        }
    }

    /**
     * Hides the loading dialog that the contacts branch left showing when it opened
     * UserInfoActivity.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        hideLoadingDialog();
    }

    /**
     * The Handler is created together with the activity on the main thread, so handleMessage runs
     * there and may touch views.
     */
    @SuppressLint("HandlerLeak")
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Drops the message if the activity is already gone, because the logout request can
            // finish after the screen has closed.
            if (isActivityGone()) {
                return;
            }
            hideLoadingDialog();
            // What 0 means the request gave no usable response; -1 carries a parsed Result, where
            // code "0" logs out locally and code "1" shows the server message; other codes are
            // ignored.
            switch (msg.what) {
                case 0:
                    showToast(Constants.NETWORK_ERROR_MESSAGE);
                    break;
                case -1:
                    Result result = (Result) msg.obj;
                    if (result != null) {
                        // 0：退出成功；1：显示错误信息
                        if (result.getCode().equals("0")) {
                            logOutLocally("-1");
                        } else if (result.getCode().equals("1")) {
                            showToast(result.getMsg());
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Clears the session on this device and returns to MainActivity on tab 1, passing selectLogin
     * on; finish() removes this screen from the back stack.
     */
    public void logOutLocally(String selectLogin) {
        prefs.setLastLoanMoney("");
        prefs.setTabPosition(-1);
        prefs.setOverdueStatus(-1);
        // The three-login-error flag is read before clearPreferences and written back after it, so
        // it survives logout while other preferences are wiped.
        boolean isThreeLoginError = prefs.isThreeLoginError();
        prefs.clearPreferences();
        prefs.setThreeLoginError(isThreeLoginError);
        // Dropping the static user and its cached files makes every later CURRENT_USER check treat
        // the app as logged out.
        Constants.CURRENT_USER = null;
        FileUtils.deletePrivateFile("apply.txt");
        FileUtils.deletePrivateFile("user.txt");
        Intent intent = new Intent(SettingsMoreActivity.this, MainActivity.class);
        intent.putExtra("tabPosition", 1);
        intent.putExtra("selectLogin", selectLogin);
        startActivity(intent);
        finish();
    }

    /**
     * Sliding window holding the uptimes of the last eight taps; null until the first tap and
     * reset to null after the dialog opens.
     */
    long[] clickTimestamps = null;

    // 1.6秒内连续点击8次时弹出环境切换对话框
    public void checkRapidTaps() {
        // Shifts the window left by one and stores the newest tap last, so slot 0 always holds the
        // tap seven taps back. Until eight taps are stored, slot 0 is 0 and the gap is the whole
        // uptime. Example: taps at 1000, 1200, ..., 2400 ms give slot 0 = 1000 and a gap of 1400,
        // which is at most 1600, so the dialog opens.
        if (clickTimestamps == null) {
            clickTimestamps = new long[8];
        }
        System.arraycopy(clickTimestamps, 1, clickTimestamps, 0, clickTimestamps.length - 1);
        clickTimestamps[clickTimestamps.length - 1] = SystemClock.uptimeMillis();
        if (SystemClock.uptimeMillis() - clickTimestamps[0] <= 1600) {
            clickTimestamps = null;
            showAddressDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private Dialog addressDialog;

    /**
     * The dialog is built once and reused, so the current-address highlight is computed only when
     * it is first built.
     */
    private void showAddressDialog() {
        if (addressDialog == null) {
            createAddressDialog();
        }
        addressDialog.show();
    }

    public void createAddressDialog() {
        // Bottom-anchored, full-width dialog that closes on back or outside touch; its content
        // view is set on the window after the layout is inflated.
        addressDialog = new Dialog(this, R.style.dialog_bottom_full);
        addressDialog.setCanceledOnTouchOutside(true);
        addressDialog.setCancelable(true);
        Window window = addressDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);   //此处可以设置dialog显示的位置
        window.setWindowAnimations(R.style.share_animation);  //添加动画
        View view = View.inflate(this, R.layout.dialog_connection_adress_layout,
                null);
        TextView adress_one = (TextView) view.findViewById(R.id.adress_one);
        TextView adress_two = (TextView) view.findViewById(R.id.adress_two);
        TextView adress_three = (TextView) view.findViewById(R.id.adress_three);
        TextView adress_four = (TextView) view.findViewById(R.id.adress_four);
        // The two input fields are kept in fields because the confirm click reads their text
        // later, outside this method.
        webAddressInput = (EditText) view.findViewById(R.id.edittext_web);
        apiAddressInput = (EditText) view.findViewById(R.id.edittext_api);
        TextView edit_sure = (TextView) view.findViewById(R.id.edit_sure);
        TextView connection_cancel = (TextView) view.findViewById(R.id.connection_cancel);
        // Marks whichever preset matches the stored API address before the listeners are attached.
        highlightCurrentAddress(adress_one, adress_two, adress_three, adress_four);
        adress_one.setOnClickListener(addressClickListener);
        adress_two.setOnClickListener(addressClickListener);
        adress_three.setOnClickListener(addressClickListener);
        adress_four.setOnClickListener(addressClickListener);
        edit_sure.setOnClickListener(addressClickListener);
        connection_cancel.setOnClickListener(addressClickListener);
        window.setContentView(view);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Each preset branch clears preferences, stores the web and API pair, updates the static base
     * URLs in Constants and relaunches the app; the confirm branch stores the typed pair instead.
     */
    View.OnClickListener addressClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.edit_sure:
                    prefs.clearPreferences();
                    prefs.setWebAddress(webAddressInput.getText().toString());
                    prefs.setApiAddress(apiAddressInput.getText().toString());
                    restartApp();
                    break;
                case R.id.adress_one://192.168.1.63
                    prefs.clearPreferences();
                    prefs.setWebAddress("http://192.168.1.63:81/loan-web");
                    prefs.setApiAddress("http://192.168.1.63:81/loan-api");
                    Constants.WEB_URL = "http://192.168.1.63:81/loan-web";
                    Constants.BASE_URL = "http://192.168.1.63:81/loan-api";
                    restartApp();
                    break;
                case R.id.adress_two://192.168.1.60
                    prefs.clearPreferences();
                    prefs.setWebAddress("http://192.168.1.60:81/loan-web");
                    prefs.setApiAddress("http://192.168.1.60:81/loan-api");
                    Constants.WEB_URL = "http://192.168.1.60:81/loan-web";
                    Constants.BASE_URL = "http://192.168.1.60:81/loan-api";
                    restartApp();
                    break;
                case R.id.adress_three://外网测试环境
                    prefs.clearPreferences();
                    prefs.setWebAddress("https://line.lender.example/loan-web");
                    prefs.setApiAddress("https://line.lender.example/loan-api");
                    Constants.WEB_URL = "https://line.lender.example/loan-web";
                    Constants.BASE_URL = "https://line.lender.example/loan-api";
                    restartApp();
                    break;
                case R.id.adress_four:
                    prefs.clearPreferences();
                    prefs.setWebAddress("https://www.lender.example");
                    prefs.setApiAddress("https://api.lender.example");
                    Constants.WEB_URL = "https://www.lender.example";
                    Constants.BASE_URL = "https://api.lender.example";
                    restartApp();
                    break;
            }
            // Runs after every branch, including cancel, which does nothing but reach this point
            // and close the dialog.
            if (addressDialog != null && addressDialog.isShowing()) {
                addressDialog.dismiss();
            }
        }
    };

    /**
     * Full-screen message dialog whose positive button opens ProcessActivity and whose close icon
     * only dismisses it; an empty title hides the title view.
     */
    private void showMessageDialog(Activity activity, final String message, String title, final String buttonName) {//弹出提示对话框
        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.Dialog_Fullscreen).create();//创建builder
        // The dialog is shown first, so the size and the content view set afterwards are applied
        // to the window the AlertDialog has already set up.
        dialog.show();//显示
        activity.getWindowManager();
        WindowManager windowManager = activity.getWindowManager();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The window is made as large as the screen in pixels, taken from the default display's
        // metrics.
        params.height = displayMetrics.heightPixels;
        params.width = displayMetrics.widthPixels;
        dialog.getWindow().setAttributes(params);
        View dialogView = LayoutInflater.from(activity).inflate(
                R.layout.dialog_title_msg_layout, null);
        dialog.getWindow().setContentView(dialogView);//设置内容
        dialog.setCanceledOnTouchOutside(false);//点击外部不可消失
        final Button positiveButton = (Button) dialogView.findViewById(R.id.positiveButton);

        positiveButton.setText(buttonName);
        ImageView close_dialog_bt = (ImageView) dialogView.findViewById(R.id.close_dialog_bt);
        TextView message_tv = (TextView) dialogView.findViewById(R.id.message);
        TextView title_tv = (TextView) dialogView.findViewById(R.id.title);
        if (!TextUtils.isEmpty(title)) {
            title_tv.setText(title);
            title_tv.setVisibility(View.VISIBLE);
        } else {
            title_tv.setText("");
            title_tv.setVisibility(View.GONE);
        }
        message_tv.setText(message);
        positiveButton.setOnClickListener(new View.OnClickListener() { //确定监听
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(new Intent(SettingsMoreActivity.this, ProcessActivity.class));
            }
        });
        close_dialog_bt.setOnClickListener(new View.OnClickListener() { //关闭监听
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Drops the current user and cached files, turns off the auto flag and relaunches through the
     * package's launch intent, so the app restarts on the addresses just saved.
     */
    public void restartApp() {
        Constants.CURRENT_USER = null;
        FileUtils.deletePrivateFile("apply.txt");
        FileUtils.deletePrivateFile("user.txt");
        prefs.setAuto(false);
        Context ctx = getBaseContext();
        PackageManager pm = ctx.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(ctx.getPackageName());
        // CLEAR_TOP makes the launch activity replace any copy of it that is already in the task,
        // instead of stacking a new one on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        return;
    }

    EditText webAddressInput;
    EditText apiAddressInput;

    /**
     * Highlights at most one of the four preset rows, the first whose API address equals the
     * stored one; a custom address highlights none.
     */
    public void highlightCurrentAddress(TextView adressOne, TextView adressTwo, TextView adressThree,TextView adressFour) {
        String apiAddress = prefs.getApiAddress();
        if (apiAddress.equals("http://192.168.1.63:81/loan-api")) {
            adressOne.setBackgroundColor(Color.parseColor("#DB3C22"));
            adressOne.setTextColor(Color.parseColor("#ffffff"));
        } else if (apiAddress.equals("http://192.168.1.60:81/loan-api")) {
            adressTwo.setBackgroundColor(Color.parseColor("#DB3C22"));
            adressTwo.setTextColor(Color.parseColor("#ffffff"));
        }else if (apiAddress.equals("https://line.lender.example/loan-api")) {
            adressThree.setBackgroundColor(Color.parseColor("#DB3C22"));
            adressThree.setTextColor(Color.parseColor("#ffffff"));
        }else if (apiAddress.equals("https://api.lender.example")) {
            adressFour.setBackgroundColor(Color.parseColor("#DB3C22"));
            adressFour.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns whether the user counts as certified and stores the flags it reads in the cached
     * fields. Telecom, emergency contact, job and card binding must each be "1"; with
     * isShowMesaage true an identity status of "1" or "2" is accepted, with false only "1".
     */
    private Boolean checkCertification(boolean isShowMesaage) {
        // Guards against a call before onCreate has set prefs.
        if (prefs == null) {
            prefs = SharedPreferanceUtils.getInstance();
        }

        emergencyContactState = prefs.getEmergency();
        identityStatus = prefs.getIdCard();
        jobState = prefs.getStateTs();
        telecomState = prefs.getTelecon();
        zhimaState = prefs.getZhima();
        cardBindStatus = prefs.getBindBank();
        return isShowMesaage ?
                (TextUtils.equals("1", telecomState) && TextUtils.equals("1", emergencyContactState) && TextUtils.equals("1", jobState) && (TextUtils.equals("1", identityStatus) || TextUtils.equals("2", identityStatus)) && TextUtils.equals("1", cardBindStatus)) :
                (TextUtils.equals("1", telecomState) && TextUtils.equals("1", emergencyContactState) && TextUtils.equals("1", jobState) && TextUtils.equals("1", identityStatus) && TextUtils.equals("1", cardBindStatus));
    }
}
