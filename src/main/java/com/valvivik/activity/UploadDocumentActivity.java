/*
 * Lets the user attach up to five photos, taken with the camera or picked from the gallery, and
 * uploads them as encoded strings in one POST. A tap on an empty slot asks for CAMERA permission
 * and offers capture or gallery, each with its own request code. onActivityResult maps that code
 * back to a slot, stores the source path, sets photoSlot and calls loadPhotoIntoSlot, which
 * decodes, rotates and saves a compressed copy, then shows the bitmap. Each slot keeps a bitmap
 * field and a path, and all slots share the ordered bitmaps list that refreshPhotoViews redraws
 * from after a delete. Commit encodes and recycles the five bitmaps, and ThreeSaveImage posts them
 * off the UI thread, then on success opens ApplyVerifyActivity with the values read from the
 * starting intent.
 */
package com.valvivik.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import cn.trinea.android.common.util.StringUtils;

import com.valvivik.R;
import com.valvivik.constants.ConstantsSDPath;
import com.valvivik.entity.ImageList;
import com.valvivik.entity.Result;
import com.valvivik.manager.PermissionManager;
import com.valvivik.utils.CheckUtils;
import com.valvivik.utils.Constants;
import com.valvivik.utils.File2Code;
import com.valvivik.utils.GetPicture;
import com.valvivik.utils.HttpUtils;
import com.valvivik.utils.StatusBarUtils;
import com.valvivik.utils.ToastUtils;
import com.valvivik.widgets.NoticeDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every view and button tap comes back to this activity's onClick, which branches on the view id
 * rather than using separate listeners.
 */
public class UploadDocumentActivity extends BaseActivity implements View.OnClickListener {


    /**
     * The five tap targets in slot order; a later view is made visible only once the slot before
     * it has received a bitmap.
     */
    private ImageView firstPhotoView;
    private ImageView secondPhotoView;
    private ImageView thirdPhotoView;
    private ImageView fourthPhotoView;
    private ImageView fifthPhotoView;

    /**
     * A non-null value marks the slot as filled: onClick offers the view/delete menu instead of
     * the capture menu, and commit encodes it. Commit recycles each one and sets it back to null.
     */
    private Bitmap firstBitmap;
    private Bitmap secondBitmap;
    private Bitmap thirdBitmap;
    private Bitmap fourthBitmap;
    private Bitmap fifthBitmap;


    /**
     * Created in bindViews with this activity; onActivityResult asks it for the chosen gallery
     * path or the camera output path, while onClick starts capture through GetPicture's static
     * methods.
     */
    private GetPicture picturePicker;


    private Button backButton;
    private Button commitButton;

    /**
     * Path of the image the slot was filled from, either the gallery result or the camera output;
     * the view menu passes it on and the delete menu removes the file it names.
     */
    private String firstPhotoPath;
    private String secondPhotoPath;
    private String thirdPhotoPath;
    private String fourthPhotoPath;
    private String fifthPhotoPath;

    /**
     * Holds "1" to "5" and is set just before every loadPhotoIntoSlot call, which compares it as
     * a string to choose the slot that receives the new bitmap; no other call reads it.
     */
    private String photoSlot;

    /**
     * Bitmaps in the order they were added; refreshPhotoViews uses its size and order, not the
     * per-slot fields, to decide what each view shows.
     */
    private List<Bitmap> bitmaps;
    /**
     * Read from the starting intent and handed unchanged to ApplyVerifyActivity after a successful
     * upload.
     */
    String phoneJosn;

    //传递给ApplyVerifyActivity的变量
    Integer capital;
    Integer termLine;
    String contractNum;
    /**
     * The empty default does not survive onCreate, because readIntentExtras always overwrites it,
     * with null when the extra is absent.
     */
    private String purpose = "";
    String couponId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // bindViews must run before bindClickListeners, since the listeners are attached to the
        // views it looks up; calling them the other way round would throw on a null view.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_upload_documents);

        bindViews();
        bindClickListeners();
        readIntentExtras();
        // Tints the status bar with the same fixed red and clears its shadow, with no action bar.
        StatusBarUtils.with(this)
                .setTransparent(false)
                .clearActionBarShadow()
                .setColor(Color.parseColor("#DF1D1D"))
                .apply();
    }

    /**
     * Each value is cast from getSerializableExtra, which gives null for a missing key; an extra
     * stored with a different type would make the cast throw a ClassCastException during onCreate.
     */
    private void readIntentExtras() {

        Intent intent = getIntent();

            capital = (Integer) intent.getSerializableExtra("capital");
            termLine = (Integer) intent.getSerializableExtra("termLine");
            contractNum = (String) intent.getSerializableExtra("contractNum");
            purpose = (String) intent.getSerializableExtra("purpose");
            // Read as a plain string extra; a missing key still yields null, which is passed on to
            // the next screen as is.
            couponId = intent.getStringExtra("couponId");
            phoneJosn = (String) intent.getSerializableExtra("phoneJosn");



    }

    /**
     * Registration order has no effect; every click ends in onClick, which tells the views apart
     * by id.
     */
    private void bindClickListeners() {


        backButton.setOnClickListener(this);
        firstPhotoView.setOnClickListener(this);
        secondPhotoView.setOnClickListener(this);
        fourthPhotoView.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        thirdPhotoView.setOnClickListener(this);
        fifthPhotoView.setOnClickListener(this);
    }

    /**
     * Looks up the two buttons and five image views from the layout, and creates the picker and
     * the empty bitmap list that every later method relies on.
     */
    private void bindViews() {
        backButton = (Button) findViewById(R.id.button_ruturn);

        secondPhotoView = (ImageView) findViewById(R.id.imageView_one_one);
        thirdPhotoView = (ImageView) findViewById(R.id.imageView_one_two);
        fourthPhotoView = (ImageView) findViewById(R.id.imageView_four);
        fifthPhotoView = (ImageView) findViewById(R.id.imageView_five);
        commitButton = (Button) findViewById(R.id.button_imageview_commit);
        firstPhotoView = (ImageView) findViewById(R.id.imageView_firstIDAuthenActivity_takeIDPic);
        // The picker is given the activity so its gallery and camera results come back to this
        // activity's onActivityResult.
        picturePicker = new GetPicture(this);
        bitmaps = new ArrayList<>();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            // 39321 is the code the first slot passes to pickFromGallery in onClick.
            case 39321: {
                // Any exception while reading the result is caught and dropped here, so the slot
                // stays unchanged with no message to the user.
                try {
                    if (resultCode == RESULT_OK) {
                        firstPhotoPath = picturePicker.getImagePathFromResult(intent);
                        // A null or non-image path leaves the slot empty and only shows a toast
                        // saying the image could not be added; a cancelled pick (resultCode not
                        // RESULT_OK) shows nothing.
                        if (firstPhotoPath != null && CheckUtils.isSupportedFileName(firstPhotoPath)) {
                            photoSlot = "1";
                            loadPhotoIntoSlot(firstPhotoPath);

                        } else
                            ToastUtils.showToast("添加图片失败");
                    }
                } catch (Exception e) {
                }
                break;
            }

            // 4369 is the second slot's gallery code from onClick; the branch mirrors the first
            // slot's.
            case 4369: {
                try {
                    if (resultCode == RESULT_OK) {
                        secondPhotoPath = picturePicker.getImagePathFromResult(intent);
                        if (secondPhotoPath != null && CheckUtils.isSupportedFileName(secondPhotoPath)) {
                            photoSlot = "2";
                            loadPhotoIntoSlot(secondPhotoPath);

                        } else
                            ToastUtils.showToast("添加图片失败");
                    }


                } catch (Exception e) {
                }
                break;

            }

            // 17476 is the third slot's gallery code from onClick.
            case 17476: {
                try {
                    if (resultCode == RESULT_OK) {

                        thirdPhotoPath = picturePicker.getImagePathFromResult(intent);
                        if (thirdPhotoPath != null && CheckUtils.isSupportedFileName(thirdPhotoPath)) {
                            photoSlot = "3";
                            loadPhotoIntoSlot(thirdPhotoPath);

                        } else
                            ToastUtils.showToast("添加图片失败");
                    }

                } catch (Exception e) {
                }
                break;
            }

            // Request code 1 is the fourth slot's gallery code, so it must not be reused for any
            // other startActivityForResult in this activity.
            case 1: {
                try {
                    if (resultCode == RESULT_OK) {
                        fourthPhotoPath = picturePicker.getImagePathFromResult(intent);

                        if (fourthPhotoPath != null && CheckUtils.isSupportedFileName(fourthPhotoPath)) {
                            photoSlot = "4";
                            loadPhotoIntoSlot(fourthPhotoPath);

                        } else
                            ToastUtils.showToast("添加图片失败");
                    }


                } catch (Exception e) {
                }
                break;
            }

            // Request code 0 is the fifth slot's gallery code from onClick.
            case 0: {
                try {
                    if (resultCode == RESULT_OK) {
                        fifthPhotoPath = picturePicker.getImagePathFromResult(intent);

                        if (fifthPhotoPath != null && CheckUtils.isSupportedFileName(fifthPhotoPath)) {
                            photoSlot = "5";
                            loadPhotoIntoSlot(fifthPhotoPath);

                        } else
                            ToastUtils.showToast("添加图片失败");
                    }


                } catch (Exception e) {
                }
                break;
            }



            // 34952 is the first slot's camera code; the photo path comes from the picker's own
            // state rather than from the result intent, and an empty or null path skips the slot
            // silently.
            case 34952: {
                if (resultCode == RESULT_OK && picturePicker.getPhotoPath() != null && !picturePicker.getPhotoPath().equals("")) {
                    firstPhotoPath = picturePicker.getPhotoPath();
                    photoSlot = "1";
                    loadPhotoIntoSlot(firstPhotoPath);

                }

                break;

            }


            // 8738 is the second slot's camera code from onClick.
            case 8738: {
                if (resultCode == RESULT_OK && picturePicker.getPhotoPath() != null && !picturePicker.getPhotoPath().equals("")) {
                    secondPhotoPath = picturePicker.getPhotoPath();
                    photoSlot = "2";
                    loadPhotoIntoSlot(secondPhotoPath);

                }
                break;
            }


            // 13107 is the third slot's camera code from onClick.
            case 13107: {

                if (resultCode == RESULT_OK && picturePicker.getPhotoPath() != null && !picturePicker.getPhotoPath().equals("")) {
                    thirdPhotoPath = picturePicker.getPhotoPath();
                    photoSlot = "3";
                    loadPhotoIntoSlot(thirdPhotoPath);

                }
                break;
            }

            // 21845 is the fourth slot's camera code from onClick.
            case 21845: {
                if (resultCode == RESULT_OK && resultCode == RESULT_OK && picturePicker.getPhotoPath() != null && !picturePicker.getPhotoPath().equals("")) {
                    fourthPhotoPath = picturePicker.getPhotoPath();
                    photoSlot = "4";
                    loadPhotoIntoSlot(fourthPhotoPath);

                }
                break;
            }
            // 30583 is the fifth slot's camera code from onClick.
            case 30583: {
                if (resultCode == RESULT_OK && resultCode == RESULT_OK && picturePicker.getPhotoPath() != null && !picturePicker.getPhotoPath().equals("")) {
                    fifthPhotoPath = picturePicker.getPhotoPath();
                    photoSlot = "5";
                    loadPhotoIntoSlot(fifthPhotoPath);

                }
                break;
            }
        }
    }

    /**
     * Decodes the image at path down to about 480x800, turns it upright using its EXIF tag, and
     * writes a JPEG copy under ConstantsSDPath.IMAGE_DIR. It then puts the bitmap into the slot
     * named by photoSlot, so photoSlot must be set before the call.
     */
    private void loadPhotoIntoSlot(String path) {

        // The orientation is read from the file before decoding because BitmapFactory does not
        // apply the EXIF rotation itself.
        int rotation = this.readExifRotation(path);
        Bitmap sourceBitmap = decodeSampledBitmap(path);
        Bitmap bitmap = rotateBitmap(sourceBitmap, rotation);

        // The copy is named by the current time to the second, so two images handled within the
        // same second write to the same file.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String now = format.format(new Date(System.currentTimeMillis()));
        String imagePath = ConstantsSDPath.IMAGE_DIR + now + ".jpg";
        // mkdir creates only the last directory level and its result is ignored; a missing parent
        // makes the stream open below fail.
        File imagesDir = new File(ConstantsSDPath.IMAGE_DIR);
        if (!imagesDir.exists()) {
            imagesDir.mkdir();
        }
        File sourceFile = new File(imagePath);
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(sourceFile));
            // The copy is written at JPEG quality 40, but the in-memory bitmap, not this file, is
            // what the slot shows and what commit uploads.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 40, bos);
            // Each branch stores the bitmap in its slot field, appends it to bitmaps and reveals
            // the next view. For example, photoSlot "2" sets secondBitmap, grows bitmaps by one
            // and makes thirdPhotoView visible.
            if (photoSlot.equals("1")) {
                firstBitmap = bitmap;
                firstPhotoView.setImageBitmap(bitmap);
                bitmaps.add(firstBitmap);
                if (firstBitmap != null) {
                    secondPhotoView.setVisibility(View.VISIBLE);
                }

            } else if (photoSlot.equals("2")) {
                secondBitmap = bitmap;
                bitmaps.add(secondBitmap);
                if (secondBitmap != null) {
                    thirdPhotoView.setVisibility(View.VISIBLE);
                }
                secondPhotoView.setImageBitmap(bitmap);
            } else if (photoSlot.equals("3")) {
                thirdBitmap = bitmap;
                bitmaps.add(thirdBitmap);
                if (thirdBitmap != null) {
                    fourthPhotoView.setVisibility(View.VISIBLE);
                }
                thirdPhotoView.setImageBitmap(bitmap);
            } else if (photoSlot.equals("4")) {
                fourthBitmap = bitmap;
                bitmaps.add(fourthBitmap);
                // Unlike the first three branches, the fifth view is shown here without a null
                // check on the bitmap.
                fifthPhotoView.setVisibility(View.VISIBLE);
                fourthPhotoView.setImageBitmap(bitmap);

            } else if (photoSlot.equals("5")) {
                // The fifth slot is the last, so nothing further is revealed.
                fifthBitmap = bitmap;
                bitmaps.add(fifthBitmap);
                fifthPhotoView.setImageBitmap(bitmap);
            }


        } catch (FileNotFoundException e) {
            // Because the slot assignment sits after the stream is opened inside the try, a file
            // that cannot be created leaves the slot empty even though the bitmap was decoded.
            e.printStackTrace();
        } finally {
            // Flush and close run on every path, including after a failed compress, as long as the
            // stream was opened.
            if (bos != null) {
                try {
                    bos.flush();
                    bos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Maps the EXIF orientation to 90, 180 or 270 degrees. Any other value, such as the flipped or
     * transposed orientations, and any IOException while reading the tags, give 0, which leaves
     * the image unrotated.
     */
    private int readExifRotation(String photoPath) {
        // 获取exif信息,旋转图片
        int rotation = 0;
        try {
            ExifInterface ei = new ExifInterface(photoPath);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotation;
    }

    /**
     * Rotates about the origin with a filtered createBitmap. If that runs out of memory, the error
     * is caught and the original is returned, so the caller always gets a bitmap whenever one was
     * passed in.
     */
    public static Bitmap rotateBitmap(Bitmap originalBitmap, int rotation) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        Bitmap rotatedBitmap = null;
        try {
            rotatedBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
        }
        if (rotatedBitmap == null) {
            rotatedBitmap = originalBitmap;
        }
        // createBitmap can hand back the same instance when nothing changes, as with a zero
        // rotation; the identity check recycles the source only when a separate rotated copy
        // exists.
        if (originalBitmap != rotatedBitmap) {
            originalBitmap.recycle();
        }
        return rotatedBitmap;
    }

    /**
     * Decodes in two passes: the first with inJustDecodeBounds only fills outWidth and outHeight
     * without allocating pixels, and the second decodes at the sample size chosen from those
     * bounds.
     */
    private Bitmap decodeSampledBitmap(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // The bound is 480 wide by 800 high; the real decoded size can exceed it, because the
        // sample size is picked from the smaller ratio.
        options.inSampleSize = calculateInSampleSize(options, 480, 800);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Returns 1 when the image fits within both bounds. Otherwise it returns the smaller of the
     * rounded height and width ratios. For a 3000x4000 image, heightRatio is round(5.0)=5 and
     * widthRatio is round(6.25)=6, so 5 is returned; the decoder rounds it down to the power of
     * two 4, giving 750x1000.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                      int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // Slightly oversized images can still get 1: a 500x700 image gives round(0.875)=1 and
        // round(1.04)=1.
        if (height > reqHeight || width > reqWidth) {
            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // 选择宽和高中最小的比率作为inSampleSize的值
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }


    @Override
    public void onClick(View v) {
        // Each image view opens one of two menus, picked by whether its slot bitmap is null:
        // capture or gallery for an empty slot, view or delete for a filled one. Both menus first
        // request CAMERA permission and only appear from onPermissionGranted.
        switch (v.getId()) {
            case R.id.button_ruturn: {
                finish();
                break;
            }

            // The first slot's camera and gallery codes here must match cases 34952 and 39321 in
            // onActivityResult, or the result will land in another slot or be ignored.
            case R.id.imageView_firstIDAuthenActivity_takeIDPic: {
                if (firstBitmap == null) {
                    PermissionManager.requestPermission(this, android.Manifest.permission.CAMERA,
                            new PermissionManager.IRequestPermissionListener() {

                                @Override
                                public void onPermissionGranted(String permission) {
                                    // Option 0 is the camera and option 1 the gallery; the
                                    // position passed to onItemClick follows this array order.
                                    NoticeDialog.show(UploadDocumentActivity.this, "", new String[]{
                                            "手机拍照", "手机相册"
                                    }, new AdapterView.OnItemClickListener() {

                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            switch (position) {
                                                case 0:
                                                    GetPicture.takePhoto(34952);
                                                    break;
                                                case 1:
                                                    GetPicture.pickFromGallery(39321);
                                                    break;
                                            }
                                            // The dialog is closed after any choice, including a
                                            // position that matches neither case.
                                            NoticeDialog.dismiss();
                                        }
                                    }, null, true);
                                }

                                @Override
                                public void onPermissionsComplete() {
                                }
                            });


                } else {
                    PermissionManager.requestPermission(this, android.Manifest.permission.CAMERA,
                            new PermissionManager.IRequestPermissionListener() {

                                @Override
                                public void onPermissionGranted(String permission) {
                                    NoticeDialog.show(UploadDocumentActivity.this, "", new String[]{
                                            "查看大图", "删除"
                                    }, new AdapterView.OnItemClickListener() {

                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                            switch (position) {
                                                case 0:
                                                    // The extra named "bitmap" carries the slot's file
                                                    // path string, not a Bitmap, so the receiving screen
                                                    // has to load the image from that path.
                                                    Intent intent1 = new Intent(UploadDocumentActivity.this, BigPicDialogActivity.class);
                                                    intent1.putExtra("bitmap", firstPhotoPath);
                                                    startActivity(intent1);
                                                    break;

                                                case 1:
                                                    // Deleting clears the slot field, drops an entry
                                                    // from bitmaps, removes the file at the slot's
                                                    // stored path when it is the camera output, and then lets refreshPhotoViews
                                                    // redraw all five views from the list.
                                                    File file = new File(firstPhotoPath);
                                                    if (bitmaps.size() > 0) {
                                                        bitmaps.remove(firstBitmap);
                                                        firstBitmap = null;
                                                    }
                                                    if (firstPhotoPath.equals(picturePicker.getPhotoPath())) {
                                                        file.delete();
                                                    }
                                                    refreshPhotoViews();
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
                break;


            }
            // Second slot: codes 8738 and 4369 pair with the matching cases in onActivityResult.
            case R.id.imageView_one_one: {
                if (secondBitmap == null) {
                    PermissionManager.requestPermission(this, android.Manifest.permission.CAMERA,
                            new PermissionManager.IRequestPermissionListener() {

                                @Override
                                public void onPermissionGranted(String permission) {
                                    NoticeDialog.show(UploadDocumentActivity.this, "", new String[]{
                                            "手机拍照", "手机相册"
                                    }, new AdapterView.OnItemClickListener() {

                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            switch (position) {
                                                case 0:
                                                    GetPicture.takePhoto(8738);
                                                    break;
                                                case 1:
                                                    GetPicture.pickFromGallery(4369);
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


                } else {
                    PermissionManager.requestPermission(this, android.Manifest.permission.CAMERA,
                            new PermissionManager.IRequestPermissionListener() {

                                @Override
                                public void onPermissionGranted(String permission) {
                                    NoticeDialog.show(UploadDocumentActivity.this, "", new String[]{
                                            "查看大图", "删除"
                                    }, new AdapterView.OnItemClickListener() {

                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                            switch (position) {
                                                case 0:
                                                    Intent intent1 = new Intent(UploadDocumentActivity.this, BigPicDialogActivity.class);
                                                    intent1.putExtra("bitmap", secondPhotoPath);
                                                    startActivity(intent1);
                                                    break;

                                                case 1:
                                                    File file = new File(secondPhotoPath);
                                                    if (bitmaps.size() > 0) {
                                                        bitmaps.remove(secondBitmap);
                                                        secondBitmap = null;
                                                    }
                                                    if (secondPhotoPath.equals(picturePicker.getPhotoPath())) {
                                                        file.delete();
                                                    }
                                                    refreshPhotoViews();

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
                break;
            }
            // Third slot: codes 13107 and 17476 pair with the matching cases in onActivityResult.
            case R.id.imageView_one_two: {
                if (thirdBitmap == null) {
                    PermissionManager.requestPermission(this, android.Manifest.permission.CAMERA,
                            new PermissionManager.IRequestPermissionListener() {

                                @Override
                                public void onPermissionGranted(String permission) {
                                    NoticeDialog.show(UploadDocumentActivity.this, "", new String[]{
                                            "手机拍照", "手机相册"
                                    }, new AdapterView.OnItemClickListener() {

                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            switch (position) {
                                                case 0:
                                                    GetPicture.takePhoto(13107);
                                                    break;
                                                case 1:
                                                    GetPicture.pickFromGallery(17476);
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


                } else {
                    PermissionManager.requestPermission(this, android.Manifest.permission.CAMERA,
                            new PermissionManager.IRequestPermissionListener() {

                                @Override
                                public void onPermissionGranted(String permission) {
                                    NoticeDialog.show(UploadDocumentActivity.this, "", new String[]{
                                            "查看大图", "删除"
                                    }, new AdapterView.OnItemClickListener() {

                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                            switch (position) {
                                                case 0:
                                                    Intent intent1 = new Intent(UploadDocumentActivity.this, BigPicDialogActivity.class);
                                                    intent1.putExtra("bitmap", thirdPhotoPath);
                                                    startActivity(intent1);
                                                    break;

                                                case 1:
                                                    File file = new File(thirdPhotoPath);
                                                    if (bitmaps.size() > 0) {
                                                        bitmaps.remove(thirdBitmap);
                                                        thirdBitmap = null;
                                                    }
                                                    if (thirdPhotoPath.equals(picturePicker.getPhotoPath())) {
                                                        file.delete();
                                                    }
                                                    refreshPhotoViews();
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
                break;
            }
            // Fourth slot: codes 21845 and 1 pair with the matching cases in onActivityResult.
            case R.id.imageView_four: {
                if (fourthBitmap == null) {
                    PermissionManager.requestPermission(this, android.Manifest.permission.CAMERA,
                            new PermissionManager.IRequestPermissionListener() {

                                @Override
                                public void onPermissionGranted(String permission) {
                                    NoticeDialog.show(UploadDocumentActivity.this, "", new String[]{
                                            "手机拍照", "手机相册"
                                    }, new AdapterView.OnItemClickListener() {

                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            switch (position) {
                                                case 0:
                                                    GetPicture.takePhoto(21845);
                                                    break;
                                                case 1:
                                                    GetPicture.pickFromGallery(1);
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

                } else {
                    PermissionManager.requestPermission(this, android.Manifest.permission.CAMERA,
                            new PermissionManager.IRequestPermissionListener() {

                                @Override
                                public void onPermissionGranted(String permission) {
                                    NoticeDialog.show(UploadDocumentActivity.this, "", new String[]{
                                            "查看大图", "删除"
                                    }, new AdapterView.OnItemClickListener() {

                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                            switch (position) {
                                                case 0:
                                                    Intent intent1 = new Intent(UploadDocumentActivity.this, BigPicDialogActivity.class);
                                                    intent1.putExtra("bitmap", fourthPhotoPath);
                                                    startActivity(intent1);
                                                    break;

                                                case 1:
                                                    File file = new File(fourthPhotoPath);
                                                    if (bitmaps.size() > 0) {
                                                        bitmaps.remove(fourthBitmap);
                                                        fourthBitmap = null;
                                                    }
                                                    if (fourthPhotoPath.equals(picturePicker.getPhotoPath())) {
                                                        file.delete();
                                                    }

                                                    refreshPhotoViews();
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
                break;
            }
            // Fifth slot: codes 30583 and 0 pair with the matching cases in onActivityResult.
            case R.id.imageView_five:

                if (fifthBitmap == null) {
                    PermissionManager.requestPermission(this, android.Manifest.permission.CAMERA,
                            new PermissionManager.IRequestPermissionListener() {

                                @Override
                                public void onPermissionGranted(String permission) {
                                    NoticeDialog.show(UploadDocumentActivity.this, "", new String[]{
                                            "手机拍照", "手机相册"
                                    }, new AdapterView.OnItemClickListener() {

                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            switch (position) {
                                                case 0:
                                                    GetPicture.takePhoto(30583);
                                                    break;
                                                case 1:
                                                    GetPicture.pickFromGallery(0);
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

                } else {

                    PermissionManager.requestPermission(this, android.Manifest.permission.CAMERA,
                            new PermissionManager.IRequestPermissionListener() {

                                @Override
                                public void onPermissionGranted(String permission) {
                                    NoticeDialog.show(UploadDocumentActivity.this, "", new String[]{
                                            "查看大图", "刪除"
                                    }, new AdapterView.OnItemClickListener() {

                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                            switch (position) {
                                                case 0:
                                                    Intent intent1 = new Intent(UploadDocumentActivity.this, BigPicDialogActivity.class);
                                                    intent1.putExtra("bitmap", fifthPhotoPath);
                                                    startActivity(intent1);
                                                    break;

                                                case 1:
                                                    File file = new File(fifthPhotoPath);
                                                    if (fifthPhotoPath.equals(picturePicker.getPhotoPath())) {
                                                        file.delete();
                                                    }
                                                    if (bitmaps.size() > 0) {
                                                        bitmaps.remove(fifthBitmap);
                                                        fifthBitmap = null;
                                                    }

                                                    refreshPhotoViews();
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
                break;
            // Builds the form with the current user's id and token plus five photo fields. Each
            // bitmap is encoded by File2Code.encodeBitmap before it is recycled, because a
            // recycled bitmap's pixels can no longer be read. An empty slot is sent as an empty
            // string.
            case R.id.button_imageview_commit: {

                Map<String, String> voucherParams = new HashMap<>();

                // Constants.CURRENT_USER must be set before commit, since its id and token are
                // read without a null check.
                voucherParams.put("userId", Constants.CURRENT_USER.getId() + "");
                voucherParams.put("token", Constants.CURRENT_USER.getToken());
                String firstcode = null;

                firstcode = File2Code.encodeBitmapToBase64(firstBitmap);

                if (firstBitmap != null) {
                    // After recycling, each slot field is set back to null, so after a commit
                    // every view's next tap opens the capture menu.
                    firstBitmap.recycle();
                    firstBitmap = null;
                }
                voucherParams.put("firstPhoto", firstcode == null ? "" : firstcode);
                String secondcode = null;

                secondcode = File2Code.encodeBitmapToBase64(secondBitmap);
                if (secondBitmap != null) {
                    secondBitmap.recycle();
                    secondBitmap = null;
                }

                voucherParams.put("secondPhoto", secondcode == null ? "" : secondcode);
                String thirdcode = null;

                thirdcode = File2Code.encodeBitmapToBase64(thirdBitmap);
                if (thirdBitmap != null) {
                    thirdBitmap.recycle();
                    thirdBitmap = null;
                }

                voucherParams.put("thirdPhoto", thirdcode == null ? "" : thirdcode);
                String forthcode = null;

                forthcode = File2Code.encodeBitmapToBase64(fourthBitmap);
                if (fourthBitmap != null) {
                    fourthBitmap.recycle();
                    fourthBitmap = null;
                }

                voucherParams.put("fourthPhoto", forthcode == null ? "" : forthcode);
                String fifthcode = null;

                fifthcode = File2Code.encodeBitmapToBase64(fifthBitmap);
                if (fifthBitmap != null) {
                    fifthBitmap.recycle();
                    fifthBitmap = null;
                }

                voucherParams.put("fifthPhoto", fifthcode == null ? "" : fifthcode);
                bitmaps.clear();
                secondPhotoView.setImageResource(R.drawable.i_img_add_take_accessory_selector);
                thirdPhotoView.setImageResource(R.drawable.i_img_add_take_accessory_selector);
                fourthPhotoView.setImageResource(R.drawable.i_img_add_take_accessory_selector);
                fifthPhotoView.setImageResource(R.drawable.i_img_add_take_accessory_selector);
                refreshPhotoViews();

                // The POST runs on the AsyncTask's background thread; the map goes in as the
                // single element of the params array.
                new ThreeSaveImage().execute(voucherParams);
                break;
            }
        }
    }

    /**
     * Hides all five views, then shows one per list entry followed by the add icon in the next
     * view. For example, with two bitmaps, views one and two show bitmaps 0 and 1, view three
     * shows the add icon, and views four and five stay hidden. With five, every view shows a photo
     * and no add icon remains.
     */
    private void refreshPhotoViews() {

        int photoCount = bitmaps.size();
        hideAllPhotoViews();

        switch (photoCount) {
            case 0:
                firstPhotoView.setVisibility(View.VISIBLE);
                firstPhotoView.setImageResource(R.drawable.i_img_add_take_accessory_selector);
                break;

            case 1:
                firstPhotoView.setVisibility(View.VISIBLE);
                firstPhotoView.setImageBitmap(bitmaps.get(0));
                secondPhotoView.setVisibility(View.VISIBLE);
                secondPhotoView.setImageResource(R.drawable.i_img_add_take_accessory_selector);

                break;

            case 2:
                firstPhotoView.setVisibility(View.VISIBLE);
                firstPhotoView.setImageBitmap(bitmaps.get(0));
                secondPhotoView.setVisibility(View.VISIBLE);
                secondPhotoView.setImageBitmap(bitmaps.get(1));
                thirdPhotoView.setVisibility(View.VISIBLE);
                thirdPhotoView.setImageResource(R.drawable.i_img_add_take_accessory_selector);
                break;

            case 3:
                firstPhotoView.setVisibility(View.VISIBLE);
                firstPhotoView.setImageBitmap(bitmaps.get(0));
                secondPhotoView.setVisibility(View.VISIBLE);
                secondPhotoView.setImageBitmap(bitmaps.get(1));
                thirdPhotoView.setVisibility(View.VISIBLE);
                thirdPhotoView.setImageBitmap(bitmaps.get(2));
                fourthPhotoView.setVisibility(View.VISIBLE);
                fourthPhotoView.setImageResource(R.drawable.i_img_add_take_accessory_selector);

                break;

            case 4:
                firstPhotoView.setVisibility(View.VISIBLE);
                firstPhotoView.setImageBitmap(bitmaps.get(0));
                secondPhotoView.setVisibility(View.VISIBLE);
                secondPhotoView.setImageBitmap(bitmaps.get(1));
                thirdPhotoView.setVisibility(View.VISIBLE);
                thirdPhotoView.setImageBitmap(bitmaps.get(2));
                fourthPhotoView.setVisibility(View.VISIBLE);
                fourthPhotoView.setImageBitmap(bitmaps.get(3));
                fifthPhotoView.setVisibility(View.VISIBLE);
                fifthPhotoView.setImageResource(R.drawable.i_img_add_take_accessory_selector);

                break;

            case 5:
                firstPhotoView.setVisibility(View.VISIBLE);
                firstPhotoView.setImageBitmap(bitmaps.get(0));
                secondPhotoView.setVisibility(View.VISIBLE);
                secondPhotoView.setImageBitmap(bitmaps.get(1));
                thirdPhotoView.setVisibility(View.VISIBLE);
                thirdPhotoView.setImageBitmap(bitmaps.get(2));
                fourthPhotoView.setVisibility(View.VISIBLE);
                fourthPhotoView.setImageBitmap(bitmaps.get(3));
                fifthPhotoView.setVisibility(View.VISIBLE);
                fifthPhotoView.setImageBitmap(bitmaps.get(4));
                break;
        }

    }

    /**
     * INVISIBLE rather than GONE keeps each view's space in the layout, so the visible slots do
     * not shift position.
     */
    private void hideAllPhotoViews() {

        firstPhotoView.setVisibility(View.INVISIBLE);
        secondPhotoView.setVisibility(View.INVISIBLE);
        thirdPhotoView.setVisibility(View.INVISIBLE);
        fourthPhotoView.setVisibility(View.INVISIBLE);
        fifthPhotoView.setVisibility(View.INVISIBLE);

    }

    /**
     * onPreExecute shows the loading dialog on the UI thread, doInBackground posts the form, and
     * onPostExecute hides the dialog and acts on the parsed result back on the UI thread.
     */
    private class ThreeSaveImage extends AsyncTask<Map, Void, Result<ImageList>> {


        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }

        @Override
        protected Result<ImageList> doInBackground(Map... params) {

            return uploadVoucher(params);
        }


        @Override
        protected void onPostExecute(Result<ImageList> result) {
            handleUploadResult(result);
        }

        /**
         * Posts the first map in params to the upload endpoint under Constants.BASE_URL. When
         * StringUtils.a accepts the response string, null is returned, which handleUploadResult
         * reports as a network error; otherwise the JSON is parsed into a Result carrying an
         * ImageList.
         */
        protected Result<ImageList> uploadVoucher(Map... params) {

            String url = Constants.BASE_URL + "/haixiang/uploadLoanVoucher";
            String result = HttpUtils.request(url, params[0], UploadDocumentActivity.this);

            Log.i("这个哈哈哈", result.toString() + "");

            if (StringUtils.a(result))
                return null;

            return Result.fromJson(result, ImageList.class);
        }

        /**
         * The loading dialog is hidden first on every path. A null result shows the network error
         * message. Code "0" shows the server's message and opens ApplyVerifyActivity. Any other
         * code only hides the dialog, with no message, and leaves the user on this screen.
         */
        protected void handleUploadResult(Result<ImageList> res) {
            hideLoadingDialog();
            if (res == null) {
                showToast(Constants.NETWORK_ERROR_MESSAGE);
                return;
            }
            if ("0".equals(res.getCode())) {
                showToast(res.getMsg());
                Intent intent = new Intent();
                // Forwards the six values read in readIntentExtras under the same keys; this
                // activity is not finished, so it stays on the back stack behind the next screen.
                intent = new Intent(UploadDocumentActivity.this, ApplyVerifyActivity.class);
                intent.putExtra("capital",capital);
                intent.putExtra("termLine",termLine);
                intent.putExtra("contractNum",contractNum);
                intent.putExtra("purpose",purpose);
                intent.putExtra("couponId",couponId);
                intent.putExtra("phoneJosn",phoneJosn);

                startActivity(intent);
            }

        }
    }
}
