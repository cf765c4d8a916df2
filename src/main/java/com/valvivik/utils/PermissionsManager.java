/*
 * Checks runtime permissions for one activity, requests the missing ones and passes the system's
 * answer to a PermissionListener. checkOrRequest stores the permission list and returns true only
 * when all of them are already granted; otherwise it starts a request under a fixed code, and the
 * activity must forward its onRequestPermissionsResult call here. Results carrying that code are
 * reduced to one granted-or-denied flag. The stored list is shared with
 * hasPermanentlyDeniedPermission and showRationaleDialog, whose OK button re-requests whichever
 * list was stored last.
 */
package com.valvivik.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.valvivik.R;

public class PermissionsManager{

	/**
	 * 表示没有权限
	 */
	public static final String EXCEPTION_NO_PERMISSION_KEY = "EXCEPTION_NO_PERMISSION";
    /**
     * Used both to start requests and to filter results; results with any other code are ignored.
     */
    private static final int REQUEST_CODE = 0x79;
	
	private Activity _activity;
	private PermissionListener _listener;
	/**
	 * Overwritten by checkOrRequest and hasPermanentlyDeniedPermission. showRationaleDialog
	 * requests it again, so one of those must run before the dialog is shown.
	 */
	private String[] permissions;
	
	/**
	 * 权限请求事件监听器
	 */
	public interface PermissionListener {

        void onPermissionResult(String[] permissions, boolean isgain);
    }


    public PermissionsManager(Activity activity,
                              PermissionListener listener) {
        _activity = activity;
        _listener = listener;
    }

    /**
     * 检查或请求权限
     *
     * @param permissions 需要检查或请求的权限列表
     * @return 如果已经获得权限返回true，没有权限返回false
     */
    public boolean checkOrRequest(String... permissions) {
        this.permissions = permissions;
        // The loop stops at the first missing permission. An empty list leaves isGained true, and
        // no request is made.
        boolean isGained = true;
        for (String permission : this.permissions) {
            if (ContextCompat.checkSelfPermission(_activity, permission) != PackageManager.PERMISSION_GRANTED) {
                isGained = false;
                break;
            }
        }

        if (!isGained) {
            try {
                ActivityCompat.requestPermissions(_activity, permissions, REQUEST_CODE);
            } catch (Exception ex) {
                T.getInstance(_activity).showLong(R.string.exception_nopermission);
                _activity.finish();
                // After the long toast the activity is finished, and true is returned, the same
                // value as when everything was already granted.
                return true;
            }
        }

        return isGained;
    }

    /**
     * 请求权限处理结果
     */
    public void onRequestPermissionsResult(int requestCode, String[] callbackPermissions, int[] grantResults) {
        if (REQUEST_CODE == requestCode) {
            boolean isgain = grantResults.length > 0;

            // Every result must be GRANTED. An empty grantResults array, as happens when the
            // request is cancelled, counts as not granted.
            for(int res : grantResults){
                if(res != PackageManager.PERMISSION_GRANTED){
                    isgain = false;
                }
            }
            // Both branches pass callbackPermissions as the system delivered them, not the stored
            // list.
            if (isgain) {
                if (_listener != null) {
                    _listener.onPermissionResult(callbackPermissions, true);
                }
            } else {
                if (_listener != null) {
                    _listener.onPermissionResult(callbackPermissions, false);
                }
            }
        }
	}

    /**
     * Returns true if shouldShowRequestPermissionRationale is false for any permission; an empty
     * list gives false. Unlike checkOrRequest, it checks every entry without stopping early, and
     * it also replaces the list that showRationaleDialog re-requests.
     */
    public boolean hasPermanentlyDeniedPermission(String... permissions) {
        this.permissions = permissions;
        boolean anyPermanentlyDenied = false;
        for (String permission : this.permissions) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(_activity, permission)) {
                anyPermanentlyDenied = true;
            }
        }

        return anyPermanentlyDenied;
    }

    public void showRationaleDialog(){
        // OK re-requests the permissions from the last checkOrRequest or
        // hasPermanentlyDeniedPermission call. Cancel finishes the activity.
        new AlertDialog.Builder(_activity)
                .setMessage(_activity.getResources().getString(R.string.nopermission_tips))
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ActivityCompat.requestPermissions(_activity, permissions, REQUEST_CODE);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        _activity.finish();
                    }
                })
                .create().show();
    }
}
