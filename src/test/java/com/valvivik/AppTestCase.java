package com.valvivik;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import com.valvivik.activity.MainActivity;
import com.valvivik.activity.StartActivity;
import com.valvivik.application.TestMyApplication;
import com.valvivik.entity.PayChanneInfo;
import com.valvivik.manager.update.DownloadService;
import com.valvivik.step.TodayStepService;
import com.valvivik.stub.server.StubServer;
import com.valvivik.utils.Constants;
import com.valvivik.utils.FileUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/** Starts screens the way Android does and waits for the app's background requests to the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSandboxPackageManager.class)
public abstract class AppTestCase {

    /**
     * Android hands a bound service's binder to the client; Robolectric needs to be given it. A phone has a step
     * counter, which the step service listens to.
     */
    @Before
    public void bindServicesAsAndroidDoes() {
        SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        for (Class<? extends Service> type : Arrays.asList(TodayStepService.class, DownloadService.class)) {
            Intent intent = new Intent(app(), type);
            Service service = Robolectric.buildService(type, intent).create().get();
            shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(intent,
                    new ComponentName(app(), type), service.onBind(intent));
        }
    }

    /** An ActivityGroup starts its tabs through ActivityThread, which reads the system context Android gives it. */
    @Before
    public void giveActivityThreadItsSystemContext() {
        ReflectionHelpers.setField(RuntimeEnvironment.getActivityThread(), "mSystemContext",
                ((ContextWrapper) app()).getBaseContext());
    }

    /**
     * A phone's external storage is mounted and stays where it is for the process; Robolectric's starts out removed and
     * moves with each test, so the roots FileProvider keeps for the process are forgotten.
     */
    @Before
    public void mountExternalStorageAsAPhoneHasIt() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    protected StubServer server() {
        return TestMyApplication.server;
    }

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected void grantStartPermissions() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
    }

    /** The launcher's intent, as the home screen sends it. */
    protected Intent launcherIntent() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertNotNull("launcher activity in the manifest", intent);
        return intent;
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller.get();
    }

    /** Runs the main looper until the condition holds, while the app's worker threads talk to the server. */
    protected <T> T waitFor(String what, Callable<T> condition) {
        long end = System.currentTimeMillis() + 30000;
        try {
            while (System.currentTimeMillis() < end) {
                idle();
                T value = condition.call();
                if (value != null && !Boolean.FALSE.equals(value)) {
                    return value;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the app started, once it has. */
    protected Intent nextStarted() {
        return waitFor("an activity to start", () -> shadowOf(app()).getNextStartedActivity());
    }

    /**
     * A user the server knows, saved on the phone as an earlier log-in leaves it: the app starts from the launcher, logs in
     * by itself and rests on its main screen, which this returns. A test may seed the user and his states (they come
     * back in the log-in answer) before.
     */
    protected MainActivity signIn(String phone, String password) throws Exception {
        if (server().user(phone) == null) {
            server().addUser(phone, password);
        }
        // Robolectric loads (and instruments) each class on its first use, so a first start runs far slower than on a
        // device: slow enough for the automatic log-in to lose the head start it has over the advert request.
        grantStartPermissions();
        start(StartActivity.class, launcherIntent());
        nextStarted();
        ((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        FileUtils.saveKeyValueToPrivateFile(app(), phone, Digests.hashPassword(password, phone, 2), "user.txt");
        start(StartActivity.class, launcherIntent());
        Intent main = nextStarted();
        // the app's singletons outlive a test: wait for this user, not the one an earlier test logged in
        waitFor("the automatic log-in", () -> Constants.CURRENT_USER != null && phone.equals(Constants.CURRENT_USER.getPhone()));
        return start(MainActivity.class, main);
    }

    /** The next start of a screen of this class; what the app asked of other apps on the way (camera) is passed over. */
    protected Intent startOf(Class<? extends Activity> type) {
        return waitFor("the start of " + type.getSimpleName(), () -> {
            Intent next;
            while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                    return next;
                }
            }
            return null;
        });
    }

    /** The phone as the verification steps find it: a network location fix here, a device id. */
    protected void locateThePhone(double latitude, double longitude) {
        LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("866123045678901");
    }

    /** The user's part on the ZX plug-in's screen: name, ID number, a photo of each side of the card, submit. */
    protected void fillZxForm(Activity zx, String name, String idNumber) {
        View form = zx.getWindow().getDecorView();
        ((EditText) form.findViewWithTag("name")).setText(name);
        ((EditText) form.findViewWithTag("number")).setText(idNumber);
        for (String side : new String[]{"front", "back"}) {
            form.findViewWithTag(side).performClick();
            ShadowActivity.IntentForResult camera = shadowOf(zx).getNextStartedActivityForResult();
            shadowOf(zx).receiveResult(camera.intent, Activity.RESULT_OK,
                    new Intent().putExtra("data", Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888)));
        }
        form.findViewWithTag("submit").performClick();
    }

    /** Picks a channel in the pay dialog and confirms. */
    protected void chooseChannel(String channel) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.lv_pay_channel);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (channel.equals(((PayChanneInfo) list.getAdapter().getItem(i)).getPayType())) {
                list.getAdapter().getView(i, null, list).findViewById(R.id.item_pay_layout).performClick();
                dialog.findViewById(R.id.btn_sure_pay).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("channel " + channel + " not offered");
    }

    /** Opens a tab of the main screen as its TabHost does, in the main screen's activity group. */
    protected Activity openTab(MainActivity main, String tag) {
        TabHost tabHost = (TabHost) main.findViewById(R.id.tabHost);
        Intent content = shadowOf(shadowOf(tabHost).getSpecByTag(tag)).getContentAsIntent();
        main.getLocalActivityManager().startActivity(tag, content);
        idle();
        return main.getLocalActivityManager().getActivity(tag);
    }

    /** A small photo, as a JPEG file holds it. */
    protected static byte[] jpeg() throws Exception {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        image.getGraphics().fillRect(8, 8, 32, 24);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** What a camera app does with ACTION_IMAGE_CAPTURE: writes a JPEG to the output the app gave. */
    protected void takePicture(Uri output) throws Exception {
        try (OutputStream out = app().getContentResolver().openOutputStream(output)) {
            out.write(jpeg());
        }
    }
}
