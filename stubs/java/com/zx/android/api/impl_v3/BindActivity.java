// Stand-in for the ZX identity plug-in's capture activity (the default activity of the plug-in APK that the ZX SDK
// copies from its asset `data`; not served by any registry). com.ugg.uc's DLProxyActivity (ZXSDKActivity) runs it
// when ZXApi.bind starts the plug-in: a plain form where the user gives name, ID number and a camera photo of each
// side of the ID card (name, number and photo paths passed in through the "ext" configuration fill it in first).
// A valid submit sends the member to the ZX vendor stand-in (the stand-in server's /zxapi/bind, at the address in the
// plug-in's preferences "zxsdk_impl", key "vendor_address"), binds it in MemberStore and answers SUCCESSED on the
// auth_result_action ZXApi listens on (NETWORK_ERROR when the vendor can't be reached or refuses); closing the screen
// without one answers USER_CANCELED.
package com.zx.android.api.impl_v3;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zx.android.api.APIInternelResult;
import com.zx.android.api.APIParameter;
import com.zx.android.api.ResultCode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Map;

public class BindActivity {
    private static final int REQUEST_FRONT = 1;
    private static final int REQUEST_BACK = 2;
    /** GB 11643 weights of the first 17 digits, and the check character for each sum mod 11. */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CHARS = "10X98765432";

    private Activity that;
    private String resultAction;
    private String appId;
    private String clientUserId;
    private String mobile;
    private boolean submitImmediately;
    private String frontPath;
    private String backPath;
    private boolean answered;

    private EditText nameEdit;
    private EditText numberEdit;
    private ImageView frontImage;
    private ImageView backImage;
    private TextView errorText;

    public void attach(Activity proxy) {
        that = proxy;
    }

    public void onCreate(Bundle savedInstanceState) {
        Intent intent = that.getIntent();
        resultAction = intent.getStringExtra(APIParameter.PARAM_INPUT_auth_result_action);
        appId = intent.getStringExtra(APIParameter.PARAM_INPUT_clientAppId);
        clientUserId = intent.getStringExtra(APIParameter.PARAM_INPUT_clientUserId);
        Map<?, ?> conf = (Map<?, ?>) intent.getSerializableExtra(APIParameter.PARAM_Conf);
        Map<?, ?> ext = conf == null ? null : (Map<?, ?>) conf.get("ext");
        mobile = text(ext, "mobile");
        submitImmediately = ext == null || !Boolean.FALSE.equals(ext.get("submitImmediately"));

        LinearLayout form = new LinearLayout(that);
        form.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * that.getResources().getDisplayMetrics().density);
        form.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(that);
        title.setText("身份认证");
        form.addView(title);
        nameEdit = addEdit(form, "name", "姓名", text(ext, "name"));
        numberEdit = addEdit(form, "number", "身份证号码", text(ext, "number"));
        addButton(form, "front", "拍摄身份证正面", REQUEST_FRONT);
        frontImage = addImage(form);
        addButton(form, "back", "拍摄身份证反面", REQUEST_BACK);
        backImage = addImage(form);
        errorText = new TextView(that);
        errorText.setTag("error");
        form.addView(errorText);
        Button submit = new Button(that);
        submit.setTag("submit");
        submit.setText("提交");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        form.addView(submit);
        ScrollView scroll = new ScrollView(that);
        scroll.addView(form);
        that.setContentView(scroll);

        showPhoto(REQUEST_FRONT, text(ext, "idcard_front_path"));
        showPhoto(REQUEST_BACK, text(ext, "idcard_back_path"));
    }

    /** The camera's answer: the photo comes back as the "data" bitmap and is kept in the plug-in's folder. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null || data.getParcelableExtra("data") == null) {
            return;
        }
        Bitmap photo = data.getParcelableExtra("data");
        File file = new File(that.getDir("zxsdk_impl", Context.MODE_PRIVATE),
                clientUserId + (requestCode == REQUEST_FRONT ? "_front.jpg" : "_back.jpg"));
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            errorText.setText("照片保存失败");
            return;
        }
        showPhoto(requestCode, file.getAbsolutePath());
    }

    public void onDestroy() {
        answer(ResultCode.USER_CANCELED);
    }

    private void submit() {
        String name = nameEdit.getText().toString().trim();
        String number = numberEdit.getText().toString().trim().toUpperCase(Locale.US);
        if (name.length() == 0) {
            errorText.setText("请输入姓名");
        } else if (!isIdNumber(number)) {
            errorText.setText("身份证号码有误");
        } else if (frontPath == null) {
            errorText.setText("请拍摄身份证正面");
        } else if (backPath == null) {
            errorText.setText("请拍摄身份证反面");
        } else {
            send(name, number);
        }
    }

    /** The vendor takes the member on a worker thread; the answer goes to ZXApi on the main thread. */
    private void send(final String name, final String number) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean sent = sendToVendor(name, number);
                that.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (sent) {
                            new MemberStore(that).bind(appId, clientUserId, mobile, name, number, frontPath, backPath,
                                    submitImmediately);
                        }
                        answer(sent ? ResultCode.SUCCESSED : ResultCode.NETWORK_ERROR);
                        that.finish();
                    }
                });
            }
        }).start();
    }

    /** Posts the member (app, client user, mobile, name, ID number, both photos in Base64) to the vendor. */
    private boolean sendToVendor(String name, String number) {
        String address = that.getSharedPreferences("zxsdk_impl", Context.MODE_PRIVATE).getString("vendor_address", "");
        try {
            String form = "appId=" + encode(appId) + "&clientUserId=" + encode(clientUserId)
                    + "&mobile=" + encode(mobile) + "&name=" + encode(name) + "&idcard=" + encode(number)
                    + "&front=" + encode(Base64.encodeToString(read(frontPath), Base64.NO_WRAP))
                    + "&back=" + encode(Base64.encodeToString(read(backPath), Base64.NO_WRAP));
            HttpURLConnection connection = (HttpURLConnection) new URL(address + "/zxapi/bind").openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(form.getBytes("UTF-8"));
            } finally {
                out.close();
            }
            return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (IOException e) {
            return false;
        }
    }

    private static String encode(String value) throws IOException {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    private static byte[] read(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        } finally {
            in.close();
        }
    }

    private void answer(int code) {
        if (answered) {
            return;
        }
        answered = true;
        Intent result = new Intent(resultAction);
        result.putExtra(APIParameter.PARAM_OUTPUT_result, new APIInternelResult(code, ResultCode.getCodeText(code), null));
        that.sendBroadcast(result);
    }

    /** Shows the photo at path and takes it for that side; nothing for an empty path or a file that is no image. */
    private void showPhoto(int side, String path) {
        Bitmap bitmap = path.length() == 0 ? null : BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return;
        }
        if (side == REQUEST_FRONT) {
            frontPath = path;
            frontImage.setImageBitmap(bitmap);
        } else {
            backPath = path;
            backImage.setImageBitmap(bitmap);
        }
    }

    /** 18 characters: 17 digits and the GB 11643 check character. */
    static boolean isIdNumber(String number) {
        if (number.length() != 18) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            char c = number.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
            sum += (c - '0') * WEIGHTS[i];
        }
        return number.charAt(17) == CHECK_CHARS.charAt(sum % 11);
    }

    private EditText addEdit(LinearLayout form, String tag, String hint, String value) {
        EditText edit = new EditText(that);
        edit.setTag(tag);
        edit.setHint(hint);
        edit.setSingleLine();
        edit.setText(value);
        form.addView(edit);
        return edit;
    }

    private void addButton(LinearLayout form, String tag, String label, final int request) {
        Button button = new Button(that);
        button.setTag(tag);
        button.setText(label);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    that.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), request);
                } catch (ActivityNotFoundException e) {
                    errorText.setText("没有可用的相机");
                }
            }
        });
        form.addView(button);
    }

    private ImageView addImage(LinearLayout form) {
        ImageView image = new ImageView(that);
        image.setAdjustViewBounds(true);
        form.addView(image);
        return image;
    }

    private static String text(Map<?, ?> ext, String key) {
        Object value = ext == null ? null : ext.get(key);
        return value == null ? "" : value.toString();
    }
}
