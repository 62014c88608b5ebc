/*
 * Crops a picture to its centred square and hands the result back to the caller. onCreate decodes
 * the file at a reduced sample size, cuts the square into mCropBitmap and shows it. The confirm
 * handler writes that same bitmap as a JPEG and returns its full path, and the cancel handler
 * returns RESULT_CANCELED. A missing or undecodable file ends the screen at once with a toast.
 */
package com.chat.citylove.imagefactory;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.baidu.mobstat.StatService;
import com.chat.citylove.R;
import com.chat.citylove.android.BaseActivity;
import com.chat.citylove.android.Constants;
import com.chat.citylove.util.ImageUtils;

import java.util.UUID;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 图片裁剪：读入 extra "path" 的图片，取居中的正方形，确定后存为 JPEG，
 * 以 RESULT_OK 返回，extra "path" 为裁剪后的文件。
 */
public class ImageFactoryActivity extends BaseActivity {
	/** 读入图片时的最大边长(像素) */
	private static final int MAX_SIZE = 1024;

	@ViewInject(click = "btnleftClick", id = R.id.imagefactory_btn_left)
	Button imagefactory_btn_left;
	@ViewInject(click = "btnrightClick", id = R.id.imagefactory_btn_right)
	Button imagefactory_btn_right;
	@ViewInject(id = R.id.imagefactory_crop_civ_display)
	ImageView imagefactory_crop_civ_display;
	@ViewInject(id = R.id.imagefactory_crop_pb_progressbar)
	ProgressBar imagefactory_crop_pb_progressbar;

	/**
	 * Set only in onCreate after a successful decode, and read by btnrightClick when saving.
	 */
	private Bitmap mCropBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imagefactory);
		String path = getIntent().getStringExtra("path");
		Bitmap bitmap = decodeBitmap(path);
		if (bitmap == null) {
			showShortToast("未获取到图片");
			finish();
			return;
		}
		// 居中的正方形
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// The offsets centre the square. For a 1024x768 bitmap, size is 768, x is (1024-768)/2 =
		// 128 and y is 0.
		int x = (bitmap.getWidth() - size) / 2;
		int y = (bitmap.getHeight() - size) / 2;
		mCropBitmap = Bitmap.createBitmap(bitmap, x, y, size, size);
		imagefactory_crop_civ_display.setImageBitmap(mCropBitmap);
		imagefactory_crop_pb_progressbar.setVisibility(View.GONE);
	}

	/**
	 * 按比例缩小读取图片，长边不超过 MAX_SIZE
	 */
	private Bitmap decodeBitmap(String path) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// This first pass reads only outWidth and outHeight without allocating pixels, so the
		// sample size can be chosen before the real decode.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int be = 1;
		// Doubles the sample size until both scaled sides fit. For a 3000x2000 photo, 3000/1 and
		// 3000/2 are still too wide and 3000/4 = 750 fits, so be ends at 4 and the decoded bitmap
		// is about 750x500.
		while (opts.outWidth / be > MAX_SIZE || opts.outHeight / be > MAX_SIZE) {
			be *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = be;
		return BitmapFactory.decodeFile(path, opts);
	}

	/** 取消 */
	public void btnleftClick(View v) {
		setResult(RESULT_CANCELED);
		defaultFinish();
	}

	/** 确定：保存裁剪后的图片并返回路径 */
	public void btnrightClick(View v) {
		imagefactory_crop_pb_progressbar.setVisibility(View.VISIBLE);
		// A random UUID name keeps each crop from overwriting an earlier one, and 90 is the JPEG
		// quality.
		String fileName = ImageUtils.saveBitmapFile(mCropBitmap, UUID.randomUUID().toString() + ".jpg", 90);
		if (fileName == null) {
			imagefactory_crop_pb_progressbar.setVisibility(View.GONE);
			showShortToast("图片保存失败");
			return;
		}
		Intent intent = new Intent();
		// saveBitmapFile returns only the bare file name, so the folder prefix is added here to
		// give the caller a full path.
		intent.putExtra("path", Constants.IMAGESFOLDER_PATH + fileName);
		setResult(RESULT_OK, intent);
		defaultFinish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports page resume and pause to Baidu Mobile Statistics, paired with the call in
		// onPause.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
