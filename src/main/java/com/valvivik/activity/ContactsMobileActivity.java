/*
 * Shows the device's phone contacts in a searchable list and returns the tapped one to the caller.
 * Each change in the search box calls searchContacts, which starts an asynchronous query on the
 * phone data using the text as a name filter. ContactsAsyncQueryHandler turns the rows into
 * PhoneContact objects, one per contact id, and replaces the list adapter. When the unfiltered
 * query yields no rows, a button leading to the system application settings is shown as the
 * permission check. A tap sets the result extra "phone", posts ContactsEvent and closes the page.
 */
package com.valvivik.activity;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.trinea.android.common.util.StringUtils;

import com.valvivik.R;
import com.valvivik.adapter.PhoneContactListAdapter;
import com.valvivik.entity.PhoneContact;
import com.valvivik.event.ContactsEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 手机联系人列表页使用
 */
public class ContactsMobileActivity extends BaseActivity {
    private AsyncQueryHandler queryHandler;
    /**
     * Replaced on every completed query; item clicks index into it by position, so it must be the
     * same list the adapter shows.
     */
    private List<PhoneContact> contacts;
    private PhoneContactListAdapter phoneAdapter;
    /**
     * Last key passed to searchContacts, read by the handler to tell an empty unfiltered result
     * from an empty search.
     */
    private String searchKey;
    private String TAG = ContactsMobileActivity.class.getSimpleName();
    /**
     * Rebuilt for each query so that only the first row of each contact id is kept.
     */
    private Map<Integer, PhoneContact> contactsById = null;
    boolean contactsFound = false;

    @BindView(R.id.listView)
    public ListView listView;
    @BindView(R.id.search_contact)
    public EditText searchContact;
    @BindView(R.id.btn_clean_search)
    public ImageView btnCleanSearch;
    @BindView(R.id.layout_button)
    public RelativeLayout layoutButton;
    @BindView(R.id.button_go_setting)
    public Button buttonGoSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_mobile);
        requestContactsPermissions(this);
        //获取是否是编辑页面/完善信息页面跳转
        String edit = (String) getIntent().getSerializableExtra("edit");
        if (TextUtils.equals(edit, "1")) {
            Log.i(TAG, "编辑页面跳转选择");
            contactsFound = false;
        } else {
            Log.i(TAG, "完善信息页面跳转选择");
            contactsFound = false;
        }

        initViews();
        // Fields marked with BindView stay null until this bind, and the listeners set up below
        // depend on it having run.
        unbinder = ButterKnife.bind(this);
        // 创建异步查询处理器
        queryHandler = new ContactsAsyncQueryHandler(getContentResolver());
        //默认显示
        searchContacts("");

        // 根据EditText输入框内容来查询相应的联系人
        searchContact.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clear-button visibility follows this check of the new text, and every change
                // also starts a new query.
                if (!StringUtils.a(s.toString())) {
                    btnCleanSearch.setVisibility(View.VISIBLE);
                } else {
                    btnCleanSearch.setVisibility(View.GONE);
                }
                searchContacts(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //返回所选联系人
                PhoneContact contact = contacts.get(position);
                Intent intent = new Intent();
                intent.putExtra("phone", contact);
                // Both the activity result and the event carry the contact, so callers using
                // either way receive it.
                setResult(RESULT_OK, intent);
                EventBus.getDefault().post(new ContactsEvent(contact));
                finish();
            }
        });
        btnCleanSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text triggers onTextChanged, which reruns the search with an empty
                // key.
                searchContact.setText("");
            }
        });
        buttonGoSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getApplicationContext();
                Intent intent = new Intent();
                intent.setAction(android.provider.Settings.ACTION_APPLICATION_SETTINGS);
                startActivity(intent);
            }
        });
    }


    /**
     * AsyncQueryHandler delivers results on the thread that created it, here the UI thread, so
     * onQueryComplete can update views directly.
     */
    private class ContactsAsyncQueryHandler extends AsyncQueryHandler {
        public ContactsAsyncQueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // A null cursor still gives an empty list, so the adapter and the button check below
            // always run.
            contacts = new ArrayList<PhoneContact>();
            if (cursor != null) {
                contactsById = new HashMap<Integer, PhoneContact>();
                cursor.moveToFirst();
                // Column indexes follow the projection in searchContacts: 1 name, 2 number, 3
                // contact id, 4 last contact time, 5 contact count.
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    String name = cursor.getString(1);
                    String number = cursor.getString(2);
                    int contactId = cursor.getInt(3);
                    Long lastTimeContacted = cursor.getLong(4);
                    Long timesContacted = cursor.getLong(5);

                    // A contact with several numbers appears once, with the number from its first
                    // row in sort order.
                    if (!contactsById.containsKey(contactId)) {
                        PhoneContact contact = new PhoneContact();
                        contact.setDesplayName(name);
                        if (!TextUtils.isEmpty(number)) {
                            // Punctuation, including "+" and "-", is stripped: "+86 138-0000"
                            // becomes "86 1380000", since inner spaces stay and trim only removes
                            // spaces at the ends.
                            contact.setPhoneNum(number.replaceAll("\\p{Punct}", "")
                                    .replace("+", "")
                                    .trim());
                        } else {
                            contact.setPhoneNum("");
                        }
                        contact.setLastTimeContacted(lastTimeContacted);
                        contact.setTimesContacted(timesContacted);
                        contacts.add(contact);
                        contactsById.put(contactId, contact);
                    }
                }
                Log.i(getClass().toString(), "" + contacts.size());
                cursor.close();
            }
            showContacts(contacts);

            // 权限判断
            if (contacts.size() == 0 && "".equals(searchKey)) {
                layoutButton.setVisibility(View.VISIBLE);
            } else {
                layoutButton.setVisibility(View.GONE);
                if (!contactsFound) {
                    contactsFound = true;
                }
            }
            super.onQueryComplete(token, cookie, cursor);
        }
    }

    /**
     * Runs the contact query filtered by the key and records the key for the permission check.
     */
    private void searchContacts(String key) {
        // Stored before the query starts so that onQueryComplete compares against the key in
        // effect.
        searchKey = key;
        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        String[] projection = {
                ContactsContract.CommonDataKinds.Phone._ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.LAST_TIME_CONTACTED,
                ContactsContract.CommonDataKinds.Phone.TIMES_CONTACTED,
        };
        // Matches names containing the key anywhere; the key "Li" gives the argument "%Li%".
        String selection = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " like ?";
        String[] args = {"%" + key + "%"};
        // 开启异步查询方式（异步查询联系人）
        queryHandler.startQuery(0, null, uri, projection, selection, args, "sort_key" + " COLLATE LOCALIZED asc");
    }

    private void showContacts(List<PhoneContact> contacts) {
        // 将联系人集合展现在ListView
        phoneAdapter = new PhoneContactListAdapter(this, contacts);
        listView.setAdapter(phoneAdapter);
    }


}
