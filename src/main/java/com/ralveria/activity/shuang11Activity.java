/*
 * Shows a web page passed in the launching intent inside a WebView, optionally gated on login.
 * intiview reads the extras, clears cookies, may prompt for login via changkou and configures the
 * WebView. openBrowser then loads the URL on every onResume, so returning from LoginActivity
 * reloads the page with the user id attached.
 */
package com.ralveria.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class shuang11Activity extends BaseActivity {
	private String url="";
	private String title="";
	private Context context;
	private WebView webView;
	private Double money;
	private boolean NeedLogin;
	private int number=0;
	private int urlnumber=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jingdongpayfor);
		initivReabck(this);
		setTitle(this, "活动");
		intiview();
		setViewValue();
	}

	@Override
	protected void onResume() {
		super.onResume();
		openBrowser();
	}

	@Override
	public void setViewValue() {

	}

	public void intiview() {
		CookieSyncManager.createInstance(this);
		// Clearing all cookies here means each opening of this screen starts the page without a
		// previous web session.
		CookieManager.getInstance().removeAllCookie();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		url = bundle.getString("url");
		
		title = bundle.getString("Tiltl");
		// A missing "Tiltl" extra leaves title null; the NullPointerException is swallowed and the
		// default title set in onCreate stays.
		try {
			if (!title.equals("")) {
				setTitle(this, title);
			}
		} catch (Exception e) {
		}
		NeedLogin = bundle.getBoolean("NeedLogin");
		changkou();
		webView = (WebView) findViewById(R.id.webView);
		webView.setBackgroundColor(0);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				number++;
				view.loadUrl(url);
				return true;
			}

			public void onPageFinished(WebView view, String url) {
				
				
				super.onPageFinished(view, url);
				
			}
		});
	}

	private void changkou() {
		// The dialog appears only when login is required and no user is stored; back cannot
		// dismiss it, so the user must either log in or close this screen.
		if (NeedLogin) {
			if (MyApplication.user == null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("活动难得，快来参与吧！");
				builder.setMessage("该活动要登录才能参与，快来吧！");
				builder.setPositiveButton("登录，参与",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface,
									int i) {
								Intent intent = new Intent(shuang11Activity.this, 
										LoginActivity.class);
								startActivity(intent);
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialogInterface, int i) {
								finish();
							}
						});
				builder.setCancelable(false);// 防止按返回键取消
				builder.show();
			}

		}
	}

	protected void tiaozhuan() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
	}

	public void openBrowser() {
		// A null url throws on equals and the exception is swallowed, so nothing loads.
		try {
			if (!url.equals("")) {
				if (NeedLogin) {
					if (MyApplication.user == null) {
						webView.loadUrl(url);
					} else {

						webView.loadUrl(url+(url.contains("?") ? "&" : "?")+"userid="+ MyApplication.user.getUserid());
						System.out.println(url+"?userid="+ MyApplication.user.getUserid());
					}
				} else {
					webView.loadUrl(url);
				}

			}
		} catch (Exception e) {
			
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

}
