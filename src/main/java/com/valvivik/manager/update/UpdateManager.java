/*
 * Process-wide singleton that runs the update check and shows the update dialog. checkUpdate skips
 * the start screen and finishing activities, asks for the install-unknown-apps permission on
 * Android 8+, then starts and binds DownloadService while a background task requests update info.
 * The dialog needs both the binder from onServiceConnected and updateBean from a successful
 * response. Each of those callbacks calls showDialog, so whichever finishes second shows it. The
 * host activity, update data, dialog and binder are shared fields reused across calls.
 */
package com.valvivik.manager.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;

import cn.trinea.android.common.entity.HttpRequest;

import com.valvivik.activity.SettingsMoreActivity;
import com.valvivik.activity.StartActivity;
import com.valvivik.application.MyApplication;
import com.valvivik.entity.CheckResultRepository;
import com.valvivik.entity.UpdateBean;
import com.valvivik.manager.net.GsonUtils;
import com.valvivik.utils.Constants;
import com.valvivik.utils.HttpUtils;
import com.valvivik.utils.SignConfigUtils;
import com.valvivik.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class UpdateManager {
    /**
     * The activity that last passed the checks; it hosts the dialog and owns the service binding.
     */
    private Activity activity;
    private UpdateBean updateBean;
    private UpdateDialog dialog;
    private DownloadService.DownloadBinder downloadBinder;

    /**
     * 静态内部类
     */
    private static class Holder {
        /**
         * The holder class is initialised on the first getInstance call, which gives lazy creation
         * with the JVM's class-initialisation guarantees.
         */
        private static final UpdateManager instance = new UpdateManager();
    }

    public static UpdateManager getInstance() {
        return Holder.instance;
    }

    public void checkUpdate(Activity activity) {
        if (activity instanceof StartActivity) {
            return;
        }
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (this.activity != null && this.activity != activity) {
            try {
                // The earlier activity's binding is released first. Errors are ignored, for
                // example unbindService throwing when that activity was never bound.
                unbindDownloadService();
            } catch (Exception e) {
            }
        }
        this.activity = activity;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Without the permission the check stops after showing the prompt, and a later
            // checkUpdate call proceeds once it has been granted.
            if (!activity.getPackageManager().canRequestPackageInstalls()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("提示");
                builder.setMessage("安装应用需要打开未知来源权限，请去设置中开启应用权限，以允许安装来自此来源的应用");
                builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openInstallSettings();
                    }
                });
                builder.show();
                return;
            }
        }

        try {
            Intent intent = new Intent(this.activity, DownloadService.class);
            // Starting the service as well as binding it keeps the service running after the
            // activity unbinds.
            this.activity.startService(intent);
            this.activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            // Skips the network request while a dialog is already on screen.
            if (dialog == null || !dialog.isShowing()) {
                new UpdateTask().execute(new Integer[0]);
            }
        } catch (Exception e) {

        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            downloadBinder = (DownloadService.DownloadBinder) iBinder;
            // Covers the case where the update response arrived before the binding completed.
            showDialog();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            downloadBinder = null;
        }
    };

    private synchronized void showDialog() {
        if (downloadBinder == null) {
            return;
        }

        if (updateBean == null) {
            return;
        }

        // Prevents a second dialog when both callbacks arrive while one is already showing.
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        dialog = new UpdateDialog(activity, downloadBinder, updateBean);
        dialog.show();
    }

    public void unbindDownloadService() {
        if (activity != null && serviceConnection != null) {
            ServiceConnection conn = serviceConnection;
            // The same connection object is used for every bind, so it identifies the binding to
            // remove.
            activity.unbindService(conn);
        }
    }

    class UpdateTask extends AsyncTask {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Object doInBackground(Object[] params) {

            // The task is started with new Integer[0], which varargs passes through as the array
            // itself, so this cast succeeds.
            return requestUpdateInfo((Integer[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((String) result);
        }

        protected String requestUpdateInfo(Integer... params) {
            String result = null;
            String apiUrl = "/basic/checkUpdate";
            try {
                long timeInMillis = System.currentTimeMillis();
                Map<String, String> params2Map = new HashMap<>();
                params2Map.put("timestamp", String.valueOf(timeInMillis));
                params2Map.put("mimidaiCode", Constants.VERSION_CODE + "");
                params2Map.put("mimidianVersion", "3.7.0");
                // The sign is computed over the timestamp and two version fields before it is
                // added, so it does not cover itself.
                String sign = SignConfigUtils.createSign(params2Map);
                params2Map.put("sign", sign);
                HttpRequest httpRequest = new HttpRequest(Constants.BASE_URL + apiUrl, params2Map);
                String postParams = httpRequest.getParas();
                String url = httpRequest.getUrl();
                // Builds a GET URL by joining the request's parameter string onto the endpoint.
                String fullURL = url + "?" + postParams;
                // Any request failure leaves result as null, so the null check in
                // handleResult reports it.
                result = HttpUtils.httpGet(fullURL).getResponseBody();
            } catch (Exception e) {
            }

            return result;
        }

        protected void handleResult(String result) {
            try {
                if (result == null) {
                    ToastUtils.showToast("连接超时！");
                    return;
                }

                // A malformed response or missing data throws here and is swallowed, so nothing is
                // shown.
                CheckResultRepository checkResultRepository = GsonUtils.getInstance().fromJson(result,
                        CheckResultRepository.class);
                updateBean = checkResultRepository.getData();
                // Code "0" offers the update, "1" means already current (reported only on the
                // settings screen), and any other code is ignored.
                if ("0".equals(checkResultRepository.getCode())) {
                    showDialog();
                } else if ("1".equals(checkResultRepository.getCode())) {
                    if (activity instanceof SettingsMoreActivity) {
                        ToastUtils.showLongToast("当前已是最新版本，暂无可更新版本！");
                    }
                }

            } catch (Exception e) {

            }
        }
    }

    private void openInstallSettings() {
        Context context = MyApplication.getInstance();
        // The package: URI opens this app's own unknown-sources toggle rather than the global
        // list.
        Uri packageUri = Uri.parse("package:" + context.getPackageName());
        Intent intent = new Intent(
                Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
        // Started from the application context, which has no activity task, so a new task is used.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void dismissDialog() {
        // This only drops the reference, so the window itself is not dismissed, and showDialog's
        // isShowing check no longer sees that dialog.
        dialog = null;
    }
}
