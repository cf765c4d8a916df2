/*
 * Singleton that shows a full-screen advert dialog whose image is loaded with Glide, and reports
 * advert views to the server. The showing flag is set when the dialog opens and cleared on dismiss
 * or on either click. The device IMEI is read from SystemUtils.getDeviceInfo when the instance is
 * built, and read again before a report if it is still empty. Reports are sent on the
 * RequestManager thread pool, and their responses are not read.
 */
package com.valvivik.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.valvivik.R;
import com.valvivik.application.MyApplication;
import com.valvivik.inferface.DialogSureBtListener;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.utils.Constants;
import com.valvivik.utils.HttpUtils;
import com.valvivik.utils.SystemUtils;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("FieldCanBeLocal")
public class AdvertManager{

    /**
     * showAdvert does not check this flag itself, so callers must consult isShowing to avoid
     * stacking dialogs.
     */
    private boolean showing = false;

    /**
     * Stays null when the device info map is null or has no "imei" entry; reports then send an
     * empty string.
     */
    private String imei;

    private AdvertManager(){

        loadImei();
    }

    private void loadImei(){

        Map<String, String> map = SystemUtils.getDeviceInfo(
                MyApplication.getInstance());

        if (map != null) {
            imei = map.get("imei");
        }
    }

    public static AdvertManager getInstance(){

        return Holder.instance;
    }

    public boolean isShowing(){

        return showing;
    }

    public void showAdvert(Activity activity, String url,
                           String sureBtUrl, DialogSureBtListener listener){

        // No dialog is built for a null, finishing or destroyed activity, or for an empty image
        // URL.
        if (activity == null) {

            return;
        }

        if (activity.isFinishing() || activity.isDestroyed()) {

            return;
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }

        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.Dialog_Fullscreen).create();

        // Shown before the content is set, because AlertDialog installs its own layout on first
        // show; setting the window content afterwards replaces it.
        dialog.show();

        // cancel() also triggers dismiss, so this clears the flag for the click paths as well as
        // for back-press or outside taps.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
            @Override
            public void onDismiss(DialogInterface dialog){

                showing = false;
            }
        });

        showing = true;

        Window window = dialog.getWindow();

        window.setContentView(R.layout.dialog_advert);

        //关闭控件
        final ImageView closeButton = (ImageView) window.findViewById(R.id.iv_close);

        //广告图
        final ImageView advertImage = (ImageView) window.findViewById(R.id.iv_advertising);

        //加载图片
        Glide.with(activity)
             .load(url)
                .listener(new RequestListener<String, GlideDrawable>(){
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target,
                                     boolean isFirstResource){

                        // Returning false lets Glide carry on with its default handling of the
                        // failure.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model,
                                     Target<GlideDrawable> target, boolean isFromMemoryCache,
                                     boolean isFirstResource){

                        closeButton.setVisibility(View.VISIBLE);

                        // Returning false lets Glide put the drawable into advertImage itself.
                        return false;
                    }
                })
             .into(advertImage);

        advertImage.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){

                // With a non-empty sureBtUrl, the listener is called with null rather than with
                // the URL; without one, the image is disabled. The dialog is cancelled in both
                // cases.
                if (!TextUtils.isEmpty(sureBtUrl)) {

                    listener.onSure(null);
                } else {

                    advertImage.setEnabled(false);
                }

                if (dialog != null) {

                    dialog.cancel();

                    showing = false;
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){

                if (dialog != null) {

                    dialog.cancel();

                    showing = false;
                }
            }
        });
    }

    public void reportAdvertView(final Activity activity,
                                 final String advertId){

        // Retries the IMEI lookup on each report until it yields a non-empty value.
        if (TextUtils.isEmpty(imei)) {

            loadImei();
        }

        RequestManager.getInstance().getThreadPool().execute(new Runnable(){
            @Override
            public void run(){

                Message msg = new Message();

                String url = Constants.BASE_URL + "/basic/advert/counter";

                Map<String, String> param = new HashMap<>();

                param.put("userId", Constants.CURRENT_USER == null ? "" : Constants.CURRENT_USER
                        .getId() + "");

                param.put("token", Constants.CURRENT_USER == null ? "" : Constants.CURRENT_USER
                        .getToken());

                param.put("imei", imei == null ? "" : imei);

                param.put("advertId", advertId);

                param.put("platform", "android");

                // The activity is passed through to HttpUtils.request; the response is ignored.
                HttpUtils.request(url, param, activity);
            }
        });
    }

    private static class Holder{

        private static final AdvertManager instance = new AdvertManager();
    }
}
