/*
 * Downloads a whole resource into memory. The URL is passed through NetUtils.serverUrl, the body
 * is read in 4 KB chunks into a byte array, and the connection is disconnected in finally even
 * when reading throws.
 */
package com.ralveria.activity.gallery;

import android.content.Context;

import com.ralveria.utils.net.NetUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Net {

	/**
	 * 下载 url 的全部内容
	 */
	public byte[] downloadResource(Context context, String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(NetUtils.serverUrl(url)).openConnection();
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			// read returns -1 at the end of the stream; each chunk writes only the len bytes it
			// read.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toByteArray();
		} finally {
			conn.disconnect();
		}
	}
}
