/*
 * Shows the current user's name and bound bank card number, read from local DAOs by the current
 * user's id. loadBankCard binds the views, looks up the bank record and user info, and fills the
 * two text views only when a bank record exists. Constants.CURRENT_USER must be set before
 * onCreate, because its id is read without a null check.
 */
package com.valvivik.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valvivik.R;
import com.valvivik.utils.Constants;
import com.galsavan.entity.UserBank;
import com.galsavan.entity.UserInfo;
import com.galsavan.helper.UserBankDaoHelper;
import com.galsavan.helper.UserInfoDaoHelper;

public class UseBindBankCardActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.user_name)
    TextView userName;
    @BindView(R.id.bank_num)
    TextView bankNum;
    @BindView(R.id.edit_text_money)
    EditText editTextMoney;
    @BindView(R.id.edit_text_time)
    EditText edit_text_time;
    @BindView(R.id.button_confirm)
    Button buttonConfirm;

    /**
     * Set only when a stored card is found; otherwise it stays null.
     */
    UserBank userBank;
    UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_bind_bank);
        initViews();
        loadBankCard();
    }


    /**
     * Binding happens here, after setContentView, so the bound fields exist before they are
     * written.
     */
    private void loadBankCard() {
        unbinder = ButterKnife.bind(this);
        // This local variable shadows the field; the field is assigned only inside the null check
        // below.
        UserBank userBank = UserBankDaoHelper.getInstance().findUserBank(Constants.CURRENT_USER.getId() + "");
        userInfo = UserInfoDaoHelper.getInstance().queryUserInfo(Constants.CURRENT_USER.getId() + "");
        if (userBank != null) {
            this.userBank = userBank;
            userName.setText(userInfo.getName());
            bankNum.setText(userBank.getBankCard());
        }
    }


    @Override
    public void onClick(View view) {

    }
}
