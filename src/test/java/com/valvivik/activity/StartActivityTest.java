package com.valvivik.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TabHost;

import com.valvivik.AppTestCase;
import com.valvivik.R;
import com.valvivik.utils.Constants;

import org.junit.Test;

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
    }

    @Test
    public void aSavedUserLogsInByItself() throws Exception {
        signIn("13800000001", "secret123");
        assertEquals("13800000001", Constants.CURRENT_USER.getPhone());
        assertEquals(Constants.CURRENT_USER.getToken(), server().user("13800000001").get("token"));
    }
}
