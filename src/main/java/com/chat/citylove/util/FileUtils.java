/*
 * File helpers for the storage cache folders. delAllFile empties a directory tree by clearing each
 * subfolder before deleting it. delFolder calls delAllFile and then removes the folder itself,
 * because File.delete fails on a non-empty directory.
 */
package com.chat.citylove.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * 文件和目录工具(SD 卡上的图片、语音、视频缓存)。
 */
public class FileUtils {

	/** SD 卡是否可用 */
	public static boolean isSdcardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	/** 创建目录(含上级目录) */
	public static void createDirFile(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/** 创建文件，失败时返回 null */
	public static File createNewFile(String path) {
		File file = new File(path);
		try {
			if (!file.exists()) {
				// An existing file is returned untouched, so the caller may get a file that
				// already has content.
				file.createNewFile();
			}
		} catch (IOException e) {
			return null;
		}
		return file;
	}

	/** 文件是否存在 */
	public static boolean fileIsExists(String path) {
		return new File(path).exists();
	}

	/**
	 * 删除文件；为目录时删除其中所有文件和子目录(目录本身保留)
	 */
	public static boolean delAllFile(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return false;
		}
		if (file.isFile()) {
			return file.delete();
		}
		// flag becomes true as soon as any entry is visited, whether or not its delete succeeded;
		// an empty directory returns false.
		boolean flag = false;
		File[] files = file.listFiles();
		if (files != null) {
			for (File temp : files) {
				if (temp.isFile()) {
					temp.delete();
				} else {
					// The subfolder is emptied first because File.delete only removes empty
					// directories.
					delAllFile(temp.getPath());
					temp.delete();
				}
				flag = true;
			}
		}
		return flag;
	}

	/** 删除目录及其中的所有内容 */
	public static void delFolder(String folderPath) {
		delAllFile(folderPath);
		new File(folderPath).delete();
	}
}
