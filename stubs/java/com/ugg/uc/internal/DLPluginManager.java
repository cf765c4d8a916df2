// Stand-in for the com.ugg.uc plug-in framework's DLPluginManager (not served by any registry): a
// small plug-in host. loadApk reads the APK's package info; startPluginActivity/Service start the
// host's proxy component (the manifest's activity/service extending DLProxyActivity/DLProxyService)
// with the plug-in named in the intent, and the proxy runs the plug-in class. Plug-in classes come
// from the app's own class loader when they are on its class path, otherwise from the APK through
// a DexClassLoader.
package com.ugg.uc.internal;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ugg.uc.DLProxyActivity;
import com.ugg.uc.DLProxyService;

import java.util.HashMap;
import java.util.Map;

import dalvik.system.DexClassLoader;

public class DLPluginManager {
    private static final int START_OK = 0;
    private static final int START_NO_PACKAGE = 1;
    private static final int START_NO_CLASS = 2;
    private static final int START_NO_PROXY = 3;

    private static DLPluginManager instance;

    private final Context context;
    private final Map<String, DLPluginPackage> packages = new HashMap<String, DLPluginPackage>();

    private DLPluginManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DLPluginManager getInstance(Context context) {
        if (instance == null) {
            instance = new DLPluginManager(context);
        }
        return instance;
    }

    /** Returns null when the file is not a readable APK. */
    public synchronized DLPluginPackage loadApk(String path) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path,
                PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
        if (info == null || info.packageName == null) {
            return null;
        }
        String defaultActivity = info.activities != null && info.activities.length > 0
                ? info.activities[0].name : null;
        DLPluginPackage pluginPackage = new DLPluginPackage(info.packageName, defaultActivity, path);
        packages.put(info.packageName, pluginPackage);
        return pluginPackage;
    }

    public synchronized void unloadApk(DLPluginPackage pluginPackage) {
        if (pluginPackage != null) {
            packages.remove(pluginPackage.packageName);
        }
    }

    /** 0 when the proxy activity was started. */
    public int startPluginActivity(Context context, DLIntent intent) {
        return start(context, intent, true);
    }

    /** 0 when the proxy service was started. */
    public int startPluginService(Context context, DLIntent intent) {
        return start(context, intent, false);
    }

    public void stopPluginService(Context context, DLIntent intent) {
        Class<?> proxy = findProxy(false);
        if (proxy != null) {
            context.stopService(new Intent(intent).setClass(context, proxy));
        }
    }

    /** The plug-in class from a loaded package, or null when the package or class is unknown. */
    public Class<?> loadPluginClass(String packageName, String className) {
        DLPluginPackage pluginPackage;
        synchronized (this) {
            pluginPackage = packageName == null ? null : packages.get(packageName);
        }
        if (pluginPackage == null || className == null) {
            return null;
        }
        try {
            return context.getClassLoader().loadClass(className);
        } catch (ClassNotFoundException notOnClassPath) {
            try {
                return apkClassLoader(pluginPackage).loadClass(className);
            } catch (ClassNotFoundException e) {
                return null;
            }
        }
    }

    private synchronized ClassLoader apkClassLoader(DLPluginPackage pluginPackage) {
        if (pluginPackage.classLoader == null) {
            String dexDir = context.getDir("dex", Context.MODE_PRIVATE).getAbsolutePath();
            pluginPackage.classLoader = new DexClassLoader(pluginPackage.path, dexDir, null,
                    context.getClassLoader());
        }
        return pluginPackage.classLoader;
    }

    private int start(Context context, DLIntent intent, boolean activity) {
        String packageName = intent.getStringExtra(DLIntent.EXTRA_PLUGIN_PACKAGE);
        synchronized (this) {
            if (packageName == null || !packages.containsKey(packageName)) {
                return START_NO_PACKAGE;
            }
        }
        if (loadPluginClass(packageName, intent.getStringExtra(DLIntent.EXTRA_PLUGIN_CLASS)) == null) {
            return START_NO_CLASS;
        }
        Class<?> proxy = findProxy(activity);
        if (proxy == null) {
            return START_NO_PROXY;
        }
        Intent proxyIntent = new Intent(intent).setClass(context, proxy);
        if (activity) {
            context.startActivity(proxyIntent);
        } else {
            context.startService(proxyIntent);
        }
        return START_OK;
    }

    /** The host's first manifest activity (or service) whose class extends the proxy class. */
    private Class<?> findProxy(boolean activity) {
        try {
            PackageInfo host = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    activity ? PackageManager.GET_ACTIVITIES : PackageManager.GET_SERVICES);
            ComponentInfo[] components = activity ? host.activities : host.services;
            Class<?> base = activity ? DLProxyActivity.class : DLProxyService.class;
            if (components == null) {
                return null;
            }
            for (ComponentInfo component : components) {
                try {
                    Class<?> c = context.getClassLoader().loadClass(component.name);
                    if (base.isAssignableFrom(c)) {
                        return c;
                    }
                } catch (ClassNotFoundException e) {
                    // A component of another source; skip it.
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The host's own package is always installed.
        }
        return null;
    }
}
