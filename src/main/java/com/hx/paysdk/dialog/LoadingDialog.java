package com.hx.paysdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.hx.paysdk.R;
import com.hx.paysdk.core.InnerContext;

/**
 * Description : 请求时的加载框，显示在当前Activity上
 */
public class LoadingDialog extends Dialog {

    private static LoadingDialog loading;

    private LoadingDialog(Activity activity) {
        super(activity, R.style.loading_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ImageView image = (ImageView) findViewById(R.id.imgv_diaglog);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.loading_animation);
        image.startAnimation(animation);
    }

    public static void showLoading() {
        Activity activity = InnerContext.getInstance().getCurrentAct();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (loading != null && loading.isShowing()) {
            return;
        }
        loading = new LoadingDialog(activity);
        loading.show();
    }

    public static void dismissLoading() {
        LoadingDialog dialog = loading;
        loading = null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
