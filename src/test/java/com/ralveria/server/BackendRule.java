package com.ralveria.server;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.ralveria.activity.MyApplication;
import com.ralveria.entity.HttpDatas;
import com.ralveria.entity.UserInfo;
import com.ralveria.utils.JSONUtil;
import com.ralveria.utils.Md5Util;
import com.ralveria.utils.net.HttpAsyncTask;
import com.ralveria.utils.net.NetUtils;

import org.json.JSONObject;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.rules.ExternalResource;

/**
 * Starts the backend stand-in for each test, points the app at it (api.server) and clears the app's
 * session; await() runs the main looper until the app has handled the replies it waits for.
 */
public class BackendRule extends ExternalResource {
	public BackendServer server;

	@Override
	protected void before() throws Throwable {
		server = BackendServer.start();
		System.setProperty("api.server", server.url());
		MyApplication.cookieStore = null;
		MyApplication.user = null;
		MyApplication.count = 0;
	}

	@Override
	protected void after() {
		// the app's requests still under way answer within this test, not at the start of the next one
		try {
			settle();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		server.stop();
		System.clearProperty("api.server");
	}

	/** The seeded user that login() logs in (13800138000). */
	public User seededUser() {
		return server.state.userByLogin("13800138000");
	}

	/** Logs the seeded user in through the app's HTTP layer as LoginActivity does (session and MyApplication.user). */
	public void login() throws InterruptedException {
		HttpDatas datas = new HttpDatas("https://api.lender.example/User.aspx");
		datas.putParam("method", "login");
		datas.putParam("username", "13800138000");
		datas.putParam("pwd", Md5Util.md5Diagest("abc123", 16));
		final int[] result = { 0 };
		NetUtils.sendRequest(datas, new HttpAsyncTask.TaskCallBack() {
			@Override
			public int excueHttpResponse(String respondsStr) {
				JSONObject reply = JSONUtil.instaceJsonObject(respondsStr);
				MyApplication.user = JSONUtil.jsonObject2Bean(reply, UserInfo.class);
				return reply.optInt("code");
			}

			@Override
			public void beforeTask() {
			}

			@Override
			public void afterTask(int code) {
				result[0] = code;
			}
		});
		await(() -> result[0] != 0);
		if (result[0] != 2000) {
			throw new AssertionError("login answered " + result[0]);
		}
	}

	public interface Condition {
		boolean met();
	}

	/**
	 * Idles the main looper until the condition holds and then until every request under way has answered
	 * and the app has handled its reply, so that views that another reply fills are filled too (10 s at most).
	 */
	public static void await(Condition condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		boolean met = false;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			met = met || condition.met();
			// a reply is posted to the main looper before its request stops counting as under way
			if (met && noRequestUnderWay()) {
				// a worker that has just taken a request off the queue counts as active only once it runs it
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
				if (noRequestUnderWay()) {
					return;
				}
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError(met ? "timed out waiting for the app's replies" : "timed out waiting for the app");
			}
			Thread.sleep(10);
		}
	}

	private static boolean noRequestUnderWay() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
	}

	/** Waits for the replies under way, where a test has nothing of its own to wait on. */
	public static void settle() throws InterruptedException {
		await(() -> true);
	}
}
