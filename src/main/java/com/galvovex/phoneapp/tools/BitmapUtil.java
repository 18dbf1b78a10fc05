/*
 * Re-encodes a bitmap as JPEG at quality 70 in memory, decodes those bytes back into a new bitmap
 * for the caller, writes the same bytes to the given file, and recycles the input bitmap once
 * every step has succeeded.
 */
package com.galvovex.phoneapp.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galvovex.phoneapp.CApp;
import com.galvovex.phoneapp.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {
	/**
	 * 缓存地址

	 */
	public static String savePath = Common.getSDCardPath()
			+ CApp.getIns().getResources().getString(R.string.loacl_path);
	/**
	 * 默认压缩质量

	 */
	private static int DEFAULT_QUALITY = 70;
	/**
	 * The input bitmap must not be used after a successful call, because it is recycled. The
	 * returned bitmap shows the JPEG loss. If writing the file fails, the decoded bitmap is still
	 * returned, because decoding happens before the file is opened.
	 */
	public static Bitmap compressBitmap(Bitmap bm, String fileName) {
		File path = new File(savePath);
		if (!path.exists()) {
			path.mkdirs();
		}
		Bitmap bitmap = null;
		FileOutputStream fos = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bm.compress(Bitmap.CompressFormat.JPEG, DEFAULT_QUALITY, baos);
			ByteArrayInputStream isBm = new ByteArrayInputStream(
					baos.toByteArray());
			bitmap = BitmapFactory.decodeStream(isBm, null, null);
			fos = new FileOutputStream(fileName);

			fos.write(baos.toByteArray());
			fos.flush();
			fos.close();
			baos.close();
			isBm.close();

			if (bm != null) {
				bm.recycle();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A partly written file would pass for a cached image, so none is left behind.
			new File(fileName).delete();
		} finally {
			try {
				if (fos != null)
					fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return bitmap;
	}

}
