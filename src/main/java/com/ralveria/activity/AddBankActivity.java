/*
 * Screen for adding a bank card to the logged-in user's account. onCreate wires the views, then
 * setViewValue shows the user name, fetches the bank list from the server and fills the province
 * spinner from the local city database. Choosing a province reloads the city spinner through
 * GetCity, and every spinner list starts with a select prompt, so the location arrays are indexed
 * one below the spinner position. Pressing submit runs AddBank, which checks each field in screen
 * order and stops at the first failure with a toast. If all checks pass it posts the card details,
 * and a success response marks the shared user as having a card and closes the screen.
 */
package com.ralveria.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralveria.db.CityDB;
import com.ralveria.entity.Dict;
import com.ralveria.entity.HttpDatas;
import com.ralveria.entity.UserInfo;
import com.ralveria.utils.JSONUtil;
import com.ralveria.utils.MatchUtil;
import com.ralveria.utils.net.HttpAsyncTask;
import com.ralveria.utils.net.NetUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加银行卡
 */
public class AddBankActivity extends BaseActivity {

	private TextView tv_username;
	private EditText et_open_bank_name;
	private Spinner sp_bank;
	private Spinner sp_province, sp_city;
	private EditText et_bankcard_no;

	private EditText et_bankcard_no_agin;

	private Button bt_submit;

	UserInfo userInfo;

	/**
	 * Province rows copied from the cursor: column 0 is the id passed to GetCity, column 1 the
	 * display name that AddBank sends as the province parameter.
	 */
	String[][] provinces;
	int provinceCount = 0;

	/**
	 * City rows for the currently chosen province, in the same layout as provinces; cityCount is 0
	 * when that province has no cities, which lets AddBank skip the city check and send an empty
	 * city.
	 */
	String[][] citys;
	int cityCount = 0;
	/**
	 * Bank entries as shown in sp_bank, with the placeholder entry at index 0, so the spinner
	 * position indexes this list directly.
	 */
	ArrayList<Dict> dicts;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_bank);
		initivReabck(this);
		setTitle(this, "添加银行卡");
		initView();
		getIntentValues();
		setViewValue();

	}

	@Override
	public void initView() {
		super.initView();
		tv_username = (TextView) findViewById(R.id.tv_username);
		et_bankcard_no = (EditText) findViewById(R.id.et_bankcard_no);
		et_bankcard_no_agin = (EditText) findViewById(R.id.et_bankcard_no_agin);
		et_open_bank_name = (EditText) findViewById(R.id.et_open_bank_name);
		sp_bank = (Spinner) findViewById(R.id.sp_bank);

		sp_province = (Spinner) findViewById(R.id.sp_province);
		sp_city = (Spinner) findViewById(R.id.sp_city);
		bt_submit = (Button) findViewById(R.id.bt_submit);
		bt_submit.setOnClickListener(this);
	}

	@Override
	public void getIntentValues() {
		super.getIntentValues();
	}

	@Override
	public void setViewValue() {
		userInfo = MyApplication.user;
		if (userInfo != null) {
			tv_username.setText(userInfo.getUserName());
		}
		GetBanks();
		GetProvince();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_submit:
			AddBank();
			break;

		default:
			break;
		}
	}

	/**
	 * Any exception thrown while reading the selections is printed and abandons the submit without
	 * sending a request.
	 */
	private void AddBank() {
		String accname = userInfo.getUserName();
		String cardno = et_bankcard_no.getText().toString().trim();
		String cardno_agin = et_bankcard_no_agin.getText().toString().trim();
		String bankName = "";
		String province = "";
		String city = "";
		String openBankName = et_open_bank_name.getText().toString().trim();

		try {
			// Position 0 is the select placeholder, so a real bank choice starts at position 1.
			if (sp_bank.getSelectedItemPosition() == 0) {
				Toast.makeText(
						AddBankActivity.this,
						getString(R.string.please_select)	+ getString(R.string.open_account_bank),
						Toast.LENGTH_SHORT).show();
				return;
			}
			bankName = dicts.get(sp_bank.getSelectedItemPosition()).getDict_Name();

			if (cardno.equals("")) {
				Toast.makeText(this,
						getString(R.string.please_input_card_no),
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (!MatchUtil.isBankNum(cardno.length() + "")) {
				Toast.makeText(this, getString(R.string.bank_account), Toast.LENGTH_SHORT).show();
				return;
			}
			if (!cardno.equals(cardno_agin)) {
				Toast.makeText(this,
						getString(R.string.please_input_card_no_two),
						Toast.LENGTH_SHORT).show();
				return;
			}

			if (sp_province.getSelectedItemPosition() == 0) {
				Toast.makeText(
						AddBankActivity.this,
						getString(R.string.please_select)	+ getString(R.string.open_account_province_city),
						Toast.LENGTH_SHORT).show();
				return;
			}
			// The adapter list has the prompt at 0, so spinner position 3 reads provinces[2], the
			// third province row.
			province = provinces[sp_province.getSelectedItemPosition() - 1][1];
			// A province without cities leaves city as an empty string in the request.
			if (cityCount > 0) {
				if (sp_city.getSelectedItemPosition() == 0) {
					Toast.makeText(AddBankActivity.this,
							getString(R.string.please_select)
									+ getString(R.string.city),
							Toast.LENGTH_SHORT).show();
					return;
				}
				city = citys[sp_city.getSelectedItemPosition() - 1][1];
			}

			if (openBankName.equals("")) {
				Toast.makeText(this,
						getString(R.string.please_input_open_bankname),
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Branch names longer than 30 characters are rejected.
			if (openBankName.length() > 30) {
				Toast.makeText(this, getString(R.string.child_bankname), Toast.LENGTH_SHORT).show();
				return;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// Only reached once every check above has passed; userFlag is always sent as 1.
		HttpDatas datas = new HttpDatas("https://api.lending.example/User.aspx");
		datas.putParam("method", "AddBankNew");
		datas.putParam("accname", accname);
		datas.putParam("cardno", cardno);
		datas.putParam("bankName", bankName);
		datas.putParam("openBankName", openBankName);
		datas.putParam("province", province);
		datas.putParam("city", city); 
		datas.putParam("userFlag", "1");

		NetUtils.sendRequest(datas, this, getString(R.string.requesting),
				new HttpAsyncTask.TaskCallBack() {
					// Set in excueHttpResponse and read later in afterTask; true only when the
					// body parsed and its code was 2000.
					boolean isSuccess = false;

					@Override
					public int excueHttpResponse(String respondsStr) {
						// A body that fails to parse returns 0, which falls to the default case in
						// afterTask.
						int code = 0;
						JSONObject json;
						try {
							json = new JSONObject(respondsStr);
							code = json.getInt("code");
							if (code == 2000) {
								isSuccess  = true;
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
							if (isSuccess) {
								Toast.makeText(getApplicationContext(),
										getString(R.string.add_success),
										Toast.LENGTH_SHORT).show(); // 添加成功

								// Updates the shared user so later reads of MyApplication.user see
								// that a card is on file.
								MyApplication.user.setIsBankCard(1);// 已添加银行卡
								AddBankActivity.this.finish();
							} 
							else {
								Toast.makeText(getApplicationContext(),
										getString(R.string.add_fail),
										Toast.LENGTH_SHORT).show(); // 添加失败
							}
							break;
						case 160:
							Toast.makeText(getApplicationContext(),
									"请输入正确的银行卡信息", Toast.LENGTH_SHORT)
									.show();
							break;
						case 3016:
							Toast.makeText(getApplicationContext(),
									getString(R.string.bank_card_exist),
									Toast.LENGTH_SHORT).show();
							break;

						case 4006:
							Toast.makeText(getApplicationContext(), "请输入银行卡信息",
									Toast.LENGTH_SHORT).show();
							break;
						case 5000:
							Toast.makeText(getApplicationContext(),
									getString(R.string.add_fail),
									Toast.LENGTH_SHORT).show();
							break;
						case 4007:
							Toast.makeText(getApplicationContext(),
									getString(R.string.no_real_name),
									Toast.LENGTH_SHORT).show();
							break;
						default:
							// Codes with no case of their own go to the shared result toast.
							AddBankActivity.showResulttoast(result, AddBankActivity.this);
							break;

						}
					}
				});
	}

	/**
	 * 获得银行列表
	 */
	private void GetBanks() {
		HttpDatas datas = new HttpDatas("https://api.lending.example/User.aspx");
		datas.putParam("method", "GetBanks");
		NetUtils.sendRequest(datas, this, getString(R.string.loading),
				new HttpAsyncTask.TaskCallBack() {
					// Filled only when the response code is 2000, which is the only code afterTask
					// uses it for.
					ArrayList<Dict> list;

					@Override
					public int excueHttpResponse(String respondsStr) {
						int code = 0;
						JSONObject json;
						JSONArray jsonArray;
						try {
							json = new JSONObject(respondsStr);
							code = json.getInt("code");
							if (code == 2000) {
								jsonArray = json.getJSONArray("data");
								list = JSONUtil
										.jsonArray2ArrayList(jsonArray,
												Dict.class);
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
							// The placeholder at index 0 keeps spinner positions aligned with
							// dicts and lets AddBank treat position 0 as no choice.
							Dict dict = new Dict();
							dict.setDict_Name("请选择");
							list.add(0, dict);
							dicts = list;
							ArrayAdapter<Dict> adapter = new ArrayAdapter<Dict>(
									AddBankActivity.this,
									R.layout.simple_list_item, list);
							sp_bank.setAdapter(adapter);
							break;
						default:
							MyApplication.showResultToast(result, AddBankActivity.this);
							break;

						}
					}
				});
	}

	/**
	 * 获取省份
	 */
	private void GetProvince() {

		// Read synchronously, so provinces is filled before the selection listener below is
		// attached.
		CityDB myDB = new CityDB(this);
		Cursor cProvinces = myDB.getProvinces();

		provinceCount = cProvinces.getCount();
		provinces = new String[provinceCount][2];

		for (int j = 0; j < provinceCount; j++) {
			provinces[j][0] = cProvinces.getString(0);
			provinces[j][1] = cProvinces.getString(1);
			cProvinces.moveToNext();
		}
		cProvinces.close();

		sp_province.setAdapter(new ArrayAdapter<String>(this,
				R.layout.simple_list_item, asList(provinces, provinceCount)));

		sp_province
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Position 0 resets the city spinner to only the prompt; asList reads no
						// rows when len is 0, so citys need not be filled yet.
						if (position > 0) {
							GetCity(provinces[position - 1][0]);
						} else {
							sp_city.setAdapter(new ArrayAdapter<String>(
									AddBankActivity.this,
									R.layout.simple_list_item, asList(citys, 0)));
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

	}

	/**
	 * 获取市
	 */
	private void GetCity(String provinceid) {
		CityDB myDB = new CityDB(this);
		Cursor cCity = myDB.getCities(provinceid);
		cityCount = cCity.getCount();
		// When the province has no cities, the previous citys array is kept, but cityCount 0 hides
		// it from both asList and AddBank.
		if (cityCount != 0) {
			citys = new String[cityCount][2];
		}

		for (int j = 0; j < cityCount; j++) {
			citys[j][0] = cCity.getString(0);
			citys[j][1] = cCity.getString(1);
			cCity.moveToNext();
		}
		cCity.close();
		sp_city.setAdapter(new ArrayAdapter<String>(this,
				R.layout.simple_list_item, asList(citys, cityCount)));
	}

	/**
	 * 字段转list
	 */
	public List<String> asList(String[][] s, int len) {
		// The prompt goes first so list index i+1 matches row i; rows whose name is null are
		// skipped.
		List<String> l = new ArrayList<String>();
		l.add(0, getString(R.string.please_select));
		for (int i = 0; i < len; i++) {
			if (s[i][1] != null)
				l.add(s[i][1]);
		}

		return l;
	}

}
