/*
 * Sends requests and downloads files. sendRequest wraps an HttpDatas and a callback in an
 * HttpAsyncTask, with or without a progress dialog, and starts it on the parallel executor.
 * fileDownLoad does a blocking GET to a file and reports progress. Both use serverUrl, so setting
 * the api.server property redirects every request to another server.
 */
package com.ralveria.utils.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.ralveria.activity.R;
import com.ralveria.control.MyProgressDialog;
import com.ralveria.entity.HttpDatas;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetUtils {

	/**
	 * 设置了系统属性 api.server（如 http://127.0.0.1:8080）时，以它替换请求地址的协议、主机和端口
	 */
	public static String serverUrl(String url) {
		String server = System.getProperty("api.server");
		if (server == null || server.length() == 0) {
			return url;
		}
		int hostStart = url.indexOf("://") + 3;
		int pathStart = url.indexOf('/', hostStart);
		return server + (pathStart < 0 ? "" : url.substring(pathStart));
	}

	/** 发送请求，不显示加载框 */
	public static HttpAsyncTask sendRequest(HttpDatas datas, HttpAsyncTask.TaskCallBack callBack) {
		return execute(new HttpAsyncTask(datas, null, callBack));
	}

	/** 发送请求，请求期间显示带 message 的加载框 */
	public static HttpAsyncTask sendRequest(HttpDatas datas, Context context, String message,
			HttpAsyncTask.TaskCallBack callBack) {
		// The dialog is created here on the calling thread, so this overload must be called from
		// the UI thread.
		MyProgressDialog dialog = new MyProgressDialog(context, R.style.Custom_Progress, message);
		return execute(new HttpAsyncTask(datas, dialog, callBack));
	}

	private static HttpAsyncTask execute(HttpAsyncTask task) {
		// The parallel pool lets several requests run at once, where plain execute would queue
		// them one after another.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return task;
	}

	/**
	 * 下载 baseUri+fileName 到 dir/fileName，进度（0-100）写入 pd，并在 h 不为空时以 msg.what 发给 h；失败返回 null
	 */
	public static File fileDownLoad(String baseUri, String dir, String fileName, Activity activity,
			final ProgressDialog pd, Handler h) {
		// Runs on the calling thread, and only the progress updates are posted through
		// runOnUiThread. On Android, networking on the main thread throws, so this must be called
		// from a background thread.
		HttpURLConnection conn = null;
		File file = null;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(serverUrl(baseUri + fileName)).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// A status other than 200 returns null before any folder or file is created.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return null;
			}
			// Returns -1 when the server sends no length. Progress then stays at 0 for the whole
			// download.
			int total = conn.getContentLength();
			File folder = new File(dir);
			folder.mkdirs();
			file = new File(folder, fileName);
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			long done = 0;
			int len;
			int percent = -1;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				done += len;
				// The long done keeps done * 100 from overflowing on large files. With 50,000 of
				// 200,000 bytes read, now is 25.
				int now = total > 0 ? (int) (done * 100 / total) : 0;
				// Updates are sent only when the whole percent changes, so pd and h get at most
				// 101 updates.
				if (now != percent) {
					percent = now;
					final int progress = now;
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pd.setProgress(progress);
						}
					});
					if (h != null) {
						// The percent goes in as the message's what value.
						h.sendEmptyMessage(now);
					}
				}
			}
			out.close();
			in.close();
			conn.disconnect();
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			closeQuietly(out);
			closeQuietly(in);
			if (conn != null) {
				conn.disconnect();
			}
			// A non-null out means the file was created, so the partial file is deleted.
			if (out != null) {
				file.delete();
			}
			return null;
		}
	}

	/**
	 * Close errors are ignored, so cleanup in the catch block cannot hide the original failure.
	 */
	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (Exception ignored) {
		}
	}
}
