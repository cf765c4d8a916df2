/*
 * Shows the hand, front and back ID-card photos and lets the user preview them, filling in any
 * photo missing locally from the server and reporting the review state. initData binds the views,
 * decodes the three images from the stored UserIdphoto row, and starts downloadIdPhotos on a pool
 * thread for any side that failed. The worker writes into the shared path and bitmap fields, then
 * posts a message to handler so the image views are redrawn on the main thread. UserCheckAsyncTask
 * fetches the review state to show or hide the reason row and OK button, and the OK button runs
 * SaveIdCardPic, which replaces the cached user and photo rows and closes the screen.
 */
package com.valvivik.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.trinea.android.common.util.StringUtils;

import com.google.gson.Gson;
import com.valvivik.R;
import com.valvivik.application.MyApplication;
import com.valvivik.entity.Result;
import com.valvivik.entity.UserCheck;
import com.valvivik.entity.UserIdphoto;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.utils.Constants;
import com.valvivik.utils.File2Code;
import com.valvivik.utils.FileUtils;
import com.valvivik.utils.HttpUtils;
import com.galsavan.entity.User;
import com.galsavan.helper.UserDaoHelper;
import com.zx.android.api.ConfigureObject;
import com.zx.android.api.ZXApi;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TakeIdCardMakePicActivity extends BaseActivity {
    String TAG = TakeIdCardMakePicActivity.class.getSimpleName();
    AlertDialog actionDialog;
    @BindView(R.id.imageView_firstIDAuthenActivity_takeIDPic)
    ImageView imageViewFirstIDAuthenActivityTakeIDPic;
    @BindView(R.id.imageView_firstIDAuthenActivity_takeIDPic_front)
    ImageView imageViewFirstIDAuthenActivityTakeIDPicFront;
    @BindView(R.id.imageView_firstIDAuthenActivity_takeIDPic_back)
    ImageView imageViewFirstIDAuthenActivityTakeIDPicBack;
    @BindView(R.id.button_firstIDAuthenActivity_OK)
    Button buttonFirstIDAuthenActivityOK;
    ZXApi zxApi;
    @BindView(R.id.textView_pic_state)
    TextView textViewPicState;
    @BindView(R.id.view_line2)
    View viewLine2;
    @BindView(R.id.relativeLayout_mine_examine_and_verify_reason)
    RelativeLayout relativeLayoutMineExamineAndVerifyReason;
    @BindView(R.id.textView_memo_id)
    TextView textViewMemoId;
    /**
     * Each side keeps a path, a changed flag and a bitmap; the path is the local file, and the
     * bitmap is that file decoded or downloaded, written by initData, downloadIdPhotos and
     * onActivityResult.
     */
    String handPath = "";
    boolean handChanged = false;
    Bitmap handBitmap;
    String frontPath = "";
    boolean frontChanged = false;
    Bitmap frontBitmap;
    String backPath = "";
    boolean backChanged = false;
    Bitmap backBitmap;
    boolean approved = false;
    int clickedViewId;
    private Gson gson = new Gson();

    //本地是否缺少照片，缺少时从服务器下载
    boolean handMissing = false;
    /**
     * These flags must be set before downloadIdPhotos runs, because its worker reads them to
     * choose which sides to fetch and which stored paths to keep.
     */
    boolean frontMissing = false;
    boolean backMissing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_idcard_make_pic);
        initViews();
        initData();
    }

    /**
     * ButterKnife.bind runs first because every later step reads bound view fields; any exception
     * in the body is swallowed, so a failure part way leaves the screen half set up.
     */
    protected void initData() {
        try {
            unbinder = ButterKnife.bind(this);
            configureZxApi();

            //初始化图片
            List<UserIdphoto> userIdphotoList = UserIdphoto.findWithQuery(UserIdphoto.class, "select * from user_idphoto where user_id = ?", Constants.CURRENT_USER.getId().toString());
            if (userIdphotoList.isEmpty()) {
                handMissing = true;
                frontMissing = true;
                backMissing = true;
                downloadIdPhotos();
            } else {
                // Only the first row is read; handleUploadResult clears the table before saving,
                // so normally one row exists.
                UserIdphoto userIdphoto = userIdphotoList.get(0);
                handPath = userIdphoto.getMobileIdCardHand();
                frontPath = userIdphoto.getMobileIdCardFront();
                backPath = userIdphoto.getMobileIdCardBack();

                // A null decode marks that side missing and leaves its image view unchanged; a
                // decoded bitmap is shown straight away.
                try {
                    handBitmap = File2Code.decodeSampledFile(handPath, this);
                    if (handBitmap == null) {
                        handMissing = true;
                    } else {
                        handMissing = false;
                        imageViewFirstIDAuthenActivityTakeIDPic.setImageBitmap(handBitmap);
                    }

                    frontBitmap = File2Code.decodeSampledFile(frontPath, this);
                    if (frontBitmap == null) {
                        frontMissing = true;
                    } else {
                        frontMissing = false;
                        imageViewFirstIDAuthenActivityTakeIDPicFront.setImageBitmap(frontBitmap);
                    }

                    backBitmap = File2Code.decodeSampledFile(backPath, this);
                    if (backBitmap == null) {
                        backMissing = true;
                    } else {
                        backMissing = false;
                        imageViewFirstIDAuthenActivityTakeIDPicBack.setImageBitmap(backBitmap);
                    }
                } catch (Exception e) {
                }


                // A single download covers every missing side, for example only the back when hand
                // and front decoded.
                if (handMissing || frontMissing || backMissing) {
                    downloadIdPhotos();
                }
            }

            // Audit state "4" counts as approved without asking the server, and the line, reason
            // row and OK button are hidden; any other state starts the server check.
            if ("4".equals(Constants.CURRENT_USER.getAuditState())) {
                approved = true;
                textViewPicState.setText("已通过");
                setViewsVisibility(View.GONE);
            } else {
                approved = false;
                textViewPicState.setText("");
                Map<String, String> params = new HashMap<>();
                // If there is no current user, empty strings are sent rather than failing here.
                params.put("token", (Constants.CURRENT_USER != null) ? Constants.CURRENT_USER.getToken() : "");
                params.put("userId", (Constants.CURRENT_USER != null) ? (Constants.CURRENT_USER.getId() + "") : "");
                new UserCheckAsyncTask().execute(params);
            }

            // One listener serves all three images; it records the tapped view id, which the
            // dialog reads later.
            TakeCardListener takeCardListener = new TakeCardListener();
            imageViewFirstIDAuthenActivityTakeIDPic.setOnClickListener(takeCardListener);
            imageViewFirstIDAuthenActivityTakeIDPicFront.setOnClickListener(takeCardListener);
            imageViewFirstIDAuthenActivityTakeIDPicBack.setOnClickListener(takeCardListener);
            buttonFirstIDAuthenActivityOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // SaveIdCardPic's result hides the loading dialog.
                    showLoadingDialog();
                    Map<String, String> params = new HashMap<>();
                    params.put("token", Constants.CURRENT_USER.getToken());
                    params.put("userId", Constants.CURRENT_USER.getId() + "");
                    new SaveIdCardPic().execute(params);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * 显示操作对话框
     */
    private void showOperationDialog() {
        // The dialog is built once and cached, so its options and listeners are fixed at first
        // use; clickedViewId is read at click time, so reuse still targets the side tapped last.
        if (actionDialog == null) {
            // Item clicks switch on the label text of the chosen row, so labels added here must
            // match the case strings below.
            final List<String> options = new ArrayList<>();
            options.add("预览大图");
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = getLayoutInflater().inflate(R.layout.activity_bank_one, null);
            TextView bankTitle = (TextView) view.findViewById(R.id.textview_bank_title);
            bankTitle.setText("选择操作");
            ListView cityListView = (ListView) view.findViewById(R.id.listView_bank);
            ViewGroup.LayoutParams layoutParams = cityListView.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            cityListView.setLayoutParams(layoutParams);
            cityListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, options));
            builder.setView(view);
            actionDialog = builder.create();
            cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    switch (options.get(position)) {
                        case "重新上传":
                            // Points currentImageView at the tapped side and flags it changed
                            // before the camera opens, so onActivityResult knows where the photo
                            // goes.
                            switch (clickedViewId) {
                                case R.id.imageView_firstIDAuthenActivity_takeIDPic:
                                    currentImageView = imageViewFirstIDAuthenActivityTakeIDPic;
                                    handChanged = true;
                                    break;
                                case R.id.imageView_firstIDAuthenActivity_takeIDPic_front:
                                    currentImageView = imageViewFirstIDAuthenActivityTakeIDPicFront;
                                    frontChanged = true;
                                    break;
                                case R.id.imageView_firstIDAuthenActivity_takeIDPic_back:
                                    currentImageView = imageViewFirstIDAuthenActivityTakeIDPicBack;
                                    backChanged = true;
                                    break;
                            }
                            takePhoto();
                            break;
                        case "预览大图":
                            // Preview passes the tapped side's local file path under the extra
                            // "bitmap", not the bitmap itself.
                            Intent bigPicDialogActivity = new Intent(TakeIdCardMakePicActivity.this, BigPicDialogActivity.class);
                            switch (clickedViewId) {
                                case R.id.imageView_firstIDAuthenActivity_takeIDPic:
                                    currentImageView = imageViewFirstIDAuthenActivityTakeIDPic;
                                    bigPicDialogActivity.putExtra("bitmap", handPath);
                                    break;
                                case R.id.imageView_firstIDAuthenActivity_takeIDPic_front:
                                    currentImageView = imageViewFirstIDAuthenActivityTakeIDPicFront;
                                    bigPicDialogActivity.putExtra("bitmap", frontPath);
                                    break;
                                case R.id.imageView_firstIDAuthenActivity_takeIDPic_back:
                                    currentImageView = imageViewFirstIDAuthenActivityTakeIDPicBack;
                                    bigPicDialogActivity.putExtra("bitmap", backPath);
                                    break;
                            }
                            startActivity(bigPicDialogActivity);
                            break;
                    }
                    // The dialog closes after any choice, including a label that matches no case.
                    actionDialog.cancel();
                }
            });

            TextView cancelTextView = (TextView) view.findViewById(R.id.bank_dialog_button);
            cancelTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionDialog.cancel();
                }
            });
        }
        actionDialog.show();
    }

    /**
     * Storing the id before showing the dialog lets one cached dialog serve all three images.
     */
    private class TakeCardListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            clickedViewId = v.getId();
            showOperationDialog();
        }
    }

    /**
     * Target of the next camera result; onActivityResult uses its id to pick which path and bitmap
     * pair to replace.
     */
    ImageView currentImageView;

    /**
     * Asks for camera permission, then, with external storage mounted, creates a new file path and
     * passes it to the camera through FileProvider, so the full image is written to that file;
     * request code 2 is matched in onActivityResult.
     */
    protected void takePhoto() {
        requestCameraPermission(this);

        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Intent takePhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                photoPath = FileUtils.createNewImagePath();
                takePhoto.putExtra(MediaStore.EXTRA_OUTPUT,
                        FileProvider.getUriForFile(MyApplication.getContext(),
                                "com.valvivik.fileProvider",
                                new File(photoPath)));
                startActivityForResult(takePhoto, 2);//采用ForResult打开
            } else {
                showToast("请确认已经插入SD卡");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Set before the camera starts and read when it returns, so it must still hold the same path
     * at that point.
     */
    String photoPath;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled capture returns early and the earlier image and path stay in place.
        if (resultCode != RESULT_OK) return;
        //相机
        if (requestCode == 2) {
            try {
                Log.i(getClass().toString(), "拍照返回");
                // The image is decoded from the file given as EXTRA_OUTPUT instead of the returned
                // intent, because the camera wrote it there.
                Bitmap bitmap = File2Code.decodeSampledFile(photoPath, this);

                currentImageView.setImageBitmap(bitmap);
                // Copies the new path and bitmap into the fields of the side whose view was
                // targeted, so preview and later recycling use the new photo.
                switch (currentImageView.getId()) {
                    case R.id.imageView_firstIDAuthenActivity_takeIDPic:
                        handPath = photoPath;
                        handBitmap = bitmap;
                        break;
                    case R.id.imageView_firstIDAuthenActivity_takeIDPic_front:
                        frontPath = photoPath;
                        frontBitmap = bitmap;
                        break;
                    case R.id.imageView_firstIDAuthenActivity_takeIDPic_back:
                        backPath = photoPath;
                        backBitmap = bitmap;
                        break;
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Created on the main thread as a field of the activity, so the no-argument Handler posts to
     * the main looper; it carries the result of downloadIdPhotos back to the UI.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages are dropped when isActivityGone() returns true, so any UI update depends
            // on what that method means.
            if (isActivityGone()) return;
            super.handleMessage(msg);
            switch (msg.what) {
                // RESULT_OK is -1, distinct from the 0 used for failures; it redraws all three
                // views from the bitmap fields the worker filled in.
                case RESULT_OK:
                    try {
                        imageViewFirstIDAuthenActivityTakeIDPic.setImageBitmap(handBitmap);
                        imageViewFirstIDAuthenActivityTakeIDPicFront.setImageBitmap(frontBitmap);
                        imageViewFirstIDAuthenActivityTakeIDPicBack.setImageBitmap(backBitmap);
                    } catch (Exception e) {
                    }
                    break;
                default:
                    showToast("连接超时");
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The separator line, reason row and OK button are always shown or hidden together.
     */
    private void setViewsVisibility(int visibility) {
        viewLine2.setVisibility(visibility);
        relativeLayoutMineExamineAndVerifyReason.setVisibility(visibility);
        buttonFirstIDAuthenActivityOK.setVisibility(visibility);
    }

    //下载身份证照片
    private void downloadIdPhotos() {
        // Network and file work run on the RequestManager pool, off the main thread; the fields
        // are written here and the views are only touched from handler.
        RequestManager.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                //身份证影像资料
                Map<String, String> params = new HashMap<>();
                params.put("token", (Constants.CURRENT_USER != null) ? Constants.CURRENT_USER.getToken() : "");
                params.put("userId", (Constants.CURRENT_USER != null) ? (Constants.CURRENT_USER.getId() + "") : "");
                String result = HttpUtils.request(Constants.BASE_URL + "/user/idPhotoInfo", params, TakeIdCardMakePicActivity.this);
                Message message = new Message();
                // When StringUtils.a(result) is true, the message carries 0 and nothing is stored.
                if (StringUtils.a(result)) {
                    message.what = 0;
                } else {
                    Result<UserIdphoto> userIdPhotoResult = Result.fromJson(result, UserIdphoto.class);
                    UserIdphoto idphoto = userIdPhotoResult.getData();
                    if (idphoto != null) {
                        // Starts as success, and any side whose download returns null drops the
                        // code to 0; the row is still saved with the paths that exist.
                        message.what = RESULT_OK;
                        if (handMissing) {
                            handBitmap = HttpUtils.downloadBitmap(idphoto.getCardHandUrl(), TakeIdCardMakePicActivity.this);
                            if (handBitmap != null) {
                                handPath = FileUtils.saveBitmapToStorage(handBitmap);
                            } else {
                                // A failed download sets code 0, which the handler shows as a
                                // timeout.
                                message.what = 0;
                            }
                        }
                        // A side that was not missing keeps its existing path, so the saved row
                        // still holds all three; for example, with only the front missing, the
                        // hand and back paths from initData are written back unchanged.
                        idphoto.setMobileIdCardHand(handPath);

                        if (frontMissing) {
                            frontBitmap = HttpUtils.downloadBitmap(idphoto.getCardFrontUrl(), TakeIdCardMakePicActivity.this);
                            if (frontBitmap != null) {
                                frontPath = FileUtils.saveBitmapToStorage(frontBitmap);
                            } else {
                                message.what = 0;
                            }
                        }
                        idphoto.setMobileIdCardFront(frontPath);

                        if (backMissing) {
                            backBitmap = HttpUtils.downloadBitmap(idphoto.getCardBackUrl(), TakeIdCardMakePicActivity.this);
                            if (backBitmap != null) {
                                backPath = FileUtils.saveBitmapToStorage(backBitmap);
                            } else {
                                message.what = 0;
                            }
                        }
                        idphoto.setMobileIdCardBack(backPath);
                        // Saving the row here means the next initData finds the downloaded files
                        // locally instead of downloading again.
                        idphoto.save();
                        message.obj = idphoto;
                    } else {
                        message.what = 0;
                    }
                }
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 配置ZX api
     */
    private void configureZxApi() {
        //初始化功能插件
        zxApi = ZXApi.getInstance();
        ConfigureObject obj = new ConfigureObject();
        obj.setAppId(Constants.SECRET_KEY_A);
        obj.setAppSecret(Constants.SECRET_KEY_B);
        if (!zxApi.configure(TakeIdCardMakePicActivity.this, obj)) {
            showToast("初始化失败，请联系客服！");
        }
    }

    /**
     * Shows the loading dialog on the main thread, sends the request in the background, and
     * updates views in onPostExecute back on the main thread.
     */
    private class UserCheckAsyncTask extends AsyncTask<Map, Void, Result<UserCheck>> {
        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }

        @Override
        protected Result<UserCheck> doInBackground(Map... params) {
            return requestUserCheck(params);
        }

        @Override
        protected void onPostExecute(Result<UserCheck> result) {
            handleUserCheckResult(result);
        }

        /**
         * Only params[0] is sent; null is returned when StringUtils.a(re) is true, which
         * handleUserCheckResult treats as a network error.
         */
        protected Result<UserCheck> requestUserCheck(Map... params) {
            String re = HttpUtils.request(Constants.BASE_URL + "/user/userCheck", params[0], TakeIdCardMakePicActivity.this);
            if (!StringUtils.a(re)) {
                return Result.fromJson(re, UserCheck.class);
            }
            return null;
        }

        protected void handleUserCheckResult(Result<UserCheck> result) {
            // A null result means an empty response. The loading dialog is hidden before
            // returning.
            if (result == null) {
                showToast(Constants.NETWORK_ERROR_MESSAGE);
                hideLoadingDialog();
                return;
            } else if ("0".equals(result.getCode())) {
                // On code "0", check state "2" hides the controls and saves info state "4" on the
                // current user, "1" shows the feedback with the OK button, and any other value
                // shows pending with the controls hidden.
                UserCheck userCheck = result.getData();
                /**
                 * 审核状态 0未审核，1未通过，2已通过'
                 */
                if ("2".equals(userCheck.getCheckState())) {
                    textViewPicState.setText("已通过");
                    approved = true;
                    Constants.CURRENT_USER.setInfoState("4");
                    UserDaoHelper.getInstance().save(Constants.CURRENT_USER);
                    setViewsVisibility(View.GONE);
                } else if ("1".equals(userCheck.getCheckState())) {
                    textViewPicState.setText("未通过");
                    approved = false;
                    setViewsVisibility(View.VISIBLE);
                    textViewMemoId.setText(userCheck.getFeedback());
                } else {
                    textViewPicState.setText("未审核");
                    approved = false;
                    setViewsVisibility(View.GONE);
                }
            } else if ("1".equals(result.getCode())) {
                // Code "1" shows the server message; any other code only hides the loading dialog.
                showToast(result.getMsg());
            }
            hideLoadingDialog();
        }
    }

    /**
     * 上传身份证图片以及对相应的身份证信息在本地进行缓存
     */
    class SaveIdCardPic extends AsyncTask<Map,Void, Result<HashMap>> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Result<HashMap> doInBackground(Map... params) {
            return uploadIdCardPic(params);
        }

        @Override
        protected void onPostExecute(Result<HashMap> result) {
            handleUploadResult(result);
        }

        protected Result<HashMap> uploadIdCardPic(Map... params) {
            // A null return stands for an empty response and is shown as a timeout by
            // handleUploadResult.
            String url = Constants.BASE_URL + "/user/reUploadIdCardPicZx";
            String response = HttpUtils.request(url, params[0],TakeIdCardMakePicActivity.this);
            if (StringUtils.a(response)) {
                return null;
            }
            return Result.fromJson(response,HashMap.class);
        }

        /**
         * 处理本地缓存
         * @param result 上传结果
         */
        protected void handleUploadResult(Result<HashMap> result) {
            if (result == null) {
                showToast("连接超时！");
            } else if ("0".equals(result.getCode())) {
                /**
                 * 保存后台返回的相应缓存数据到本地
                 */
                UserIdphoto idPhoto = gson.fromJson(gson.toJson(result.getData().get("idPhoto")), UserIdphoto.class);
                User user = gson.fromJson(gson.toJson(result.getData().get("user")), User.class);
                UserDaoHelper.getInstance().save(user);
                // Clearing the table before saving leaves only the returned row, which initData
                // then reads as row 0.
                UserIdphoto.deleteAll(UserIdphoto.class);
                idPhoto.save();
                // The bitmaps are recycled and the screen finished only after a code "0" response;
                // zxApi is destroyed after finish is called.
                recycleBitmap(backBitmap);
                recycleBitmap(frontBitmap);
                recycleBitmap(handBitmap);
                finish();
                zxApi.destroy();
            }else if("1".equals(result.getCode())){
                showToast(result.getMsg());
            }
            // Runs on every outcome, null included, so the dialog shown by the OK button is always
            // hidden.
            hideLoadingDialog();
        }
    }

}
