// Stand-in for the Weibo SDK 4.x TextObject (not served by any registry): the text of a share.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
    public String title;
    public String actionUrl;
}
