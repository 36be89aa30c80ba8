/*
 * Runs one form POST as an AsyncTask. onPreExecute shows the optional dialog and calls beforeTask
 * on the UI thread. doInBackground encodes the parameters, rewrites the address through
 * NetUtils.serverUrl, sends the stored cookies, and saves any new cookies. If the body is
 * non-empty and the status is 200, it passes the body to excueHttpResponse on the worker thread
 * and returns that method's code. Otherwise it returns a transport error code. onPostExecute
 * dismisses the dialog and passes the code to afterTask. The cookies live in the shared
 * MyApplication.cookieStore, so all requests share one session.
 */
package com.ralveria.utils.net;

import android.app.Dialog;
import android.os.AsyncTask;

import com.ralveria.activity.MyApplication;
import com.ralveria.entity.HttpDatas;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.impl.client.BasicCookieStore;

/**
 * 发送一次请求：beforeTask 与 afterTask 在 UI 线程，excueHttpResponse 在工作线程处理响应内容。
 * 请求本身失败时 afterTask 得到传输错误码（101 超时，102 无网络，103 参数为空，400 无响应，500 服务器错误，160 响应异常）。
 */
public class HttpAsyncTask extends AsyncTask<Void, Void, Integer> {
	private static final int TIMEOUT = 101;
	private static final int NO_NETWORK = 102;
	private static final int NULL_PARAM = 103;
	private static final int NO_RESPONSE = 400;
	private static final int SERVER_ERROR = 500;
	private static final int RESPONSE_EXCEPTION = 160;

	/**
	 * excueHttpResponse runs off the UI thread and must not touch views. Its return value goes to
	 * afterTask as is, so its codes should not clash with the transport codes above.
	 */
	public static interface TaskCallBack {
		int excueHttpResponse(String respondsStr);

		void beforeTask();

		void afterTask(int result);
	}

	private HttpDatas datas;
	private TaskCallBack callBack;
	private Dialog dialog;

	public HttpAsyncTask(HttpDatas datas, Dialog dialog, TaskCallBack callBack) {
		this.datas = datas;
		this.dialog = dialog;
		this.callBack = callBack;
	}

	@Override
	protected void onPreExecute() {
		if (dialog != null) {
			dialog.show();
		}
		// Runs after the dialog is shown, and on the UI thread as AsyncTask's onPreExecute.
		callBack.beforeTask();
	}

	@Override
	protected Integer doInBackground(Void... params) {
		StringBuilder form = new StringBuilder();
		HttpURLConnection conn = null;
		try {
			for (Map.Entry<String, String> param : datas.getParams().entrySet()) {
				// A null value stops the request before any connection is opened and returns 103.
				// An empty string is still sent.
				if (param.getValue() == null) {
					return NULL_PARAM;
				}
				if (form.length() > 0) {
					form.append('&');
				}
				// Both key and value are form-encoded in UTF-8, so spaces become "+" and Chinese
				// text becomes %XX sequences.
				form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
			URL url = new URL(NetUtils.serverUrl(datas.getUrl()));
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// Only cookies stored for this exact host are attached.
			String cookies = cookieHeader(url.getHost());
			if (cookies.length() > 0) {
				conn.setRequestProperty("Cookie", cookies);
			}
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			int status = conn.getResponseCode();
			// Cookies are saved before the status checks, so a session cookie set on an error
			// response is still kept.
			saveCookies(conn, url.getHost());
			if (status >= 500) {
				return SERVER_ERROR;
			}
			// Any status other than 200, including redirects and 4xx, is reported as 400. The 5xx
			// statuses were caught by the check above.
			if (status != HttpURLConnection.HTTP_OK) {
				return NO_RESPONSE;
			}
			String body = read(conn.getInputStream());
			if (body.length() == 0) {
				return NO_RESPONSE;
			}
			// Any RuntimeException thrown while the callback parses the body is caught below and
			// reported as 160.
			return callBack.excueHttpResponse(body);
		} catch (SocketTimeoutException e) {
			return TIMEOUT;
		} catch (UnknownHostException e) {
			return NO_NETWORK;
		} catch (IOException e) {
			return NO_RESPONSE;
		} catch (RuntimeException e) {
			e.printStackTrace();
			return RESPONSE_EXCEPTION;
		} finally {
			// Disconnects on every path, including the early returns inside the try.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		// dismiss can throw IllegalArgumentException if the dialog's window is already gone, so
		// the exception is swallowed before afterTask runs.
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException e) {
				// 所在的 Activity 已关闭
			}
		}
		callBack.afterTask(result);
	}

	/**
	 * Package-private so other classes in this package can reuse it. It closes the stream after
	 * reading to the end.
	 */
	static String read(InputStream in) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			body.write(buffer, 0, len);
		}
		in.close();
		// The body is always decoded as UTF-8, whatever charset the response header names.
		return body.toString("UTF-8");
	}

	/** 会话 Cookie 保存在 MyApplication.cookieStore */
	private static synchronized String cookieHeader(String host) {
		if (MyApplication.cookieStore == null) {
			return "";
		}
		MyApplication.cookieStore.clearExpired(new Date());
		StringBuilder header = new StringBuilder();
		for (Cookie cookie : MyApplication.cookieStore.getCookies()) {
			if (host.equalsIgnoreCase(cookie.getDomain())) {
				if (header.length() > 0) {
					header.append("; ");
				}
				header.append(cookie.getName()).append('=').append(cookie.getValue());
			}
		}
		return header.toString();
	}

	private static synchronized void saveCookies(HttpURLConnection conn, String host) {
		// Header names are compared without regard to case, because servers and the platform may
		// report "set-cookie" in lower case.
		for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
			if (!"Set-Cookie".equalsIgnoreCase(header.getKey())) {
				continue;
			}
			if (MyApplication.cookieStore == null) {
				// The store is created lazily, on the first response that actually sets a cookie.
				MyApplication.cookieStore = new BasicCookieStore();
			}
			for (String value : header.getValue()) {
				for (HttpCookie parsed : HttpCookie.parse(value)) {
					BasicClientCookie cookie = new BasicClientCookie(parsed.getName(), parsed.getValue());
					// The domain is always set to the request host, and a Domain attribute from
					// the server is ignored. This keeps cookieHeader's exact-host match
					// consistent.
					cookie.setDomain(host);
					cookie.setPath(parsed.getPath() == null ? "/" : parsed.getPath());
					// HttpCookie reports -1 for a cookie without Max-Age or Expires, which is left
					// without an expiry and kept for the life of the store. A max-age of 0 expires
					// at once and is removed at the next cookieHeader call. A max-age of 3600
					// expires an hour from now.
					if (parsed.getMaxAge() >= 0) {
						cookie.setExpiryDate(new Date(System.currentTimeMillis() + parsed.getMaxAge() * 1000));
					}
					MyApplication.cookieStore.addCookie(cookie);
				}
			}
		}
	}
}
