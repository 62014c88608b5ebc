/*
 * Bitmap helpers. zoomBitmap scales to an exact size with a matrix. The save methods create the
 * shared images folder if needed, compress a bitmap into it as JPEG, and return only the file
 * name, so callers add Constants.IMAGESFOLDER_PATH themselves.
 */
package com.chat.citylove.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.chat.citylove.android.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具：缩放，保存视频封面和图片。
 */
public class ImageUtils {

	/** 把图片缩放到指定宽高 */
	public static Bitmap zoomBitmap(Bitmap bitmap, float width, float height) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Matrix matrix = new Matrix();
		// Separate x and y factors let the aspect ratio change: scaling 200x100 to 50x50 uses 0.25
		// and 0.5.
		matrix.postScale(width / w, height / h);
		return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
	}

	/**
	 * 把视频封面存为 jpg，返回文件名(位于 Constants.IMAGESFOLDER_PATH 下)，保存失败返回 null
	 */
	public static String saveBitmapVideoFile(Bitmap bitmap) {
		return saveBitmapFile(bitmap, "video_" + System.currentTimeMillis() + ".jpg", 90);
	}

	/**
	 * 把图片按给定质量存为 Constants.IMAGESFOLDER_PATH 下的 jpg 文件 fileName，返回文件名，保存失败返回 null
	 */
	public static String saveBitmapFile(Bitmap bitmap, String fileName, int quality) {
		FileUtils.createDirFile(Constants.IMAGESFOLDER_PATH);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(new File(Constants.IMAGESFOLDER_PATH,
					fileName));
			// The boolean result of compress is not checked, so only an IOException, such as
			// failing to open the file, leads to null.
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
			fos.flush();
		} catch (IOException e) {
			return null;
		} finally {
			// The stream is closed even after an error; an error while closing is ignored and does
			// not change the result.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
		return fileName;
	}
}
