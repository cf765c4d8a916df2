package com.valvivik.manager.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.valvivik.AppTestCase;
import com.valvivik.activity.ApplyTabHostActivity;
import com.valvivik.activity.AttachmentListActivity;
import com.valvivik.activity.BankCardInfoActivity;
import com.valvivik.activity.IdentityInfoActivity;
import com.valvivik.activity.LatestAnmentActivity;
import com.valvivik.activity.LoginActivity;
import com.valvivik.activity.MainActivity;
import com.valvivik.activity.MyCouponActivity;
import com.valvivik.activity.RepayTabHostActivity;
import com.valvivik.activity.SysMessageMainActivity;

import org.junit.Test;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** A push opened from the notification bar: JPush's broadcast, PushReceiver, PushManager, the target screen. */
public class PushTest extends AppTestCase {

    @Test
    public void aPushOfEachTypeOpensItsScreenThroughTheMainScreen() throws Exception {
        // logged out, only the announcements open; the rest ask for a log-in first
        grantStartPermissions();
        assertEquals(LoginActivity.class.getName(), targetOf("16").getComponent().getClassName());
        assertEquals(LatestAnmentActivity.class.getName(), targetOf("15").getComponent().getClassName());

        signIn("13600001301", "pw1301");
        Map<String, Class<? extends Activity>> targets = new LinkedHashMap<>();
        targets.put("1", IdentityInfoActivity.class);
        targets.put("2", RepayTabHostActivity.class);
        targets.put("3", AttachmentListActivity.class);
        targets.put("4", ApplyTabHostActivity.class);
        targets.put("5", BankCardInfoActivity.class);
        targets.put("6", ApplyTabHostActivity.class);
        targets.put("7", ApplyTabHostActivity.class);
        targets.put("12", MyCouponActivity.class);
        targets.put("15", LatestAnmentActivity.class);
        targets.put("16", SysMessageMainActivity.class);
        for (Map.Entry<String, Class<? extends Activity>> target : targets.entrySet()) {
            String type = "type " + target.getKey();
            Intent intent = targetOf(target.getKey());
            assertEquals(type, target.getValue().getName(), intent.getComponent().getClassName());
            if (target.getValue() == ApplyTabHostActivity.class) {
                assertEquals(type, "apply_progress", intent.getStringExtra("apply_select_page"));
            } else if (target.getValue() == MyCouponActivity.class) {
                assertEquals(type, "1", intent.getStringExtra("serviceType"));
            }
            assertFalse(type, start(target.getValue(), intent).isFinishing());
        }
    }

    @Test
    public void withTheMainScreenRunningAPushOpensItsScreenDirectly() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app(), MainActivity.class);
        ActivityManager manager = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setTasks(Collections.singletonList(task));
        drainStarted();
        deliver("15");
        Intent intent = nextStarted();
        assertEquals(LatestAnmentActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /** JPush reports the tap on a notification carrying {"type": type}; the main screen opens, then the target. */
    private Intent targetOf(String type) {
        drainStarted();
        deliver(type);
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        start(MainActivity.class, main);
        Intent target = nextStarted();
        while (target.getComponent() == null) {
            // a system screen the main screen asked for (a permission prompt)
            target = nextStarted();
        }
        return target;
    }

    private void deliver(String type) {
        Bundle extras = new Bundle();
        extras.putString("cn.jpush.android.EXTRA", "{\"type\":\"" + type + "\"}");
        JPushInterface.deliver(app(), "cn.jpush.android.intent.NOTIFICATION_OPENED", extras);
        idle();
    }

    private void drainStarted() {
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // what started before
        }
    }
}
