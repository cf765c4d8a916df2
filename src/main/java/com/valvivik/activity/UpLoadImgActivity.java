/*
 * Lets the user attach up to five loan-purpose voucher photos from the camera or the gallery,
 * shows them in a grid, and uploads them along with the loan details passed in by the previous
 * screen. Each added image is decoded at reduced size and rotated by its EXIF orientation. It is
 * then stored twice: the bitmap in the grid adapter and the file path in photoPaths, and add and
 * delete keep these two aligned by index. On submit, an executor task compresses and encodes up to
 * five bitmaps into request parameters, and ThreeSaveImage posts them. On a "0" result the loan
 * details are forwarded to ApplyVerifyActivity and this screen closes, while the uploading flag
 * blocks a second submit until that result is handled.
 */
package com.valvivik.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.trinea.android.common.util.StringUtils;

import com.valvivik.R;
import com.valvivik.adapter.GridAdapter;
import com.valvivik.entity.ImageList;
import com.valvivik.manager.PermissionManager;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.utils.CheckUtils;
import com.valvivik.utils.Constants;
import com.valvivik.utils.DialogUtils;
import com.valvivik.utils.File2Code;
import com.valvivik.utils.GetPicture;
import com.valvivik.utils.HttpUtils;
import com.valvivik.utils.ToastUtils;
import com.valvivik.widgets.NoticeDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UpLoadImgActivity extends BaseActivity {

    /**
     * Created in initData9; onActivityResult reads the camera path and the gallery path back from
     * it.
     */
    private GetPicture getPicture;
    /**
     * Request codes given to the camera and gallery pickers and matched again in onActivityResult.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;
    /**
     * Actions for applyPhotoChange: ACTION_ADD appends at the end, and any other value removes the
     * photo at the given position.
     */
    private static final int ACTION_ADD = 3;
    private static final int ACTION_DELETE = 4;
    @BindView(R.id.sel_img_gv)
    GridView selImgGv;
    @BindView(R.id.button_imageview_commit)
    Button buttonImageviewCommit;
    /**
     * File paths of the added photos, index-aligned with the adapter's bitmaps; its size decides
     * how many of the five upload slots get a photo, and it is handed to the full-image viewer.
     */
    ArrayList<String> photoPaths = new ArrayList<>();
    private GridAdapter gridAdapter;
    private String purpose = "";
    private String contractNum;
    private Integer capital;//请求参数（借款金额）
    private Integer termLine;// 请求参数（借款期限）
    private String couponId;
    private String phoneJson;
    private String mimicoinId;
    /**
     * Set when an upload starts and cleared only in handleUploadResult, so further taps on submit
     * do nothing while a request is in flight.
     */
    private boolean uploading = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uploadimg_layout);
        unbinder = ButterKnife.bind(this);
        // When the login check redirects, nothing below runs, so the adapter, the intent extras
        // and the listeners are never set up.
        if (redirectIfNotLoggedIn()) {
            return;
        }
        initViews();
        // Asks for camera and storage up front with no callback; each tap on the add cell asks
        // again before any picker opens.
        PermissionManager.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, null);
        initData9();
        setListeners();

    }

    //初始化界面
    public void initData9() {
        // Must run before setListeners and before any activity result, because both use
        // gridAdapter and getPicture.
        getPicture = new GetPicture(this);
        gridAdapter = new GridAdapter(this);
        selImgGv.setAdapter(gridAdapter);
        Intent intent = this.getIntent();
        if (intent != null) {
            // getSerializableExtra returns null for a missing key, so these fields, and purpose
            // despite its "" default, may end up null and are passed on as they are.
            this.capital = (Integer) intent.getSerializableExtra("capital");
            this.termLine = (Integer) intent.getSerializableExtra("termLine");
            this.contractNum = (String) intent.getSerializableExtra("contractNum");
            this.purpose = (String) intent.getSerializableExtra("purpose");
            this.couponId = intent.getStringExtra("couponId");
            // The extra is read under the key "phoneJosn" and written back in handleUploadResult
            // under the same key, so both places must change together.
            this.phoneJson = (String) intent.getSerializableExtra("phoneJosn");
        }
    }

    /**
     * Returns a compressed copy of the grid bitmap at index tag, or null when tag is not below
     * size; for example, with three photos, tags 0 to 2 give bitmaps and tags 3 and 4 give null,
     * which the submit handler turns into empty strings.
     */
    public Bitmap getPhotoBitmap(int tag, int size) {
        if (tag < size) return GetPicture.compressAndScaleBitmap(gridAdapter.getBitmap(tag));
        return null;
    }

    public void setListeners() {
        buttonImageviewCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (redirectIfNotLoggedIn()) {
                        return;
                    }

                    // With no photo, submitting only shows a notice dialog and sends nothing.
                    if (photoPaths.size() == 0) {
                        DialogUtils.showTitleMessageDialog(UpLoadImgActivity.this, "为保证你的借款可以快速放款，请您至少上传一张借款用途凭证。", "提示");
                    } else {
                        if (isRapidClick()) return;
                        if (!uploading) {
                            showLoadingDialog();
                            uploading = true;
                            // The map is filled on the executor thread so compressing and encoding
                            // the bitmaps stays off the UI thread; it is then handed to
                            // ThreeSaveImage.
                            final Map params = new HashMap();
                            RequestManager.getInstance().getThreadPool().execute(new Runnable() {
                                @Override
                                public void run() {
                                    params.put("userId", Constants.CURRENT_USER.getId() + "");
                                    params.put("token", Constants.CURRENT_USER.getToken());
                                    // All five photo keys are always sent, in grid order; any slot
                                    // past the current photo count gets an empty string.
                                    Bitmap photo = getPhotoBitmap(0, photoPaths.size());
                                    params.put("firstPhoto", photo != null ? File2Code.encodeBitmapToBase64(photo) : "");
                                    photo = getPhotoBitmap(1, photoPaths.size());
                                    params.put("secondPhoto", photo != null ? File2Code.encodeBitmapToBase64(photo) : "");
                                    photo = getPhotoBitmap(2, photoPaths.size());
                                    params.put("thirdPhoto", photo != null ? File2Code.encodeBitmapToBase64(photo) : "");
                                    photo = getPhotoBitmap(3, photoPaths.size());
                                    params.put("fourthPhoto", photo != null ? File2Code.encodeBitmapToBase64(photo) : "");
                                    photo = getPhotoBitmap(4, photoPaths.size());
                                    params.put("fifthPhoto", photo != null ? File2Code.encodeBitmapToBase64(photo) : "");
                                    if (photo != null)
                                        photo.recycle();
                                    new ThreeSaveImage().execute(params);
                                }
                            });
                        }

                    }
                } catch (Exception e) {
                }

            }
        });

        //点击图片查看大图
        selImgGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long idd) {
                // The last adapter cell is the add cell, so any position before it is a photo and
                // opens a view-or-delete menu.
                if (position < gridAdapter.getCount() - 1) {
                    NoticeDialog.show(UpLoadImgActivity.this, "", new String[]{"查看大图", "删除"}, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int id, long idd) {
                            switch (id) {
                                case 0://查看大图
                                    Intent intent = new Intent(UpLoadImgActivity.this, PictureViewActivity.class);
                                    // The viewer gets the tapped index and the whole path list, so
                                    // it opens on this photo with all the others available.
                                    intent.putExtra("selPosition", position);
                                    intent.putStringArrayListExtra("imgPathList", photoPaths);
                                    startActivity(intent);
                                    break;
                                case 1://删除
                                    // Removes the photo from both the adapter and the path list;
                                    // the grid is then redrawn.
                                    onPhotoSelected(position, ACTION_DELETE, "");
                                    gridAdapter.notifyDataSetChanged();
                                    break;
                            }
                            NoticeDialog.dismiss();
                        }
                    }, null, true);
                } else if (position < 5) //拍照或从相册选择
                {
                    // The add cell opens the picker only while its position is below 5, which caps
                    // the grid at five photos: with five photos the add cell sits at position 5
                    // and taps on it are ignored. Camera permission and then storage permission
                    // must both be granted before the source menu appears.
                    PermissionManager.requestPermission(UpLoadImgActivity.this, Manifest.permission.CAMERA, new PermissionManager.IRequestPermissionListener() {
                        @Override
                        public void onPermissionGranted(String permission) {
                            PermissionManager.requestPermission(UpLoadImgActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionManager.IRequestPermissionListener() {
                                @Override
                                public void onPermissionGranted(String permission) {
                                    NoticeDialog.show(UpLoadImgActivity.this, "", new String[]{"拍摄", "从相册选择"}, new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int id, long idd) {
                                            switch (id) {
                                                case 0://拍摄
                                                    // The outcome arrives in onActivityResult under
                                                    // REQUEST_CAMERA.
                                                    GetPicture.takePhoto(REQUEST_CAMERA);
                                                    break;
                                                case 1://从相册选择
                                                    GetPicture.pickFromGallery(REQUEST_GALLERY);
                                                    break;
                                            }
                                            NoticeDialog.dismiss();
                                        }
                                    }, null, true);
                                }

                                @Override
                                public void onPermissionsComplete() {

                                }
                            });
                        }

                        @Override
                        public void onPermissionsComplete() {

                        }
                    });
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // A cancelled pick (resultCode not RESULT_OK) adds nothing, but the grid is still
        // refreshed at the end.
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case REQUEST_CAMERA://拍摄图片的回调
                if (resultCode == RESULT_OK) {
                    // The camera path is taken from getPicture, not from the result intent; an
                    // empty path shows a failure toast.
                    if (!TextUtils.isEmpty(getPicture.getPhotoPath())) {
                        String filePath = getPicture.getPhotoPath();
                        // New photos go in at the add-cell index, which is the end of the current
                        // photo list.
                        onPhotoSelected(gridAdapter.getCount() - 1, ACTION_ADD, filePath);
                    } else {
                        ToastUtils.showToast("添加图片失败");
                    }
                }
                break;

            case REQUEST_GALLERY://从本地选择图片的回调
                if (resultCode == RESULT_OK) {
                    try {
                        String filePath = getPicture.getImagePathFromResult(intent);
                        // A gallery path must be non-null and pass CheckUtils.isValidImagePath;
                        // otherwise a failure toast is shown, and any exception while resolving
                        // the path is swallowed without a message.
                        if (filePath != null && CheckUtils.isSupportedFileName(filePath)) {
                            onPhotoSelected(gridAdapter.getCount() - 1, ACTION_ADD, filePath);
                        } else {
                            ToastUtils.showToast("添加图片失败");
                        }
                    } catch (Exception e) {

                    }
                }
                break;

        }

        gridAdapter.notifyDataSetChanged();

    }


    /**
     * Single entry point for grid changes; it passes its arguments unchanged to applyPhotoChange.
     */
    public void onPhotoSelected(int position, int action, String filePath) {
        applyPhotoChange(position, action, filePath);
    }

    public void applyPhotoChange(int position, int action, String filePath) {
        if (ACTION_ADD == action) {
            // An empty path adds nothing.
            if (!TextUtils.isEmpty(filePath)) {
                addBitmap(filePath);
            }
        } else {
            // Positions at or past the add cell are ignored. Otherwise the bitmap is recycled
            // before it is removed, so nothing may draw it afterwards, and the path at the same
            // index is dropped to keep both lists aligned.
            if (position < gridAdapter.getCount() - 1) {
                gridAdapter.getBitmap(position).recycle();
                gridAdapter.removeBitmap(position);
                photoPaths.remove(position);
            }
        }
    }

    /**
     * 添加图片
     *
     * @param filePath 图片路径
     */
    private void addBitmap(String filePath) {
        // BitmapFactory does not apply EXIF orientation, so the angle is read from the file
        // separately and rotateBitmap applies it to the downsampled bitmap.
        int rotateAngle = getRotationDegrees(filePath);
        Bitmap decoded = decodeSampledBitmap(filePath);
        Bitmap bitmap = decoded != null ? rotateBitmap(decoded, rotateAngle) : null;
        if (bitmap != null) {
            // The path is recorded only together with its bitmap, which keeps adapter and
            // photoPaths indexes equal.
            gridAdapter.addBitmap(bitmap);
            photoPaths.add(filePath);
        }
    }

    /**
     * 获取图片旋转角度
     *
     * @param filePath 图片路径
     * @return 旋转角度.
     */
    private int getRotationDegrees(String filePath) {
        // Orientations other than the three plain rotations, including the mirrored ones, give 0,
        // as does a failure to read the file.
        int rotateAngle = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(filePath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotateAngle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotateAngle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotateAngle = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotateAngle;
    }


    /**
     * 旋转图片，使图片保持正确的方向。
     *
     * @param source 原始图片
     * @param angle  旋转角度
     * @return 旋转后的图片
     */
    public static Bitmap rotateBitmap(Bitmap source, int angle) {
        // Falls back to the source bitmap when createBitmap runs out of memory. When a new bitmap
        // is made, the source is recycled, so callers must use only the returned bitmap. The
        // identity check covers createBitmap handing back the source itself, which can happen with
        // a zero angle.
        Bitmap rotateBitmap = null;
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        try {
            rotateBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        } catch (OutOfMemoryError err) {
            rotateBitmap = null;
        }

        if (rotateBitmap == null) {
            rotateBitmap = source;
        }
        if (source != rotateBitmap) {
            source.recycle();
        }

        return rotateBitmap;
    }

    /**
     * 从文件中将原始图片缩放到指定的大小。
     *
     * @param path 图片路径
     * @return 压缩后的图片
     */
    private Bitmap decodeSampledBitmap(String path) {
        // The first decode reads only the dimensions, without allocating pixels; the second
        // decodes the pixels with the sample size computed from them.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Targets roughly 480 wide by 800 high.
        options.inSampleSize = calculateInSampleSize(options, 480, 800);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 根据原始图片和指定的图片大小计算缩放比例。
     *
     * @param options   原始图片选项
     * @param reqWidth  指定宽度
     * @param reqHeight 指定高度
     * @return 缩放比例
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Uses the smaller of the two rounded ratios, so neither side is reduced more than the
        // gentler ratio allows. Example: a 3000 by 4000 photo gives heightRatio round(4000/800)=5
        // and widthRatio round(6.25)=6, so 5 is chosen; BitmapFactory rounds that down to the
        // power of two 4 and decodes 750 by 1000. Images already within both limits keep 1.
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }


    /**
     * Posts the prepared map off the UI thread and handles the parsed result on it; onPreExecute
     * is empty because the loading dialog is already shown by the submit handler.
     */
    private class ThreeSaveImage extends AsyncTask<Map, Object, com.valvivik.entity.Result<ImageList>> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected com.valvivik.entity.Result<ImageList> doInBackground(Map... params) {
            return uploadVoucher(params);
        }

        @Override
        protected void onPostExecute(com.valvivik.entity.Result<ImageList> result) {
            handleUploadResult(result);
        }

        protected com.valvivik.entity.Result<ImageList> uploadVoucher(Map... params) {
            // Only params[0], the map built by the submit handler, is sent.
            String resultJson = HttpUtils.request(Constants.BASE_URL + "/haixiang/uploadLoanVoucher", params[0], UpLoadImgActivity.this);
            // When StringUtils.a(resultJson) is true, null is returned, and handleUploadResult
            // then shows Constants.NETWORK_ERROR_MESSAGE.
            if (StringUtils.a(resultJson)) return null;
            return com.valvivik.entity.Result.fromJson(resultJson, ImageList.class);
        }

        protected void handleUploadResult(final com.valvivik.entity.Result<ImageList> res) {
            // The dialog and the uploading flag are reset before anything else on every outcome,
            // so a failed or rejected upload can be retried; a code other than "0" leaves this
            // screen open with no further message.
            hideLoadingDialog();
            uploading = false;
            if (res == null) {
                showToast(Constants.NETWORK_ERROR_MESSAGE);
                return;
            }
            // On code "0" every loan extra is forwarded unchanged, plus the returned photo id as a
            // string when data is present, and this screen finishes so Back does not return to it.
            if ("0".equals(res.getCode())) {
                Intent ac = new Intent(UpLoadImgActivity.this, ApplyVerifyActivity.class);
                ac.putExtra("capital", capital);
                ac.putExtra("termLine", termLine);
                ac.putExtra("contractNum", contractNum);
                ac.putExtra("purpose", purpose);
                ac.putExtra("couponId", couponId);
                ac.putExtra("phoneJosn", phoneJson);
                if (res.getData() != null)
                    ac.putExtra("haixiangPhotoId", res.getData().getId() + "");
                UpLoadImgActivity.this.startActivity(ac);
                UpLoadImgActivity.this.finish();
            }
        }

    }
}
