package com.valvivik.application;

import android.content.Context;

import com.valvivik.stub.server.StubServer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Robolectric creates this in place of MyApplication (the "Test" + name convention) for every test: it starts the
 * stand-in server on 127.0.0.1 (one for the test class's JVM, as the app's singletons outlive a test) and saves its
 * address in the app's own server address setting before the app starts.
 * Android runs the app's process in /, where data/data/com.valvivik is the app's data folder: the tests run in
 * target/android-root (surefire's working directory), where that path is linked to Robolectric's data folder.
 */
public class TestMyApplication extends MyApplication {
    public static StubServer server;

    @Override
    public void onCreate() {
        try {
            if (server == null) {
                server = new StubServer().start(0);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        try {
            Path data = Paths.get("data", "data", getPackageName()).toAbsolutePath();
            Files.createDirectories(data.getParent());
            Files.deleteIfExists(data);
            Files.createSymbolicLink(data, getFilesDir().getParentFile().toPath());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        getSharedPreferences("qinqinlicai.shared", Context.MODE_PRIVATE).edit()
                .putString("api_adress", server.url())
                .putString("web_adress", server.url())
                .commit();
        // the HX pay SDK's gateway address setting: the gateway stand-in runs in the same server
        getSharedPreferences("hxpaysdk", Context.MODE_PRIVATE).edit().putString("gateway_adress", server.url()).commit();
        // the ZX plug-in stand-in's vendor address setting: the vendor stand-in runs in the same server
        getSharedPreferences("zxsdk_impl", Context.MODE_PRIVATE).edit().putString("vendor_address", server.url()).commit();
        super.onCreate();
    }
}
