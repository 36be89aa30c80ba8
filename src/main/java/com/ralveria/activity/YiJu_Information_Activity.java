/*
 * Shows platform statistics. The fengxian, peoplewin, total amount, registered-user and run-day
 * figures come from the launching Intent's extras, while daily, monthly and yearly totals and
 * counts come from a GetStatistics request. onCreate starts that request before initView looks up
 * the views, and the callback's afterTask writes into those views, so they must be assigned by the
 * time it runs. Doubles are shown through BigDecimal's plain-string form so large values avoid
 * exponent notation, and tapping the jianguan view opens SafeMoneyDetailsActivity when
 * CheckNetwork allows it.
 */
package com.ralveria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralveria.entity.HttpDatas;
import com.ralveria.utils.net.HttpAsyncTask;
import com.ralveria.utils.net.NetUtils;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 平台数据活动 
 */ 
public class YiJu_Information_Activity extends BaseActivity implements
		 View.OnClickListener, AdapterView.OnItemClickListener {

	
	private TextView fengxian,allmoney,allmoney_cout,today,today_count,
	yestoday,yestoday_count,mouse,mouse_count,year,year_count,peoplewin,runsafe,zhuceall,zhuce_tomouse,zhuce_yesmouse,jianguan;
	/**
	 * Only used inside initView to format the peoplewin value.
	 */
	private BigDecimal bd ; 
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置布局内容
		setContentView(R.layout.yiju_information_new);
		initivReabck(this);
		setTitle(this, "示例网数据");
		
		// The request is started before initView; its afterTask writes to today, yestoday and the
		// other statistic views that initView assigns.
		GetSafeMoney();
		initView();
		
	}
	
	@Override
	protected void initView() {
		super.initView();
		fengxian=(TextView)findViewById(R.id.new2016_yiju_fengxian);
		allmoney=(TextView)findViewById(R.id.new2016_yiju_allmoney);
		allmoney_cout=(TextView)findViewById(R.id.new2016_yiju_allmoney_count);
		
		today=(TextView)findViewById(R.id.new2016_yiju_today);
		today_count=(TextView)findViewById(R.id.new2016_yiju_today_count1);
		
		yestoday=(TextView)findViewById(R.id.new2016_yiju_yestoday);
		yestoday_count=(TextView)findViewById(R.id.new2016_yiju_yestoday_count);
		
		mouse=(TextView)findViewById(R.id.new2016_yiju_mouse);
		mouse_count=(TextView)findViewById(R.id.new2016_yiju_mouse_count);
		
		year=(TextView)findViewById(R.id.new2016_yiju_toyear);
		year_count=(TextView)findViewById(R.id.new2016_yiju_toyear_count);
		
		peoplewin=(TextView)findViewById(R.id.new2016_yiju_peoplewin);
		runsafe=(TextView)findViewById(R.id.new2016_yiju_runday);
		zhuceall=(TextView)findViewById(R.id.new2016_yiju_zhuceall);
		zhuce_tomouse=(TextView)findViewById(R.id.new2016_yiju_zhuce_tomouse);
		zhuce_yesmouse=(TextView)findViewById(R.id.new2016_yiju_zhuce_yestomouse);
		jianguan=(TextView)findViewById(R.id.new2016_yiju_cunguang);
		jianguan.setOnClickListener(this);
		
		Intent intent = getIntent();
		// getExtras() is used without a null check, so the activity must be started with a Bundle
		// holding runday, registercount, allmoney, fengxian and peoplewin.
		Bundle bundle = intent.getExtras();
		String days=bundle.getString("runday");
		String registercount=bundle.getString("registercount");
		String allmoney1=bundle.getString("allmoney");
		// getDouble returns 0.0 for a missing key, while a missing string extra below shows as
		// null followed by its unit.
		double fengxiang=bundle.getDouble("fengxian");
		double peoplewin1=bundle.getDouble("peoplewin");
		
		// Passing through the double's string and toPlainString avoids exponent form: 1.5E7 prints
		// as 15000000, while 0.0 stays 0.0.
		fengxian.setText(new BigDecimal(fengxiang+"").toPlainString()+"");
		bd= new BigDecimal(peoplewin1+"");
		peoplewin.setText(bd.toPlainString()+"元");
		allmoney.setText(allmoney1+"元");
		zhuceall.setText(registercount+"人");
		runsafe.setText(days+"天");
	}
		@Override
		public void onClick(View v) {
			super.onClick(v);
			// Clicks are ignored unless CheckNetwork() returns true.
			if(CheckNetwork()){
				switch (v.getId()) {
				
				
				case R.id.new2016_yiju_cunguang:
					Intent intent = new Intent(this, SafeMoneyDetailsActivity.class);
					startActivity(intent);
					break;
				}
			}
		}

		/**
		 * 获取平台交易统计数据
		 */
		private void GetSafeMoney() {
			
			HttpDatas datas = new HttpDatas("https://api.lending.example/Loan.aspx");
			datas.putParam("method", "GetStatistics");
			
			NetUtils.sendRequest(datas, this, getString(R.string.requesting),
					new HttpAsyncTask.TaskCallBack() {

						// Totals and counts start at 0 and are shown only when every field below
						// parsed.
						int cYearCount = 0;
						double cYearTotal = 0;
						double cMonthTotal;
						int cMonthCount;
						double todayTotal;
						double yesterdayTotal;
						int todayCount;
						int yesterdayCount;
					

						public int excueHttpResponse(String respondsStr) {
							int code = 0;
							try {
								JSONObject jsonObject = new JSONObject(
										respondsStr);
								
								// No code field is read from this response: code is set to 2000
								// locally once all eight fields parse, and a missing or
								// non-numeric field throws, leaving code at 0.
								todayTotal=jsonObject.getDouble("todayTotal");//今日交易金额
							    todayCount=jsonObject.getInt("todayCount");//今日交易笔数
							    yesterdayTotal=jsonObject.getDouble("yesterdayTotal");//昨日交易金额
							    yesterdayCount=jsonObject.getInt("yesterdayCount");//昨日交易笔数
							    cMonthTotal=jsonObject.getDouble("cMonthTotal");//本月交易金额
							    cMonthCount=jsonObject.getInt("cMonthCount");//本月交易笔数
							    cYearTotal=jsonObject.getDouble("cYearTotal");//本年交易金额
							    cYearCount=jsonObject.getInt("cYearCount");//本年交易笔数
								
								code = 2000;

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

							switch (result) {

							case 2000:
								
								// A total of 12345678.0 becomes the string 1.2345678E7, and
								// toPlainString turns it back into 12345678 for display.
								today.setText(new BigDecimal(todayTotal+"").toPlainString()+"元");
								today_count.setText(todayCount+"笔");
								yestoday.setText(new BigDecimal(yesterdayTotal+"").toPlainString()+"元");
								yestoday_count.setText(yesterdayCount+"笔");
								mouse.setText(new BigDecimal(cMonthTotal+"").toPlainString()+"元");
								mouse_count.setText(cMonthCount+"笔");
								year.setText(new BigDecimal(cYearTotal+"").toPlainString()+"元");
								year_count.setText(cYearCount+"笔");
								break;
							default:
								// Code 0 from a parse failure goes to showResultToast, and the
								// statistic views keep their layout text.
								MyApplication.showResultToast(result,
										YiJu_Information_Activity.this);
								break;
							}

						}
					});
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			
		}

}
