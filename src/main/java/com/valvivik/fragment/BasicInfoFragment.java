/*
 * Collects a borrower's marital and child status, QQ number, email, industry, job, city, employer
 * details and two emergency contacts as one step of the verification flow, validates them, and
 * posts them to "/user/saveJobInfoAndEmergencyContact". Picker callbacks put display text into the
 * inputs and keep the selected codes in fields, and submit sends those codes. Each emergency
 * contact is chosen in ContactsMobileActivity and comes back as an EventBus ContactsEvent, which
 * isFirstContact routes to slot 1 or slot 2. onCreateView binds the views and lists,
 * onActivityCreated then sets the host, relation options, EventBus registration and pickers, and
 * onDestroy unregisters. On success the returned user, info and job records are saved locally,
 * Constants.CURRENT_USER is replaced, CertificationSdActivity is opened and the host finishes.
 */
package com.valvivik.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.valvivik.R;
import com.valvivik.activity.AttestationStepActivity;
import com.valvivik.activity.BaseFragment;
import com.valvivik.activity.CertificationSdActivity;
import com.valvivik.activity.ContactsMobileActivity;
import com.valvivik.entity.PhoneContact;
import com.valvivik.entity.SaveUserInfoEntity;
import com.valvivik.event.ContactsEvent;
import com.valvivik.manager.PickerViewManager;
import com.valvivik.manager.net.GsonUtils;
import com.valvivik.manager.net.OnRequestParseListener;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.utils.Constants;
import com.valvivik.utils.DataVerifyUtils;
import com.valvivik.utils.NumberUtils;
import com.valvivik.utils.TimeStatisticsUtil;
import com.valvivik.widgets.TextInputView;
import com.galsavan.helper.UserDaoHelper;
import com.galsavan.helper.UserInfoDaoHelper;
import com.galsavan.helper.UserJobDaoHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 认证 -- 基础信息页面
 */
public class BasicInfoFragment extends BaseFragment implements View.OnClickListener {

    /**
     * UI控件
     */
    private TextInputView marryStatusInput, childStatusInput, qqInput, emailInput, reserveInput1, reserveInput2, businessInput, jobInput, cityInput;
    /**
     * Each text change in these employer inputs is also logged into the matching history list.
     */
    private TextInputView companyNameInput, companyAddressInput, companyPhoneInput;
    private TextView contacts1View, contacts2View;
    private Button relationship1Button, relationship2Button;

    /**
     * Host activity, assigned in initData and null until then. It is the Context for every Intent
     * here and is finished after a successful save.
     */
    private AttestationStepActivity stepActivity;

    /**
     * 数据相关
     */
    private String maritalStatus, province, city, area, children, profession, childProfession, job;
    /**
     * Set to true only when the marital picker returns "已婚". submit maps it to marriage "2", and
     * to "1" otherwise.
     */
    private boolean isMarried;
    /**
     * Edit histories. Every non-empty change appends the whole current text, so typing "abc"
     * yields ["a", "ab", "abc"]. submit serializes them as modifyLog.
     */
    private List<String> companyNames, companyAddresses, companyPhoneAreaCodes, companyPhoneNums;
    /**
     * Chooses which emergency slot the next ContactsEvent fills. It is set before each launch of
     * ContactsMobileActivity.
     */
    private Boolean isFirstContact = true;
    /**
     * Fixed to "qq" here, so submit always runs the numeric QQ check.
     */
    private String contactType = "qq";
    /**
     * The four urgent fields stay empty until a ContactsEvent fills them, and submit rejects any
     * empty one.
     */
    private String urgentName1 = "";
    private String urgentName2 = "";
    private String urgentPhone1 = "";
    private String urgentPhone2 = "";
    /**
     * Taken when the views are bound and sent together with an endTime taken at submit, which
     * times how long the form was filled.
     */
    private String startTime;
    /**
     * Option list shared by both relationship pickers. It is filled in initData and rebuilt by
     * refreshRelationOptions.
     */
    private List<String> relationOptions = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation uses container's context, so container must be non-null.
        View view = View.inflate(container.getContext(), R.layout.fragment_basic_info, null);
        bindViews(view);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData runs here rather than in onCreateView because it casts getActivity() to the
        // host.
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData so no ContactsEvent reaches a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
    }

    private void bindViews(View view) {
        view.findViewById(R.id.btn_next_start).setOnClickListener(this);

        // The lists are created before the text listeners below that append to them. Rebinding the
        // views starts the histories over.
        companyNames = new ArrayList<>();
        companyAddresses = new ArrayList<>();
        companyPhoneAreaCodes = new ArrayList<>();
        companyPhoneNums = new ArrayList<>();

        marryStatusInput = (TextInputView) view.findViewById(R.id.tiv_marry_status);
        childStatusInput = (TextInputView) view.findViewById(R.id.tiv_child_status);
        qqInput = (TextInputView) view.findViewById(R.id.tiv_qq_num);
        emailInput = (TextInputView) view.findViewById(R.id.tiv_email_num);
        businessInput = (TextInputView) view.findViewById(R.id.tiv_business);
        jobInput = (TextInputView) view.findViewById(R.id.tiv_job);
        cityInput = (TextInputView) view.findViewById(R.id.tiv_city);
        companyNameInput = (TextInputView) view.findViewById(R.id.tiv_units);
        companyAddressInput = (TextInputView) view.findViewById(R.id.tiv_address);
        companyPhoneInput = (TextInputView) view.findViewById(R.id.tiv_phone);

        relationship1Button = (Button) view.findViewById(R.id.btn_choise_1);
        contacts1View = (TextView) view.findViewById(R.id.tv_contacts_1);
        relationship1Button.setOnClickListener(this);
        contacts1View.setOnClickListener(this);
        relationship2Button = (Button) view.findViewById(R.id.btn_choise_2);
        contacts2View = (TextView) view.findViewById(R.id.tv_contacts_2);
        relationship2Button.setOnClickListener(this);
        contacts2View.setOnClickListener(this);

        companyNameInput.addTextChangeListener(new TextInputView.OnTextChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    String text = s.toString();
                    companyNames.add(text);
                }
            }
        });
        companyAddressInput.addTextChangeListener(new TextInputView.OnTextChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    String text = s.toString();
                    companyAddresses.add(text);
                }
            }
        });
        companyPhoneInput.addTextChangeListener(new TextInputView.OnTextChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    String text = s.toString();
                    companyPhoneNums.add(text);
                }
            }
        });

        // Start of the timed interval reported by submit.
        startTime = TimeStatisticsUtil.currentTimestamp();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_choise_1:
                // For an unmarried user, slot 1 may only be a parent other than the one slot 2
                // already holds. If slot 2 is "母亲", only "父亲" is offered. Otherwise
                // relationOptions is used as last rebuilt.
                if (TextUtils.equals(marryStatusInput.getValueText(), "未婚")) {
                    relationOptions.clear();
                    relationOptions.addAll(Arrays.asList("父亲", "母亲"));
                    String text2 = relationship2Button.getText().toString().trim();
                    if (relationOptions.contains(text2)) {
                        relationOptions.remove(text2);
                    }
                }

                // After a pick, the relationship text is set, the options are recomputed so a
                // parent can't be picked twice, and the contact chooser opens for slot 1, so
                // relationship and person are chosen together.
                PickerViewManager.getInstance().showListPicker(getContext(), relationOptions, new PickerViewManager.OnTextCheckListener() {
                    @Override
                    public void onTextChecked(PickerViewManager.Entity entity) {
                        String text = entity.getData1();
                        relationship1Button.setText(text);
                        refreshRelationOptions();
                        isFirstContact = true;
                        startActivity(new Intent(stepActivity, ContactsMobileActivity.class));
                    }
                });
                break;
            case R.id.btn_choise_2:
                // Slot 2 uses relationOptions as it stands, which refreshRelationOptions has
                // already stripped of any parent held by slot 1.
                PickerViewManager.getInstance().showListPicker(getContext(), relationOptions, new PickerViewManager.OnTextCheckListener() {
                    @Override
                    public void onTextChecked(PickerViewManager.Entity entity) {
                        String text = entity.getData1();
                        relationship2Button.setText(text);
                        refreshRelationOptions();
                        isFirstContact = false;
                        startActivity(new Intent(stepActivity, ContactsMobileActivity.class));
                    }
                });
                break;
            // Tapping a contact text picks the person again without changing the relationship.
            case R.id.tv_contacts_1:
                isFirstContact = true;
                startActivity(new Intent(stepActivity, ContactsMobileActivity.class));
                break;
            case R.id.tv_contacts_2:
                isFirstContact = false;
                startActivity(new Intent(stepActivity, ContactsMobileActivity.class));
                break;
            case R.id.btn_next_start:
                submit();
                break;
        }
    }

    /**
     * 提交数据
     */
    private void submit() {
        // Checks run in a fixed order, and the first failure shows its toast and returns, so only
        // one message appears per tap.
        String marryStatus = marryStatusInput.getValueText();
        String children = childStatusInput.getValueText();
        String contact = qqInput.getValueText();
        String email = emailInput.getValueText();
        String business = businessInput.getValueText();
        String job = jobInput.getValueText();
        String city = cityInput.getValueText();
        String companyName = companyNameInput.getValueText();
        String companyAddress = companyAddressInput.getValueText();
        String companyPhone = companyPhoneInput.getValueText();
        String relationship1 = relationship1Button.getText().toString().trim();
        String relationship2 = relationship2Button.getText().toString().trim();

        if (TextUtils.isEmpty(marryStatus)) {
            showToast("请选择婚姻状况");
            return;
        }
        if (TextUtils.isEmpty(children)) {
            showToast("请选择子女状况");
            return;
        }
        if (TextUtils.isEmpty(contactType)) {
            showToast("请选择QQ或者微信号");
            return;
        }
        if (TextUtils.isEmpty(contact)) {
            showToast("请填写QQ账号");
            return;
        }
        // Because contactType is "qq", the account must pass NumberUtils.isNumeric.
        if (TextUtils.equals(contactType, "qq") && !NumberUtils.isNumeric(contact)) {
            showToast("请填写正确的QQ号");
            return;
        }
        if (TextUtils.isEmpty(email)) {
            showToast("请填写邮箱");
            return;
        }
        if (!DataVerifyUtils.isValidEmail(email)) {
            showToast("请填写正确格式的邮箱");
            return;
        }
        if (TextUtils.isEmpty(business)) {
            showToast("请选择行业");
            return;
        }
        if (TextUtils.isEmpty(job)) {
            showToast("请选择您的职业");
            return;
        }
        if (TextUtils.isEmpty(city)) {
            showToast("请选择所在城市");
            return;
        }
        if (TextUtils.isEmpty(companyName)) {
            showToast("请选择填写单位名称");
            return;
        }
        if (TextUtils.isEmpty(companyAddress)) {
            showToast("请填写单位地址");
            return;
        }
        if (TextUtils.isEmpty(companyPhone)) {
            showToast("请填写单位电话");
            return;
        }
        // The employer phone must also pass NumberUtils.isNumeric.
        if (!NumberUtils.isNumeric(companyPhone)) {
            showToast("请填写正确的单位电话");
            return;
        }
        // "请选择1" is the placeholder the marital picker puts on button 1, so it counts as no
        // relationship chosen. Each slot needs a relationship, a name and a phone.
        if (TextUtils.isEmpty(relationship1) || TextUtils.equals("请选择1", relationship1) || TextUtils.isEmpty(urgentName1)
                || TextUtils.isEmpty(urgentPhone1)) {
            showToast("请完善紧急联系人信息");
            return;
        }
        if (TextUtils.isEmpty(relationship2) || TextUtils.equals("请选择2", relationship2) || TextUtils.isEmpty(urgentName2)
                || TextUtils.isEmpty(urgentPhone2)) {
            showToast("请完善紧急联系人信息");
            return;
        }

        // The dialog is hidden on failure or a non-zero code. On success the host finishes
        // instead.
        showLoadingDialog();

        // The edit histories go to the server as one JSON object under modifyLog.
        Map<String, List<String>> companyInfoMap = new HashMap<>();
        companyInfoMap.put("companyPhoneAreaCode", companyPhoneAreaCodes);
        companyInfoMap.put("companyPhoneNum", companyPhoneNums);
        companyInfoMap.put("companyAddress", companyAddresses);
        companyInfoMap.put("companyName", companyNames);
        String companyJson = GsonUtils.getInstance().toJson(companyInfoMap);

        Map<String, String> params = new HashMap<>();
        // Requires Constants.CURRENT_USER to be set, since its id and token are read.
        params.put("userId", Constants.CURRENT_USER.getId() + "");
        params.put("token", Constants.CURRENT_USER.getToken());
        params.put("startTime", startTime);
        params.put("endTime", TimeStatisticsUtil.currentTimestamp());
        // Separate values from the city picker, not the joined "province-city-area" text.
        params.put("province", province);
        params.put("city", this.city);
        params.put("area", area);
        params.put("children", this.children);
        params.put("companyAddress", companyAddress);
        params.put("companyName", companyName);
        params.put("companyPhone", companyPhone);
        params.put("email", email);
        params.put("job", this.job);
        params.put("profession", profession);
        params.put("childProfession", childProfession);
        params.put("modifyLog", companyJson);
        // Marital code derived from isMarried rather than from the display text.
        if (isMarried) {
            params.put("marriage", "2");
        } else {
            params.put("marriage", "1");
        }
        params.put("qq", contact);
        params.put("relationship1", relationship1);
        params.put("relationship2", relationship2);
        params.put("urgentName1", urgentName1);
        params.put("urgentName2", urgentName2);
        params.put("urgentPhone1", urgentPhone1);
        params.put("urgentPhone2", urgentPhone2);

        RequestManager.getInstance().request(stepActivity, "/user/saveJobInfoAndEmergencyContact", params, new OnRequestParseListener<SaveUserInfoEntity>() {
            @Override
            public void onFailure(String reason) {
                hideLoadingDialog();
                showToast(reason);
            }

            @Override
            public void onParsed(SaveUserInfoEntity entity) {
                // Code "0" means success. If data is null, the local stores and CURRENT_USER are
                // left as they are, but the flow still moves on.
                if (TextUtils.equals(entity.getCode(), "0")) {
                    if (entity.getData() != null) {
                        UserDaoHelper.getInstance().save(entity.getData().getUser());
                        UserInfoDaoHelper.getInstance().save(entity.getData().getUserInfo());
                        UserJobDaoHelper.getInstance().save(entity.getData().getUserJob());

                        // Replaces the global user so later requests use the id and token the
                        // server returned.
                        Constants.CURRENT_USER = entity.getData().getUser();
                    }

                    showToast(entity.getMsg());

                    startActivity(new Intent(stepActivity, CertificationSdActivity.class));
                    stepActivity.finish();
                } else {
                    hideLoadingDialog();
                    showToast(entity.getMsg());
                }
            }
        });
    }

    private void initData() {
        // The host must be an AttestationStepActivity, or this cast throws ClassCastException.
        stepActivity = (AttestationStepActivity) getActivity();

        relationOptions.addAll(Arrays.asList("父亲", "母亲", "子女", "兄弟", "姐妹", "其他亲属 ", "朋友", "同事"));

        // Registration comes after stepActivity is set. EventBus then delivers ContactsEvent to
        // onContactsCheckEvent.
        EventBus.getDefault().register(this);

        setPickerListeners();
    }

    private void setPickerListeners() {
        marryStatusInput.bindPicker("marry", new TextInputView.OnEditClickListener() {
            @Override
            public void onPicked(PickerViewManager.Entity entity) {
                // Picking the same status again returns early, so the chosen relationships aren't
                // reset.
                if (TextUtils.equals(maritalStatus, entity.getData1())) {
                    return;
                }

                maritalStatus = entity.getData1();

                // When married, slot 1 is fixed to "配偶" and made unclickable, and slot 2 and both
                // contact texts go back to their placeholders.
                if (TextUtils.equals("已婚", maritalStatus)) {
                    isMarried = true;

                    relationship1Button.setText("配偶");
                    contacts1View.setText("选择联系人");
                    relationship1Button.setClickable(false);

                    relationship2Button.setText("请选择2");
                    contacts2View.setText("选择联系人");
                } else {
                    relationship1Button.setClickable(true);
                    relationship1Button.setText("请选择1");
                    contacts1View.setText("选择联系人");

                    relationship2Button.setText("请选择2");
                    contacts2View.setText("选择联系人");

                    isMarried = false;
                }

                marryStatusInput.setTextValue(maritalStatus);
                // Runs after the button texts are reset, so neither parent is excluded any more.
                refreshRelationOptions();
            }
        });

        childStatusInput.bindPicker("child", new TextInputView.OnEditClickListener() {
            @Override
            public void onPicked(PickerViewManager.Entity entity) {
                childStatusInput.setTextValue(entity.getData1());
                // Display text is data1, and data2 is the code that is submitted.
                children = entity.getData2();
            }
        });

        businessInput.bindPicker("business", new TextInputView.OnEditClickListener() {
            @Override
            public void onPicked(PickerViewManager.Entity entity) {
                businessInput.setTextValue(entity.getData1());
                // data2 and data3 are sent as profession and childProfession.
                profession = entity.getData2();
                childProfession = entity.getData3();
            }
        });

        jobInput.bindPicker("job", new TextInputView.OnEditClickListener() {
            @Override
            public void onPicked(PickerViewManager.Entity entity) {
                jobInput.setTextValue(entity.getData1());
                job = entity.getData2();
            }
        });

        cityInput.bindPicker("city", new TextInputView.OnEditClickListener() {
            @Override
            public void onPicked(PickerViewManager.Entity entity) {
                province = entity.getData1();
                city = entity.getData2();
                area = entity.getData3();
                // The display joins the three parts with "-". For example, "A", "B" and "C" show
                // as "A-B-C".
                cityInput.setTextValue(province + "-" + city + "-" + area);
            }
        });
    }

    /**
     * Rebuilds the full list, then removes "父亲" or "母亲" when either button shows it, so each
     * parent can fill at most one slot while the other relations may repeat.
     */
    private void refreshRelationOptions() {
        String relationship1 = relationship1Button.getText().toString().trim();
        String relationship2 = relationship2Button.getText().toString().trim();

        relationOptions.clear();
        relationOptions.addAll(Arrays.asList("父亲", "母亲", "子女", "兄弟", "姐妹", "其他亲属 ", "朋友", "同事"));

        if (TextUtils.equals(relationship1, "父亲") || TextUtils.equals(relationship2, "父亲")) {
            if (relationOptions.contains("父亲")) {
                relationOptions.remove("父亲");
            }
        }

        if (TextUtils.equals(relationship1, "母亲") || TextUtils.equals(relationship2, "母亲")) {
            if (relationOptions.contains("母亲")) {
                relationOptions.remove("母亲");
            }
        }
    }

    /**
     * Delivered on the main thread because the handler updates TextViews.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactsCheckEvent(ContactsEvent event) {
        PhoneContact phoneContact = event.getPhoneContact();

        if (isFirstContact) {
            urgentName1 = phoneContact.getDesplayName();
            urgentPhone1 = phoneContact.getPhoneNum();
            if (!TextUtils.isEmpty(urgentPhone1)) {
                // \p{Punct} removes ASCII punctuation only, so "138-0000-0000" becomes
                // "13800000000" and spaces stay. The shown text keeps the raw number.
                urgentPhone1 = urgentPhone1.replaceAll("\\p{Punct}", "");
            }
            contacts1View.setText(phoneContact.getDesplayName() + "-" + phoneContact.getPhoneNum());
        } else {
            urgentName2 = phoneContact.getDesplayName();
            urgentPhone2 = phoneContact.getPhoneNum();
            if (!TextUtils.isEmpty(urgentPhone2)) {
                urgentPhone2 = urgentPhone2.replaceAll("\\p{Punct}", "");
            }
            contacts2View.setText(phoneContact.getDesplayName() + "-" + phoneContact.getPhoneNum());
        }
    }
}
