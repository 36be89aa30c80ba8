/*
 * Lists the signed-in user's investments, paging through the server's GetUserLoanList call. Each
 * reply carries two arrays: "data" is parsed as MyInvestment rows and "data1" as MyInvestDetail
 * rows. They are kept in the parallel lists eList and dList, and both are handed to
 * MyInvestAdapter together. onCreate builds the views and loads page 1, onResume loads it again,
 * and pull-to-refresh or load-more post delayed requests through mHandler. The page position and
 * the server's total live in static fields that every instance of the class shares.
 */
package com.ralveria.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.ralveria.adapter.MyInvestAdapter;
import com.ralveria.control.XListView;
import com.ralveria.entity.HttpDatas;
import com.ralveria.entity.MyInvestDetail;
import com.ralveria.entity.MyInvestment;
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

public class Y_myinvestActivty extends BaseActivity implements XListView.IXListViewListener {
	private TextView tv_no_list;// 无数据时显示的文字
	private XListView lv_list;
	private static int pageSize = 10;// 默认一页显示的数量
	private static int count = 0;// 搜索可加载的数量
	private static int pageIndex = 1;// 当前页码
	private static int refreshCnt = 0; // 刷出第一页时使用变量
	private MyInvestAdapter adapter;

	private ArrayList<MyInvestment> eList;// 投资列表
	/**
	 * Stays null until the first reply with code 2000, so the adapter is first built with a null
	 * detail list; afterTask then assigns the parsed details to it directly.
	 */
	private ArrayList<MyInvestDetail> dList;
	private Handler mHandler;
	private int start = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activtiy_y_my_transaction_list);
		initView();
		getIntentValues();
		setViewValue();
		// Refresh, load-more and onDestroy are the only places that use mHandler, so creating it
		// after the first request is sent is enough.
		mHandler = new Handler();
	}

	@Override
	public void initView() {
		super.initView();

		lv_list = (XListView) findViewById(R.id.my_userfund);
		tv_no_list = (TextView) findViewById(R.id.my_no_userfund);
		// Load-more starts out enabled; afterTask turns it off once the pages merged reach the
		// server's total.
		lv_list.setPullLoadEnable(true);
		eList = new ArrayList<MyInvestment>();
		adapter = new MyInvestAdapter(eList, dList, this);
		lv_list.setXListViewListener(this);

		lv_list.setAdapter(adapter);
	}

	@Override
	public void getIntentValues() {
		super.getIntentValues();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs when the screen first starts, so opening it requests page 1 both from
		// setViewValue and from here.
		GetUserLoanList(1, pageSize);
	}

	@Override
	public void setViewValue() {
		GetUserLoanList(1, pageSize);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	// 停止刷新并更新刷新时间
	private void onLoad() {
		lv_list.stopRefresh();
		lv_list.stopLoadMore();
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				getString(R.string.refresh_date_format));
		String date = sDateFormat.format(new Date());
		lv_list.setRefreshTime(date);
	}

	@Override
	public void onRefresh() {

		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// After two seconds it reloads page 1, and onLoad closes the indicator at once;
				// afterTask calls onLoad again when the reply arrives.
				start = ++refreshCnt;
				GetUserLoanList(1, pageSize);
				lv_list.setAdapter(adapter);
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Asks for the page after the last one merged; pageIndex moves forward only when
				// afterTask applies that page.
				GetUserLoanList(pageIndex + 1, pageSize);
			}
		}, 2000);
	}

	private void GetUserLoanList(final int pIndex, final int pageSize) {
		HttpDatas params = new HttpDatas("https://api.lending-platform.example/User.aspx");
		params.putParam("method", "GetUserLoanList");
		// The id is read from MyApplication.user without any check, so a logged-in user must be
		// set before this screen loads.
		params.putParam("userId", MyApplication.user.getUserid());
		params.putParam("pageIndex", String.valueOf(pIndex));
		params.putParam("pageSize", String.valueOf(pageSize));
		NetUtils.sendRequest(params, this, getString(R.string.loading),
				new HttpAsyncTask.TaskCallBack() {
					ArrayList<MyInvestment> list;
					ArrayList<MyInvestDetail> details;

					@Override
					public int excueHttpResponse(String respondsStr) {
						int code = 0;
						try {
							JSONObject json = new JSONObject(respondsStr);
							code = json.getInt("code");
							if (code == 2000) {
								// optJSONArray returns null for a missing array, and that becomes
								// an empty list, so once both arrays are read, afterTask gets a
								// non-null list for each.
								JSONArray jdata = json.optJSONArray("data");
								list = jdata == null ? new ArrayList<MyInvestment>()
										: JSONUtil.<MyInvestment> jsonArray2ArrayList(
										jdata, MyInvestment.class);
								JSONArray jdata1 = json.optJSONArray("data1");
								details = jdata1 == null ? new ArrayList<MyInvestDetail>()
										: JSONUtil.<MyInvestDetail> jsonArray2ArrayList(
										jdata1, MyInvestDetail.class);
								// The total is read from "counts", not "count"; if that key is
								// missing, the exception leaves code at 2000 and count at its
								// previous value.
								count = json.getInt("counts");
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
						// 加载完需要调用
						onLoad();
						switch (result) {
						case 2000:
							// eList is created in initView, so page 1 clears old rows and later
							// pages append; details follow the same rule, except the first reply
							// replaces the null dList outright.
							if (eList == null) {
								eList = list;
							} else {
								if (pIndex == 1)// 如果是第一次那么之前的数据需要消除
									eList.clear();
								eList.addAll(list);
								pageIndex = pIndex;
							}
							if (dList == null) {
								dList = details;
							} else {
								if (pIndex == 1)// 如果是第一次那么之前的数据需要消除
									dList.clear();
								dList.addAll(details);

							}
							notifiAdapterChange(eList, dList);
							// Example: with counts 15 and pageSize 10, after page 1 the test 15 >
							// 10 keeps load-more on; after page 2, 15 > 20 fails and load-more is
							// turned off.
							if (count > (pageSize * pageIndex)) {
								lv_list.setPullLoadEnable(true);
							} else {
								lv_list.setPullLoadEnable(false);
							}
							break;

						default:
							// Every other code, including 0 when the body or "code" could not be
							// parsed, goes to the shared result toast.
							MyApplication.showResultToast(result,
									Y_myinvestActivty.this);
							break;
						}
					}
				});
	}

	/**
	 * 显示从服务器获取的数据
	 * 
	 * @param list
	 */
	@SuppressWarnings("rawtypes")
	private void notifiAdapterChange(List list, List list2) {
		// Hands both lists to the adapter and redraws; whether the empty-state text shows depends
		// only on the investment list, so details alone do not make the list visible.
		if (adapter == null) {
			adapter = new MyInvestAdapter(list, list2, this);
		} else {
			adapter.setList(list, list2);
			adapter.notifyDataSetChanged();
		}
		if (list != null && list.size() != 0) {
			tv_no_list.setVisibility(View.GONE);
			lv_list.setVisibility(View.VISIBLE);
		} else {
			tv_no_list.setVisibility(View.VISIBLE);
			lv_list.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		// Removes the pending delayed runnables so no request starts after the activity is
		// destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
