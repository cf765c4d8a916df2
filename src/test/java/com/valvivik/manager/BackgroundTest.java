package com.valvivik.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.MatrixCursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.valvivik.AppTestCase;
import com.valvivik.R;
import com.valvivik.ShadowGeocoderService;
import com.valvivik.activity.MainActivity;
import com.valvivik.activity.SettingsMoreActivity;
import com.valvivik.activity.StartActivity;
import com.valvivik.application.MyApplication;
import com.valvivik.manager.update.UpdateDialog;
import com.valvivik.utils.Constants;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipFile;

import jdk.security.jarsigner.JarSigner;

/** Work the app does around its screens: the update, repayment reminders, the step count, the location, usage points. */
@Config(shadows = {ShadowGeocoderService.class, BackgroundTest.ShadowDownloads.class})
public class BackgroundTest extends AppTestCase {

    private static final long DAY = 24 * 3600 * 1000L;
    private static final String APK_TYPE = "application/vnd.android.package-archive";

    /** Android's download list answers getInt for its sizes too; Robolectric's answers them only through getLong. */
    @Implements(DownloadManager.class)
    public static class ShadowDownloads extends ShadowDownloadManager {
        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            return new CursorWrapper(super.query(query)) {
                @Override
                public int getInt(int column) {
                    int value = super.getInt(column);
                    return value != 0 ? value : (int) getLong(column);
                }
            };
        }
    }

    /**
     * Android's calendar provider, as far as an app adds calendars, events and reminders and lists them (Robolectric
     * has none): rows of each table in memory, with the columns they were given.
     */
    public static class CalendarProvider extends ContentProvider {
        static final Map<String, List<ContentValues>> tables = new HashMap<>();

        static void install() {
            tables.clear();
            Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        }

        static List<ContentValues> rows(String table) {
            return tables.containsKey(table) ? tables.get(table) : Collections.<ContentValues>emptyList();
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            List<String> columns = new ArrayList<>(Collections.singletonList("_id"));
            for (ContentValues row : rows(uri.getPathSegments().get(0))) {
                for (String key : row.keySet()) {
                    if (!columns.contains(key)) {
                        columns.add(key);
                    }
                }
            }
            MatrixCursor cursor = new MatrixCursor(columns.toArray(new String[0]));
            for (ContentValues row : rows(uri.getPathSegments().get(0))) {
                Object[] values = new Object[columns.size()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = row.get(columns.get(i));
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            List<ContentValues> table = tables.computeIfAbsent(uri.getPathSegments().get(0), k -> new ArrayList<>());
            ContentValues row = new ContentValues(values);
            row.put("_id", table.size() + 1);
            table.add(row);
            return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), table.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            throw new UnsupportedOperationException("not used");
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            throw new UnsupportedOperationException("not used");
        }
    }

    @After
    public void noUpdate() {
        server().setUpdate(0, null, false, null);
        shadowOf(app().getPackageManager()).setCanRequestPackageInstalls(false);
        // the update manager outlives a test: it offers nothing while its last offer still shows
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof UpdateDialog) {
                dialog.dismiss();
            }
        }
    }

    /**
     * The app is one process through all its checks here (its update state outlives a test, so the update is one test):
     * a copy signed with another key is downloaded but refused; the genuine one at the same address goes to the
     * installer; with nothing newer Settings says so.
     */
    @Test
    public void aNewerVersionIsOfferedDownloadedCheckedAndHandedToTheInstaller() throws Exception {
        KeyStore.PrivateKeyEntry appKey = newKey("app");
        installedAppSignedWith(appKey);
        server().setUpdate(Constants.VERSION_CODE + 1, "修复了一些问题", false, apkSignedWith(newKey("someone-else")));
        MainActivity main = signIn("13800130001", "secret123");
        UpdateDialog offer = updateDialog(null);
        assertEquals("修复了一些问题", text(offer, R.id.tv_content_update));
        offer.findViewById(R.id.tv_sure_update).performClick();
        File refused = downloadAsAndroidDoes();
        assertNull("no installer for an APK signed otherwise", installer());
        assertFalse(refused.exists());

        offer.findViewById(R.id.tv_cancle_update).performClick();
        File genuine = apkSignedWith(appKey);
        server().setUpdate(Constants.VERSION_CODE + 1, "修复了一些问题", false, genuine);
        SettingsMoreActivity settings = openSettings(main);
        settings.findViewById(R.id.relativeLayout_more_p2p2loan_version).performClick();
        updateDialog(offer).findViewById(R.id.tv_sure_update).performClick();
        downloadAsAndroidDoes();
        Intent install = installer();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("com.valvivik.fileProvider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = app().getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(Files.readAllBytes(genuine.toPath()), in.readAllBytes());
        }

        server().setUpdate(0, null, false, null);
        openSettings(main).findViewById(R.id.relativeLayout_more_p2p2loan_version).performClick();
        waitFor("the answer", () -> "当前已是最新版本，暂无可更新版本！".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * A forced update held by the server answers an ordinary request (the Mine tab's) with code "10", and the app
     * offers it. The main screen's own check stops at the installer permission, which the app has only afterwards.
     */
    @Test
    public void aForcedUpdateAnsweringAnOrdinaryRequestIsOffered() throws Exception {
        MainActivity main = signIn("13800130007", "secret123");
        shadowOf(app().getPackageManager()).setCanRequestPackageInstalls(true);
        server().setUpdate(Constants.VERSION_CODE + 1, "请更新到新版本后继续使用", true, File.createTempFile("valvivik", ".apk"));
        openTab(main, "setting");
        UpdateDialog offer = updateDialog(null);
        assertEquals("请更新到新版本后继续使用", text(offer, R.id.tv_content_update));
        assertEquals("退出", text(offer, R.id.tv_cancle_update));
    }

    @Test
    public void theRepaymentDatesOfALogInGoIntoTheCalendarOnce() throws Exception {
        CalendarProvider.install();
        String phone = "13800130003";
        server().addUser(phone, "secret123");
        Calendar due = Calendar.getInstance();
        due.add(Calendar.DAY_OF_MONTH, 5);
        server().addBill(phone, 500, due.getTimeInMillis());
        server().addBill(phone, 800, due.getTimeInMillis() + 30 * DAY);
        signIn(phone, "secret123");
        assertEquals(4, CalendarProvider.rows("events").size());

        // the next start logs in again with the same dates
        String token = (String) server().user(phone).get("token");
        start(StartActivity.class, launcherIntent());
        waitFor("the second log-in", () -> !token.equals(Constants.CURRENT_USER.getToken()));

        List<ContentValues> events = CalendarProvider.rows("events");
        assertEquals(4, events.size());
        due.set(Calendar.HOUR_OF_DAY, 10);
        due.set(Calendar.MINUTE, 0);
        due.set(Calendar.SECOND, 0);
        due.set(Calendar.MILLISECOND, 0);
        assertEquals(due.getTimeInMillis(), (long) events.get(0).getAsLong(CalendarContract.Events.DTSTART));
        assertEquals(1, CalendarProvider.rows("calendars").size());
        List<Integer> minutes = new ArrayList<>();
        for (ContentValues reminder : CalendarProvider.rows("reminders")) {
            minutes.add(reminder.getAsInteger(CalendarContract.Reminders.MINUTES));
        }
        assertEquals(Arrays.asList(0, 1440, 0, 1440), minutes);
    }

    @Test
    public void stepsTheSensorCountsReachTheApp() throws Exception {
        signIn("13800130004", "secret123");
        SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        Sensor counter = sensors.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        // the counter reports the steps since the phone started
        for (float total : new float[]{1000, 1030, 1042}) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(counter).setValues(new float[]{total}).setTimestamp(System.nanoTime()).build());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(42, MyApplication.todayStepCount);
    }

    @Test
    public void theLocationOfALogInReachesTheServer() throws Exception {
        LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(31.2304);
        here.setLongitude(121.4737);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

        String phone = "13800130005";
        signIn(phone, "secret123");
        String userId = String.valueOf(server().user(phone).get("id"));
        Map<String, String> sent = waitFor("the location", () -> server().logs("location").stream()
                .filter(l -> userId.equals(l.get("userId"))).findFirst().orElse(null));
        assertEquals("31.2304", sent.get("lat"));
        assertEquals("121.4737", sent.get("lng"));
        assertEquals("浦东新区", sent.get("area"));
        assertEquals("上海市浦东新区世纪大道100号", sent.get("detailAddress"));
    }

    /** Points the app recorded go to the server when the user taps log out; page events go to Umeng. */
    @Test
    public void recordedPointsReachTheServer() throws Exception {
        String phone = "13800130006";
        SettingsMoreActivity settings = openSettings(signIn(phone, "secret123"));
        settings.findViewById(R.id.re_login_out).performClick();
        String userId = String.valueOf(server().user(phone).get("id"));
        Map<String, String> sent = waitFor("the points", () -> server().logs("buryingPoint").stream()
                .filter(l -> userId.equals(l.get("userId"))).findFirst().orElse(null));
        List<Map<String, String>> points = new Gson().fromJson(sent.get("points"),
                new TypeToken<List<Map<String, String>>>() { }.getType());
        List<String> ids = new ArrayList<>();
        for (Map<String, String> point : points) {
            ids.add(point.get("pointId"));
        }
        assertTrue(ids.toString(), ids.contains("1") && ids.contains("45"));
        assertTrue(MobclickAgent.EVENTS.contains("resume:" + MainActivity.class.getName()));
        assertTrue(MobclickAgent.EVENTS.contains("pageStart:" + SettingsMoreActivity.class.getName()));
    }

    private SettingsMoreActivity openSettings(MainActivity main) {
        Activity mine = openTab(main, "setting");
        mine.findViewById(R.id.relativeLayout_mine_more1).performClick();
        return start(SettingsMoreActivity.class, nextStarted());
    }

    /** The update prompt on screen, once it shows (another than the one given). */
    private UpdateDialog updateDialog(UpdateDialog not) {
        return waitFor("the update prompt", () -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof UpdateDialog && dialog != not && dialog.isShowing()) {
                    return (UpdateDialog) dialog;
                }
            }
            return null;
        });
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Android's download manager: fetches what the app queued into the file it named, counting the bytes while the app
     * polls the progress, then announces the download done.
     */
    private File downloadAsAndroidDoes() throws Exception {
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE));
        long id = downloads.getRequestCount() - 1;
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(id));
        File file = new File(request.getDestination().getPath());
        file.getParentFile().mkdirs();
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        shadowOf(app().getPackageManager()).setPackageArchiveInfo(file.getPath(), archiveInfo(file));
        request.setTotalSize(file.length());
        request.setBytesSoFar(file.length());
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
        return file;
    }

    /**
     * What Android's package parser reads from the archive (Robolectric's can't parse one): the package named in its
     * manifest (the app's own, as the test makes it) and the certificate its JAR signature was made with.
     */
    private PackageInfo archiveInfo(File apk) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = app().getPackageName();
        try (JarFile jar = new JarFile(apk, true)) {
            JarEntry manifest = jar.getJarEntry("AndroidManifest.xml");
            try (InputStream in = jar.getInputStream(manifest)) {
                in.readAllBytes(); // the signature is checked as the entry is read
            }
            info.signatures = new Signature[]{new Signature(manifest.getCertificates()[0].getEncoded())};
        }
        return info;
    }

    /** The package installer's intent among the activities the app started, or null. */
    private Intent installer() {
        for (Intent started; (started = shadowOf(app()).getNextStartedActivity()) != null; ) {
            if (APK_TYPE.equals(started.getType())) {
                return started;
            }
        }
        return null;
    }

    /**
     * The app as installed on the phone is signed with this key, and may start the package installer. Its external
     * folders lie in the phone's external storage (in Robolectric they lie apart).
     */
    private void installedAppSignedWith(KeyStore.PrivateKeyEntry key) throws Exception {
        File volume = app().getExternalFilesDir(null);
        while (!"Android".equals(volume.getName())) {
            volume = volume.getParentFile();
        }
        ShadowEnvironment.setExternalStorageDirectory(volume.getParentFile().toPath());
        PackageInfo installed = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName());
        installed.signatures = new Signature[]{new Signature(key.getCertificate().getEncoded())};
        shadowOf(app().getPackageManager()).setCanRequestPackageInstalls(true);
    }

    /** A key with a self-signed certificate, as keytool makes one for signing an APK. */
    private static KeyStore.PrivateKeyEntry newKey(String name) throws Exception {
        File store = new File(Files.createTempDirectory("keys").toFile(), name + ".p12");
        Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", "secret", "-alias", name,
                "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=" + name).inheritIO().start();
        assertEquals(0, keytool.waitFor());
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, "secret".toCharArray());
        }
        return (KeyStore.PrivateKeyEntry) keys.getEntry(name, new KeyStore.PasswordProtection("secret".toCharArray()));
    }

    /** The app's own package (its linked manifest and resources, as the build made them) signed with the key (v1). */
    private static File apkSignedWith(KeyStore.PrivateKeyEntry key) throws Exception {
        Properties config = new Properties();
        try (InputStream in = BackgroundTest.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
            config.load(in);
        }
        File apk = new File(Files.createTempDirectory("release").toFile(), "valvivik.apk");
        try (ZipFile unsigned = new ZipFile(config.getProperty("android_resource_apk"));
             OutputStream out = new FileOutputStream(apk)) {
            new JarSigner.Builder(key).build().sign(unsigned, out);
        }
        return apk;
    }
}
