/*
 * Helpers for ZXApi that build submitBind session ids and copy a bundled asset into a file on
 * disk.
 */
package com.zx.android.api;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {
	/**
	 * The id has the form prefix_callbackHash_millis.cmd. The command must stay after the last dot
	 * because the response receiver parses it from there. String.valueOf turns a null prefix into
	 * "null".
	 */
	static String createSessionId(final String prefix, final int cmd, final APICallback cb) {
		return new StringBuilder(String.valueOf(prefix)).append("_").append(cb.hashCode()).append("_")
				.append(System.currentTimeMillis()).append(".").append(cmd).toString();
	}

	/**
	 * Copies an asset into targetPath/targetName.
	 * 
	 * @return the copied file, or null if nothing was copied
	 */
	static File copyAssetsTo(final Context context, final String assetName, String targetPath, String targetName) {
		File r = null;

		if (!targetPath.endsWith(File.separator)) {
			targetPath = new StringBuilder(targetPath).append(File.separator).toString();
		}
		File f = new File(new StringBuilder(targetPath).append(targetName).toString());
		// Any existing target is deleted first, so an earlier copy is never returned in place of
		// this one.
		f.delete();

		try {
			try (InputStream is = context.getAssets().open(assetName);
					FileOutputStream fos = new FileOutputStream(f)) {

				// An empty asset leaves an empty file behind but still returns null, and any
				// exception is printed and also yields null.
				if (copyToOutputStream(is, fos) > 0) {
					r = f;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return r;
	}

	private static int copyToOutputStream(final InputStream is, final OutputStream os) throws IOException {
		byte[] buffer = new byte[4096];
		int count = 0;
		int n = 0;

		// read returns -1 at end of stream, and a zero-length read simply loops again.
		while ((n = is.read(buffer)) >= 0) {
			os.write(buffer, 0, n);
			count = count + n;
		}

		return count;
	}
}
