package com.valvivik;

import android.app.Activity;
import android.content.Intent;
import android.widget.TabHost;

import com.valvivik.activity.StartActivity;

import org.junit.Test;

/**
 * The README's start command (its name keeps it out of the test run): TestMyApplication starts the stand-in server on
 * 127.0.0.1 and points the app's API address setting at it; this starts the launcher under Robolectric, follows the
 * screens the app opens by itself and prints the one it rests on.
 */
public class StartExample extends AppTestCase {

    @Test
    public void startTheApp() throws Exception {
        System.out.println("start: stand-in server " + server().url());
        grantStartPermissions();
        start(StartActivity.class, launcherIntent());
        Intent next = nextStarted();
        Activity screen = start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        TabHost tabs = (TabHost) screen.findViewById(R.id.tabHost);
        System.out.println("start: the app rests on " + screen.getClass().getName()
                + (tabs == null ? "" : ", tab \"" + tabs.getCurrentTabTag() + "\""));
    }
}
