/*
 * Screen where a logged-in user enters or confirms bank card details and then moves on to
 * BaoFuBindBankActivity to bind the card. onCreate binds views and subscribes to the event bus,
 * then fills the name, the ID number and any saved bank record from the local DAO helpers. Clicks
 * open a bank dialog or an address picker, show the binding agreement page, or toggle the
 * agreement check. The sign button requires that check and runs validateAndSave, which writes the
 * card to local storage, then forwards the entered values as intent extras. A
 * BindBankCardAuthEvent closes the screen, and onDestroy drops the event subscription.
 */
package com.valvivik.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valvivik.R;
import com.valvivik.event.BindBankCardAuthEvent;
import com.valvivik.shared.SharedPreferanceUtils;
import com.valvivik.utils.Constants;
import com.valvivik.utils.DialogTypeUtils;
import com.valvivik.utils.SignConfigUtils;
import com.valvivik.utils.NumberUtils;
import com.valvivik.utils.ValidateUtils;
import com.valvivik.view.ProcessProgressBarView;
import com.galsavan.entity.UserBank;
import com.galsavan.entity.UserInfo;
import com.galsavan.helper.UserBankDaoHelper;
import com.galsavan.helper.UserInfoDaoHelper;

import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BankCardInfoAuthActivity extends BaseActivity implements View.OnClickListener{
    private static final int FLAG_ONE = 1;
    private static final int FLAG_TWO = 2;
    /**
     * Passed as the page entry type when the sign button starts BaoFuBindBankActivity.
     */
    private static final int FLAG_FOUR = 4;
    @BindView(R.id.auth_textView_username)
    TextView authTextViewUsername;
    @BindView(R.id.auth_textview_id_card_info)
    TextView authTextviewIdCardInfo;
    @BindView(R.id.auth_textview_bank_info)
    EditText authTextviewBankInfo;
    @BindView(R.id.auth_textview_bank_card)
    EditText authTextviewBankCard;
    @BindView(R.id.auth_textview_bank_city)
    EditText authTextviewBankCity;
    @BindView(R.id.auth_textview_bank_phone)
    EditText authTextviewBankPhone;
    @BindView(R.id.imageView_contract)
    ImageView imageViewContract;
    @BindView(R.id.button_contract)
    Button buttonContract;
    @BindView(R.id.button_shanxin_sign)
    Button buttonShanxinSign;
    @BindView(R.id.process_layout)
    ProcessProgressBarView processLayout;
    /**
     * These four EditTexts hold the bank category id and the province, city and area parts.
     * validateAndSave and the sign click read them directly instead of parsing the combined city
     * text.
     */
    @BindView(R.id.edit_firstId_BankCategory_id)
    EditText editFirstIdBankCategoryId;
    @BindView(R.id.edit_provice_text)
    EditText editProviceText;
    @BindView(R.id.edit_city_text)
    EditText editCityText;
    @BindView(R.id.edit_area_text)
    EditText editAreaText;
    /**
     * Agreement check state, toggled by imageView_contract. The sign button refuses to continue
     * while it is false.
     */
    boolean contractChecked = false;
    private DialogTypeUtils dialogTypeUtils;
    private SharedPreferanceUtils sharedPreferenceUtils;
    private String cachedName;
    private String cachedIdCard;
    /**
     * Set by validateAndSave and read right after it by the sign click when building the intent,
     * so they hold the last validated input.
     */
    private String bankCardNum;
    private String bankDeposit;
    private String bankPhone;
    private String bankCity;
    /**
     * Record loaded in loadBankInfo. validateAndSave reuses it, so edits go into that same object
     * rather than a new one.
     */
    private UserBank userBank;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card_info_auth);
        unbinder = ButterKnife.bind(this);
        // Registration happens before the login redirect, so even a redirected instance stays
        // subscribed until onDestroy unregisters it.
        EventBus.getDefault().register(this);
        dialogTypeUtils = new DialogTypeUtils(this);
        // When the redirect happens, views are bound but are never filled and get no click
        // listeners.
        if (redirectIfNotLoggedIn()) return;
        initViews();
        bindClickListeners();
        loadBankInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void loadBankInfo() {
        sharedPreferenceUtils = new SharedPreferanceUtils(this);
        String zhimaOpen = SharedPreferanceUtils.getZhimaOpen();
        String haixiangOpen = SharedPreferanceUtils.getHaixiangOpen();
        processLayout.updateState(zhimaOpen, haixiangOpen, 3);
        // Any exception while reading the user record is swallowed, including one from a missing
        // current user; the name and ID fields then keep their layout text.
        try {
            String userId = Constants.CURRENT_USER.getId().toString();
            UserInfo userInfo = UserInfoDaoHelper.getInstance().queryUserInfo(userId);
            if (userInfo != null) {
                String name = userInfo.getName();
                String idcard = userInfo.getIdcard();
                authTextViewUsername.setText(name);
                authTextviewIdCardInfo.setText(idcard);
            }
        } catch (Exception e) {
        }
        // The bank record is looked up by the user id as a string. With no record, every bank
        // field stays as laid out.
        UserBank userBank = UserBankDaoHelper.getInstance().findUserBank(Constants.CURRENT_USER.getId() + "");
        if (userBank != null) {
            this.userBank = userBank;
            String bankCard = userBank.getBankCard();
            String depositBank = userBank.getDeposit();
            String cityBank = userBank.getCity();
            editProviceText.setText(userBank.getProvince());
            editCityText.setText(userBank.getCity());
            editAreaText.setText(userBank.getArea());
            String bankPhone = userBank.getPhoneNo();
            // Null and empty values both end up as an empty field.
            authTextviewBankCard.setText(TextUtils.isEmpty(bankCard) ? "" : bankCard);
            authTextviewBankInfo.setText(TextUtils.isEmpty(depositBank) ? "" : depositBank);
            authTextviewBankPhone.setText(TextUtils.isEmpty(bankPhone) ? "" : bankPhone);
            editFirstIdBankCategoryId.setText(userBank.getBankId() + "");
            // Without all three address parts the combined city text is left unset, even though
            // the separate parts were already copied above.
            if (TextUtils.isEmpty(userBank.getProvince()) || TextUtils.isEmpty(userBank.getCity()) || TextUtils.isEmpty(userBank.getArea())) {
                return;
            }
            // municipalities have the same province and city name, so show it only once
            if (TextUtils.equals(userBank.getCity(), userBank.getProvince())) {
                // Example: province P, city P and area A give PA; with city C instead, the result
                // is PCA. No separator is placed between the parts.
                cityBank = userBank.getProvince() + userBank.getArea();
            } else {
                cityBank = userBank.getProvince() + userBank.getCity() + userBank.getArea();
            }
            authTextviewBankCity.setText(cityBank);
        }
    }

    private void bindClickListeners() {
        sharedPreferenceUtils = new SharedPreferanceUtils(this);
        buttonShanxinSign.setOnClickListener(this);
        imageViewContract.setOnClickListener(this);
        buttonContract.setOnClickListener(this);
        // Only the bank name and city fields respond to clicks; the card number and phone fields
        // are just typed into.
        authTextviewBankInfo.setOnClickListener(this);
        authTextviewBankCity.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.auth_textview_bank_city:
                hideKeyboard(authTextviewBankCity);
                if (dialogTypeUtils != null) {
                    // If any of the cached province, city or district lists is missing or empty,
                    // province data is loaded first. Either way the picker then opens and writes
                    // into the city field and the three separate address fields.
                    if (dialogTypeUtils.getProvinces() == null || dialogTypeUtils.getProvinces().size() == 0 || dialogTypeUtils.getCities() == null
                            || dialogTypeUtils.getCities().size() == 0 || dialogTypeUtils.getDistricts() == null || dialogTypeUtils.getDistricts().size() == 0) {
                        dialogTypeUtils.loadProvinceData(this);
                        dialogTypeUtils.showAddressPicker(authTextviewBankCity, editProviceText, editCityText, editAreaText);
                        return;
                    }
                    dialogTypeUtils.showAddressPicker(authTextviewBankCity, editProviceText, editCityText, editAreaText);
                }
                break;
            case R.id.auth_textview_bank_info:
                hideKeyboard(authTextviewBankInfo);
                showBankDialog(authTextviewBankInfo,editFirstIdBankCategoryId);
                break;
            case R.id.button_contract:
                // An empty parameter map goes to buildSignQuery, and its result is appended to
                // BIND_CARD_URL to form the agreement page address.
                TreeMap<String, String> treeMap = new TreeMap<String, String>();
                String sharedPreferenceMsg = SignConfigUtils.buildSignQuery(treeMap);
                Intent intent = new Intent(this, DialogContractActivity.class);
                intent.putExtra("title", "\u94f6\u884c\u5361\u7ed1\u5b9a\u534f\u8bae");
                intent.putExtra("url", Constants.BIND_CARD_URL+sharedPreferenceMsg);
                startActivity(intent);
                break;
            case R.id.button_shanxin_sign:
                if (contractChecked) {
                    // validateAndSave stores the record before the address parts are checked
                    // below. A missing province, city or area therefore still leaves a saved
                    // record.
                    if (validateAndSave()) {
                        Intent goBfBindBank = new Intent(this, BaoFuBindBankActivity.class);
                        String province = editProviceText.getText().toString();
                        String city = editCityText.getText().toString();
                        String area = editAreaText.getText().toString();
                        String bankId = editFirstIdBankCategoryId.getText().toString();
                        if(TextUtils.isEmpty(province)||TextUtils.isEmpty(city)||TextUtils.isEmpty(area)) {
                            showToast("\u8bf7\u9009\u62e9\u6240\u5728\u57ce\u5e02");
                            return;
                        }
                        // These extra keys must match what BaoFuBindBankActivity reads.
                        // bankCardNum, bankDeposit and bankPhone come from the fields that
                        // validateAndSave has just set.
                        goBfBindBank.putExtra(BaoFuBindBankActivity.PAGE_ENTRY_TYPE_KEY, FLAG_FOUR);
                        goBfBindBank.putExtra("bankCardNum", bankCardNum);
                        goBfBindBank.putExtra("bankCardInfo", bankDeposit);
                        goBfBindBank.putExtra("bankCardPhone", bankPhone);
                        goBfBindBank.putExtra("province", province);
                        goBfBindBank.putExtra("city", city);
                        goBfBindBank.putExtra("area", area);
                        goBfBindBank.putExtra("bankId", bankId);
                        startActivity(goBfBindBank);
                    }
                } else {
                    showToast("\u8bf7\u9605\u8bfb\u5e76\u52fe\u9009\u534f\u8bae");
                }
                break;
            case R.id.imageView_contract:
                // Each tap flips the flag and swaps the radio icon to match.
                if (contractChecked) {
                    contractChecked = false;
                    imageViewContract.setImageResource(R.drawable.ic_radio_unchecked);
                } else {
                    contractChecked = true;
                    imageViewContract.setImageResource(R.drawable.ic_radio_checked);
                }
                break;
        }
    }

    /**
     * Reads the four visible fields and checks them in a fixed order, stopping at the first
     * failure with a toast and a false result. The card number must be 16 to 19 characters long,
     * inclusive, and any character counts, so 15 fails and 19 passes. The phone is then checked
     * with NumberUtils.isPhoneNumber. On success the card is saved to the local store and the
     * method returns true.
     */
    public boolean validateAndSave() {
        bankCardNum = authTextviewBankCard.getText().toString();
        bankDeposit = authTextviewBankInfo.getText().toString();
        bankCity = authTextviewBankCity.getText().toString();
        bankPhone = authTextviewBankPhone.getText().toString();
        if (TextUtils.isEmpty(bankCardNum)) {
            showToast("\u94f6\u884c\u5361\u53f7\u4e0d\u80fd\u4e3a\u7a7a\uff01");
            return false;
        } else if (TextUtils.isEmpty(bankDeposit)){
            showToast("\u6240\u5c5e\u94f6\u884c\u4e0d\u80fd\u4e3a\u7a7a\uff01");
            return false;
        } else if (TextUtils.isEmpty(bankCity)){
            showToast("\u94f6\u884c\u6240\u5728\u57ce\u5e02\u4e0d\u80fd\u4e3a\u7a7a\uff01");
            return false;
        } else if (TextUtils.isEmpty(bankPhone)){
            showToast("\u94f6\u884c\u9884\u7559\u624b\u673a\u53f7\u4e0d\u80fd\u4e3a\u7a7a\uff01");
            return false;
        } else
        if (bankCardNum.length() < 16 || bankCardNum.length() > 19) {
            showToast("\u94f6\u884c\u5361\u53f7\u9519\u8bef\uff0c\u8bf7\u8f93\u516516-19\u4f4d\u6b63\u786e\u6570\u5b57\u94f6\u884c\u5361\u53f7\uff01");
            return false;
        } else if (!NumberUtils.isPhoneNumber(bankPhone)) {
            showToast("\u624b\u673a\u53f7\u683c\u5f0f\u8f93\u5165\u9519\u8bef\uff01");
            return false;
        } else {
            // With no current user the input is accepted, but nothing is stored.
            if (Constants.CURRENT_USER == null) return true;
            // keep the entered card details locally for the logged-in user
            UserBank userBank = this.userBank != null ? this.userBank : new UserBank();
            userBank.setUserId(Constants.CURRENT_USER.getId());
            userBank.setBankCard(bankCardNum);
            userBank.setDeposit(bankDeposit);
            userBank.setProvince(editProviceText.getText().toString());
            userBank.setCity(editCityText.getText().toString());
            userBank.setArea(editAreaText.getText().toString());
            try {
                userBank.setBankId(Long.valueOf(editFirstIdBankCategoryId.getText().toString()));
            } catch (NumberFormatException e) {
                // no bank picked or loaded: the record keeps the id it had
            }
            userBank.setPhoneNo(bankPhone);
            // The loaded record is reused when present; the bank id is the one picked on screen.
            // What save does with an existing record depends on UserBankDaoHelper.
            UserBankDaoHelper.getInstance().save(userBank);
            return true;
        }
    }

    /**
     * Hides the soft keyboard for the given field.
     */
    public void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Closes this page once the bank card binding has finished.
     *
     * @param bindBankCardAuthEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(BindBankCardAuthEvent bindBankCardAuthEvent) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The isRegistered check means unregister is only called for an instance the bus currently
        // holds.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
