/*
 * Shows the user's recharge records as a paged list, filtered by a start date and an end date that
 * are picked through date-picker dialogs. Every load goes through GetRechargeEventList, which
 * sends the two date texts and a page number. Its callback parses the records, replaces the list
 * on page 1 or appends to it otherwise, and then decides whether pull-to-load-more stays enabled.
 * Pull-to-refresh and load-more post that call after a 2000 ms delay on mHandler. pageIndex and
 * count are static, so every instance of the activity shares their values.
 */
package com.ralveria.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.ralveria.adapter.RechargeAdapter;
import com.ralveria.control.XListView;
import com.ralveria.entity.HttpDatas;
import com.ralveria.entity.Recharge;
import com.ralveria.utils.JSONUtil;
import com.ralveria.utils.net.HttpAsyncTask;
import com.ralveria.utils.net.NetUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeListActivity extends BaseActivity implements
		XListView.IXListViewListener, View.OnTouchListener {
	private XListView lv_list;
	private RechargeAdapter adapter;
	private ArrayList<Recharge> rechargeList;
	private Handler mHandler;

	private EditText et_start;
	private EditText et_end;
	private Button bt_search;

	private TextView tv_no_list;
	private int start = 0;
	private static int pageSize = 10;
	/**
	 * Total record count reported by the response. It is compared against pageSize * pageIndex to
	 * decide whether more pages exist.
	 */
	private static int count;
	/**
	 * Last page merged into rechargeList. Load-more asks for pageIndex + 1, and afterTask updates
	 * this only after that page succeeds.
	 */
	private static int pageIndex = 1;
	private static int refreshCnt = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_list);
		initivReabck(this);
		setTitle(this, R.string.recharge_record);
		initView();
		getIntentValues();
		// Must follow initView, because the first request reads et_start and et_end.
		setViewValue();
	}

	public void initView() {
		super.initView();

		@SuppressWarnings("deprecation")
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View dialogLayout = View.inflate(this, R.layout.date_dialog, null);
		final DatePicker datePicker = (DatePicker) dialogLayout
				.findViewById(R.id.date_picker);
		builder.setView(dialogLayout);
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH), null);
		et_start = (EditText) findViewById(R.id.et_start);
		et_start.setOnTouchListener(this);
		et_end = (EditText) findViewById(R.id.et_end);
		et_end.setOnTouchListener(this);
		bt_search = (Button) findViewById(R.id.bt_search);
		bt_search.setOnClickListener(this);
		lv_list = (XListView) findViewById(R.id.lv_list);
		tv_no_list = (TextView) findViewById(R.id.tv_no_list);
		// Enabled up front; afterTask turns it off once the count shows that the last page is
		// loaded.
		lv_list.setPullLoadEnable(true);
		rechargeList = new ArrayList<Recharge>();
		adapter = new RechargeAdapter(rechargeList, this);
		lv_list.setXListViewListener(this);
		lv_list.setAdapter(adapter);
	}

	public void getIntentValues() {
		super.getIntentValues();
	}

	public void setViewValue() {
		super.setViewValue();

		// Loads page 1 with the date fields as they are, so empty strings are sent when no date
		// has been chosen yet.
		GetRechargeEventList(1, pageSize);

		// onRefresh and onLoadMore both post to this handler, so it must exist before either
		// gesture can fire.
		mHandler = new Handler();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_search:
			// A search always restarts from page 1, so afterTask clears the old rows before adding
			// the new ones.
			GetRechargeEventList(1, pageSize);
			break;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		final DatePicker datePicker;
		// Only ACTION_DOWN opens a dialog. Every event still reaches the final return true, which
		// consumes it.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			View dialogLayout = View.inflate(this, R.layout.date_dialog, null);
			datePicker = (DatePicker) dialogLayout
					.findViewById(R.id.date_picker);
			builder.setView(dialogLayout);
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());
			datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
					cal.get(Calendar.DAY_OF_MONTH), null);

			switch (v.getId()) {
			case R.id.et_start:
				int inType = et_start.getInputType(); // backup the input type
				et_start.setInputType(InputType.TYPE_NULL); // disable soft
															// input
				et_start.onTouchEvent(event); // call native handler

				et_start.setInputType(inType); // restore input type
				// Puts the caret back at the end of the current text after the native handler has
				// placed it.
				et_start.setSelection(et_start.getText().length());
				builder.setTitle("选取起始时间");
				builder.setPositiveButton("确  定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								StringBuffer sb = new StringBuffer();
								// DatePicker months count from 0, hence the +1. %02d pads to two
								// digits, so month index 8 becomes a month part of 09.
								sb.append(String.format("%d-%02d-%02d",
										datePicker.getYear(),
										datePicker.getMonth() + 1,
										datePicker.getDayOfMonth()));
								et_start.setText(sb);
								// Moves focus to the end field so the range can be finished next.
								et_end.requestFocus();
								dialog.cancel();
							}
						});
				break;

			case R.id.et_end:
				inType = et_end.getInputType(); // backup the input type
				et_end.setInputType(InputType.TYPE_NULL); // disable soft input
				et_end.onTouchEvent(event); // call native handler

				et_end.setInputType(inType); // restore input type
				et_end.setSelection(et_end.getText().length());
				builder.setTitle("选取结束时间");
				builder.setPositiveButton("确  定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								StringBuffer sb = new StringBuffer();
								sb.append(String.format("%d-%02d-%02d",
										datePicker.getYear(),
										datePicker.getMonth() + 1,
										datePicker.getDayOfMonth()));
								et_end.setText(sb);
								dialog.cancel();
							}
						});
				break;
			default:
				break;
			}
			// The dialog is built and shown for any touched view. For a view other than the two
			// date fields it has no title and no positive button.
			Dialog dialog = builder.create();
			dialog.show();
		}
		return true;
	}

	private void onLoad() {
		// Stops both pull indicators, whichever one was active, and stamps the header with the
		// current time in the refresh_date_format pattern.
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
				start = ++refreshCnt;
				// A refresh always reloads page 1, and afterTask then clears the list, so any
				// later pages loaded earlier are dropped.
				GetRechargeEventList(1, pageSize);

				lv_list.setAdapter(adapter);
				// Stops the refresh header right away. afterTask calls onLoad again when the
				// request finishes.
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Requests the page after the last one merged. For example, with pageIndex 2 this
				// asks for page 3, and pageIndex becomes 3 only if that request succeeds.
				int page = pageIndex + 1;
				GetRechargeEventList(page, pageSize);
			}
		}, 2000);

	}

	/** 获取用户充值记录 */
	private void GetRechargeEventList(final int pIndex, final int pageSize) {
		HttpDatas datas = new HttpDatas("https://api.service.example/User.aspx");
		datas.putParam("method", "GetRechargeEventList");
		datas.putParam("start", et_start.getText().toString().trim());
		datas.putParam("end", et_end.getText().toString().trim());
		datas.putParam("pageIndex", String.valueOf(pIndex));
		datas.putParam("pageSize", String.valueOf(pageSize));
		NetUtils.sendRequest(datas, RechargeListActivity.this,
				getString(R.string.loading), new HttpAsyncTask.TaskCallBack() {
					ArrayList<Recharge> list;

					@Override
					public int excueHttpResponse(String respondsStr) {
						// A malformed response returns 0. Only 2000 is handled as success in
						// afterTask.
						int code = 0;
						try {
							JSONObject jsonObject = new JSONObject(respondsStr);
							code = jsonObject.getInt("code");
							if (code == 2000) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("data");
								list = JSONUtil.jsonArray2ArrayList(jsonArray,
										Recharge.class);
								// count is read only on success; any other code leaves the
								// previous value in place.
								count = jsonObject.getInt("count");
							}
						} catch (JSONException e) {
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
						// 加载完需要调用
						onLoad();
						switch (result) {
						case 2000:
							// initView creates the list, so the append branch is the one normally
							// taken.
							if (rechargeList == null) {
								rechargeList = list;
							} else {
								if (pIndex == 1) {
									rechargeList.clear();
								}
								rechargeList.addAll(list);
								pageIndex = pIndex;
							}
							notifiAdapterChange(rechargeList);
							// With count 25 and pageSize 10: after page 2, 25 > 20 keeps load-more
							// on; after page 3, 25 > 30 fails and load-more is turned off.
							if (count > pageSize * pageIndex) {
								lv_list.setPullLoadEnable(true);
							} else {
								lv_list.setPullLoadEnable(false);
							}
							break;
						default:
							// Any other code, including 0 from a parse failure, goes to
							// showResultToast, and the list is left unchanged.
							MyApplication.showResultToast(result,
									RechargeListActivity.this);
							break;
						}
					}
				});
	}

	private void notifiAdapterChange(List list) {
		if (adapter == null) {
			adapter = new RechargeAdapter(list, this);
		} else {
			adapter.setList(list);
			adapter.notifyDataSetChanged();
		}
		// An empty result hides the list view and shows tv_no_list instead; a later non-empty
		// result swaps them back.
		if (list == null || list.size() == 0) {
			tv_no_list.setVisibility(View.VISIBLE);
			lv_list.setVisibility(View.GONE);
		} else {
			tv_no_list.setVisibility(View.GONE);
			lv_list.setVisibility(View.VISIBLE);
		}
	}
}
