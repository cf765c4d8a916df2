/*
 * Records an offline transfer repayment: the user enters the account, amount and transfer date,
 * attaches a voucher photo, and submits it. The date field opens a picker whose onDateSet writes
 * the text back. The voucher image opens a chooser that leads to the camera or the gallery, and
 * both return through onActivityResult, which sets imagePath and shows a thumbnail. Submit checks
 * the fields in order, loads and base64-encodes the image, and posts everything on the shared
 * thread pool. The outcome comes back to the main thread through the handler, coded in
 * Message.what. State shared across these steps is repay, taken from the launching intent, plus
 * imagePath and cameraPath.
 */
package com.valvivik.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.trinea.android.common.util.StringUtils;

import com.valvivik.R;
import com.valvivik.application.MyApplication;
import com.valvivik.entity.Repay;
import com.valvivik.entity.Result;
import com.valvivik.manager.PermissionManager;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.utils.Constants;
import com.valvivik.utils.File2Code;
import com.valvivik.utils.FileUtils;
import com.valvivik.utils.HttpUtils;
import com.valvivik.utils.ValidateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for the three bound views and as the date picker's callback, so
 * onClick and onDateSet carry all the user-driven flow.
 */
public class ZfbConfirmActivity extends BaseActivity implements View.OnClickListener,
        DatePickerDialog.OnDateSetListener {

    private static final String TAG = "ZfbConfirmActivity";

    /**
     * 支付宝账号
     */
    @BindView(R.id.edittext_zfbzh_content)
    EditText edittextZfbzhContent;
    /**
     * 转账金额
     */
    @BindView(R.id.edittext_zzje_content)
    EditText edittextZzjeContent;
    /**
     * 转账时间
     */
    @BindView(R.id.edittext_zzsj_content)
    EditText edittextZzsjContent;

    /**
     * 转账凭证照片
     */
    @BindView(R.id.imageView_takeAccessory_Pic)
    ImageView imageViewTakeAccessoryPic;
    /**
     * OK 按钮
     */
    @BindView(R.id.button_submitAccessory_OK)
    Button buttonSubmitAccessoryOK;

    /**
     * 待还款对象
     */
    Repay repay;

    /**
     * 图片地址
     */
    String imagePath;
    /**
     * Path the camera is told to write to. It is copied into imagePath only when the capture
     * returns RESULT_OK, so a cancelled capture keeps any earlier voucher.
     */
    String cameraPath;
    /**
     * Process-wide loader instance, initialised in initView and used both for the thumbnail and
     * for the synchronous reload on submit.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Request codes handed to startActivityForResult and matched again in onActivityResult; the
     * two values must stay distinct.
     */
    private static final int TAKE_PICTURE_FLAG = 2;         //  拍照凭证
    private static final int SELECT_PICTURE_FILE_FLAG = 3;  //  选择相册凭证

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because ButterKnife.bind looks the @BindView ids
        // up in the content view.
        setContentView(R.layout.activity_zfb_confirm);
        initViews();
        initView();

        if (savedInstanceState != null) {
            cameraPath = savedInstanceState.getString("cameraPath");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraPath", cameraPath);
    }

    private void initView() {
        // Fills the five @BindView fields, so it must run before any listener is attached below.
        unbinder = ButterKnife.bind(this);
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        // Read once here. Submit later uses its id as repayId.
        repay = (Repay) getIntent().getSerializableExtra("repay");
        edittextZzsjContent.setOnClickListener(this);
        imageViewTakeAccessoryPic.setOnClickListener(this);
        buttonSubmitAccessoryOK.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edittext_zzsj_content:    // 选择时间
                Calendar calendar = Calendar.getInstance();
                // Calendar.MONTH is 0-based and is passed to the picker unchanged, which is why
                // onDateSet adds 1 before display.
                DatePickerDialog dpd = DatePickerDialog.newInstance(ZfbConfirmActivity.this,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                dpd.setAccentColor(Color.parseColor("#ffdb3c22"));
                dpd.show(getFragmentManager(), "Datepickerdialog");
                break;

            case R.id.imageView_takeAccessory_Pic:  // 转账凭证
                showImagePicker();
                break;

            case R.id.button_submitAccessory_OK:  // 提交 OK

                // The inputs are read on the main thread into finals, so the pool Runnable sends a
                // snapshot and never touches views.
                final String repayId = repay.getId().toString();
                final String account = edittextZfbzhContent.getText().toString();
                final String repayTime = edittextZzsjContent.getText().toString();
                final String repayMoney = edittextZzjeContent.getText().toString();

                // Checks run in order: account, amount, time, amount format, voucher. The first
                // failure shows its toast and returns without any request or loading dialog.
                if (StringUtils.a(account)) {
                    showToast("请填入支付宝账号");
                    return;
                }

                if (StringUtils.a(repayMoney)) {
                    showToast("请填入转账金额");
                    return;
                }

                if (StringUtils.a(repayTime)) {
                    showToast("请选择转账时间");
                    return;
                }

                // The format check only runs once the amount is known to pass the emptiness check
                // above.
                if (!ValidateUtils.isValidAmount(repayMoney)) {
                    showToast("请填入正确的转账金额");
                    return;
                }

                if (StringUtils.a(imagePath)) {
                    showToast("请上传凭证");
                    return;
                }
                Bitmap imageBM = imageLoader.loadImageSync("file://" + imagePath);
                if (imageBM == null) {
                    showToast("请重新上传凭证");
                    return;
                }
                // Encoding happens on the main thread before the loading dialog appears, so the
                // background task only builds parameters and sends.
                final String voucherPic = File2Code.encodeBitmapToBase64Limited(imageBM, 500.0);
                showLoadingDialog();
                RequestManager.getInstance().getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, String> params = new HashMap<>();
                        // With no current user, userId and token are sent as empty strings rather
                        // than omitted.
                        params.put("userId", Constants.CURRENT_USER != null ? "" + Constants.CURRENT_USER.getId() : "");
                        params.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
                        params.put("repayId", repayId);
                        params.put("account", account);
                        params.put("repayMoney", repayMoney);
                        params.put("repayTime", repayTime);
                        // This screen always sends type "1", alongside the four user-entered
                        // fields and the encoded voucher.
                        params.put("type", "1");
                        params.put("voucherPic", voucherPic);
                        Message message = new Message();
                        String result = HttpUtils.request(Constants.BASE_URL + "/repay/offlineRepay", params, ZfbConfirmActivity.this);
                        // Result coding for the handler: what 0 (StringUtils.a reports true for
                        // the response) shows the network-error toast. Otherwise what is -1 and
                        // obj carries the parsed Result.
                        if (StringUtils.a(result)) {
                            message.what = 0;
                        } else {
                            message.what = -1;
                            message.obj = Result.fromJson(result, String.class);
                        }
                        // The handler was created on the main thread as a field, so handleMessage,
                        // with its toasts and finish, runs there.
                        handler.sendMessage(message);
                    }
                });
                break;

            default:
                break;
        }
    }

    /**
     * @param view        The view associated with this listener.
     * @param year        The year that was set.
     * @param monthOfYear The month that was set (0-11) for compatibility
     *                    with {@link Calendar}.
     * @param dayOfMonth  The day of the month that was set.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // No zero padding, and the month is shifted back to 1-based. For example, monthOfYear 2
        // with dayOfMonth 5 gives "<year>-3-5", and that text is sent as repayTime.
        String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
        edittextZzsjContent.setText(date);
    }

    private void showImagePicker() {
        // The labels double as the switch keys in onItemClick, so changing a label's text means
        // changing its case too.
        final List<String> items = new ArrayList<>();
        items.add("拍照上传");
        items.add("手机相册");
        items.add("预览大图");
        AlertDialog.Builder builder = new AlertDialog.Builder(ZfbConfirmActivity.this);
        // Reuses the activity_bank_one layout for its title and list, retitled for image choice.
        final View view = getLayoutInflater().inflate(R.layout.activity_bank_one, null);
        TextView title = (TextView) view.findViewById(R.id.textview_bank_title);
        title.setText("选择图片位置");
        ListView listView = (ListView) view.findViewById(R.id.listView_bank);
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // WRAP_CONTENT lets the list shrink to its three rows instead of the layout's own height.
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        listView.setLayoutParams(params);
        listView.setAdapter(new ArrayAdapter<>(ZfbConfirmActivity.this, android.R.layout.simple_list_item_1, items));
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.show();
        // The listener is attached after show but before any tap can arrive. Every branch ends in
        // dialog.cancel.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (items.get(position)) {
                    case "拍照上传":
                        PermissionManager.requestPermission(ZfbConfirmActivity.this, Manifest.permission.CAMERA, new PermissionManager.IRequestPermissionListener() {
                            @Override
                            public void onPermissionGranted(String permission) {
                                openCamera();
                            }

                            @Override
                            public void onPermissionsComplete() {

                            }
                        });
                        break;
                    case "手机相册":
                        PermissionManager.requestPermission(ZfbConfirmActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, new PermissionManager.IRequestPermissionListener() {
                            @Override
                            public void onPermissionGranted(String permission) {
                                openGallery();
                            }

                            @Override
                            public void onPermissionsComplete() {

                            }
                        });
                        break;
                    case "预览大图":
                        Intent intent = new Intent(ZfbConfirmActivity.this, BigPicDialogActivity.class);
                        // Passes the current imagePath under the key "bitmap". Before any voucher
                        // is chosen, this is the field's initial value.
                        intent.putExtra("bitmap", imagePath);
                        startActivity(intent);
                        break;
                }
                // The chooser closes right after the choice, while any permission prompt or
                // started activity continues on its own.
                dialog.cancel();
            }
        });

        TextView textViewCancel = (TextView) view.findViewById(R.id.bank_dialog_button);
        textViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * 启用相机
     */
    protected void openCamera() {
        requestCameraPermission(this);
        // The camera is launched only when external storage reports MEDIA_MOUNTED; otherwise the
        // user gets a toast and cameraPath is left unchanged.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraPath = FileUtils.createNewImagePath();
            // The camera app writes the full photo through a FileProvider content URI, and the
            // authority must match the provider the app declares. onActivityResult reads the file
            // from cameraPath and never uses the returned intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(MyApplication.getInstance(), "com.valvivik.fileProvider", new File(cameraPath)));
            startActivityForResult(intent, TAKE_PICTURE_FLAG);
        } else {
            showToast("请确认已经插入SD卡");
        }
    }

    /**
     * 打开相册
     */
    protected void openGallery() {
        Intent intent2 = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent2.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent2, SELECT_PICTURE_FILE_FLAG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any non-OK result, including a cancel, returns here and leaves imagePath and the
        // thumbnail untouched.
        if (resultCode != RESULT_OK) {
            return;
        }

        // 160×100 only sizes the on-screen thumbnail. Submit reloads the full file from imagePath.
        ImageSize imageSize = new ImageSize(160, 100);
        switch (requestCode) {

            case TAKE_PICTURE_FLAG:  //拍照返回的数据
                Log.i(this.getClass().toString(), "拍照返回");
                imagePath = cameraPath;
                imageLoader.displayImage("file://" + imagePath, imageViewTakeAccessoryPic, imageSize);
                break;
            case SELECT_PICTURE_FILE_FLAG: //相册返回的数据
                Log.i(this.getClass().toString(), "相册返回");
                Uri uri = data.getData();
                String path = uri.getPath();
                Log.i(TAG, path);
                // A URI path containing a dot is taken as a direct file path. For example,
                // "/storage/a.jpg" is used as is, while "/external/images/media/42" has no dot and
                // is resolved through the MediaStore DATA column.
                if (path.indexOf(".") != -1) {
                    imagePath = path;
                } else {
                    String[] filePathColumns = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(uri, filePathColumns, null, null, null);
                    // Reads only the first row, which is the single image the URI points to.
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            int columnIndex = cursor.getColumnIndex(filePathColumns[0]);
                            if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
                                imagePath = cursor.getString(columnIndex);
                                Log.d(TAG, imagePath);
                            }
                        }
                        cursor.close();
                    }
                }
                imageLoader.displayImage("file://" + imagePath, imageViewTakeAccessoryPic, imageSize);
                break;
            default:
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The message is dropped whenever isActivityGone() reports true. That early return
            // also skips hideLoadingDialog below.
            if (isActivityGone()) {
                return;
            }
            switch (msg.what) {
                case -1:
                    Result result = (Result) msg.obj;
                    if (result != null) {
                        // Code "0" confirms, then closes the screen. Code "1" shows the server's
                        // message and keeps the form for another try, and any other code shows
                        // nothing.
                        if (result.getCode().equals("0")) {// 成功
                            showToast("保存成功");
                            ZfbConfirmActivity.this.finish();
                        } else if (result.getCode().equals("1")) { // 失败
                            showToast(result.getMsg());
                        }
                    }
                    break;
                case 0: // 网络错误
                    showToast(Constants.NETWORK_ERROR_MESSAGE);
                    break;
            }
            // Runs after both the server reply and the network-error case, closing the dialog
            // opened before the request.
            hideLoadingDialog();
        }
    };

}
