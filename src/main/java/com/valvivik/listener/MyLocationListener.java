/*
 * Receives location fixes from the Baidu location SDK, stores each non-null fix in the shared
 * Constants.location, and reports success or failure to an optional one-shot callback. When no
 * user is logged in, it unregisters Constants.locationListener from Constants.locationClient and
 * stops there. When built with uploadLocation true and a fix carries a usable address, it posts
 * the coordinates and address to the user-location endpoint on the RequestManager thread pool,
 * then unregisters the same shared listener. Only one upload attempt is made per instance, because
 * the flag is cleared before the address is checked.
 */
package com.valvivik.listener;

import android.text.TextUtils;
import android.util.Log;

import cn.trinea.android.common.util.StringUtils;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.utils.Constants;
import com.valvivik.utils.HttpUtils;
import com.valvivik.utils.LogUtils;
import com.valvivik.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class MyLocationListener extends BDAbstractLocationListener{

    /**
     * Cleared on the first fix that reaches the upload step, whether or not that upload actually
     * happens.
     */
    private Boolean uploadLocation = false;

    /**
     * One-shot callback: set to null after it hears success or failure for a non-null fix.
     */
    private IOnLocationGetListener listener;

    public MyLocationListener(Boolean uploadLocation){
        this.uploadLocation = uploadLocation;
    }

    public MyLocationListener(Boolean uploadLocation,
                              IOnLocationGetListener listener){
        this.uploadLocation = uploadLocation;

        this.listener = listener;
    }

    /**
     * 接受异步返回的定位结果，参数是BDLocation类型参数
     *
     * @param location 返回的定位信息
     */
    @Override
    public void onReceiveLocation(BDLocation location){

        LogUtils.logDebug("onReceiveLocation : 定位回调：------" + location);

        // A null fix reports failure but keeps the callback, so a later fix can still report to
        // it.
        if (location == null) {

            if (listener != null) {

                listener.onLocationFailed();
            }

            return;
        }

        // Stored before the login check, so the latest fix is kept even when no user is logged in.
        Constants.location = location;

        if (Constants.CURRENT_USER == null) {

            // Unregisters whatever listener Constants.locationListener holds, which need not be
            // this instance; the callback is not told anything in this case.
            Constants.locationClient.unRegisterLocationListener(Constants.locationListener);

            return;
        }

        Constants.CURRENT_USER.getId().toString();

        // Values are captured as finals for the worker Runnable; concatenation turns a null
        // province, city, district or address into the text "null".
        final String longitude = "" + location.getLongitude();

        final String latitude = "" + location.getLatitude();

        final String province = location.getProvince() + "";

        final String city = location.getCity() + "";

        final String district = location.getDistrict() + "";

        final String addressStr = location.getAddrStr() + "";

        if (listener != null) {

            // The literal "null" comparison catches a null getAddrStr() that was turned into text
            // at the concatenation above.
            if (!StringUtils.a(addressStr) && !TextUtils.equals("null", addressStr)) {

                listener.onLocationSuccess();
            } else {

                listener.onLocationFailed();
            }

            listener = null;
        }

        if(uploadLocation){

            // Cleared before the address check, so a fix without an address still uses up the
            // single upload and later fixes will not retry it.
            uploadLocation = false;

            if (StringUtils.a(addressStr) || TextUtils.equals("null", addressStr)) {

                ToastUtils.showToast("定位失败，请开启定位权限及位置相关信息后重试！");

                return;
            }

            RequestManager.getInstance().getThreadPool().execute(new Runnable(){
                @Override
                public void run(){

                    Map<String, String> param = new HashMap<>();

                    // The user is read again on the worker thread, because CURRENT_USER can change
                    // after this callback returns; an empty string is sent when it is null there.
                    param.put("userId", Constants.CURRENT_USER == null ? "" : "" + Constants
                            .CURRENT_USER.getId());

                    param.put("token", Constants.CURRENT_USER == null ? "" : Constants
                            .CURRENT_USER.getToken());

                    param.put("lng", longitude);

                    param.put("lat", latitude);

                    param.put("province", province);

                    param.put("city", city);

                    param.put("area", district);

                    param.put("detailAddress", addressStr);

                    String url = Constants.BASE_URL + "/user/saveUserLocationNew";

                    // The response is only logged, and "空" is logged when it is empty; nothing is
                    // retried.
                    String jsonData = HttpUtils.request(url, param, null);

                    if (!TextUtils.isEmpty(jsonData)) {

                        Log.i("BaiduLocationApiDem1", jsonData);

                    } else {

                        Log.i("BaiduLocationApiDem1", "空");
                    }
                }
            });

            // Runs right after the task is queued, not after the request finishes, so the upload
            // goes on after unregistering.
            Constants.locationClient.unRegisterLocationListener(Constants.locationListener);
        }
    }

    /**
     * For a non-null fix, exactly one of these is called, and then the reference is dropped.
     */
    public interface IOnLocationGetListener{

        void onLocationSuccess();

        void onLocationFailed();
    }
}
