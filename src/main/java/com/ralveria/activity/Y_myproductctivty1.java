/*
 * Shows the user's fund-detail records as a paged, pull-to-refresh list. GetFundDetailList asks
 * the server for one page within a fixed start and end date range and parses the "data" array into
 * UserFundDetail rows. afterTask then clears or extends fundList, and notifiAdapterChange redraws.
 * There is no onResume override, so page 1 loads only from onCreate and on refresh. mHandler is
 * created inside setViewValue, so refresh, load-more and onDestroy all depend on setViewValue
 * having run in onCreate.
 */
package com.ralveria.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.ralveria.adapter.UserFundAdapter;
import com.ralveria.control.XListView;
import com.ralveria.entity.HttpDatas;
import com.ralveria.entity.UserFundDetail;
import com.ralveria.utils.JSONUtil;
import com.ralveria.utils.net.HttpAsyncTask;
import com.ralveria.utils.net.NetUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Y_myproductctivty1 extends BaseActivity implements XListView.IXListViewListener{
	private TextView tv_no_userfund;// 无数据时显示的文字
	private XListView lvUserfund;
	private static int pageSize = 10;// 默认一页显示的数量
	private static int count = 0;// 搜索可加载的数量
	/**
	 * Static, so every instance shares it; afterTask sets it and onLoadMore asks for the page
	 * after it.
	 */
	private static int pageIndex = 1;// 当前页码
	private static int refreshCnt = 0; // 刷出第一页时使用变量
	private UserFundAdapter adapter;

	private ArrayList<UserFundDetail> fundList;
	private Handler mHandler;
	private int start = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activtiy_y_my_transaction_list);
		initView();
		getIntentValues();
		setViewValue();
	}

	@Override
	public void initView() {
		super.initView();
		lvUserfund = (XListView) findViewById(R.id.my_userfund);
		tv_no_userfund = (TextView) findViewById(R.id.my_no_userfund);
		// Load-more starts out enabled; afterTask switches it once the server's count is known.
		lvUserfund.setPullLoadEnable(true);
		fundList = new ArrayList<UserFundDetail>();
		// The adapter is built from fundList itself, and afterTask later clears and refills that
		// same list instead of replacing it.
		adapter = new UserFundAdapter(fundList, this);
		lvUserfund.setXListViewListener(this);
		lvUserfund.setAdapter(adapter);
	}

	@Override
	public void getIntentValues() {
		super.getIntentValues();
	}

	@Override
	public void setViewValue() {
		GetFundDetailList(1, pageSize);
		// Created after the first request is sent; refresh, load-more and onDestroy all call it,
		// so setViewValue must run before any of them.
		mHandler = new Handler();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
	// 停止刷新并更新刷新时间
		private void onLoad() {
			
			lvUserfund.stopRefresh();
			lvUserfund.stopLoadMore();
			SimpleDateFormat sDateFormat = new SimpleDateFormat(
					getString(R.string.refresh_date_format));
			String date = sDateFormat.format(new Date());
			lvUserfund.setRefreshTime(date);
		}

		@Override
		public void onRefresh() {

			// After two seconds it reloads page 1; onLoad closes the indicator right away, and
			// afterTask calls it again when the reply arrives.
			mHandler.postDelayed(new Runnable() {
				 
				@Override
				public void run() {
					start = ++refreshCnt;
					GetFundDetailList(1, pageSize);
					lvUserfund.setAdapter(adapter);
					onLoad();
				}
			}, 2000);
		}

		@Override
		public void onLoadMore() {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// pageIndex moves forward only when afterTask merges a page, so a failed
					// request leaves it unchanged and the next pull retries the same page.
					GetFundDetailList(pageIndex + 1, pageSize);
				}
			}, 2000);
		}

	private void GetFundDetailList(final int pIndex, final int pageSize) {
		HttpDatas params = new HttpDatas("https://api.lending-platform.example/User.aspx");
		params.putParam("method", "GetFundDetailList");
		// The range is fixed here and depends on neither user input nor the current date.
		params.putParam("start", "2014-04-30");
		params.putParam("end", "2014-05-06");
		params.putParam("pageIndex", String.valueOf(pIndex));
		params.putParam("pageSize", String.valueOf(pageSize));
		NetUtils.sendRequest(params, this, getString(R.string.loading),
				new HttpAsyncTask.TaskCallBack() {
					ArrayList<UserFundDetail> list;

					@Override
					public int excueHttpResponse(String respondsStr) {
						int code = 0;
						try {
							JSONObject json = new JSONObject(respondsStr);
							code = json.getInt("code");
							if (code == 2000) {
								JSONArray jdata = json.getJSONArray("data");
								list = JSONUtil
										.<UserFundDetail> jsonArray2ArrayList(
												jdata, UserFundDetail.class);
								count = json.getInt("count");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// Any JSON error, even one after "code" was read, forces the result to
							// 0, so afterTask takes the toast branch instead of merging an unset
							// list.
							code = 0;
						}
						return code;
					}

					@Override
					public void beforeTask() {

					}

					@Override
					public void afterTask(int result) {
						// 加载完需要调用
						onLoad();
						switch (result) {
						case 2000:
							if (fundList == null) {
								fundList = list;
							} else {
								// fundList is created in initView, so page 1 clears previous rows
								// and later pages append; pageIndex moves forward only here.
								if (pIndex == 1)// 如果是第一次那么之前的数据需要消除
									fundList.clear();
								fundList.addAll(list);
								pageIndex = pIndex;
							}
							notifiAdapterChange(fundList);
							// Example: with count 8 and pageSize 10, the test 8 > 10 fails, so
							// load-more is turned off after the first page.
							if (count > (pageSize * pageIndex)) {
								lvUserfund.setPullLoadEnable(true);
							} else {
								lvUserfund.setPullLoadEnable(false);
							}
							break;

						default:
							MyApplication.showResultToast(result,
									Y_myproductctivty1.this);
							break;
						}
					}
				});
	}

	@SuppressWarnings("rawtypes")
	private void notifiAdapterChange(List list) {
		// Passes no list to the adapter and only redraws it; the only list the adapter received is
		// fundList, from initView, which afterTask changed in place. The empty-state text shows
		// when that list has no rows.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		if (list != null && list.size() != 0) {
			tv_no_userfund.setVisibility(View.GONE);
			lvUserfund.setVisibility(View.VISIBLE);
		} else {
			tv_no_userfund.setVisibility(View.VISIBLE);
			lvUserfund.setVisibility(View.GONE);
		}
		
	}

	@Override
	protected void onDestroy() {
		// Clears the pending delayed runnables so no request starts after destruction.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
