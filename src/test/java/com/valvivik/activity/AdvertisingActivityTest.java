package com.valvivik.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.valvivik.AppTestCase;
import com.valvivik.R;

import org.junit.Before;
import org.junit.Test;

import java.time.Duration;

/** The launch advert the server holds (type "1"), shown between the launcher and the main screen (own JVM). */
public class AdvertisingActivityTest extends AppTestCase {
    private static int advertId;

    @Before
    public void launchAdvert() {
        if (advertId == 0) {
            advertId = server().addAdvert("1", server().url() + "/advert.png", server().url() + "/promo");
        }
    }

    @Test
    public void theAdvertCountsDownAndItsClickIsCountedAndOpensItsPage() {
        AdvertisingActivity advert = fromLauncher();
        Button skip = (Button) advert.findViewById(R.id.tv_skip);
        String first = skip.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertEquals("countdown from " + first, "跳过(1秒)", skip.getText().toString());

        advert.findViewById(R.id.iv_adverts).performClick();
        waitFor("the click counted on the server", () -> server().advertClicks(advertId) == 1);
        Intent page = nextStarted();
        assertEquals(AdvertingUirActivity.class.getName(), page.getComponent().getClassName());
        ViewGroup root = (ViewGroup) start(AdvertingUirActivity.class, page).findViewById(R.id.ll_web_root_view);
        WebView web = (WebView) root.getChildAt(root.getChildCount() - 1);
        assertEquals(server().url() + "/promo", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void skippingOrWaitingOutTheAdvertOpensTheMainScreen() {
        fromLauncher().findViewById(R.id.tv_skip).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        fromLauncher();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    private AdvertisingActivity fromLauncher() {
        grantStartPermissions();
        start(StartActivity.class, launcherIntent());
        Intent advert = nextStarted();
        assertEquals(AdvertisingActivity.class.getName(), advert.getComponent().getClassName());
        assertEquals(advertId, advert.getIntExtra("id1", 0));
        return start(AdvertisingActivity.class, advert);
    }
}
