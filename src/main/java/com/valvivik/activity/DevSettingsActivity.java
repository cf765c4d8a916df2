/*
 * Developer screen for choosing the server API address, backed by DevCacheManager. It fills the
 * input with the current API, lists the saved addresses, and copies a tapped entry into the input.
 * Confirm accepts only text starting with "http", adds it to the saved set, stores it as current
 * and restarts the app; reset stores a fixed address and restarts. A channel string from
 * AnalyticsConfig.b is shown in the title area.
 */
package com.valvivik.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valvivik.R;
import com.valvivik.application.MyApplication;
import com.valvivik.manager.dev.DevCacheManager;
import com.umeng.analytics.AnalyticsConfig;

import java.util.ArrayList;
import java.util.Set;

public class DevSettingsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {


    private AppCompatEditText etInput;
    private ListView listViewPaths;
    private AppCompatButton btnSure;
    private AppCompatButton btnReset;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * Set returned by DevCacheManager; it is changed in place on confirm and saved back, and being
     * a Set keeps an address entered twice as one entry.
     */
    private Set<String> savedUrls;
    /**
     * Copy of savedUrls made once for the adapter; it is not refreshed after confirm because the
     * process is restarted.
     */
    private ArrayList<String> urlList;
    private ArrayAdapter<String> adapter;
    private AppCompatTextView tvChannel;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev_settings);
        // bindViews must run first: initAdapters uses listViewPaths and tvChannel, which bindViews
        // assigns.
        bindViews();
        initAdapters();
    }

    private void bindViews() {
        etInput = (AppCompatEditText) findViewById(R.id.et_input_dev);
        listViewPaths = (ListView) findViewById(R.id.lv_path_dev);
        btnSure = (AppCompatButton) findViewById(R.id.btn_sure_dev);
        btnReset = (AppCompatButton) findViewById(R.id.btn_zs_dev);
        tvChannel = (AppCompatTextView) findViewById(R.id.tv_title_channel);
        btnSure.setOnClickListener(this);
        listViewPaths.setOnItemClickListener(this);
        btnReset.setOnClickListener(this);
        findViewById(R.id.tv_title_dev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        String currentApi = DevCacheManager.getInstance().getCurrentApi();
        etInput.setText(currentApi);
    }

    private void showPhoneNumber() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        showToast(tm.getLine1Number() + "*");
    }

    private void initAdapters() {
        preferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getContext());
        editor = preferences.edit();
        savedUrls = DevCacheManager.getInstance().getApiPaths();
        // List order follows the iteration order of the Set that DevCacheManager returns.
        urlList = new ArrayList<>(savedUrls);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, urlList);
        listViewPaths.setAdapter(adapter);
        String channel = AnalyticsConfig.b(getApplicationContext());
        tvChannel.setText(channel);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure_dev:
                String url = etInput.getText().toString().trim();
                if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
                    showToast("请输入有效内容");
                    return;
                }
                // The set is updated before both saves, so the stored list already holds the new
                // address when the process is killed.
                savedUrls.add(url);
                DevCacheManager.getInstance().saveCurrentApi(url);
                DevCacheManager.getInstance().saveApiPaths(savedUrls);
                restartApp();

                break;
            case R.id.btn_zs_dev:
                DevCacheManager.getInstance().saveCurrentApi("https://api.lender.example");
                restartApp();
                break;

        }
    }

    /**
     * Starts the app's launch activity, then kills this process, so the new start does not run in
     * the current process.
     */
    private void restartApp() {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position comes from the list backed by urlList, so it indexes that same list.
        if (urlList != null && urlList.size() > 0) {
            etInput.setText(urlList.get(position));
        }

    }

    public static void applyArgs(String[] args) {}
}
