/*
 * Paths are fixed when the class loads, from the external storage root at that moment; callers
 * append file names directly, as RecorderVideoActivity does for recordings.
 */
package com.chat.citylove.android;

import android.os.Environment;

/**
 * 本地文件目录(都以分隔符结尾)，与数据库同在 SD 卡的 qiai 目录下。
 */
public class Constants {

	private static final String APP_PATH = Environment
			.getExternalStorageDirectory() + "/qiai/";

	/** 图片 */
	public static final String IMAGESFOLDER_PATH = APP_PATH + "images/";
	/** 视频 */
	public static final String VIDEOFOLDER_PATH = APP_PATH + "video/";
	/** 语音 */
	public static final String VOICEFOLDER_PATH = APP_PATH + "voice/";
}
