/*
 * Provides file and screen helpers: the external storage root, decoding an image file, saving a
 * bitmap as PNG, and reading the default display's metrics.
 */
package com.ralveria.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUitls {

	/**
	 * 外部存储根目录，末尾不带“/”
	 */
	public static String getSDCardPath() {
		// Uses the platform's shared external storage directory, which needs storage permission on
		// the Android versions that check it.
		return Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * 读取图片文件，文件不存在时返回 null
	 */
	public static Bitmap getBitmapfromFile(String path) {
		// Returns null when the file cannot be decoded as an image as well.
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * 把图片存为 PNG：dir 以“/”结尾，目录不存在时先创建
	 */
	public static void saveData(Bitmap bitmap, String dir, String fileName) {
		// mkdirs returns false when the directory already exists, and that is ignored.
		new File(dir).mkdirs();
		try {
			// The path is plain concatenation, so dir must end with "/". The dir "/a/b" with the
			// name "x.png" would write "/a/bx.png".
			FileOutputStream out = new FileOutputStream(dir + fileName);
			// PNG is lossless, and Android ignores the quality argument of 100 for this format.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static DisplayMetrics doGetDisplayMetrics(WindowManager windowManager) {
		DisplayMetrics metrics = new DisplayMetrics();
		// Fills the metrics of the default display in place: size in pixels and density.
		windowManager.getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}
}
