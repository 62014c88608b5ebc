package com.chat.citylove.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.chat.citylove.android.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具：缩放和保存视频封面。
 */
public class ImageUtils {

	/** 把图片缩放到指定宽高 */
	public static Bitmap zoomBitmap(Bitmap bitmap, float width, float height) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale(width / w, height / h);
		return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
	}

	/**
	 * 把视频封面存为 jpg，返回文件名(位于 Constants.IMAGESFOLDER_PATH 下)，保存失败返回 null
	 */
	public static String saveBitmapVideoFile(Bitmap bitmap) {
		FileUtils.createDirFile(Constants.IMAGESFOLDER_PATH);
		String fileName = "video_" + System.currentTimeMillis() + ".jpg";
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(new File(Constants.IMAGESFOLDER_PATH,
					fileName));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.flush();
		} catch (IOException e) {
			return null;
		} finally {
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
