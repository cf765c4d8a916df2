/*
 * Bottom-style update dialog that shows the update text and lets the user either download in place
 * or open the download URL in a browser through the service binder. Confirming checks the network,
 * swaps the button row for a progress bar, starts the download and then polls progress every 100
 * ms on the main looper until it reaches 100. A force_update value of exactly "true" makes the
 * dialog non-cancelable and turns the cancel button into one that kills the process. The chained
 * setters only work once onCreate has built the views.
 */
package com.valvivik.manager.update;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvivik.R;
import com.valvivik.application.MyApplication;
import com.valvivik.entity.UpdateBean;
import com.valvivik.utils.ToastUtils;

public class UpdateDialog extends AlertDialog implements View.OnClickListener {
    private final String networkErrorRetryMsg = "当前网络故障，请检查网络后重试！";
    private final String networkErrorMsg = "当前网络故障，请检查网络！";
    /**
     * Supplied by UpdateManager once the service is bound, and used both to start downloads and to
     * poll their progress.
     */
    private final DownloadService.DownloadBinder downloadBinder;
    private final UpdateBean updateBean;
    private ImageView iconView;
    private TextView titleView;
    private TextView contentView;
    private TextView cancelButton;
    private TextView confirmButton;
    private ProgressBar progressBar;
    private RelativeLayout handlerLayout;
    /**
     * Filled by startDownload and read on every progress poll.
     */
    private long downloadId;
    private Boolean forceUpdate = false;
    /**
     * Makes each loss of connectivity show one toast during polling, and is reset once the network
     * is back.
     */
    private Boolean toastShown = false;

    public UpdateDialog(Context context, DownloadService.DownloadBinder downloadBinder,
                        UpdateBean updateBean) {
        super(context, R.style.dialog_bottom_full);
        this.downloadBinder = downloadBinder;
        this.updateBean = updateBean;
        // TextUtils.equals tolerates null, so only the exact string "true" forces the update,
        // while null, "false" or "TRUE" do not.
        if (TextUtils.equals(this.updateBean.getForce_update(), "true")) {
            forceUpdate = true;
        } else {
            forceUpdate = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window is sized before the content view is inflated and set.
        this.setupWindow();
        this.initViews();
    }

    private void initViews() {
        View view = View.inflate(getContext(), R.layout.dialog_update, null);
        iconView = (ImageView) view.findViewById(R.id.iv_icon_uptate);
        titleView = (TextView) view.findViewById(R.id.tv_title_update);
        contentView = (TextView) view.findViewById(R.id.tv_content_update);
        cancelButton = (TextView) view.findViewById(R.id.tv_cancle_update);
        TextView downloadButton = (TextView) view.findViewById(R.id.tv_jump_update);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (downloadBinder != null && updateBean != null) {
                    // Routes through the service so the URL is recorded there for later browser
                    // fallbacks.
                    downloadBinder.openDownloadUrl(updateBean.getDownload_url());
                }
            }
        });
        confirmButton = (TextView) view.findViewById(R.id.tv_sure_update);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_update);
        handlerLayout = (RelativeLayout) view.findViewById(R.id.rl_handler_update);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        setContentView(view);
        //强制升级的时候点击手势消失退出app
        if (forceUpdate) {
            setCancelable(false);
            // The label doubles as the flag that onClick reads to decide between exiting and
            // cancelling.
            cancelButton.setText("退出");
        } else {
            setCancelable(true);
            cancelButton.setText("取消");
        }
        contentView.setText(updateBean.getUpdate_content());
    }

    private void setupWindow() {
        setCanceledOnTouchOutside(false);
        DisplayMetrics displayMetrics = new DisplayMetrics();

        getWindow().getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        // Integer division runs first: a 1081-pixel-wide display gives 1081 / 5 = 216, and 216 × 3
        // = 648 pixels.
        lp.width = displayMetrics.widthPixels / 5 * 3;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancle_update:
                //强制升级的时候点击手势消失退出app
                if (TextUtils.equals(cancelButton.getText().toString(), "退出")) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                } else {
                    UpdateDialog.this.cancel();
                }
                break;
            case R.id.tv_sure_update:
                startDownload();
                break;
            default:
                break;
        }
    }

    private void startDownload() {
        // Without a network the dialog stays in its button state and the user can try again.
        if (!isNetworkAvailable()) {
            ToastUtils.showToast(networkErrorMsg);
            return;
        }

        progressBar.setVisibility(View.VISIBLE);
        handlerLayout.setVisibility(View.GONE);
        downloadId = downloadBinder.startDownload(updateBean.getDownload_url());
        // The first poll runs 100 ms after enqueueing, and each later poll reschedules itself.
        progressHandler.sendEmptyMessageDelayed(0, 100);
    }

    /**
     * Bound to the application's main looper so each poll can update views on the UI thread.
     */
    private Handler progressHandler = new Handler(MyApplication.getInstance().getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int downloadProgress = downloadBinder.getDownloadProgress(downloadId);

            if (!isNetworkAvailable()) {
                if (!toastShown) {
                    ToastUtils.showToast(networkErrorMsg);
                    toastShown = true;
                }
            } else {
                toastShown = false;
            }
            // Guards against polling before initViews has assigned the progress bar.
            if (progressBar == null) {
                return;
            }
            progressBar.setProgress(downloadProgress);
            // Polling stops only at 100 or more. If the total size is unknown, DownloadManager
            // reports it as -1, the computed progress goes negative and polling continues.
            if (downloadProgress >= 100) {
                return;
            }
            sendEmptyMessageDelayed(0, 100);
        }
    };

    /**
     * Like the other chained setters, this needs the views created in onCreate, so it must be
     * called after show.
     */
    public UpdateDialog setContentText(String text) {
        contentView.setText(text);
        return this;
    }

    public UpdateDialog setButtonTexts(String cancelText, String confirmText) {
        cancelButton.setText(cancelText);
        confirmButton.setText(confirmText);
        return this;
    }

    public UpdateDialog setIconResource(int iconResourceId) {
        iconView.setImageResource(iconResourceId);
        return this;
    }

    public UpdateDialog setTitleText(String text) {
        titleView.setText(text);
        return this;
    }

    public boolean isNetworkAvailable() {
        // Uses the application context, so the check works regardless of this dialog's window
        // state.
        Context context = MyApplication.getInstance();
        // 获取手机所有连接管理对象
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // 获取NetworkInfo对象
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // 判断NetworkInfo对象是否为空 并且能否连接
        if (null != networkInfo && networkInfo.isConnectedOrConnecting())
            return true;
        else
            return false;
    }
}
