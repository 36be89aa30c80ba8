/*
 * Shows a loan project's details. onCreate inflates the layout, and initview binds the views,
 * reads the "id" extra and calls GetLoan, which posts it as loanID to User.aspx with method
 * GetLoan_User_MaterialList. The response callback keeps the rows of the "dt" array, and afterTask
 * fills the borrower fields and either a car block or a house block from the first row. Three
 * header rows open and close their sections in onClick, but only when
 * MyApplication.NoLogin_nointent returns true; otherwise tishilog offers to open RealnameActivity.
 */
package com.ralveria.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralveria.control.XListView;
import com.ralveria.entity.HttpDatas;
import com.ralveria.entity.ProductionInfo_new12_12;
import com.ralveria.utils.JSONUtil;
import com.ralveria.utils.net.HttpAsyncTask;
import com.ralveria.utils.net.NetUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Y_projectinfor_new extends BaseActivity implements XListView.IXListViewListener{
	
	private int type;
	private String loanid="";
	private ProductionInfo_new12_12 product;
	private TextView people_text,title_bar1,title_bar2,title_bar3,title_bar4,title_bar5;
	private TextView asset_text,asset_text1,asset_text2,asset_text3,asset_text4,asset_text6,asset_text5;
	private LinearLayout pulldown0,pulldown22;
	private LinearLayout pulldown11;
	private LinearLayout new2016_linla_zong1,new2016_linla_zong2,yincang,line4;
	private TextView line1_text1,line2_text2,line3_text3,line4_text4,line5_text5;
	private ImageView pulldown,pulldown1,pulldown2;
	private View views,views1;
	/**
	 * setContentView has to run before initview, because every findViewById there looks up ids in
	 * this layout.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activtiy_y_product_new12_12);
		initview();
		initivReabck(this);
		setTitle(this, "项目详情");
	}
	private void initview() {
		// This empty bean is replaced by the first parsed row when the request succeeds.
		product=new ProductionInfo_new12_12();
		line1_text1=(TextView) findViewById(R.id.line_text1);
		line2_text2=(TextView) findViewById(R.id.line_text2);
		line3_text3=(TextView) findViewById(R.id.line_text3);
		line4_text4=(TextView) findViewById(R.id.line_text4);
		line5_text5=(TextView) findViewById(R.id.line_text5);
		
		people_text=(TextView) findViewById(R.id.textViewinfo);
		title_bar1=(TextView) findViewById(R.id.asset_title_bar1);
		title_bar2=(TextView) findViewById(R.id.asset_title_bar2);
		title_bar3=(TextView) findViewById(R.id.asset_title_bar3);
		title_bar4=(TextView) findViewById(R.id.asset_title_bar4);
		title_bar5=(TextView) findViewById(R.id.asset_title_bar5);
		asset_text=(TextView) findViewById(R.id.asset_text);
		asset_text1=(TextView) findViewById(R.id.asset_text1);
		asset_text2=(TextView) findViewById(R.id.asset_text2);
		asset_text3=(TextView) findViewById(R.id.asset_text3);
		asset_text4=(TextView) findViewById(R.id.asset_text4);
		asset_text5=(TextView) findViewById(R.id.asset_text5);
		asset_text6=(TextView) findViewById(R.id.asset_text6);
		
		yincang=(LinearLayout) findViewById(R.id.house_or_car_gone);
		
		pulldown0=(LinearLayout) findViewById(R.id.new2016_pulldown0);
		pulldown11=(LinearLayout) findViewById(R.id.new2016_pulldown11);
		pulldown22=(LinearLayout) findViewById(R.id.new2016_pulldown22);
		pulldown=(ImageView) findViewById(R.id.new2016_pulldown);
		pulldown1=(ImageView) findViewById(R.id.new2016_pulldown1);
		pulldown2=(ImageView) findViewById(R.id.new2016_pulldown2);
		// The listener is the activity itself, so taps on these rows arrive in onClick below.
		pulldown0.setOnClickListener(this);
		pulldown11.setOnClickListener(this);
		pulldown22.setOnClickListener(this);
		new2016_linla_zong1=(LinearLayout) findViewById(R.id.new2016_zong1);
		new2016_linla_zong2=(LinearLayout) findViewById(R.id.new2016_zong2);
	
		line4=(LinearLayout) findViewById(R.id.house_info4);

		Intent intent = getIntent();
		// getExtras returns null for an intent with no extras, so starting this screen without an
		// "id" extra throws here.
		loanid = intent.getExtras().getString("id");
		System.out.println("ppppppppppppppp"+loanid);
		// Lets a project introduction that is longer than the TextView's height scroll inside it.
		people_text.setMovementMethod(new ScrollingMovementMethod());
		
		// The request is sent last so that every view field is bound before afterTask writes to
		// it.
		GetLoan();
	}
	
	public void onClick(View v) {
		// super runs first so clicks the base class handles still reach it. Each pulldown id then
		// flips one section between GONE and VISIBLE, showing the out drawable when the section
		// opens and the in drawable when it closes.
		super.onClick(v);
		switch (v.getId()){
		case R.id.new2016_pulldown0:
			if(MyApplication.NoLogin_nointent(this)){
				if(people_text.getVisibility()==View.GONE){
					people_text.setVisibility(View.VISIBLE);
					pulldown.setBackgroundResource(R.drawable.out);}
				else{
					people_text.setVisibility(View.GONE);
					pulldown.setBackgroundResource(R.drawable.in);}
				}
			else{
				tishilog();
				}
			break;
		case R.id.new2016_pulldown11:
			if(MyApplication.NoLogin_nointent(this)){
				if(new2016_linla_zong1.getVisibility()==View.GONE){
					new2016_linla_zong1.setVisibility(View.VISIBLE);
					pulldown1.setBackgroundResource(R.drawable.out);}
				else{
					new2016_linla_zong1.setVisibility(View.GONE);
					pulldown1.setBackgroundResource(R.drawable.in);}
				}
			else{
				tishilog();
				}
			break;
		case R.id.new2016_pulldown22:
			if(MyApplication.NoLogin_nointent(this)){
				if(new2016_linla_zong2.getVisibility()==View.GONE){
					new2016_linla_zong2.setVisibility(View.VISIBLE);
					pulldown2.setBackgroundResource(R.drawable.out);}
				else{
					new2016_linla_zong2.setVisibility(View.GONE);
					pulldown2.setBackgroundResource(R.drawable.in);}
				}
			else{
				tishilog();
				}
			break;
		}
	}

	/**
	 * Because the dialog cannot be cancelled, back or an outside tap will not close it. "是" starts
	 * RealnameActivity, and "否" only closes the dialog.
	 */
	private void tishilog() {
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle("温馨提示");
		builder.setMessage("您还没有登录，现在是否登录？");
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				Intent intent=new Intent(Y_projectinfor_new.this, RealnameActivity.class);
				startActivity(intent);
			}
		});
		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		builder.setCancelable(false);
		builder.show();
	}

	private void GetLoan() {
		HttpDatas datas = new HttpDatas("https://api.p2p-platform.example/User.aspx");
		datas.putParam("method",
				"GetLoan_User_MaterialList");
		datas.putParam("loanID", loanid);
		
		NetUtils.sendRequest(datas, this, getString(R.string.requesting),
				new HttpAsyncTask.TaskCallBack() { 
					// This holds the parsed rows between excueHttpResponse and afterTask.
					ArrayList<ProductionInfo_new12_12> list;
					@Override
					public int excueHttpResponse(String respondsStr) {
						// code stays 0 if the body is not JSON or has no "code", so afterTask
						// shows the default toast. If code is 2000 but "dt" is missing, the
						// exception comes after code is set, so 2000 is returned with list still
						// null.
						int code = 0;
						try {
							JSONObject jsonObject = new JSONObject(respondsStr);
							code = jsonObject.getInt("code");

							if (code == 2000) {
								JSONArray jsonArray = jsonObject.getJSONArray("dt");
								list = JSONUtil.jsonArray2ArrayList(jsonArray,ProductionInfo_new12_12.class);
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
						switch (result) {
						case 2000:
							// With no rows, the screen keeps its layout defaults and shows no
							// message.
							if (list == null || list.isEmpty()) {
								break;
							}
							// Only the first row is used, and any further rows are ignored.
							ProductionInfo_new12_12 item = list.get(0);
							
							product=item;
							
							people_text.setText(item.getProject_Introduction());
							// Sex 0 shows 男 and any other value shows 女.
							if(item.getSex()==0){
								line1_text1.setText("男");}
							else{
								line1_text1.setText("女");
							}
							// Marriage 0, 1 and 2 map to three labels, and any other value, for
							// example 3, falls through to 丧偶.
							if (item.getMarriage()==0){
								line2_text2.setText("未婚");}
							else if(item.getMarriage()==1){
								line2_text2.setText("已婚");}
							else if(item.getMarriage()==2){
								line2_text2.setText("离异");}
							else{
								line2_text2.setText("丧偶");}
							// Province and city are joined with no separator.
							line3_text3.setText(item.getFamilyRegister_Province()+item.getFamilyRegister_City());
							// A flag of 0 shows 有 and any other value shows 无. The vehicle flag
							// below follows the same rule.
							if(item.getIsResidentialHoldings()==0){
								line4_text4.setText("有");}
							else{
								line4_text4.setText("无");
							}
							if(item.getIsVehicle()==0){
								line5_text5.setText("有");}
							else{
								line5_text5.setText("无");
							}
							
							//资产: project types 0 and 4 show house info, all others car info
							if(item.getProject_Type()!=0&&item.getProject_Type()!=4){
								// Example: type 1 takes this car branch, while type 0 or 4 takes
								// the house branch. Only this branch fills asset_text6 and hides
								// line4.
								yincang.setVisibility(View.VISIBLE);
								asset_text.setText("借款车产信息");
								title_bar1.setText("车辆品牌：");
								title_bar2.setText("车牌号：");
								title_bar3.setText("公里数：");
								title_bar4.setText("车辆市值：");
								asset_text1.setText(item.getVehicleBrand());
								asset_text2.setText(item.getChePaiNum());
								asset_text3.setText(item.getKilometers()+"km");
								// Amounts are shown in 万元, so a value of 35 reads "35万元".
								asset_text4.setText(item.getPurchasePrice()+"万元");
								asset_text6.setText(item.getMortgageValue()+"万元");
								line4.setVisibility(View.GONE);
							}else{
								// This branch does not set asset_text6 or line4, so they keep
								// their layout state.
								yincang.setVisibility(View.GONE);
								asset_text.setText("借款房产信息");
								title_bar1.setText("房产所在地：");
								title_bar2.setText("房产面积：");
								title_bar3.setText("购买年份：");
								title_bar4.setText("房产价值：");
								asset_text1.setText(item.getFCLocation());
								asset_text2.setText(item.getFangchanMj());
								asset_text3.setText(item.getPurchaseYear());
								asset_text4.setText(item.getMortgageValue()+"万元");
							}
							// The auditor is filled in for both asset types.
							asset_text5.setText(item.getAuditPerson());
							break;
						default:
							// This also covers code 0 from a body that failed to parse.
							MyApplication.showResultToast(result,Y_projectinfor_new.this);
							break;
						}
					}

					
				});

	}

	/**
	 * These are required by IXListViewListener and do nothing here.
	 */
	@Override
	public void onRefresh() {}

	@Override
	public void onLoadMore() {}

}
