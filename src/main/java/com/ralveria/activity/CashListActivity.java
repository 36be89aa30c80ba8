/*
 * Shows the user's withdrawal records in a paged pull-to-refresh list, filtered by the start and
 * end dates typed into two fields. Opening the screen, pressing search, pulling down and pulling
 * up all go through GetWithdrawList, which posts the query and, in its callback, either replaces
 * or extends the shared cashList. notifiAdapterChange then pushes that list to the adapter and
 * swaps between the list and the no-records text. onLoad always closes the refresh and load-more
 * indicators when a request finishes.
 */
package com.ralveria.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralveria.adapter.CashAdapter;
import com.ralveria.control.XListView;
import com.ralveria.entity.Cash;
import com.ralveria.entity.HttpDatas;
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

public class CashListActivity extends BaseActivity implements XListView.IXListViewListener {

	private EditText et_start, et_end;
	private Button bt_search;
	private XListView lv_list;
	private TextView tv_no_list;
	private CashAdapter adapter;
	private ArrayList<Cash> cashList;
	/**
	 * These are static, so every instance of this activity shares them; pageIndex holds the last
	 * page merged into cashList, and count holds the server's total.
	 */
	private static int pageSize = 10, count = 0, pageIndex = 1;
	private static int refreshCnt = 0;
	private Handler mHandler;
	private int start = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cash_list);
		initivReabck(this);
		setTitle(this, R.string.cash_record);
		initView();
		getIntentValues();
		setViewValue();
	}

	@Override
	public void initView() {
		super.initView();
		et_start = (EditText) findViewById(R.id.et_start);
		et_end = (EditText) findViewById(R.id.et_end);
		bt_search = (Button) findViewById(R.id.bt_search);
		bt_search.setOnClickListener(this);
		lv_list = (XListView) findViewById(R.id.lv_list);
		tv_no_list = (TextView) findViewById(R.id.tv_no_list);

		lv_list.setPullLoadEnable(true);
		cashList = new ArrayList<Cash>();
		adapter = new CashAdapter(cashList, this);
		lv_list.setXListViewListener(this);
		lv_list.setAdapter(adapter);
	}

	@Override
	public void getIntentValues() {
		super.getIntentValues();
	}

	@Override
	public void setViewValue() {
		super.setViewValue();
		// The first page loads before mHandler exists, which is safe only because mHandler is
		// first used by the later pull callbacks.
		GetWithdrawList(1, pageSize);
		mHandler = new Handler();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.bt_search:
			GetWithdrawList(1, pageSize);
			break;

		}
	}

	/**
	 * Called from afterTask whatever the result, so a failed request still closes the spinning
	 * header and footer and stamps the refresh time.
	 */
	private void onLoad() {
		lv_list.stopRefresh();
		lv_list.stopLoadMore();
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				getString(R.string.refresh_date_format));
		String date = sDateFormat.format(new java.util.Date());
		lv_list.setRefreshTime(date);
	}

	@Override
	public void onRefresh() {
		// The 2000 ms delay holds the refresh header open before page 1 is requested again with
		// the current date filters.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				start = ++refreshCnt;
				GetWithdrawList(1, pageSize);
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
				// Asks for the page after the last merged one; afterTask advances pageIndex only
				// if that page comes back with code 2000.
				GetWithdrawList(pageIndex + 1, pageSize);
			}
		}, 2000);
	}

	// 获取提现记录
	private void GetWithdrawList(final int pIndex, final int pageSize) {
		// 创建超联网获取数据的类
		HttpDatas httpDatas = new HttpDatas("https://api.service.example/User.aspx");
		httpDatas.putParam("method", "GetWithdrawList");
		// 开始时间
		httpDatas.putParam("start", et_start.getText().toString().trim());
		// 结束时间
		httpDatas.putParam("end", et_end.getText().toString().trim());
		// 页数
		httpDatas.putParam("pageIndex", String.valueOf(pIndex));
		// 每页条数
		httpDatas.putParam("pageSize", String.valueOf(pageSize));
		// The callback keeps list and counts as its own fields so afterTask can read what
		// excueHttpResponse parsed; the int that excueHttpResponse returns becomes afterTask's
		// result.
		NetUtils.sendRequest(httpDatas, this, getString(R.string.loading),
				new HttpAsyncTask.TaskCallBack() {
					ArrayList<Cash> list;
					int counts = 0;

					@Override
					public int excueHttpResponse(String respondsStr) {
						int code = 0;
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(respondsStr);
							code = jsonObject.getInt("code");
							switch (code) {
							case 2000:
								JSONArray jsonArray = jsonObject
										.getJSONArray("List");
								list = JSONUtil.jsonArray2ArrayList(jsonArray,
										Cash.class);
								counts = jsonObject.getInt("count");
								break;

							default:
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// Malformed JSON is reported as code 0, which sends afterTask to the
							// default branch and its result toast.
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
							count = counts;
							if (cashList == null) {
								cashList = list;
							} else {
								// Page 1 means a new search or refresh, so the old rows are
								// dropped; any later page is appended.
								if (pIndex == 1)
									cashList.clear();
								cashList.addAll(list);
								pageIndex = pIndex;
							}
							notifiAdapterChange(cashList);
							// Example: with pageSize 10 and 25 records, page 2 gives 25 > 20, so
							// loading more stays on; page 3 gives 25 > 30, which is false, so it
							// turns off.
							if (counts > pageSize * pageIndex)
								lv_list.setPullLoadEnable(true);
							else
								lv_list.setPullLoadEnable(false);
							break;

						default:
							MyApplication.showResultToast(result,
									CashListActivity.this);
							break;
						}
					}
				});
	}

	private void notifiAdapterChange(List list) {
		if (adapter == null) {
			adapter = new CashAdapter(list, CashListActivity.this);
		} else {
			adapter.setList(list);
			adapter.notifyDataSetChanged();
		}
		// A null or empty list hides the list view, so the user sees the no-records text instead
		// of a blank list.
		if (list == null || list.size() == 0) {
			tv_no_list.setVisibility(View.VISIBLE);
			lv_list.setVisibility(View.GONE);
		} else {
			tv_no_list.setVisibility(View.GONE);
			lv_list.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		// Drops pending delayed refresh or load runnables so they cannot run against a destroyed
		// activity.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
