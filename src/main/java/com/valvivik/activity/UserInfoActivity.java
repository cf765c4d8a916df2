/*
 * Shows the logged-in user's profile as a read-only screen. initViews wires the views, registers
 * for EventBus and asks the server for the basic info. A successful reply fills the views and the
 * contact list, and rebuilds the relation list. It also stores the reply's UserInfo and UserJob
 * locally, which is where UserInfoUpdateActivity reads them from. When a RefreshUserInfoEvent
 * arrives, for example one posted after the edit screen saves, the request runs again. The
 * add-contact click passes the relations to ContactsAddActivity through WeakDataHolderManager.
 */
package com.valvivik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valvivik.R;
import com.valvivik.adapter.ContactsListAdapter;
import com.valvivik.entity.UserContacts;
import com.valvivik.entity.UserInfoEntity;
import com.valvivik.event.RefreshUserInfoEvent;
import com.valvivik.manager.WeakDataHolderManager;
import com.valvivik.manager.net.OnRequestParseListener;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.utils.Constants;
import com.valvivik.widgets.TextInputView;
import com.galsavan.entity.UserInfo;
import com.galsavan.entity.UserJob;
import com.galsavan.helper.UserInfoDaoHelper;
import com.galsavan.helper.UserJobDaoHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人信息
 */

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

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
    // 联系人列表
    private ListView contactsListView;
    /**
     * Created once in initViews and given the new contact list by fillUserInfo on each successful
     * reply.
     */
    private ContactsListAdapter contactsAdapter;

    /**
     * Holds the relation of each contact in list order, rebuilt on every fill; it stays null until
     * the first successful reply.
     */
    private List<String> relations;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        // initViews also registers for events and starts the first request, so the layout has to
        // be set before it runs.
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initViews; without it the bus would keep this finished
        // activity and still deliver refresh events to it.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Marriage code "2" shows the married label; any other value, null included, shows the
     * unmarried label.
     */
    private void fillUserInfo(UserInfoEntity.DataBean data) {
        UserInfo userInfo = data.getUserInfo();
        String marry = userInfo.getMarriage();
        if (TextUtils.equals(marry, "2")) {
            marryStatusView.setTextValue("已婚");
        } else {
            marryStatusView.setTextValue("未婚");
        }
        String children = userInfo.getChildren();
        String childStatus;
        try {
            // The children code is a 1-based index into childOptions, so "1" gives the first
            // option and "3" the third; a null, non-numeric or out-of-range code throws and falls
            // back to the no-children label.
            childStatus = TextInputView.childOptions.get(Integer.parseInt(children) - 1);
        } catch (Exception e) {
            e.printStackTrace();
            childStatus = "无子女";
        }
        childStatusView.setTextValue(childStatus);

        qqView.setTextKey("QQ账号  ");
        qqView.setTextValue(userInfo.getQq());
        emailView.setTextValue(userInfo.getEmail());

        UserJob userJob = data.getUserJob();
        // The industry label is looked up with the key profession + "-" + childProfession, e.g.
        // codes "3" and "12" give "3-12"; a null part becomes the text "null" in the key.
        String businessLocalValue = TextInputView.workIndustryData.getValueByKey(userJob.getProfession() + "-" + userJob.getChildProfession());
        businessView.setTextValue(businessLocalValue);

        // Like the children field, the job code is 1-based; a null, non-numeric or out-of-range
        // code leaves the job empty instead of crashing.
        String jobStatus;
        try {
            jobStatus = TextInputView.jobOptions.get(Integer.parseInt(userJob.getJob()) - 1);
        } catch (Exception e) {
            e.printStackTrace();
            jobStatus = "";
        }
        jobView.setTextValue(jobStatus);
        // Province, city and area are joined with no separator, and a null part shows as "null".
        String city = userJob.getProvince() + userJob.getCity() + userJob.getArea();
        cityView.setTextValue(city);
        unitsView.setTextValue(userJob.getCompany());
        addressView.setTextValue(userJob.getAddress());
        phoneView.setTextValue(userJob.getPhone());

        List<UserContacts> userContactsList = data.getUserContacts();
        contactsAdapter.setContacts(userContactsList);
        // A fresh list on every fill, so relations from an earlier reply are not carried over.
        relations = new ArrayList<>();
        for (int i = 0; i < userContactsList.size(); i++) {
            relations.add(userContactsList.get(i).getRelation());
        }
    }

    /**
     * 初始化界面
     */
    protected void initViews() {
        TextView titleView = (TextView) findViewById(R.id.tv_content_title);
        titleView.setText("个人信息");

        TextView addContentsView = (TextView) findViewById(R.id.tv_content_right);
        addContentsView.setText("添加联系人");
        // The right-hand title text acts as the add-contact button; it and the two buttons below
        // all go to onClick.
        addContentsView.setOnClickListener(this);
        findViewById(R.id.btn_back_title).setOnClickListener(this);
        findViewById(R.id.btn_update_start).setOnClickListener(this);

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

        // 设置不可编辑状态
        marryStatusView.setCanEdit(false);
        childStatusView.setCanEdit(false);
        qqView.setCanEdit(false);
        qqView.setKeyEditable(false, "QQ号码   ");
        emailView.setCanEdit(false);
        businessView.setCanEdit(false);
        jobView.setCanEdit(false);
        cityView.setCanEdit(false);
        unitsView.setCanEdit(false);
        addressView.setCanEdit(false);
        phoneView.setCanEdit(false);

        contactsListView = (ListView) findViewById(R.id.lv_constacts);
        contactsAdapter = new ContactsListAdapter();
        contactsListView.setAdapter(contactsAdapter);

        // Registered before the first request, so a refresh event posted while this screen is in
        // the back stack reaches onRefreshUserInfo.
        EventBus.getDefault().register(this);
        requestUserInfo();
    }

    /**
     * 请求用户个人信息
     */
    private void requestUserInfo() {
        // When this returns true the method stops before Constants.CURRENT_USER is read.
        if (redirectIfNotLoggedIn()) {
            return;
        }

        Map<String, String> queryMap = new HashMap<>();
        // The "" + prefix turns id and token into strings; a null token would be sent as the text
        // "null".
        queryMap.put("userId", "" + Constants.CURRENT_USER.getId());
        queryMap.put("token", "" + Constants.CURRENT_USER.getToken());

        // Shown before the request; the failure path and both result branches hide it again.
        showLoadingDialog();
        RequestManager.getInstance().request(currentActivity,
                "/user/queryUserBasicInfo",
                queryMap,
                new OnRequestParseListener<UserInfoEntity>() {
                    @Override
                    public void onFailure(String errorMessage) {
                        hideLoadingDialog();
                        showToast(errorMessage);
                    }

                    @Override
                    public void onParsed(UserInfoEntity parsedEntity) {
                        // Code "0" means success; any other code, or success with null data, shows
                        // the server's msg as a toast.
                        if (TextUtils.equals(parsedEntity.getCode(), "0")) {
                            hideLoadingDialog();
                            if (parsedEntity.getData() != null) {
                                // Views are filled first, then the received rows are saved so the
                                // edit screen's local load starts from these values.
                                fillUserInfo(parsedEntity.getData());
                                UserInfo userInfo = parsedEntity.getData().getUserInfo();
                                // 更新数据用户数据库
                                UserInfoDaoHelper.getInstance().save(userInfo);
                                UserJobDaoHelper.getInstance().save(parsedEntity.getData().getUserJob());
                            } else {
                                showToast(parsedEntity.getMsg());
                            }
                        } else {
                            hideLoadingDialog();
                            showToast(parsedEntity.getMsg());
                        }
                    }
                });
    }

    /**
     * 刷新用户个人信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshUserInfo(RefreshUserInfoEvent event) {
        // Re-requests from the server so the screen shows the values the edit screen just saved.
        requestUserInfo();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back_title:
                finish();
                break;
            case R.id.btn_update_start: // 开始修改
                startActivity(new Intent(currentActivity, UserInfoUpdateActivity.class));
                break;
            case R.id.tv_content_right: // 添加联系人
                // The relations are stored under the key "relation_list" before the add screen
                // starts, instead of being put into the Intent.
                WeakDataHolderManager.getInstance().putData("relation_list", relations);
                startActivity(new Intent(currentActivity, ContactsAddActivity.class));
                break;
        }
    }
}
