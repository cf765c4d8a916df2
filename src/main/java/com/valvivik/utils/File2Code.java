/*
 * Converts images between files, Bitmaps and Base64 text, shrinking them along the way. File input
 * is decoded twice: first only to read the size, then with an inSampleSize from
 * calculateInSampleSize, so a large image is decoded at lower resolution. Bitmaps are JPEG-encoded
 * into memory, Base64-encoded and then URL-encoded. encodeBitmapToBase64Limited first passes the
 * bitmap through compressBitmapToMaxKb, which shrinks both sides by one factor using scaleBitmap.
 * Every method is static and keeps no state.
 */
package com.valvivik.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;

/**
 * 处理压缩图片，图片和base64编码格式转换
 */
public class File2Code {

	/**
	 * 图片base64编码
	 */
	public static String encodeImageFileToBase64(String imagePath) {

		Bitmap bitmap = null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, no pixels are decoded and null is returned; only outWidth
		// and outHeight are filled for calculateInSampleSize.
		BitmapFactory.decodeFile(imagePath, opts);
		opts.inSampleSize = calculateInSampleSize(opts, 1024, 1280);
		opts.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeFile(imagePath, opts);

		String imageString = null;
		ByteArrayOutputStream byteStream = null;
		try {
			if (bitmap != null) {
				byteStream = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 60, byteStream);
				byteStream.flush();
				// Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
				// written bytes.
				byteStream.close();
				byte[] imagedata = byteStream.toByteArray();
				imageString = Base64.encodeToString(imagedata, Base64.DEFAULT);
				// Base64.DEFAULT output has line breaks and the characters +, / and =; URL
				// encoding turns these into percent escapes.
				imageString = URLEncoder.encode(imageString, "UTF-8");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (byteStream != null) {
					byteStream.flush();
					byteStream.close();
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return imageString;
	}

	/**
	 * base64编码转图片
	 */
	public static Bitmap decodeBase64ToBitmap(String encodedString) {

		// Expects plain Base64, but the encode methods here return URL-encoded text, which must be
		// URL-decoded first. Bytes that are not an image give null.
		byte[] decodedString = Base64.decode(encodedString, Base64.DEFAULT);
		Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

		return decodedByte;
	}

	/**
	 * bitmap转base64编码
	 */
	public static String encodeBitmapToBase64(Bitmap bitmap) {

		String imageString = null;
		ByteArrayOutputStream byteStream = null;
		try {
			if (bitmap != null) {
				byteStream = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteStream);
				byteStream.flush();
				byteStream.close();
				byte[] imagedata = byteStream.toByteArray();
				imageString = Base64.encodeToString(imagedata, Base64.DEFAULT);
				imageString = URLEncoder.encode(imageString, "UTF-8");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (byteStream != null) {
					byteStream.flush();
					byteStream.close();
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return imageString;
	}

	/**
	 * bitmap转base64编码
	 * 
	 * 图片大小(kb)
	 */
	public static String encodeBitmapToBase64Limited(Bitmap bitmap, double imageLength) {
		Bitmap b = compressBitmapToMaxKb(bitmap,imageLength);
		String imageString = null;
		ByteArrayOutputStream byteStream = null;
		try {
			if (b != null) {
				byteStream = new ByteArrayOutputStream();
				b.compress(Bitmap.CompressFormat.JPEG, 100, byteStream);
				byteStream.flush();
				byteStream.close();
				byte[] imagedata = byteStream.toByteArray();
				imageString = Base64.encodeToString(imagedata, Base64.DEFAULT);
				imageString = URLEncoder.encode(imageString, "UTF-8");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (byteStream != null) {
					byteStream.flush();
					byteStream.close();
				}
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return imageString;
	}

	/**
	 * 压缩图片至指定资源大小(kb)
	 */
	public static Bitmap compressBitmapToMaxKb(Bitmap bitmap, double imageLength) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		// Measured at quality 100, the same quality callers encode with; integer division floors,
		// so 150,000 bytes counts as 146 kB.
		int kb = baos.toByteArray().length / 1024;
		if (kb > imageLength) {
			// Treats encoded size as proportional to pixel count and divides each side by the
			// square root of the ratio. Example: 400 kB against a 100 kB limit gives ratio 4, and
			// 2000 x 1000 becomes 1000 x 500. The size is not measured again.
			double ratio = kb / imageLength;
			double height = bitmap.getWidth() / Math.sqrt(ratio);
			double width = bitmap.getHeight() / Math.sqrt(ratio);

			// The variable named height holds the new width and is passed as w, so the aspect
			// ratio is kept.
			return scaleBitmap(bitmap, height, width);
		}

		return bitmap;
	}

	/**
	 * 压缩图片至指定像素
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, double w, double h) {

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		float scaleWidth = ((float) w) / width;
		float scaleHeight = ((float) h) / height;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap newBmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

		return newBmp;
	}

	/**
	 * 图片压缩比例
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			// Calculate ratios of height and width to requested height and
			// width
			final int heightRatio = Math.round((float) height / reqHeight);
			// Example: 4000 x 3000 against 1024 x 1280 gives widthRatio round(3.91) = 4 and
			// heightRatio round(2.34) = 2, so 4 is returned. Ratios under 1.5 round to 1.
			final int widthRatio = Math.round((float) width / reqWidth);

			// Choose the larger ratio as inSampleSize value
			inSampleSize = heightRatio < widthRatio ? widthRatio : heightRatio;
		}

		return inSampleSize;
	}

	/**
	 * drawable转bitmap
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {

		// Transparent drawables get ARGB_8888; opaque ones get RGB_565, which has no alpha and
		// uses 2 bytes per pixel. A drawable with no intrinsic size reports -1, which createBitmap
		// rejects.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		// Without these bounds the drawable would draw into its previous bounds, not the whole
		// bitmap.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		drawable.draw(canvas);

		return bitmap;
	}

	public static BitmapFactory.Options createTempStorageOptions() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		int kb = 1024;
		// 10 * 1024 * 1024 = 10,485,760 bytes of scratch space for the decoder.
		int byteNum = 10 * kb * kb;
		options.inTempStorage = new byte[byteNum];

		return options;
	}

	public static Bitmap decodeSampledFile(String path, Activity activity) {
		BitmapFactory.Options options = createTempStorageOptions();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = calculateInSampleSize(options, 1024, 1280);
		options.inJustDecodeBounds = false;

		return BitmapFactory.decodeFile(path, options);
	}
}
