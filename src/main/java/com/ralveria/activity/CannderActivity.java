/*
 * Shows a repayment calendar: a month view for picking a date, the month's total and
 * already-returned amounts, and a list of that date's entries. A date tap, month arrow, today
 * button, resume or pull-to-refresh calls GetUserrename with the date built by gettime, which
 * sends one GetPaymentCalendar request at a time. A successful response replaces the month view's
 * day markers, both amount labels and the adapter's data. Any other code shows MyApplication's
 * message for it. initView must run before setViewValue, since the adapter is attached to the list
 * that initView finds.
 */
package com.ralveria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dsw.datepicker.MonthDateView;
import com.ralveria.adapter.CannderDayinfor;
import com.ralveria.adapter.Cannderinfor;
import com.ralveria.adapter.CannderlistAdapter;
import com.ralveria.control.BounceScrollView;
import com.ralveria.control.XListView;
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

public class CannderActivity extends BaseActivity implements XListView.IXListViewListener {
	private TextView tv_date, tv_week, tv_today, suiji_title, cander_zong,
			cander_yihuan;
	private MonthDateView monthDateView;
	private TextView iv_left, iv_right;
	private BounceScrollView scrollView1;
	private LinearLayout ll_claim_title;
	private XListView lv_list;
	private CannderlistAdapter adapter;
	/**
	 * pageSize and pageIndex are only read, so every request asks for page 1 with 50 items;
	 * loading more is switched off in initView.
	 */
	private static int pageSize = 50;
	private static int count = 0;
	private static int pageIndex = 1;
	private static int refreshCnt = 0;
	private Handler mHandler;

	private int start = 0;
	private int type = 0;

	List<Cannderinfor> daystatelist = null;

	/**
	 * Cleared when a request is sent and set again in afterTask on both success and failure; while
	 * it is false, new requests only get a toast.
	 */
	private boolean xianzhi = true; // 上一次请求返回前不允许再次请求
	private boolean qiehuan = false; // 是否用户操作了切换日期操作

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cannder);
		initivReabck(this);
		setTitle(this, "回款日历");// 设置主标题
		initView();// 初始化控件
		setViewValue();// 初始化数据

	}

	private void setOnlistener() {
		iv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				monthDateView.onLeftClick();
				qiehuan = true;
				// The month view moves first so that gettime reads its updated selection.
				GetUserrename(gettime());
			}
		});
		iv_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				monthDateView.onRightClick();
				qiehuan = true;
				GetUserrename(gettime());

			}
		});
		tv_today.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				monthDateView.setTodayToView();
				GetUserrename(gettime());
			}
		});
	}

	@Override
	protected void initView() {
		super.initView();
		suiji_title = (TextView) findViewById(R.id.suiji_title);
		suiji_title.setTextColor(getResources().getColor(R.color.blue));
		suiji_title.setText("更多");
		suiji_title.setVisibility(View.VISIBLE);
		suiji_title.setOnClickListener(this);

		cander_zong = (TextView) findViewById(R.id.cander_zong);
		cander_yihuan = (TextView) findViewById(R.id.cander_yihuan);

		lv_list = (XListView) findViewById(R.id.lv_list333);
		// Pull-up loading is off, which matches the empty onLoadMore.
		lv_list.setPullLoadEnable(false);

		iv_left = (TextView) findViewById(R.id.iv_left);
		iv_right = (TextView) findViewById(R.id.iv_right);
		monthDateView = (MonthDateView) findViewById(R.id.monthDateView);
		tv_date = (TextView) findViewById(R.id.date_text);
		tv_week = (TextView) findViewById(R.id.week_text);
		tv_today = (TextView) findViewById(R.id.tv_today);
		monthDateView.setTextView(tv_date, tv_week);
		// daystatelist is still null here; real markers arrive after the first successful
		// response.
		monthDateView.setDaysHasThingList(daystatelist);

		monthDateView.setDateClick(new MonthDateView.DateClick() {
			@Override
			public void onClickOnDate() {
				// 查询这天的数据
				GetUserrename(gettime());
			}
		});
		setOnlistener();
	}

	/**
	 * Joins the selected year, month and day with slashes, without zero padding; a selected day
	 * outside 1 to 31, such as 0, is sent as day 1, giving year/month/1.
	 */
	private String gettime() {
		String time;
		String day = "";
		if (monthDateView.getmSelDay() > 0 && monthDateView.getmSelDay() < 32) {
			day = monthDateView.getmSelDay() + "";
		} else {
			day = "1";
		}
		time = monthDateView.getmSelYear() + "/" + monthDateView.getmSelMonth()
				+ "/" + day;
		return time;
	}

	@Override
	protected void getIntentValues() {
		super.getIntentValues();
	}

	@Override
	protected void onResume() {
		// Requesting on every resume refreshes the totals and list after returning from other
		// screens, and supplies the first data after onCreate.
		super.onResume();
		// 查询当前选中日期的数据
		GetUserrename(gettime());
	}

	@Override
	protected void setViewValue() {
		super.setViewValue();
		dayinforlist = new ArrayList<CannderDayinfor>();

		adapter = new CannderlistAdapter(dayinforlist, this);
		lv_list.setAdapter(adapter);
		lv_list.setFocusable(false);

		scrollView1 = (BounceScrollView) findViewById(R.id.scrollview);

		scrollView1.smoothScrollTo(0, 20);

		mHandler = new Handler();
	}

	@Override
	public void onClick(View v) {

		// Running super.onClick first keeps the back button finishing the screen; the 更多 label
		// opens ReceiptPlanActivity.
		super.onClick(v);

		Intent intent;

		switch (v.getId()) {
		case R.id.suiji_title:// 更多回款计划

			intent = new Intent(this, ReceiptPlanActivity.class);
			startActivity(intent);

			break;

		default:
			break;
		}
	}

	/**
	 * 停止刷新
	 */
	private void onLoad() {
		// Stops both pull indicators and stamps the header with the current time in the
		// refresh_date_format pattern.
		lv_list.stopRefresh();
		lv_list.stopLoadMore();

		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				getString(R.string.refresh_date_format));
		String date = sDateFormat.format(new Date());
		lv_list.setRefreshTime(date);
	}

	private void notifiAdapterChange(List list) {
		if (adapter == null) {
			adapter = new CannderlistAdapter(list, this);
		} else {
			adapter.setFundList(list); // 目前我们都是用的重新初始化数据
			adapter.notifyDataSetChanged();
		}

		if (list == null || list.size() == 0) {
			lv_list.setVisibility(View.VISIBLE); // 没有查询到数据
		} else {
			lv_list.setVisibility(View.GONE);
		}

	}

	@Override
	public void onRefresh() {
		// Waits 2 s, then sends the request and calls onLoad at once, so the indicator stops
		// before the response arrives; if a request is still pending, only the toast appears, but
		// onLoad still runs.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				GetUserrename(gettime());
				// 查询数据
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {

	}

	ArrayList<CannderDayinfor> dayinforlist;

	private void GetUserrename(String datetime) {
		if (xianzhi) {

			HttpDatas datas = new HttpDatas("https://api.lending.example/User.aspx");
			datas.putParam("method", "GetPaymentCalendar");
			datas.putParam("searchDate", datetime);
			datas.putParam("pageIndex", pageIndex + "");
			datas.putParam("pageSize", pageSize + "");
			// The gate closes before sending, so a second tap during the request only gets the
			// toast below.
			xianzhi = false;
			NetUtils.sendRequest(datas, this, "请稍等，请求数据中",
					new HttpAsyncTask.TaskCallBack() {

						// These fields are new for each request. If parsing fails after "code" is
						// read, they stay null and a 2000 is reported as failed.
						ArrayList<Cannderinfor> list;
						ArrayList<CannderDayinfor> list1;
						String totalRefundAmount = "";
						String alreadyRefundAmount = "";

						@Override
						public int excueHttpResponse(String respondsStr) {
							int result = 0;
							try {
								JSONObject jsonObject = new JSONObject(
										respondsStr);
								result = jsonObject.getInt("code");
								totalRefundAmount = jsonObject
										.getString("totalRefundAmount");
								alreadyRefundAmount = jsonObject
										.getString("alreadyRefundAmount");
								JSONArray jsonArray1 = jsonObject
										.getJSONArray("dtMonth"); // 月份的状态
								JSONArray jsonArray = jsonObject
										.getJSONArray("data"); // 这个月每天的信息

								list = JSONUtil
										.jsonArray2ArrayList(jsonArray1,
												Cannderinfor.class);

								list1 = JSONUtil
										.jsonArray2ArrayList(jsonArray,
												CannderDayinfor.class);

							} catch (JSONException e) {
								e.printStackTrace();
								// An unparsable body leaves result at 0, and any code other than
								// 2000 is passed on unchanged even when later keys fail.
								if (result == 2000) {
									result = 0;
								}
							}
							return result;

						}

						@Override
						public void beforeTask() {
						}

						@Override
						public void afterTask(int code) {
							// Both branches reopen the gate so the user can request again.
							switch (code) {
							case 2000:// 成功

								xianzhi = true;// 可以点击

								// The old lists are emptied, then both fields are pointed at the
								// newly parsed lists, which the month view and adapter receive
								// below.
								if (daystatelist == null) {
									daystatelist = list;

								} else {
									daystatelist.clear();
								}

								if (dayinforlist == null) {
									dayinforlist = list1;
								} else {
									dayinforlist.clear();
								}

								daystatelist = list;
								dayinforlist = list1;

								cander_zong.setText(totalRefundAmount);// 回款总额
								cander_yihuan.setText(alreadyRefundAmount);// 已回金额
								// 重新设置当前月的信息了
								monthDateView = (MonthDateView) findViewById(R.id.monthDateView);
								monthDateView
										.setDaysHasThingList(daystatelist);
								qiehuan = false;

								// The adapter is handed the new day list from data instead of
								// having it copied into the old one, then it redraws.
								adapter.setFundList(dayinforlist); // 目前我们都是用的重新初始化数据
								adapter.notifyDataSetChanged();

								break;

							default:
								xianzhi = true;// 可以点击
								// Non-success codes, including the 0 from a parse failure, are
								// shown through MyApplication's result toast.
								MyApplication.showResultToast(code,
										CannderActivity.this);
								break;
							}
						}
					});
		} else {
			Toast.makeText(getApplication(), "请接收数据后，再点击", Toast.LENGTH_SHORT)
					.show();
		}
	}
}
