/*
 * Lists the records from the GetExperience_Tender request, ten rows per page, loading page 1 on
 * each resume. The callback writes the parsed rows into eList, which the TiYanAdapter built in
 * onCreate already holds, and d_notifiAdapterChange then redraws the list or swaps it for the
 * no-data hint. The pull-to-refresh and load-more hooks are registered but have empty bodies, so
 * onResume is the only place that fetches data.
 */
package com.ralveria.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralveria.adapter.TiYanAdapter;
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

public class UserTiYanActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {// 体验记录

	/**
	 * Static paging state shared by every instance. pageIndex records the last page merged into
	 * eList, and count holds the "Tendertotal" of the last successful response.
	 */
	private static int pageSize = 10;
	private static int count = 0;
	private static int pageIndex = 1;

	private XListView lv_list;// 显示的ListView
	private TiYanAdapter adapter;// 体验记录的Adapter
	private ArrayList<TiYan> eList;// 显示的数据列表
	private TextView tv_date;// 表头，显示"项目名称"

	private TextView tv_no_list;// 无数据提示

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tiyan_list);
		initivReabck(this);
		setTitle(this, "体验专区");

		initview();
		// initview must run first because it creates eList, which this adapter wraps; later
		// responses fill that same list in place.
		adapter = new TiYanAdapter(eList, this);
		lv_list.setAdapter(adapter);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void initview() {
		
		
		tv_no_list = (TextView) findViewById(R.id.tv_no_list);
		// 加载ListView
		lv_list = (XListView) findViewById(R.id.lv_list);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_date.setText("项目名称");
		lv_list.setXListViewListener(this);
		eList = new ArrayList<TiYan>();

	}

	@Override
	protected void onResume() {

		// afterTask replaces eList with page 1, so each resume shows page 1 afresh.
		GetMyDeposit(1, pageSize);

		super.onResume();
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	
	/**
	 * pIndex is final because the callback reads it to choose between replacing and appending.
	 */
	private void GetMyDeposit(final int pIndex, int pageSize) {
		HttpDatas datas = new HttpDatas("https://api.platform.example/User.aspx");
		datas.putParam("method", "GetExperience_Tender");
		datas.putParam("pageIndex", String.valueOf(pIndex));
		datas.putParam("pageSize", String.valueOf(pageSize));
		NetUtils.sendRequest(datas, this, getString(R.string.loading), new HttpAsyncTask.TaskCallBack() {
			ArrayList<TiYan> list;

			@Override
			public int excueHttpResponse(String respondsStr) {
				int code = 0;
				try {
					JSONObject jsonObject = new JSONObject(respondsStr);
					code = jsonObject.getInt("code");

					if (code == 2000) {
						// 获取数据保存到list中备用
						JSONArray jsonArray = jsonObject.getJSONArray("list");
						// Only code 2000 fills list and count; any other code leaves list unset
						// and goes to the toast branch.
						list = JSONUtil.jsonArray2ArrayList(jsonArray, TiYan.class);
						count = jsonObject.getInt("Tendertotal");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Bad JSON reports 0, so afterTask shows a toast and leaves eList untouched.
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
					// eList is non-null after initview, so the second branch is the one taken, and
					// only that branch updates pageIndex. Page 1 replaces what eList held.
					if (eList == null) {
						eList = list;
					} else {
						if (pIndex == 1) {
							eList.clear();
						}
						// Later pages are appended: with pageSize 10, pIndex 2 adds rows 11 to 20
						// after the first ten.
						eList.addAll(list);
						pageIndex = pIndex;
					}
					d_notifiAdapterChange(eList);
					break;
				default:
					MyApplication.showResultToast(result, UserTiYanActivity.this);
					break;
				}
			}
		});
	}

	/**
	 * Redraws through the existing adapter and builds one only if none exists; a null or empty
	 * list shows tv_no_list and hides the list view.
	 */
	private void d_notifiAdapterChange(List list) {
		if (adapter == null) {
			adapter = new TiYanAdapter(list, this);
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
