/*
 * Shows and submits a user's automatic bidding settings: investment amount, amount type, rate
 * range, term range, retained balance, loan types and agreement. onCreate wires the widgets and
 * then GetAotuInvest queries the server; on code 2000 the callback fills the form from the saved
 * settings, locks every input and clears enbled, so the text watcher, radio tracking and amount
 * parsing stop acting. A click on auto_button runs examine_checkbox, which validates the form step
 * by step and hands the values to AddAotuInvest. The one flag keeps a second request from being
 * sent while one is pending, and a successful save finishes the activity.
 */
package com.ralveria.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralveria.common.StringUtil;
import com.ralveria.entity.Auto_InvestDeail;
import com.ralveria.entity.HttpDatas;
import com.ralveria.utils.JSONUtil;
import com.ralveria.utils.net.HttpAsyncTask;
import com.ralveria.utils.net.NetUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class AutoInvestActivity extends BaseActivity{
	/**
	 * Spinner positions are indices into rate_range (rate spinners) and sign_range (term
	 * spinners); validation and submission read the labels back through those arrays.
	 */
	private Spinner sp_rate_min,sp_rate_max,sp_sign_min,sp_sign_max;
	private ArrayAdapter sp_adpter_str;
	private ArrayAdapter sp_adpter_int;
	private ArrayAdapter sp_adpter_rate_max;
	private ArrayAdapter sp_adpter_sign_max;
	/**
	 * Filled in initView with the first checkbox and then the second; examine_checkbox builds the
	 * LoanType string by walking this list in that order.
	 */
	private List<CheckBox> checkBoxs = new ArrayList<CheckBox>();
	private CheckBox auto_invest_type_ding,auto_invest_type_yi,auto_invest_agree_xieyi;
	private EditText auto_invest_eacht_invesmoney,auto_invest_retain_money;
	private Button auto_button;
	private TextView text,auto_invest_zhuantai,auto_usermoney;
	/**
	 * availbal comes from the launching intent and is only displayed; eacht_invesmoney holds
	 * whichever amount examine_checkbox parsed last.
	 */
	private double availbal,eacht_invesmoney,retain_money;
	/**
	 * one is false while an AddAotuInvest request is in flight. enbled stays true until saved
	 * settings are loaded into the form.
	 */
	private boolean one=true,enbled=true;
	private RadioButton radiobutton,radiobutton2;
	private String  signmax;
	private RadioGroup group;
	/**
	 * Saved settings from the last successful query; it stays null when the query did not return
	 * 2000, and AddAotuInvest then sends State "0".
	 */
	private Auto_InvestDeail auto_investList;
    private static final int DECIMAL_DIGITS = 2;//小数的位数
	/**
	 * Position p holds rate p+1 percent, for example index 7 is "8%"; GetAotuInvest relies on this
	 * when it selects InterestStart-1.
	 */
	public static  String[] rate_range = new String[]{"1%", "2%", "3%", "4%", "5%", "6%", "7%", "8%", "9%", "10%", "11%","12%","13%","14%","15%"};
	/**
	 * The four terms map to 1, 3, 6 and 12 months in examine_checkbox, and GetAotuInvest maps
	 * those months back to indices 0 to 3.
	 */
	public static   String[] sign_range = new String[]{"一个月","三个月","六个月","十二个月"};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_auto_invest);
		initivReabck(this);
		setTitle(this, "自动投标");
		initView();//初始化控件对象
		getIntentValues();
		setViewValue();
		// Runs last because its callback writes into the widgets that initView looks up.
		GetAotuInvest();
	}
	@Override
	public void initView() {
		super.initView();
		Intent intent=getIntent();
		// The launching intent must carry an extras bundle; if the availbal key is absent, the
		// value defaults to 0.
		availbal=intent.getExtras().getDouble("availbal", 0);
		
		sp_rate_min=(Spinner)findViewById(R.id.sp_rate_min);
		sp_rate_max=(Spinner)findViewById(R.id.sp_rate_max);
		sp_sign_min=(Spinner)findViewById(R.id.sp_sign_min);
		sp_sign_max=(Spinner)findViewById(R.id.sp_sign_max);
		auto_button=(Button)findViewById(R.id.auto_button);
		auto_invest_eacht_invesmoney=(EditText)findViewById(R.id.auto_invest_eacht_invesmoney);
		auto_invest_retain_money=(EditText)findViewById(R.id.auto_invest_retain_money);
		auto_invest_retain_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                if (enbled) {
                	 String number = auto_invest_retain_money.getText().toString().trim();
                     // Clears the field when more than two digits follow the point. For example,
                     // "12.345" has the dot at index 2 and 6-2-1=3 digits after it, so it is
                     // cleared, while "12.34" gives 2 and is kept. The cleared text has no dot, so
                     // the listener it fires again changes nothing.
                     if (number.indexOf(".") != -1 && number.length() - number.indexOf(".")-1 > DECIMAL_DIGITS) {//如果设定为2位小数,则最大输入length为"字符" + .2位小数
                  	   auto_invest_retain_money.setText("");
                     }
				}

            }
        });
		    auto_button.setOnClickListener(this);
		auto_invest_zhuantai=(TextView)findViewById(R.id.auto_invest_zhuantai);
		auto_usermoney=(TextView)findViewById(R.id.auto_usermoney);
		auto_usermoney.setText(StringUtil.ToMoney(availbal));
		text=(TextView)findViewById(R.id.auto_invest_xieyi);
		text.setOnClickListener(this);
		//投资期限
		sp_adpter_str= new ArrayAdapter<String>(AutoInvestActivity.this,R.layout.simple_list_item_autoinvest,AutoInvestActivity.sign_range);
		sp_sign_min.setAdapter(sp_adpter_str);
		//初始利率
		sp_adpter_int= new ArrayAdapter<String>(AutoInvestActivity.this,R.layout.simple_list_item_autoinvest,AutoInvestActivity.rate_range);
		sp_rate_min.setAdapter(sp_adpter_int);
		sp_rate_min.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		sp_adpter_sign_max= new ArrayAdapter<String>(AutoInvestActivity.this,R.layout.simple_list_item_autoinvest,AutoInvestActivity.rate_range);
		sp_rate_max.setAdapter(sp_adpter_sign_max);
		// Max rate defaults to the last entry (15%), so the default range covers every rate; the
		// max term at the end does the same.
		sp_rate_max.setSelection(AutoInvestActivity.rate_range.length-1);
		sp_sign_min.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		sp_adpter_sign_max= new ArrayAdapter<String>(AutoInvestActivity.this,R.layout.simple_list_item_autoinvest,AutoInvestActivity.sign_range);
		sp_sign_max.setAdapter(sp_adpter_sign_max);
		sp_sign_max.setSelection(AutoInvestActivity.sign_range.length-1);
		//单选组
		group=(RadioGroup)findViewById(R.id.radio_auto_Group);
		// Starts on radio_max so that examine_checkbox has a button label to read even if the user
		// never touches the group.
		radiobutton=(RadioButton)findViewById(R.id.radio_max);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (enbled) {
					// The checked button's label later decides AutoAmountType; once enbled is
					// false, changes are no longer tracked.
					radiobutton = (RadioButton) AutoInvestActivity.this.findViewById(checkedId);
				}
			
			}
		});
		//协议
		auto_invest_agree_xieyi=(CheckBox)findViewById(R.id.auto_invest_agree_xieyi);
		//定存宝接标
		auto_invest_type_ding=(CheckBox)findViewById(R.id.auto_invest_type_ding);
		//易直投接标
		auto_invest_type_yi=(CheckBox)findViewById(R.id.auto_invest_type_yi);
		auto_invest_type_ding.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			}
		});
		auto_invest_type_yi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			}
		});
		// The order here sets the order of codes in the LoanType string.
		checkBoxs.add(auto_invest_type_ding);
		checkBoxs.add(auto_invest_type_yi);
	}
	/**
	 * Each failed check shows a toast and returns. AddAotuInvest is called only when every check
	 * passes and no submission is pending.
	 */
	private void examine_checkbox() {
		//校验本金
		eacht_invesmoney=0;
		// With saved settings shown, the field is locked and not parsed, so the amount stays 0 and
		// passes the multiple-of-50 check.
		if (enbled) {
			try {
				eacht_invesmoney=Double.parseDouble(auto_invest_eacht_invesmoney.getText().toString().trim());
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "请正确输入投资金额", Toast.LENGTH_SHORT).show();
				return;
			}
			
		}

		// For example, 120 % 50 = 20 is rejected and 150 % 50 = 0 is accepted; a fraction such as
		// 100.5 leaves 0.5 and is also rejected.
		if(eacht_invesmoney%50>0){
			Toast.makeText(this, "投资金额必须是50的倍数！", Toast.LENGTH_SHORT).show();
			return;
		}
		
		String AutoAmountType;//获取当前到底是固定金额还是最大金额状态
		// The label "最大金额" maps to "0" and any other label to "1", matching how GetAotuInvest maps
		// AutoAmountType 0 to radio_max.
		if(radiobutton.getText().toString().trim().equals("最大金额"))
		AutoAmountType="0";
		else
			AutoAmountType="1";
		//校验初始利率和最大区别
		if(Integer.parseInt(AutoInvestActivity.rate_range[sp_rate_min.getSelectedItemPosition()].toString().trim().replace("%", ""))>
			Integer.parseInt(AutoInvestActivity.rate_range[sp_rate_max.getSelectedItemPosition()].toString().trim().replace("%", ""))){
			// The labels are compared as integers after "%" is stripped, so a 12% start against a
			// 9% end gives 12 > 9 and is rejected.
			Toast.makeText(getApplicationContext(), "选择初始利率不能大于最终利率", Toast.LENGTH_LONG).show();
			return;
		}else{
			//获取最小期限
			String signmix="";
			// Index 0 to 3 of the term spinner maps to "1", "3", "6" or "12" months.
			if(sign_range[sp_sign_min.getSelectedItemPosition()].toString().trim().equals("一个月"))
				signmix="1";
			else if(sign_range[sp_sign_min.getSelectedItemPosition()].toString().trim().equals("三个月"))
				signmix="3";
			else if(sign_range[sp_sign_min.getSelectedItemPosition()].toString().trim().equals("六个月"))
				signmix="6";
			else if(sign_range[sp_sign_min.getSelectedItemPosition()].toString().trim().equals("十二个月"))
				signmix="12";
			else if(sign_range[sp_sign_min.getSelectedItemPosition()].toString().trim().equals("~请选择~")){
				Toast.makeText(getApplicationContext(), "您还没有选择投资期限", Toast.LENGTH_LONG).show();
				return;
			}
			//获取最大期限
			String signmax="";
			if(sign_range[sp_sign_max.getSelectedItemPosition()].toString().trim().equals("一个月"))
				signmax="1";
			else if(sign_range[sp_sign_max.getSelectedItemPosition()].toString().trim().equals("三个月"))
				signmax="3";
			else if(sign_range[sp_sign_max.getSelectedItemPosition()].toString().trim().equals("六个月"))
				signmax="6";
			else if(sign_range[sp_sign_max.getSelectedItemPosition()].toString().trim().equals("十二个月"))
				signmax="12";
			else if(sign_range[sp_sign_max.getSelectedItemPosition()].toString().trim().equals("~请选择~")){
				Toast.makeText(getApplicationContext(), "您还没有选择投资期限", Toast.LENGTH_LONG).show();
				return;
			}
			//校验期限
			if(Integer.parseInt(signmix)>
			Integer.parseInt(signmax)){
				// Months are compared as integers, so a 6-month start against a 3-month end is
				// rejected, and 12 correctly exceeds 6, which a text comparison would get wrong.
				Toast.makeText(getApplicationContext(), "选择初始期限不能大于最终期限", Toast.LENGTH_LONG).show();
				return;
			}else{
				//校验保留金额
				retain_money=0;
				if (enbled) {
					// Parsing only rejects non-numeric or negative text; AddAotuInvest submits the
					// field text itself.
					try {
						eacht_invesmoney=Double.parseDouble(auto_invest_retain_money.getText().toString().trim());
						if (eacht_invesmoney<0) {
							Toast.makeText(this, "请正确输入保留金额", Toast.LENGTH_SHORT).show();
							return;
						}
					} catch (Exception e) {
						Toast.makeText(getApplicationContext(), "请正确输入保留金额", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				
			}
			// A checked box whose label matches the literal below adds "2,7", and any other
			// checked box adds "0", prefixed with a comma when the string is not empty. Both boxes
			// checked give "2,7,0", only the second gives "0", and none gives "".
			String list="";
			for (CheckBox cbx : checkBoxs) {
				if (cbx.isChecked()) {
					if (cbx.getText().toString().trim().equals("定存宝")) {
						list+="2,7";
						continue;
					}
					if ("".equals(list)) {
						list+="0";
					}else {
						list+=",0";//多选时，加逗号
					}
				}
			}
			//判断客户是否选择接表类型
			if ("".equals(list)) {
				Toast.makeText(getApplicationContext(), "您还没有选择投标类型", Toast.LENGTH_LONG).show();
				return;
			}
			//同意协议
			if (!auto_invest_agree_xieyi.isChecked()) {
				Toast.makeText(getApplicationContext(), "您还没有同意协议", Toast.LENGTH_LONG).show();
				return;
			}
		// Skips the call while an earlier request is pending, so repeated clicks do not send
		// duplicate submissions.
		if (one) {
			AddAotuInvest(list,AutoAmountType,signmix,signmax);
		}

		}
	}

	AlertDialog.Builder builder;
	/**
	 * Builds and shows a two-button dialog whose buttons have empty handlers.
	 */
	private void builder(){
		builder=new AlertDialog.Builder(this);
		builder.setTitle("");
		builder.setMessage("是否确认删除该银行卡？");
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				

			}
		});
		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		builder.show();
		builder.setCancelable(false);
	}
	@Override
	public void getIntentValues() {
		super.getIntentValues();
	}
	

	@Override
	public void setViewValue() {
		super.setViewValue();
		
	}
	/**
	 * 查询自动接标设置
	 */
	private void GetAotuInvest(){
		HttpDatas datas = new HttpDatas("https://api.lending.example/Loan.aspx");
		datas.putParam("method", "GetAotuInvest");
		datas.putParam("UserID", MyApplication.user.getUserid());
		// excueHttpResponse turns the body into a status code and keeps the parsed bean in list;
		// afterTask switches on that code.
		NetUtils.sendRequest(datas, new HttpAsyncTask.TaskCallBack() {
			Auto_InvestDeail list;
			@Override
			public int excueHttpResponse(String respondsStr) {
				int code = 0;
				try {
					JSONObject jsonObject = new JSONObject(respondsStr);
					code = jsonObject.getInt("code");
					if (code == 2000) {
						list=JSONUtil.jsonObject2Bean(jsonObject, Auto_InvestDeail.class);
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Stays 0 when the body is not valid JSON or has no integer code, which reaches
				// the default branch of afterTask.
				return code;
			}

			@Override
			public void beforeTask() {
			}

			@Override
			public void afterTask(int result) {
				switch (result) {
				case 2000:
					auto_investList=list;
				    auto_invest_eacht_invesmoney.setText(StringUtil.ToMoney(list.getAutoAmount()));
					auto_invest_eacht_invesmoney.setEnabled(false);
					// A stored InterestStart of 8 selects index 7, "8%"; the end rate maps the
					// same way.
					sp_rate_min.setSelection((int)list.getInterestStart()-1);
					sp_rate_min.setEnabled(false);
					sp_rate_max.setSelection((int)list.getInterestEnd()-1);
					sp_rate_max.setEnabled(false);
					
					// Maps stored months back to spinner indices; any other value leaves the
					// current selection unchanged.
					switch (list.getTermStart()) {
					case 1:
						sp_sign_min.setSelection(0);
						break;
					case 3:
						sp_sign_min.setSelection(1);
						break;
					case 6:
						sp_sign_min.setSelection(2);
						break;
					case 12:
						sp_sign_min.setSelection(3);
						break;

					default:
						break;
					}
					signmax="";
					switch (list.getTermEnd()) {
					case 1:
						signmax="一个月";
						sp_sign_max.setSelection(0);
						break;
					case 3:
						signmax="三个月";
						sp_sign_max.setSelection(1);
						break;
					case 6:
						signmax="六个月";
						sp_sign_max.setSelection(2);
						break;
					case 12:
						signmax="十二个月";
						sp_sign_max.setSelection(3);
						break;

					default:
						break;
					}
					sp_sign_min.setEnabled(false);
					sp_sign_max.setEnabled(false);
					// Reverses the LoanType encoding: "0" checks the second box, and "2" or "7"
					// checks the first.
					if (list.getLoanType().indexOf("0")!=-1) {
						auto_invest_type_yi.setChecked(true);
					}
					if (list.getLoanType().indexOf("2")!=-1) {
						auto_invest_type_ding.setChecked(true);
					}
					if (list.getLoanType().indexOf("7")!=-1) {
						auto_invest_type_ding.setChecked(true);
					}
					auto_invest_type_yi.setEnabled(false);
					auto_invest_type_ding.setEnabled(false);
					// Sets radiobutton to the button for the stored type (0 means radio_max),
					// which is the label examine_checkbox reads.
					if (list.getAutoAmountType()==0) {
						radiobutton=(RadioButton)AutoInvestActivity.this.findViewById(R.id.radio_max);
						radiobutton2=(RadioButton)AutoInvestActivity.this.findViewById(R.id.radio_fix);
					}else {
						radiobutton=(RadioButton)AutoInvestActivity.this.findViewById(R.id.radio_fix);
						radiobutton2=(RadioButton)AutoInvestActivity.this.findViewById(R.id.radio_max);
					}
					radiobutton.setChecked(true);
					radiobutton2.setChecked(false);
					group.setEnabled(false);
					// Cleared only after the radio buttons are checked, so the group listener
					// still records the selection; from here on, the retained-amount watcher and
					// the amount parsing are skipped.
					enbled=false;
					radiobutton.setEnabled(false);
					radiobutton2.setEnabled(false);
					auto_invest_retain_money.setText(StringUtil.ToMoney(list.getRetainAmount()));
					auto_invest_retain_money.setEnabled(false);
				    // State 1 checks and locks the agreement and offers to turn auto bidding off;
				    // otherwise the user must tick the agreement before submitting.
				    if (list.getState()==1) {
					auto_invest_zhuantai.setText("开启状态");
					auto_invest_agree_xieyi.setChecked(true);
					auto_invest_agree_xieyi.setEnabled(false);
					auto_button.setText("关闭自动投标");
					}else{
					auto_invest_zhuantai.setText("关闭状态");
					auto_invest_agree_xieyi.setChecked(false);
					auto_button.setText("开启自动投标");
					}
					break;
				// Leaves the form with its defaults, still editable, and shows no message.
				case 4004:
					break;
				default:
					MyApplication.showResultToast(result, AutoInvestActivity.this);
					break;
				}
			}
		});
	}
	/**
	 * 提交自动投标设置
	 */
	private void AddAotuInvest(String list,String AutoAmountType,String signmix,String signmax){
		// Cleared before the request is built; afterTask sets it back.
		one=false;
		HttpDatas datas = new HttpDatas("https://api.lending.example/Loan.aspx");
		datas.putParam("method", "AddAotuInvest");
		datas.putParam("UserID", MyApplication.user.getUserid());
		// Throws when no saved settings were loaded (auto_investList is null) and falls back to
		// State "0".
		try {
			datas.putParam("State", auto_investList.getState()+"");
		} catch (Exception e) {
			datas.putParam("State", "0");
		}
		// Amounts go out as the field text; when settings were loaded, that text is
		// StringUtil.ToMoney output.
		datas.putParam("AutoAmount", auto_invest_eacht_invesmoney.getText().toString().trim());
		datas.putParam("RetainAmount", auto_invest_retain_money.getText().toString().trim());
		datas.putParam("InterestStart", AutoInvestActivity.rate_range[sp_rate_min.getSelectedItemPosition()].toString().trim().replace("%", ""));
		datas.putParam("InterestEnd", AutoInvestActivity.rate_range[sp_rate_max.getSelectedItemPosition()].toString().trim().replace("%", ""));
		datas.putParam("LoanType", list);
		datas.putParam("TermStart", signmix);
		datas.putParam("TermEnd", signmax);
		datas.putParam("AutoAmountType", AutoAmountType);
		NetUtils.sendRequest(datas, new HttpAsyncTask.TaskCallBack() {
			@Override
			public int excueHttpResponse(String respondsStr) {
				int code = 0;
				try {
					JSONObject jsonObject = new JSONObject(respondsStr);
					code = jsonObject.getInt("code");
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
				// Reset for every result, so the user can retry after a failure.
				one=true;
				switch (result) {
				case 2000:
					try {
						// The message follows the previously stored state: 1 gives the "closed"
						// text, anything else or no loaded settings gives the "opened" text.
						if (auto_investList.getState()==1) {
						Toast.makeText(getApplicationContext(), "成功关闭", Toast.LENGTH_LONG).show();
						}else{
						Toast.makeText(getApplicationContext(), "开启成功", Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
						Toast.makeText(getApplicationContext(), "开启成功", Toast.LENGTH_LONG).show();
					}
					
					finish();
					break;
				default:
					MyApplication.showResultToast(result,AutoInvestActivity.this);
					break;
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			// The agreement text opens the agreement screen; auto_button goes through validation,
			// which may submit.
			case R.id.auto_invest_xieyi:
				Intent intent=new Intent(this,AutoInvestXieYiActivity.class);
				startActivity(intent);
				break;
			case R.id.auto_button:
				examine_checkbox();
				break;
	
			default:
				break;
		}
	}
}
