/*
 * Lists paged records for one loan id and product type. The puduct_type, time and id extras are
 * read, and the title depends on whether puduct_type is 0. Page 1 is then requested through the
 * GetExperienceTenderList method. Each successful response is merged into eList and pushed to the
 * adapter, and either the list or the empty-text view is shown. Pull-to-load is enabled only while
 * the server total exceeds the rows covered so far.
 */
package com.ralveria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralveria.adapter.TiYanAdapterD;
import com.ralveria.control.XListView;
import com.ralveria.entity.HttpDatas;
import com.ralveria.entity.TiYan;
import com.ralveria.utils.JSONUtil;
import com.ralveria.utils.net.HttpAsyncTask;
import com.ralveria.utils.net.NetUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Y_TiYanlistctivtiy extends BaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	private XListView lv_list;
	private TiYanAdapterD adapter;
	private ArrayList<TiYan> eList;
	/**
	 * These are static, so count and pageIndex keep their values across instances of this screen.
	 * count takes the Tendertotal of the last successful response.
	 */
	private static int pageSize = 10, count = 0, pageIndex = 1;
	private String id, puduct_type, time;
	private TextView tv_no_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tiyan_list);

		initview();
		initivReabck(Y_TiYanlistctivtiy.this);
		setViewValue();
		if (Integer.parseInt(puduct_type) == 0) {
			setTitle(Y_TiYanlistctivtiy.this, "投资记录");
		} else {
			setTitle(Y_TiYanlistctivtiy.this, "回款记录");
		}
		// this.pageSize reads the static field, so the first request asks for page 1 with 10 rows.
		this.GetMyDeposit(1, this.pageSize);
	}

	private void listdepter() {

		adapter = new TiYanAdapterD(eList, this);
		lv_list.setAdapter(adapter);
	}

	private void initview() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		puduct_type = bundle.getString("puduct_type");
		time = bundle.getString("time");
		id = bundle.getString("id");

		tv_no_list = (TextView) findViewById(R.id.tv_no_list);
		lv_list = (XListView) findViewById(R.id.lv_list);
		lv_list.setXListViewListener(this);
		eList = new ArrayList<TiYan>();

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	/**
	 * 获取交易记录
	 * 
	 * */
	private void GetMyDeposit(final int pIndex, final int pageSize) {
		HttpDatas http = new HttpDatas("https://api.lending-platform.example/Loan.aspx");
		http.putParam("method", "GetExperienceTenderList");
		http.putParam("pageIndex", String.valueOf(pIndex));
		http.putParam("pageSize", String.valueOf(pageSize));
		http.putParam("type", puduct_type);
		http.putParam("loanID", id);
		NetUtils.sendRequest(http, this, getString(R.string.loading),
				new HttpAsyncTask.TaskCallBack() {
					ArrayList<TiYan> list;

					@Override
					public int excueHttpResponse(String respondsStr) {
						int code = 0;
						JSONObject obj;
						try {
							obj = new JSONObject(respondsStr);
							code = obj.getInt("code");
							if (code == 2000) {
								JSONArray jsonArray = obj.getJSONArray("list");
								list = JSONUtil.jsonArray2ArrayList(jsonArray,
										TiYan.class);
								// count is the server's total record count, used after the merge
								// to decide whether more pages remain.
								count = obj.getInt("Tendertotal");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A parse failure resets code to 0 even if the code field was already
							// read, so a 2000 body missing list or Tendertotal is not treated as
							// success.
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
						case 2000:
							if (eList == null) {
								eList = list;
							} else {
								// Page 1 replaces the rows and later pages append, and pageIndex
								// records the last page merged.
								if (pIndex == 1) {
									eList.clear();
								}
								eList.addAll(list);
								pageIndex = pIndex;
							}
							d_notifiAdapterChange(eList);
							listdepter();

							// Loading stays on while the total exceeds the rows already covered.
							// For example, with count 25 and pageSize 10, page 2 covers 20 so
							// loading stays on, and page 3 covers 30 so it turns off.
							if (count > pageSize * pageIndex) {
								lv_list.setPullLoadEnable(true);
							} else {
								lv_list.setPullLoadEnable(false);
							}
							break;

						default:
							MyApplication
									.showResultToast(
											result,
											Y_TiYanlistctivtiy.this);
							break;
						}
					}

				});
	}

	// 数据的刷新，加载
	private void d_notifiAdapterChange(List list) {
		// Creates the adapter on first use; otherwise it swaps in the list and notifies. A null or
		// empty list hides the list view and shows tv_no_list instead.
		if (adapter == null) {
			adapter = new TiYanAdapterD(list, this);
		} else {
			adapter.setList(list);
			adapter.notifyDataSetChanged();
		}
		if (list == null || list.size() == 0) {
			tv_no_list.setVisibility(View.VISIBLE);
			lv_list.setVisibility(View.GONE);
		} else {
			tv_no_list.setVisibility(View.GONE);
			lv_list.setVisibility(View.VISIBLE);
		}
	}
}
