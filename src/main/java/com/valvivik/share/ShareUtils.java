/*
 * Builds share requests for QQ, WeChat and Weibo through their SDKs, and each one links to the
 * same address: Constants.BASE_URL followed by the fixed path /user/activity/share. QQ gets a
 * Bundle of keyed fields and reports the outcome through a listener that shows toasts. WeChat gets
 * a web-page message, an optional thumbnail that is scaled and shrunk by compressThumb, and a
 * timestamp transaction id, and the request goes out through the application's wxApi. Weibo gets a
 * multi-message that sendWeiboMessage builds from a text object and an optional image object. All
 * methods are static and keep no state between calls.
 */
package com.valvivik.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.valvivik.application.MyApplication;
import com.valvivik.utils.Constants;
import com.valvivik.utils.ToastUtils;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;

public class ShareUtils {
    /**
     * Size limit that compressThumb tries to meet for the WeChat thumbnail: 32 * 1024 = 32768
     * bytes.
     */
    public static final int maxThumbBytes = 32 * 1024;

    public static void shareToQq(Tencent tencent,Activity activity, String linkUrl, String title, String content, String imageUrl){
        String targetUrl = Constants.BASE_URL + "/user/activity/share";

        final Bundle params = new Bundle();
        // req_type 1 and the keys below become the Bundle handed to Tencent.shareToQQ; title,
        // summary and imageUrl are copied in unchanged.
        params.putInt("req_type", 1);
        params.putString("targetUrl", targetUrl);
        params.putString("title", title);// 标题
        params.putString("summary", content);// 摘要
        params.putString("imageUrl", imageUrl);// 封面图片
        params.putString("appName", "示例应用");// 应用名称

        // Each listener callback only shows a toast, one each for completion, error and
        // cancellation; nothing is reported back to the caller of shareToQq.
        tencent.
                shareToQQ(activity, params, new IUiListener() {
                    @Override
                    public void onComplete(Object o) {
                        ToastUtils.showToast(" 分享成功");
                    }

                    @Override
                    public void onError(UiError uiError) {
                        ToastUtils.showToast(" 分享错误");
                    }

                    @Override
                    public void onCancel() {
                        ToastUtils.showToast(" 分享取消");
                    }
                });
    }

    /**
     * 分享到微信
     * @param shareType
     */
    public static void shareToWeixin(final int shareType, String shareUrl, String title, String content, Bitmap thumb) {
        String targetUrl = Constants.BASE_URL + "/user/activity/share";
        // 初始化一个WXWebpageObject对象，填写分享的网页地址
        WXWebpageObject textObj = new WXWebpageObject();
        textObj.webpageUrl = targetUrl;

        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(textObj);
        msg.title = title;
        msg.description = content;

        // Without a bitmap the message goes out with no thumbData; with one, the bitmap is first
        // scaled to 100 x 100 pixels with filtering so compressThumb starts from a small image.
        if (thumb != null){
            Bitmap bitmap = Bitmap.createScaledBitmap(thumb, 100, 100, true);
            msg.thumbData = compressThumb(bitmap);
        }

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = transactionId("webpage");  // transaction字段用于唯一标识一个请求
        req.message = msg;
        // shareType is copied into the request's scene as given, so the caller decides which
        // WeChat scene receives the page.
        req.scene = shareType;

        // 发送请求
        MyApplication.getInstance().wxApi.sendReq(req);
    }

    /**
     * Returns the type followed by the current millisecond count, for example "webpage" plus the
     * digits of System.currentTimeMillis(); a null type gives the digits alone. Two calls in the
     * same millisecond produce the same id.
     */
    private static String transactionId(String type){
        if(type == null){
            return String.valueOf(System.currentTimeMillis());
        }
        return type+System.currentTimeMillis();
    }

    /**
     * Encodes to PNG first; if that is over maxThumbBytes, it re-encodes as JPEG at quality 100,
     * then 90, 80 and so on down to 20, and stops at the first result that fits.
     */
    public static byte[] compressThumb(Bitmap bitmap) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        int tmp = 100;
        bitmap.compress(Bitmap.CompressFormat.PNG, tmp, os);
        // Trace: each pass tests the latest encoding, then encodes at tmp and lowers tmp by 10.
        // After the JPEG at quality 20, tmp is 10, so the next pass returns that data even if it
        // is still over 32768 bytes.
        while (true){
            byte[] data = os.toByteArray();
            if(data.length <= maxThumbBytes || tmp == 10)
                return data;

            // reset empties the stream so the new encoding replaces the old bytes instead of being
            // appended to them.
            os.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, tmp, os);
            tmp -= 10;
        }
    }

    /**
     * 分享到微博
     * @param wbShareHandler
     */
    public static void shareToWeibo(WbShareHandler wbShareHandler, String targetUrl, String title, String content, Bitmap imgBitmap) {
        // Builds the link from BASE_URL and the share path and hands it to sendWeiboMessage as the
        // target URL.
        String imageUrl = Constants.BASE_URL + "/user/activity/share";
        sendWeiboMessage(wbShareHandler,imageUrl, title, content, imgBitmap);
    }

    /**
     * 发送微博消息
     */
    private static void sendWeiboMessage(WbShareHandler wbShareHandler,final String targetUrl, final String title, final String content, Bitmap imgBitmap){
        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.textObject = buildTextObj(title, content, targetUrl);
        // The image object is attached only for a non-null bitmap, so a Weibo share can carry text
        // alone.
        if (imgBitmap != null){
            weiboMessage.imageObject = buildImageObj(imgBitmap);
        }
        wbShareHandler.shareMessage(weiboMessage, false);
    }

    private static TextObject buildTextObj(String title, String content, String targetUrl){
        TextObject textObject = new TextObject();
        // The text is the content followed directly by the URL with no separator, so content "Hi"
        // and URL U give "HiU"; the same URL also becomes the action URL.
        textObject.text = content+targetUrl;
        textObject.title = title;
        textObject.actionUrl = targetUrl;
        return textObject;
    }

    private static ImageObject buildImageObj(Bitmap imgBitmap){
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(imgBitmap);
        return imageObject;
    }
}
