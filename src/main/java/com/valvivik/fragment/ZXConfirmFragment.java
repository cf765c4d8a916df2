/*
 * Runs the steps that start identity verification. The start button asks for location permission,
 * starts a location client, and uploads the position. It then checks that a device IMEI can be
 * read and asks for camera and then audio permission before calling ZXApi.bind with the current
 * user's id and phone. A bind status of 0 triggers a server save. If that save returns code "0",
 * the fragment replaces Constants.CURRENT_USER, stores the user, user-info and ID-photo records,
 * and then either finishes the host activity or moves it to its next step. The steps share state
 * through static fields on Constants (location client, listener, location, current user) and
 * through a start timestamp kept on the application object. initZXApi runs in onActivityCreated,
 * so it sets zxApi before the button can start the flow.
 */
package com.valvivik.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.valvivik.R;
import com.valvivik.activity.AttestationStepActivity;
import com.valvivik.activity.BaseFragment;
import com.valvivik.application.MyApplication;
import com.valvivik.entity.FronBackpiction;
import com.valvivik.entity.UserIdphoto;
import com.valvivik.listener.MyLocationListener;
import com.valvivik.manager.BuriedPointManager;
import com.valvivik.manager.PermissionManager;
import com.valvivik.manager.net.OnRequestParseListener;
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
import com.galsavan.entity.User;
import com.galsavan.entity.UserInfo;
import com.galsavan.helper.UserDaoHelper;
import com.galsavan.helper.UserInfoDaoHelper;
import com.zx.android.api.APICallback;
import com.zx.android.api.ConfigureObject;
import com.zx.android.api.ZXApi;

import java.util.HashMap;
import java.util.Map;

public class ZXConfirmFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Set in initZXApi. requestAudioPermission checks it for null before binding, and saveUserInfo
     * destroys it after a successful save.
     */
    private ZXApi zxApi;
    /** Fragment管理操作类 */
    private AttestationStepActivity attestationActivity;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflates with the container's context and no parent, so this relies on a non-null
        // container.
        View view = View.inflate(container.getContext(), R.layout.fragment_zx_confirm, null);
        view.findViewById(R.id.btn_zx_start).setOnClickListener(this);

        // Records a tracking point each time the view is created, not only when the button is
        // pressed.
        BuriedPointManager.getInstance().recordPoint("46");

        return view;
    }



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast assumes the host is an AttestationStepActivity, because saveUserInfo later
        // calls finish or showMnoStep on it.
        attestationActivity = (AttestationStepActivity) getActivity();
        initZXApi();
    }

    /**
     * 初始化ZXApi
     */
    private void initZXApi(){
        zxApi = ZXApi.getInstance();
        ConfigureObject conf = new ConfigureObject();
        // The ZX_APP_* pair is used only when ZX_CONFIG_TYPE equals "1". Any other value, null
        // included, selects the default pair, since "1".equals(null) is false.
        if("1".equals(Constants.ZX_CONFIG_TYPE)){
            conf.setAppId(Constants.ZX_APP_ID);
            conf.setAppSecret(Constants.ZX_APP_SECRET);
        }else{
            conf.setAppId(Constants.ZX_DEFAULT_APP_ID);
            conf.setAppSecret(Constants.ZX_DEFAULT_APP_SECRET);
        }
        // A failed configure only shows a toast. zxApi is already assigned, so the null check in
        // requestAudioPermission still lets bind run.
        boolean configSuccess = zxApi.configure(getActivity(), conf);
        if(!configSuccess){
            showToast("初始化失败，请联系客服！");
        }
    }

    @Override
    public void onClick(View v) {
        // Only the start button is handled here, and any other id reaches the empty default.
        switch (v.getId()) {
            case R.id.btn_zx_start:
                //开始认证
               requestLocation();
                break;
            default:
        }
    }

    /**
     * 位置定位
     */
    private void requestLocation() {
        // 位置权限申请
        PermissionManager.requestPermission(getActivity(), "android.permission.ACCESS_FINE_LOCATION",
                new PermissionManager.IRequestPermissionListener() {
                    // The loading dialog shown here stays up until the location callbacks or
                    // checkDeviceInfo hide it. Each grant builds a new listener and stores it on
                    // Constants, which replaces any earlier one.
                    @Override
                    public void onPermissionGranted(String permission) {
                        showLoadingDialog();
                        // 授权成功的操作
                        Constants.locationListener = new MyLocationListener(false, new
                                MyLocationListener.IOnLocationGetListener() {
                                    @Override
                                    public void onLocationSuccess() {
                                        // A success callback can still arrive with no stored
                                        // location. checkDeviceInfo reads
                                        // Constants.location directly, so null must stop
                                        // here.
                                        if (Constants.location == null) {
                                            hideLoadingDialog();
                                            showToast("定位失败，请开启定位权限及位置相" +
                                                    "关信息后重试！");
                                        } else {
                                            checkDeviceInfo();
                                        }
                                    }

                                    @Override
                                    public void onLocationFailed() {
                                        // The failure path hides the dialog itself, because
                                        // checkDeviceInfo is never reached from here.
                                        hideLoadingDialog();
                                        showToast("定位失败，请开启定位权限及位置相" +
                                                "关信息后重试！");
                                    }
                                });
                        // A new client is built on the application context on every grant. The
                        // listener is registered before start so that the first fix reaches it.
                        Constants.locationClient = new LocationClient(MyApplication.getContext());
                        Constants.locationClient.setLocOption(LocationUtils.getInstance()
                                .getLocationOption());
                        Constants.locationClient.registerLocationListener(Constants
                                .locationListener);
                        // start is skipped only if the newly built client already reports that it
                        // is started.
                        if (!Constants.locationClient.isStarted())
                            Constants.locationClient.start();
                    }

                    // Left empty, so this flow moves on only through onPermissionGranted.
                    @Override
                    public void onPermissionsComplete() {

                    }
                });
    }

    /**
     * 判断设备信息权限是否开启
     */
    private void checkDeviceInfo() {
        //上传位置信息
        uploadLocation();
        //判断设备信息权限
         Map<String, String> deviceInfoMap = SystemUtils.getDeviceInfo(getActivity());
        // The location upload has already been sent by this point, even if the flow stops below. A
        // null map skips the IMEI check and continues. An empty IMEI hides the loading dialog,
        // opens the settings dialog and returns.
        if(deviceInfoMap != null){
            String imei = deviceInfoMap.get("imei");
            if(TextUtils.isEmpty(imei)){
                hideLoadingDialog();
                showPhoneStatePermissionDialog();
                return;
            }
        }
        // Reached when the map is null or the IMEI is non-empty. The dialog is hidden before the
        // camera prompt appears.
        hideLoadingDialog();
        requestCameraPermission();
    }

    /**
     * 请求摄像头权限
     */
    private void requestCameraPermission() {
        // The permission requests are chained. Only a granted camera permission leads to the audio
        // request, and only granted audio leads to bind.
        PermissionManager.requestPermission(getActivity(), "android.permission.CAMERA", new PermissionManager.IRequestPermissionListener() {
            @Override
            public void onPermissionGranted(String permission) {
                requestAudioPermission();
            }

            @Override
            public void onPermissionsComplete() {

            }
        });
    }


    /**
     * 请求录音权限
     */
    private void requestAudioPermission(){
        PermissionManager.requestPermission(getActivity(), "android.permission.RECORD_AUDIO", new PermissionManager.IRequestPermissionListener() {
            @Override
            public void onPermissionGranted(String permission) {
                // If zxApi is null nothing happens. The loading dialog was already hidden in
                // checkDeviceInfo, so no spinner is left showing.
                if (zxApi != null) {
                    // 保存开始时间
                    MyApplication.instance.timeStatistics.setStartTime(TimeStatisticsUtil.currentTimestamp());
                    bind();
                }
            }
            @Override
            public void onPermissionsComplete() {

            }
        });
    }

    /**
     *绑定手机号
     */
    private void bind() {
        try {
            // If Constants.CURRENT_USER is null this throws inside the try. The catch logs it and shows
            // a toast; no bind or callback happens.
            String userId = "" + Constants.CURRENT_USER.getId();
            // Concatenating with "" turns the numeric id into text, for example an id of 42
            // becomes "42".
            String phone = Constants.CURRENT_USER.getPhone();

            BuriedPointManager.getInstance().recordPoint("47");

            // The callback runs handleBindResult before hiding the loading dialog. For status 0
            // this starts the save request, whose failure handler hides the dialog again.
            zxApi.bind(userId, phone, new APICallback() {
                @Override
                public void bind_Callback(int status, String msg) {

                    // Inside the anonymous callback, getClass() is the anonymous class, and its
                    // getSimpleName() is an empty string. In the catch below, getClass() is the
                    // fragment class.
                    Log.i(getClass().getSimpleName(), status + "");

                    handleBindResult(status, msg);

                    //隐藏加载对话框
                    hideLoadingDialog();
                }


            });
        }catch (Exception e ){
            Log.e(getClass().getSimpleName(), "bind", e);
            showToast("请稍后再试");
        }

    }

    /**
     * 显示信息读取权限
     */
    public void showPhoneStatePermissionDialog() {
        // Returns early when there is no live activity, because the builder and the inflater both
        // need one.
        if(getActivity() == null || getActivity().isFinishing())
            return;
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), R.style.Dialog)
                .create();
        // The dialog is shown first and then gets its custom layout through setContentView on its
        // window.
        alertDialog.show();
        //为dialog 提供布局
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_login_other_layout,null);
        alertDialog.getWindow().setContentView(view);
        // Touching outside does not close the dialog, so the button is the intended way out.
        alertDialog.setCanceledOnTouchOutside(false);
        Button positiveBt = (Button) view.findViewById(R.id.positiveButton);
        TextView messageTv = (TextView) view.findViewById(R.id.message);
        TextView titleTv = (TextView) view.findViewById(R.id.title);
        titleTv.setText("提示");
        messageTv.setText("您尚未开启手机设备串号读取权限，请开启相关权限！");

        positiveBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the ROM check passes, this tries two permission-editor activities in turn.
                // If both startActivity calls throw, it falls back to this app's standard details
                // settings screen.
                if(OSHelper.isMiuiRom()){
                    //miui特殊处理
                    try {
                        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                        intent.setClassName("com.miui.securitycenter",
                                "com.miui.permcenter.permissions.PermissionsEditorActivity");
                        intent.putExtra("extra_pkgname", MyApplication.getContext().getPackageName());
                        startActivity(intent);
                    } catch (Exception e) {
                        try {
                            Intent intent = new Intent(
                                    "miui.intent.action.APP_PERM_EDITOR");
                            intent.setClassName("com.miui.securitycenter",
                                    "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                            intent.putExtra("extra_pkgname", MyApplication.getContext().getPackageName());
                            startActivity(intent);
                        } catch (Exception ex) {
                            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                            Uri uri = Uri.fromParts("package", MyApplication.getContext().getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    }
                }else {
                    // Opens this app's details page through a "package:" URI built from the
                    // application context's package name, and then dismisses the dialog.
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    Uri uri = Uri.fromParts("package", MyApplication.getContext().getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                    alertDialog.dismiss();
                }

            }
        });
    }


    /**
     * 处理回调结果码
     */
    private void handleBindResult(int status, String msg) {

        // Only status 0 moves on, to saveUserInfo. -2 hides the loading dialog, -5 and -10 show
        // the same retry toast, and any other status does nothing here, though the bind callback
        // still hides the dialog afterwards.
        switch (status) {
            case -2:

                hideLoadingDialog();
                break;
            case 0:
                saveUserInfo();
                break;
            case -5:
                showToast("请稍后再试");
                break;
            case -10:
                showToast("请稍后再试");
                break;
            default:
                break;
        }
    }

    /**
     * 调用服务端 保存身份信息
     */
    public void saveUserInfo() {
        String endTime = TimeStatisticsUtil.currentTimestamp();    //结束时间
        // The start time is the value stored in requestAudioPermission. Both times go to the
        // server as strings.
        String startTime = MyApplication.instance.timeStatistics.getStartTime();    //开始时间
        Map<String, String> map = new HashMap<>();
        // With a null current user, the request sends an empty userId and token instead of
        // throwing.
        map.put("userId", Constants.CURRENT_USER != null ? (Constants.CURRENT_USER.getId() + "") : "");
        map.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
        map.put("startTime", startTime);//开始时间
        map.put("endTime", endTime);//结束时间
        RequestManager.getInstance().request(getActivity(), Constants.BASE_URL + "/user/saveUserInfoNew", map, new OnRequestParseListener<FronBackpiction>() {


            @Override
            public void onFailure(String msg) {
                hideLoadingDialog();
                showToast(msg);
            }

            @Override
            public void onParsed(FronBackpiction backpiction) {
                // Only code "0" counts as success. The returned user replaces CURRENT_USER before
                // it is saved, so later reads see the server's copy.
                if ("0".equals(backpiction.getCode())) {
                    User user = backpiction.getData().getUser();
                    UserIdphoto userIdphoto = backpiction.getData().getIdPhoto();
                    UserInfo userInfo = backpiction.getData().getUserInfo();
                    Constants.CURRENT_USER = user;
                    //保存用户信息
                    UserInfoDaoHelper.getInstance().save(userInfo);
                    UserDaoHelper.getInstance().save(user);
                    //保存认证用户身份证信息
                    UserIdphoto.deleteAll(UserIdphoto.class);
                    userIdphoto.save();
                    // getInstance() is called before the static getTelecon read, and its return
                    // value is not used.
                    SharedPreferanceUtils.getInstance();
                    String channel = SharedPreferanceUtils.getTelecon();
                    // Channel "1" closes the host activity. Any other value, null included, moves
                    // it to its next step, since TextUtils.equals returns false against null.
                    if(TextUtils.equals(channel, "1")){
                        attestationActivity.finish();
                    }else{
                        attestationActivity.showMnoStep();
                    }
                    // The SDK is destroyed only after a successful save. Bind statuses other than
                    // 0 and save failures leave it configured.
                    if(zxApi != null)
                        zxApi.destroy();
                } else {
                    // A non-zero code shows the server's own message.
                    showToast(backpiction.getMsg());
                }
            }
        });
    }

    /**
     * 上传位置信息
     * */
    private void uploadLocation() {
        // Requires Constants.location to be non-null, as checked in onLocationSuccess.
        // String.valueOf turns a null province into the text "null". detailAddress is not wrapped
        // and may stay null.
        final String province = String.valueOf(Constants.location.getProvince());
        final String city = String.valueOf(Constants.location.getCity());
        final String area = String.valueOf(Constants.location.getDistrict());
        final String detailAddress = Constants.location.getAddrStr();
        final String lat = String.valueOf(Constants.location.getLatitude());
        final String lon = String.valueOf(Constants.location.getLongitude());
        // Every value is read on the calling thread before the task is queued, so the background
        // task never touches Constants.location.
        final String mac = CheckUtils.getWlanMacAddress((Context) getActivity());
        RequestManager.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                Map<String, String> params = new HashMap<>();
                // CURRENT_USER is read inside the task, so its value is whatever it is when the
                // pool thread runs.
                params.put("userId", Constants.CURRENT_USER != null ? (Constants.CURRENT_USER.getId() + "") : "");
                params.put("token", Constants.CURRENT_USER != null ? Constants
                        .CURRENT_USER.getToken() : "");
                params.put("province", province);
                params.put("city", city);
                params.put("area", area);
                params.put("detailAddress",
                        detailAddress);
                params.put("lng", lon);
                params.put("lat", lat);
                params.put("mac", mac);
                // The type is fixed, so the server can tell this upload apart from location
                // uploads made for other purposes.
                params.put("type", "identityAuth");
                // The blocking request runs on the pool thread and its reply is only logged, so
                // its outcome never changes the verification flow.
                String content = HttpUtils.request(Constants.BASE_URL + "/user/saveUserLocationNew", params, getActivity());
                LogUtils.logDebug("-------------" + content);

            }
        });
    }


}
