/*
 * Collects a user's bank card details, checks them and hands them to BaoFuBindBankActivity for
 * binding. onCreateView binds the views and sets click listeners, then onActivityCreated takes the
 * host AttestationStepActivity and fills the form from the stored UserInfo and UserBank records.
 * Clicks open a bank list dialog, an address picker or the agreement page, or toggle the agreement
 * box. The submit button requires that box, runs validateAndSaveBankCard, which stores a UserBank,
 * and then passes the card, bank and region values as Intent extras. The card field's listener
 * supplies bankName and bankCode whenever it reports bank info.
 */
package com.valvivik.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valvivik.R;
import com.valvivik.activity.AttestationStepActivity;
import com.valvivik.activity.BaoFuBindBankActivity;
import com.valvivik.activity.BaseFragment;
import com.valvivik.activity.DialogContractActivity;
import com.valvivik.adapter.BankListAdapter;
import com.valvivik.entity.Bank;
import com.valvivik.shared.SharedPreferanceUtils;
import com.valvivik.utils.Constants;
import com.valvivik.utils.DialogTypeUtils;
import com.valvivik.utils.SignConfigUtils;
import com.valvivik.utils.NumberUtils;
import com.valvivik.utils.ValidateUtils;
import com.valvivik.view.BankCardEditText;
import com.galsavan.entity.UserBank;
import com.galsavan.entity.UserInfo;
import com.galsavan.helper.UserBankDaoHelper;
import com.galsavan.helper.UserInfoDaoHelper;

import java.util.List;
import java.util.TreeMap;

/**
 * desc: 绑定银行卡，认证
 */

public class BankcardBindFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.auth_textView_username)
    TextView authTextViewUsername;
    @BindView(R.id.auth_textview_id_card_info)
    TextView authTextviewIdCardInfo;
    @BindView(R.id.auth_textview_bank_info)
    EditText authTextviewBankInfo;
    @BindView(R.id.auth_textview_bank_card)
    BankCardEditText authTextviewBankCard;
    @BindView(R.id.auth_textview_bank_city)
    EditText authTextviewBankCity;
    @BindView(R.id.auth_textview_bank_phone)
    EditText authTextviewBankPhone;
    private SharedPreferanceUtils sharedPrefUtils;
    @BindView(R.id.imageView_contract)
    ImageView imageViewContract;
    @BindView(R.id.button_contract)
    Button buttonContract;
    @BindView(R.id.button_shanxin_sign)
    Button buttonShanxinSign;
    private String bankCardTemp;
    private String bankCardBackup;
    /**
     * Set by validateAndSaveBankCard to the entered card number with every space removed; the
     * submit handler reads it afterwards.
     */
    private String bankCardNum;
    private String bankCardInfo;
    private String bankCity;
    private String bankCardPhone;
    private DialogTypeUtils dialogTypeUtils;
    /**
     * Holds the chosen bank's id as text; showBankPicker and loadBankInfo write it and submit
     * sends it as the bankId extra.
     */
    @BindView(R.id.edit_firstId_BankCategory_id)
    EditText editFirstIdBankCategoryId;
    /**
     * Last UserBank read from storage in loadBankInfo; stays null when the user has none.
     */
    private UserBank userBank;
    private AttestationStepActivity attestationActivity;
    /**
     * bankName and bankCode are written only by the card field's listener, so they stay null if it
     * never reports, even when a bank is picked from the list.
     */
    private String bankName;
    private String bankCode;
    /**
     * Province, city and area are held separately here; the address picker and loadBankInfo fill
     * them, and submit checks and sends them.
     */
    @BindView(R.id.edit_provice_text)
    EditText editProviceText;
    @BindView(R.id.edit_city_text)
    EditText editCityText;
    @BindView(R.id.edit_area_text)
    EditText editAreaText;
    boolean contractChecked = false;//是否同意协议标识


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses the container's context, so the container must be non-null here.
        View view = View.inflate(container.getContext(), R.layout.fragment_bank_bind, null);
        // Binding must come before initViews, which sets listeners on the bound views; the result
        // is stored in unbinder.
        unbinder = ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be an AttestationStepActivity or this cast throws; loadBankInfo needs it
        // to build DialogTypeUtils.
        attestationActivity = (AttestationStepActivity) getActivity();
        loadBankInfo();
    }

    private void initViews() {
        sharedPrefUtils = SharedPreferanceUtils.getInstance();
        buttonShanxinSign.setOnClickListener(this);
        imageViewContract.setOnClickListener(this);
        buttonContract.setOnClickListener(this);
        authTextviewBankInfo.setOnClickListener(this);
        authTextviewBankCity.setOnClickListener(this);
    }

    /**
     * Fills the form: name and ID number from UserInfo, then card, bank, phone, bank id and region
     * from the stored UserBank, and finally attaches the card listener.
     */
    private void loadBankInfo() {
        // Any failure in this block, such as a null current user, is swallowed and leaves name and
        // ID number blank.
        try {
            String userId = Constants.CURRENT_USER.getId().toString();
            UserInfo info = UserInfoDaoHelper.getInstance().queryUserInfo(userId);
            if (info != null) {
                String name = info.getName();
                String idcard = info.getIdcard();
                authTextViewUsername.setText(name);
                authTextviewIdCardInfo.setText(idcard);
            }
        } catch (Exception ignored) {
        }
        // Created here rather than in initViews because it needs the activity set in
        // onActivityCreated; onClick skips the address picker while this is null.
        dialogTypeUtils = new DialogTypeUtils(attestationActivity);
        UserBank userBank = UserBankDaoHelper.getInstance().findUserBank(Constants.CURRENT_USER.getId() + "");
        if (userBank != null) {
            this.userBank = userBank;
            String userBankBankCard = this.userBank.getBankCard();
            String userBankDeposit = this.userBank.getDeposit();
            this.userBank.getCity();
            editProviceText.setText(this.userBank.getProvince());
            editCityText.setText(this.userBank.getCity());
            editAreaText.setText(this.userBank.getArea());
            String userBankPhoneNo = this.userBank.getPhoneNo();
            // Empty or null stored values are written as empty text.
            authTextviewBankCard.setText(TextUtils.isEmpty(userBankBankCard) ? "" : userBankBankCard);
            authTextviewBankInfo.setText(TextUtils.isEmpty(userBankDeposit) ? "" : userBankDeposit);
            authTextviewBankPhone.setText(TextUtils.isEmpty(userBankPhoneNo) ? "" : userBankPhoneNo);
            editFirstIdBankCategoryId.setText(this.userBank.getBankId() + "");

            // The display city is built only when province, city and area are all non-empty;
            // otherwise the city field keeps its existing text.
            if (!(TextUtils.isEmpty(this.userBank.getProvince()) ||
                    TextUtils.isEmpty(this.userBank.getCity()) ||
                    TextUtils.isEmpty(this.userBank.getArea()))) {
                String displayCity = "";

                // When city equals province the city is not repeated: province P, city P, area A
                // shows PA, while province P, city C, area A shows PCA.
                if (TextUtils.equals(this.userBank.getCity(), this.userBank.getProvince())) {//直辖市处理
                    displayCity = this.userBank.getProvince() + this.userBank.getArea();
                } else {
                    displayCity = this.userBank.getProvince() + this.userBank.getCity() + this.userBank.getArea();
                }
                authTextviewBankCity.setText(displayCity);
            }
        }

        // Reported bank name and code are kept for the submit intent, and the name overwrites the
        // bank field even after a manual pick; an invalid card triggers nothing.
        authTextviewBankCard.setBankCardListener(new BankCardEditText.BankCardListener() {
            @Override
            public void onBankInfoReceived(String bankName, String bankCode) {
                BankcardBindFragment.this.bankName = bankName;
                BankcardBindFragment.this.bankCode = bankCode;
                authTextviewBankInfo.setText(BankcardBindFragment.this.bankName);

            }

            @Override
            public void onInvalidCard() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each case matches one view registered in initViews; any other id does nothing.
        switch (v.getId()) {
            case R.id.auth_textview_bank_info:
                // Hides the soft keyboard before the bank list dialog opens.
                hideKeyboard(authTextviewBankInfo);
                showBankPicker(authTextviewBankInfo, editFirstIdBankCategoryId);
                break;
            case R.id.auth_textview_bank_city:
                hideKeyboard(authTextviewBankCity);
                if (dialogTypeUtils != null) {
                    // Region data is loaded when any of the province, city or district lists is
                    // null or empty; the picker then opens in either case.
                    if (dialogTypeUtils.getProvinces() == null ||
                            dialogTypeUtils.getProvinces().size() == 0 ||
                            dialogTypeUtils.getCities() == null ||
                            dialogTypeUtils.getCities().size() == 0 ||
                            dialogTypeUtils.getDistricts() == null ||
                            dialogTypeUtils.getDistricts().size() == 0) {
                        // 地区数据未加载时先加载
                        dialogTypeUtils.loadProvinceData(getActivity());
                        dialogTypeUtils.showAddressPicker(authTextviewBankCity, editProviceText, editCityText, editAreaText);
                    } else {
                        dialogTypeUtils.showAddressPicker(authTextviewBankCity, editProviceText, editCityText, editAreaText);
                    }
                }
                break;
            case R.id.imageView_contract:
                // Flips the agreement flag and swaps the radio drawable to match; the submit
                // button reads only the flag.
                if (contractChecked) {
                    contractChecked = false;
                    imageViewContract.setImageResource(R.drawable.ic_radio_unchecked);
                } else {
                    contractChecked = true;
                    imageViewContract.setImageResource(R.drawable.ic_radio_checked);
                }
                break;
            case R.id.button_contract:
                // An empty TreeMap is signed, so the query comes only from what buildSignQuery
                // adds; it is appended to BIND_CARD_URL and opened in DialogContractActivity with
                // a title extra.
                TreeMap<String, String> treeMap = new TreeMap<String, String>();
                String url = SignConfigUtils.buildSignQuery(treeMap);
                Intent intentProxy = new Intent(getActivity(), DialogContractActivity.class);
                intentProxy.putExtra("title", "\u94f6\u884c\u5361\u7ed1\u5b9a\u534f\u8bae");
                intentProxy.putExtra("url", Constants.BIND_CARD_URL + url);
                startActivity(intentProxy);
                break;
            case R.id.button_shanxin_sign:
                // Without the agreement flag a toast is shown and nothing is validated or saved.
                if (contractChecked == true) {
                    // validateAndSaveBankCard may already have saved a UserBank before the region
                    // check below returns early.
                    if (validateAndSaveBankCard()) {
                        Intent intent = new Intent(getActivity(), BaoFuBindBankActivity.class);
                        String province = editProviceText.getText().toString();
                        String city = editCityText.getText().toString();
                        String area = editAreaText.getText().toString();
                        String bankId = editFirstIdBankCategoryId.getText().toString();
                        // Checks the separate province, city and area fields, which the
                        // display-text check in validateAndSaveBankCard does not cover.
                        if (TextUtils.isEmpty(province) ||
                                TextUtils.isEmpty(city) ||
                                TextUtils.isEmpty(area)) {
                            showToast("\u8bf7\u9009\u62e9\u6240\u5728\u57ce\u5e02");
                            return;
                        }
                        // bankCardNum was set and stripped of spaces by validateAndSaveBankCard,
                        // so it is non-null here.
                        intent.putExtra(BaoFuBindBankActivity.PAGE_ENTRY_TYPE_KEY, 4);
                        intent.putExtra("bankCardNum", bankCardNum.trim());
                        intent.putExtra("bankCardInfo", bankCardInfo);
                        intent.putExtra("bankCardPhone", bankCardPhone);
                        intent.putExtra("province", province);
                        intent.putExtra("city", city);
                        intent.putExtra("area", area);
                        intent.putExtra("bankId", bankId);
                        intent.putExtra("bankName", bankName);
                        intent.putExtra("bankCode", bankCode);
                        startActivity(intent);
                    }
                } else {
                    showToast("\u8bf7\u9605\u8bfb\u5e76\u52fe\u9009\u534f\u8bae");
                }
                break;
        }
    }

    /**
     * Reads the four visible fields into the matching members and returns false with a toast on
     * the first failure, in this order: empty card, bank, city or phone, then card length, then
     * phone format. On success it saves a new UserBank for the current user and returns true; with
     * no current user it returns true without saving.
     */
    public boolean validateAndSaveBankCard() {
        bankCardNum = authTextviewBankCard.getText().toString();
        bankCardInfo = authTextviewBankInfo.getText().toString();
        bankCity = authTextviewBankCity.getText().toString();
        bankCardPhone = authTextviewBankPhone.getText().toString();
        if (TextUtils.isEmpty(bankCardNum)) {
            showToast("\u94f6\u884c\u5361\u53f7\u4e0d\u80fd\u4e3a\u7a7a\uff01");
            return false;
        }
        if (TextUtils.isEmpty(bankCardInfo)) {
            showToast("\u6240\u5c5e\u94f6\u884c\u4e0d\u80fd\u4e3a\u7a7a\uff01");
            return false;
        }
        if (TextUtils.isEmpty(bankCity)) {
            showToast("\u94f6\u884c\u6240\u5728\u57ce\u5e02\u4e0d\u80fd\u4e3a\u7a7a\uff01");
            return false;
        }
        if (TextUtils.isEmpty(bankCardPhone)) {
            showToast("\u94f6\u884c\u9884\u7559\u624b\u673a\u53f7\u4e0d\u80fd\u4e3a\u7a7a\uff01");
            return false;
        }
        // Spaces are removed before the length check, so 6222 0212 3456 7890 123 counts 19
        // characters and passes, while 15 or 20 fail.
        bankCardNum = bankCardNum.trim();
        bankCardNum = bankCardNum.replaceAll(" ", "");
        if (bankCardNum.length() < 16 || bankCardNum.length() > 19) {
            showToast("\u94f6\u884c\u5361\u53f7\u9519\u8bef\uff0c\u8bf7\u8f93\u516516-19\u4f4d\u6b63\u786e\u6570\u5b57\u94f6\u884c\u5361\u53f7\uff01");
            return false;
        }
        // Phone format is judged by NumberUtils.isPhoneNumber on the untrimmed text.
        if (!NumberUtils.isPhoneNumber(bankCardPhone)) {
            showToast("\u624b\u673a\u53f7\u683c\u5f0f\u8f93\u5165\u9519\u8bef\uff01");
            return false;
        }
        if (Constants.CURRENT_USER == null) {
            return true;
        }

        // The saved record holds the card, bank name, province, city, area and phone; the bank id is
        // not stored here.
        UserBank userBank = new UserBank();
        userBank.setUserId(Constants.CURRENT_USER.getId());
        userBank.setBankCard(bankCardNum.trim());
        userBank.setDeposit(bankCardInfo);
        userBank.setProvince(editProviceText.getText().toString());
        userBank.setCity(editCityText.getText().toString());
        userBank.setArea(editAreaText.getText().toString());
        userBank.setPhoneNo(bankCardPhone);
        UserBankDaoHelper.getInstance().save(userBank);
        return true;
    }

    /**
     * Hides the soft keyboard for the window holding the given field; getActivity is used, so the
     * fragment must be attached.
     */
    public void hideKeyboard(EditText editText) {
        InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Opens a dialog listing banks loaded from resources; choosing one writes its name into
     * editText and its id into editBankId, and either a choice or the dialog button closes it.
     */
    protected void showBankPicker(final EditText editText, final EditText editBankId) {
        // Returns without showing anything when the activity is null or when isActivityGone() is
        // true.
        if (attestationActivity == null || attestationActivity.isActivityGone() == true) return;
        final List<Bank> banks = DialogTypeUtils.loadBanks(getResources());
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(attestationActivity);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.activity_bank_one, null);
        ListView listView = (ListView) dialogView.findViewById(R.id.listView_bank);
        TextView dialogButton = (TextView) dialogView.findViewById(R.id.bank_dialog_button);
        BankListAdapter bankListAdapter = new BankListAdapter(attestationActivity, banks);
        listView.setAdapter(bankListAdapter);
        dialogBuilder.setView(dialogView);
        final AlertDialog dialog = dialogBuilder.create();
        dialog.show();
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes banks directly because the adapter was built from the same
                // list.
                Bank bankEntry = banks.get(position);
                editText.setText(bankEntry.getName());
                editBankId.setText(bankEntry.getId() + "");
                dialog.cancel();
            }
        });
    }
}
