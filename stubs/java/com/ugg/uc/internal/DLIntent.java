// Stand-in for the com.ugg.uc plug-in framework's DLIntent (a renamed dynamic-load-apk; not served
// by any registry): an Intent naming the plug-in package and the plug-in class to run.
package com.ugg.uc.internal;

import android.content.Intent;

public class DLIntent extends Intent {
    public static final String EXTRA_PLUGIN_PACKAGE = "com.ugg.uc.extra.package";
    public static final String EXTRA_PLUGIN_CLASS = "com.ugg.uc.extra.class";

    public DLIntent(String pluginPackage, String pluginClass) {
        putExtra(EXTRA_PLUGIN_PACKAGE, pluginPackage);
        putExtra(EXTRA_PLUGIN_CLASS, pluginClass);
    }
}
