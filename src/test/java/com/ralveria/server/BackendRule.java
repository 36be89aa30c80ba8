package com.ralveria.server;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralveria.activity.MyApplication;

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
		server.stop();
		System.clearProperty("api.server");
	}

	public interface Condition {
		boolean met();
	}

	/** Idles the main looper until the condition holds (10 s at most). */
	public static void await(Condition condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.met()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the app");
			}
			Thread.sleep(10);
		}
	}
}
