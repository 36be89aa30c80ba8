/*
 * Top-up screen that shows the available balance, the user's masked name and ID number, and an
 * amount field. Each resume fetches the fund info; on code 2000 it stores the parsed UserFund and
 * shows the formatted balance. A click does nothing except show a toast unless the network check
 * passes. The record row opens the record screen with the last fetched UserFund, which is null
 * before the first success. Submit opens the payment screen only for a parsed amount of 100 or
 * more.
 */
package com.ralveria.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralveria.common.StringUtil;
import com.ralveria.entity.HttpDatas;
import com.ralveria.entity.PayFund;
import com.ralveria.entity.UserFund;
import com.ralveria.utils.JSONUtil;
import com.ralveria.utils.StringUtils;
import com.ralveria.utils.net.HttpAsyncTask;
import com.ralveria.utils.net.NetUtils;

import org.json.JSONException;
import org.json.JSONObject;


@SuppressLint("ShowToast")
public class JingDongWebViewActivity extends BaseActivity{
	
	private String id_card;
	private String bank_card;
	private TextView bankcard;
	private String username;
	private Button button;
	private EditText ipt_money;
	private TextView tv_availbal;
	private EditText editText;
	private LinearLayout chongzhijilu;
	private Button submitBtn;
	View bank_name_layout;
	private String userphone;
	/**
	 * Set only from the fund-info callback on success, and passed to the record screen.
	 */
	private PayFund payfund;
	String text = "";
	
		EditText ipt_money_ed,id_card_ed,name_ed;
    
		private String bankname;
		private WebView webView;
		private UserFund userfund;
		  public static final int requestCodeBank = 0x00000001;  
		  

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jingdongwebviewpay);
		initivReabck(this);
		setTitle(this, R.string.chongzhi);
	

		initview();
	
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Refetching on each resume refreshes the balance after returning from the payment screen.
		GetUserFundInfo();
	}
	private void initview() {
		ipt_money = (EditText) findViewById(R.id.ipt_money);
		ipt_money.setOnClickListener(this);
		chongzhijilu = (LinearLayout)findViewById(R.id.chongzhijilu);
		chongzhijilu.setOnClickListener(this);
		tv_availbal = (TextView) findViewById(R.id.tv_shengyujine);
		submitBtn = (Button) findViewById(R.id.btn_submit_test);
		submitBtn.setOnClickListener(this);
		
		id_card_ed=(EditText)findViewById(R.id.user_id);
		name_ed=(EditText)findViewById(R.id.user_name);
		
		// show the name and the id number masked
		name_ed.setText("*"+MyApplication.user.getUserName().substring(1, MyApplication.user.getUserName().length()));
		// IDs longer than 8 characters lose their last four to "****" (18 characters show 14 plus
		// "****"); shorter ones are shown unchanged.
		id_card_ed.setText(MyApplication.user.getCert_No().length()>8 ? MyApplication.user.getCert_No().substring(0, MyApplication.user.getCert_No().length()-4)+"****" : MyApplication.user.getCert_No());
	}     
	  public void onClick (View v) {  
		  super.onClick(v);
		   // Every click handled below depends on this network check.
		   if(CheckNetwork()){
		   	switch (v.getId()) {
		   	case R.id.chongzhijilu:
		   		Intent intent = new Intent(this,payrecodeActivity.class);
		   		Bundle c= new Bundle();
		   		c.putSerializable("userFund",userfund);
		   		intent.putExtras(c);
		   		startActivity(intent);
		   		break;
			case R.id.btn_submit_test:
				String moneyText = ipt_money.getText().toString().trim();
				if (StringUtils.isEmpty(moneyText)) {
					Toast.makeText(getApplicationContext(), "请输入有效金额", Toast.LENGTH_SHORT).show();
					return;
				}
					Double money;
					try {
						// Unparsable text gets the same toast as an empty field.
						money = Double.parseDouble(moneyText);
					} catch (NumberFormatException e) {
						Toast.makeText(getApplicationContext(), "请输入有效金额", Toast.LENGTH_SHORT).show();
						return;
					}
					// 100 is accepted and 99.5 is rejected; the amount goes on as a Double extra
					// named "Money".
					if (money >=100) {
						Intent jindongintent= new Intent(this,JingDongPayforActivity.class);
						jindongintent.putExtra("Money", money);
						startActivity(jindongintent);						
					}else {
						Toast.makeText(getApplicationContext(), "请输入有效金额", Toast.LENGTH_SHORT).show();
					}
				
				break;
			}
		   }else{
			   Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();	
		   }
	  }
		private void GetUserFundInfo() {
			HttpDatas datas = new HttpDatas("https://api.invest.example/User.aspx");
			datas.putParam("method", "GetUserFundInfo");
			NetUtils.sendRequest(datas, this, getString(R.string.loading), new HttpAsyncTask.TaskCallBack() {
				
				// Filled during response parsing and copied to userfund only in the success branch
				// of afterTask.
				UserFund item;

				@Override
				public int excueHttpResponse(String respondsStr) {
					int code=0;
					try {
						JSONObject jsonObject = new JSONObject(respondsStr);
						code = jsonObject.getInt("code");

						if (code == 2000) {
							// JSONUtil maps the fields of the response object onto a UserFund.
							item = JSONUtil.jsonObject2Bean(jsonObject, UserFund.class);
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
						userfund = item;
						tv_availbal.setText(StringUtil.ToMoney(item.getAvailbal()));
						break;
					default:
						MyApplication.showResultToast(result, 	JingDongWebViewActivity.this);
						break;
					}
					
				}
			});

		}
}
