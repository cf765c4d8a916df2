/*
 * Runs one step of a first-time confirmation flow: tapping start asks for location permission,
 * starts a location client and, once a fix arrives, uploads the location in the background. It
 * then checks device info, and either opens a settings dialog when the IMEI is empty, or asks for
 * camera and then audio permission before calling zxApi.bind. A bind status of 0 leads to
 * uploadUserInfo, whose worker thread posts the parsed reply to the main-thread handler, which
 * stores the user and leaves the screen. Steps share static state in Constants (CURRENT_USER,
 * location, locationClient, locationListener), and setupViews must run before any click so prefs,
 * zxApi and startButton are set.
 */
package com.valvivik.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.trinea.android.common.util.StringUtils;

import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.valvivik.R;
import com.valvivik.application.MyApplication;
import com.valvivik.entity.FronBackpiction;
import com.valvivik.entity.UserIdphoto;
import com.valvivik.listener.MyLocationListener;
import com.valvivik.manager.PermissionManager;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.shared.SharedPreferanceUtils;
import com.valvivik.utils.CheckUtils;
import com.valvivik.utils.Constants;
import com.valvivik.utils.HttpUtils;
import com.valvivik.utils.LocationUtils;
import com.valvivik.utils.LogUtils;
import com.valvivik.utils.OSHelper;
import com.valvivik.utils.SystemUtils;
import com.valvivik.utils.TimeStatisticsUtil;
import com.valvivik.view.ProcessProgressBarView;
import com.galsavan.entity.User;
import com.galsavan.entity.UserInfo;
import com.galsavan.helper.UserDaoHelper;
import com.galsavan.helper.UserInfoDaoHelper;
import com.zx.android.api.APICallback;
import com.zx.android.api.ConfigureObject;
import com.zx.android.api.ZXApi;

import java.util.HashMap;
import java.util.Map;

public class FirstTimeConfirmInfoProgressThreeZx extends BaseActivity implements View.OnClickListener {
    private final String tag = FirstTimeConfirmInfoProgressThreeZx.class.getSimpleName();
    private static final int REQUEST_CODE = 1015;


    /**
     * Used only on the worker thread in uploadUserInfo to turn the response body into a
     * FronBackpiction.
     */
    private Gson gson = new Gson();
    /**
     * 接口请求标志
     */
    public static final int MSG_ERROR = 291;
    /**
     * MSG_RESPONSE carries a parsed FronBackpiction in msg.obj; MSG_ERROR carries nothing and is
     * sent when the reply is empty or fails to parse.
     */
    public static final int MSG_RESPONSE = 292;
    private TextView titleView;
    private Button returnButton;

    /**
     * Filled by ButterKnife.bind in setupViews through the generated _ViewBinding class.
     */
    @BindView(R.id.start_button)
    Button startButton;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The reply may arrive after the screen has closed; views and toasts are not touched
            // then.
            if (isActivityGone()) {
                return;
            }
            // Every message hides the loading dialog, including the one shown by uploadUserInfo.
            hideLoadingDialog();
            switch (msg.what) {

                case MSG_ERROR: {
                    showToast(Constants.NETWORK_ERROR_MESSAGE);
                    break;
                }

                /*************** 接口请求结果 ***************/
                case MSG_RESPONSE: {
                    FronBackpiction response_fronBackpiction = (FronBackpiction) msg.obj;
                    if (response_fronBackpiction == null) {
                        showToast("连接超时！");
                    } else {
                        // Only code "0" counts as success; any other code shows the server's msg
                        // and leaves the activity open so start can be tapped again.
                        if ("0".equals(response_fronBackpiction.getCode())) {
                            User user = response_fronBackpiction.getData().getUser();
                            UserIdphoto idPhoto = response_fronBackpiction.getData().getIdPhoto();
                            UserInfo userInfo = response_fronBackpiction.getData().getUserInfo();
                            //保存登录状态和用户信息
                            Constants.CURRENT_USER = user;
                            UserInfoDaoHelper.getInstance().save(userInfo);
                            UserDaoHelper.getInstance().save(user);

                            // Clearing the table first keeps a single UserIdphoto row locally
                            // after the save.
                            UserIdphoto.deleteAll(UserIdphoto.class);
                            idPhoto.save();

                            // With telecon "1" the activity just finishes; any other value, null
                            // included, opens BindPhoneConfirmActivity first.
                            if (TextUtils.equals(prefs.getTelecon(), "1")) {
                                FirstTimeConfirmInfoProgressThreeZx.this.finish();
                            } else {
                                startActivity(new Intent(FirstTimeConfirmInfoProgressThreeZx.this, BindPhoneConfirmActivity.class));
                                FirstTimeConfirmInfoProgressThreeZx.this.finish();
                            }

                            if (zxApi != null) {
                                zxApi.destroy();
                            }
                        } else {
                            showToast(response_fronBackpiction.getMsg());
                        }

                    }

                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Assigned in setupViews; the handler reads it, which works because replies only follow a
     * click made after onCreate.
     */
    SharedPreferanceUtils prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmation);

        initViews();
        // Must come after setContentView, since ButterKnife and findViewById look up views in the
        // inflated layout.
        setupViews();
    }

    private void setupViews() {
        // Sets startButton through the generated binding; it must precede the listener call below
        // or startButton would still be null.
        unbinder = ButterKnife.bind(this);
        // Done before any click so zxApi is non-null when bindZxAccount and the handler use it.
        initZxApi();
        startButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.topbar_textview_title);
        titleView.setText("首次信息确认");

        returnButton = (Button) findViewById(R.id.button_return);
        returnButton.setOnClickListener(this);

        prefs = new SharedPreferanceUtils(FirstTimeConfirmInfoProgressThreeZx.this);
        progressBar = (ProcessProgressBarView) findViewById(R.id.process_layout);

        String p = prefs.getZhimaOpen();
        String q = prefs.getHaixiangOpen();
        // Passes the two stored flags and 1 straight to updateState; what they select is decided
        // inside ProcessProgressBarView.
        progressBar.updateState(p, q, 1);
    }

    /**
     * Singleton from ZXApi.getInstance, configured in initZxApi and released by destroy in the
     * success branch of the handler and in onDestroy.
     */
    ZXApi zxApi;

    private void initZxApi() {
        //初始化
        zxApi = ZXApi.getInstance();
        //appid和secret是三方标识
        ConfigureObject configureObject = new ConfigureObject();

        // "1".equals also covers a null ZX_CONFIG_TYPE: any value other than "1" picks the default
        // id and secret pair.
        if ("1".equals(Constants.ZX_CONFIG_TYPE)) {
            configureObject.setAppId(Constants.ZX_APP_ID);
            configureObject.setAppSecret(Constants.ZX_APP_SECRET);
        } else {
            configureObject.setAppId(Constants.ZX_DEFAULT_APP_ID);
            configureObject.setAppSecret(Constants.ZX_DEFAULT_APP_SECRET);
        }

        // A failed configure only shows a toast; zxApi stays assigned, so the later bind call is
        // still reached.
        if (!zxApi.configure(this, configureObject)) {
            showToast("初始化失败，请联系客服！");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_return: {
                FirstTimeConfirmInfoProgressThreeZx.this.finish();
                break;
            }
            case R.id.start_button: {

                // Only the granted callback moves the flow on; onPermissionsComplete does nothing
                // here.
                PermissionManager.requestPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, new PermissionManager.IRequestPermissionListener() {
                    @Override
                    public void onPermissionGranted(String permission) {
                        // The loading dialog stays up across the location, permission and bind
                        // chain; it is hidden on a location failure, in uploadUserLocation and in
                        // the bind callback.
                        showLoadingDialog();
                        if (redirectIfNotLoggedIn()) {
                            return;
                        }
                        // A new listener replaces the static one on each tap; success is only
                        // acted on when Constants.location is set, because saveUserLocation reads
                        // its fields directly.
                        Constants.locationListener = new MyLocationListener(false, new MyLocationListener.IOnLocationGetListener() {
                            @Override
                            public void onLocationSuccess() {
                                if (Constants.location == null) {
                                    hideLoadingDialog();
                                    showToast("定位失败，请开启定位权限及位置相关信息后重试！");
                                } else {
                                    uploadUserLocation();
                                }
                            }

                            @Override
                            public void onLocationFailed() {
                                hideLoadingDialog();
                                showToast("定位失败，请开启定位权限及位置相关信息后重试！");
                            }
                        });
                        //注册监听函数
                        Constants.locationClient = new LocationClient(MyApplication.getContext());
                        Constants.locationClient.setLocOption(LocationUtils.getInstance().getLocationOption());
                        Constants.locationClient.registerLocationListener(Constants.locationListener);
                        // start is skipped when the client already reports started.
                        if (!Constants.locationClient.isStarted()) {
                            Constants.locationClient.start();
                        }
                    }

                    @Override
                    public void onPermissionsComplete() {

                    }
                });


                break;
            }

        }
    }


    /**
     * Location upload is fired without waiting for its result. The IMEI check then picks the
     * branch: a map with "imei" empty or missing opens the settings dialog, while a null map or a
     * non-empty IMEI goes on to the camera permission.
     */
    private void uploadUserLocation() {
        /** 保存用户地址 */
        saveUserLocation();
        Map<String, String> map = SystemUtils.getDeviceInfo(this);
        if (map != null && TextUtils.isEmpty(map.get("imei"))) {
            hideLoadingDialog();
            showPhonePermissionDialog2();
        } else {
            hideLoadingDialog();
            checkCameraPermission();
        }
    }

    /**
     * Requests RECORD_AUDIO; on grant it records the start timestamp that uploadUserInfo later
     * sends as startTime, then calls bind with the current user's id and phone.
     */
    private void bindZxAccount() {
        PermissionManager.requestPermission(this, Manifest.permission.RECORD_AUDIO, new PermissionManager.IRequestPermissionListener() {
            @Override
            public void onPermissionGranted(String permission) {
                if (redirectIfNotLoggedIn()) {
                    return;
                }

                if (zxApi != null) {
                    MyApplication.instance.timeStatistics.setStartTime(TimeStatisticsUtil.currentTimestamp());

                    try {
                        String userId = Constants.CURRENT_USER.getId() + "";
                        String phone = Constants.CURRENT_USER.getPhone();

                        // bind needs a logged-in user. Any exception here, including from a null
                        // Constants.CURRENT_USER, is swallowed, and the dialog is not hidden.
                        zxApi.bind(userId, phone, new APICallback() {
                            @Override
                            public void bind_Callback(int status, String resultJson) {
                                Log.i(getClass().getSimpleName(), status + "");
                                // onBindResult runs before the dialog is hidden, so its toasts and
                                // the upload start inside the same callback.
                                onBindResult(status, resultJson);
                                hideLoadingDialog();
                            }
                        });

                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onPermissionsComplete() {
            }
        });
    }

    /**
     * Second link of the permission chain: camera is asked for first, and only its grant leads to
     * bindZxAccount and so to audio.
     */
    private void checkCameraPermission() {
        PermissionManager.requestPermission(this, Manifest.permission.CAMERA, new PermissionManager.IRequestPermissionListener() {
            @Override
            public void onPermissionGranted(String permission) {
                bindZxAccount();
            }

            @Override
            public void onPermissionsComplete() {
            }
        });
    }

    /**
     * 实现父类方法
     */
    @Override
    public void onCreateSupportNavigateUpTaskStack(@NonNull TaskStackBuilder builder) {
        super.onCreateSupportNavigateUpTaskStack(builder);
    }


    /**
     * Values are read from Constants.location on the calling thread and captured in finals, so a
     * later location change does not alter this request. String.valueOf turns a null province,
     * city or district into "null", while addrStr is passed as returned.
     */
    private void saveUserLocation() {
        final String province = String.valueOf(Constants.location.getProvince());
        final String city = String.valueOf(Constants.location.getCity());
        final String district = String.valueOf(Constants.location.getDistrict());
        final String addrStr = Constants.location.getAddrStr();
        final String latitude = String.valueOf(Constants.location.getLatitude());
        final String longitude = String.valueOf(Constants.location.getLongitude());

        final String mac = CheckUtils.getWlanMacAddress(FirstTimeConfirmInfoProgressThreeZx.this);
        RequestManager.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                Map<String, String> parmas = new HashMap<String, String>();
                // Without a current user, userId and token are sent as empty strings.
                parmas.put("userId", Constants.CURRENT_USER != null ? "" + Constants.CURRENT_USER.getId() : "");
                parmas.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
                parmas.put("province", province);
                parmas.put("city", city);
                parmas.put("area", district);
                parmas.put("detailAddress", addrStr);
                parmas.put("lng", longitude);
                parmas.put("lat", latitude);
                parmas.put("mac", mac);
                parmas.put("type", "identityAuth");
                // The reply is only logged; nothing is sent to the handler, so the UI never learns
                // whether the location was saved.
                String result = HttpUtils.request(Constants.BASE_URL + "/user/saveUserLocationNew", parmas, FirstTimeConfirmInfoProgressThreeZx.this);
                LogUtils.logDebug("-------------" + result);
            }
        });
    }

    /**
     * Status 0 moves on to uploadUserInfo; -2 only hides the dialog; -10 and -5 ask the user to
     * retry later; any other status does nothing.
     */
    private void onBindResult(int code, String resultJson) {
        Log.i(tag, "code:" + code);

        switch (code) {
            case -2:
                hideLoadingDialog();
                break;
            case 0:
                uploadUserInfo();
                break;
            case -10:
                showToast("请稍后再试");
                break;
            case -5:
                showToast("请稍后再试");
                break;
            default:
                break;
        }
    }

    private ProcessProgressBarView progressBar;

    //根据第15位或第17位数字的奇偶返回"0"或"1"
    private String getImeiParity(String imei) {
        if (StringUtils.a(imei)) {
            return null;
        }
        int num = 15;
        if (imei.length() < num) {
            return null;
        }
        if (imei.length() == 15) {
            try {
                int s = Integer.parseInt(imei.substring(14, 15));
                if (s % 2 == 0) {
                    return "0";
                } else {
                    return "1";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                int s = Integer.parseInt(imei.substring(16, 17));
                if (s % 2 == 0) {
                    return "0";
                } else {
                    return "1";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * Shown when the IMEI could not be read; its button sends the user to a screen where the phone
     * permission can be granted.
     */
    public void showPhonePermissionDialog2() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.Dialog).create();
        alertDialog.show();
        final View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_login_other_layout, null);
        // The window content is replaced after show(), so the inflated layout is what appears on
        // screen.
        alertDialog.getWindow().setContentView(contentView);
        // Touching outside does not close it; the positive button dismisses it after starting a
        // settings screen.
        alertDialog.setCanceledOnTouchOutside(false);
        Button positiveButton = (Button) contentView.findViewById(R.id.positiveButton);

        TextView message = (TextView) contentView.findViewById(R.id.message);
        TextView title = (TextView) contentView.findViewById(R.id.title);

        title.setText("提示");
        message.setText("您尚未开启手机设备串号读取权限，请开启相关权限！");

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When OSHelper.isMiuiRom() is true, two permission-editor activities are tried in
                // turn, and if both throw, the standard application-details settings for this
                // package opens instead.
                if (OSHelper.isMiuiRom()) {
                    try {
                        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
                        intent.putExtra("extra_pkgname", getPackageName());
                        FirstTimeConfirmInfoProgressThreeZx.this.startActivity(intent);

                    } catch (Exception e) {
                        try {
                            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                            intent.putExtra("extra_pkgname", getPackageName());
                            FirstTimeConfirmInfoProgressThreeZx.this.startActivity(intent);
                        } catch (Exception e1) {
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivity(intent);
                        }
                    }
                    alertDialog.dismiss();
                } else {
                    /**申请手机权限*/
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getApplicationContext().getPackageName(), null));
                    startActivity(intent);
                    alertDialog.dismiss();
                }
            }
        });
    }

    /**
     * endTime is taken now and startTime is the value stored in bindZxAccount; both are sent so
     * the server gets the duration of the bind step. The dialog is shown before the request, and
     * the handler hides it when the reply arrives.
     */
    public void uploadUserInfo() {
        final String endTime = TimeStatisticsUtil.currentTimestamp();
        final String startTime = MyApplication.instance.timeStatistics.getStartTime();
        showLoadingDialog();
        RequestManager.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                Map<String, String> parmas = new HashMap<String, String>();
                parmas.put("userId", Constants.CURRENT_USER != null ? "" + Constants.CURRENT_USER.getId() : "");
                parmas.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
                parmas.put("startTime", startTime);
                parmas.put("endTime", endTime);
                String result = HttpUtils.request(Constants.BASE_URL + "/user/saveUserInfoNew", parmas, FirstTimeConfirmInfoProgressThreeZx.this);
                // When StringUtils.a reports true for the result, or Gson throws while parsing it,
                // MSG_ERROR goes to the handler; a parse that returns null still goes out as
                // MSG_RESPONSE and the handler shows its timeout toast.
                if (StringUtils.a(result)) {
                    msg.what = MSG_ERROR;
                } else {
                    msg.what = MSG_RESPONSE;
                    try {
                        msg.obj = FirstTimeConfirmInfoProgressThreeZx.this.gson.fromJson(result, FronBackpiction.class);
                    } catch (Exception e) {
                        msg.what = MSG_ERROR;
                    }
                }
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (zxApi != null) {
            zxApi.destroy();
        }
    }


}
