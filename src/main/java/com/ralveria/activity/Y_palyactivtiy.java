/*
 * Shows the repayment plan of the loan whose "id" arrives in the intent extras, fetched with the
 * server method GetRefundPlan. The first display, onResume and the delayed pull-to-refresh all
 * call GetRefundPlan, which asks for the whole plan in one request with no page parameters. On
 * code 2000 the parsed rows replace eList, and a new RepayPlanAdapter over the parsed list is set
 * on the list view. Load-more only stops the footer after its two-second delay and sends no
 * request.
 */
package com.ralveria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.ralveria.adapter.RepayPlanAdapter;
import com.ralveria.control.XListView;
import com.ralveria.entity.HttpDatas;
import com.ralveria.entity.RepayPlan;
import com.ralveria.utils.JSONUtil;
import com.ralveria.utils.net.HttpAsyncTask;
import com.ralveria.utils.net.NetUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Y_palyactivtiy extends BaseActivity implements XListView.IXListViewListener{
	private XListView lv_tender;
	private TextView tv_no_list;
	private RepayPlanAdapter adapter;
	private ArrayList<RepayPlan> eList;
	private String loanid;
	private static int pageSize = 10;
	private static int count = 0;
	private static int pageIndex = 1;
	private static int refreshCnt = 0;
	private Handler mHandler;
	String state;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.product_list01);
		initview();
		initivReabck(this);
		setTitle(this,"还款计划");
		setViewValue();
		mHandler = new Handler();
	}
	private void initview() {
		tv_no_list = (TextView) findViewById(R.id.my_no_userfund01);
		lv_tender = (XListView) findViewById(R.id.my_userfund01);
		lv_tender.setXListViewListener(this);
		eList = new ArrayList<RepayPlan>();
		adapter = new RepayPlanAdapter(eList, this);
		lv_tender.setAdapter(adapter);
		lv_tender.setXListViewListener(this);
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		// The starting intent must carry extras; "id" becomes the loanID request parameter, and
		// "state" is stored in the field.
		loanid = bundle.getString("id");
		state = bundle.getString("state");
		
	}
	@Override
	public void getIntentValues() {
		super.getIntentValues();
	}

	@Override
	public void setViewValue() {
		super.setViewValue();
		
		GetRefundPlan();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// onResume runs right after onCreate as well, so on first display GetRefundPlan is sent
		// both from setViewValue and from here.
		GetRefundPlan();
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
	private void onLoad() {
		lv_tender.stopRefresh();
		lv_tender.stopLoadMore();
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				getString(R.string.refresh_date_format));

		String date = sDateFormat.format(new Date());
		lv_tender.setRefreshTime(date);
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

				// The repayment plan is requested again and the header stopped.
				GetRefundPlan();

				// onLoad is called here rather than in afterTask, so the header stops and gets its
				// timestamp whatever the response turns out to be.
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

				int nextPage = pageIndex + 1;

				onLoad();

			}

		}, 2000);
	}
	 private void GetRefundPlan() {
							
			String url = "https://api.lending.example/Loan.aspx";
			final HttpDatas data = new HttpDatas(url);
			data.putParam("method", "GetRefundPlan");
			data.putParam("loanID", loanid);
			NetUtils.sendRequest(data, this,getString(R.string.requesting), new HttpAsyncTask.TaskCallBack() {
				ArrayList<RepayPlan> list;
				// This callback-local count shadows the static field, so the value read from the
				// response is kept only inside this callback.
				int count = 0;

				@Override
				public int excueHttpResponse(String respondsStr) {
					int result = 0;
					try {
						JSONObject jsonObject;

						jsonObject = new JSONObject(respondsStr);
						result = jsonObject.getInt("code");
						// Only code 2000 reads "data" and "count"; a JSON parse failure returns 0.
						// Any result other than 2000 falls to the empty default case and leaves
						// the list as it was.
						if (result == 2000) {
							JSONArray jsonArray = jsonObject
									.getJSONArray("data");
							list = JSONUtil.jsonArray2ArrayList(jsonArray,
									RepayPlan.class);
							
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
					switch (result) {
					case 2000:
						if (eList == null) {
							eList = list;

						} else {
							// eList holds this response's rows.
							eList.clear();
							eList.addAll(list);
						}

						// The new adapter wraps list, the rows of this response, and not eList. It
						// replaces the adapter built in initview each time a response succeeds,
						// while the adapter field itself is left unchanged.
						RepayPlanAdapter adapter= new RepayPlanAdapter(list, Y_palyactivtiy.this);
						lv_tender.setAdapter(adapter);
						break;

					default:
						break;
					}
				}

			});
		}

	@Override
	protected void onDestroy() {
		// Removes pending delayed refresh and load-more runnables so none of them run after the
		// activity is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
