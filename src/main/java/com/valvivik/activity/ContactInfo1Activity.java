/*
 * Shows the family contacts already stored for the logged-in user, sets the marriage radio buttons
 * from the server's answer, and opens AddContactsInfo2Activity to add more. loadContacts posts
 * userId and token to /user/userContacts2 on the shared thread pool and hands the parsed
 * ContaciInfo to contactsHandler on the main thread. The handler fills the list, records marriage
 * and builds relationship from any father or mother entries, and both are passed as extras to the
 * add screen. When that screen returns RESULT_OK, relationship is cleared and the contacts are
 * loaded again.
 */
package com.valvivik.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.google.gson.Gson;
import com.valvivik.R;
import com.valvivik.adapter.FamilyLinkmanList2Adapter;
import com.valvivik.entity.ContaciInfo;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.utils.Constants;
import com.valvivik.utils.HttpUtils;
import com.valvivik.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *家庭联系人信息第一个界面
 */
public class ContactInfo1Activity extends BaseActivity implements View.OnClickListener {
    /**
     * Message what codes passed from the loader thread to contactsHandler: the first is sent when
     * StringUtils.a(result) is true, the second with a parsed reply.
     */
    public static final int MSG_NETWORK_ERROR = 0x123;
    public static final int MSG_CONTACTS_LOADED = 0x124;


    private TextView addContactText;//添加联系人
    private RadioButton marriedRadio;//已婚
    private RadioButton unmarriedRadio;//未婚
    private ListView linkmanListView;//联系人列表
    private FamilyLinkmanList2Adapter adapter;
    private Button returnButton3;//返回
    /**
     * Rebuilt as a new list on every successful load and handed to a new adapter.
     */
    private List<ContaciInfo.DataBean.UserContactsBean> contacts;

    /**
     * Taken from the last reply with code "0" and forwarded to the add screen as the Marriger
     * extra.
     */
    private String marriage;//婚姻状况
    private String relation;//亲属关系

    private Gson gson6 = new Gson();
    /**
     * Comma-joined parent relations already on file. It starts empty and has to be reset before
     * each reload, or names from earlier loads stay in it.
     */
    private String relationship="";

    @SuppressLint("HandlerLeak")
    Handler contactsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //避免activity销毁后进行ui操作
            if (isActivityGone()) return;

            switch (msg.what) {
                case MSG_NETWORK_ERROR:
                    showToast(Constants.NETWORK_ERROR_MESSAGE);
                    break;
                //联系人加载成功
                case MSG_CONTACTS_LOADED:
                    ContaciInfo contaciInfo = (ContaciInfo) msg.obj;

                    // A null parse result also closes the loading dialog; nothing below runs for
                    // it.
                    if (contaciInfo == null) {
                        showToast("网络超时，请再试!");
                        hideLoadingDialog();
                    }

                    if (contaciInfo != null) {
                        if ("0".equals(contaciInfo.getCode())) {
                            marriage = contaciInfo.getData().getMarriage();

                            contacts = new ArrayList<ContaciInfo.DataBean.UserContactsBean>();
                            List<ContaciInfo.DataBean.UserContactsBean> userContactsList = contaciInfo.getData().getUserContacts();
                            contacts.addAll(userContactsList);

                            adapter = new FamilyLinkmanList2Adapter(ContactInfo1Activity.this, contacts);
                            linkmanListView.setAdapter(adapter);
                            Set<String> set = new HashSet<String>();

                            // Only "母亲" and "父亲" entries are collected, and the set keeps each at
                            // most once even if several contacts share it.
                            for(int i = 0;i < contacts.size(); i++){
                                ContaciInfo.DataBean.UserContactsBean contact = contacts.get(i);
                                relation = contact.getRelation();
                                if (TextUtils.equals(relation, "母亲")){
                                    set.add(relation);
                                }else if (TextUtils.equals(relation, "父亲")){
                                    set.add(relation);
                                }

                            }

                            if (set.size()!=0){
                                for (String s : set){
                                    // Each name is put in front of the current string with a comma
                                    // after it. Starting from "", one entry gives "母亲,", and two
                                    // give both names in HashSet iteration order, each followed by
                                    // a comma.
                                    relationship = s + ","+ relationship;
                                }
                            }

                        }

                        // Runs whatever the code was. "2" checks married and disables unmarried,
                        // "0" unchecks and disables married, and any other value checks unmarried
                        // and disables married.
                        if (contaciInfo.getData() != null){
                            if ("2".equals(contaciInfo.getData().getMarriage())){
                                marriedRadio.setChecked(true);
                                unmarriedRadio.setChecked(false);
                                unmarriedRadio.setEnabled(false);
                            }else if ("0".equals(contaciInfo.getData().getMarriage())){
                                marriedRadio.setChecked(false);
                                marriedRadio.setChecked(false);
                                marriedRadio.setEnabled(false);
                            }else {
                                unmarriedRadio.setChecked(true);
                                marriedRadio.setChecked(false);
                                marriedRadio.setEnabled(false);
                            }
                        }else{
                            // Without data, the server's message is shown instead.
                            showToast(contaciInfo.getMsg());
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_household_contacts);

        initViews6();
        bindListeners();
        loadContacts();

        // Status bar setup runs after the request is queued; the reply arrives later through the
        // handler.
        StatusBarUtils.with(this)
                .setTransparent(false)
                .clearActionBarShadow()
                .setColor(Color.parseColor("#DF1D1D"))
                .apply();
    }

    /**
     * Builds the userId and token parameters, using empty strings when there is no current user,
     * and posts them off the main thread. The outcome always comes back as a message to
     * contactsHandler.
     */
    private void loadContacts() {
        RequestManager.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();

                Map<String, Object> params = new HashMap<>();
                params.put("userId", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getId() + "" : "");
                params.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");

                String result = HttpUtils.request(Constants.BASE_URL + "/user/userContacts2", params, ContactInfo1Activity.this);

                if (StringUtils.a(result)) {
                    msg.what = MSG_NETWORK_ERROR;
                } else {
                    msg.what = MSG_CONTACTS_LOADED;
                    msg.obj = gson6.fromJson(result, ContaciInfo.class);
                }
                contactsHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Needs initViews6 to have run first, since it sets listeners on the views found there.
     */
    private void bindListeners() {
        addContactText.setOnClickListener(this);
        unmarriedRadio.setOnClickListener(this);
        marriedRadio.setOnClickListener(this);
        returnButton3.setOnClickListener(this);
    }

    private void initViews6() {
        addContactText = (TextView) findViewById(R.id.TextView_add_contact);
        marriedRadio = (RadioButton) findViewById(R.id.marray_cheack);
        unmarriedRadio = (RadioButton) findViewById(R.id.marray_no);
        linkmanListView = (ListView) findViewById(R.id.listView_family_linkman);
        returnButton3 = (Button) findViewById(R.id.button_ruturn);
    }

    @Override
    public void onClick(View v) {
     // The radio buttons are registered too, but no case matches them, so their clicks do nothing
     // here.
     switch (v.getId()){
         case R.id.TextView_add_contact:
             Intent intent = new Intent(this,AddContactsInfo2Activity.class);
             intent.putExtra("Marriger",marriage);
             intent.putExtra("relationshape",relationship);
             // Request code 1 is the value onActivityResult checks before reloading.
             startActivityForResult(intent, 1);
             break;
         case R.id.button_ruturn:
             finish();
             break;

     }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed add leaves the list and relationship unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 1) {
            // Cleared first because the handler prepends to it; without this, a reload would
            // repeat the parent names.
            relationship = "";
            loadContacts();
        }
    }
}
