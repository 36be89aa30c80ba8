package com.ralveria.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ralveria.entity.HttpDatas;
import com.ralveria.utils.net.HttpAsyncTask;
import com.ralveria.utils.net.NetUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one news item or page. The extra "content" is either a URL (starts with "http"), loaded
 * as it is, or a NEWS_ID, looked up in the news lists (type 1, then type 2) whose items carry the
 * HTML under CONTENT. The optional extra "Title" replaces the default title.
 */
public class PublicMessDetailsActivity extends BaseActivity {

	private TextView publicmessdetails;
	private WebView webview;
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_public_mess_details);
		initivReabck(this);
		initview();
		content = getIntent().getStringExtra("content");
		if (content.startsWith("http")) {
			setTitle(this, "活动详情");
			publicmessdetails.setVisibility(View.GONE);
			webview.loadUrl(content);
		} else {
			setTitle(this, "公告详情");
			GetNews("1");
		}
		String title = getIntent().getStringExtra("Title");
		if (title != null) {
			setTitle(this, title);
		}
	}

	private void initview() {
		publicmessdetails = (TextView) findViewById(R.id.public_mess_details_text);
		webview = (WebView) findViewById(R.id.webView);
		webview.getSettings().setDefaultTextEncodingName("utf-8");
		webview.getSettings().setJavaScriptEnabled(true);
		// links open in this page, not in the browser
		webview.setWebViewClient(new WebViewClient());
	}

	/**
	 * Loads the news list of the given type and picks the item whose NEWS_ID is content. Not
	 * found in type 1 means type 2 is asked next; not found there shows the 4004 toast.
	 */
	private void GetNews(final String type) {
		HttpDatas datas = new HttpDatas("https://api.p2p-lending.example/Loan.aspx");
		datas.putParam("method", "GetNewsList");
		datas.putParam("pageIndex", "1");
		datas.putParam("pageSize", "100");
		datas.putParam("newstype", type);
		NetUtils.sendRequest(datas, this, getString(R.string.loading),
				new HttpAsyncTask.TaskCallBack() {
					String newsTitle;
					String newsContent;

					@Override
					public int excueHttpResponse(String respondsStr) {
						int code = 0;
						try {
							JSONObject jsonObject = new JSONObject(respondsStr);
							code = jsonObject.getInt("code");
							if (code == 2000) {
								code = 4004;
								JSONArray data = jsonObject.getJSONArray("data");
								for (int i = 0; i < data.length(); i++) {
									JSONObject item = data.getJSONObject(i);
									if (content.equals(item.getString("NEWS_ID"))) {
										newsTitle = item.getString("TITLE");
										newsContent = item.getString("CONTENT");
										code = 2000;
										break;
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return code;
					}

					@Override
					public void beforeTask() {
					}

					@Override
					public void afterTask(int result) {
						if (result == 2000) {
							publicmessdetails.setText(newsTitle);
							webview.loadDataWithBaseURL(null, newsContent, "text/html", "utf-8", null);
						} else if (result == 4004 && type.equals("1")) {
							GetNews("2");
						} else {
							MyApplication.showResultToast(result, PublicMessDetailsActivity.this);
						}
					}
				});
	}
}
