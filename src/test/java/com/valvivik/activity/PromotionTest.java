package com.valvivik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.Tencent;
import com.valvivik.AppTestCase;
import com.valvivik.R;
import com.valvivik.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

/** The promotions tab of the borrow screen, a promotion's page, and sharing it to WeChat, Weibo and QQ. */
public class PromotionTest extends AppTestCase {

    @Test
    public void aPromotionIsSharedToWeChatWeiboAndQq() throws Exception {
        installApp("com.tencent.mm", weChatSignature());
        installApp("com.sina.weibo", null);
        installApp("com.tencent.mobileqq", null);
        int id = server().addPromotion("新春活动", "借款享受利息八折");
        ApplyTabHostActivity host = openBorrowScreen("13600001401");
        host.findViewById(R.id.apply_activity_tv).performClick();
        ListView list = host.findViewById(R.id.listview);
        waitFor("the promotions", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.iv).performClick();
        Intent intent = nextStarted();
        ActivityController<Big_PicDialogActivity> controller = Robolectric.buildActivity(Big_PicDialogActivity.class, intent).setup();
        Big_PicDialogActivity page = controller.get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.web_layout)).getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(server().url() + "/checkweb?activityId=" + id + "&userId="));
        String landing = server().url() + "/user/activity/share";

        // WeChat: the request reaches the WeChat app, whose answer comes back to WXEntryActivity
        share(page, R.id.wechat_share);
        Intent toWeChat = waitFor("the WeChat request", () -> shadowOf(app()).getNextStartedActivity());
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        SendMessageToWX.Req req = new SendMessageToWX.Req(toWeChat.getExtras());
        assertEquals("新春活动", req.message.title);
        assertEquals(landing, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        answerFromWeChat(req.transaction);
        WXEntryActivity entry = start(WXEntryActivity.class, nextStarted());
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());

        // Weibo and QQ, through their apps
        share(page, R.id.sina_share);
        WeiboMultiMessage weibo = WbShareHandler.SHARED.get(WbShareHandler.SHARED.size() - 1);
        assertEquals(landing, weibo.textObject.actionUrl);
        assertEquals("借款享受利息八折" + landing, weibo.textObject.text);
        assertEquals("com.sina.weibo", nextStarted().getPackage());
        share(page, R.id.qq_share);
        Bundle qq = Tencent.SHARED.get(Tencent.SHARED.size() - 1);
        assertEquals(landing, qq.getString("targetUrl"));
        assertEquals("新春活动", qq.getString("title"));
        assertEquals("com.tencent.mobileqq", nextStarted().getPackage());
    }

    /** The borrow screen, reached from the apply tab's page by a verified user. */
    private ApplyTabHostActivity openBorrowScreen(String phone) throws Exception {
        server().addUser(phone, "pw" + phone);
        Map<String, String> given = new HashMap<>();
        given.put("name", "张三");
        given.put("idcard", "110101199001011234");
        server().verifyUser(phone, given);
        ApplyLoanTabHostActivity entry = (ApplyLoanTabHostActivity) openTab(signIn(phone, "pw" + phone), "apply_advert");
        WebView page = (WebView) ((ViewGroup) entry.findViewById(R.id.web_layout)).getChildAt(0);
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // what started before the page was used
        }
        ((ApplyLoanTabHostActivity) shadowOf(page).getJavascriptInterface("login")).postMessage();
        return start(ApplyTabHostActivity.class, nextStarted());
    }

    private void share(Big_PicDialogActivity page, int service) {
        page.findViewById(R.id.share_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(service).performClick();
        idle();
    }

    /** WeChat answers a share the way it does: an intent to the app's wxapi.WXEntryActivity, sent through the SDK's channel. */
    private void answerFromWeChat(String transaction) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = 0;
        resp.transaction = transaction;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app().getPackageName();
        args.content = "weixin://sendresp?appid=WECHAT_APP_ID_PLACEHOLDER";
        args.bundle = bundle;
        MMessageActV2.send(app(), args);
    }

    /** The phone has the app installed; WeChat carries its own signing certificate, which the SDK checks. */
    private void installApp(String packageName, Signature signature) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.signatures = signature == null ? null : new Signature[]{signature};
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    private static Signature weChatSignature() throws Exception {
        Class<?> comm = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm");
        return new Signature((String) ReflectionHelpers.getStaticField(comm, "WX_APP_SIGNATURE"));
    }
}
