/*
 * Downloads an update APK through the system DownloadManager into the app's external downloads
 * directory, then checks the file and launches the package installer when a download-complete
 * broadcast arrives. Bound clients use DownloadBinder to start a download, poll its progress or
 * open the URL in a browser, and these calls fill the shared fields downloadUrl, apkPath,
 * downloadId and totalSize. installApk compares the file length with the total size captured by
 * the most recent progress poll and re-enqueues on a mismatch. It also requires the archive's
 * package name and signatures to match the installed app. Once three failures are counted, or any
 * exception occurs, it falls back to opening downloadUrl in a browser.
 */
package com.valvivik.manager.update;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.valvivik.manager.ActivityLifeManager;
import com.valvivik.utils.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.Arrays;

public class DownloadService extends Service {
    private DownloadFinishReceiver receiver;
    private DownloadManager downloadManager;
    /**
     * Holds the id from the most recent successful enqueue. If enqueue throws, startDownload still
     * returns this field, which is then the previous id or null.
     */
    private Long downloadId;
    private final String fileName = "mmg.apk";
    private DownloadBinder binder = new DownloadBinder();
    /**
     * Stays empty until startDownload sets it, and the completion receiver does nothing while it
     * is empty.
     */
    private String apkPath = "";
    private String downloadUrl = "";
    /**
     * Written only by getDownloadProgress, so installApk's size check depends on at least one
     * progress poll having run.
     */
    private Integer totalSize;
    /**
     * Counts failed install attempts for the life of the service and is only ever incremented
     * here.
     */
    private Integer retryCount = 0;
    private static final int MAX_RETRYCOUNT = 3;

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Every bind returns the same binder instance, so all clients share one download state.
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        downloadManager = (DownloadManager) this.getSystemService(Context.DOWNLOAD_SERVICE);
        //注册广播
        receiver = new DownloadFinishReceiver();
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the service.
        registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private class DownloadFinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!apkPath.isEmpty()) {
                setFilePermission(apkPath);
                installApk(apkPath);
            } else {
                Log.e("DownloadFinishReceiver", "apkPath is null");
            }
        }
    }

    private void installApk(String apkPath) {
        // With a limit of 3, attempts run while the count is 0, 1 or 2, and the fourth completion
        // goes straight to the browser.
        if (retryCount >= MAX_RETRYCOUNT) {
            openDownloadPage();
            return;
        }

        try {
            File apkFile = new File(apkPath);
            if (!apkFile.exists()) {
                // A missing file is counted as a failure but does not start a new download.
                retryCount++;
                return;
            }

            if (apkFile.length() != totalSize) {
                // A length mismatch restarts the same URL, and startDownload deletes the partial
                // file before enqueueing again.
                binder.startDownload(downloadUrl);
                retryCount++;
                return;
            }

            if (!matchesInstalledSignature(apkFile)) {
                // An archive that fails the package or signature check is removed so it cannot be
                // installed later.
                apkFile.delete();
                retryCount++;
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is required because the activity is started from a Service context rather
            // than an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //判断版本是否为7.0及以上
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri uri = FileProvider.getUriForFile(this, "com.valvivik" +
                        ".fileProvider", apkFile);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.parse("file://" + apkFile.getAbsolutePath()),
                        "application/vnd.android.package-archive");
            }
            startActivity(intent);
            ActivityLifeManager.getInstance().finishAll();
            // Clears UpdateManager's dialog reference so a later check can build a fresh dialog.
            UpdateManager.getInstance().dismissDialog();
        } catch (Exception e) {
            openDownloadPage();
        }
    }

    private boolean matchesInstalledSignature(File apkFile) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(),
                    PackageManager.GET_SIGNATURES);
            // The check fails for archives that cannot be parsed, carry no signatures, or declare
            // a package other than this app's.
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] installedSignatures = installed.signatures;
            // Arrays.equals compares the signatures element by element in order, so the archive
            // must carry the same signer set as the installed app.
            return installedSignatures != null && Arrays.equals(archive.signatures, installedSignatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void setFilePermission(String file_path) {
        String command = "chmod 777 " + file_path;
        Runtime runtime = Runtime.getRuntime();
        try {
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void openDownloadPage() {
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(downloadUrl));
            // If resolution lands in the platform package, meaning no single default handler, the
            // intent is pinned to the stock browser activity. If that component is absent,
            // startActivity throws and the toast below is shown.
            if (!hasThirdPartyHandler(intent)) {
                intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
            }
            startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showLongToast("下载失败，请前往官网进行下载更新。");
        }
    }

    public boolean hasThirdPartyHandler(Intent intent) {
        PackageManager PM = this.getPackageManager();
        ResolveInfo info = PM.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return !"android".equals(info.activityInfo.packageName);
    }

    // 用于清除之前下载过的文件
    public File prepareDownloadFile(Context context, String fileName) {
        // Uses the same fixed path every time, and deleting any earlier copy keeps installApk from
        // ever reading a stale file there.
        File downloadFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
        if (downloadFile.exists()) {
            downloadFile.delete();
        }
        return downloadFile;
    }

    public class DownloadBinder extends Binder {
        public Long startDownload(String apkUrl) {
            try {
                // Stored before anything can throw, so the browser fallback in the catch block
                // below already has the URL.
                downloadUrl = apkUrl;
                prepareDownloadFile(DownloadService.this, fileName);
                Uri uri = Uri.parse(apkUrl);
                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                File apkFile = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
                request.setDestinationUri(Uri.fromFile(apkFile));
                // Set before enqueue because the completion receiver reads it to find the file.
                apkPath = apkFile.getAbsolutePath();
                downloadId = downloadManager.enqueue(request);
            } catch (Exception e) {
                openDownloadPage();
            }

            return downloadId;
        }

        public int getDownloadProgress(long downloadId) {
            int downloadProgress = 0;
            DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
            Cursor cursor = null;
            try {
                cursor = downloadManager.query(query);
                if (cursor != null && cursor.moveToFirst()) {
                    // For example, 2,500,000 of 10,000,000 bytes gives 0.25 × 100 = 25. The float
                    // division keeps small ratios from truncating to 0. The stored totalSize is
                    // also what installApk later compares against.
                    int currentBytes = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    totalSize = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    downloadProgress = (int) (currentBytes * 1.0F / totalSize * 100);
                }
            } finally {
                // The cursor is closed even if a column lookup throws.
                if (cursor != null) {
                    cursor.close();
                }
            }
            return downloadProgress;
        }

        public void openDownloadUrl(String apkUrl) {
            downloadUrl = apkUrl;
            openDownloadPage();
        }
    }

    /**
     * Streams the file through MD5 in 8 KB chunks and returns 32 lowercase hex characters. It
     * returns "" for null or non-file input, or if hashing fails before the digest is built.
     */
    public String computeMd5(File file) {
        if (file == null) {
            return "";
        }
        if (!file.isFile()) {
            return "";
        }
        if (!file.exists()) {
            return "";
        }
        MessageDigest messagedigest = null;
        FileInputStream fis = null;
        String md5 = "";

        byte stream[] = new byte[1024 * 8];
        int i = 0;
        try {
            messagedigest = MessageDigest.getInstance("MD5");
            fis = new FileInputStream(file);
            while ((i = fis.read(stream)) != -1) {
                messagedigest.update(stream, 0, i);
            }
            byte[] digest = messagedigest.digest();
            for (byte b : digest) {
                // Masking turns negative bytes into 0..255 before hex conversion. For example, -1
                // becomes 255 ("ff"), and 10 becomes "a", which is padded to "0a".
                int k = b & 0xFF;

                String hex = Integer.toHexString(k);
                if (hex.length() == 1) {
                    hex = "0" + hex;
                }
                md5 += hex;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != fis) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return md5;
    }
}
