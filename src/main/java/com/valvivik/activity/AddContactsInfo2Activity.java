package com.valvivik.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valvivik.R;
import com.valvivik.entity.ContaciInfo;
import com.valvivik.entity.PhoneContact;
import com.valvivik.manager.PickerViewManager;
import com.valvivik.manager.net.OnRequestParseListener;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.utils.Constants;
import com.valvivik.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 家庭联系人信息第二个界面: adds one family contact. The relation is picked from a list that
 * offers 配偶 only to a married user ("Marriger" "2") and leaves out the parents already on file
 * ("relationshape", comma-joined); name and phone come from the phone book. A saved contact
 * answers RESULT_OK so ContactInfo1Activity reloads its list.
 */
public class AddContactsInfo2Activity extends BaseActivity implements View.OnClickListener {
    private static final int REQUEST_CONTACT = 2;

    private TextView relationText;
    private TextView nameText;
    private TextView phoneText;
    private final List<String> relationOptions = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contacts_info2);

        relationText = (TextView) findViewById(R.id.tv_contacts_relation);
        nameText = (TextView) findViewById(R.id.tv_contacts_name);
        phoneText = (TextView) findViewById(R.id.tv_contacts_phone);
        relationText.setOnClickListener(this);
        nameText.setOnClickListener(this);
        phoneText.setOnClickListener(this);
        findViewById(R.id.btn_save_contacts).setOnClickListener(this);
        findViewById(R.id.button_ruturn).setOnClickListener(this);

        loadRelationOptions(getIntent().getStringExtra("Marriger"), getIntent().getStringExtra("relationshape"));

        StatusBarUtils.with(this)
                .setTransparent(false)
                .clearActionBarShadow()
                .setColor(Color.parseColor("#DF1D1D"))
                .apply();
    }

    private void loadRelationOptions(String marriage, String relationship) {
        relationOptions.addAll(Arrays.asList("配偶", "父亲", "母亲", "子女", "兄弟", "姐妹", "其他亲属", "朋友", "同事"));
        if (!"2".equals(marriage)) {
            relationOptions.remove("配偶");
        }
        if (relationship != null) {
            if (relationship.contains("父亲")) {
                relationOptions.remove("父亲");
            }
            if (relationship.contains("母亲")) {
                relationOptions.remove("母亲");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_contacts_relation:
                PickerViewManager.getInstance().showListPicker(this, relationOptions, new PickerViewManager.OnTextCheckListener() {
                    @Override
                    public void onTextChecked(PickerViewManager.Entity entity) {
                        relationText.setText(entity.getData1());
                    }
                });
                break;
            case R.id.tv_contacts_name:
            case R.id.tv_contacts_phone:
                Intent intent = new Intent(this, ContactsMobileActivity.class);
                intent.putExtra("edit", "0");
                startActivityForResult(intent, REQUEST_CONTACT);
                break;
            case R.id.btn_save_contacts:
                saveContact();
                break;
            case R.id.button_ruturn:
                finish();
                break;
            default:
                break;
        }
    }

    private void saveContact() {
        String relation = relationText.getText().toString();
        String name = nameText.getText().toString();
        String phone = phoneText.getText().toString();
        if (TextUtils.isEmpty(relation)) {
            showToast("请选择关系");
            return;
        } else if (TextUtils.isEmpty(name)) {
            showToast("请选择联系人姓名");
            return;
        } else if (TextUtils.isEmpty(phone)) {
            showToast("请选择联系人电话");
            return;
        }

        showLoadingDialog();
        Map<String, String> params = new HashMap<>();
        params.put("userId", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getId() + "" : "");
        params.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
        params.put("phone", phone);
        params.put("relation", relation);
        params.put("name", name);
        RequestManager.getInstance().request(this, "/user/addUserContacts", params, new OnRequestParseListener<ContaciInfo>() {
            @Override
            public void onParsed(ContaciInfo response) {
                hideLoadingDialog();
                showToast(response.getMsg());
                if ("0".equals(response.getCode())) {
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onFailure(String message) {
                hideLoadingDialog();
                showToast(message);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CONTACT) {
            PhoneContact contact = (PhoneContact) data.getSerializableExtra("phone");
            nameText.setText(contact.getDesplayName());
            phoneText.setText(contact.getPhoneNum());
        }
    }
}
