/*
 * Shared base for the app's screens: each instance registers with ActivityLifeManager in onCreate
 * and is removed in onDestroy, and page start and end are reported to MobclickAgent around resume
 * and pause. Subclasses call initViews themselves, since onCreate does not; it wires the return
 * button, colours the status bar and creates the thread pool that executeTask needs. The class
 * also offers pick-list dialogs that write a chosen value and key into two EditTexts, loading and
 * reusable two-button dialogs, and prompts that route by the stored login flag. It also has
 * runtime-permission helpers, WebView teardown and small screen and image utilities. Dialogs live
 * in fields so onDestroy can close whichever is still showing.
 */
package com.valvivik.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;

import cn.trinea.android.common.util.StringUtils;

import com.google.gson.Gson;
import com.valvivik.R;
import com.valvivik.adapter.BankListAdapter;
import com.valvivik.entity.Bank;
import com.valvivik.entity.Code;
import com.valvivik.manager.ActivityLifeManager;
import com.valvivik.shared.SharedPreferanceUtils;
import com.valvivik.utils.ClickControlUtils;
import com.valvivik.utils.Constants;
import com.valvivik.utils.DialogTypeUtils;
import com.valvivik.utils.MyAlertDialog;
import com.valvivik.utils.PermissionDialog;
import com.valvivik.utils.PermissionsManager;
import com.valvivik.utils.StatusBarUtils;
import com.valvivik.utils.T;
import com.valvivik.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BaseActivity extends AppCompatActivity {
    private Button returnButton;
    /**
     * Kept as a field so the item and close listeners in showCodeDialog can cancel it, and so
     * onDestroy can close it if it is still showing.
     */
    private AlertDialog choiceDialog;//选择子女个数、职业用的对话框
    private List<Bank> bankList;
    private Dialog loadingDialog;
    private final int constantZero = 0;
    private final int constantOne = 1;
    private final int constantTwo = 2;
    private final int constantThree = 3;
    private final int constantFour = 4;
    private final int constantFive = 5;
    private final int constantSix = 6;
    private final int constantSeven = 7;
    private final int constantEight = 8;
    private final int constantNine = 9;
    private final int constantTen = 10;
    /**
     * Evaluated per instance, so it holds the concrete subclass name and each screen reports its
     * own page name to MobclickAgent.
     */
    private final String className = getClass().getName();
    private ClickControlUtils clickControl = new ClickControlUtils();
    ;
    /**
     * These three fields are filled by showTypeDialog before it opens the pick list.
     */
    EditText valueEditText;
    EditText keyEditText;
    String dialogTitle;
    protected Unbinder unbinder;
    Gson gson = new Gson();
    /**
     * Set in onCreate and cleared in onDestroy; isActivityGone treats null as a destroyed
     * screen.
     */
    protected BaseActivity currentActivity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeActivity at the end of onDestroy, so the manager holds this instance
        // only between those two callbacks.
        ActivityLifeManager.getInstance().addActivity(this);
        currentActivity = this;
    }

    /**
     * Returns true when the screen is unusable (reference cleared by onDestroy, finishing or
     * destroyed) and false while it is live.
     */
    public Boolean isActivityGone() {
        if (currentActivity == null || currentActivity.isFinishing() || currentActivity.isDestroyed()) {
            return true;
        }
        return false;
    }

    protected void initViews() {
        // The catch also absorbs a ClassCastException if a layout uses this id for a view that is
        // not a Button; a missing view just yields null and no listener.
        try {
            returnButton = (Button) findViewById(R.id.button_ruturn);
            if (returnButton != null)
                returnButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        } catch (Exception e) {
            // 没有返回按钮的页面忽略
        }

        StatusBarUtils.with(this).setTransparent(false).clearActionBarShadow().setColor(Color.parseColor("#DF1D1D")).apply();

        // The pool exists only after this line, so executeTask and shutdownExecutor throw
        // NullPointerException if called before initViews; at most 10 tasks run at once and the
        // rest wait in the queue.
        executorService = Executors.newFixedThreadPool(10);
    }

    protected void initData(){
    }

    /**
     * Adds a plain coloured View, as tall as the status bar, as a new child of the
     * android.R.id.content container; each call adds another one and nothing here removes it.
     */
    public void setStatusBarColor(Activity activity, int statusBarColor) {
        ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        View statusBarView = new View(activity);
        ViewGroup.LayoutParams params =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight());
        statusBarView.setBackgroundColor(statusBarColor);
        contentView.addView(statusBarView, params);
    }

    public int getStatusBarHeight() {
        int result = 0;
        // getIdentifier returns 0 when the platform dimen is absent, so the method then returns 0
        // and a view sized from it has no height.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    //创建对话框,在选择子女个数和职业的时候会调用此方法
    protected void showCodeDialog(final List<Code> codeList, final EditText valueEditText, final EditText keyEditText, String title) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);

        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.activity_bank_one, null);
        TextView textview = (TextView) view.findViewById(R.id.textview_bank_title);
        textview.setText(title);
        final ListView listView = (ListView) view.findViewById(R.id.listView_bank);
        List<String> list = new ArrayList<String>();
        for (Code data : codeList) {
            list.add(data.getValue());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(BaseActivity.this, android.R.layout.simple_list_item_1, list);
        listView.setAdapter(adapter);
        builder.setView(view);
        choiceDialog = builder.create();
        // Listeners are attached after show(); taps are dispatched on the main thread only after
        // this method returns, so none is missed.
        choiceDialog.show();
        /**
         * List item 监听,用来动态改变EditText中的值
         */
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Code code = codeList.get(position);
                // A null entry leaves both fields unchanged, but the dialog still closes.
                if (code != null) {
                    valueEditText.setText(code.getValue());
                    keyEditText.setText(code.getKey());
                }
                choiceDialog.cancel();
            }
        });
        /**
         * 关闭按钮的点击事件
         */
        TextView diss_Button = (TextView) view.findViewById(R.id.bank_dialog_button);
        // The close control only cancels; both EditTexts keep their previous values.
        diss_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choiceDialog.cancel();
            }
        });
    }

    /**
     * 回收bitmap
     *
     * @param bitmap 需要回收的bitmap
     */
    protected void recycleBitmap(Bitmap bitmap) {
        // A null bitmap is ignored; after recycle the bitmap must not be drawn or read again.
        if (bitmap != null) {
            bitmap.recycle();
        }
    }


    public void showProcessDialog(String desc, String bttext1, String bttext2) {


        MyAlertDialog alert = new MyAlertDialog(this).build()
                .setTitle(desc)
                .setPositiveButton(bttext1, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the application context, so the new screen is started without this
                        // activity's task association being taken from this context.
                        Intent intent = new Intent(getApplicationContext(), ProcessActivity.class);
                        startActivity(intent);
                        ;
                    }
                })
                .setNegativeButton(bttext2, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        alert.show();
    }

    /**
     * The positive button routes by SharedPreferanceUtils.getLoginFlag: "1" or "2" opens
     * ProcessActivity; null, empty or any other value opens ThirdActivity. Every branch finishes
     * this screen, and the negative button's listener has an empty body.
     */
    public void showNavigationDialog(String desc, String bttext1, String bttext2) {

        MyAlertDialog alert = new MyAlertDialog(this).build()
                .setTitle(desc)
                .setPositiveButton(bttext1, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i("保存的..",SharedPreferanceUtils.getLoginFlag());
                        if (!TextUtils.isEmpty(SharedPreferanceUtils.getLoginFlag())) {
                            if (SharedPreferanceUtils.getLoginFlag().equals("1") || SharedPreferanceUtils.getLoginFlag().equals("2")){
                                Intent intent = new Intent(getApplicationContext(), ProcessActivity.class);
                                // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing
                                // ProcessActivity in the task instead of stacking another copy
                                // above them.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }else {
                                Intent intent = new Intent(getApplicationContext(), ThirdActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }else {
                            Intent intent = new Intent(getApplicationContext(), ThirdActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                })
                .setNegativeButton(bttext2, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

        alert.show();
    }

    /**
     * Only "Children" and "WorkJob" load codes; any other type leaves the list empty, so the
     * dialog opens with no rows, and a null type throws NullPointerException at equals.
     */
    protected void showTypeDialog(String type, String title, EditText valueEditText, EditText keyEditText) {
        this.valueEditText = valueEditText;
        this.keyEditText = keyEditText;
        this.dialogTitle = title;
        List<Code> codes = new ArrayList<>();
        if (type.equals("Children")) {
            // Codes come from a pair of array resources: one for the shown text, one for the
            // matching keys.
            codes = DialogTypeUtils.loadCodes(getResources(), R.array.child_type, R.array.child_type_code);
        } else if (type.equals("WorkJob")) {
            codes = DialogTypeUtils.loadCodes(getResources(), R.array.job_type, R.array.job_type_code);
        }
        showCodeDialog(codes, this.valueEditText, this.keyEditText, this.dialogTitle);
    }

    protected void showBankDialog(final EditText name, final EditText id) {
        // Reloaded on every call and kept in the field because the item listener reads from it by
        // position.
        bankList = DialogTypeUtils.loadBanks(getResources());
        AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
        View view = getLayoutInflater().inflate(R.layout.activity_bank_one, null);
        ListView listView = (ListView) view.findViewById(R.id.listView_bank);
        TextView textView = (TextView) view.findViewById(R.id.bank_dialog_button);
        // Reuses the pick-list layout, but its title view is not set here, unlike showCodeDialog.
        listView.setAdapter(new BankListAdapter(this, bankList));
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.show();
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.cancel();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {

                Bank data = (Bank) bankList.get(position);
                name.setText(data.getName());
                // Concatenating with an empty string turns the id into its text form, whatever its
                // numeric type.
                id.setText(data.getId() + "");
                dialog.cancel();
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Page start and onResume go together here and mirror onPageEnd and onPause in onPause, so
        // each visit is counted once per resume/pause pair.
        MobclickAgent.onPageStart(className);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(className);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Only a dialog still showing is closed and its reference dropped; a dialog that was
        // already closed keeps its reference until the activity is gone.
        if (choiceDialog != null && choiceDialog.isShowing()) {
            choiceDialog.cancel();
            choiceDialog.dismiss();
            choiceDialog = null;
        }
        // Cleared before the dialogs so isActivityGone reports true from here on.
        currentActivity = null;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (customDialog != null && customDialog.isShowing()) {
            customDialog.dismiss();
        }
        // 销毁 ButterKnife
        if (unbinder != null) {
            // Subclasses assign unbinder when they bind views; unbinding releases the bound view
            // references.
            unbinder.unbind();
            unbinder = null;
        }
        ActivityLifeManager.getInstance().removeActivity(this);
    }

    /**
     * Width in pixels from the default display's metrics; the height read alongside it is not
     * returned.
     */
    public int getScreenWidth() {
        WindowManager windowManager = this.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        int height = outMetrics.heightPixels;
        return width;
    }

    /**
     * The WebView is detached from its parent before anything else, and destroy() comes last, as
     * it must only run once the view is out of the hierarchy and no longer loading; a null view is
     * ignored.
     */
    protected void destroyWebView(WebView webView) {
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.removeAllViews();
            webView.clearHistory();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
        }
    }

    Dialog customDialog;
    Button okButton;
    Button cancelButton;
    TextView contentTextView;

    /**
     * The dialog is built once, with the Context of the first call, and reused; later calls only
     * change visibility, texts and listeners. A null listener keeps the one set by an earlier
     * call, and button texts change only when StringUtils.a returns false for them.
     */
    public void showCustomDialog(Context context, boolean single, String content, String leftButton, String rightButton, View.OnClickListener leftOnClickListener, View.OnClickListener rightOnClickListener) {
        if (customDialog == null) {
            customDialog = new Dialog(context, R.style.Dialog_Fullscreen);
            View view = View.inflate(context, R.layout.dialog_custom_btn2, null);
            customDialog.setContentView(view);// 自定义布局应该在这里添加，要在dialog.show()的前面
            contentTextView = (TextView) view.findViewById(R.id.dialog_tv_content);
            okButton = (Button) view.findViewById(R.id.dialog_btn_ok);
            cancelButton = (Button) view.findViewById(R.id.dialog_btn_cancel);
        }

        // single false shows only the ok (right) button; e.g. showCustomDialog(ctx, false, "msg",
        // null, "OK", null, l) shows "msg" with one "OK" button wired to l.
        if (!single) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
        }
        // Null content becomes an empty string, so the text view shows nothing rather than
        // leftover text from an earlier call.
        if (content == null) {
            content = "";
        }
        contentTextView.setText(content);
        if (!StringUtils.a(leftButton)) {
            cancelButton.setText(leftButton);
        }
        if (!StringUtils.a(rightButton)) {
            okButton.setText(rightButton);
        }
        if (leftOnClickListener != null && cancelButton != null) {
            cancelButton.setOnClickListener(leftOnClickListener);
        }
        if (rightOnClickListener != null && okButton != null) {
            okButton.setOnClickListener(rightOnClickListener);
        }
        customDialog.show();
    }

    /**
     * Only dismisses; the instance stays in customDialog so the next showCustomDialog reuses it.
     */
    public void dismissCustomDialog() {
        if (customDialog != null) {
            customDialog.dismiss();
        }
    }

    ExecutorService executorService;

    /**
     * 请执行任务
     *
     * @param runnable
     */
    public void executeTask(Runnable runnable) {
        // Tasks run on pool threads, not the main thread, so they must post back before touching
        // views.
        executorService.execute(runnable);
    }

    public void shutdownExecutor() {
        // Already queued tasks still run; any executeTask after this is rejected with
        // RejectedExecutionException by the default policy of the fixed pool.
        executorService.shutdown();
    }


    public void showLoadingDialog() {
        // No dialog is created once the screen is finishing or destroyed, since showing one on a
        // dead window would fail.
        if (isFinishing() || isDestroyed()) {
            return;
        } else {
            if (!isFinishing()) {
                // Each call closes a dialog still showing, then builds a new one in the field;
                // hideLoadingDialog and onDestroy act only on the one referenced here.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                loadingDialog = new Dialog(this, R.style.DialogStyle);
                View v = ((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.loading_dialog, null);
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT);
                params.alpha = 0f; // 设置透明度
                loadingDialog.addContentView(v, params);
                TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
                loadingDialog.show();
            }
        }
    }

    public void hideLoadingDialog() {
        // Clears the field, so a later hide call is a no-op until showLoadingDialog runs again.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }

    protected Boolean isViewGone(View v) {
        // v must not be null.
        return v.getVisibility() == View.GONE;
    }

    public void showToast(String msg) {
        ToastUtils.showToast(msg);
    }

    public void showLongToast(String msg) {
        ToastUtils.showLongToast(msg);
    }

    public void setImageSaturation(ImageView myImageView, int degeree) {
        ColorMatrix matrix = new ColorMatrix();
        // The int is passed as a float saturation: 0 renders grey, 1 leaves colours unchanged,
        // values above 1 oversaturate.
        matrix.setSaturation(degeree);// 0:黑白图片 1底色图片
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        myImageView.setColorFilter(filter);

    }

    /**
     * 判断点击事件是否有效
     */
    public boolean isRapidClick() {
        // Passes 800 as the interval to ClickControlUtils.isRapidClick and returns its answer;
        // false only if clickControl has been set to null.
        if (clickControl != null)
            return clickControl.isRapidClick(800);
        else
            return false;
    }

    /**
     * 判断手机是否安装了alipay
     */
    public boolean isAlipayInstalled() {
        boolean installed = false;
        PackageManager packageManager = this.getPackageManager();
        List<PackageInfo> packages = packageManager.getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            if (packageInfo.packageName.equalsIgnoreCase("com.eg.android.AlipayGphone")) {
                installed = true;
                break;
            }
        }
        if (!installed) {
            Uri uri = Uri.parse("alipays://platformapi/startApp");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            ComponentName componentName = intent.resolveActivity(getPackageManager());
            installed = componentName != null;
        }
        return installed;
    }

    /**
     * Created lazily on the first checkAndRequestPermissions call and reused afterwards.
     */
    private PermissionsManager permissionsManager;

    /**
     * checkAndRequestPermissions: 检查并请求运行时权限.
     *
     * @param activity    activity
     * @param permissions permissions
     * @return whether request all runtime permissions
     */
    public boolean checkAndRequestPermissions(final FragmentActivity activity, final String... permissions) {
        // The listener is built once, so it keeps the activity and permissions of the first call;
        // later calls with other permissions still re-request the first call's set after a denial.
        if (permissionsManager == null) {
            permissionsManager = new PermissionsManager(this, new PermissionsManager.PermissionListener() {
                @Override
                public void onPermissionResult(final String[] deniedPermissions, boolean granted) {
                    // On denial the PermissionDialog, also built once, is shown: a true result
                    // runs handlePermissionDenied and asks again, a false result finishes this
                    // screen.
                    if (!granted) {
                        if (permissionDialog == null) {
                            permissionDialog = new PermissionDialog(activity, new PermissionDialog.PermissionCheckListener() {
                                @Override
                                public void onPermissionResult(boolean result) {
                                    if (result) {
                                        handlePermissionDenied(deniedPermissions);
                                        checkAndRequestPermissions(activity, permissions);
                                    } else {
                                        BaseActivity.this.finish();
                                    }
                                }
                            });
                        }
                        permissionDialog.show();
                    }
                }
            });
        }
        // The boolean comes from checkOrRequest; denials are reported later through the listener
        // above, not through this return value.
        return permissionsManager.checkOrRequest(permissions);
    }

    private PermissionDialog permissionDialog;

    /**
     * handlePermissionDenied: 当权限被禁止
     *
     * @param permissions permissions
     */
    public void handlePermissionDenied(String[] permissions) {

        // Shows the no-permission message and finishes only when hasPermanentlyDeniedPermission is
        // true for the denied set; otherwise nothing happens here.
        if (permissionsManager != null && permissionsManager.hasPermanentlyDeniedPermission(permissions)) {
            T.getInstance(this).showLong(R.string.exception_nopermission);
            finish();
        }

    }

    private boolean isPermissionGranted(String permission) {
        // Below API 23 permissions are granted at install time, so every permission counts as
        // held.
        if (Build.VERSION.SDK_INT >= 23) {
            int check = ContextCompat.checkSelfPermission(this, permission);
            if (check == PackageManager.PERMISSION_GRANTED) {
                Log.e("checkPermission", "PERMISSION_GRANTED" + ContextCompat.checkSelfPermission(this, permission));
                return true;
            } else {
                Log.e("checkPermission", "PERMISSION_DENIED" + ContextCompat.checkSelfPermission(this, permission));
                return false;
            }
        } else {
            Log.e("checkPermission", "M以下" + ContextCompat.checkSelfPermission(this, permission));
            return true;
        }
    }

    private void requestSinglePermission(Activity context, String permission, int requestCode) {
        // The answer arrives in onRequestPermissionsResult with this requestCode.
        ActivityCompat.requestPermissions(context, new String[]{permission}, requestCode);
    }

    /**
     * 显示提示对话框
     */
    public void showPhonePermissionDialog() {
        // Not cancelable, so only the two buttons close it; the positive one leads to this app's
        // system settings page.
        new AlertDialog.Builder(this).setTitle("电话权限不可用")
                .setMessage("请在-应用设置-权限-中，允许APP使用电话权限来测试")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        openAppSettings();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setCancelable(false)
                .show();
    }

    // 启动应用的设置界面
    public void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // The settings page returns with request code 123 through onActivityResult.
        startActivityForResult(intent, 123);
    }

    /**
     * 申请存储权限
     */
    public void requestStoragePermissions(Activity context) {
        //写 6.0以上做特殊处理
        if (!isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Storage requests use code 7.
            requestSinglePermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, 7);
        }
        //读
        if (!isPermissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            requestSinglePermission(context, Manifest.permission.READ_EXTERNAL_STORAGE, 7);
        }
    }

    /**
     * 请求定位权限
     */
    public void requestLocationPermissions(Activity context) {
        //先判断有没有权限
        //精确
        if (!isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Fine and coarse location are asked in two separate requests that both carry code 3.
            requestSinglePermission(context, Manifest.permission.ACCESS_FINE_LOCATION, 3);
        }
        //一般
        if (!isPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            requestSinglePermission(context, Manifest.permission.ACCESS_COARSE_LOCATION, 3);
        }
    }

    /**
     * 请求联系人权限
     */
    public void requestContactsPermissions(Activity context) {
        if (!isPermissionGranted(Manifest.permission.READ_CONTACTS)) {
            // Read and write contacts are asked separately, both with code 2.
            requestSinglePermission(context, Manifest.permission.READ_CONTACTS, 2);
        }
        if (!isPermissionGranted(Manifest.permission.WRITE_CONTACTS)) {
            requestSinglePermission(context, Manifest.permission.WRITE_CONTACTS, 2);
        }
    }

    /**
     * 请求手机状态权限
     */
    public void requestPhoneStatePermission(Activity context) {
        if (!isPermissionGranted(Manifest.permission.READ_PHONE_STATE)) {
            // Phone state uses code 5.
            requestSinglePermission(context, Manifest.permission.READ_PHONE_STATE, 5);
        }
    }

    /**
     * 请求相机权限
     */
    public void requestCameraPermission(Activity context) {
        if (!isPermissionGranted(Manifest.permission.CAMERA)) {
            // Camera uses code 1.
            requestSinglePermission(context, Manifest.permission.CAMERA, 1);
        }
    }

    /**
     * 请求设置权限
     */
    public void requestWriteSettingsPermission(Activity context) {
        // From API 23 settings write is granted on the system's page for this app, not by a
        // runtime request; below it the permission is held from install.
        if (Build.VERSION.SDK_INT >= 23 && !Settings.System.canWrite(context)) {
            context.startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                    Uri.parse("package:" + context.getPackageName())));
        }
    }

    /**
     * 请求网络访问权限
     */
    public void requestInternetPermission(Activity context) {
        if (!isPermissionGranted(Manifest.permission.INTERNET)) {
            // Internet and call-phone requests both use code 9, so a result handler cannot tell
            // them apart by code alone.
            requestSinglePermission(context, Manifest.permission.INTERNET, 9);
        }
    }

    /**
     * 请求拨号权限
     */
    public void requestCallPhonePermission(Activity context) {
        if (!isPermissionGranted(Manifest.permission.CALL_PHONE)) {
            requestSinglePermission(context, Manifest.permission.CALL_PHONE, 9);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for the request codes above (1 camera, 2 contacts, 3 location, 5 phone state, 7
        // storage, 9 internet or call phone) are handed to PermissionManager along with this
        // activity.
        com.valvivik.manager.PermissionManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    protected Boolean redirectIfNotLoggedIn() {
        // With no current user it opens LoginActivity, finishes this screen with a fade and
        // returns true; callers should stop their own setup when it does.
        if (Constants.CURRENT_USER == null) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            return true;
        } else
            return false;
    }

}
