/*
 * Splash entry screen. On each start it asks for phone-state permission and then storage
 * permission, and once both are held it runs the startup tasks once per instance, guarded by
 * startupDone. Those tasks read device identifiers, post an operate log and try an automatic login
 * from a stored key-value file, while a pool thread waits 500 ms and then fetches an advert.
 * Background requests hand their parsed replies to the main-thread handler by message code, and
 * the handler opens the advert page or MainActivity and finishes this screen. A successful login
 * saves the user records, uploads device info and schedules reminders before asking for the
 * page-switch flag.
 */
package com.valvivik.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.trinea.android.common.util.StringUtils;

import com.google.gson.Gson;
import com.valvivik.R;
import com.valvivik.application.MyApplication;
import com.valvivik.entity.JumpPageSwitchInfo;
import com.valvivik.entity.LoginInfo;
import com.valvivik.entity.NoticeAdvert;
import com.valvivik.entity.Result;
import com.valvivik.manager.BuriedPointManager;
import com.valvivik.manager.CalendarReminderManager;
import com.valvivik.manager.PermissionManager;
import com.valvivik.manager.net.OnRequestParseListener;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.manager.push.PushManager;
import com.valvivik.shared.SharedPreferanceUtils;
import com.valvivik.utils.Constants;
import com.valvivik.utils.FileUtils;
import com.valvivik.utils.HttpUtils;
import com.valvivik.utils.LocationUtils;
import com.valvivik.utils.StatusBarUtils;
import com.valvivik.utils.SystemUtils;
import com.valvivik.utils.TelephonyUtils;
import com.galsavan.entity.User;
import com.galsavan.helper.OprateStateDaoHelper;
import com.galsavan.helper.UserDaoHelper;
import com.galsavan.helper.UserBankDaoHelper;
import com.galsavan.helper.UserInfoDaoHelper;
import com.galsavan.helper.UserJobDaoHelper;
import com.galsavan.helper.VipCardDaoHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 入口页面
 */
public class StartActivity extends BaseActivity {
    /**
     * Message codes the handler switches on; the pool threads in requestAdvert and
     * requestJumpPageSwitch set one of these as what before sending.
     */
    public static final int WHAT_ADVERT_FAILED = 1;
    public static final int WHAT_ADVERT_LOADED = 2;
    public static final int WHAT_JUMP_PAGE_SWITCH = 3;
    @BindView(R.id.progress_layout)
    LinearLayout progressLayout;
    /**
     * One Gson instance, used from pool threads to parse the advert and page-switch replies.
     */
    Gson responseGson = new Gson();
    /**
     * Filled from the advert reply in the handler just before AdvertisingActivity is started with
     * them, so they only hold values on that path.
     */
    private String advertUrl = "";
    private String advertPicUrl = "";

    private int advertId;//广告ID

    /**
     * Identifiers start as empty strings and are replaced in loadDeviceInfo; a key missing from
     * the device map makes the field null, which is why every reader substitutes an empty string.
     */
    private String imsi = "";

    private String imei = "";

    private String brand = "";

    private String model = "";

    private Map<String, String> deviceInfo;

    /**
     * Created in onCreate; the handler and handleLoginInfo write tab, overdue and page state
     * through it, so it has to exist before any reply arrives.
     */
    private SharedPreferanceUtils preferences;

    /**
     * startupDone is set before runStartupTasks in both places that can call it (onStart and the
     * permission callback), so the tasks run at most once per activity instance.
     */
    private Boolean hasPhonePermission = false;
    private Boolean hasStoragePermission = false;
    private Boolean startupDone = false;
    /**
     * Request codes that tell the two permission dialogs apart in onRequestPermissionsResult.
     */
    private final int REQUEST_CODE_PHONE_STATE = 100;
    private final int REQUEST_CODE_STORAGE = 101;


    /**
     * Created on the main thread, so messages from the pool threads are handled there. Each
     * message returns early when the activity is gone, so a late reply neither touches views nor
     * starts another screen.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (isActivityGone()) return;
            switch (msg.what) {
                // No advert reply: show the network error, go to MainActivity with the login entry
                // type and finish, so back does not return to the splash.
                case WHAT_ADVERT_FAILED:
                    showToast(Constants.NETWORK_ERROR_MESSAGE);
                    Intent intent = new Intent(StartActivity.this, MainActivity.class);
                    intent.putExtra(MainActivity.ENTER_TYPE_KEY, MainActivity.ENTER_LOGIN_VALUE);
                    startActivity(intent);
                    finish();
                    break;
                case WHAT_ADVERT_LOADED:
                    // AdvertisingActivity opens only for code "0" with non-null data and a
                    // non-null advert; every other nesting level falls back to the same
                    // MainActivity login entry. A null NoticeAdvert matches no branch, so this
                    // screen stays as it is.
                    NoticeAdvert noticeAdvert = (NoticeAdvert) msg.obj;
                    if (noticeAdvert != null) {
                        if ("0".equals(noticeAdvert.getCode())) {
                            if (noticeAdvert.getData() != null) {
                                if (noticeAdvert.getData().getAdvert() != null) {
                                    advertId = noticeAdvert.getData().getAdvert().getId();
                                    advertPicUrl = noticeAdvert.getData().getAdvert().getAdPicUrl();
                                    advertUrl = noticeAdvert.getData().getAdvert().getUrl();
                                    //得到有效的广告位时进入广告页面
                                    Intent intent1 = new Intent(StartActivity.this, AdvertisingActivity.class);
                                    intent1.putExtra("id1", advertId);
                                    intent1.putExtra("adPicUrl", advertPicUrl);
                                    intent1.putExtra("url_onclik", advertUrl);
                                    startActivity(intent1);
                                    finish();
                                } else {
                                    Intent intent1 = new Intent(StartActivity.this, MainActivity.class);
                                    intent1.putExtra(MainActivity.ENTER_TYPE_KEY, MainActivity.ENTER_LOGIN_VALUE);
                                    startActivity(intent1);
                                    finish();
                                }
                            } else {
                                Intent intent1 = new Intent(StartActivity.this, MainActivity.class);
                                intent1.putExtra(MainActivity.ENTER_TYPE_KEY, MainActivity.ENTER_LOGIN_VALUE);
                                startActivity(intent1);
                                finish();
                            }
                        } else {
                            Intent intent1 = new Intent(StartActivity.this, MainActivity.class);
                            intent1.putExtra(MainActivity.ENTER_TYPE_KEY, MainActivity.ENTER_LOGIN_VALUE);
                            startActivity(intent1);
                            finish();
                        }
                    }
                    break;
                case WHAT_JUMP_PAGE_SWITCH:
                    // The page-switch value is stored whenever the code is "0" and data is
                    // present; only the value "1" also sends the refresh broadcast with extra
                    // broadcast=4.
                    JumpPageSwitchInfo jumpPageSwitchInfo = (JumpPageSwitchInfo) msg.obj;
                    if (jumpPageSwitchInfo != null) {
                        if ("0".equals(jumpPageSwitchInfo.getCode())) {
                            if (jumpPageSwitchInfo.getData() != null) {
                                String pageState = jumpPageSwitchInfo.getData().getJumpPageSwitch();
                                preferences.setPagerState(pageState);
                                if ("1".equals(pageState)) {
                                    Intent refreshIntent = new Intent("com.mimidai.refresh.msgs");
                                    refreshIntent.putExtra("broadcast", 4);
                                    sendBroadcast(refreshIntent);
                                }
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Sets the static appStarted flag and creates preferences before any request can be queued,
     * since requests start only from onStart.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        unbinder = ButterKnife.bind(this);
        MyApplication.appStarted = true;
        preferences = new SharedPreferanceUtils(StartActivity.this);
        StatusBarUtils.with(this)
                .setTransparent(false)
                .clearActionBarShadow()
                .setColor(Color.parseColor("#DF1D1D"))
                .apply();
    }

    /**
     * Asks for one permission at a time: phone state first, and storage only when phone state is
     * already held. onStart runs on every return to the screen, so when both are held, startupDone
     * keeps runStartupTasks from running again. On a first launch, startup is usually reached from
     * onRequestPermissionsResult instead.
     */
    @Override
    protected void onStart() {
        super.onStart();
        hasPhonePermission = PermissionManager.hasPermission(this, Manifest.permission.READ_PHONE_STATE);
        hasStoragePermission = PermissionManager.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if(!hasPhonePermission){
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_CODE_PHONE_STATE);
        }else if(!hasStoragePermission){
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_STORAGE);
        }else if(!startupDone){
            startupDone = true;
            runStartupTasks();
        }
    }

    /**
     * 文件读取用户名和密码，自动登录
     */
    public void autoLoginFromFile() {
        // A read exception is printed and leaves readMap null, which is treated like an empty
        // file, so no login request is sent. Keys value1 and value2 become phone and password, and
        // a missing key sends null for it. imei is already filled, because runStartupTasks calls
        // loadDeviceInfo first.
        Map<String, String> readMap = null;
        try {
            readMap = FileUtils.readKeyValueFile("user.txt");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (readMap != null && readMap.size() > 0) {
            Map<String, String> loginMap = new HashMap<>();
            loginMap.put("phone", readMap.get("value1"));
            loginMap.put("password", readMap.get("value2"));
            loginMap.put("imei", imei == null?"":imei);

            login(loginMap);
        }
    }

    /**
     * Records buried point "1", then posts the credentials to /user/loginNew. Code "0" continues
     * to handleLoginInfo. Code "1" and any other code hide the loading dialog and toast the server
     * message, and a request failure shows resultString as a long toast.
     */
    private void login(Map<String, String> loginMap) {
        BuriedPointManager.getInstance().recordPoint("1");
        RequestManager.getInstance().request(currentActivity, "/user/loginNew", loginMap, new OnRequestParseListener<LoginInfo>() {
            @Override
            public void onParsed(LoginInfo loginInfo) {
                if (TextUtils.equals("0", loginInfo.getCode())) {
                    handleLoginInfo(loginInfo);
                } else if ("1".equals(loginInfo.getCode())) {
                    hideLoadingDialog();
                    showToast(loginInfo.getMsg());
                } else {
                    hideLoadingDialog();
                    showToast(loginInfo.getMsg());
                }
            }

            @Override
            public void onFailure(String resultString) {
                hideLoadingDialog();
                showLongToast(resultString);
            }
        });
    }

    private void handleLoginInfo(LoginInfo loginInfo) {
        // 登陆成功
        if (loginInfo.getCode().equals("0")) {
            // Each part of the login payload is saved through its own DAO helper, with the user
            // record first.
            LoginInfo.DataBean infoData = loginInfo.getData();
            User user = infoData.getUser();
            UserDaoHelper.getInstance().save(user);
            UserInfoDaoHelper.getInstance().save(loginInfo.getData().getUserInfo()); // 保存用户基本信息到数据库
            UserJobDaoHelper.getInstance().save(infoData.getUserJob());
            UserBankDaoHelper.getInstance().save(infoData.getUserBank());
            OprateStateDaoHelper.getInstance().save(infoData.getOpenStates());
            VipCardDaoHelper.getInstance().save(infoData.getCard());
            // 设置需要购买手续费的标记
            MainActivity.unusedFlagE = TextUtils.equals(loginInfo.getData().getIsNeedBuyFee(), "1");
            // These calls sit outside the try below, so an exception while reading the overdue
            // data cannot skip push binding, location or the device upload.
            initPush();
            requestLocationPermissions(this);
            LocationUtils.getInstance().updateLocation(true);
            uploadDeviceInfo();
            try {
                // With countNoRepay at zero, both tab and overdue status are stored as -1.
                // Otherwise tab 2 is stored, with the overdue status cast to int, or -1 when it is
                // null. Example: countNoRepay 3 and overdueStatus 1.0 store tab 2 and status 1.
                // Any exception here is swallowed, which skips the remaining preference writes and
                // reminders.
                double countNoRepay = infoData.getCountNoRepay();
                if (infoData.getOverdueStatus() != null) {
                    double overdueStatus = infoData.getOverdueStatus();
                    if (countNoRepay == 0) {
                        preferences.setTabPosition(-1);
                        preferences.setOverdueStatus(-1);
                    } else {
                        preferences.setTabPosition(2);
                        preferences.setOverdueStatus((int) overdueStatus);
                    }
                } else {
                    if (countNoRepay == 0) {
                        preferences.setTabPosition(-1);
                        preferences.setOverdueStatus(-1);
                    } else {
                        preferences.setTabPosition(2);
                        preferences.setOverdueStatus(-1);
                    }
                }
                // Each repayment date string gets its own calendar reminder; a null or empty list
                // schedules none.
                List<String> playDates = infoData.getPlayDates();
                if (!(playDates == null || playDates.isEmpty())) {
                    for (final String playDate : playDates) {
                        CalendarReminderManager.scheduleRepayment(playDate);
                    }
                }
            } catch (Exception e) {
            }
        } else {
            preferences.setTabPosition(-1);
            preferences.setOverdueStatus(-1);
        }
        // Runs after either branch, so the page-switch flag is requested whatever the login code
        // was.
        requestJumpPageSwitch();
    }

    /**
     * 上传设备信息
     */
    public void uploadDeviceInfo() {
        // userId and token come from Constants.CURRENT_USER and are empty without a user. The
        // identifiers come from loadDeviceInfo and the two SIM numbers from TelephonyUtils. Every
        // null or empty value is sent as an empty string, and the post runs off the main thread in
        // UploadDeviceTask.
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("userId", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getId() + "" : "");
        paramMap.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
        paramMap.put("imsi", imsi == null ? "" : imsi);
        paramMap.put("imei", imei == null ? "" : imei);
        paramMap.put("brand", brand == null ? "" : brand);
        paramMap.put("model", model == null ? "" : model);
        TelephonyUtils.TelephonyInfo telephonyInfo = TelephonyUtils.getTelephonyInfo(currentActivity);
        paramMap.put("phoneOne", TextUtils.isEmpty(telephonyInfo.getSim1()) ? "" : telephonyInfo.getSim1());
        paramMap.put("phoneTwo", TextUtils.isEmpty(telephonyInfo.getSim2()) ? "" : telephonyInfo.getSim2());
        new UploadDeviceTask().execute(paramMap);
    }


    /**
     * doInBackground posts the map on a worker thread, and onPostExecute passes the parsed Result
     * to onUploadResult on the main thread.
     */
    class UploadDeviceTask extends AsyncTask<Map, String, Result<HashMap>> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Result<HashMap> doInBackground(Map... params) {
            return postDeviceInfo(params);
        }

        @Override
        protected void onPostExecute(Result<HashMap> result) {
            onUploadResult(result);
        }

        /**
         * Only the first map of the varargs is sent. When StringUtils.a accepts the reply, the
         * result is null rather than a parsed Result.
         */
        protected Result<HashMap> postDeviceInfo(Map... paramMap) {
            String jsonData = HttpUtils.request(Constants.BASE_URL + "/user/uploadDeviceInfo", paramMap[0], null);
            Result<HashMap> result;
            if (StringUtils.a(jsonData)) {
                result = null;
            } else {
                result = Result.fromJson(jsonData, HashMap.class);
            }
            return result;
        }

        protected void onUploadResult(Result<HashMap> result) {

        }
    }

    /**
     * Called from handleLoginInfo after the user records are saved.
     */
    private void initPush() {
        // 订阅推送
        PushManager.getInstance().bindRegistrationId();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The delayed advert flow is queued on the pool before the identifiers are read on the main
     * thread, so the two run side by side. If getDeviceInfo returns null, the fields keep their
     * empty strings; manufacturer is stored as brand.
     */
    protected void loadDeviceInfo() {
        RequestManager.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                waitThenStartAdvert();
            }
        });
        deviceInfo = SystemUtils.getDeviceInfo(this);
        if (deviceInfo != null) {
            imei = deviceInfo.get("imei");
            imsi = deviceInfo.get("imsi");
            brand = deviceInfo.get("manufacturer");
            model = deviceInfo.get("model");
        }
    }

    /**
     * Runs on a pool thread; an interrupt during the 500 ms sleep is printed and the advert
     * request still goes ahead.
     */
    private void waitThenStartAdvert() {
        try {
            Thread.sleep(500L);//延时
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        startAdvertFlow();
    }

    private void startAdvertFlow() {
        requestAdvert();
    }

    /**
     * Sends type "1", branch "1", platform android and the user id and token (empty without a
     * user) to /basic/advertNew from another pool task. When StringUtils.a accepts the reply, the
     * handler gets WHAT_ADVERT_FAILED; otherwise it gets the Gson-parsed NoticeAdvert under
     * WHAT_ADVERT_LOADED.
     */
    private void requestAdvert() {
        RequestManager.getInstance().getThreadPool().execute(new Runnable() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                Message m = new Message();
                Map<String, String> params = new HashMap<String, String>();
                params.put("type", "1");//广告的类型
                params.put("branch", "1");
                params.put("platform", "android");
                params.put("userId", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getId() + "" : "");
                params.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
                String result = HttpUtils.request("/basic/advertNew", params, StartActivity.this);
                if (StringUtils.a(result)) {
                    m.what = StartActivity.WHAT_ADVERT_FAILED;
                } else {
                    m.what = StartActivity.WHAT_ADVERT_LOADED;
                    NoticeAdvert noticeAdvert = responseGson.fromJson(result, NoticeAdvert.class);
                    m.obj = noticeAdvert;
                }
                handler.sendMessage(m);
            }
        });
    }


    /**
     * Posts an empty parameter map. A parsed reply reaches the handler as WHAT_JUMP_PAGE_SWITCH.
     * When StringUtils.a accepts the reply, the message still goes out with what 0, which matches
     * no case in the handler, so nothing changes.
     */
    private void requestJumpPageSwitch() {
        RequestManager.getInstance().getThreadPool().execute(new Runnable() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                Message m = new Message();
                //请求数据，返回字符串
                HashMap<String, String> paramMap = new HashMap<>();
                String jsonData = HttpUtils.request(Constants.BASE_URL + "/basic/jumpPageSwitch", paramMap, StartActivity.this);
                if (!StringUtils.a(jsonData)) {
                    m.what = StartActivity.WHAT_JUMP_PAGE_SWITCH;
                    JumpPageSwitchInfo jumpPageSwitchInfo = responseGson.fromJson(jsonData, JumpPageSwitchInfo.class);
                    m.obj = jumpPageSwitchInfo;
                }
                handler.sendMessage(m);
            }
        });
    }

    /**
     * Posts operate type "2" with the imei from a pool thread and does not read the reply.
     */
    private void saveUserOperateLog() {
        RequestManager.getInstance().getThreadPool().execute(new Runnable() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                new Message();
                HashMap<String, String> paramMap = new HashMap<>();
                paramMap.put("operateType", "2");
                paramMap.put("imei", imei == null ? "" : imei);
                HttpUtils.request(Constants.BASE_URL + "/user/saveUserOperateLog", paramMap, StartActivity.this);
            }
        });
    }

    /**
     * A phone-state grant immediately requests storage, chaining the two dialogs. A denial asks
     * again when the system says a rationale should be shown. Otherwise, as after the user has
     * chosen not to be asked again, it opens PermissionManager's dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_PHONE_STATE:
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    hasPhonePermission = true;
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_STORAGE);
                } else {
                    hasPhonePermission = false;
                    boolean shouldShowRP = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE);
                    if (!shouldShowRP) {
                        PermissionManager.showPermissionDialog(this, "\u624b\u673a/\u7535\u8bdd\u548c\u5b58\u50a8");
                    } else {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_CODE_PHONE_STATE);
                    }
                }
                break;
            case REQUEST_CODE_STORAGE:
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    hasStoragePermission = true;
                } else {
                    hasStoragePermission = false;
                    boolean shouldShowRP = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (!shouldShowRP) {
                        PermissionManager.showPermissionDialog(this, "\u624b\u673a/\u7535\u8bdd\u548c\u5b58\u50a8");
                    } else {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_STORAGE);
                    }
                }
                break;
        }
        // Checked after every result. If storage was already held when onStart ran, the
        // phone-state grant alone completes the pair and startup begins here; the extra storage
        // request's later callback then finds startupDone already set.
        if(hasPhonePermission && hasStoragePermission && !startupDone){
            startupDone = true;
            runStartupTasks();
        }
    }

    /**
     * Order matters: loadDeviceInfo fills imei on this thread before saveUserOperateLog and
     * autoLoginFromFile read it.
     */
    private void runStartupTasks(){
        loadDeviceInfo();
        saveUserOperateLog();
        autoLoginFromFile();
    }

}
