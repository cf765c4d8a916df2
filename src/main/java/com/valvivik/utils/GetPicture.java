/*
 * Starts camera capture, gallery picking and cropping for an Activity and turns their results into
 * file paths and shrunken Bitmaps. The Activity, the last camera path and the last crop output
 * path are static, so instances and static methods all use the Activity given to the most recent
 * constructor. showPickerDialog launches takePhoto or pickFromGallery. Their results are read back
 * through getPhotoPath or getImagePathFromResult. startCropImage sends a path to a crop activity
 * whose output goes to cropImagePath. The compress methods aim the JPEG size at 50 kB.
 */
package com.valvivik.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.format.DateFormat;

import com.valvivik.adapter.ListViewOneLineTextAdapter;
import com.valvivik.application.MyApplication;
import com.valvivik.constants.ConstantsSDPath;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class GetPicture {

	public static final String TAG = "GetPicture";

	/**
	 * Each constructor call replaces this; static methods throw NullPointerException if none has
	 * been constructed.
	 */
	private static Activity activity;
	/**
	 * Set by takePhoto and read by getPhotoPath; each capture overwrites it.
	 */
	private static String photoPath;
	private static File storageDir = new File(ConstantsSDPath.IMAGE_DIR);
	/**
	 * Kept between calls, so getImagePathFromResult with null data returns the previous value.
	 */
	private String selectedImagePath = null;
	public static String cropImagePath;

	public GetPicture(Activity activity) {
		GetPicture.activity = activity;
	}

	public AlertDialog pickerDialog = null;

	/**
	 * The argument is stored but then replaced by the built dialog, which the list listener
	 * dismisses.
	 */
	public void showPickerDialog(AlertDialog dialog) {
		this.pickerDialog = dialog;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("选择图片位置");
		ListViewOneLineTextAdapter adapter = new ListViewOneLineTextAdapter(activity, new String[] { "手机拍照", "手机相册" });
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Row 0 is the camera, row 1 the gallery; request codes 4369 and 1 are what the
				// Activity's onActivityResult receives.
				switch (which) {
				case 0:
					pickerDialog.dismiss();
					GetPicture.takePhoto(4369);
					break;
				case 1:
					pickerDialog.dismiss();
					GetPicture.pickFromGallery(1);
					break;
				default:
					break;
				}

			}
		});
		builder.setNegativeButton("取消", null);

		pickerDialog = builder.create();
		pickerDialog.getListView().setCacheColorHint(android.R.color.white);
		// Touching outside does nothing; only a choice, the cancel button or back closes it.
		pickerDialog.setCanceledOnTouchOutside(false);
		pickerDialog.show();
	}

	public static void takePhoto(int requestCode) {
		// IMAGE_DIR is joined to the file name with no separator, so it must end in one for the
		// photo to land in the directory created here.
		ensureStorageDirExists();
		// "HH" is the 24-hour clock, so photos taken at the same time am and pm get different names.
		// buildCropIntent uses "HH" as well.
		photoPath = ConstantsSDPath.IMAGE_DIR + android.text.format.DateFormat.format("yyyyMMddHHmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";

		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		// getUriForFile needs this authority to match a FileProvider whose paths cover IMAGE_DIR;
		// the camera writes the photo through that URI.
		Uri photoURI = FileProvider.getUriForFile(MyApplication.getContext(), "com.valvivik.fileProvider", new File(photoPath));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

		activity.startActivityForResult(intent, requestCode);
	}

	public String getPhotoPath() {
		// Empty when no capture was started or the camera wrote no file, as after a cancel.
		if (photoPath == null || !new File(photoPath).exists()) {
			return "";
		}
		return photoPath;
	}

	public static void pickFromGallery(int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(Intent.createChooser(intent, "选择图片"), requestCode);
	}

	public String getImagePathFromResult(Intent data) {
		Cursor cursor = null;
		try {
			if (data != null) {
				Uri selectedImageUri = data.getData();
				selectedImagePath = selectedImageUri.toString();
				if (selectedImagePath.startsWith("file://")) {
					this.selectedImagePath = this.selectedImagePath.substring("file://".length());
				} else if (selectedImagePath.startsWith("content://")) {
					try {
						String[] projection = { MediaStore.Images.Media.DATA };
						cursor = activity.getContentResolver().query(selectedImageUri, projection, // Which
																									// columns
																									// to
																									// return
								null, // WHERE clause; which rows to return (all rows)
								null, // WHERE clause selection arguments (none)
								null); // Order-by clause (default order)
						int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						// The result of moveToFirst is not checked; an empty cursor makes
						// getString throw, and the catch returns null.
						cursor.moveToFirst();
						selectedImagePath = cursor.getString(column_index);
					} catch (Exception e) {
						return null;
					} finally {
						// A null cursor makes this close throw as well, and the outer catch then
						// returns null.
						cursor.close();
					}
				}
			}
		} catch (Exception e) {
			return null;
		}
		return selectedImagePath;
	}

	public void replaceAndSaveBitmap(Bitmap bmp, String oldPath, String newPath, boolean removedOld) {
		// The old file is deleted before writing, so with equal paths the file is deleted and then
		// rewritten.
		if (removedOld) {
			File fd = new File(oldPath);
			fd.delete();
		}

		File f = new File(newPath);
		FileOutputStream fOut = null;
		try {
			f.createNewFile();
			fOut = new FileOutputStream(f);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// The method has already returned if the file could not be opened.
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		// Flush and close errors are swallowed, and the caller is not told whether the write
		// succeeded.
		try {
			fOut.flush();
			fOut.close();
		} catch (IOException e) {
		}
	}

	public void startCropImage(String path, int requestCode) {
		if (path != null) {
			File photoFile = new File(path);
			// Nothing is launched for a null path or a missing file, so no result arrives for
			// requestCode.
			if (photoFile != null && photoFile.exists()) {
				Uri photoURI = FileProvider.getUriForFile(MyApplication.getContext(), "com.valvivik.fileProvider",
						photoFile);
				if (photoURI != null) {
					Intent intent = buildCropIntent(photoURI, requestCode);
					activity.startActivityForResult(intent, requestCode);
				}
			}
		}
	}

	public Intent buildCropIntent(Uri uri, int requestCode) {
		ensureStorageDirExists();

		final Intent intent = new Intent("com.android.camera.action.CROP");
		// Second resolution, as in takePhoto; two crops within one second share an output path.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		String imageStr = format.format(new Date(System.currentTimeMillis()));
		// The output path is recorded in cropImagePath and passed as the output target. The
		// intent also grants read access to the source URI.
		cropImagePath = ConstantsSDPath.IMAGE_DIR + imageStr + ".jpg";
		intent.setDataAndType(uri, "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// The source goes through FileProvider, while the output is a plain file URI.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cropImagePath)));

		return intent;
	}

	private static void ensureStorageDirExists() {
		if (!storageDir.exists()) {
			storageDir.mkdirs();
		}
	}

	/**
	 * 压缩图片至50k
	 */
	public static Bitmap compressBitmapForUpload(Bitmap bitmap) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// A bitmap already within the limit at quality 100 keeps that quality. Integer division
		// lets up to 52,223 bytes count as 50 kB and pass.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
		int quality = 90;
		// Example: quality goes 90, 80 and so on down to 0. The loop stops there, so images that
		// stay over 50 kB are kept at quality 0.
		while (os.toByteArray().length / 1024 > 50 && quality >= 0) {
			os.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
			quality -= 10;
		}
		int len = os.toByteArray().length;
		ByteArrayInputStream is = new ByteArrayInputStream(os.toByteArray());
		// Decodes the final JPEG bytes, so the Bitmap carries compression artifacts, but its
		// memory use depends on pixel count, not on the 50 kB.
		return BitmapFactory.decodeStream(is, null, null);
	}

	/**
	 * @param path
	 *            加载到指定的图片
	 */
	public static Bitmap decodeScaledFile(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inJustDecodeBounds = false;
		final int wbound = 480;
		final int hbound = 800;

		int sampleSize = 1;
		// A square image is sized by its width, because the first comparison includes equal
		// sides.
		if (opts.outWidth >= opts.outHeight && opts.outWidth > wbound) {
			// Example: 3000 x 2000 gives 3000 / 480 = 6.25, truncated to 6; a 1080 x 1920 portrait
			// gives 1920 / 800 = 2.4, so 2.
			sampleSize = (int) (opts.outWidth / (float) wbound);
		} else if (opts.outWidth < opts.outHeight && opts.outHeight > hbound) {
			sampleSize = (int) (opts.outHeight / (float) hbound);
		}
		// Calculate inSampleSize
		// Decode bitmap with inSampleSize set
		opts.inSampleSize = sampleSize > 0 ? sampleSize : 1;
		Bitmap bmp = BitmapFactory.decodeFile(path, opts);
		bmp = compressBitmapForUpload(bmp);
		return bmp;
	}

	/**
	 * 压缩bitmap
	 */
	public static Bitmap compressAndScaleBitmap(Bitmap bitmap) {

		ByteArrayOutputStream os = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
		int maxSize = 1024;
		// Above 1024 kB it is re-encoded once at quality 80, with no further size check.
		if (os.toByteArray().length / 1024 > maxSize) {
			os.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
		}

		ByteArrayInputStream is = new ByteArrayInputStream(os.toByteArray());

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// Reading the bounds consumes this stream, so the full decode below opens a new stream
		// over the same bytes.
		BitmapFactory.decodeStream(is, null, opts);

		opts.inJustDecodeBounds = false;
		final int wbound = 512;
		final int hbound = 512;

		int sampleSize = 1;
		// Both bounds are 512, so the longer side is divided by 512; 2048 x 1536 gives sample size
		// 4.
		if (opts.outWidth >= opts.outHeight && opts.outWidth > wbound) {
			sampleSize = (int) (opts.outWidth / (float) wbound);
		} else if (opts.outWidth < opts.outHeight && opts.outHeight > hbound) {
			sampleSize = (int) (opts.outHeight / (float) wbound);
		}

		opts.inSampleSize = sampleSize > 0 ? sampleSize : 1;
		Bitmap bmp = BitmapFactory.decodeStream(new ByteArrayInputStream(os.toByteArray()), null, opts);

		// The downsampled bitmap still goes through the 50 kB quality loop.
		bmp = compressBitmapForUpload(bmp);

		return bmp;

	}

}
