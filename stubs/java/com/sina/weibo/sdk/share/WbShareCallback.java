// Stand-in for the Weibo SDK 4.x WbShareCallback (not served by any registry): the share result.
package com.sina.weibo.sdk.share;

public interface WbShareCallback {
    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
