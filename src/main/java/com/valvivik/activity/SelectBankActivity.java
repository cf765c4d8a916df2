/*
 * Confirms paying one loan instalment from the user's saved bank card. onCreate reads the Repay
 * from the intent and loads the current user's bank card and profile from local storage.
 * setupViews then binds the views and fills in the term, the amount, the masked card number and
 * the bank name. Tapping the bank row sends a card check to the server on a pool thread and posts
 * the outcome to the handler on the main thread. Based on the server's answer, the handler opens
 * BindBankConfirmActivity or RepayBankConfirmActivity, or shows a toast, so repay, userBank and
 * userInfo must be loaded before any click.
 */
package com.valvivik.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.trinea.android.common.util.StringUtils;

import com.valvivik.R;
import com.valvivik.entity.Repay;
import com.valvivik.entity.Result;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.utils.Constants;
import com.valvivik.utils.HttpUtils;
import com.galsavan.entity.UserBank;
import com.galsavan.entity.UserInfo;
import com.galsavan.helper.UserBankDaoHelper;
import com.galsavan.helper.UserInfoDaoHelper;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class SelectBankActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.textView_line_of_pay_content)
    TextView textViewLineOfPayContent;
    @BindView(R.id.textView_pay_money_content)
    TextView textViewPayMoneyContent;
    @BindView(R.id.textView_pay_bank_content)
    TextView textViewPayBankContent;
    @BindView(R.id.textView_pay_bank_title)
    TextView textViewPayBankTitle;
    @BindView(R.id.relativeLayout_bank)
    RelativeLayout relativeLayoutBank;
    @BindView(R.id.button_confirm)
    Button buttonConfirm;

    /**
     * Starts as the full card number and is replaced by its masked form within setupViews.
     */
    String maskedBankCard;
    UserBank userBank;
    UserInfo userInfo;
    Repay repay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_bank);
        initViews();
        // repay and userBank must be loaded before setupViews, which reads both of them directly.
        repay = (Repay) getIntent().getSerializableExtra("repay");
        String userId = Constants.CURRENT_USER.getId().toString();
        userBank = UserBankDaoHelper.getInstance().findUserBank(Constants.CURRENT_USER.getId() + "");
        userInfo = UserInfoDaoHelper.getInstance().queryUserInfo(userId);
        setupViews();
    }

    private void setupViews() {
        // Binding happens here rather than in onCreate, so no bound view may be touched before
        // setupViews runs.
        unbinder = ButterKnife.bind(this);
        String repayLine = "偿还借款第" + repay.getTerms().intValue() + "期";
        // The pattern always keeps two decimals and drops a leading zero: 1234.5 becomes "1234.50"
        // and 0.5 becomes ".50".
        String repayMoney = new DecimalFormat("#.00").format(repay.getRepayTotal());
        textViewLineOfPayContent.setText(repayLine);
        textViewPayMoneyContent.setText(repayMoney);

        maskedBankCard = userBank.getBankCard();
        // All characters except the first four and the last four become stars. A 16-character card
        // gives 8 stars, so 1234567890123456 shows as 1234********3456, and a card of 8 characters
        // or fewer gets no stars.
        int length = maskedBankCard.length() - 8;
        String symbol = "";
        for (int i = 0; i < length; i++) {
            symbol += "*";
        }
        maskedBankCard = maskedBankCard.substring(0, 4) + symbol + maskedBankCard.substring(maskedBankCard.length() - 4, maskedBankCard.length());
        textViewPayBankContent.setText(maskedBankCard);
        textViewPayBankTitle.setText(userBank.getDeposit());

        relativeLayoutBank.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.relativeLayout_bank) {
            // The HTTP call blocks, so it runs on the request pool; only the Message crosses back
            // to the main thread, through handler.
            RequestManager.getInstance().getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
                    map.put("userId", Constants.CURRENT_USER != null ? (Constants.CURRENT_USER.getId() + "") : "");
                    // The full card number from userBank is sent, not the masked text shown on
                    // screen.
                    map.put("bankCard", userBank.getBankCard());

                    String content = HttpUtils.request(Constants.BASE_URL + "/user/checkUserBankCardQuickPay", map, SelectBankActivity.this);

                    Message msg = new Message();
                    // When StringUtils.a(content) holds, code 0 is sent and the handler shows the
                    // network error. Otherwise the body is parsed as a Result with String data and
                    // sent as code -1.
                    if (StringUtils.a(content)) {
                        msg.what = 0;
                    } else {
                        msg.what = -1;
                        msg.obj = Result.fromJson(content, String.class);
                    }
                    handler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * Created while the activity is constructed, so handleMessage runs on that thread's looper,
     * where showToast and startActivity can be called.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            // Handling continues only when isActivityGone() returns false.
            if (isActivityGone()) {
                return;
            }
            switch (msg.what) {
                case 0:
                    showToast(Constants.NETWORK_ERROR_MESSAGE);
                    break;
                case -1:
                    Result result = (Result) msg.obj;
                    // A null Result shows nothing and starts no screen.
                    if (result != null) {
                        // Code "0" means the check succeeded and data holds a String type; any
                        // other code shows the server's message.
                        if (result.getCode().equals("0")) {
                            String type = (String) result.getData();
                            // Type "0" leads to BindBankConfirmActivity, which receives the card,
                            // bank name, holder name, id number and repay packed as one JSON
                            // string under "dataJson". Any other type, including null, goes to
                            // RepayBankConfirmActivity with repay and userBank passed as separate
                            // extras.
                            if ("0".equals(type)) {
                                Intent intent = new Intent(SelectBankActivity.this, BindBankConfirmActivity.class);
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("bankCard", userBank.getBankCard());
                                map.put("bankName", userBank.getDeposit());
                                map.put("name", userInfo.getName());
                                map.put("idcard", userInfo.getIdcard());
                                map.put("repay", repay);
                                intent.putExtra("dataJson", gson.toJson(map));
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(SelectBankActivity.this, RepayBankConfirmActivity.class);
                                intent.putExtra("repay", repay);
                                intent.putExtra("userBank", userBank);
                                startActivity(intent);
                            }
                        } else {
                            showToast(result.getMsg());
                        }
                    }
                    break;
            }
        }
    };

}
