// Stand-in for the com.ugg.uc plug-in framework's DLPluginPackage (not served by any registry):
// a loaded plug-in APK.
package com.ugg.uc.internal;

public class DLPluginPackage {
    public String packageName;
    /** The plug-in's first activity, run when the caller names no other. */
    public String defaultActivity;
    final String path;
    ClassLoader classLoader;

    DLPluginPackage(String packageName, String defaultActivity, String path) {
        this.packageName = packageName;
        this.defaultActivity = defaultActivity;
        this.path = path;
    }
}
