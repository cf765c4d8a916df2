/*
 * Lets the user change the bank card bound to their account. It fills the form from a UserInfo and
 * a UserBank passed in the launching Intent, falling back to the local user database for the name
 * and ID number. The bank can be filled in by a dialog or by the card field's own lookup, and the
 * address by a picker. On confirm it checks the form and passes the new card data to
 * BaoFuBindBankActivity. The original card number, bank name and phone are kept so that hasChanged
 * can refuse a submission that edits none of them. The screen subscribes to EventBus in onCreate,
 * closes itself when an UpdateBankCardEvent arrives, and unsubscribes in onDestroy.
 */
package com.valvivik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.trinea.android.common.util.StringUtils;

import com.valvivik.R;
import com.valvivik.entity.GetBankInfoEntity;
import com.valvivik.event.UpdateBankCardEvent;
import com.valvivik.manager.BuriedPointManager;
import com.valvivik.manager.net.OnRequestParseListener;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.shared.SharedPreferanceUtils;
import com.valvivik.shared.SpUtils;
import com.valvivik.utils.Constants;
import com.valvivik.utils.DialogTypeUtils;
import com.valvivik.utils.SignConfigUtils;
import com.valvivik.utils.NumberUtils;
import com.valvivik.utils.ValidateUtils;
import com.valvivik.view.BankCardEditText;
import com.galsavan.entity.UserBank;
import com.galsavan.entity.UserInfo;
import com.galsavan.helper.UserInfoDaoHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 修改银行卡第一个页面
 */
public class UpdateBankActivity extends BaseActivity {
    private SharedPreferanceUtils sharedPrefUtils;

    @BindView(R.id.textView_username)
    TextView textViewUsername;
    @BindView(R.id.textview_id_card)
    TextView textviewIdCard;
    @BindView(R.id.editView_bank_card)
    BankCardEditText editViewBankCard;
    @BindView(R.id.editView_bank_phone)
    EditText editViewBankPhone;
    @BindView(R.id.editText_BankCategory)
    EditText editTextBankCategory;
    @BindView(R.id.editText_BankAddress)
    EditText editTextBankAddress;
    @BindView(R.id.button_confirm)
    Button buttonConfirm;

    //保存银行卡获取的字段
    private String bankCode;
    /**
     * bankCode and bankName are set only by the card field's listener or by queryBankInfo. Both
     * stay null until one of them reports a bank, and on confirm they are forwarded exactly as
     * they are.
     */
    private String bankName;
    //原始所属银行和原始银行卡号、手机号码(没有修改前)
    private String bankCard = "";
    /**
     * These start as empty strings. When no UserBank is supplied, hasChanged therefore treats any
     * non-empty entry in these fields as a change.
     */
    private String deposit = "";
    private String phoneNo = "";
    @BindView(R.id.update_bank_provice_text)
    EditText editProviceText;
    @BindView(R.id.update_bank_city_text)
    EditText editCityText;
    @BindView(R.id.update_bank_area_text)
    EditText editAreaText;
    @BindView(R.id.editText_credit)
    EditText editTextCredit;
    @BindView(R.id.imageView_contract)
    ImageView imageViewContract;
    @BindView(R.id.button_contract)
    Button buttonContract;
    @BindView(R.id.editText_BankCategory_id)
    EditText editTextBankCategoryId;
    private DialogTypeUtils dialogUtils;
    /**
     * Toggled by the agreement image; confirm is refused while this is false.
     */
    boolean contractAgreed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_bank_card);
        initViews();
        // initData10 performs the ButterKnife binding itself, so no bound view field may be used
        // before this call returns.
        initData10();
        EventBus.getDefault().register(this);
        dialogUtils = new DialogTypeUtils(this);
    }

    private void initData10() {
        BuriedPointManager.getInstance().recordPoint("36");   //埋点--->修改银行卡

        sharedPrefUtils = new SharedPreferanceUtils(this);
        // Binding has to happen before the listener setup below, which uses the bound views. The
        // Unbinder is stored in the inherited unbinder field.
        unbinder = ButterKnife.bind(this);
        Intent intent = getIntent();
        ButtonListener buttonListener = new ButtonListener();
        editTextBankCategory.setOnClickListener(buttonListener);
        editTextBankAddress.setOnClickListener(buttonListener);
        buttonConfirm.setOnClickListener(buttonListener);
        imageViewContract.setOnClickListener(buttonListener);
        buttonContract.setOnClickListener(buttonListener);
        // When the card field recognises a bank, it reports a name and a code, and the name is
        // shown in the bank field. Invalid cards are ignored, so earlier values remain.
        editViewBankCard.setBankCardListener(new BankCardEditText.BankCardListener() {
            @Override
            public void onBankInfoReceived(String bankName, String bankCode) {
                UpdateBankActivity.this.bankCode = bankCode;
                UpdateBankActivity.this.bankName = bankName;
                UpdateBankActivity.this.editTextBankCategory.setText(UpdateBankActivity.this.bankName);
            }

            @Override
            public void onInvalidCard() {
            }
        });
        //获取姓名和身份证
        try {
            // Any exception in this block ends it silently, so fields after the failing step keep
            // whatever the layout gave them.
            UserInfo userInfo = (UserInfo) intent.getSerializableExtra("userInfo");
            UserBank userBank = (UserBank) intent.getSerializableExtra("userBank");
            // userId is null when there is no current user; the local database is then not queried.
            String userId = Constants.CURRENT_USER == null ? null : Constants.CURRENT_USER.getId().toString();
            if (userInfo == null && userId != null)
                userInfo = UserInfoDaoHelper.getInstance().queryUserInfo(userId);
            //设置默认姓名、身份证号码
            if (userInfo != null) {
                textViewUsername.setText(userInfo.getName());
                textviewIdCard.setText(userInfo.getIdcard());
            }

            // Without a UserBank, only the name and ID number are shown, and the originals used by
            // hasChanged stay empty.
            if (userBank == null) return;
            //保存原始数据，以便进行对比
            deposit = userBank.getDeposit();
            bankCard = userBank.getBankCard();
            phoneNo = userBank.getPhoneNo();
            editViewBankCard.setText(userBank.getBankCard());
            editTextBankCategory.setText(userBank.getDeposit());
            // A null bank ID leaves the ID field empty.
            editTextBankCategoryId.setText(userBank.getBankId() == null ? "" : userBank.getBankId().toString());
            editProviceText.setText(userBank.getProvince());
            editCityText.setText(userBank.getCity());
            editAreaText.setText(userBank.getArea());
            editViewBankPhone.setText(userBank.getPhoneNo());
            editTextCredit.setText(userBank.getCreditNo());

            if (!TextUtils.isEmpty(userBank.getBankCard())) {
                // The number is re-applied through formatText only when it is non-empty.
                editViewBankCard.formatText(userBank.getBankCard());
            }
            //设置银行所在地
            String address;
            // A missing part is left out rather than shown as "null".
            String province = userBank.getProvince() == null ? "" : userBank.getProvince();
            String city = userBank.getCity() == null ? "" : userBank.getCity();
            String area = userBank.getArea() == null ? "" : userBank.getArea();
            // The city is not repeated when it equals the province. Province "A", city "A", area
            // "B" gives "AB", while "A", "C", "B" gives "ACB".
            if (TextUtils.equals(province, city))
                address = province + area;
            else
                address = province + city + area;
            editTextBankAddress.setText(address);
        } catch (Exception e) {
            //不进行任何操作
        }

    }

    /**
     * Returns false and shows a toast only when the card text, bank name text and phone text all
     * equal the originals. The address, bank ID and credit fields are not compared, so editing
     * only those is treated as no change.
     */
    public boolean hasChanged() {
        if (TextUtils.equals(bankCard, editViewBankCard.getText().toString())
                && TextUtils.equals(deposit, editTextBankCategory.getText().toString())
                && TextUtils.equals(phoneNo, editViewBankPhone.getText().toString())) {
            //三项都相等，即没有任何修改
            showToast("您尚未修改任何信息，请修改后再次操作！");
            return false;
        } else {
            return true;
        }
    }

    /**
     * 根据银行卡号查询所属银行
     */
    private void queryBankInfo(String bankCard) {
        // Sends userId, token and the card number to the bank lookup endpoint. Only a non-null
        // result with code "0" updates bankCode, bankName and the bank field. Any other code, a
        // null result or a failure leaves them unchanged.
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("userId", SpUtils.getInstance().getUserId());
        requestParams.put("token", SpUtils.getInstance().getToken());
        requestParams.put("bankCard", bankCard);
        RequestManager.getInstance().request(currentActivity, "/kjt/queryBankInfo", requestParams, new OnRequestParseListener<GetBankInfoEntity>() {

            @Override
            public void onParsed(GetBankInfoEntity result) {
                if (result != null)
                    if (TextUtils.equals(result.getCode(), "0")) {
                        GetBankInfoEntity.DataBean data = result.getData();
                        bankCode = data.getCode();
                        bankName = data.getName();
                        UpdateBankActivity.this.editTextBankCategory.setText(bankName);
                    }
            }

            @Override
            public void onFailure(String errorMessage) {
            }
        });
    }

    /**
     * Runs on the main thread. Any UpdateBankCardEvent posted while this screen is registered
     * closes it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(UpdateBankCardEvent event) {
        finish();
    }


    private class ButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.editText_BankCategory:
                    showBankDialog(editTextBankCategory, editTextBankCategoryId);
                    break;
                case R.id.editText_BankAddress:
                    if (dialogUtils != null) {
                        // If any of the province, city or district lists is null or empty, the
                        // data is loaded before the picker opens. The picker is given the combined
                        // address field and the three part fields.
                        if ((dialogUtils.getProvinces() == null || dialogUtils.getProvinces().size() == 0) ||
                                (dialogUtils.getCities() == null || dialogUtils.getCities().size() == 0) ||
                                (dialogUtils.getDistricts() == null || dialogUtils.getDistricts().size() == 0)) {
                            dialogUtils.loadProvinceData(UpdateBankActivity.this);
                            dialogUtils.showAddressPicker(editTextBankAddress, editProviceText, editCityText, editAreaText);
                        } else {
                            dialogUtils.showAddressPicker(editTextBankAddress, editProviceText, editCityText, editAreaText);
                        }
                    }

                    break;
                case R.id.button_confirm:
                    // Checks run in order: the five form fields through StringUtils.a, then the
                    // phone format, then the agreement flag, then hasChanged. The first check that
                    // fails shows its toast and stops. The binding screen opens only when all of
                    // them pass.
                    if (StringUtils.a(editViewBankCard.getText().toString())
                            || StringUtils.a(editTextBankCategory.getText().toString())
                            || StringUtils.a(editProviceText.getText().toString())
                            || StringUtils.a(editCityText.getText().toString())
                            || StringUtils.a(editAreaText.getText().toString())) {
                        showToast("银行卡信息没有填完整");
                    } else if (!NumberUtils.isPhoneNumber(editViewBankPhone.getText().toString())) {
                        showToast("手机号填写不正确");
                    } else if (contractAgreed) {
                        if (hasChanged()) {
                            //有修改，进入绑卡界面
                            Intent intent = new Intent(UpdateBankActivity.this, BaoFuBindBankActivity.class);
                            String cardAreaProvice = editProviceText.getText().toString();
                            String cardAreaCity = editCityText.getText().toString();
                            String cardAreaArea = editAreaText.getText().toString();
                            String bankId = editTextBankCategoryId.getText().toString();
                            intent.putExtra(BaoFuBindBankActivity.PAGE_ENTRY_TYPE_KEY, 5);
                            //获取修改后的银行卡信息
                            intent.putExtra("bankCardNum", editViewBankCard.getText().toString().trim().replaceAll(" ", ""));
                            intent.putExtra("bankCardInfo", editTextBankCategory.getText().toString());
                            intent.putExtra("bankCardPhone", editViewBankPhone.getText().toString());
                            intent.putExtra("province", cardAreaProvice);
                            intent.putExtra("city", cardAreaCity);
                            intent.putExtra("area", cardAreaArea);
                            intent.putExtra("bankId", bankId);
                            // These may still be null if no lookup has reported a bank since the
                            // screen opened.
                            intent.putExtra("bankCode", bankCode);
                            intent.putExtra("bankName", bankName);
                            startActivity(intent);
                        }
                    } else {
                        showToast("请阅读并勾选协议");
                    }
                    break;
                case R.id.imageView_contract:
                    // The flag and the icon are switched together so that the image always shows
                    // the current state.
                    if (contractAgreed) {
                        contractAgreed = false;
                        imageViewContract.setImageResource(R.drawable.ic_radio_unchecked);
                    } else {
                        contractAgreed = true;
                        imageViewContract.setImageResource(R.drawable.ic_radio_checked);
                    }
                    break;
                case R.id.button_contract:
                    // 查看银行卡绑定协议
                    String signature = SignConfigUtils.buildSignQuery(new TreeMap<>());
                    Intent intent = new Intent(UpdateBankActivity.this, DialogContractActivity.class);
                    intent.putExtra("title", "银行卡绑定协议");
                    intent.putExtra("url", Constants.BIND_CARD_URL + signature);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only if registered, so no subscription outlives the screen.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
