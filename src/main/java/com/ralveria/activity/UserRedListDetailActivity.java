/*
 * Shows gift packs in two tabs, current and history, filled from the GetRedBagList request with
 * isExchange "0" or "1". onResume rebuilds the views and adapter, then sends both requests. Each
 * callback refills its own list, fundList or redlist_history, and redraws only when that list's
 * tab is the one dangqian marks as shown. Tab clicks, pull-to-refresh and load-more all request
 * the current tab again and point the single RedListAdapter at that tab's list. The list last
 * passed to notifiAdapterChange is the one on screen.
 */
package com.ralveria.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.ralveria.adapter.RedListAdapter;
import com.ralveria.control.XListView;
import com.ralveria.entity.HttpDatas;
import com.ralveria.entity.RedListDetail;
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

public class UserRedListDetailActivity extends BaseActivity implements XListView.IXListViewListener {// 我的礼包

	/**
	 * Static, so every instance of this activity shares it; each successful GetRedBack response
	 * overwrites it with that response's "count" field.
	 */
	private static int count = 0;

	private int start = 0;

	private static int refreshCnt = 0;
	private XListView lvUserfund;// 礼包显示的ListView

	private Handler mHandler;
	private RedListAdapter adapter;// 礼包的Adapter
	private TextView tv_no_userfund;// 无数据提示
	private ArrayList<RedListDetail> fundList;

	/**
	 * History tab data. It stays null until the first history response arrives, and initView does
	 * not reset it, unlike fundList.
	 */
	private ArrayList<RedListDetail> redlist_history;

	private TextView red_now;
	private TextView red_history;

	/**
	 * Holds "now" or "history"; the response callbacks compare against it to decide whether their
	 * list should be redrawn.
	 */
	private String dangqian = "now";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.redlist_detail);
		initivReabck(this);
		setTitle(this, "我的礼包");
	}

	@Override
	public void initView() {
		super.initView();
		lvUserfund = (XListView) findViewById(R.id.lv_userfund);
		tv_no_userfund = (TextView) findViewById(R.id.my_no_userfund);
		red_now = (TextView) findViewById(R.id.hongbao_now);
		red_now.setOnClickListener(this);
		red_history = (TextView) findViewById(R.id.hongbao_history);
		red_history.setOnClickListener(this);

		lvUserfund.setPullLoadEnable(true);
		this.fundList = new ArrayList<>();
		adapter = new RedListAdapter(fundList, this);
		lvUserfund.setXListViewListener(this);
		lvUserfund.setAdapter(adapter);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// initView runs on every resume, so fundList and the adapter are rebuilt and rebound each
		// time before the requests go out.
		initView();
		getIntentValues();
		setViewValue();
	}

	@Override
	public void getIntentValues() {
		super.getIntentValues();

	}

	@Override
	public void setViewValue() {
		super.setViewValue();
		// History is requested before current, but each callback writes only its own list, so the
		// order in which the responses arrive does not change the result.
		GetRedBack("1");
		GetRedBack("0");
		// mHandler is created only here, so onRefresh and onLoadMore depend on setViewValue having
		// run first.
		mHandler = new Handler();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.hongbao_now:
			dangqian = "now";
			changback_now();
			GetRedBack("0");
			// Shows what fundList already holds at once; the request above redraws it again when
			// its response arrives.
			notifiAdapterChange(fundList);
			onLoad();
			break;
		case R.id.hongbao_history:
			dangqian = "history";
			changback_history();
			GetRedBack("1");
			// Before any history response, redlist_history is null and notifiAdapterChange shows
			// the no-data hint in place of the list.
			notifiAdapterChange(redlist_history);
			onLoad();
			break;
		default:
			break;
		}
	}

	private void changback_history() {
		// The selected tab gets white text, the other gets red text, each with its own border
		// drawable; changback_now is the mirror image.
		red_now.setBackgroundResource(R.drawable.biankuang_2016_redruan_zuokong);
		red_now.setTextColor(getResources().getColor(R.color.new2016_red));
		red_history.setBackgroundResource(R.drawable.biankuang_2016_redruan_youman);
		red_history.setTextColor(getResources().getColor(R.color.white));
	}

	private void changback_now() {
		red_now.setBackgroundResource(R.drawable.biankuang_2016_redruan_zuoman);
		red_now.setTextColor(getResources().getColor(R.color.white));
		red_history.setBackgroundResource(R.drawable.biankuang_2016_redruan_youkong);
		red_history.setTextColor(getResources().getColor(R.color.new2016_red));
	}

	private void onLoad() {
		lvUserfund.stopRefresh();
		lvUserfund.stopLoadMore();
		SimpleDateFormat sDateFormat = new SimpleDateFormat(getString(R.string.refresh_date_format));
		String date = sDateFormat.format(new Date());
		lvUserfund.setRefreshTime(date);
	}

	@Override
	public void onRefresh() {
		// Waits 2000 ms, reloads the current tab, rebinds the adapter and stops the pull
		// indicator; onDestroy clears any run still pending.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (dangqian.equals("now")) {
					GetRedBack("0");
					notifiAdapterChange(fundList);
				} else {
					GetRedBack("1");
					notifiAdapterChange(redlist_history);
				}
				lvUserfund.setAdapter(adapter);
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// Same reload as onRefresh but without rebinding the adapter; GetRedBack sends no page
		// parameter, so the whole list is fetched again.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (dangqian.equals("now")) {
					GetRedBack("0");
					notifiAdapterChange(fundList);
				} else {
					GetRedBack("1");
					notifiAdapterChange(redlist_history);
				}
				onLoad();
			}
		}, 2000);
	}

	/**
	 * 得到礼包信息
	 * 
	 * @param type isExchange 参数："0"为当前，"1"为历史
	 */
	private void GetRedBack(String type) {
		HttpDatas datas = new HttpDatas("https://api.platform.example/User.aspx");
		datas.putParam("method", "GetRedBagList");
		datas.putParam("amount", "0");
		datas.putParam("isExchange", type);
		NetUtils.sendRequest(datas, this, getString(R.string.loading), new HttpAsyncTask.TaskCallBack() {
			ArrayList<RedListDetail> list;
			ArrayList<RedListDetail> list_history;

			@Override
			public int excueHttpResponse(String respondsStr) {
				int code = 0;
				try {
					JSONObject jsonObject = new JSONObject(respondsStr);
					code = jsonObject.getInt("code");
					if (code == 2000) {
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						list = JSONUtil.jsonArray2ArrayList(jsonArray, RedListDetail.class);
						// History items get yanse set to 2 before they reach the adapter; current
						// items keep what the parser set.
						if (type.equals("1")) {
							for (int i = 0; i < list.size(); i++) {
								RedListDetail l = list.get(i);
								l.setYanse(2);
							}
						}
						count = jsonObject.getInt("count");
					}
				} catch (JSONException e) {
					// Bad JSON or a missing field returns 0, which afterTask hands to
					// showResultToast.
					e.printStackTrace();
					code = 0;
				}
				return code;
			}

			@Override
			public void beforeTask() {
			}

			@Override
			public void afterTask(int result) {
				switch (result) {
				case 2000: {
					if (type.equals("0")) {
						// A non-null list is refilled in place, so the adapter keeps holding the
						// same reference, and shown while its tab is current. A null list just
						// takes the parsed list and does not notify.
						if (fundList == null) {
							fundList = list;

						} else {
							fundList.clear();
							fundList.addAll(list);
							if (dangqian.equals("now"))
								notifiAdapterChange(fundList);
						}
					}else{
						// redlist_history starts null. The first history response adopts the
						// parsed list without a notify, and later responses clear it, refill it
						// and notify while the history tab shows.
						if (redlist_history == null) {
							redlist_history = list;
						} else {
							redlist_history.clear();
							redlist_history.addAll(list);
							if (dangqian.equals("history"))
								notifiAdapterChange(redlist_history);
						}
					}
				}
					break;
				default:
					MyApplication.showResultToast(result, UserRedListDetailActivity.this);
					break;
				}
			}
		});
	}

	/**
	 * Points the existing adapter at list and redraws it, building a new adapter only when none
	 * exists. A null or empty list hides the list view and shows the no-data hint.
	 */
	private void notifiAdapterChange(List list) {
		if (adapter == null) {
			adapter = new RedListAdapter(list, this);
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

	@Override
	protected void onDestroy() {
		// Drops pending delayed refresh or load-more runnables so they cannot touch views after
		// the activity is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
