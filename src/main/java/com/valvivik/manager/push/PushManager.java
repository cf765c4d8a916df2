/*
 * Wraps the push SDK for the app. It starts and resumes the SDK, uploads the device registration
 * id for the logged-in user, shows local notifications, and turns a push payload into navigation.
 * A payload JSON string is parsed with Gson into a HashMap and wrapped in a PushEntity. That
 * entity is either carried to MainActivity in an intent extra or resolved at once by
 * openTargetActivity, which maps the "type" entry to an activity and sends logged-out users to
 * LoginActivity. The single instance comes from getInstance and keeps the context taken at
 * construction; login state is read from the shared Constants.CURRENT_USER.
 */
package com.valvivik.manager.push;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.trinea.android.common.util.StringUtils;

import com.google.gson.Gson;
import com.valvivik.R;
import com.valvivik.activity.ApplyTabHostActivity;
import com.valvivik.activity.AttachmentListActivity;
import com.valvivik.activity.BankCardInfoActivity;
import com.valvivik.activity.IdentityInfoActivity;
import com.valvivik.activity.LatestAnmentActivity;
import com.valvivik.activity.LoginActivity;
import com.valvivik.activity.MainActivity;
import com.valvivik.activity.MyCouponActivity;
import com.valvivik.activity.RepayTabHostActivity;
import com.valvivik.activity.SysMessageMainActivity;
import com.valvivik.application.MyApplication;
import com.valvivik.manager.net.GsonUtils;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.utils.Constants;
import com.valvivik.utils.HttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 推送管理类.
 */
public class PushManager {

    /**
     * Log tag used by handleNotificationClick; uploadChannelId logs under its own fixed tag.
     */
    private final String TAG = PushManager.class.getSimpleName();

    /**
     * 意图传递的实体键值.
     */
    public static final String EXTRA_PUSH_ENTITY = "push_entity";

    /**
     * 推送类型：身份信息
     */
    public static final String TYPE_IDENTITY = "1";

    /**
     * 推送类型：还款
     */
    public static final String TYPE_REPAY = "2";

    /**
     * 推送类型：附件列表
     */
    public static final String TYPE_ATTACHMENT = "3";

    /**
     * 推送类型：申请进度
     */
    public static final String TYPE_APPLY_PROGRESS = "4";

    /**
     * 推送类型：银行卡信息
     */
    public static final String TYPE_BANK_CARD = "5";
    /**
     * 推送类型：申请进度
     */
    public static final String TYPE_APPLY_PROGRESS_ALT = "6";
    /**
     * 推送类型：申请进度
     */
    public static final String TYPE_APPLY_PROGRESS_SECOND = "7";



    /**
     * 推送类型：现金券
     */
    public static final String TYPE_COUPON = "12";

    /**
     * 推送类型：最新公告
     */
    public static final String TYPE_LATEST_ANNOUNCEMENT = "15";

    /**
     * 推送类型：系统消息
     */
    public static final String TYPE_SYS_MESSAGE = "16";

    /** Default notification所用 */
    private static final int NOTIFICATION_ID = 1;
    /**
     * Used both to create the channel on API 26+ and to tag the notification, so the two uses must
     * stay equal; CHANNEL_NAME is the label Android shows for that channel in settings.
     */
    private static final String CHANNEL_ID = "PUSH_NOTIFY_ID";
    private static final String CHANNEL_NAME = "PUSH_NOTIFY_NAME";

    /**
     * application context
     */
    private final Context appContext;

    /**
     * 单例持有类
     */
    private static class Holder {
        /**
         * The JVM initializes Holder once, on the first getInstance call, so concurrent first
         * calls all get this one instance without locking.
         */
        private static final PushManager INSTANCE = new PushManager();
    }

    /**
     * 私有构造方法 通过getInstance获取单例模式.
     */
    private PushManager() {
        // Captured once, when Holder builds the instance; the SDK calls use this stored context,
        // while other methods fetch MyApplication.getContext() afresh or use the context passed
        // in.
        appContext = MyApplication.getContext();
    }

    /**
     * 获取单例模式实例.
     *
     * @return 实例对象
     */
    public static PushManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 初始化推送服务平台.
     */
    public void init() {
        // Debug mode is set before JPushInterface.init, so it is already in effect when the SDK
        // starts; other environments keep the SDK default.
        if (Constants.IS_TEST_ENV) {
            JPushInterface.setDebugMode(true); // 设置开启日志
        }
        JPushInterface.init(appContext);
    }

    /**
     * 绑定用户渠道(registrationId)
     */
    public void bindRegistrationId() {
        // Reads the current registration id from the SDK and hands it to uploadChannelId, which
        // sends nothing when no user is logged in.
        uploadChannelId(JPushInterface.getRegistrationID(appContext));
    }

    /**
     * 调用推送SDK的onPause.
     */
    public void pausePush() {
        JPushInterface.onPause(appContext);
    }

    /**
     * 恢复推送.
     */
    public void resumePush() {
        // Resumes only when the SDK reports push as stopped, so repeated calls do nothing while
        // push runs; uploadChannelId calls this after each bind request.
        if (JPushInterface.isPushStopped(appContext)) {
            JPushInterface.resumePush(appContext);
        }
    }

    /**
     * 处理自定义消息点击.
     *
     * @param title         标题
     * @param description   消息
     * @param customContent 自定义消息参数
     */
    public void handleNotificationClick(String title, String description, String customContent) {
        Context context = MyApplication.getContext();
        String message = "通知点击"
                + " title=\"" + title
                + "\" description=\"" + description
                + "\" customContent=" + customContent;
        Log.d(TAG, message);

        Gson gson = new Gson();
        // Gson turns JSON strings into String and numbers into Double, and openTargetActivity
        // matches only a String "type"; so {"type":"2"} opens the repay screen, while {"type":2}
        // parses to 2.0 and falls back to MainActivity.
        HashMap pushMap = gson.fromJson(customContent, HashMap.class);
        PushEntity pushEntity = new PushEntity();
        pushEntity.setData(pushMap);

        if (isActivityRunning(MainActivity.class)) {    // 主页运行状态，直接去往目标页面
            openTargetActivity(context, pushEntity);
        } else {    // 先打开主页，然后去往目标页面
            Intent mainActivity = new Intent(context, MainActivity.class);
            // The application context is not an Activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            mainActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mainActivity.putExtra(PushManager.EXTRA_PUSH_ENTITY, pushEntity);
            context.startActivity(mainActivity);
        }
    }

    /**
     * 验证某个activity的状态.
     *
     * @param cls activity类名
     * @return 是否正在运行
     */
    private boolean isActivityRunning(Class<?> cls) {
        Context context = MyApplication.getContext();
        Intent intent = new Intent(context, cls);
        // resolveActivity gives null when no installed component matches, and the method then
        // returns false without looking at tasks.
        ComponentName cmpName = intent.resolveActivity(context.getPackageManager());
        boolean flag = false;
        if (cmpName != null) { // 说明系统中存在这个activity
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Only up to 10 returned tasks are scanned, and a task counts only when cls is its
            // base (root) activity; an instance sitting above another root activity is not
            // detected.
            List<ActivityManager.RunningTaskInfo> taskInfoList = activityManager.getRunningTasks(10); // 最多获取10个正在运行的任务
            for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                if (taskInfo.baseActivity.equals(cmpName)) { // 说明它已经启动了
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }

    /**
     * 检测通知权限
     *
     * @param context 上下文
     */
    public void promptNotificationPermission(final Context context) {
        // The dialog is built only when notifications are off; context must be able to host an
        // AlertDialog, such as an Activity, and it is also used to start the settings screen.
        boolean isEnableNotification = NotificationManagerCompat.from(context).areNotificationsEnabled();// 判断手机是否开启通知权限
        if (!isEnableNotification) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("提示");
            builder.setMessage("检测到您未开启通知权限，请前往设置开启");
            builder.setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // API 21 and above open this app's notification settings, with package and
                        // uid passed as extras; API 19 opens the app details page; API 20 and
                        // anything below 19 reach the last branch and open general settings.
                        if (Build.VERSION.SDK_INT >= 21) {
                            //5.0及以上引导
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                            intent.putExtra("app_package", context.getApplicationContext().getPackageName());
                            intent.putExtra("app_uid", context.getApplicationInfo().uid);
                            context.startActivity(intent);
                        } else if (Build.VERSION.SDK_INT == 19) {
                            //4.4引导
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            Uri uri = Uri.parse("package:" + context.getApplicationContext().getPackageName());
                            intent.setData(uri);
                            context.startActivity(intent);
                        } else {
                            // 其他版本引导
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            context.startActivity(intent);
                        }

                    } catch (Exception e) {
                        //抛出异常就直接打开设置页面
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        // Any failure above, such as ActivityNotFoundException when nothing
                        // handles the chosen settings action, falls back to general settings; a
                        // failure here is not caught.
                        context.startActivity(intent);

                    }
                }
            });
            builder.show();
        }
    }

    /**
     * 上传用户渠道
     *
     * @param registrationId RegisterId
     */
    public void uploadChannelId(final String registrationId) {
        // The work runs on RequestManager's thread pool so the request does not block the caller;
        // the method returns at once, and the result is only logged.
        RequestManager.getInstance().getThreadPool().execute(new Runnable() {

            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                // 未登录不绑定
                if (Constants.CURRENT_USER == null) {
                    // With no logged-in user nothing is sent and push is not resumed from here.
                    return;
                }
                params.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
                // The numeric id is sent as text, e.g. id 42 becomes "42".
                params.put("userId", Constants.CURRENT_USER != null ? (Constants.CURRENT_USER.getId() + "") : "");
                Log.d("CustomerPushReceiver", "registrationID-------:" + registrationId);
                // channelId is added only when StringUtils.a returns false for the id; otherwise
                // the request goes out without that key.
                if (!StringUtils.a(registrationId)) {
                    params.put("channelId", registrationId.toString());
                }
                params.put("deviceType", "3");
                // Called synchronously on the pool thread with BASE_URL plus /user/bindChannelId;
                // the returned string is only logged and not acted on.
                String result = HttpUtils.request(Constants.BASE_URL + "/user/bindChannelId", params, null);
                // Runs after every request that was sent, whatever its result.
                PushManager.getInstance().resumePush();
                if (!StringUtils.a(result)) {
                    Log.d("CustomerPushReceiver", result);
                }
            }
        });
    }

    /**
     * 点击自定义消息 跳转目标activity
     *
     * @param context    上下文
     * @param pushEntity 推送实体
     */
    public void openTargetActivity(Context context, PushEntity pushEntity) {
        // MainActivity is the default target, kept when pushEntity or its data is null or the type
        // matches no case.
        Class<?> cls = MainActivity.class;
        Map extraMap = new HashMap();
        if (pushEntity != null && pushEntity.getData() != null) {
            // A missing or non-string "type" is treated as unknown. An unknown type keeps
            // MainActivity as the target.
            Object type = pushEntity.getData().get("type");
            // The empty-string fallback matters because a switch on a null String throws
            // NullPointerException.
            switch (type instanceof String ? (String) type : "") {
                case TYPE_IDENTITY:
                    cls = IdentityInfoActivity.class;
                    break;
                case TYPE_REPAY:
                    cls = RepayTabHostActivity.class;
                    break;
                case TYPE_ATTACHMENT:
                    cls = AttachmentListActivity.class;
                    break;
                case TYPE_COUPON:
                    cls = MyCouponActivity.class;
                    // Extras gathered here are copied onto the target intent below as String
                    // pairs; e.g. type "12" opens MyCouponActivity with serviceType "1".
                    extraMap.put("serviceType", "1");
                    break;
                // Types "4", "6" and "7" all open ApplyTabHostActivity with apply_select_page set
                // to apply_progress.
                case TYPE_APPLY_PROGRESS:
                    cls = ApplyTabHostActivity.class;
                    extraMap.put("apply_select_page", "apply_progress");
                    break;
                case TYPE_BANK_CARD:
                    cls = BankCardInfoActivity.class;
                    break;
                case TYPE_APPLY_PROGRESS_ALT:
                    cls = ApplyTabHostActivity.class;
                    extraMap.put("apply_select_page", "apply_progress");
                    break;
                    case TYPE_APPLY_PROGRESS_SECOND:
                    cls = ApplyTabHostActivity.class;
                    extraMap.put("apply_select_page", "apply_progress");
                    break;
                case TYPE_LATEST_ANNOUNCEMENT:  // 查看最新公告
                    cls = LatestAnmentActivity.class;
                    break;
                case TYPE_SYS_MESSAGE:  // 查看系统消息
                    cls = SysMessageMainActivity.class;
                    break;
            }
        }

        // The login check runs after the target is chosen, so a logged-out user goes to login even
        // for the MainActivity default; only the announcement screen opens without a user, and the
        // chosen extras are dropped on the login path.
        if (Constants.CURRENT_USER == null && cls != LatestAnmentActivity.class) {    // 未登录时，跳转登录页
            Intent loginActivity = new Intent(context, LoginActivity.class);
            // LoginActivity always gets FLAG_ACTIVITY_NEW_TASK, whatever kind of context is
            // passed.
            loginActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(loginActivity);

        } else {    // 已登录时，进入目标activity
            Intent intent = new Intent(context, cls);
            if (!extraMap.isEmpty()) {
                Set<Map.Entry> set = extraMap.entrySet();
                for (Map.Entry entry : set) {
                    // The casts to String hold because only String literals are put into extraMap
                    // above.
                    intent.putExtra((String) entry.getKey(), (String) entry.getValue());
                }
            }
            // 非Activity上下文启动时需要新任务
            if (!(context instanceof Activity)) {
                // setFlags replaces rather than adds flags; the intent carries none before this
                // point.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Builds and posts a local notification from a broadcast bundle: the text comes from the
     * MESSAGE key and the payload JSON from the EXTRA key, and the payload is wrapped in a
     * PushEntity that is delivered to MainActivity when the notification is tapped.
     */
    public void showNotification(Context context, Bundle bundle) {
        String message = bundle.getString("cn.jpush.android.MESSAGE");
        String customPayload = bundle.getString("cn.jpush.android.EXTRA");

        PushEntity pushEntity = new PushEntity();
        Gson gsonUtils = GsonUtils.getInstance();
        // Uses the shared GsonUtils instance and yields the same raw HashMap shape that
        // handleNotificationClick produces.
        HashMap pushMap = gsonUtils.fromJson(customPayload, HashMap.class);
        pushEntity.setData(pushMap);

        Intent pendingIntent = new Intent(context, MainActivity.class);
        pendingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        pendingIntent.putExtra(PushManager.EXTRA_PUSH_ENTITY, pushEntity);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
        // extras, so after two notifications both tap actions carry the newer PushEntity.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, pendingIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // API 26 and above need a channel before a notification can appear; creating a channel
        // with an id that already exists adds no second channel, so this runs on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);

                if (null != manager) {
                    manager.createNotificationChannel(channel);
                }
            }

            // 建立一个新的通知
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            // setChannelId ties the notification to the channel created above; DEFAULT_ALL asks
            // for default sound, vibration and lights.
            builder.setContentTitle("米米罐")
                    .setContentIntent(contentIntent)
                    .setContentText(message)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setChannelId(CHANNEL_ID)
                    .setDefaults(Notification.DEFAULT_ALL);

            Notification notification = builder.build();

            // FLAG_AUTO_CANCEL makes a tap dismiss the notification; this plain assignment
            // replaces any flags that build() had set.
            notification.flags = Notification.FLAG_AUTO_CANCEL;

            if (null != manager) {
                // Posting under the fixed NOTIFICATION_ID replaces the notification already shown
                // with that id, so this branch shows at most one at a time.
                manager.notify(NOTIFICATION_ID, notification); //显示默认消息通知
            }

        } else {

            // Below API 26 the framework builder is used without a channel.
            Notification.Builder builder = new Notification.Builder(context);
            builder.setContentTitle("米米罐");// 设置通知中心的标题
            builder.setContentText(message);// 设置通知中心中的内容
            builder.setSmallIcon(R.drawable.ic_launcher);
            builder.setPriority(Notification.PRIORITY_DEFAULT);

            builder.setDefaults(Notification.DEFAULT_VIBRATE);//通知默认震动

            builder.setWhen(System.currentTimeMillis());// 设置通知时间
            builder.setContentIntent(contentIntent);

            Notification notification = builder.build();
            notification.flags = Notification.FLAG_AUTO_CANCEL;

            // OR-ing keeps auto cancel alongside the lights flag; the defaults below add lights
            // and sound to the vibration set on the builder.
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;

            notification.defaults |= Notification.DEFAULT_LIGHTS;
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.defaults |= Notification.DEFAULT_VIBRATE;

            NotificationManager manager = (NotificationManager) MyApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);// 获取系统的通知管理器
            // This branch posts under id 1000 through the manager from the application context;
            // each call replaces the earlier notification with that id.
            manager.notify(1000, notification);// 发消息推送
        }
    }
}
