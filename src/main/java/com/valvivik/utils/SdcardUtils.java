package com.valvivik.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SdcardUtils {

	/** Sdcard root Path **/
	private String rootPath = Environment.getExternalStorageDirectory() + "/";

	/**
	 * Get sdcard root path
	 * 
	 * @return sdcard root path
	 */
	public String getRootPath() {
		return rootPath;
	}

	/**
	 * Whether the sdcard is mounted
	 * 
	 * @return mounted ? true : false
	 */
	public static boolean isSdcardMounted() {
		String status = Environment.getExternalStorageState();
		return status.equals(Environment.MEDIA_MOUNTED) ? true : false;
	}

	/**
	 * Create filePath in sdcard
	 * 
	 * @param fileName
	 *            filePath
	 * @throws IOException
	 */
	public File createFile(String fileName) throws IOException {
		File file = new File(rootPath + fileName);
		// The boolean result is ignored. An existing file is returned as it is, and a missing
		// parent directory makes this throw IOException.
		file.createNewFile();
		return file;
	}

	/**
	 * Create new dir in sdcard
	 * 
	 * @param dir
	 *            new dir name
	 * @return new dir
	 */
	public File createDir(String dir) {
		File dirFile = new File(rootPath + dir);
		// mkdir creates only one level, and its result is ignored.
		dirFile.mkdir();
		return dirFile;
	}

	/**
	 * Create a dir inside the given root dir
	 * 
	 * @param rootPath
	 *            root dir
	 * @param subDir
	 *            the sub dir name
	 * @return new dir in the root dir
	 */
	public File createSubDir(String rootPath, String subDir) {
		File file = new File(rootPath + "/" + subDir);
		if(!file.exists()) {
			file.mkdir();
		}
		return file;
	}

	/**
	 * Whether the file exists
	 * 
	 * @param path
	 *            the file path
	 * @return file is exists ? true:false
	 */
	public boolean isFileExists(String path) {
		File file = new File(path);
		return file.exists();
	}

	/**
	 * file is exists in sdcard ?
	 * 
	 * @param fileName
	 *            the file full Name
	 * @return the file is exists?true:false
	 */
	public boolean isExistsInRoot(String fileName) {
		File file = new File(rootPath + fileName);
		return file.exists();
	}

	/**
	 * 向SD卡中写入文件
	 * 
	 * @param filePath
	 *            文件最终存放的相对路径
	 * @param fileName
	 *            文件名
	 * @return 由输入流构建的文件实体
	 */
	public File writeStreamToFile(String filePath, String fileName, InputStream is) {
		OutputStream output = null;
		File mFile = null;
		try {
			// filePath should end with a separator, since it is joined to fileName directly:
			// "dir/" + "x.apk" gives "dir/x.apk".
			createDir(filePath); 
			mFile = createFile(filePath + fileName); 
			output = new FileOutputStream(mFile); 
			byte buffer[] = new byte[1024 * 4];
			int len;
			while ((len = is.read(buffer)) != -1) {
				output.write(buffer, 0, len);
			}
			output.flush();
		} catch (Exception e) {
			e.printStackTrace();
			mFile = null;
		} finally {
			try {
				if (output != null) {
					output.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return mFile; // 返回文件实体
	}
	
	
	/** 
	 * 删除单个文件 
	 * @param fileName 被删除文件的文件名 
	 * @return 文件删除成功返回true,否则返回false 
	 */
	public static boolean deleteFile(String fileName) { 
		File file = new File(fileName); 
		if (file.isFile() && file.exists()) {
			return file.delete();
		}
		return false;
	}

	/**
	 * 删除文件夹以及目录下的文件，包括目录本身
	 * @param filePath 被删除目录的文件路径 
	 * @return 目录删除成功返回true,否则返回false 
	 */
	public static boolean deleteDirectory(String filePath) { 
		boolean flag = false; 
		// A separator is appended so the same path works whether or not the caller included one.
		if (!filePath.endsWith(File.separator)) { 
			filePath = filePath + File.separator; 
		} 
		File dirFile = new File(filePath); 
		if (!dirFile.exists() || !dirFile.isDirectory()) { 
			return false; 
		} 
		flag = true; 
		File[] files = dirFile.listFiles(); 
		// Deletion stops at the first child that fails, and the directory itself is then kept.
		// listFiles returns null if the directory cannot be read, which gives false.
		if (files == null)
			return false;
		for (int i = 0; i < files.length; i++) { 
			if (files[i].isFile()) { 
				flag = deleteFile(files[i].getAbsolutePath()); 
			if (!flag) 
				break;
			} 
			else { 
				flag = deleteDirectory(files[i].getAbsolutePath()); 
				if (!flag) 
					break; 
			} 
		}
		if (!flag)
			return false; 
		if (dirFile.delete()) { 
			return true; 
		}
		return false; 
	} 
	
	/** 
	 * 删除文件或文件夹（包括目录本身）
	 * @param filePath 被删除文件或目录的路径 
	 * @return 删除成功返回true,否则返回false 
	 */ 
	public static boolean deletePath(String filePath) { 
		boolean flag = false; 
		File file = new File(filePath); 
		// A missing path gives false rather than counting as already deleted.
		if(!file.exists())
			return flag;
		if(file.isFile()) {
			return deleteFile(filePath);
		}
		else if (file.isDirectory()) {
			return deleteDirectory(filePath);
		}
		return flag; 
	}

}
