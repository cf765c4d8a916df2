/*
 * Hosts the app's bottom-tab shell: a TabHost inside this ActivityGroup embeds the index, apply
 * and Mine activities, and a radio group, title-bar icons and a broadcast receiver switch between
 * them. onCreate builds the views and tabs, registers the receiver, then starts and binds the
 * step-counting service. Once the service connects, a Handler polls it and copies the step count
 * into MyApplication.todayStepCount. onResume and onNewIntent choose the tab and the repay icon
 * from stored preferences and from whether Constants.CURRENT_USER is set. Pressing back twice
 * within two seconds finishes the activity and exits the process.
 */
package com.valvivik.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.valvivik.R;
import com.valvivik.application.MyApplication;
import com.valvivik.entity.NoticeAdvert;
import com.valvivik.entity.UpdateBean;
import com.valvivik.inferface.DialogSureBtListener;
import com.valvivik.manager.AdvertManager;
import com.valvivik.manager.BuriedPointManager;
import com.valvivik.manager.PermissionManager;
import com.valvivik.manager.net.OnRequestParseListener;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.manager.push.PushEntity;
import com.valvivik.manager.push.PushManager;
import com.valvivik.manager.update.UpdateManager;
import com.valvivik.shared.SharedPreferanceUtils;
import com.valvivik.step.TodayStepService;
import com.valvivik.step.lib.ISportStepInterface;
import com.valvivik.utils.Constants;
import com.valvivik.utils.DialogUtils;
import com.valvivik.utils.SystemUtils;
import com.valvivik.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends ActivityGroup {
    public static boolean refreshAfterShopping;
    public static int pendingStepGoalA;
    public static int pendingStepGoalB;
    /**
     * Starts true, so the first refreshRepayState call made while the tab position is 2 opens
     * RepayTabHostActivity. That method clears the flag on every call, including calls where it
     * opens nothing.
     */
    public static boolean showRepayOnce = true;
    public static boolean unusedFlagE;
    public static boolean needBuyFee;
    public static boolean refreshOnLogin;
    /**
     * What code of the step-polling message; onDestroy removes pending messages by this code.
     */
    private static final int STEP_MESSAGE_WHAT = 0;
    private final Activity context = this;
    private TabHost tabHost;
    private TabWidget tabWidget;
    private RadioButton radioApply, radioAccount, radioSetting, radioMine;
    private TextView titleText, messageCenterView;
    private ImageView titleRepayIcon, serviceIcon;
    private RadioGroup mainRadioGroup;
    private SharedPreferanceUtils preferences;
    /**
     * When ENTER_TYPE_KEY carries ENTER_LOGIN_VALUE, onCreate and onNewIntent call
     * checkNoticeAdvert.
     */
    public static final String ENTER_TYPE_KEY = "enter_type";
    public static final String ENTER_LOGIN_VALUE = "enter_login";
    public static final String NEED_BUY_FEE_KEY = "need_buy_fee";
    /**
     * Values of the "broadcast" int extra read by refreshReceiver; an intent without that extra
     * defaults to BROADCAST_NONE and does nothing. REQUEST_SHOPPING is instead the request code
     * for ShoppingActivity.
     */
    public static final int BROADCAST_NONE = 1;
    public static final int BROADCAST_SHOW_MINE = 2;
    public static final int REQUEST_SHOPPING = 3;
    public static final int BROADCAST_REPAY=4;
    public static final int BROADCAST_APPLY_LOAN=7;
    public static final int CODE_FIVE = 5;
    public static final int CODE_SIX = 6;
    /**
     * The only action refreshReceiver is registered for.
     */
    public static final String ACTION_REFRESH_MSGS = "com.mimidai.refresh.msgs";
    UpdateBean updateBean;
    private Dialog unusedDialog;
    /**
     * Tab tags. tabTagSetting hosts MineActivity, and selectMineTab and the setting button both
     * switch to it.
     */
    private final String tabTagApply = "apply_advert";
    private final String tabTagIndex = "index";
    private final String tabTagSetting = "setting";
    private String unusedText, imei;
    public int extraCounter = 0;
    private ButtonClickListener clickListener = new ButtonClickListener();
    private boolean initialized = false;
    long lastBackPressTime;//上次点击退回的时间
    private ISportStepInterface stepService;
    private long stepPollDelay = 500; //计步的轮询时间
    private int stepCount;
    /**
     * Created during construction on the main thread, so the polling callback runs on the UI
     * thread.
     */
    private Handler stepHandler = new Handler(new TodayStepCounterCall());
    /**
     * Kept so that onDestroy unbinds the same connection that bindStepService created.
     */
    private ServiceConnection stepConnection;

    /**
     * Handler callback that reads the bound step service and updates the cached count.
     */
    private class TodayStepCounterCall implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            // Returning false lets Handler's own handleMessage run afterwards as well.
            if (msg.what == STEP_MESSAGE_WHAT) {
                if (stepService != null) {
                    // If getStepCount throws, currentStep stays 0. With a cached count of, say,
                    // 3200, the change check then stores 0 until the next successful poll.
                    int currentStep = 0;
                    try {
                        currentStep = stepService.getStepCount();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    // Writes only on change, so MyApplication.todayStepCount always mirrors
                    // stepCount.
                    if (stepCount != currentStep) {
                        stepCount = currentStep;
                        MyApplication.todayStepCount = stepCount;
                    }
                }
                // Re-posts itself every stepPollDelay ms (500 by default) whether or not the
                // service is bound yet, so polling runs for the activity's lifetime once started;
                // onDestroy removes the pending message.
                stepHandler.sendEmptyMessageDelayed(STEP_MESSAGE_WHAT, stepPollDelay); //更新频率
            }
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initViews();
        SharedPreferanceUtils.init(this);
        UpdateManager.getInstance().checkUpdate(this);
        showLowAndroidWarning();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_REFRESH_MSGS);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(refreshReceiver, intentFilter);
        // Created after initViews. The selectIndexTab call made there does not use this field, but
        // selectApplyTab and refreshRepayState do, so they must not run before this line.
        preferences = new SharedPreferanceUtils(this);
        // Polling does not start here; it starts in onServiceConnected.
        bindStepService();
        PermissionManager.requestPermissions(this,PermissionManager.PERMISSIONS,null);
        PushManager.getInstance().promptNotificationPermission(this);
        // 进入登录页校验
        if (TextUtils.equals(getIntent().getStringExtra(ENTER_TYPE_KEY),ENTER_LOGIN_VALUE)){
            checkNoticeAdvert();
        }
        // Runs last, so a push target is opened after the tabs, receiver and service are set up.
        handlePushIntent(getIntent());
    }

    /**
     * Asks "/basic/advertNew" for a notice advert and shows it through AdvertManager. It returns
     * early when the stored tab position is 2, when no user is logged in, or when an advert is
     * already showing.
     */
    private void checkNoticeAdvert() {
        if (preferences.getTabPosition() == 2) {
            return;
        }
        if (Constants.CURRENT_USER == null) {
            return;
        }
        if (AdvertManager.getInstance().isShowing()) {
            return;
        }
        Map m = new HashMap();
        m.put("type", "11");
        m.put("platform", "android");
        // The user id is turned into a string by concatenating it with an empty string.
        m.put("userId", "" + Constants.CURRENT_USER.getId());
        m.put("token", Constants.CURRENT_USER.getToken());
        RequestManager.getInstance().request(context, "/basic/advertNew", m, new OnRequestParseListener<NoticeAdvert>() {

            @Override
            public void onFailure(String msg) {
                ToastUtils.showToast(msg);
            }

            @Override
            public void onParsed(final NoticeAdvert result) {
                // Comparing through String.valueOf makes the check independent of getCode's
                // declared type.
                if ("0".equals(String.valueOf(result.getCode()))) {
                    if (result.getData() != null) {
                        final NoticeAdvert.DataBean.AdvertDataBean advertData = result.getData().getAdvert();
                        // A successful reply without an advert shows nothing and raises no toast.
                        if (advertData == null) {
                            return;
                        }
                        // Position and showing state are checked again because either may have
                        // changed while the request was in flight.
                        if (preferences.getTabPosition() == 2) {
                            return;
                        }
                        if (AdvertManager.getInstance().isShowing()) {
                            return;
                        }
                        // Point "9" is recorded only when the advert is actually shown.
                        BuriedPointManager.getInstance().recordPoint("9");
                        AdvertManager.getInstance().showAdvert(context, advertData.getAdPicUrl(), advertData.getUrl(), new DialogSureBtListener() {
                            @Override
                            public void onSure(Object a) {
                                // On confirm, the view is reported with the advert id, and the
                                // advert's link URL, not its picture URL, is passed under the
                                // "adPicUrl" extra.
                                AdvertManager.getInstance().reportAdvertView(context, "" + advertData.getId());
                                Intent intent = new Intent(context, AdvertingUirActivity.class);
                                intent.putExtra("applyProgress","approgress");
                                intent.putExtra("adPicUrl", advertData.getUrl());
                                startActivity(intent);
                            }
                        });
                    }
                } else {
                    // Any code other than "0" toasts the server message.
                    ToastUtils.showToast(result.getMsg());
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        // When logged out, pager state "1" picks the apply tab. selectApplyTab then opens
        // LoginActivity and writes "0", so the next logged-out resume falls back to the index tab.
        if (Constants.CURRENT_USER == null) {
            String pageString = SharedPreferanceUtils.getPagerState();
            if (("1").equals(pageString)) {
                selectApplyTab();
            } else {
                selectIndexTab();
            }
        } else {
            // When logged in, a pending index reset is consumed first, then the repay icon and
            // one-time repay screen are handled.
            handleIndexReset();
            refreshRepayState();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // refreshReceiver is set by a field initializer, so this check passes whenever the field
        // has not been reassigned.
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
        }
        // Removing the pending poll before unbinding keeps the callback from being queued again
        // after the activity is gone.
        stepHandler.removeMessages(STEP_MESSAGE_WHAT);
        unbindService(stepConnection);
    }

    private void showLowAndroidWarning() {
        // API 19 (KitKat) and older get a warning dialog whose confirm action does nothing.
        if (Build.VERSION.SDK_INT <= 19) {
            DialogUtils.showNoTitleDialog(context, "检测到您的设备Android版本较低，可能会影响到您的正常使用，请知悉！",
                    new DialogSureBtListener() {
                        @Override
                        public void onSure(Object a) {

                        }
                    }, null);
        }
    }

    /**
     * 绑定计步服务
     */
    public void bindStepService() {
        Intent stepIntent = new Intent(this, TodayStepService.class);
        // Starting the service as well as binding it keeps it running after unbindService, until
        // it is stopped.
        startService(stepIntent);
        bindService(stepIntent, stepConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName cn, IBinder iBinder) {
                // Reads the count once right away, then posts the first poll, which re-posts
                // itself from then on.
                stepService = ISportStepInterface.Stub.asInterface(iBinder);
                try {
                    stepCount = stepService.getStepCount();
                    MyApplication.todayStepCount = stepCount;
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                stepHandler.sendEmptyMessageDelayed(STEP_MESSAGE_WHAT, stepPollDelay);
            }

            @Override
            public void onServiceDisconnected(ComponentName cn) {
            }
        }, 1);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void setStatusBarTransparent(Activity activity) {
        // On Lollipop and later, content is laid out under a transparent status bar. On KitKat the
        // translucent-status flag is set instead, and older versions are left unchanged.
        int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.KITKAT) {
            if (version >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                View decorView = window.getDecorView();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                //两个 flag 要结合使用，表示让应用的主体内容占用系统状态栏的空间
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(option);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                Window window = activity.getWindow();
                WindowManager.LayoutParams params = window.getAttributes();
                params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                window.setAttributes(params);
            }
        }
    }

    /**
     * 初始化MainActivity内的views
     */
    private void initViews() {
        titleText = (TextView) findViewById(R.id.title_tab);
        serviceIcon = (ImageView) findViewById(R.id.title_service);
        titleRepayIcon = (ImageView) findViewById(R.id.title_repay);
        mainRadioGroup = (RadioGroup) findViewById(R.id.main_radio);
        radioAccount = (RadioButton) findViewById(R.id.radio_button_account);
        radioApply = (RadioButton) findViewById(R.id.radio_button_apply);
        radioMine = (RadioButton) findViewById(R.id.radio_button_mine);
        radioSetting = (RadioButton) findViewById(R.id.radio_button_setting);
        messageCenterView = (TextView) findViewById(R.id.view_messagecenter);
        radioApply.setOnClickListener(clickListener);
        radioAccount.setOnClickListener(clickListener);
        radioMine.setOnClickListener(clickListener);
        radioSetting.setOnClickListener(clickListener);
        titleRepayIcon.setOnClickListener(clickListener);
        serviceIcon.setOnClickListener(clickListener);
        tabHost = (TabHost) findViewById(R.id.tabHost);
        // Intent-based tab content in an ActivityGroup needs the local activity manager passed to
        // setup before any tab is added.
        tabHost.setup(getLocalActivityManager());

        //选项卡：首页
        TabHost.TabSpec indexTabSpec = tabHost.newTabSpec(tabTagIndex).setIndicator(createIndexTabIndicator()).setContent(new Intent(this, IndexPageActivity.class));
        // Tabs are added in the order index, apply, setting, which fixes their indices at 0, 1 and
        // 2.
        tabHost.addTab(indexTabSpec);

        //选项卡：apply
        TabHost.TabSpec applyTabSpec = tabHost.newTabSpec(tabTagApply).setIndicator(createApplyTabIndicator()).setContent(new Intent(this, ApplyLoanTabHostActivity.class));
        tabHost.addTab(applyTabSpec);

        //选项卡：设置
        TabHost.TabSpec settingTabSpec = tabHost.newTabSpec(tabTagSetting).setIndicator(createSettingTabIndicator()).setContent(new Intent(this, MineActivity.class));
        tabHost.addTab(settingTabSpec);

        // The index tab is selected by default before onResume applies stored state.
        selectIndexTab();


        // imei stays empty when getDeviceInfo returns null; a returned map without an "imei" key
        // makes it null.
        imei = "";
        Map<String, String> phoneInfo = SystemUtils.getDeviceInfo(context);
        if (null != phoneInfo) {
            imei = phoneInfo.get("imei");
        }
    }

    /**
     * 切换到首页
     */
    private void selectIndexTab() {
        // Records point "3", shows the service icon and hides the repay icon, which
        // refreshRepayState may show again.
        BuriedPointManager.getInstance().recordPoint("3");
        serviceIcon.setVisibility(View.VISIBLE);
        titleRepayIcon.setVisibility(View.GONE);
        tabHost.setCurrentTabByTag(tabTagIndex);
        selectRadioButton(radioAccount);
        titleText.setText("首页");
    }


    /**
     * 刷新标题栏状态.
     */
    public void refreshRepayState() {
        String pageString = SharedPreferanceUtils.getPagerState();
        int position = preferences.getTabPosition();
        int flag = preferences.getOverdueStatus();
        // Tab position 2 shows the repay icon, with the "sel" drawable when the overdue status is
        // 0. Any other position hides the icon and turns a stored pager state of "1" into an
        // apply-tab switch.
        if (position == 2) {
            titleRepayIcon.setVisibility(View.VISIBLE);
            if (flag == 0) {
                titleRepayIcon.setImageResource(R.drawable.titile_repay_sel);
            } else {
                titleRepayIcon.setImageResource(R.drawable.titile_repay_normal);
            }
            if (showRepayOnce) {
                Intent intent = new Intent(this, RepayTabHostActivity.class);
                startActivity(intent);
            }
        } else {
            titleRepayIcon.setVisibility(View.GONE);
            if (("1").equals(pageString)) {
                selectApplyTab();
            }
        }
        showRepayOnce = false;
    }

    public void selectApplyTab() {
        serviceIcon.setVisibility(View.VISIBLE);
        // Without a user, LoginActivity is opened, but the tab still switches to apply below.
        if (Constants.CURRENT_USER == null) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }

        BuriedPointManager.getInstance().recordPoint("4");
        titleText.setText("借款");
        tabHost.setCurrentTabByTag(tabTagApply);
        selectRadioButton(radioApply);
        // Writing "0" consumes a pending pager-state request of "1", so onResume and
        // refreshRepayState do not switch to this tab again.
        preferences.setPagerState("0");
    }

    /**
     * 接收购物页的返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. A logged-in user returning from shopping sets the refresh
        // flag and goes to the index tab; with no user, any request code returns to the index tab.
        if (resultCode == RESULT_OK) {
            if (Constants.CURRENT_USER != null) {
                if (requestCode == REQUEST_SHOPPING) {
                    refreshAfterShopping = true;
                    selectIndexTab();
                }
            } else {
                selectIndexTab();
            }
        }
    }

    private void handleIndexReset() {
        boolean reset = SharedPreferanceUtils.isJumpToTargetActivity();
        if (reset) {
            selectIndexTab();
            // Cleared after use, so the stored flag forces the index tab on a single resume only.
            SharedPreferanceUtils.setJumpToTargetActivity(false);
        }
    }

    /**
     * 创建借款的 indicator 界面
     */
    private View createApplyTabIndicator() {
        // Each indicator is inflated with attachToRoot false; the TabHost attaches it when the tab
        // is added.
        return LayoutInflater.from(this).inflate(R.layout.activity_apply_advert_tabhost, tabWidget, false);
    }

    /**
     * 创建首页的tabhost indicator界面
     */
    private View createIndexTabIndicator() {
        return (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_index_page, tabWidget, false);
    }

    /**
     * 创建设置的 indicator 界面
     */
    private View createSettingTabIndicator() {
        return (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.activity_setting, tabWidget, false);
    }

    /**
     * 创建购物的 indicator 界面
     */
    private View createShoppingIndicator() {
        return (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_shopping, tabWidget, false);
    }

    /**
     * 创建我的 indicator 界面
     */
    private View createMineIndicator() {
        return (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.activity_mine, tabWidget, false);
    }

    // 连按退出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long currentTimeMillis = System.currentTimeMillis();
            // lastBackPressTime starts at 0, so the first press always shows the toast. For a
            // press at 10000 ms followed by one at 11500 ms, the gap of 1500 is at most 2000, so
            // the app exits; a second press at 12500 ms would toast again.
            if (currentTimeMillis - lastBackPressTime > 2000) {
                //上次点击时间超过2秒了
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis(); //更新上次点击时间
            } else {
                finish();
                // After finish, System.exit ends the whole process rather than only this activity.
                System.exit(0);
            }
            return true;//一定要返回true, 不然会继续触发onKeyDown事件
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 处理再次打开本页面的 intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The repay state is refreshed before the push target is handled and the advert is
        // checked; a CLOSEALL extra of true then finishes the activity last.
        refreshRepayState();
        handlePushIntent(intent);
        // 进入登录页校验
        if (TextUtils.equals(intent.getStringExtra(ENTER_TYPE_KEY),ENTER_LOGIN_VALUE)){
            checkNoticeAdvert();
        }

        if (intent!=null&&intent.hasExtra("CLOSEALL")&&intent.getBooleanExtra("CLOSEALL",false)) {
            finish();
        }
    }

    /**
     * 处理推送打开的跳转
     */
    private void handlePushIntent(Intent intent) {
        Serializable serializableExtra = intent.getSerializableExtra("push_entity");
        // instanceof is false for a missing extra, so intents without a push entity do nothing.
        if (serializableExtra instanceof PushEntity) {
            PushManager.getInstance().openTargetActivity(this,(PushEntity) serializableExtra);
        }
    }


    /**
     * 切换到我的页面.
     */
    public void selectMineTab() {
        // Unlike the setting button, this leaves the service icon's visibility unchanged.
        titleText.setText("我的");
        tabHost.setCurrentTabByTag(tabTagSetting);
        selectRadioButton(radioMine);
    }


    /** 接收刷新页面的广播
     *
     */

    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver is registered without a handler, so onReceive runs on the main thread.
            // Values outside these cases are ignored.
            int broadcast = intent.getIntExtra("broadcast", BROADCAST_NONE);
            switch (broadcast) {
                case BROADCAST_NONE:
                    break;
                case BROADCAST_SHOW_MINE:
                    selectMineTab();
                    break;
                case BROADCAST_REPAY:
                    refreshRepayState();
                    break;
                case BROADCAST_APPLY_LOAN:
                    int position = preferences.getTabPosition();
                    // Switches to apply only when it is not already checked and the tab position
                    // is not 2, the repay state.
                    if (!radioApply.isChecked()&&position!=2){
                        selectApplyTab();
                    }
                    break;
            }
        }
    };

    /**
     * 选中某一个按钮
     */
    private void selectRadioButton(RadioButton button) {
        // Checks the button in the group. Only the apply, account and setting buttons map to a
        // tab, so radioMine is only checked.
        mainRadioGroup.check(button.getId());
        if (button == radioApply) {
            tabHost.setCurrentTabByTag(tabTagApply);
        }
        else if (button == radioAccount)
        {
            tabHost.setCurrentTabByTag(tabTagIndex);
        }
        else if (button == radioSetting){
            tabHost.setCurrentTabByTag(tabTagSetting);
        }

    }

    // 底部及标题栏按钮点击
    class ButtonClickListener implements  View.OnClickListener{

        @Override
        public void onClick(View v) {
            // Dispatches by view id over the four bottom buttons and the two title icons.
            switch (v.getId()) {
                case R.id.radio_button_apply:
                    selectApplyTab();
                    break;
                case R.id.radio_button_account:
                    selectIndexTab();
                    break;
                case R.id.radio_button_setting:
                    // Without a user, LoginActivity opens, but the Mine tab is still shown beneath
                    // it.
                    if (Constants.CURRENT_USER == null) {
                        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }
                    serviceIcon.setVisibility(View.GONE);
                    tabHost.setCurrentTabByTag(tabTagSetting);
                    selectRadioButton(radioSetting);
                    titleText.setText("我的");
                    break;
                case R.id.radio_button_mine:
                    BuriedPointManager.getInstance().recordPoint("6");
                    serviceIcon.setVisibility(View.GONE);
                    // The mine button records point "6" and checks the account button rather than
                    // itself. It then opens ShoppingActivity for a result, which onActivityResult
                    // handles.
                    selectRadioButton(radioAccount);
                    Intent intent = new Intent(MainActivity.this, ShoppingActivity.class).putExtra("skipe", "2");
                    startActivityForResult(intent, REQUEST_SHOPPING);
                    break;
                case R.id.title_repay:
                    BuriedPointManager.getInstance().recordPoint("5");
                    Intent intent2 = new Intent(MainActivity.this, RepayTabHostActivity.class);
                    startActivity(intent2);
                    break;
                case R.id.title_service:
                    BuriedPointManager.getInstance().recordPoint("7");
                    String serviceNum = SharedPreferanceUtils.getServiceNum();
                    // Falls back to a fixed number when no service number is stored.
                    final String phone = TextUtils.isEmpty(serviceNum) ? "400-000-0000" : serviceNum;
                    DialogUtils.showConfirmDialog(MainActivity.this, "客服电话：" + phone, "客服电话", "拨打", new DialogSureBtListener() {
                        @Override
                        public void onSure(Object a) {
                            final Intent intent = new Intent(Intent.ACTION_CALL);
                            Uri data = Uri.parse("tel:" + phone);
                            intent.setData(data);
                            // CALL_PHONE is requested only after the user confirms, and the call
                            // starts only in onPermissionGranted.
                            PermissionManager.requestPermission(MainActivity.this, Manifest.permission.CALL_PHONE, new PermissionManager.IRequestPermissionListener() {
                                @Override
                                @SuppressLint("MissingPermission")
                                public void onPermissionGranted(String permissionName) {
                                    startActivity(intent);
                                }

                                @Override
                                public void onPermissionsComplete() {

                                }
                            });
                        }
                    }, null);
                    break;
                default:
                    break;
            }
        }
    }
}
