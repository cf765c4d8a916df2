package com.hx.paysdk.net;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hx.paysdk.bean.BaseEntity;
import com.hx.paysdk.bean.BookRequest;
import com.hx.paysdk.core.InnerContext;
import com.hx.paysdk.dialog.LoadingDialog;
import com.hx.paysdk.util.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpPostTask extends AsyncTask<BaseEntity, Object, String> {

    private final ResultCallback callback;

    public HttpPostTask(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        LoadingDialog.showLoading();
    }

    @Override
    protected String doInBackground(BaseEntity... params) {
        return sendRequest(params);
    }
    //执行操作完毕的UI数据操作
    @Override
    protected void onPostExecute(String s) {
            handleResult(s);
    }


    protected String sendRequest(BaseEntity... params) {

        //此类请求不显示加载框
        if (params[0] instanceof BookRequest) {
            LoadingDialog.dismissLoading();
        }

        InputStream is = null;
        PrintWriter out = null;
        try {
            //建立连接
            URL realUrl = new URL(InnerContext.getGatewayUrl(params[0].getUrl()));
            HttpURLConnection conn = (HttpURLConnection) realUrl.openConnection();
            //设置请求属性
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.setRequestProperty("accept", "application/json");
            conn.setRequestProperty("charset", "utf-8");
            conn.setUseCaches(false);
            //发送POST请求必须设置
            conn.setDoOutput(true);
            conn.setDoInput(true);
            //设置超时时间
            conn.setReadTimeout(30 * 1000);
            conn.setConnectTimeout(30 * 1000);

            String param = params[0].getPackData().toString();
            //添加请求参数
            out = new PrintWriter(conn.getOutputStream());
            out.print(param);
            //写入
            out.flush();
            //读取服务器返回数据
            is = conn.getInputStream();
            ByteArrayOutputStream sReader = new ByteArrayOutputStream();
            int len;
            byte[] buffer = new byte[512];
            while ((len = is.read(buffer)) != -1) {
                sReader.write(buffer, 0, len);
            }
            return sReader.toString();
        } catch (Exception e) {
            e.printStackTrace();
            notifyFailure(callback, e.getMessage());
        } finally {
            StreamUtil.close(out);
            StreamUtil.close(is);
        }
        // null: the failure is already reported above
        return null;
    }

    protected void handleResult(String result) {
        super.onPostExecute(result);
        if (result == null) {
            return;
        }
        if (TextUtils.isEmpty(result)) {
            notifyFailure(callback, "");
        } else {
            notifySuccess(callback, result);
        }
    }

    private Handler handler = new Handler(Looper.getMainLooper());

    private void notifyFailure(final ResultCallback callback, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.dismissLoading();
                if (callback != null) {
                    callback.onFailure(message);
                }
            }
        });
    }

    private void notifySuccess(final ResultCallback callback, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.dismissLoading();
                if (callback != null) {
                    callback.onSuccess(message);
                }
            }
        });
    }
}
