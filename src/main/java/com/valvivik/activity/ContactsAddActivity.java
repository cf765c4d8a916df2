/*
 * Lets the user add one emergency contact. They pick a relation from a filtered list, a phone
 * contact is chosen in ContactsMobileActivity, and saving posts the three values to the
 * addUserContacts endpoint. Relations the user already has, held in WeakDataHolderManager under
 * RELATION_LIST_KEY, are dropped from the choices, and loadRelationOptions rebuilds the list
 * whenever the selected relation changes. The picker's result comes back in onActivityResult under
 * request code 2. A successful save posts RefreshUserInfoEvent so other screens can reload, then
 * closes the page.
 */
package com.valvivik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valvivik.R;
import com.valvivik.entity.ContaciInfo;
import com.valvivik.entity.PhoneContact;
import com.valvivik.event.RefreshUserInfoEvent;
import com.valvivik.manager.BuriedPointManager;
import com.valvivik.manager.PickerViewManager;
import com.valvivik.manager.WeakDataHolderManager;
import com.valvivik.manager.net.OnRequestParseListener;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.utils.Constants;
import com.valvivik.widgets.TextInputView;
import com.galsavan.entity.UserInfo;
import com.galsavan.helper.UserInfoDaoHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 添加联系人页面
 */
public class ContactsAddActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Key under which the caller stores the relations the user already has; it is read once in
     * initAddContactsViews.
     */
    public static final String RELATION_LIST_KEY = "relation_list";
    private TextInputView relationInput;
    private TextInputView contactsNameInput;
    private TextInputView phoneInput;
    /**
     * Rebuilt in place by loadRelationOptions, so the same list instance is handed to the picker
     * each time it opens.
     */
    private List<String> relationOptions = new ArrayList<>();
    /**
     * May be null when nothing was stored; loadRelationOptions then keeps spouse, father and
     * mother.
     */
    private List<String> existingRelations;
    /**
     * The relation last picked; a new pick is compared against it so choosing the same one again
     * does nothing.
     */
    private String selectedRelation;
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_add);
        // Returns before any view setup, so the fields stay unset when the user is not logged in.
        if (redirectIfNotLoggedIn()) {
            return;
        }
        initAddContactsViews();
    }

    private void initAddContactsViews() {
        BuriedPointManager.getInstance().recordPoint("51");

        //联系人关系过滤
        existingRelations = (List<String>) WeakDataHolderManager.getInstance().getData(RELATION_LIST_KEY);
        //用户信息
        userInfo = UserInfoDaoHelper.getInstance().queryUserInfo(Constants.CURRENT_USER.getId() + "");

        // Must come after existingRelations and userInfo are loaded, because the filter reads
        // both.
        loadRelationOptions();

        findViewById(R.id.btn_back_title).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_content_title)).setText("添加紧急联系人");

        findViewById(R.id.btn_save_contacts).setOnClickListener(this);
        relationInput = (TextInputView) findViewById(R.id.tiv_contacts);
        contactsNameInput = (TextInputView) findViewById(R.id.tiv_contacts_name);
        phoneInput = (TextInputView) findViewById(R.id.tiv_contacts_phone);
        // The relation field opens a list picker over relationOptions instead of taking typed
        // text.
        relationInput.bindPicker("none", new TextInputView.OnEditClickListener() {
            @Override
            public void onPicked(PickerViewManager.Entity item) {
                PickerViewManager.getInstance().showListPicker(currentActivity, relationOptions, new PickerViewManager.OnTextCheckListener() {
                    @Override
                    public void onTextChecked(PickerViewManager.Entity item) {
                        // The same relation was picked again, so the current name and phone are
                        // kept.
                        if (TextUtils.equals(selectedRelation, item.getData1())) {
                            return;
                        }
                        selectedRelation = item.getData1();
                        relationInput.setTextValue(selectedRelation);
                        // Rebuilt after selectedRelation changes so that a chosen father or mother
                        // is left out of the next list.
                        loadRelationOptions();
                        // Name and phone are cleared so a contact picked for the old relation is
                        // not saved under the new one, and the picker then opens for a fresh
                        // choice.
                        contactsNameInput.setTextValue("");
                        phoneInput.setTextValue("");
                        openContactsPicker();
                    }
                });

            }
        });
        // Tapping name or phone reopens the contact picker; both fields are filled only from its
        // result.
        contactsNameInput.bindPicker("none", new TextInputView.OnEditClickListener() {
            @Override
            public void onPicked(PickerViewManager.Entity item) {
                openContactsPicker();
            }
        });
        phoneInput.bindPicker("none", new TextInputView.OnEditClickListener() {
            @Override
            public void onPicked(PickerViewManager.Entity item) {
                openContactsPicker();
            }
        });
    }

    /**
     * 紧急联系人关系过滤
     */
    private void loadRelationOptions() {
        // Starts from the full nine relations each time, so an entry removed earlier comes back
        // once its condition no longer holds.
        relationOptions.clear();
        relationOptions.addAll(Arrays.asList(new String[]{"配偶", "父亲", "母亲", "子女", "兄弟", "姐妹", "其他亲属 ", "朋友", "同事"}));
        if (existingRelations != null) {
            // Spouse is dropped when one is already recorded or when the stored marriage value
            // equals "1".
            if (existingRelations.contains("配偶") || TextUtils.equals(userInfo.getMarriage(), "1")) {
                relationOptions.remove("配偶");
            }
            if (existingRelations.contains("父亲")) {
                relationOptions.remove("父亲");
            }
            if (existingRelations.contains("母亲")) {
                relationOptions.remove("母亲");
            }
        }

        //已选择父亲或母亲时，从可选关系中移除
        if (TextUtils.equals("父亲", selectedRelation) || TextUtils.equals("母亲", selectedRelation)) {
            if (relationOptions.contains(selectedRelation)) {
                relationOptions.remove(selectedRelation);
            }
        }
    }

    private void openContactsPicker() {
        Intent intent = new Intent(currentActivity, ContactsMobileActivity.class);
        // ContactsMobileActivity only logs this "edit" value.
        intent.putExtra("edit", "0");
        // Request code 2 is the one onActivityResult checks.
        startActivityForResult(intent, 2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back_title://返回
                finish();
                break;
            case R.id.btn_save_contacts://保存联系人信息
                String contacts = relationInput.getValueText();
                String contactsName = contactsNameInput.getValueText();
                String contactsPhone = phoneInput.getValueText();

                // Fields are checked in the order relation, name, phone, and only the first empty
                // one is reported.
                if (TextUtils.isEmpty(contacts)) {
                    showToast("请选择关系");
                    return;
                } else if (TextUtils.isEmpty(contactsName)) {
                    showToast("请选择联系人姓名");
                    return;
                } else if (TextUtils.isEmpty(contactsPhone)) {
                    showToast("请选择联系人电话");
                    return;
                }

                showLoadingDialog();
                Map<String, String> param = new HashMap<>();
                // Without a current user, userId and token are sent as empty strings.
                param.put("userId", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getId() + "" : "");
                param.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
                param.put("phone", contactsPhone);
                param.put("relation", contacts);
                param.put("name", contactsName);
                RequestManager.getInstance().request(currentActivity, Constants.BASE_URL + "/user/addUserContacts", param, new OnRequestParseListener<ContaciInfo>() {
                    @Override
                    public void onFailure(String error) {
                        hideLoadingDialog();
                        showToast(error);
                    }

                    @Override
                    public void onParsed(ContaciInfo response) {
                        hideLoadingDialog();
                        // Code "0" means success; in both branches the server's message is shown.
                        if ("0".equals(response.getCode())) {
                            showToast(response.getMsg());
                            // Subscribers to RefreshUserInfoEvent are told to reload before this
                            // page closes.
                            EventBus.getDefault().post(new RefreshUserInfoEvent());
                            finish();
                        } else {
                            showToast(response.getMsg());
                        }
                    }
                });
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the picker leaves the fields as they were.
        if (resultCode != RESULT_OK)
            return;
        if (requestCode == 2) {
            // The picked contact comes back as a PhoneContact under the extra "phone".
            PhoneContact contact = (PhoneContact) data.getSerializableExtra("phone");
            contactsNameInput.setTextValue(contact.getDesplayName());
            phoneInput.setTextValue(contact.getPhoneNum());
        }
    }
}
