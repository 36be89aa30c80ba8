/*
 * Fetches the latest record of the GetLatestRisk method and shows its title in a TextView and its
 * HTML body in a WebView. The callback reads the Title and Context keys and sets the success code
 * 2000 itself once both are read. afterTask then shows the title and calls web, which renders the
 * content field that the callback has just filled.
 */
package com.ralveria.activity;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.ralveria.entity.HttpDatas;
import com.ralveria.utils.net.HttpAsyncTask;
import com.ralveria.utils.net.NetUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class SafeMoneyDetailsActivity extends BaseActivity {

	private TextView publicmessdetails;
	private WebView webview;
	private String title;
	
	byte[] data;
	int lenth;
	private Context context;
	private String changecontent;
	Button saveBtn;
	Document doc;
	private String content;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_public_mess_details);
		initivReabck(this);
		initview();
		GetSafeMoney();
		setTitle(this,"金盾保障计划");
	}

	private void initview() {

		publicmessdetails = (TextView) findViewById(R.id.public_mess_details_text);
		webview = (WebView) findViewById(R.id.webView);
		// JavaScript is enabled for the HTML that web loads from the response.
		webview.getSettings().setDefaultTextEncodingName("utf-8");// 设置编码格式
		webview.getSettings().setJavaScriptEnabled(true);

	}

	private void GetSafeMoney() {

		HttpDatas datas = new HttpDatas("https://api.lender.example/Loan.aspx");
		datas.putParam("method", "GetLatestRisk");
		NetUtils.sendRequest(datas, this, getString(R.string.requesting),
				new HttpAsyncTask.TaskCallBack() {
					// Shadows the activity's title field; only this callback copy is ever shown.
					String title = "0";
					@Override
					public int excueHttpResponse(String respondsStr) {
						// Stays 0 if the reply is not JSON or either key is missing, and afterTask
						// then shows a result toast with 0.
						int code = 0;
						try {
							JSONObject jsonObject = new JSONObject(respondsStr);
							title = jsonObject.getString("Title");
							// Written into the activity field, so web can only render it after
							// this has run.
							content = jsonObject.getString("Context");
							code = 2000;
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
						switch (result) {
						case 2000:
							publicmessdetails.setText(title);
							System.out.println(title);
							web();
							
							break;
						default:
							MyApplication.showResultToast(result,
									SafeMoneyDetailsActivity.this);
							break;
						}
					}
				});

	}
		private String publicmesschange(String mess) {

			return changecontent;
		}

	// 设置网页的内容
		private void web() {
			
			// content is the HTML from the Context key, set by the request before web runs.
			// loadDataWithBaseURL takes the charset as its own argument.
			doc = Jsoup.parse(content);
			webview.getSettings().setDefaultTextEncodingName("UTF-8");
			webview.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);

		}
}
