/*
 * Shows the repayment plan for one loan. The loan id arrives as an intent extra, and one request
 * fetches that loan's plan rows. The parsed rows are merged into the list that backs the adapter.
 * onCreate runs initView, then getIntentValues, then setViewValue, so both the adapter and loanid
 * exist before the request starts. The callback parses the response into its own field, and
 * afterTask then copies the rows into eList and switches between the list and the empty-state
 * text.
 */
package com.ralveria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralveria.adapter.LReceiptPlanAdapter;
import com.ralveria.entity.HttpDatas;
import com.ralveria.entity.ReceiptPlan2;
import com.ralveria.utils.JSONUtil;
import com.ralveria.utils.net.HttpAsyncTask;
import com.ralveria.utils.net.NetUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 借款还款计划
 * */
public class LoanReceiptPlanActivity extends BaseActivity  {
	
	private ListView lv_list;
	
	private TextView tv_no_list;
	
	/**
	 * Passed to GetRepayList as its size argument. It is static, so every instance of this
	 * activity shares the one value.
	 */
	private static int pageSize = 100;
	
	private ArrayList<ReceiptPlan2> eList;
	
	private LReceiptPlanAdapter adapter;
	
	private static int count = 0;
	/**
	 * Records the page index of the last response merged into a non-null eList. It is static, so
	 * it outlives a single activity instance.
	 */
	private static int pageIndex = 1;
	private static int refreshCnt = 0;

	private Handler mHandler;
	private int start = 0;
	/**
	 * Stays empty until getIntentValues copies the "loanid" extra into it, and it is sent to the
	 * server as it stands.
	 */
	String loanid="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loan_receipt_plan);
		initivReabck(this);
		setTitle(this, R.string.receipt_plan);
		initView();
		getIntentValues();
		setViewValue();
	}
	@Override
	public void initView() {
		super.initView();
		lv_list =(ListView) findViewById(R.id.lv_list);
		tv_no_list =(TextView) findViewById(R.id.tv_no_list);
		// The adapter is built on this same list object, so the clear and addAll calls in
		// afterTask change what the adapter shows.
		eList= new ArrayList<ReceiptPlan2>();
		adapter = new LReceiptPlanAdapter(eList, this);
		lv_list.setAdapter(adapter);
	}
	@Override
	public void getIntentValues() {
		super.getIntentValues();
         Intent intent= getIntent();
         // The launching intent must carry extras: getExtras() returns null when there are none,
         // and the chained call would then throw.
         loanid = intent.getExtras().getString("loanid");
	}
	@Override
	public void setViewValue() {
		// Page index 1 makes afterTask clear any existing rows before it adds the response.
		GetRepayList(1,pageSize);
		mHandler =new Handler();
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
	}


	/***
	 * 待还列表
	 * */
	private void GetRepayList(final int pIndex, final int pageSize) {
		HttpDatas datas = new HttpDatas("https://api.lending.example/User.aspx");
		datas.putParam("method", "GetRepayList");
		datas.putParam("loanid", String.valueOf(loanid));
		
		
		NetUtils.sendRequest(datas,this,getString(R.string.loading), new HttpAsyncTask.TaskCallBack() {
			// Carries the parsed rows from excueHttpResponse to afterTask. It stays null unless
			// the server answered with code 2000.
			ArrayList<ReceiptPlan2> list;
			
			@Override
			public int excueHttpResponse(String respondsStr) {
				// The value returned here becomes afterTask's result. A JSON error forces 0, so
				// afterTask falls to its default toast.
				int code = 0;
				try {
					JSONObject jsonObject = new JSONObject(respondsStr);
					code = jsonObject.getInt("code");
					if(code == 2000) {
						JSONArray jsonArray = jsonObject.getJSONArray("list");
						list = JSONUtil.jsonArray2ArrayList(jsonArray, ReceiptPlan2.class);
						
					}
				} catch (JSONException e) {
					code = 0;
					e.printStackTrace();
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
					//有列表，但是没有分页
					if(eList == null) {
						eList = list;
						
					} else {
						// Page 1 replaces the rows and later pages append to them. For example,
						// with 2 rows held, a page-1 response of 3 rows leaves 3, while a page-2
						// response of 3 rows would leave 5.
						if(pIndex == 1) {
							eList.clear();
						}
						eList.addAll(list);
						pageIndex = pIndex;
					}
					
					notifiAdapterChange(eList);
					break;
				default:
					MyApplication.showResultToast(result, LoanReceiptPlanActivity.this);
					break;
				}
			}
		});
	}
	
	private void notifiAdapterChange(List  list) {

		if(adapter == null) {
			adapter = new LReceiptPlanAdapter(list, this);
		} else {
			// Points the existing adapter at the list and redraws it.
			adapter.setList(list);
			adapter.notifyDataSetChanged();
		}
		
		// A null or empty list hides the ListView and shows the no-records text. Otherwise the two
		// swap.
		if(list == null || list.size() == 0) {
			tv_no_list.setVisibility(View.VISIBLE);
			lv_list.setVisibility(View.GONE);
		} else {
			tv_no_list.setVisibility(View.GONE);
			lv_list.setVisibility(View.VISIBLE);
		}
	}
}
