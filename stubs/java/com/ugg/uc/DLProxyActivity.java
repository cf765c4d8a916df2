// Stand-in for the com.ugg.uc plug-in framework's DLProxyActivity (a renamed dynamic-load-apk; not
// served by any registry): the host activity a plug-in activity runs in. It creates the plug-in
// class named by its DLIntent (public no-argument constructor) and forwards to the plug-in's public
// methods of the same names, where it has them: attach(Activity) with this proxy (for views,
// intents, broadcasts and finish), then onCreate(Bundle), onStart(), onRestart(), onResume(),
// onPause(), onStop(), onDestroy(), onNewIntent(Intent), onActivityResult(int, int, Intent).
package com.ugg.uc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ugg.uc.internal.DLIntent;
import com.ugg.uc.internal.DLPluginManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DLProxyActivity extends Activity {
    private static final String TAG = "DLProxy";

    private Object plugin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        plugin = newPlugin(this, getIntent());
        if (plugin == null) {
            finish();
            return;
        }
        call(plugin, "attach", new Class<?>[]{Activity.class}, this);
        call(plugin, "onCreate", new Class<?>[]{Bundle.class}, savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        call(plugin, "onStart", new Class<?>[0]);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        call(plugin, "onRestart", new Class<?>[0]);
    }

    @Override
    protected void onResume() {
        super.onResume();
        call(plugin, "onResume", new Class<?>[0]);
    }

    @Override
    protected void onPause() {
        call(plugin, "onPause", new Class<?>[0]);
        super.onPause();
    }

    @Override
    protected void onStop() {
        call(plugin, "onStop", new Class<?>[0]);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        call(plugin, "onDestroy", new Class<?>[0]);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        call(plugin, "onNewIntent", new Class<?>[]{Intent.class}, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        call(plugin, "onActivityResult", new Class<?>[]{int.class, int.class, Intent.class},
                requestCode, resultCode, data);
    }

    /** A new instance of the plug-in class the intent names, or null when it can't be made. */
    static Object newPlugin(Context context, Intent intent) {
        if (intent == null) {
            return null;
        }
        String packageName = intent.getStringExtra(DLIntent.EXTRA_PLUGIN_PACKAGE);
        String className = intent.getStringExtra(DLIntent.EXTRA_PLUGIN_CLASS);
        Class<?> pluginClass = DLPluginManager.getInstance(context).loadPluginClass(packageName, className);
        if (pluginClass == null) {
            Log.e(TAG, "plug-in class not found: " + packageName + "/" + className);
            return null;
        }
        try {
            return pluginClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            Log.e(TAG, "plug-in class can't be created: " + className, e);
            return null;
        }
    }

    /** Calls the plug-in's public method if it has one; its exceptions pass through. */
    static Object call(Object plugin, String name, Class<?>[] types, Object... args) {
        if (plugin == null) {
            return null;
        }
        Method method;
        try {
            method = plugin.getClass().getMethod(name, types);
        } catch (NoSuchMethodException e) {
            return null;
        }
        try {
            return method.invoke(plugin, args);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        }
    }
}
