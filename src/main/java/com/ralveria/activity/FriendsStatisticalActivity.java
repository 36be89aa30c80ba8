/*
 * Shows the user's invitation records, fetched page by page from the server into a pull-to-refresh
 * XListView. The first page is requested on start. Pull-down reloads page 1 and pull-up asks for
 * the page after pageIndex, each after a 2-second delay. Each successful response replaces the
 * list (page 1) or extends it, records the page number and the server's total count, and turns
 * load-more on only while that total exceeds the rows loaded so far.
 */
package com.ralveria.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.ralveria.adapter.InvitationAdapter;
import com.ralveria.control.XListView;
import com.ralveria.entity.HttpDatas;
import com.ralveria.entity.InvitationInfo;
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

/**
 * Function:好友统计
 */
public class FriendsStatisticalActivity extends BaseActivity implements XListView.IXListViewListener{

	private XListView lv_list;
	/**
	 * These paging fields are static, so their values are shared across instances and survive
	 * after this screen closes; pageIndex is only reset when a page-1 response arrives.
	 */
	private static int pageSize = 10;	//每页内容
	private static int count = 0;		
	private static int pageIndex = 1; // 已加载的页码
	private static int refreshCnt = 0;
	private int start = 0;
	private Handler mHandler;
	private InvitationAdapter adapter;
	private ArrayList<InvitationInfo> eList;
	private TextView tv_no_list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friends_statistical);
		initivReabck(this);
		setTitle(this, R.string.friends_statistical);
		initView();
		getIntentValues();
		setViewValue();
	}


	@Override
	public void initView() {
		super.initView();
		lv_list = (XListView) findViewById(R.id.lv_list);
		tv_no_list = (TextView) findViewById(R.id.tv_no_list);
		// Load-more starts enabled and is corrected once the first response reports count.
		lv_list.setPullLoadEnable(true);
		eList = new ArrayList<InvitationInfo>();
		// The adapter gets the same eList object, so the later clear and addAll act on its data
		// directly.
		adapter = new InvitationAdapter(eList,this);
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
		GetInvitationInfo(1,pageSize);
		// The handler is created here, so pull gestures work only after setViewValue has run.
		mHandler = new Handler();
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	/**
	 * Stops both list indicators and stamps the current time, formatted with the
	 * refresh_date_format resource.
	 */
	private void onLoad() {
		lv_list.stopRefresh();
		lv_list.stopLoadMore();
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				getString(R.string.refresh_date_format));
		String date = sDateFormat.format(new Date());
		lv_list.setRefreshTime(date);
	}
	
	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshCnt++;
				start = refreshCnt;
				GetInvitationInfo(1,pageSize);
				lv_list.setAdapter(adapter);
				onLoad();
			}
		}, 2000);
	}
	
	/**
	 * 上拉加载更多
	 */
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// With pageIndex 2, this requests page 3.
				GetInvitationInfo((pageIndex + 1),pageSize);
			}
		}, 2000);
	}
	
	private void GetInvitationInfo(final int pIndex,final int pageSize){
		HttpDatas httpDatas = new HttpDatas("https://api.platform.example/User.aspx");
		httpDatas.putParam("method", "GetInvitationInfo");
		httpDatas.putParam("pageIndex", String.valueOf(pIndex));
		httpDatas.putParam("pageSize",String.valueOf(pageSize));
		NetUtils.sendRequest(httpDatas, this, getString(R.string.loading), new HttpAsyncTask.TaskCallBack() {
			ArrayList<InvitationInfo> list;
			@Override
			public void beforeTask() {
				
			}
			@Override
			public int excueHttpResponse(String respondsStr) {
				int code = 0;
				try {
					JSONObject jsonObject = new JSONObject(respondsStr);
					code = jsonObject.getInt("code");
					if(code == 2000){
						JSONArray jsonArray = jsonObject.getJSONArray("list");
						list =  JSONUtil.jsonArray2ArrayList(jsonArray, InvitationInfo.class);
						// Total records on the server, used below to decide whether another page
						// exists.
						count = jsonObject.getInt("count");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					code = 0;
				}
				return code;
			}
			@Override
			public void afterTask(int result) {
				// 加载完需要调用
				onLoad();
				switch (result) {
				case 2000:
					if (eList == null) {
						eList = list;
					} else {
						if (pIndex == 1) {
							eList.clear();
						}
						eList.addAll(list);
						// pageIndex is updated only after the rows have been added, so a failed
						// request leaves it unchanged.
						pageIndex = pIndex;
					}
					notifiAdapterChange(eList);
					// With count 25 and pageSize 10, load-more stays on after page 2 (25 > 20) and
					// turns off after page 3 (25 > 30 is false).
					if (count > pageSize * pageIndex) {
						lv_list.setPullLoadEnable(true);
					} else {
						lv_list.setPullLoadEnable(false);
					}
					break;
				default:
					MyApplication.showResultToast(result,FriendsStatisticalActivity.this);
					break;
				}
			}
			
		});
		
	}
	
	private void notifiAdapterChange(List list){

		if(adapter==null){
			adapter = new InvitationAdapter(list, this);
		}else{
			adapter.setList(list);
			adapter.notifyDataSetChanged();
		}
		// An empty or null list hides the list view and shows the empty-state text instead.
		if(list==null || list.size()==0){
			tv_no_list.setVisibility(View.VISIBLE);
			lv_list.setVisibility(View.GONE);
		}else{
			tv_no_list.setVisibility(View.GONE);
			lv_list.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		// Drops the delayed refresh and load runnables so none of them runs after the activity is
		// destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
