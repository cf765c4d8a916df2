package com.valvivik.manager;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * Runtime permissions. The activities pass their onRequestPermissionsResult here, which answers
 * the listener of the matching request.
 */
public class PermissionManager {

    /** Asked for when the main screen opens. */
    public static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.CAMERA
    };

    // Above the request codes BaseActivity uses for its own requests.
    private static int nextRequestCode = 100;
    private static final Map<Integer, IRequestPermissionListener> listeners = new HashMap<>();

    public interface IRequestPermissionListener {
        /** Called for each permission held or granted. */
        void onPermissionGranted(String permission);

        /** Called once every permission of the request has been answered. */
        void onPermissionsComplete();
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity, String permission, IRequestPermissionListener listener) {
        requestPermissions(activity, new String[]{permission}, listener);
    }

    /** Asks for the permissions not yet held; the listener may be null. */
    public static void requestPermissions(Activity activity, String[] permissions, IRequestPermissionListener listener) {
        boolean allGranted = true;
        for (String permission : permissions) {
            if (!hasPermission(activity, permission)) {
                allGranted = false;
            }
        }
        if (allGranted) {
            if (listener != null) {
                for (String permission : permissions) {
                    listener.onPermissionGranted(permission);
                }
                listener.onPermissionsComplete();
            }
            return;
        }
        int requestCode;
        synchronized (listeners) {
            requestCode = nextRequestCode++;
            if (listener != null) {
                listeners.put(requestCode, listener);
            }
        }
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        IRequestPermissionListener listener;
        synchronized (listeners) {
            listener = listeners.remove(requestCode);
        }
        if (listener == null) {
            return;
        }
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                listener.onPermissionGranted(permissions[i]);
            }
        }
        listener.onPermissionsComplete();
    }

    /** Tells the user to allow the named permission in the app's system settings. */
    public static void showPermissionDialog(final Activity activity, String permissionName) {
        new AlertDialog.Builder(activity)
                .setTitle("权限不可用")
                .setMessage("请在-应用设置-权限-中，允许APP使用" + permissionName + "权限")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .setCancelable(false)
                .show();
    }
}
