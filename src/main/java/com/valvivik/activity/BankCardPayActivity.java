/*
 * Shared base for screens that bind a bank card through an SMS code. It shows the user's masked
 * name and ID number, collects the bank, card number and reserved phone, and blocks submission
 * until a code has been sent. Subclasses supply requestSmsCode and submitSmsCode and can override
 * onBankListUnavailable; the bank picker works only once bankNames and bankList2 are set. The
 * confirm button stays blocked until startCodeCountdown has run, since only that method sets
 * codeSent. Repayment and coupon ids are taken from WeakDataHolderManager when present, and the
 * 60-second code countdown is cancelled in onDestroy.
 */
package com.valvivik.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvivik.R;
import com.valvivik.entity.BankListEntity;
import com.valvivik.manager.PickerViewManager;
import com.valvivik.manager.WeakDataHolderManager;
import com.valvivik.shared.SpUtils;
import com.valvivik.utils.TimeStatisticsUtil;
import com.galsavan.entity.UserInfo;
import com.galsavan.helper.UserInfoDaoHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class BankCardPayActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.tv_name_bank)
    TextView tvName;
    @BindView(R.id.tv_id_bank)
    TextView tvId;
    @BindView(R.id.tv_id_type_bank)
    TextView tvIdTypeBank;

    @BindView(R.id.et_bank_name)
    AppCompatEditText etBankName;

    @BindView(R.id.et_bank_phone)
    AppCompatEditText etBankPhone;

    @BindView(R.id.et_bankcard_num)
    AppCompatEditText etBankcardNum;

    @BindView(R.id.btn_code_sure)
    Button btnCodeSure;

    @BindView(R.id.et_bank_code)
    AppCompatEditText etBankCode;
    @BindView(R.id.btn_sure)
    Button btnSure;

    protected TextView titleView;
    /**
     * The bank picker opens only when both this list and bankList2 are non-null.
     */
    protected List<String> bankNames = new ArrayList<>();
    protected List<BankListEntity.DataBean> bankList2;
    /**
     * Set from the list index that the picker reports for the chosen entry.
     */
    protected int selectedBankId;
    protected String bankName;
    protected String bankCardNum;
    protected String userName;
    protected String idCard;
    protected String repayId;
    protected String couponType;
    protected String couponId;
    private String extraValue1;
    private String extraValue2;
    private CodeCountDownTimer codeTimer;
    protected String phone;
    protected String statisticsId;
    /**
     * Becomes true only in startCodeCountdown and is never reset here. After one send, the confirm
     * button therefore accepts codes for the rest of the screen's life.
     */
    protected Boolean codeSent = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card_pay);
        // On redirect the views are never bound, so nothing after this line may touch them on that
        // path.
        if (redirectIfNotLoggedIn()) return;
        unbinder = ButterKnife.bind(this);
        initViews3();
        loadUserInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (codeTimer != null) {
            codeTimer.cancel();
            codeTimer = null;
        }
    }

    private void initViews3() {
        titleView = (TextView) findViewById(R.id.tv_content_title);
        View view = findViewById(R.id.btn_back_title);
        view.setOnClickListener(this);
        // A null key listener makes the bank name field non-typable; its value comes only from the
        // picker.
        etBankName.setKeyListener(null);
        // Taken once per screen instance and exposed to subclasses as statisticsId.
        statisticsId = TimeStatisticsUtil.currentTimestamp();
    }

    private void loadUserInfo() {
        UserInfo userInfo = UserInfoDaoHelper.getInstance().queryUserInfo(SpUtils.getInstance().getUserId() + "");
        userName = userInfo.getName();
        // hide the first character of the name
        if (userName.length() == 1) {
            tvName.setText(userName);
        } else if (userName.length() > 1) {
            tvName.setText("*" + userName.substring(1, userName.length()));
        }

        idCard = userInfo.getIdcard();
        // show only the first and last characters of the ID number
        if (idCard.length() > 3) {
            StringBuilder asterisk = new StringBuilder();
            int count = idCard.length();
            char[] charArray = idCard.toCharArray();
            for (int i = 0; i < count; i++) {
                if (i == 0 || i == count - 1) {
                    asterisk.append(charArray[i] + "");
                } else {
                    asterisk.append("*");
                }
            }
            tvId.setText(asterisk.toString());
        } else {
            tvId.setText("\u65e0\u6548\u8eab\u4efd\u8bc1\u53f7\u7801");
        }

        Object repayIdObj = WeakDataHolderManager.getInstance().getData("repayId");
        // Each value is taken only if present and a String. Otherwise the field keeps its previous
        // value, which is null on a fresh screen.
        if(repayIdObj!=null&&repayIdObj instanceof String) {
            repayId = (String) repayIdObj;
        }
        Object couponIdObj = WeakDataHolderManager.getInstance().getData("couponId");
        if(couponIdObj!=null&&couponIdObj instanceof String) {
            couponId = (String) couponIdObj;
        }
        Object couponTypeObj = WeakDataHolderManager.getInstance().getData("couponType");
        if(couponTypeObj!=null&&couponTypeObj instanceof String) {
            couponType = (String) couponTypeObj;
        }
    }
    @Override
    public void onClick(View v) {
        // The manual listener on the back button routes into the same handler that the annotation
        // uses.
        onViewClicked(v);
    }
    @OnClick({R.id.btn_back_title, R.id.et_bank_name, R.id.btn_code_sure, R.id.btn_sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back_title:
                finish();
                break;
            case R.id.et_bank_name:
                // Without bank data the hook runs instead; its default body does nothing.
                if(bankList2==null || bankNames==null) {
                    onBankListUnavailable();
                    break;
                }
                PickerViewManager.getInstance().showListPicker(currentActivity, bankNames, new PickerViewManager.OnTextCheckListener() {
                    @Override
                    public void onTextChecked(PickerViewManager.Entity data) {
                        String bankName = data.getData1();
                        selectedBankId = data.getIndexByList1();
                        etBankName.setText(bankName);
                    }
                });
                break;
            case R.id.btn_code_sure:
                // The trimmed value is stored in the field so subclasses can use it in
                // requestSmsCode.
                bankCardNum = etBankcardNum.getText().toString().trim();
                if (TextUtils.isEmpty(bankCardNum)) {
                    showToast("\u8bf7\u8f93\u5165\u94f6\u884c\u5361\u53f7");
                    return;
                }
                // Length must be 16 to 19, inclusive: 15 fails and 16 passes. The characters
                // themselves are not checked.
                if (bankCardNum.length() < 16 || bankCardNum.length() > 19) {
                    showToast("\u94f6\u884c\u5361\u53f7\u9519\u8bef\uff0c\u8bf7\u8f93\u516516-19\u4f4d\u6b63\u786e\u6570\u5b57\u94f6\u884c\u5361\u53f7\uff01");
                    return;
                }
                // Only a GONE field skips this check; an INVISIBLE bank name field is still
                // required to hold a name.
                if (etBankName.getVisibility() != View.GONE) {
                    bankName = etBankName.getText().toString().trim();
                    if (TextUtils.isEmpty(bankName)) {
                        showToast("\u8bf7\u9009\u62e9\u6240\u5c5e\u94f6\u884c");
                        return;
                    }
                }
                // The phone is only checked for being empty, not for its format.
                phone = etBankPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showToast("\u8bf7\u8f93\u5165\u9884\u7559\u624b\u673a\u53f7");
                    return;
                }
                requestSmsCode();
                break;
            case R.id.btn_sure:
                // The code must have been requested first, as recorded by codeSent.
                if (!codeSent) {
                    showToast("\u8bf7\u5148\u83b7\u53d6\u9a8c\u8bc1\u7801");
                    return;
                }
                String smsCode = etBankCode.getText().toString().trim();
                if (TextUtils.isEmpty(smsCode)) {
                    showToast("\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801");
                    return;
                }
                submitSmsCode(smsCode);
                break;
        }
    }

    protected void onBankListUnavailable() {

    }

    private class CodeCountDownTimer extends CountDownTimer {
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Guards against ticks that arrive after the button field has been cleared.
            if (btnCodeSure == null) return;
            // Integer division rounds down, so 59,999 ms remaining shows 59. With 500 ms ticks the
            // label is refreshed twice per second.
            btnCodeSure.setText((millisUntilFinished / 1000) + "\u79d2");
        }

        @Override
        public void onFinish() {
            if (btnCodeSure == null) return;
            // Restores the button so that a new code can be requested.
            btnCodeSure.setClickable(true);
            btnCodeSure.setBackgroundResource(R.drawable.i_btn_big_normal);
            btnCodeSure.setText("\u91cd\u65b0\u83b7\u53d6");
        }
    }

    protected void startCodeCountdown() {
        // The button is made unclickable first, so repeated taps cannot start a second timer while
        // this one runs for 60 seconds.
        btnCodeSure.setClickable(false);
        codeTimer = new CodeCountDownTimer(60000, 500);
        codeSent = true;
        codeTimer.start();
        btnCodeSure.setBackgroundResource(R.drawable.i_btn_big_unnormal);
    }

    /**
     * Called only after codeSent is true and the trimmed code field is non-empty.
     */
    protected abstract void submitSmsCode(String smsCode);
    /**
     * Called only after the card number, the bank name (if its field is shown) and the phone pass
     * the checks above. startCodeCountdown must run for the confirm button to accept a code.
     */
    protected abstract void requestSmsCode();
}
