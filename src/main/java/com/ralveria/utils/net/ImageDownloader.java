/*
 * Loads an image into an ImageView in the background. It shows the placeholder first, fetches the
 * bytes on ThreadPoolService, and writes them to a folder under external storage, but only when
 * they decode as an image. The bitmap is shown from afterTask, which the pool's handler calls. The
 * ImageView is captured by the task and held until the download ends.
 */
package com.ralveria.utils.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.ralveria.activity.gallery.Net;
import com.ralveria.utils.CustomRunnable;
import com.ralveria.utils.FileUitls;
import com.ralveria.utils.ThreadPoolService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 异步下载图片：先显示默认图，下载后存到 SD 卡的 dir 目录（文件名取 URL 最后一段），再显示到 ImageView
 */
public class ImageDownloader {

	public void download(String url, final ImageView imageView, final String dir, int defaultImage) {
		// The placeholder is set even for an empty url, so the view never keeps a previous image.
		imageView.setImageResource(defaultImage);
		if (url == null || url.length() == 0) {
			return;
		}
		ThreadPoolService.execute(new CustomRunnable<String, Bitmap>(url) {
			@Override
			public Bitmap executeTask(String... params) {
				try {
					// Runs on a pool thread. Any failure, including null data or a failed file
					// write, is caught below and returns null, so the placeholder stays.
					byte[] data = new Net().downloadResource(imageView.getContext(), params[0]);
					Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					if (bitmap != null) {
						// The file name is everything after the last "/" in the url, so
						// ".../img/a.png?v=2" is saved as "a.png?v=2". Two urls ending in the same
						// name overwrite each other.
						save(data, FileUitls.getSDCardPath() + "/" + dir,
								params[0].substring(params[0].lastIndexOf("/") + 1));
					}
					return bitmap;
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			public void afterTask(Bitmap result) {
				// A null result leaves the placeholder in place.
				if (result != null) {
					imageView.setImageBitmap(result);
				}
			}
		});
	}

	/**
	 * Creates the folder when missing, and overwrites any existing file of the same name.
	 */
	private static void save(byte[] data, String dir, String fileName) throws IOException {
		File folder = new File(dir);
		folder.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(folder, fileName));
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}
}
