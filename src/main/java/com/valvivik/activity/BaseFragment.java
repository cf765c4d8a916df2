/*
 * Base for the app's fragments: it keeps the activity handed to onAttach, shows a loading dialog
 * only while the host activity is live and at most one at a time, unbinds ButterKnife in
 * onDestroy, and forwards permission results to PermissionManager with the host activity.
 */
package com.valvivik.activity;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import butterknife.Unbinder;

import com.valvivik.R;
import com.valvivik.manager.PermissionManager;
import com.valvivik.utils.PermissionDialog;
import com.valvivik.utils.ToastUtils;

public class BaseFragment extends Fragment{
    Dialog loadingDialog;
    protected Unbinder unbinder;
    private PermissionDialog permissionDialog;
    private Activity attachedActivity;

    protected void showLoadingDialog() {

        // Returns early when the host is missing, finishing or destroyed, since the dialog needs a
        // live activity window.
        if (isActivityGone())
            return;

        // A dialog already showing is kept rather than stacked with a second one.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }
        loadingDialog = new Dialog(getActivity(), R.style.DialogStyle);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.loading_dialog, null);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        params.alpha = 0f; // 设置透明度
        loadingDialog.setContentView(view, params);
        loadingDialog.show();
    }


    protected void hideLoadingDialog() {

        // The reference is kept after closing, so the showing check in showLoadingDialog decides
        // whether a new dialog is built.
        if (loadingDialog != null){
            loadingDialog.cancel();
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored here so getAttachedActivity can still return the host when getActivity is not
        // used.
        attachedActivity = activity;
    }

    public Activity getAttachedActivity() {
        return attachedActivity;
    }


    public void showToast(String msg) {
        ToastUtils.showToast(msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideLoadingDialog();
        
        // 销毁 ButterKnife
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
			@NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PermissionManager.onRequestPermissionsResult(getActivity(), requestCode, permissions, grantResults);
	}

    /**
     * True when there is no host activity or it is finishing or destroyed; false only while an
     * attached host is live.
     */
    public Boolean isActivityGone(){
        if (getActivity()!=null && !getActivity().isFinishing() && !getActivity().isDestroyed())
            return false;
        else
            return true;
    } ;
}
