package com.ralveria.bll;

import android.app.Activity;

import com.ralveria.activity.MyApplication;
import com.ralveria.entity.AppConfig;
import com.ralveria.entity.HttpDatas;
import com.ralveria.utils.JSONUtil;
import com.ralveria.utils.net.HttpAsyncTask;
import com.ralveria.utils.net.NetUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the app configuration fetched from the server.
 */
public class APPCode {

	private static APPCode instance;

	private boolean loading;

	/**
	 * This stays null until the config request completes with result 2000.
	 */
	public AppConfig config;

	/**
	 * A call starts the request when config is still null and no request is running. Calls return
	 * the same instance, even while config is still null.
	 */
	public static APPCode getInstance(Activity activity) {

		if (instance == null) {
			instance = new APPCode();
		}
		if (instance.config == null && !instance.loading) {
			instance.getAppConfig(activity);
		}

		return instance;
	}

	private void getAppConfig(final Activity activity) {
		loading = true;
		HttpDatas datas = new HttpDatas("https://api.lender.example/User.aspx");
		datas.putParam("method", "getconfig");
		NetUtils.sendRequest(datas, new HttpAsyncTask.TaskCallBack() {

			AppConfig item;

			@Override
			public int excueHttpResponse(String respondsStr) {
				int result = 0;

				try {
					JSONObject jsonObject = new JSONObject(respondsStr);
					// The reply's code decides. A parse error returns 0, which afterTask passes
					// to the toast.
					result = jsonObject.getInt("code");
					if (result == 2000) {
						item = JSONUtil.jsonObject2Bean(
								jsonObject, AppConfig.class);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				return result;
			}

			@Override
			public void beforeTask() {

			}

			@Override
			public void afterTask(int result) {
				loading = false;
				switch (result) {
				case 2000:
					config = item;
					break;
				default:
					MyApplication.showResultToast(result, activity);
					break;
				}
			}
		});
	}
}
