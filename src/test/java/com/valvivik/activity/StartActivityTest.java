package com.valvivik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.widget.TabHost;

import androidx.test.platform.app.InstrumentationRegistry;

import com.valvivik.AppTestCase;
import com.valvivik.R;
import com.valvivik.utils.Constants;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class StartActivityTest extends AppTestCase {


    @Test
    public void withoutLaunchAdvertTheAppRestsOnMainWithItsThreeTabs() {
        grantStartPermissions();
        start(StartActivity.class, launcherIntent());
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity activity = start(MainActivity.class, main);
        TabHost tabHost = (TabHost) activity.findViewById(R.id.tabHost);
        assertEquals("index", tabHost.getCurrentTabTag());
        assertEquals(IndexPageActivity.class, openTab(activity, "index").getClass());
        assertEquals(ApplyLoanTabHostActivity.class, openTab(activity, "apply_advert").getClass());
        assertEquals(MineActivity.class, openTab(activity, "setting").getClass());

        // the main screen gone, it lets go of the step service and no longer polls it
        int bound = shadowOf(app()).getBoundServiceConnections().size();
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(activity);
        assertEquals(bound - 1, shadowOf(app()).getBoundServiceConnections().size());
        assertFalse(((Handler) ReflectionHelpers.getField(activity, "stepHandler")).hasMessages(0));
    }

    @Test
    public void aSavedUserLogsInByItself() throws Exception {
        signIn("13800000001", "secret123");
        assertEquals("13800000001", Constants.CURRENT_USER.getPhone());
        assertEquals(Constants.CURRENT_USER.getToken(), server().user("13800000001").get("token"));
    }

    @Test
    public void anAnswerWithCode9OpensLogin() throws Exception {
        MainActivity main = signIn("13800000002", "secret123");
        server().expireSession("13800000002");
        openTab(main, "setting");
        // both requests of the Mine tab (account, notices) come back "9"; the first to clear the user names the reason
        Intent first = nextStarted();
        Intent second = nextStarted();
        assertEquals(LoginActivity.class.getName(), first.getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), second.getComponent().getClassName());
        assertEquals("9", first.hasExtra("login_state") ? first.getStringExtra("login_state") : second.getStringExtra("login_state"));
        assertNull(Constants.CURRENT_USER);
    }
}
