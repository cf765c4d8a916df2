// Stand-in for the com.ugg.uc plug-in framework's DLProxyService (a renamed dynamic-load-apk; not
// served by any registry): the host service a plug-in service runs in. On the first start it
// creates the plug-in class named by the DLIntent and forwards to the plug-in's public methods of
// the same names, where it has them: attach(Service) with this proxy, onCreate(),
// onStartCommand(Intent, int, int) (its int result is returned), onBind(Intent), onDestroy().
package com.ugg.uc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DLProxyService extends Service {
    private Object plugin;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!ensurePlugin(intent)) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        Object result = DLProxyActivity.call(plugin, "onStartCommand",
                new Class<?>[]{Intent.class, int.class, int.class}, intent, flags, startId);
        return result instanceof Integer ? (Integer) result : START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (!ensurePlugin(intent)) {
            return null;
        }
        Object binder = DLProxyActivity.call(plugin, "onBind", new Class<?>[]{Intent.class}, intent);
        return binder instanceof IBinder ? (IBinder) binder : null;
    }

    @Override
    public void onDestroy() {
        DLProxyActivity.call(plugin, "onDestroy", new Class<?>[0]);
        plugin = null;
        super.onDestroy();
    }

    private boolean ensurePlugin(Intent intent) {
        if (plugin == null) {
            plugin = DLProxyActivity.newPlugin(this, intent);
            if (plugin == null) {
                return false;
            }
            DLProxyActivity.call(plugin, "attach", new Class<?>[]{Service.class}, this);
            DLProxyActivity.call(plugin, "onCreate", new Class<?>[0]);
        }
        return true;
    }
}
