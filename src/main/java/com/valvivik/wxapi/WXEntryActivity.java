/*
 * Takes the intents WeChat sends back to the app and hands them to the SDK, which calls onResp
 * with the result. onResp toasts according to the error code and then closes the activity, so it
 * stays open only until a response arrives.
 */
package com.valvivik.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.valvivik.utils.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WXEntryActivity 类说明：微信授权回调
 */
public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER");
        // The handled flag is only logged; nothing else depends on it.
        boolean handled = api.handleIntent(getIntent(), this);
        Log.i("savedInstanceState", " sacvsa" + handled);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so later getIntent calls see the newest intent, not the one that first launched
        // this reused activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {

        // Only whether an auth code arrived is logged, not the code itself.
        if (resp instanceof SendAuth.Resp) {//判断是否是微信认证的Resp
            SendAuth.Resp newResp = (SendAuth.Resp) resp;
            Log.i("newRespnewResp", "   code received: " + (newResp.code != null));

        }

        // -4 and -2 give the same cancel toast and 0 the success toast; any other code shows
        // nothing, and finish runs in every case.
        switch (resp.errCode) {
            case -4://发送被拒绝
                ToastUtils.showToast("发送取消");
                break;
            case -2://取消发送
                ToastUtils.showToast("发送取消");
                break;
            case 0://发送成功
                ToastUtils.showToast("发送成功");
                break;
        }
        finish();
    }
}
