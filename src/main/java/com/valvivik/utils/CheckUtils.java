/*
 * Routes the user between screens according to login and audit state, and also offers file-type
 * and MAC-address lookups. The routing methods read Constants.CURRENT_USER and its getAuditState
 * value. In the navigating methods, states "1" and "2" open ProcessActivity, and so does "0"
 * except in handleAuditRedirect, which blocks without opening anything. Any other value, null
 * included, counts as a first submission and lets the caller proceed. The variants differ in what
 * they do when no user is logged in and in whether they report the interception by returning true.
 */
package com.valvivik.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.valvivik.R;
import com.valvivik.activity.FirstTimeConfirmInfoProgressThreeZx;
import com.valvivik.activity.LoginActivity;
import com.valvivik.activity.ProcessActivity;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class CheckUtils {

    public static final Class FIRST_TIME_CONFIRM_ACTIVITY = FirstTimeConfirmInfoProgressThreeZx.class;
    /**
     * Keys are upper-case extensions without the dot, because getMediaFileType upper-cases what it
     * looks up; a file with no matching entry counts as supported.
     */
    private static HashMap<String, MediaFileType> MEDIA_TYPES_BY_EXTENSION = new HashMap<String, MediaFileType>();
    private static HashMap<String, Integer> FILE_ICON_IDS = new HashMap<String, Integer>();
    /**
     * Unlike the other routing methods, this one does nothing at all when no user is logged in; it
     * starts clz only for audit states outside 0, 1 and 2.
     */
    public static void startActivityByAuditState(Activity activity, Class clz) {
        if (Constants.CURRENT_USER == null) {
            // 没有登录,应该走登录流程
            return;
        }

        String auditState = Constants.CURRENT_USER.getAuditState();
        if ("0".equals(auditState)) {
            // 待审核
            Intent dstIntent = new Intent(activity, ProcessActivity.class);
            activity.startActivity(dstIntent);
        } else if ("1".equals(auditState)) {
            // 审核通过
            Intent dstIntent = new Intent(activity, ProcessActivity.class);
            activity.startActivity(dstIntent);
        } else if ("2".equals(auditState)) {
            // 审核不通过
            Intent dstIntent = new Intent(activity, ProcessActivity.class);
            activity.startActivity(dstIntent);
        } else {
            // 初次提交
            Intent dstIntent = new Intent(activity, clz);
            activity.startActivity(dstIntent);
        }
    }

    public static boolean isSupportedFileName(String fileName) {
        MediaFileType mediaFileType = getMediaFileType(fileName);
        if (mediaFileType != null) {
            // Passes the numeric type code back into this same method; the code contains no dot,
            // so getMediaFileType returns null there and the result is true.
            return CheckUtils.isSupportedFileName(mediaFileType.typeCode);
        }
        // 其他类型均为支持的文件类型
        return true;
    }

    public static MediaFileType getMediaFileType(String path) {
        // 获取媒体类型
        // 1. 获取扩展名
        int lastIndex = path.lastIndexOf(".");
        // A name with no dot gives null; otherwise the upper-cased text after the last dot is the
        // lookup key, so photo.JPG and photo.jpg match the same entry.
        if (lastIndex < 0) {
            return null;
        }
        return MEDIA_TYPES_BY_EXTENSION.get(path.substring(lastIndex + 1).toUpperCase());
    }

    static class MediaFileType {
        String typeCode;
        String mimeType;

        MediaFileType(int type, String mimeType) {
            this.typeCode = String.valueOf(type);
            this.mimeType = mimeType;
        }
    }

    /**
     * Scans the network interfaces for one named wlan0 (case ignored) and formats its hardware
     * address as colon-separated upper-case hex pairs. It returns an empty string when that
     * interface has no address, and the fixed fallback string when no wlan0 is found or the
     * enumeration throws; the context parameter is not read.
     */
    public static String getWlanMacAddress(final Context context) {
        // 获取WIFI的MAC地址
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                String name = networkInterface.getName();
                if (!name.equalsIgnoreCase("wlan0")) {
                    continue;
                }

                byte[] mac = networkInterface.getHardwareAddress();
                if (mac == null) {
                    return "";
                }

                StringBuilder buf = new StringBuilder();
                for (byte aMac : mac) {
                    // Each byte prints as two hex digits and a colon, so bytes 0A and FF give
                    // 0A:FF:, and the trailing colon is dropped afterwards.
                    buf.append(String.format("%02X:", aMac));
                }
                if (buf.length() > 0) {
                    buf.deleteCharAt(buf.length() - 1);
                }
                return buf.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "02:00:00:00:00:00";
    }

    /**
     * Uses the same routing as startActivityByAuditState, but with no user it opens LoginActivity
     * with a fade transition, and a first-submission user gets the caller's own intent instead of
     * a new one.
     */
    public static void startIntentByAuditState(Activity activity, Intent intent) {
        if (Constants.CURRENT_USER == null) {
            // 没有登录,应该走登录流程
            Intent dstIntent = new Intent(activity, LoginActivity.class);
            activity.startActivity(dstIntent);
            activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            return;
        }

        String auditState = Constants.CURRENT_USER.getAuditState();
        if ("0".equals(auditState)) {
            // 待审核
            Intent dstIntent = new Intent(activity, ProcessActivity.class);
            activity.startActivity(dstIntent);
        } else if ("1".equals(auditState)) {
            // 审核通过
            Intent dstIntent = new Intent(activity, ProcessActivity.class);
            activity.startActivity(dstIntent);
        } else if ("2".equals(auditState)) {
            // 审核不通过
            Intent dstIntent = new Intent(activity, ProcessActivity.class);
            activity.startActivity(dstIntent);
        } else {
            // 初次提交
            activity.startActivity(intent);
        }
    }

    /**
     * Reads the MAC address of the current Wi-Fi connection from WifiManager rather than from the
     * network interfaces.
     */
    public static String getWifiConnectionMac(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        return wifiInfo.getMacAddress();
    }

    /**
     * 根据审核状态进行拦截,如果拦截掉了就返回true
     */
    public static boolean handleAuditRedirect(Activity activity) {
        if (Constants.CURRENT_USER == null) {
            // 没有登录,应该走登录流程
            Intent dstIntent = new Intent(activity, LoginActivity.class);
            activity.startActivity(dstIntent);
            activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            return true;
        }

        String auditState = Constants.CURRENT_USER.getAuditState();
        if ("0".equals(auditState)) {
            // 待审核
            return true;
        } else if ("1".equals(auditState)) {
            // 审核通过
            Intent dstIntent = new Intent(activity, ProcessActivity.class);
            activity.startActivity(dstIntent);
            return true;
        } else if ("2".equals(auditState)) {
            // 审核不通过
            Intent dstIntent = new Intent(activity, ProcessActivity.class);
            activity.startActivity(dstIntent);
            return true;
        } else {
            // 初次提交
        }

        return false;
    }

    /**
     * 根据审核状态进行拦截或登录拦截,如果拦截掉了就返回true
     */
    public static boolean handleLoginOrAuditRedirect(Activity activity) {
        if (Constants.CURRENT_USER == null) {
            // 没有登录,应该走登录流程
            Intent dstIntent = new Intent(activity, LoginActivity.class);
            activity.startActivity(dstIntent);
            activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            return true;
        }

        String auditState = Constants.CURRENT_USER.getAuditState();
        if ("0".equals(auditState)) {
            // 待审核
            Intent dstIntent = new Intent(activity, ProcessActivity.class);
            activity.startActivity(dstIntent);
            return true;
        } else if ("1".equals(auditState)) {
            // 审核通过
            Intent dstIntent = new Intent(activity, ProcessActivity.class);
            activity.startActivity(dstIntent);
            return true;
        } else if ("2".equals(auditState)) {
            // 审核不通过
            Intent dstIntent = new Intent(activity, ProcessActivity.class);
            activity.startActivity(dstIntent);
            return true;
        } else {
            // 初次提交
        }

        return false;
    }

    /**
     * 判断审核状态,即未登录或者审核状态在0,1,2中返回true,否则返回false
     */
    public static boolean isAuditStateValid() {
        if (Constants.CURRENT_USER == null) {
            // 没有登录
            return true;
        }

        String auditState = Constants.CURRENT_USER.getAuditState();
        if ("0".equals(auditState)) {
            // 待审核
            return true;
        } else if ("1".equals(auditState)) {
            // 审核通过
            return true;
        } else if ("2".equals(auditState)) {
            // 审核不通过
            return true;
        } else {
            // 初次提交
        }

        return false;
    }

}
