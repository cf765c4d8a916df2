// Stand-in for the ZX identity plug-in's function service (the class ZXApi names, in the plug-in APK that the ZX SDK
// copies from its asset `data`; not served by any registry). com.ugg.uc's DLProxyService (ZXSDKService) runs it when
// ZXApi starts the plug-in service: it listens on the invoke action ZXApi names, tells ZXApi it has started, and
// answers each command on the response action under the command's session id. CMD_SUBMITBIND submits the client
// user id of a member that BindActivity bound with submitImmediately false.
package com.zx.android.api.impl_v3;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zx.android.api.APIInternelResult;
import com.zx.android.api.APIParameter;
import com.zx.android.api.ResultCode;

public class FunctionImplService {
    private Service that;
    private BroadcastReceiver invokeReceiver;
    private String responseAction;
    private String appId;

    public void attach(Service proxy) {
        that = proxy;
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        responseAction = intent.getStringExtra(APIParameter.PARAM_INPUT_function_action_response);
        appId = intent.getStringExtra(APIParameter.PARAM_INPUT_clientAppId);
        if (invokeReceiver == null) {
            invokeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent invoke) {
                    invoke(invoke);
                }
            };
            that.registerReceiver(invokeReceiver,
                    new IntentFilter(intent.getStringExtra(APIParameter.PARAM_INPUT_function_action_invoke)));
        }
        that.sendBroadcast(new Intent(intent.getStringExtra(APIParameter.PARAM_INPUT_function_service_started_action)));
        return Service.START_NOT_STICKY;
    }

    public void onDestroy() {
        if (invokeReceiver != null) {
            that.unregisterReceiver(invokeReceiver);
            invokeReceiver = null;
        }
    }

    private void invoke(Intent invoke) {
        int code;
        if (invoke.getIntExtra(APIParameter.PARAM_CMD, -1) == APIParameter.CMD_SUBMITBIND) {
            String clientUserId = invoke.getStringExtra(APIParameter.PARAM_INPUT_clientUserId);
            code = new MemberStore(that).submit(appId, clientUserId) ? ResultCode.SUCCESSED : ResultCode.INVALID_USER;
        } else {
            code = ResultCode.INTERNEL_ERROR;
        }
        Intent response = new Intent(responseAction);
        response.putExtra(APIParameter.PARAM_CMDSESSIONID, invoke.getStringExtra(APIParameter.PARAM_CMDSESSIONID));
        response.putExtra(APIParameter.PARAM_OUTPUT_result,
                new APIInternelResult(code, ResultCode.getCodeText(code), null));
        that.sendBroadcast(response);
    }
}
