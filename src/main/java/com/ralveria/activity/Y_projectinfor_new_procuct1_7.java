/*
 * Shows a project's details as seven HTML sections. initview sets up seven WebViews, reads the
 * "id" extra and calls GetLoan, which posts it as Project_ID to Loan.aspx with method
 * GetBaoliDetails. On code 2000 the whole response object is mapped to a BaoLifactory. afterTask
 * then passes each of its seven HTML fields through web into its own WebView.
 */
package com.ralveria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.ralveria.control.XListView;
import com.ralveria.entity.BaoLifactory;
import com.ralveria.entity.HttpDatas;
import com.ralveria.utils.JSONUtil;
import com.ralveria.utils.net.HttpAsyncTask;
import com.ralveria.utils.net.NetUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.safety.Whitelist;

public class Y_projectinfor_new_procuct1_7 extends BaseActivity implements XListView.IXListViewListener{
		
	private int type;
	private String loanid="";
	private WebView base_info,company_info,baoli_info,baoli_company,ensure,refound_root,wind_control;
	private Document doc;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activtiy_y_product_new_newproductinfo1_16);
		initview();
		initivReabck(this);
		setTitle(this, "项目详情");
	}
	private void initview() {
		base_info=(WebView) findViewById(R.id.base_discribe);
		// Each WebView gets the same UTF-8 and JavaScript settings, so a new section needs these
		// two lines as well.
		base_info.getSettings().setDefaultTextEncodingName("utf-8");
		base_info.getSettings().setJavaScriptEnabled(true);
		
		company_info=(WebView) findViewById(R.id.zhaiwu_info);
		company_info.getSettings().setDefaultTextEncodingName("utf-8");
		company_info.getSettings().setJavaScriptEnabled(true);
		baoli_info=(WebView) findViewById(R.id.baoli_info);
		baoli_info.getSettings().setDefaultTextEncodingName("utf-8");
		baoli_info.getSettings().setJavaScriptEnabled(true);
		baoli_company=(WebView) findViewById(R.id.baoli_company);
		baoli_company.getSettings().setDefaultTextEncodingName("utf-8");
		baoli_company.getSettings().setJavaScriptEnabled(true);
		ensure=(WebView) findViewById(R.id.ensure);
		ensure.getSettings().setDefaultTextEncodingName("utf-8");
		ensure.getSettings().setJavaScriptEnabled(true);
		refound_root=(WebView) findViewById(R.id.refoud_root);
		refound_root.getSettings().setDefaultTextEncodingName("utf-8");
		refound_root.getSettings().setJavaScriptEnabled(true);
		wind_control=(WebView) findViewById(R.id.wind_control);
		wind_control.getSettings().setDefaultTextEncodingName("utf-8");
		wind_control.getSettings().setJavaScriptEnabled(true);
		
		Intent intent = getIntent();
		// Starting this screen without an "id" extra makes getExtras return null and throws here.
		loanid = intent.getExtras().getString("id");
		
		GetLoan();
	}
	
	private void GetLoan() {
		HttpDatas datas = new HttpDatas("https://api.p2p-platform.example/Loan.aspx");
		datas.putParam("method",
				"GetBaoliDetails");
		datas.putParam("Project_ID", loanid);
		NetUtils.sendRequest(datas, this, getString(R.string.requesting),
				new HttpAsyncTask.TaskCallBack() { 
					// This holds the parsed bean between excueHttpResponse and afterTask.
					BaoLifactory item;
					@Override
					public int excueHttpResponse(String respondsStr) {
						// A body that is not JSON or has no "code" returns 0, which afterTask
						// reports through the default toast.
						int code = 0;
						try {
							JSONObject jsonObject = new JSONObject(respondsStr);
							code = jsonObject.getInt("code");

							if (code == 2000) {
								// The bean is built from the top-level object itself, so the HTML
								// fields are read from beside "code", not from a nested key.
								item = JSONUtil.jsonObject2Bean(jsonObject,BaoLifactory.class);
								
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
						switch (result) {
						case 2000:
							// Each call pairs one bean field with the WebView that shows it.
							web(base_info,item.getJCMS_Describe());
							web(company_info,item.getJCMS_Introduces());
							web(baoli_info,item.getBLXX_Describe());
							web(baoli_company,item.getBLXX_Introduction());
							web(ensure,item.getBLXX_Opinion());
							web(refound_root,item.getFXBZ_Source());
							web(wind_control,item.getFXBZ_Measures());
							break;
						default:
							MyApplication.showResultToast(result,Y_projectinfor_new_procuct1_7.this);
							break;
						}
					}

					
				});

	}

	
	/**
	 * Jsoup.clean with the relaxed whitelist drops script elements and any tags or attributes
	 * outside that list before the HTML is loaded. The null base URL leaves relative links and
	 * images with no host to resolve against.
	 */
	private void web(WebView webview,String content) {
		doc = Jsoup.parse(content);
		webview.getSettings().setDefaultTextEncodingName("UTF-8");
		webview.loadDataWithBaseURL(null, Jsoup.clean(content, Whitelist.relaxed()), "text/html", "UTF-8", null);     
	}
	
	/**
	 * These are required by IXListViewListener and do nothing here.
	 */
	@Override
	public void onRefresh() {}

	@Override
	public void onLoadMore() {}

}
