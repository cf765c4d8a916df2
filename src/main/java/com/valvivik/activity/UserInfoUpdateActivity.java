/*
 * Provides the edit form for the same profile. After a login check it binds pickers and
 * text-change listeners, then fills the form from the locally stored UserInfo and UserJob. The
 * codes behind each choice (marriage, children, industry, job, province, city, area) are kept in
 * fields separate from the labels shown. Pickers update both the label and its code, while text
 * listeners record each non-empty value typed into company name, address and phone. Save checks
 * the shown values in a fixed order and sends codes, texts, start and end times and a JSON edit
 * log to the server. On success it stores the returned UserInfo, posts RefreshUserInfoEvent and
 * closes.
 */
package com.valvivik.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valvivik.R;
import com.valvivik.entity.UserInfoUpdateEntity;
import com.valvivik.event.RefreshUserInfoEvent;
import com.valvivik.manager.BuriedPointManager;
import com.valvivik.manager.PickerViewManager;
import com.valvivik.manager.net.GsonUtils;
import com.valvivik.manager.net.OnRequestParseListener;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.utils.Constants;
import com.valvivik.utils.DataVerifyUtils;
import com.valvivik.utils.NumberUtils;
import com.valvivik.utils.TimeStatisticsUtil;
import com.valvivik.widgets.TextInputView;
import com.galsavan.entity.User;
import com.galsavan.entity.UserInfo;
import com.galsavan.entity.UserJob;
import com.galsavan.helper.UserInfoDaoHelper;
import com.galsavan.helper.UserJobDaoHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 用户信息修改界面
 */

public class UserInfoUpdateActivity extends BaseActivity implements View.OnClickListener {

    // 婚姻状况
    private TextInputView marryStatusView;
    // 子女状况
    private TextInputView childStatusView;
    // QQ账号
    private TextInputView qqView;
    // 邮箱
    private TextInputView emailView;

    // 行业
    private TextInputView businessView;
    // 职业
    private TextInputView jobView;
    // 所在城市
    private TextInputView cityView;
    // 单位名称
    private TextInputView unitsView;
    // 单位地址
    private TextInputView addressView;
    // 单位电话
    private TextInputView phoneView;

    // 婚姻状况 是否已婚
    private boolean married;
    // 子女
    private String children;
    // 联系方式类型：qq 或微信
    private String contactType = "qq";
    // 行业
    private String profession;
    // 子行业
    private String childProfession;
    // 职业
    private String jobKey;
    // 省份
    private String province;
    // 城市
    private String city;
    // 地区
    private String area;
    // companyPhone的区号list
    private List<String> companyPhoneAreaCodes;
    // 单位电话的编辑记录
    private List<String> companyPhoneNums;

    // 企业地址的编辑记录
    private List<String> companyAddresses;

    // 企业名称的编辑记录
    private List<String> companyNames;

    // 开始编辑时的时间
    private String startTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_update);
        // Checked before initViews and loadLocalUserInfo, because loading reads the current user's
        // id.
        if (redirectIfNotLoggedIn()) {
            return;
        }
        initViews();
        // Runs after initViews because it writes into the views found there and sets the code
        // fields to the stored values.
        loadLocalUserInfo();

    }

    // 加载本地用户信息
    private void loadLocalUserInfo() {
        User user = Constants.CURRENT_USER;
        // Reads the UserInfo row that UserInfoActivity saved after its last successful request,
        // looked up by the id as a string.
        UserInfo userInfo = UserInfoDaoHelper.getInstance().queryUserInfo(user.getId() + "");

        // The married flag starts from this stored value, so submitUpdate sends it back unchanged
        // unless the picker is used.
        String marry = userInfo.getMarriage();
        married = TextUtils.equals(marry, "2");
        if (TextUtils.equals(marry, "2")) {
            marryStatusView.setTextValue("已婚");
        } else {
            marryStatusView.setTextValue("未婚");
        }

        children = userInfo.getChildren();
        String childStatus;
        try {
            // Same 1-based mapping as the view screen; the children field keeps the raw code even
            // when the label falls back, so that code is sent back unchanged unless the picker is
            // used.
            childStatus = TextInputView.childOptions.get(Integer.parseInt(children) - 1);
        } catch (Exception e) {
            e.printStackTrace();
            childStatus = "无子女";
        }
        childStatusView.setTextValue(childStatus);

        qqView.setTextKey("QQ账号  ");
        qqView.setTextValue(userInfo.getQq());
        // Reset to "qq", so on save the value is checked as numeric and sent under the "qq" key.
        contactType = "qq";

        emailView.setTextValue(userInfo.getEmail());
        // 加载单位信息

        UserJobDaoHelper userJobDao = UserJobDaoHelper.getInstance();
        UserJob userJob = userJobDao.getUserJob(user.getId());
        // The industry codes are kept for the request; the shown label comes from workIndustryData
        // with the key "profession-childProfession".
        profession = userJob.getProfession();
        childProfession = userJob.getChildProfession();
        String businessLocalValue = TextInputView.workIndustryData.getValueByKey(userJob.getProfession() + "-" + userJob.getChildProfession());
        businessView.setTextValue(businessLocalValue);

        // The raw job code is what gets sent as jobKey unless the job picker replaces it.
        jobKey = userJob.getJob();
        // Like the children field, a null, non-numeric or out-of-range job code leaves the job
        // empty instead of crashing.
        String jobStatus;
        try {
            jobStatus = TextInputView.jobOptions.get(Integer.parseInt(userJob.getJob()) - 1);
        } catch (Exception e) {
            e.printStackTrace();
            jobStatus = "";
        }
        jobView.setTextValue(jobStatus);

        // The shown text joins the parts with no separator while the city picker joins them with
        // "-"; the request uses the separate code fields, so either form works.
        String city = userJob.getProvince() + userJob.getCity() + userJob.getArea();
        area = userJob.getArea();
        // "this." is needed because the local city above shadows the field.
        this.city = userJob.getCity();
        this.province = userJob.getProvince();
        cityView.setTextValue(city);

        unitsView.setTextValue(userJob.getCompany());
        addressView.setTextValue(userJob.getAddress());
        phoneView.setTextValue(userJob.getPhone());

    }

    protected void initViews() {
//        记录行为日志
        BuriedPointManager.getInstance().recordPoint("52");

        TextView titleView = (TextView) findViewById(R.id.tv_content_title);
        titleView.setText("修改个人信息");
        findViewById(R.id.btn_back_title).setOnClickListener(this);
        findViewById(R.id.btn_save_update).setOnClickListener(this);

        // The lists are created before the text listeners that append to them are registered.
        companyNames = new ArrayList<>();
        companyAddresses = new ArrayList<>();
        companyPhoneAreaCodes = new ArrayList<>();
        companyPhoneNums = new ArrayList<>();

        // Taken once when the screen is set up and sent with the submit-time endTime, which marks
        // the span of the edit.
        startTime = TimeStatisticsUtil.currentTimestamp(); // 开始编辑时的时间

        marryStatusView = (TextInputView) findViewById(R.id.tiv_marry_status);
        childStatusView = (TextInputView) findViewById(R.id.tiv_child_status);
        qqView = (TextInputView) findViewById(R.id.tiv_qq_num);
        emailView = (TextInputView) findViewById(R.id.tiv_email_num);
        businessView = (TextInputView) findViewById(R.id.tiv_business);
        jobView = (TextInputView) findViewById(R.id.tiv_job);
        cityView = (TextInputView) findViewById(R.id.tiv_city);
        unitsView = (TextInputView) findViewById(R.id.tiv_units);
        addressView = (TextInputView) findViewById(R.id.tiv_address);
        phoneView = (TextInputView) findViewById(R.id.tiv_phone);

        marryStatusView.setFocusable(true);

        // Data1 of the picked entity is the label; married becomes true only when it equals the
        // married label exactly.
        marryStatusView.bindPicker("marry", new TextInputView.OnEditClickListener() {
            @Override
            public void onPicked(PickerViewManager.Entity entity) {
                String marry = entity.getData1();
                if (TextUtils.equals("已婚", marry)) {
                    married = true;
                } else {
                    married = false;
                }

                marryStatusView.setTextValue(marry);
            }
        });

        unitsView.addTextChangeListener(new TextInputView.OnTextChangeListener() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text is skipped, so clearing the field records nothing; each other change
                // appends the whole current text, so typing "ab" records "a" and then "ab",
                // duplicates kept.
                if (!TextUtils.isEmpty(editable)) {
                    String text = editable.toString();
                    companyNames.add(text);
                }
            }
        });
        addressView.addTextChangeListener(new TextInputView.OnTextChangeListener() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(editable)) {
                    String text = editable.toString();
                    companyAddresses.add(text);
                }
            }
        });
        phoneView.addTextChangeListener(new TextInputView.OnTextChangeListener() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(editable)) {
                    String text = editable.toString();
                    companyPhoneNums.add(text);
                }
            }
        });

        // Data1 is the label shown and Data2 the code stored for the request.
        childStatusView.bindPicker("child", new TextInputView.OnEditClickListener() {
            @Override
            public void onPicked(PickerViewManager.Entity entity) {
                childStatusView.setTextValue(entity.getData1());
                children = entity.getData2();
            }
        });

        // Data2 and Data3 are the industry and sub-industry codes sent as profession and
        // childProfession.
        businessView.bindPicker("business", new TextInputView.OnEditClickListener() {
            @Override
            public void onPicked(PickerViewManager.Entity entity) {
                businessView.setTextValue(entity.getData1());
                profession = entity.getData2();
                childProfession = entity.getData3();
            }
        });

        jobView.bindPicker("job", new TextInputView.OnEditClickListener() {
            @Override
            public void onPicked(PickerViewManager.Entity entity) {
                jobView.setTextValue(entity.getData1());
                jobKey = entity.getData2();
            }
        });

        // Data1 to Data3 are province, city and area, shown joined with "-", e.g. "A-B-C".
        cityView.bindPicker("city", new TextInputView.OnEditClickListener() {
            @Override
            public void onPicked(PickerViewManager.Entity entity) {
                province = entity.getData1();
                city = entity.getData2();
                area = entity.getData3();
                cityView.setTextValue(province + "-" + city + "-" + area);
            }
        });



    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back_title:
                finish();
                break;
            // 保存修改结果
            case R.id.btn_save_update:
                submitUpdate();
                break;
        }
    }

    /**
     * 提交信息修改
     */
    private void submitUpdate() {
        // These shown texts are used for validation and for the free-text fields; picked values
        // are sent from the code fields instead.
        String marryStatus = marryStatusView.getValueText();
        String childStatus = childStatusView.getValueText();
        String qq = qqView.getValueText();
        String email = emailView.getValueText();
        String business = businessView.getValueText();
        String job = jobView.getValueText();
        String city = cityView.getValueText();
        String units = unitsView.getValueText();
        String address = addressView.getValueText();
        String phone = phoneView.getValueText();

        // Checks run in this order and stop at the first failure with a single toast, so no dialog
        // or request happens until all pass.
        if (TextUtils.isEmpty(marryStatus)) {
            showToast("请选择婚姻状况");
            return;
        }
        if (TextUtils.isEmpty(childStatus)) {
            showToast("请选择子女状况");
            return;
        }
        if (TextUtils.isEmpty(contactType)) {
            showToast("请选择QQ或者微信号");
            return;
        }
        if (TextUtils.isEmpty(qq)) {
            showToast("请填写QQ账号");
            return;
        }
        // The numeric check applies only in qq mode; the other contact type accepts any non-empty
        // text.
        if (TextUtils.equals(contactType, "qq")) {
            if (!NumberUtils.isNumeric(qq)) {
                showToast("请填写正确的QQ号");
                return;
            }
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
        if (TextUtils.isEmpty(units)) {
            showToast("请选择填写单位名称");
            return;
        }
        if (TextUtils.isEmpty(address)) {
            showToast("请填写单位地址");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            showToast("请填写单位电话");
            return;
        }
        // The phone gets the same numeric check as the QQ number.
        if (!NumberUtils.isNumeric(phone)) {
            showToast("请填写正确的单位电话");
            return;
        }


        // Shown only after validation passes; each listener path hides it.
        showLoadingDialog();

        // 单位信息的编辑记录
        Map<String, Object> modifyLogMap = new HashMap<>();
        modifyLogMap.put("companyPhoneAreaCode", companyPhoneAreaCodes);
        modifyLogMap.put("companyPhoneNum", companyPhoneNums);

        modifyLogMap.put("companyAddress", companyAddresses);
        modifyLogMap.put("companyName", companyNames);


        // The four histories become one JSON string, e.g. {"companyName":["A","AB"],...}, with key
        // order following the HashMap.
        String modifyLog = GsonUtils.getInstance().toJson(modifyLogMap);

        Map<String, String> queryMap = new HashMap<>();
        queryMap.put("userId", "" + Constants.CURRENT_USER.getId());
        queryMap.put("token", "" + Constants.CURRENT_USER.getToken());
        queryMap.put("startTime", startTime);
        queryMap.put("endTime", TimeStatisticsUtil.currentTimestamp());
        queryMap.put("province", province);
        queryMap.put("city", this.city);
        queryMap.put("area", area);
        queryMap.put("children", children);

        // Company name, address and phone are each sent under two keys with the same value.
        queryMap.put("companyName", units);
        queryMap.put("company", units);
        queryMap.put("companyAddress", address);
        queryMap.put("address", address);

        queryMap.put("companyPhone", phone);
        queryMap.put("phone", phone);
        queryMap.put("email", email);
        queryMap.put("jobKey", jobKey);

        queryMap.put("profession", profession);
        queryMap.put("childProfession", childProfession);
        queryMap.put("modifyLog", modifyLog);
        // The flag maps back to code "2" or "1"; since loading treats any code other than "2" as
        // unmarried, such a code is sent as "1".
        if (married) {
            queryMap.put("marriage", "2");
        } else {
            queryMap.put("marriage", "1");
        }

        // The same text goes under "qq" or "weChat", depending on contactType.
        if (TextUtils.equals(contactType, "qq")) {
            queryMap.put("qq", qq);
        } else {
            queryMap.put("weChat", qq);
        }

        RequestManager.getInstance().request(currentActivity,
                "/user/changeUserJobAndUserInfo",
                queryMap,
                new OnRequestParseListener<UserInfoUpdateEntity>() {
                    @Override
                    public void onFailure(String errorMessage) {
                        hideLoadingDialog();
                        showToast(errorMessage);
                    }

                    @Override
                    public void onParsed(UserInfoUpdateEntity parsedEntity) {
                        hideLoadingDialog();
                        if (TextUtils.equals(parsedEntity.getCode(), "0")) {
                            UserInfoUpdateEntity.DataBean data = parsedEntity.getData();
                            // Only the returned UserInfo is saved here; the local UserJob row is
                            // rewritten when UserInfoActivity's refresh request succeeds.
                            if (data != null) {
                                // 更新数据用户数据库
                                UserInfoDaoHelper.getInstance().save(data.getUserInfo());
                            }
                            showToast(parsedEntity.getMsg());
                            // Posted before finish so a registered UserInfoActivity re-requests
                            // and redraws with the saved values.
                            EventBus.getDefault().post(new RefreshUserInfoEvent());
                            finish();
                        } else {
                            hideLoadingDialog();
                            showToast(parsedEntity.getMsg());
                        }
                    }
                });
    }
}
