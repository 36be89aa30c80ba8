/*
 * Shows a product's details from the extras it was started with: rate, term, id and puduct_type,
 * where puduct_type 0 or 1 selects the title and the intro text. A tap opens the invest list or
 * the repayment plan in Y_TiYanlistctivtiy, the calculator, or, when MyApplication.NoLogin returns
 * true, the invest screen Y_TiYanactivtiy with this product's type and id.
 */
package com.ralveria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralveria.control.XListView;

public class TiYanDetilActivity extends BaseActivity implements XListView.IXListViewListener {
	private TextView tv_rate,tv_term;
	private Button bt_submit3;
	private double howmoney = 0;
	private String puduct_type = "";
	private ImageView iv_type;
	private String id;
	private int type;
	private LinearLayout investlist,plan,money,project,ll_transfer_rate;
	private TextView tv_lave_amt,tv_amount,ewairate,tv_loan_title,tv_term_title;
	private ImageView jisuanqi;
	private ProgressBar pb_schedule;
	private TextView tv_textViewinfo;
	String rate;
	private String time;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activtiy_tiyan_details);
		initivReabck(this);
		// getIntentValues does only the base work; the extras are read in initView, which must run
		// before parseInt uses puduct_type.
		getIntentValues();
		initView();
		// 0 gets one title, and any other number gets the other. A missing or non-numeric
		// puduct_type throws here.
		if (Integer.parseInt(puduct_type) == 0) {
			setTitle(this, "体验金详情");
		} else {
			setTitle(this, "增值金详情");
			
		}
		
	}
	@Override
	public void getIntentValues() {
		super.getIntentValues();
	}
	@Override
	public void initView() {
		super.initView();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		puduct_type = bundle.getString("puduct_type");
		
		rate=bundle.getString("rate");
		time=bundle.getString("time");
		id = bundle.getString("id");
		jisuanqi=(ImageView) findViewById(R.id.img_jisuanqi_tiya);
		jisuanqi.setOnClickListener(this);
		tv_loan_title = (TextView) findViewById(R.id.tv_loan_title);
		tv_loan_title.setText("体验金项目");
		
		//投资列表 
		investlist=(LinearLayout) findViewById(R.id.invest_user_list);
		investlist.setOnClickListener(this);
		//还账计划 
		plan=(LinearLayout) findViewById(R.id.plan);
		plan.setOnClickListener(this);
		//收益率
		tv_rate=(TextView) findViewById(R.id.tv_rate);
		tv_rate.setText(rate+"");
		tv_rate.setTextColor(this.getResources().getColor(R.color.new2016_red));
		//投资期限
		tv_term=(TextView) findViewById(R.id.tv_term);
		tv_term.setText(time+"");
		//体验金简介
		tv_textViewinfo=(TextView) findViewById(R.id.textViewinfo);
		// Types other than 0 and 1 keep the layout's default intro text.
		if(Integer.parseInt(puduct_type)==1){
			tv_textViewinfo.setText(R.string.txt2);
		}else if(Integer.parseInt(puduct_type)==0){
			tv_textViewinfo.setText(R.string.txt1);
		}
		
		bt_submit3 = (Button) findViewById(R.id.bt_submit3);
		bt_submit3.setOnClickListener(this);
	
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.invest_user_list:
			// 投资列表
			Intent listIntent=new Intent(this,Y_TiYanlistctivtiy.class);
			// The extra is fixed at "0" here and "1" for the plan, whatever this product's own
			// puduct_type is.
			listIntent.putExtra("puduct_type", "0");//投资列表
			listIntent.putExtra("id",id);
			startActivity(listIntent);
			break;
		case R.id.plan:
			// 还账计划
			Intent planIntent=new Intent(this,Y_TiYanlistctivtiy.class);
			planIntent.putExtra("puduct_type", "1");//还账计划
			planIntent.putExtra("id", id);
			startActivity(planIntent);
			
			break;
		case R.id.img_jisuanqi_tiya:
			Intent counterIntent=new Intent(this,CounterActivity.class);
			startActivity(counterIntent);
			
			
			break;
		case R.id.bt_submit3:
			// Opens the invest screen only when NoLogin returns true.
			if(MyApplication.NoLogin(this)){
				Intent investIntent = new Intent(this,Y_TiYanactivtiy.class);
				investIntent.putExtra("puduct_type", puduct_type);
				investIntent.putExtra("id", id);
				startActivity(investIntent);
			}
			break;

		default:
			break;
		}
	}
	@Override
	public void onRefresh() {
		
	}
	@Override
	public void onLoadMore() {
		
	}
	
}
