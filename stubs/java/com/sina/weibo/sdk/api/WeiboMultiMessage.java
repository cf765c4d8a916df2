// Stand-in for the Weibo SDK 4.x WeiboMultiMessage (not served by any registry): one share,
// with text and an optional image.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
