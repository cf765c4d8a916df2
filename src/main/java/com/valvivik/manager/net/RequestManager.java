/*
 * Runs network work on a shared fixed thread pool and delivers results through the application's
 * handler. request checks connectivity and resolves a relative path against Constants.BASE_URL. It
 * then runs HttpRequestBody.requestWithLoginCheck on a pool thread and posts the result back,
 * where onSuccess is called only if the activity is still alive. executeAsync runs arbitrary work
 * the same way.
 */
package com.valvivik.manager.net;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.valvivik.application.MyApplication;
import com.valvivik.utils.Constants;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestManager {
    private RequestManager() {
    }

    private static class Holder {
        private static final RequestManager instance = new RequestManager();
    }

    public static RequestManager getInstance() {
        return Holder.instance;
    }

    /**
     * Pool size is the processor count plus one. Tasks beyond that wait in the fixed pool's
     * unbounded queue.
     */
    private final ExecutorService threadPool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() + 1);

    public void request(final Activity activity, final String targetUrl, final Map<String, String> params, final OnRequestParseListener listener) {
        // With no connection, onFailure runs at once on the calling thread and nothing is queued.
        if (!isNetworkAvailable()) {
            listener.onFailure(Constants.NETWORK_ERROR_MESSAGE);
            return;
        }
        // For example, "/user/myAccount" becomes Constants.BASE_URL + "/user/myAccount". A target
        // starting with "http", or an empty or null target, is kept as is.
        final String url = TextUtils.isEmpty(targetUrl) || targetUrl.startsWith("http") ? targetUrl : Constants.BASE_URL + targetUrl;
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                final String result = HttpRequestBody.requestWithLoginCheck(activity, url, params);
                MyApplication.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // A null, finishing or destroyed activity gets onFailure with an empty
                        // message, so even good data is dropped. A null result from a failed post
                        // still reaches onSuccess, where OnRequestParseListener turns it into the
                        // network error message.
                        if ((activity == null || activity.isFinishing()) || activity.isDestroyed()) {
                            listener.onFailure("");
                        } else {
                            listener.onSuccess(result);
                        }
                    }
                });
            }
        });
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) MyApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    /**
     * 仅在线程池中序列化参数, 不回调.
     */
    public void executeQuietly(final Activity activity, final String targetUrl, final Map<String, String> params, final OnRequestParseListener listener) {
        if (!isNetworkAvailable()) {
            listener.onFailure(Constants.NETWORK_ERROR_MESSAGE);
            return;
        }
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                GsonUtils.getInstance().toJson(params);
            }
        });
    }

    public ExecutorService getThreadPool() {
        return threadPool;
    }


    /**
     * doInBackground runs on a pool thread, and its return value, even null, is handed unchanged
     * to onResult through the application handler. An exception in doInBackground ends the task
     * without calling onResult.
     */
    public void executeAsync(final OnAsyncTaskListener listener) {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                final Object result = listener.doInBackground();
                MyApplication.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResult(result);
                    }
                });
            }
        });
    }
}
