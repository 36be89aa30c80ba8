/*
 * Lists the user's cash events in a pull-to-refresh XListView, fetched page by page through
 * GetCashEventList. setViewValue loads page 1 and creates mHandler, which onRefresh and onLoadMore
 * use to run a delayed reload of page 1 or a load of the next page. GetFundDetailList's callback
 * replaces or extends fundList, records the loaded page in pageIndex, and enables further loading
 * only while the response's count exceeds the rows covered so far. notifiAdapterChange pushes the
 * list into the adapter and swaps to the empty-state text when there are no rows.
 */
package com.ralveria.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.ralveria.adapter.UserPayAdapter;
import com.ralveria.control.XListView;
import com.ralveria.entity.HttpDatas;
import com.ralveria.entity.UserpPayDetail;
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

/**
 * 账户资金
 */
public class payrecodeActivity extends BaseActivity implements XListView.IXListViewListener {

	private UserPayAdapter adapter;


	private ArrayList<UserpPayDetail> fundList;
	private XListView lvUserfund;
	private TextView tv_no_userfund;
	

	/**
	 * These fields are static, so pageIndex, count and refreshCnt carry over between instances of
	 * this activity.
	 */
	private static int pageSize = 10;
	private static int count = 0;
	private static int pageIndex = 1;
	private static int refreshCnt = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payrecode_detail);
		initivReabck(this);
		setTitle(this, R.string.user_pay_detail);
		
		initView();
		getIntentValues();
		// Must follow initView, which creates the list and adapter that the first response fills.
		setViewValue();
	}

	@Override
	public void initView() {
		super.initView();
		lvUserfund = (XListView) findViewById(R.id.lv_userfund);
		tv_no_userfund = (TextView) findViewById(R.id.my_no_userfund);
		lvUserfund.setPullLoadEnable(true);
		fundList = new ArrayList<UserpPayDetail>();
		adapter = new UserPayAdapter(fundList, this);
		lvUserfund.setXListViewListener(this);
		lvUserfund.setAdapter(adapter);
	}

	@Override
	public void getIntentValues() {
		super.getIntentValues();
	}

	@Override
	public void setViewValue() {
		super.setViewValue();
		GetFundDetailList(1, pageSize);
		// mHandler is created here, so onRefresh and onLoadMore rely on setViewValue having run
		// first.
		mHandler = new Handler();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	// handle your data loading
	private Handler mHandler;

	private int start = 0;

	/**
	 * Ends both the refresh and load-more indicators and stamps the header with the current time
	 * in the refresh_date_format pattern.
	 */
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
		// After a 2000 ms delay, page 1 is requested again, which clears fundList on success;
		// onLoad runs right after sending, before the response arrives.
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
		// Requests page pageIndex + 1 after a 2000 ms delay; onLoad stops the indicator without
		// waiting for the result.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// pageIndex is only advanced once the page has loaded
				GetFundDetailList(pageIndex + 1, pageSize);
				onLoad();
			}
		}, 2000);
	}

	private void GetFundDetailList(final int pIndex, int pageSize) {
		HttpDatas datas = new HttpDatas("https://api.lending.example/User.aspx");
		datas.putParam("method", "GetCashEventList");
		// start and end are always sent as empty strings.
		datas.putParam("start", "");
		datas.putParam("end", "");
		datas.putParam("pageIndex", String.valueOf(pIndex));
		datas.putParam("pageSize", String.valueOf(pageSize));

		NetUtils.sendRequest(datas, this, getString(R.string.loading),
				new HttpAsyncTask.TaskCallBack() {
					ArrayList<UserpPayDetail> list;

					public int excueHttpResponse(String respondsStr) {
						int code = 0;
						try {
							JSONObject jsonObject = new JSONObject(respondsStr);
							code = jsonObject.getInt("code"); // 返回2000代表分页执行正常
							if (code == 2000) { // 执行正常
								
								
								JSONArray jsonArray = jsonObject
										.getJSONArray("data");
								list = JSONUtil.jsonArray2ArrayList(jsonArray,
										UserpPayDetail.class);
								// count is compared in afterTask against pageSize * pageIndex to
								// decide whether pulling for more stays enabled.
								count = jsonObject.getInt("count");
				
								

							}
						} catch (JSONException e) {
							// A parse failure reports 0 even when code had already read 2000, so
							// afterTask never takes the 2000 branch after a failed parse.
							code = 0;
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
							// fundList is created in initView, so this branch only applies if it
							// is null, and it leaves pageIndex unchanged.
							if (fundList == null) { // 若fundList 空则赋值
								fundList = list;
							} else {
								// Page 1, on first load or refresh, clears the rows so they are
								// replaced rather than appended.
								if (pIndex == 1) { // 整理fundList
									fundList.clear();
								}
								fundList.addAll(list); // 添加list 数据
								pageIndex = pIndex;
							}
							if (fundList != null && !fundList.isEmpty()) {
								System.out.println(fundList.get(0).getAmount()+"金额");
							}
							notifiAdapterChange(fundList); // 全局修改Adapter->适配数据

							// pageSize here is the method's parameter. Example: count 25 with
							// pageSize 10 keeps loading enabled after page 2 (25 > 20) and
							// disables it after page 3 (25 > 30 is false).
							if (count > pageSize * pageIndex) { // 便于判断是否要加载下一页
								lvUserfund.setPullLoadEnable(true);
							} else {
								lvUserfund.setPullLoadEnable(false);
							}

							break;
						default:
							MyApplication.showResultToast(result,
									payrecodeActivity.this);
							break;
						}

					}
				});
	}

	/**
	 * The adapter normally exists from initView, so it receives the list and is notified; a null
	 * or empty list shows tv_no_userfund and hides the list view.
	 */
	private void notifiAdapterChange(List list) {
		if (adapter == null) {
			adapter = new UserPayAdapter(list, this);
		} else {
			adapter.setFundList(list);
			adapter.notifyDataSetChanged();
		}
		if (list == null || list.size() == 0) {
			tv_no_userfund.setVisibility(View.VISIBLE);
			lvUserfund.setVisibility(View.GONE);
		} else {
			tv_no_userfund.setVisibility(View.GONE);
			lvUserfund.setVisibility(View.VISIBLE);
		}
	}


}
