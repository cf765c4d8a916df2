/*
 * Shows a confirmation screen for repaying from a bound bank card, then posts to
 * /payment/getDynNum before moving on. onCreate reads the Repay and UserBank extras, and bindData
 * fills in the amount, bank name and masked card number. Pressing confirm runs the request on the
 * RequestManager executor and packs the outcome into a Message. handler then works on the main
 * thread, either opening PayPhoneConfirmActivity with the returned data or showing a toast. repay
 * and userBank are assigned only in onCreate and are read both on the UI thread and by the
 * background task.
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

import com.valvivik.R;
import com.valvivik.entity.Repay;
import com.valvivik.entity.Result;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.utils.Constants;
import com.valvivik.utils.HttpUtils;
import com.galsavan.entity.UserBank;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class RepayBankConfirmActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.textView_line_of_pay_money_content)
    TextView textViewLineOfPayMoneyContent;
    @BindView(R.id.textView_pay_bank_content)
    TextView textViewPayBankContent;
    @BindView(R.id.textView_pay_bank_number_content)
    TextView textView_payBankNumberContent;
    @BindView(R.id.button_confirm)
    Button buttonConfirm;
    @BindView(R.id.button_cancel)
    Button buttonCancel;

    /**
     * Both are set once in onCreate from the "repay" and "userBank" extras; bindData and the
     * confirm request use them without null checks, so both extras must be present.
     */
    Repay repay;
    UserBank userBank;
    String maskedBankCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repay_confirm_bank);
        initViews();

        Intent intent = this.getIntent();
        repay = (Repay) intent.getSerializableExtra("repay");
        userBank = (UserBank) intent.getSerializableExtra("userBank");
        // bindData must run after the extras are read, because it dereferences both objects and
        // also binds the views.
        bindData();
    }

    private void bindData() {
        // Views are bound here, so the @BindView fields stay null until this point; the returned
        // Unbinder is kept in unbinder.
        unbinder = ButterKnife.bind(this);

        // The #.00 pattern always prints two decimals and drops a zero integer part, e.g. 1234.5
        // gives "1234.50" and 0.5 gives ".50".
        String money = new DecimalFormat("#.00").format(repay.getRepayTotal());
        textViewLineOfPayMoneyContent.setText(money);

        textViewPayBankContent.setText(userBank.getDeposit());

        maskedBankCard = userBank.getBankCard();
        int maskedBankCardLength = maskedBankCard.length();
        // Keeps the first and last four characters and puts one asterisk in place of each hidden
        // one, e.g. a 16-digit card shows 4 digits, 8 asterisks, 4 digits; the card needs at least
        // 4 characters or substring throws StringIndexOutOfBoundsException.
        int maskedBankCardSubtractLength = maskedBankCardLength - 8;
        String asterisk = "";
        for (int i = 0; i < maskedBankCardSubtractLength; i++) {
            asterisk += "*";
        }
        maskedBankCard = maskedBankCard.substring(0,4) + asterisk + maskedBankCard.substring(maskedBankCard.length()-4, maskedBankCard.length());
        textView_payBankNumberContent.setText(maskedBankCard);

        buttonCancel.setOnClickListener(this);
        buttonConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_confirm:
                // The dialog is hidden in handler once the result message arrives.
                showLoadingDialog();
                RequestManager.getInstance().getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the executor thread so the network call stays off the main
                        // thread; the outcome comes back only through handler.
                        Message message = new Message();
                        Map<String, String> map = new HashMap<String, String>();
                        // A missing token or user id is sent as an empty string rather than the
                        // text "null" that concatenation would produce.
                        map.put("token",(Constants.CURRENT_USER.getToken() == null ? "" : Constants.CURRENT_USER.getToken()));
                        map.put("userId",(Constants.CURRENT_USER.getId() == null ? "" : (Constants.CURRENT_USER.getId()+"")));
                        map.put("repayId", repay.getId()+"");
                        map.put("bankCard", userBank.getBankCard());
                        map.put("amount", repay.getRepayTotal()+"");
                        String result = HttpUtils.request(Constants.BASE_URL + "/payment/getDynNum", map, null);
                        // what 0 is the case handleMessage reports as a network error; otherwise
                        // what -1 carries the Result parsed from the response in obj.
                        if (StringUtils.a(result)) {
                            message.what = 0;
                        } else {
                            message.what = -1;
                            message.obj = Result.fromJson(result, HashMap.class);
                        }
                        handler.sendMessage(message);
                    }
                });
                break;
            case R.id.button_cancel:
                this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so the no-argument Handler
     * delivers to the main looper and the UI work after the request happens here.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isActivityGone())
                return;

            hideLoadingDialog();

            switch (msg.what) {
                case -1:
                    Result result = (Result) msg.obj;
                    if (result != null) {
                        // Code "0" passes the response data, turned back into JSON as the
                        // "dataStr" extra, to PayPhoneConfirmActivity and closes this screen; code
                        // "1" shows the server message; any other code or a null Result only hides
                        // the dialog.
                        if (result.getCode().equals("0")) {
                            // 跳转Activity
                            String dataStr = gson.toJson(result.getData());
                            Intent intent = new Intent(RepayBankConfirmActivity.this, PayPhoneConfirmActivity.class);
                            intent.putExtra("dataStr", dataStr);
                            startActivity(intent);
                            RepayBankConfirmActivity.this.finish();
                        } else if (result.getCode().equals("1")) {
                            showToast(result.getMsg());
                        }
                    }
                    break;
                case 0:
                    showToast(Constants.NETWORK_ERROR_MESSAGE);
                    break;
            }
        }
    };
}
