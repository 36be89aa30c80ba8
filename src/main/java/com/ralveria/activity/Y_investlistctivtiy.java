/*
 * Shows a paged list of tenders for one loan, fetched from the server. The loan id and a state
 * filter come from the launching intent's extras. GetTenderList sends them with a page index and
 * size, parses the reply in excueHttpResponse, and then, in afterTask, merges the rows into eList
 * and redraws through notifiAdapterChange. Page 1 is fetched during onCreate and again in every
 * onResume, while pull-to-refresh and load-more post their requests through mHandler after a
 * two-second delay. The paging counters are static, so every instance of this class shares them.
 */
package com.ralveria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.ralveria.adapter.TenderAdapter;
import com.ralveria.control.XListView;
import com.ralveria.entity.HttpDatas;
import com.ralveria.entity.Tender;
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

public class Y_investlistctivtiy extends BaseActivity implements XListView.IXListViewListener {
	private TextView tv_no_list;// 无数据时显示的文字
	private XListView lv_tender;
	/**
	 * Inside GetTenderList a parameter with the same name shadows this field; callers pass this
	 * value, so the load-more check there multiplies by it.
	 */
	private static int pageSize = 10;// 默认一页显示的数量
	/**
	 * Total row count from the last reply whose code was 2000; afterTask compares it against
	 * pageSize * pageIndex.
	 */
	private static int count = 0;// 搜索可加载的数量
	/**
	 * Highest page merged so far; onLoadMore asks for the page after it, and afterTask updates it
	 * only when eList already exists.
	 */
	private static int pageIndex = 1;// 当前页码
	private static int refreshCnt = 0; // 刷出第一页时使用变量
	private TenderAdapter adapter;

	private ArrayList<Tender> eList;// 投资列表
	private String loanid;
	private String money;
	private Handler mHandler;
	private int start = 0;

	String state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.product_list00);
		initview();

        initivReabck(this);

        setTitle(this, "投资列表");
		setViewValue();
		mHandler = new Handler();
	}

	private void initview() {
		tv_no_list = (TextView) findViewById(R.id.my_no_userfund00);
		lv_tender = (XListView) findViewById(R.id.my_userfund00);
		lv_tender.setXListViewListener(this);
		eList = new ArrayList<Tender>();
		adapter = new TenderAdapter(eList, this);
		lv_tender.setAdapter(adapter);
		lv_tender.setXListViewListener(this);
		Intent it = getIntent();
		Bundle bd = it.getExtras();
		// getExtras returns null when the intent carries no extras, so this screen has to be
		// started with "id" and "state" extras.
		loanid = bd.getString("id");
		state = bd.getString("state");
	}

	@Override
	public void getIntentValues() {
		super.getIntentValues();
	}

	@Override
	public void setViewValue() {
		super.setViewValue();
		// onResume also runs right after onCreate, so opening the screen sends two page-1
		// requests, this one and the one in onResume.
		GetTenderList(1, pageSize, state);
	}

	@Override
	protected void onResume() {				
		super.onResume();
		GetTenderList(1, pageSize, state);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	// 停止刷新并更新刷新时间
	private void onLoad() {
		// Stops whichever indicator is running, refresh or load-more, and stamps the header with
		// the current time in the refresh_date_format pattern.
		lv_tender.stopRefresh();
		lv_tender.stopLoadMore();
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				getString(R.string.refresh_date_format));
		String date = sDateFormat.format(new Date());
		lv_tender.setRefreshTime(date);
	}

	@Override
	public void onRefresh() {

		// After two seconds it reloads page 1; onLoad closes the indicator right after the request
		// is sent, and afterTask calls it again when the reply arrives.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				start = ++refreshCnt;
				GetTenderList(1, pageSize, state);
				lv_tender.setAdapter(adapter);
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// pageIndex moves forward only once a reply is merged, so a failed request leaves
				// it unchanged and the next pull asks for the same page.
				GetTenderList(pageIndex + 1, pageSize, state);
			}
		}, 2000);
	}

	/**
	 * 获取投资列表
	 * 
	 * @param pIndex
	 * @param pageSize
	 * @param state
	 */
	private void GetTenderList(final int pIndex, final int pageSize, String state) {
		HttpDatas params = new HttpDatas("https://api.lending-platform.example/Loan.aspx");
		params.putParam("method", "GetTenderList");
		params.putParam("loanID", loanid);
		params.putParam("state", state);
		params.putParam("pageIndex", String.valueOf(pIndex));
		params.putParam("pageSize", String.valueOf(pageSize));
		NetUtils.sendRequest(params, this, getString(R.string.loading),
				new HttpAsyncTask.TaskCallBack() {
					ArrayList<Tender> list;
					@Override
					public int excueHttpResponse(String respondsStr) {
						int code = 0;
						try {
							// A JSONException keeps the code read so far: 0 if the body or "code"
							// failed to parse, otherwise the real code, in which case list may
							// still be null.
							JSONObject json = new JSONObject(respondsStr);
							code = json.getInt("code");
							if (code == 2000) {
								JSONArray jdata = json.getJSONArray("data");
								list = JSONUtil.<Tender> jsonArray2ArrayList(
										jdata, Tender.class);
								count = json.getInt("count");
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
							// eList is created in initview, so this branch is normally skipped;
							// page 1 clears the old rows and later pages append, and the null
							// check on list skips a reply whose data failed to parse.
							if (eList == null) {
								eList = list;
							} else {
								if (pIndex == 1)// 如果是第一次那么之前的数据需要消除
									eList.clear();
								if (list != null)
									eList.addAll(list);
								pageIndex = pIndex;
							}
							notifiAdapterChange(eList);
							// Example: with count 25 and pageSize 10, after page 2 the test 25 >
							// 20 keeps load-more on; after page 3, 25 > 30 fails and load-more is
							// turned off.
							if (count > (pageSize * pageIndex)) {
								lv_tender.setPullLoadEnable(true);
							} else {
								lv_tender.setPullLoadEnable(false);
							}
							break;

						default:
							// Every other code, including the 0 left by a parse failure, goes to
							// the shared result toast.
							MyApplication.showResultToast(result,
									Y_investlistctivtiy.this);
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
	private void notifiAdapterChange(List list) {
		// adapter is set in initview, so the list is normally swapped into it and redrawn; the
		// empty-state text replaces the list when no rows remain.
		if (adapter == null) {
			adapter = new TenderAdapter(list, this);
			lv_tender.setAdapter(adapter);
		} else {
			adapter.setTenderList(list);
			adapter.notifyDataSetChanged();
		}
		if (list != null && list.size() != 0) {
			tv_no_list.setVisibility(View.GONE);
			lv_tender.setVisibility(View.VISIBLE);
		} else {
			tv_no_list.setVisibility(View.VISIBLE);
			lv_tender.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		// Drops the pending delayed refresh and load-more runnables, so none of them sends a
		// request after the activity is gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
