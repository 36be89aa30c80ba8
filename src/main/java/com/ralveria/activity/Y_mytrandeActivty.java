/*
 * Shows a paged list of MyClaim records fetched with the server method GetMyTransfer.
 * Pull-to-refresh and load-more from the XListView go through a Handler with a two-second delay
 * before calling GetMyTransfer. Each response is parsed into a callback-local list in
 * excueHttpResponse and merged into eList in afterTask. afterTask then updates the adapter, swaps
 * between the list and the empty-state text, and decides whether load-more stays enabled. The page
 * counters and the total count are static, so every instance of this activity shares them.
 */
package com.ralveria.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.ralveria.adapter.MyClaimAdapter;
import com.ralveria.control.XListView;
import com.ralveria.entity.HttpDatas;
import com.ralveria.entity.MyClaim;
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

public class Y_mytrandeActivty extends BaseActivity implements XListView.IXListViewListener {

	private XListView lv_list;
	private TextView tv_no_list;
	private MyClaimAdapter adapter;
	private ArrayList<MyClaim> eList;

	private static int pageSize = 8;
	private static int count = 0;
	/**
	 * pageIndex is the last page merged successfully; load-more asks for pageIndex + 1, and
	 * afterTask stores the page it receives.
	 */
	private static int pageIndex = 1;
	private static int refreshCnt = 0;
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activtiy_y_my_transaction_list2);

		initView();
		getIntentValues();
		setViewValue();
		mHandler = new Handler();

	}

	@Override
	public void initView() {

		super.initView();
		lv_list = (XListView) findViewById(R.id.my_userfund2);
		tv_no_list = (TextView) findViewById(R.id.my_no_userfund2);
		lv_list.setPullLoadEnable(true);
		eList = new ArrayList<MyClaim>();
		adapter = new MyClaimAdapter(eList, this);
		lv_list.setXListViewListener(this);
		lv_list.setAdapter(adapter);

	}

	@Override
	public void getIntentValues() {
		super.getIntentValues();

	}

	@Override
	public void setViewValue() {
		GetMyTransfer(1, pageSize);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so on first display page 1 is requested both
		// here and from setViewValue.
		GetMyTransfer(1, pageSize);

	}
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);

	}

	/**
	 * Ends both the refresh and the load-more animations, then stamps the header with the current
	 * time in the refresh_date_format pattern.
	 */
	private void onLoad() {
		lv_list.stopRefresh();
		lv_list.stopLoadMore();
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				getString(R.string.refresh_date_format));

		String date = sDateFormat.format(new Date());
		lv_list.setRefreshTime(date);
	}

	private int start = 0;

	/**
	 * 刷新数据
	 */
	@Override
	public void onRefresh() {

		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				start = ++refreshCnt;

				GetMyTransfer(1, pageSize);

				lv_list.setAdapter(adapter);

				onLoad();

			}

		}, 2000);

	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {

		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {

				// pageIndex itself is only advanced once the request succeeds
				GetMyTransfer(pageIndex + 1, pageSize);

			}

		}, 2000);
	}

	/**
	 * The pageSize parameter shadows the static field inside this method and its callback, and
	 * both values are sent as string parameters.
	 */
	private void GetMyTransfer(final int pIndex, final int pageSize) {
		String url = "https://api.lending.example/User.aspx";
		final HttpDatas data = new HttpDatas(url);

		data.putParam("method", "GetMyTransfer");	
		data.putParam("pageIndex", String.valueOf(pIndex));
		data.putParam("pageSize", String.valueOf(pageSize));

		NetUtils.sendRequest(data, this, getString(R.string.loading),
				new HttpAsyncTask.TaskCallBack() {
					ArrayList<MyClaim> list;

					@Override
					public int excueHttpResponse(String respondsStr) {
						int result = 0;
						try {

							JSONObject jsonObject = null;
							jsonObject = new JSONObject(respondsStr);
							result = jsonObject.getInt("code");
							// Only code 2000 fills list and count; any other code, or 0 if the
							// JSON fails to parse, goes to the toast branch.
							if (result == 2000) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("list");
								list = JSONUtil.jsonArray2ArrayList(jsonArray,
										MyClaim.class);
								count = jsonObject.getInt("count");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							result = 0;

						}
						return result;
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

							// eList is created in initView, so the else branch is the one normally
							// taken, and only that branch updates pageIndex.
							if (eList == null) {
								eList = list;

							} else {
								// Page 1 replaces the rows and any later page appends, so a
								// refresh discards the pages loaded earlier.
								if (pIndex == 1) {
									eList.clear();
								}
								eList.addAll(list);
								pageIndex = pIndex;
							}
							notifiAdapterChange(eList);

							// For example, with count 20 and pageSize 8, after page 2 the check is
							// 20 > 16 and load-more stays on; after page 3 it is 20 > 24 and
							// load-more is turned off.
							if (count > (pageSize * pageIndex)) {
								lv_list.setPullLoadEnable(true);
							} else {
								lv_list.setPullLoadEnable(false);
							}
							break;

						default:
							MyApplication.showResultToast(result, Y_mytrandeActivty.this);
							break;
						}

					}

				});
	}

	/**
	 * Points the existing adapter at pList and refreshes it; an empty or null list hides the list
	 * view and shows the no-data text instead.
	 */
	private void notifiAdapterChange(List pList) {
		if (adapter == null) {
			adapter = new MyClaimAdapter(pList, this);
		} else {
			
			adapter.setList(pList);
			adapter.notifyDataSetChanged();
		}
		if (pList == null || pList.size() == 0) {
			tv_no_list.setVisibility(View.VISIBLE);
			lv_list.setVisibility(View.GONE);
		} else {
			tv_no_list.setVisibility(View.GONE);
			lv_list.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		// Drops any pending delayed refresh or load-more runnables so they do not touch the views
		// after the activity is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
