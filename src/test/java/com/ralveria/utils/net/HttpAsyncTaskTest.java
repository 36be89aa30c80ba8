/*
 * Sends requests through NetUtils to the backend and checks what reaches the callback. A good
 * login keeps a session, a bad one opens none, and a transport code arrives when a request fails
 * or the server can't be reached.
 */
package com.ralveria.utils.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.ralveria.activity.MyApplication;
import com.ralveria.entity.HttpDatas;
import com.ralveria.server.BackendRule;
import com.ralveria.utils.Md5Util;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpAsyncTaskTest {
	@Rule
	public BackendRule backend = new BackendRule();

	/** Records what the HTTP layer hands the callback, as the screens' callbacks see it. */
	static class Call implements HttpAsyncTask.TaskCallBack {
		JSONObject reply;
		/**
		 * This stays null until afterTask runs, which is what send waits on. It is an Integer
		 * rather than an int so that a result of 0 still counts as arrived.
		 */
		Integer result;

		@Override
		public int excueHttpResponse(String respondsStr) {
			try {
				reply = new JSONObject(respondsStr);
				return reply.getInt("code");
			} catch (Exception e) {
				// A body that isn't JSON or lacks an int code yields 0.
				return 0;
			}
		}

		@Override
		public void beforeTask() {
		}

		@Override
		public void afterTask(int result) {
			this.result = result;
		}
	}

	private Call send(HttpDatas datas) throws InterruptedException {
		final Call call = new Call();
		NetUtils.sendRequest(datas, call);
		BackendRule.await(() -> call.result != null);
		return call;
	}

	private static HttpDatas login(String pwd) {
		HttpDatas datas = new HttpDatas("https://api.lender.example/User.aspx");
		datas.putParam("method", "login");
		datas.putParam("username", "13800138000");
		// The password goes as its 16-character MD5 digest, as the app's login sends it.
		datas.putParam("pwd", Md5Util.md5Diagest(pwd, 16));
		return datas;
	}

	private static HttpDatas fundInfo() {
		// This is a different host from login's, yet the session from login still applies, as the
		// first test shows.
		HttpDatas datas = new HttpDatas("https://api.other-host.example/User.aspx");
		datas.putParam("method", "GetUserFundInfo");
		return datas;
	}

	@Test
	public void loginKeepsTheSessionForLaterCalls() throws Exception {
		Call login = send(login("abc123"));
		assertEquals(2000, (int) login.result);
		assertEquals("张三", login.reply.getString("UserName"));
		assertNotNull(MyApplication.cookieStore);

		Call fund = send(fundInfo());
		assertEquals(2000, (int) fund.result);
		assertEquals("张三", fund.reply.getString("name"));
	}

	@Test
	public void wrongPasswordOpensNoSession() throws Exception {
		assertEquals(4004, (int) send(login("wrong1")).result);
		assertNull(MyApplication.cookieStore);
		// Without a session, the fund call answers 4001.
		assertEquals(4001, (int) send(fundInfo()).result);
	}

	@Test
	public void failedRequestsReachAfterTaskWithATransportCode() throws Exception {
		HttpDatas nullParam = fundInfo();
		// A null parameter value ends as 103 in afterTask.
		nullParam.putParam("loanID", null);
		assertEquals(103, (int) send(nullParam).result);

		// Nothing listens on port 1, so the request can't connect: afterTask gets 400 and reply
		// stays null. The rule clears the property after the test.
		System.setProperty("api.server", "http://127.0.0.1:1");
		Call call = send(fundInfo());
		assertEquals(400, (int) call.result);
		assertNull(call.reply);
	}
}
