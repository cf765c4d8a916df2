// Stand-in for the Umeng analytics SDK's MobclickAgent (not served by any registry): page and
// session events are recorded in memory, in order, instead of being sent to Umeng.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MobclickAgent {

    /** Recorded events, such as "pageStart:MainActivity" or "resume:com.valvivik.activity.MainActivity". */
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    public static void onPageStart(String pageName) {
        EVENTS.add("pageStart:" + pageName);
    }

    public static void onPageEnd(String pageName) {
        EVENTS.add("pageEnd:" + pageName);
    }

    public static void onResume(Context context) {
        EVENTS.add("resume:" + context.getClass().getName());
    }

    public static void onPause(Context context) {
        EVENTS.add("pause:" + context.getClass().getName());
    }
}
