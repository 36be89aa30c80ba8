/*
 * Shows the user's rewards as a paged XListView with pull-to-refresh and load-more. loadRwardsList
 * posts the user id, page index and page size. Its callback parses the reply into a list and the
 * total count, then afterTask clears the list for page 1 or appends for later pages, updates the
 * adapter and enables load-more only while more rows remain. pageIndex, count and refreshCnt are
 * static, so they are shared by every instance of this activity in the same process.
 */
package com.ralveria.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.ralveria.adapter.RewardsListAdapter;
import com.ralveria.control.XListView;
import com.ralveria.entity.HttpDatas;
import com.ralveria.entity.Reward;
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

public class RewardsActivity extends BaseActivity implements
		XListView.IXListViewListener {

	private TextView tv_nodata;
	/** 每页加载数量 */
	private static int pageSize = 10;
	/** 记录总数 */
	private static int count = 0;
	/**
	 * The last page that was merged into the list, and the base from which onLoadMore picks the
	 * next page.
	 */
	private static int pageIndex = 1;
	/**
	 * Counts refreshes; onRefresh copies the new value into start.
	 */
	private static int refreshCnt = 0;

	/** 用于延时加载的Handler */
	private Handler mHandler;
	/** 奖励列表 */
	private XListView lv_rewards;
	private RewardsListAdapter adapter;
	private ArrayList<Reward> rewardList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rewards);
		initivReabck(this);
		setTitle(this, R.string.my_rewards);
		
		initView();
		getIntentValues();
		setViewValue();
		
		// Created after the first load has been sent, and used only by onRefresh and onLoadMore,
		// which run after user gestures.
		mHandler = new Handler();
	}

	@Override
	public void initView() {
		super.initView();
		
	}
	
	@Override
	public void getIntentValues() {
		super.getIntentValues();
		// The list, its adapter and the empty-state view are bound here, and onCreate calls this
		// before setViewValue, whose first load needs all of them.
		lv_rewards = (XListView) findViewById(R.id.lv_list);
		tv_nodata = (TextView) findViewById(R.id.tv_no_list);
		lv_rewards.setPullLoadEnable(true);
		rewardList = new ArrayList<Reward>();
		adapter = new RewardsListAdapter(rewardList, this);
		lv_rewards.setAdapter(adapter);
		lv_rewards.setXListViewListener(this);
	}

	@Override
	public void setViewValue() {
		super.setViewValue();
		loadRwardsList(1, pageSize);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
	
	private void loadRwardsList(final int pIndex, final int pageSize){
		HttpDatas datas = new HttpDatas("https://api.lender.example/User.aspx");
		datas.putParam("method", "GetUserRedBagList");
		datas.putParam("UserId", MyApplication.user.getUserid());
		datas.putParam("pageIndex", String.valueOf(pIndex));
		datas.putParam("pageSize", String.valueOf(pageSize));
		NetUtils.sendRequest(datas, this, getString(R.string.loading), 
				new HttpAsyncTask.TaskCallBack(){
					ArrayList<Reward> list;

					@Override
					public int excueHttpResponse(String respondsStr) {
						int code = 0;
						try {
							JSONObject jsonObject = new JSONObject(respondsStr);
							code = jsonObject.getInt("code");
							if (code == 2000){
								JSONArray jsonArray = jsonObject.getJSONArray("data");
								list = JSONUtil.jsonArray2ArrayList(jsonArray, Reward.class);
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
						switch(result){
						// rewardList is created in getIntentValues, so the else branch runs here:
						// page 1 clears before adding, and later pages append. For example, with
						// count 25 and pageSize 10, after page 2 the check is 25 > 20 and
						// load-more stays on; after page 3 it is 25 > 30 and load-more is turned
						// off.
						case 2000:
							if (rewardList == null){
								rewardList = list;
							}else{
								if (pIndex == 1)
									rewardList.clear();
								rewardList.addAll(list);
								pageIndex = pIndex;
							}
							notifiAdapterChange(rewardList);
							if (count > pageSize * pageIndex){
								lv_rewards.setPullLoadEnable(true);
							}else{
								lv_rewards.setPullLoadEnable(false);
							}
							break;
						default:
							MyApplication.showResultToast(result, RewardsActivity.this);
							break;
						}
						
					}
			
		});
	}
	
	/**
	 * Hands the list to the existing adapter and redraws it, then shows the "no data" text in
	 * place of the list when the list is null or empty.
	 */
	private void notifiAdapterChange(List list) {
		if (adapter == null) {
			adapter = new RewardsListAdapter(list, this);
		} else {
			adapter.setFundList(list);
			adapter.notifyDataSetChanged();
		}
		if(list == null || list.size() == 0){
			tv_nodata.setVisibility(View.VISIBLE);
			lv_rewards.setVisibility(View.GONE);
		}else{
			tv_nodata.setVisibility(View.GONE);
			lv_rewards.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Ends both the refresh and load-more indicators and stamps the current time, formatted with
	 * the refresh_date_format string resource.
	 */
	private void onLoad() {
		lv_rewards.stopRefresh();
		lv_rewards.stopLoadMore();
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				getString(R.string.refresh_date_format));
		String date = sDateFormat.format(new Date());
		lv_rewards.setRefreshTime(date);
	}

	@Override
	public void onRefresh() {
		// After a 2-second delay, reloads page 1. It sets the adapter again and calls onLoad
		// straight away, before the response comes back; afterTask calls onLoad once more when it
		// does.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				start = ++refreshCnt;
				loadRwardsList(1, pageSize);
				lv_rewards.setAdapter(adapter);
				onLoad();
			}

		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Asks for the page after the last one merged, so a failed request leaves
				// pageIndex unchanged and the same page is asked for again next time.
				int page = pageIndex+1;
				loadRwardsList(page, pageSize);
			}
		}, 2000);
	}
	
	
	/** 刷新次数 */
	private int start = 0;

}
