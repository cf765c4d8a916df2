/*
 * Shows the user's bound bank card and name details, the card's signing state, and whether the
 * card may be changed. Each onResume runs two loads: loadBankCardInfo reads the user and bank
 * records from local DAO helpers, falls back to the "/user/myAccount" request when either is
 * missing, and wires the buttons. loadBindState fetches the bind and modify state on a pool thread
 * and passes it to messageHandler, which updates the state label and the change and sign controls
 * on the main thread. The change-card button opens UpdateBankActivity only while isModifyBankCard
 * is "1", and the sign button opens BaoFuBindBankActivity only after the agreement icon has been
 * checked.
 */
package com.valvivik.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.trinea.android.common.util.StringUtils;

import com.valvivik.R;
import com.valvivik.entity.BindModifyBankState;
import com.valvivik.entity.PersonalCenterInfo;
import com.valvivik.manager.net.OnRequestParseListener;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.shared.SharedPreferanceUtils;
import com.valvivik.utils.Constants;
import com.valvivik.utils.HttpUtils;
import com.valvivik.utils.SignConfigUtils;
import com.galsavan.entity.UserBank;
import com.galsavan.entity.UserInfo;
import com.galsavan.helper.UserBankDaoHelper;
import com.galsavan.helper.UserInfoDaoHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class BankCardInfoActivity extends BaseActivity {

    /**
     * What codes for messageHandler; only MSG_ERROR and MSG_BANK_STATE are sent or handled.
     */
    private static final int MSG_ERROR = 1;
    private static final int MSG_BANK_STATE = 2;
    private static final int MSG_RESERVED_3 = 3;
    private static final int MSG_RESERVED_4 = 4;

    @BindView(R.id.shanxin_content)
    RelativeLayout shanxinContent;


    @BindView(R.id.textView_username)
    TextView textViewUsername;

    @BindView(R.id.textview_bank_phone)
    TextView textviewBankPhone;

    @BindView(R.id.textview_bank_credit)
    TextView textviewBankCredit;

    @BindView(R.id.textview_id_card_info)
    TextView textviewIdCardInfo;

    @BindView(R.id.textview_bank_card)
    TextView textviewBankCard;

    @BindView(R.id.textview_bank_info)
    TextView textviewBankInfo;

    @BindView(R.id.textview_bank_city)
    TextView textviewBankCity;

    @BindView(R.id.button_change_bank_card)
    Button buttonChangeBankCard;

    @BindView(R.id.button_shanxin_sign)
    Button buttonShanxinSign;

    @BindView(R.id.ImageView_contract)
    ImageView imageViewContract;

    @BindView(R.id.button_contract)
    Button buttonContract;

    @BindView(R.id.applying_toast_tv)
    TextView applyingToastTv;

    @BindView(R.id.content_bank_state)
    TextView contentBankState;


    /**
     * Toggled by the agreement icon; the sign button refuses to continue while it is false.
     */
    boolean agreementChecked = false;
    /**
     * Starts at "0", so the change button does nothing until a bind-state reply sets it to "1".
     */
    private String isModifyBankCard = "0";
    UserInfo userInfo;
    UserBank userBank;
    private String bankCardNum = "";
    private String bankCardInfo = "";
    private String phone;
    private String creditNo;
    private String fullAddress = "";
    private String province = "";
    private String city = "";
    private String area = "";
    private String bankId = "";
    private String userName;
    private String pendingString;
    private String pendingString2;
    private SharedPreferanceUtils sharedPreferanceUtils;
    private Long unusedLong;


    /**
     * Created while the activity is being constructed, so it runs on the main looper, and the pool
     * thread in loadBindState can post UI work to it.
     */
    @SuppressLint("HandlerLeak")
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages are dropped whenever isActivityGone() returns true, and the loading
            // dialog is then left up.
            if (isActivityGone()) {
                return;
            }
            // The dialog is hidden for both message types before the switch, so an error or an
            // empty reply still clears it.
            hideLoadingDialog();
            switch (msg.what) {
                case MSG_ERROR: {
                    showToast(Constants.NETWORK_ERROR_MESSAGE);
                    break;
                }
                case MSG_BANK_STATE: {
                    BindModifyBankState bankCardInfo = (BindModifyBankState) msg.obj;
                    if (bankCardInfo != null) {
                        // Code "0" updates the views; code "1" only shows the server message; any
                        // other code changes nothing.
                        if (bankCardInfo.getCode().equals("0")) {
                            BindModifyBankState.DataBean datas = bankCardInfo.getData();
                            if (datas != null) {

                                // An IsSign of "1" hides the signing block and marks the card as
                                // verified; any other value shows the block.
                                if ("1".equals(datas.getIsSign())) {
                                    shanxinContent.setVisibility(View.GONE);
                                    contentBankState.setText("已认证");
                                } else {
                                    shanxinContent.setVisibility(View.VISIBLE);
                                    contentBankState.setText("未认证");
                                }
                                // Saved for the change-button click handler, which reads this
                                // value when tapped rather than the button's look.
                                isModifyBankCard = datas.getIsModifyBankCard();
                                if ("1".equals(datas.getIsModifyBankCard())) {
                                    applyingToastTv.setVisibility(View.GONE);
                                    buttonChangeBankCard.setBackgroundResource(R.drawable.dialog_btn_red);
                                } else {
                                    applyingToastTv.setVisibility(View.VISIBLE);
                                    buttonChangeBankCard.setBackgroundResource(R.drawable.i_btn_big_unnormal);
                                }
                            }

                        } else if (bankCardInfo.getCode().equals("1")) {
                            showToast(bankCardInfo.getMsg());

                        }
                    }

                    break;
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card_info);
        initViews();
        // Views are bound after initViews, so bound fields are usable only from here on; onResume,
        // which runs later, depends on this.
        unbinder = ButterKnife.bind(this);
        initSharedPreferences();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both loads run on every resume, so the screen refreshes after returning from the update
        // or signing screens.
        loadBankCardInfo();
        loadBindState();
    }

    private void initSharedPreferences() {
        sharedPreferanceUtils = new SharedPreferanceUtils(this);
    }

    private void loadBankCardInfo() {

        // A new SharedPreferanceUtils replaces the one made in onCreate each time this runs.
        sharedPreferanceUtils = new SharedPreferanceUtils(this);

        // Any exception in the lookup or request setup is caught and ignored, so the button
        // listeners below are still attached.
        try {
            String idString = Constants.CURRENT_USER.getId().toString();
            userInfo = UserInfoDaoHelper.getInstance().queryUserInfo(idString);
            userBank = UserBankDaoHelper.getInstance().findUserBank("" + Constants.CURRENT_USER.getId());

            // The network fallback runs when either local record is missing; with both present the
            // views fill from local data at once.
            if (userInfo == null || userBank == null) {
                showLoadingDialog();
                Map<String, String> paramMap = new HashMap<>();
                paramMap.put("userId", Constants.CURRENT_USER != null ? "" + Constants.CURRENT_USER.getId() : "");
                paramMap.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
                RequestManager.getInstance().request(currentActivity, "/user/myAccount", paramMap,
                        new OnRequestParseListener<PersonalCenterInfo>() {
                            @Override
                            public void onParsed(PersonalCenterInfo center) {
                                hideLoadingDialog();
                                // On code "0" both records are replaced with the server's copies
                                // before the views are filled; otherwise the server message is
                                // shown and the fields keep their old values.
                                if (TextUtils.equals(center.getCode(), "0")) {
                                    UserInfo info = center.getData().getUserInfo();
                                    UserBank bank = center.getData().getUserBank();
                                    BankCardInfoActivity.this.userInfo = info;
                                    BankCardInfoActivity.this.userBank = bank;
                                    fillBankCardViews();
                                } else {
                                    showToast(center.getMsg());
                                }
                            }

                            @Override
                            public void onFailure(String message) {
                                hideLoadingDialog();
                                showToast(message);
                            }
                        });

            } else {
                fillBankCardViews();
            }
        } catch (Exception e) {
        }

        // Listeners are set again on every resume and replace the ones set before, so there is
        // always one handler per button.
        buttonChangeBankCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(isModifyBankCard)) {
                    Intent intent = new Intent(BankCardInfoActivity.this, UpdateBankActivity.class);
                    Bundle bundle = new Bundle();
                    // Both records go to the update screen as Serializable extras, so the fields
                    // may be null if neither load has filled them.
                    bundle.putSerializable("userInfo", userInfo);
                    bundle.putSerializable("userBank", userBank);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                }
            }
        });
        buttonShanxinSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (agreementChecked) {
                    Intent intent = new Intent(BankCardInfoActivity.this, BaoFuBindBankActivity.class);
                    intent.putExtra(BaoFuBindBankActivity.PAGE_ENTRY_TYPE_KEY, 6);
                    intent.putExtra("bankCardNum", bankCardNum);
                    intent.putExtra("bankCardInfo", bankCardInfo);
                    intent.putExtra("bankCardPhone", phone);
                    intent.putExtra("province", province);
                    intent.putExtra("city", city);
                    intent.putExtra("area", area);
                    intent.putExtra("bankId", bankId);
                    startActivity(intent);

                } else {
                    showToast("请阅读并勾选协议");
                }
            }
        });

        imageViewContract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (agreementChecked) {
                    agreementChecked = false;
                    imageViewContract.setImageResource(R.drawable.ic_radio_unchecked);
                } else {
                    agreementChecked = true;
                    imageViewContract.setImageResource(R.drawable.ic_radio_checked);
                }
            }
        });


        buttonContract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty TreeMap is signed, and the resulting query string is added to the
                // contract URL.
                String sign = SignConfigUtils.buildSignQuery(new TreeMap());
                Intent intent = new Intent(BankCardInfoActivity.this, DialogContractActivity.class);
                intent.putExtra("title", "银行卡绑定协议");
                intent.putExtra("url", Constants.BIND_CARD_URL + sign);
                startActivity(intent);
            }
        });

    }

    /**
     * 填充 基本数据
     */
    private void fillBankCardViews() {
        // userInfo and userBank must both be non-null here; both callers set or check them first.
        userName = userInfo.getName();
        String idcard = userInfo.getIdcard();
        bankCardNum = userBank.getBankCard();
        bankCardInfo = userBank.getDeposit();
        bankId = String.valueOf(userBank.getBankId());
        fullAddress = "";

        // When province equals city, the city is left out: province "P", city "P", area "A" gives
        // "PA", while city "C" gives "PCA". Without both values the address is empty and province,
        // city and area keep their earlier values.
        if (userBank.getProvince() != null && userBank.getCity() != null) {
            if (userBank.getProvince().equals(userBank.getCity())) {
                fullAddress = userBank.getProvince() + userBank.getArea();
            } else {
                fullAddress = userBank.getProvince() + userBank.getCity() + userBank.getArea();
            }
            province = userBank.getProvince();
            city = userBank.getCity();
            area = userBank.getArea();
        } else {
            fullAddress = "";
        }

        phone = userBank.getPhoneNo();
        creditNo = userBank.getCreditNo();

        textViewUsername.setText(userName);
        textviewBankPhone.setText(phone);
        textviewBankCredit.setText(creditNo);
        textviewIdCardInfo.setText(idcard);
        textviewBankCard.setText(bankCardNum);
        textviewBankInfo.setText(bankCardInfo);
        textviewBankCity.setText(fullAddress);
        // The card number shown is also saved to shared preferences.
        sharedPreferanceUtils.setBankNumber(bankCardNum);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result returns at once without changing anything.
        switch (resultCode) {
            case RESULT_OK:
                break;
            default:
                return;
        }
        switch (requestCode) {
            // Only request code 3 is handled; it reads the returned bank record and updates the
            // card, bank and address text, using the same rule as fillBankCardViews.
            case 3:
                UserBank comeBackUserBank = (UserBank) data.getSerializableExtra("userBank");
                textviewBankCard.setText(comeBackUserBank.getBankCard());
                textviewBankInfo.setText(comeBackUserBank.getDeposit());
                String fullAddressNew = "";
                if (comeBackUserBank.getProvince().equals(comeBackUserBank.getCity())) {
                    fullAddressNew = comeBackUserBank.getProvince() + comeBackUserBank.getArea();
                } else {
                    fullAddressNew = comeBackUserBank.getProvince() + comeBackUserBank.getCity() + comeBackUserBank.getArea();
                }
                textviewBankCity.setText(fullAddressNew);
                break;
        }
    }

    private void loadBindState() {
        showLoadingDialog();
        // The HTTP call runs on the request manager's pool thread, and the result is passed to the
        // main thread through messageHandler.
        RequestManager.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> paramMap = new HashMap<>();
                paramMap.put("userId", Constants.CURRENT_USER != null ? "" + Constants.CURRENT_USER.getId() : "");
                paramMap.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
                String results = HttpUtils.request(Constants.BASE_URL + "/loan/check/bindCard/stateNew", paramMap, BankCardInfoActivity.this);
                Message message = new Message();
                // When StringUtils.a is true for the response, an error message is posted;
                // otherwise the reply is parsed and sent with it.
                if (StringUtils.a(results)) {
                    message.what = MSG_ERROR;
                } else {
                    message.what = MSG_BANK_STATE;
                    // The gson field is not declared in this class.
                    BindModifyBankState bandCardBean = gson.fromJson(results, BindModifyBankState.class);
                    message.obj = bandCardBean;
                }
                messageHandler.sendMessage(message);
            }
        });
    }

}
