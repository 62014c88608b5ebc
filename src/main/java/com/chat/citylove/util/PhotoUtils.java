/*
 * Starts the three picture flows, each with its own request code: gallery pick, camera capture
 * into a new UUID-named file, and the crop screen. takePicture returns the planned file path so
 * the caller can find the photo when the result for code 1 arrives. bitmapIsLarge lets the caller
 * reject small images before cropping.
 */
package com.chat.citylove.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.chat.citylove.android.Constants;
import com.chat.citylove.imagefactory.ImageFactoryActivity;

import java.io.File;
import java.util.UUID;

/**
 * 选择/拍摄照片和进入裁剪界面。requestCode：0 相册，1 拍照，2 裁剪(结果 extra "path")。
 */
public class PhotoUtils {

	/** 拍照保存的目录 */
	public static final String IMAGE_PATH = Constants.IMAGESFOLDER_PATH;

	/** 裁剪所需的最小边长(像素)，两边都大于它才算大图 */
	private static final int MIN_SIZE = 100;

	/** 从相册选择图片 */
	public static void selectPhoto(Activity activity) {
		// ACTION_PICK on the external images collection opens a gallery chooser, and the chosen
		// image comes back as a content URI in the result data.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		activity.startActivityForResult(intent, 0);
	}

	/** 拍照，返回照片的保存路径 */
	public static String takePicture(Activity activity) {
		FileUtils.createDirFile(IMAGE_PATH);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		String path = IMAGE_PATH + UUID.randomUUID().toString() + ".jpg";
		// If the file cannot be created, no EXTRA_OUTPUT is set and the camera app decides where
		// the photo goes, but the planned path is still returned.
		File file = FileUtils.createNewFile(path);
		if (file != null) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		}
		activity.startActivityForResult(intent, 1);
		return path;
	}

	/** 进入裁剪界面 */
	public static void gotoPhoto(Context context, Activity activity, String path) {
		Intent intent = new Intent(context, ImageFactoryActivity.class);
		// With a null path no extra is sent, and the crop screen then finishes at once with a
		// toast.
		if (path != null) {
			intent.putExtra("path", path);
			intent.putExtra("type", "crop");
		}
		activity.startActivityForResult(intent, 2);
	}

	/** 图片是否够大(宽高都大于 MIN_SIZE)，够大的才进入裁剪，否则提示图片太小 */
	public static boolean bitmapIsLarge(Bitmap bitmap) {
		if (bitmap == null) {
			return false;
		}
		// Both sides must be larger than 100: 100x500 is rejected and 101x101 is accepted.
		return bitmap.getWidth() > MIN_SIZE && bitmap.getHeight() > MIN_SIZE;
	}
}
