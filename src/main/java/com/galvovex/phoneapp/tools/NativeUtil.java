/*
 * Compresses a bitmap to JPEG at quality 70 in memory and decodes the compressed bytes into the
 * bitmap it returns. It writes those bytes to a file and then recycles the source bitmap.
 * ImageTask uses it to store downloaded images.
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

/**
 * 本地化

 */
public class NativeUtil {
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
	 * 压缩图片

	 * 
	 * @param bm
	 * @param fileName
	 * @return
	 */
	public static Bitmap compressBitmap(Bitmap bm, String fileName) {
		// Creates the savePath directory, but the file itself goes to the fileName path, which is
		// not joined to savePath.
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
			// Decoded before the file is opened, so a write failure still returns this bitmap,
			// while a failure inside compress leaves it null.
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
