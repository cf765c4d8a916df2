/*
 * Saves Bitmaps as JPEG files at quality 100 under a timestamp name on external storage, and
 * stores small text in the app's private files directory. Image write errors are printed rather
 * than thrown. A value pair is written as one "value1:value2" text through Context.openFileOutput
 * and read back by splitting on the colon. The readers open files by a fixed path under the
 * package data directory, pass the stream to readStreamBytes, and close it themselves.
 */
package com.valvivik.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * SD卡，内部存储操作
 */
public class FileUtils {

	/**
	 * 构建新的图片存储路径
	 * 
	 * @return 文件路径
	 */
	public static String createNewImagePath() {

		// 获取相片保存地址
		String saveDir = Environment.getExternalStorageDirectory() + "/valvivik/" + "file/";
		// Milliseconds since the epoch, so two calls in the same millisecond return the same path.
		String fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
		// 创建文件
		File appDir = new File(saveDir);
		// Only the directory is created; the file appears when a caller writes to the returned
		// path.
		appDir.mkdirs();

		return saveDir + fileName;
	}

	/**
	 * 通过路径保存图片到SD卡
	 * 
	 * @param path
	 *            文件路径
	 * @param bm
	 *            图片
	 */
	public static void saveBitmapToPath(String path, Bitmap bm) {

		File f = new File(path);
		FileOutputStream fOut = null;
		try {
			// An existing file at path is truncated and overwritten.
			fOut = new FileOutputStream(f);
			bm.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fOut != null) {
					fOut.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 保存图片到本地命名文件夹
	 */
	public static String saveBitmapToStorage(Bitmap bitmap) {

		FileOutputStream fout = null;
		String filePath = FileUtils.createNewImagePath();
		File file = new File(filePath);
		try {
			fout = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
			fout.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			filePath = null;
		} catch (IOException e) {
			e.printStackTrace();
			filePath = null;
		} finally {
			try {
				if (fout != null) {
					fout.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Null is returned if opening or writing the file failed.
		return filePath;
	}

	/**
	 * 存储到应用私有目录
	 */
	public static boolean saveKeyValueToPrivateFile(Context context, String value1, String value2, String filePath) throws Exception {

		// MODE_PRIVATE replaces earlier contents; the method returns true or throws, never false.
		FileOutputStream fout = context.openFileOutput(filePath, context.MODE_PRIVATE);
		try {
			StringBuilder sb = new StringBuilder();
			sb.append(value1).append(":").append(value2);

			// Encoded with the platform default charset, which readKeyValueFile also uses to
			// decode.
			fout.write(sb.toString().getBytes());
			fout.flush();
		} finally {
			fout.close();
		}

		return true;
	}

	/**
	 * 从私有文件中读取数据
	 */
	public static Map<String, String> readKeyValueFile(String filePath) throws Exception {

		File f = new File("data/data/com.valvivik/files/" + filePath);
		Map<String, String> map = new HashMap<String, String>();
		if (!f.exists()) {
			return map;
		}

		FileInputStream fin = new FileInputStream(f);

		byte[] bytes;
		try {
			bytes = readStreamBytes(fin);
		} finally {
			fin.close();
		}
		String key = new String(bytes);
		// Example: "abc:123" gives abc and 123. Text with no colon, or ending in one such as
		// "abc:", splits to one element and temp[1] throws. With "a:b:c", value2 is b and c is
		// dropped.
		String[] temp = key.split(":");
		map.put("value1", temp[0]);
		map.put("value2", temp[1]);

		return map;
	}

	/**
	 * 读取本地文件
	 */
	public static String readPrivateFileText(String filePath) throws Exception {

		File f = new File("data/data/com.valvivik/files/" + filePath);
		if (!f.exists()) {
			// A missing file reads as an empty string, not an exception.
			return "";
		}
		FileInputStream fin = new FileInputStream(f);
		byte[] bytes;
		try {
			bytes = readStreamBytes(fin);
		} finally {
			fin.close();
		}
		String content = new String(bytes);

		return content;
	}
	
	public static void deletePrivateFile(String filePath) {
		File f = new File("data/data/com.valvivik/files/" + filePath);
		if (!f.exists()) {
			return;
		}
		// The result of delete is ignored.
		f.delete();
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1 and does not close the stream; both callers
	 * close it in a finally block.
	 */
	public static byte[] readStreamBytes(InputStream in) throws Exception {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		byte[] bytes = new byte[1024];
		int len = 0;
		while ((len = in.read(bytes)) != -1) {
			baos.write(bytes, 0, len);

		}
		baos.flush();
		baos.close();
		bytes = baos.toByteArray();

		return bytes;
	}
}
