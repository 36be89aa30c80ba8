/*
 * Lets the user edit or delete one saved bank card, prefilled from the launching Intent's extras.
 * initView reads the card fields and the saved province and city, and seeds the bank, province and
 * city lists. setViewValue then fills the province spinner from CityDB, and each province
 * selection reloads the city spinner. The lists proviecelist, citylist and dicts always mirror
 * what the spinners show, so a selected position can be turned back into text. Save and delete
 * both post to the same User.aspx endpoint and close the screen when the server returns code 2000.
 */
package com.ralveria.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralveria.adapter.SpnerAdapter;
import com.ralveria.db.CityDB;
import com.ralveria.entity.Dict;
import com.ralveria.entity.HttpDatas;
import com.ralveria.entity.UserInfo;
import com.ralveria.utils.JSONUtil;
import com.ralveria.utils.net.HttpAsyncTask;
import com.ralveria.utils.net.NetUtils;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class BankEditActivity extends BaseActivity {
	private TextView tv_username;
	private EditText et_bankcard_no;
	private EditText et_bankcard_no_agin;
	private EditText et_open_bank_name;
	private Spinner sp_bank;
	private Spinner sp_province;
	private Spinner sp_city;

	UserInfo userInfo;
	private Button bt_submit_changgesave;
	private Button bt_submit_dele;
    private CheckBox cbSavedpw;
	private int type;

    /**
     * Rows read from CityDB, each holding column 0 (the id passed to getCities) and column 1 (the
     * display name).
     */
    String [][] provinces;
    String [][] citys;
    
    /**
     * Row counts of the last province and city cursors; they bound the loops in the asList
     * helpers.
     */
    int provinceCount = 0;
    int cityCount = 0;
    SpnerAdapter spner_adapter;
    /**
     * Backing list of the bank spinner, so the selected position maps back to a Dict in
     * bank_changsave.
     */
    ArrayList<Dict> dicts;
    /**
     * Display strings behind the province and city spinners, indexed by spinner position when
     * saving; the asList helpers replace them whenever an adapter is rebuilt.
     */
    List<String> proviecelist;
    List<String> citylist;
    /**
     * Saved province and city from the extras; an empty province means no saved location, and then
     * city is forced empty too.
     */
    private String privice_act = "";
    private String Acity_act = "";
    
    private String people_name;
    private String bank_name ;
    private String bank_place;
    private String Card_id;
    private String Card_no;
    private int number;
    /**
     * Card state from the extras; 0 locks the checkbox in the checked state.
     */
    private int state = 3;
  
    /**
     * Spinner positions to restore, where 2000 means no match was found yet; 2000 is never a real
     * index here.
     */
    private int bank_seit = 2000;
    private int pri_seit = 2000;
    private int city_seit = 2000;
    /**
     * Counts province selection events, so that only the first one (the initial layout) restores
     * the saved city and later ones reset to the first city.
     */
    int jinru = 0;
    
    boolean unknow = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_bank);
		// initView must run before setViewValue, because GetProvince reads privice_act and the
		// lists that initView sets up.
		initivReabck(this);
		setTitle(this, "编辑银行卡");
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
		bt_submit_changgesave = (Button) findViewById(R.id.bt_submit_changesave);
		bt_submit_dele = (Button) findViewById(R.id.bt_submit_del);
		bt_submit_changgesave.setOnClickListener(this);
		bt_submit_dele.setOnClickListener(this);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		bank_name = bundle.getString("bank_name");
		Card_id = bundle.getString("bank_id");
		Card_no = bundle.getString("bank_no");
		bank_place = bundle.getString("bank_place");
		privice_act = bundle.getString("Province");
		Acity_act = bundle.getString("City");
		number = bundle.getInt("number");
		// state arrives as a double extra and is truncated to int; when it is absent, getDouble
		// yields 0.0, so the checkbox starts locked.
		state = (int)bundle.getDouble("state");
		try {
			// A missing Province extra is treated like an empty one: no saved location.
			if(privice_act == null || privice_act.isEmpty()){
				privice_act = "";
				Acity_act = "";
			}
		} catch (Exception e) {
		}
		
		System.out.println(privice_act+Acity_act+"yyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyy");

			// The bank spinner starts with a single entry holding the saved bank name, so a save
			// can pass the bank check without fetching the bank list.
			ArrayList<Dict> list = new ArrayList<Dict>();
			 list.clear();
			 Dict dict = new Dict();
			 dict.setDict_Name(bank_name);
			 list.add(0, dict);
			 spner_adapter = new SpnerAdapter(list, BankEditActivity.this);
			 sp_bank.setAdapter(spner_adapter);
			 sp_bank.setSelection(0);
			 dicts = list;
			
			 et_open_bank_name.setText(bank_place);
			 et_bankcard_no.setText(Card_no);
			 // Both card fields get the saved number, so saving without edits passes the match
			 // check.
			 et_bankcard_no_agin.setText(Card_no);
			
			 cbSavedpw = (CheckBox)this.findViewById(R.id.cb_savedpw);
				if(state==0){
					cbSavedpw.setChecked(true);
					cbSavedpw.setClickable(false);
				}else{
					cbSavedpw.setChecked(false);
					cbSavedpw.setClickable(true);
				}
			proviecelist = new ArrayList<String> ();
			citylist = new ArrayList<String>();
			// Placeholders until GetProvince and GetCity replace these lists with the full spinner
			// contents.
			proviecelist.add(privice_act);
			citylist.add(Acity_act);
	}
	@Override
	public void getIntentValues() {
		super.getIntentValues();
	
	}
	@Override
	public void setViewValue() {
		super.setViewValue();

		// Shows the user name only when a user is held in MyApplication.user.
		userInfo = MyApplication.user;
		if (userInfo != null) {
			tv_username.setText(userInfo.getUserName());
		}
		// Builds the province spinner and attaches its listener; that listener then fills the city
		// spinner.
		GetProvince();
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.bt_submit_changesave:
			bank_changsave();
			break;
		case R.id.bt_submit_del:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			// The card number is the dialog title; only the positive button deletes, by the card
			// id from the extras.
			builder.setTitle(Card_no);
			builder.setMessage("是否确认删除该银行卡？");

			// 设置正面按键监听
			builder.setPositiveButton("是",
			        new DialogInterface.OnClickListener() {

			            @Override
			            public void onClick(DialogInterface dialog,int which) {
			            	DeleteBank(Card_id);
			            }
			});
			
			// 设置反面按键监听
			builder.setNegativeButton("否", new DialogInterface.OnClickListener() {

	            @Override
	            public void onClick(DialogInterface dialog,int which) {
	            	
	            }
			});
			
			builder.show();
			builder.setCancelable(false);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Checks the form, then posts an EditBankKa request; any exception, such as a missing spinner
	 * position, ends in the generic incomplete-info toast.
	 */
	private void bank_changsave(){
		boolean checked = cbSavedpw.isChecked();
		try {
		String method="";
		// A checked box sends BankType "ed", otherwise "edit".
		if(checked == true){
			method = "ed";
		}else{
			method ="edit";
		}
		String user_name = userInfo.getUserName();
		String card_no = et_bankcard_no.getText().toString().trim();
		String card_REno = et_bankcard_no_agin.getText().toString().trim();
		String bank_name = "";
		String open_bank_name = et_open_bank_name.getText().toString().trim();
		// Spinner positions index the mirrored lists; if a list is shorter than the position, get
		// throws and the outer catch shows the toast.
		String province = proviecelist.get(sp_province.getSelectedItemPosition());
		String city = citylist.get(sp_city.getSelectedItemPosition());
		try {
			    // An empty name comes from the placeholder GetBanks inserts when the saved bank is
			    // not in the server list, so that entry is rejected as unsupported.
			    bank_name = dicts.get(sp_bank.getSelectedItemPosition()).getDict_Name();
			   if(bank_name.equals("")){
				   Toast.makeText(this, "暂不支持该银行", Toast.LENGTH_SHORT).show();
				   return;
			   }
			    if (bank_name == null) {
					Toast.makeText(this, "暂不支持该银行", Toast.LENGTH_SHORT).show();
					return;
				}
				if (card_no.equals("")) {
					Toast.makeText(this, getString(R.string.please_input_card_no), Toast.LENGTH_SHORT).show();
					return;
				}
				// Accepted lengths are 16, 18, 19 or 20; for example a 17-digit number fails all
				// four checks and shows the bank_account message.
				if(card_no.length() !=16 ){
					if(card_no.length() !=19 ){
					if(card_no.length() !=18 ){
						if(card_no.length() !=20 ){
							Toast.makeText(BankEditActivity.this, getString(R.string.bank_account), Toast.LENGTH_SHORT).show();
							return;
					}
				}
			}
		}
				if(!card_no.equals(card_REno)){
					Toast.makeText(this, getString(R.string.please_input_card_no_two), Toast.LENGTH_SHORT).show();
					return;
				}
				sp_province.getSelectedItemPosition();
				if (open_bank_name.equals("")) {
					Toast.makeText(this, getString(R.string.please_input_open_bankname), Toast.LENGTH_SHORT).show();
					return;
				}
				// The branch name may have at most 30 characters.
				if(open_bank_name.length() >30 ){
					Toast.makeText(BankEditActivity.this, getString(R.string.child_bankname), Toast.LENGTH_SHORT).show();
					return;
				}
				
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "请完善信息", Toast.LENGTH_SHORT).show();
			return;
		}
		
		HttpDatas datas = new HttpDatas("https://api.lendhub.example/User.aspx");
		datas.putParam("method", "EditBankKa");
		datas.putParam("Card_ID",Card_id);
		// card_REno is sent; at this point it equals card_no.
		datas.putParam("Card_No",card_REno);
		datas.putParam("Bank_Name",bank_name);
		datas.putParam("Open_Bank_Name", open_bank_name);
		datas.putParam("Province", province);
		datas.putParam("City", city);
		datas.putParam("BankType",method);
		NetUtils.sendRequest(datas, this, getString(R.string.loading),
				new HttpAsyncTask.TaskCallBack() {
					
					@Override
					public int excueHttpResponse(String respondsStr) {
						// Returns the server's "code", or 0 if the body is not JSON or has no
						// code; afterTask receives this value.
						int code =0;
						JSONObject jsonObj;
						try {
							jsonObj = new JSONObject(respondsStr);
							code = jsonObj.getInt("code");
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
						// Success shows a non-cancelable dialog whose button closes this screen.
						case 2000:
							AlertDialog.Builder builder = new AlertDialog.Builder(BankEditActivity.this);
							builder.setMessage("修改银行卡成功！！！");

							// 设置确定按钮
							builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							        	BankEditActivity.this.finish();
				                	}
				            });

							builder.setCancelable(false);
							builder.show();
							break;
						// Code 3016 means the card already exists; every other code goes to the
						// shared result toast.
						case 3016:
							// 银行卡已存在
							Toast.makeText(getApplicationContext(), "银行卡已存在！！！", Toast.LENGTH_SHORT).show();
							break;
						default:
							MyApplication.showResultToast(result, BankEditActivity.this);	
							break;
						}
					}
				});
	}catch(Exception e){
		Toast.makeText(getApplicationContext(), "请完善信息", Toast.LENGTH_SHORT).show();
	  }
	}
	
	/**
	 * 获取银行列表
	 */
	@SuppressWarnings("unchecked")
	private void GetBanks() {
		// Fetches all banks, then selects the saved bank in the spinner or inserts a placeholder
		// for it.
		HttpDatas datas = new HttpDatas("https://api.lendhub.example/User.aspx");
		datas.putParam("method", "GetBanks");
		NetUtils.sendRequest(datas, this, getString(R.string.loading),
				new HttpAsyncTask.TaskCallBack() {
					// Filled in excueHttpResponse and read in afterTask; it stays null unless the
					// code was 2000.
					ArrayList<Dict> list;

					@Override
					public int excueHttpResponse(String respondsStr) {

						int code =0;
						JSONObject jsonObj;
						try {
							jsonObj = new JSONObject(respondsStr);
							code = jsonObj.getInt("code");
							if (code == 2000) {
								// 获取集合
								JSONArray jsonArray = jsonObj
										.getJSONArray("data");
								list = JSONUtil
										.jsonArray2ArrayList(jsonArray,Dict.class);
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
							try {
								// The last name equal to bank_name after trimming wins; for
								// example, with matches at 1 and 4, bank_seit ends as 4.
								for(int i=0;i<list.size();i++){
							   if(list.get(i).getDict_Name().toString().trim().equals(bank_name.toString().trim())){
								   bank_seit = i;
							   }
							}
								if(bank_seit != 2000){
							    spner_adapter = new SpnerAdapter(list, BankEditActivity.this);
								sp_bank.setAdapter(spner_adapter);
								sp_bank.setSelection(bank_seit);
								}else{
									// The placeholder has an empty display name and carries the
									// saved name as its value; bank_changsave rejects that empty
									// name as unsupported.
									Dict dict = new Dict();
									dict.setDict_Name("");
									dict.setDict_Value(bank_name);
									dict.setBest(99);
									list.add(0, dict);
									 spner_adapter = new SpnerAdapter(list, BankEditActivity.this);
									 sp_bank.setAdapter(spner_adapter);
									 dicts = list;
								}
							} catch (Exception e) {
							}
							break;
						default:
							MyApplication.showResultToast(result, BankEditActivity.this);	
							break;
						}
					}
				});

	}
	
	/**
	 * 删除银行卡
	 */
	
	public void DeleteBank(String Card_id) {
		// Posts DeleteBank with the given card id; code 2000 shows a dialog that closes the
		// screen, other codes go to the shared result toast.
		HttpDatas datas = new HttpDatas("https://api.lendhub.example/User.aspx");
		datas.putParam("method", "DeleteBank");
		datas.putParam("cardId",Card_id);
		NetUtils.sendRequest(datas, this, getString(R.string.loading),
				new HttpAsyncTask.TaskCallBack() {
					
					@Override
					public int excueHttpResponse(String respondsStr) {
						int code =0;
						JSONObject jsonObj;
						try {
							jsonObj = new JSONObject(respondsStr);
							code = jsonObj.getInt("code");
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
							AlertDialog.Builder builder = new AlertDialog.Builder(BankEditActivity.this);
							builder.setMessage("删除该银行卡成功！！！");

							// 设置确定按钮
							builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							        	BankEditActivity.this.finish();
				                	}
				            });

							builder.setCancelable(false);
							builder.show();
							break;
						default:
							MyApplication.showResultToast(result, BankEditActivity.this);
							break;
						}
					}
				});
	}
	
	/**
	 * Copies every province row from CityDB into provinces and builds the province adapter. With
	 * no saved location it uses asList5, which only lists names; otherwise asList finds the saved
	 * province's index and stores it in pri_seit.
	 */
	private void GetProvince() {
    	CityDB myDB = new CityDB(this);
    	Cursor cProvinces = myDB.getProvinces();
        provinceCount = cProvinces.getCount();
        
        	// Creates a provinceCount by 2 String array through reflection.
        	int[] i = new int[]{provinceCount,2};
            provinces = (String[][]) Array.newInstance(String.class, i);
        for (int j = 0; j < provinceCount; j++) {
			provinces[j][0] = cProvinces.getString(0);
			provinces[j][1] = cProvinces.getString(1);
			
			cProvinces.moveToNext();
		}
        cProvinces.close();
        
        try {
    		if(privice_act.equals("")&&Acity_act.equals("")){
	          ArrayAdapter<String> sp_adpter=
			  new ArrayAdapter<String> (BankEditActivity.this, R.layout.simple_list_item,asList5(provinces, provinceCount));
    			sp_province.setAdapter(sp_adpter);
    		}else{
  			ArrayAdapter<String> sp_adpter=
  		  new ArrayAdapter<String> (BankEditActivity.this, R.layout.simple_list_item,asList(provinces, provinceCount));
    		sp_province.setAdapter(sp_adpter);
    		}
		} catch (Exception e) {
		}
        
        // The saved province is selected only when asList matched it.
        if(pri_seit != 2000)
        {
        	sp_province.setSelection(pri_seit);
        }
        sp_province.setOnItemSelectedListener(new OnItemSelectedListener() {
    		@Override
    		public void onItemSelected(AdapterView<?> parent, View view, int position,
    				long id) {
    			// Each selection reloads the cities of that province by its id in column 0.
    			jinru ++;
    			GetCity(provinces[position][0]);
    			 // On the first selection a matched saved city is restored; otherwise the city
    			 // spinner goes to position 0, which asList1 may have filled with the saved city.
    			 if(city_seit!=2000){
    				 if(jinru<=1){
             			sp_city.setSelection(city_seit);
                }
				}else{
					sp_city.setSelection(0);
				}
    		}

    		@Override
    		public void onNothingSelected(AdapterView<?> parent) {

    		}
    	
        });
		
    }
    
    /**
     * Loads the cities of one province and rebuilds the city adapter. The list helper depends on
     * state: asList6 when there is no saved location, asList1 on the first province selection to
     * find or prepend the saved city, and asList8 afterwards.
     */
    private void GetCity(String provinceid) {
    	CityDB myDB = new CityDB(this);
		Cursor cCity = myDB.getCities(provinceid);
		cityCount = cCity.getCount();
		// With no rows the array is 0 by 1 and the copy loop does not run, so the spinner gets an
		// empty list.
		if(cityCount==0){
        	int[] i = new int[]{cityCount,1};
        	   citys = (String[][]) Array.newInstance(String.class, i);
        }else{
        	int[] i = new int[]{cityCount,2};
        	   citys = (String[][]) Array.newInstance(String.class, i);
        }
		for (int j = 0; j < cityCount; j++) {
			citys[j][0] = cCity.getString(0);
			citys[j][1] = cCity.getString(1);
			cCity.moveToNext();
		}
		cCity.close();

	try {
		if(privice_act.equals("")&&Acity_act.equals("")){
			 ArrayAdapter<String> sp_adpter=
		  new ArrayAdapter<String> (BankEditActivity.this, R.layout.simple_list_item,asList6(citys, cityCount));
             sp_city.setAdapter(sp_adpter);
		}else{
			if(jinru>1){
				ArrayAdapter<String> sp_adpter=
			  new ArrayAdapter<String> (BankEditActivity.this, R.layout.simple_list_item,asList8(citys, cityCount));
                sp_city.setAdapter(sp_adpter);
			}else{
			ArrayAdapter<String> sp_adpter=
		  new ArrayAdapter<String> (BankEditActivity.this, R.layout.simple_list_item,asList1(citys, cityCount));
            sp_city.setAdapter(sp_adpter);
			}
		}
	} catch (Exception e) {
		
	}
    }
    
    /**
     * Lists the province names and records in pri_seit the index whose name, or name without its
     * last character, equals the saved province; for example, a saved "Xy" matches an entry "Xy"
     * or "XyZ". The result also replaces proviecelist.
     */
    public List<String> asList(String[][] s,int len){
	 	   List<String> l = new ArrayList<String >();
	 	   try {
		   for(int i=0;i<len;i++){
			   if(s[i][1] != null){
			        l.add(s[i][1]);  
			   }
			   if(privice_act != null ||Acity_act != null ){
				   // A null name in column 1 throws here; the catch then returns the names
				   // gathered so far, and proviecelist is not replaced.
				   if(s[i][1].toString().trim().equals(privice_act.toString().trim()) ||s[i][1].substring(0,s[i][1].length()-1).toString().trim().equals(privice_act.toString().trim())){
					   pri_seit = i;
				   }
			   }
		   }
		   proviecelist.clear();
		   proviecelist=l;
		    } catch (Exception e) {
		}
	 	return l;
	  }
    /**
     * Lists all non-null province names with no matching and makes them proviecelist.
     */
    public List<String> asList5(String[][] s,int len){
	 	   List<String> l = new ArrayList<String >();
	 	   try {
		   for(int i=0;i<len;i++){
			   if(s[i][1] != null){
			        l.add(s[i][1]);  
			   }
		   }
		   proviecelist.clear();
		   proviecelist=l;
		    } catch (Exception e) {
		}
	 	return l;
	  }
    
    /**
     * Lists all non-null city names with no matching and makes them citylist.
     */
    public List<String> asList6(String[][] s,int len){
	 	   List<String> l = new ArrayList<String >();
	 	  try {
		   for(int i=0;i<len;i++){
			   if(s[i][1] != null){
			        l.add(s[i][1]);  
			   }
		   }

		   citylist.clear();
		   citylist = l;
		  
    		} catch (Exception e) {
		}
		
	 	return l;
	  }
    
    /**
     * Lists the city names and records in city_seit the index whose name equals the saved city. It
     * also clears pri_seit for each row.
     */
    public List<String> asList1(String[][] s,int len){
    List<String> k = new ArrayList<String>();
   try {
    for(int i = 0;i<len;i++){
    	 if(s[i][1] != null){
 	        k.add(s[i][1]);  
    	 }
    	if(privice_act!= null || Acity_act !=null){
    		pri_seit = 2000;
    		  if(s[i][1].toString().trim().equals(Acity_act.toString().trim()))
    			  city_seit = i;   
    	}
 }
    // If the saved city is not found, it goes first in the list, so position 0 selects it; for
    // example, a saved "C" with cities [A, B] gives [C, A, B].
    if(city_seit == 2000){
    k.add(0,Acity_act);
    }
    citylist.clear();
    citylist = k;
    
   }catch (Exception e) {
   }
    return k;
   }
    
    /**
     * Lists all non-null city names for later province changes, without looking for the saved
     * city.
     */
    public List<String> asList8(String[][] s,int len){
        List<String> k = new ArrayList<String>();
       try {
        for(int i = 0;i<len;i++){
        	 if(s[i][1] != null){
     	        k.add(s[i][1]);  
        	 }
     }
        citylist.clear();
        citylist = k;
	   }catch (Exception e) {
	   }
        return k;
	   }

   /**
    * Like asList1 but matches the saved city also with the name's last character dropped, and it
    * never prepends the saved city.
    */
   public List<String> asList2(String[][] s,int len){
       List<String> k = new ArrayList<String>();
      try {
    	  
       for(int i = 0;i<len;i++){
       	 if(s[i][1] != null){
    	        k.add(s[i][1]);  
       	 }
        	if(privice_act!= null || Acity_act !=null){
    					  // It reads k by the loop index, which lines up with s only while no
    					  // earlier name was null.
    					  if(k.get(i).toString().trim().equals(Acity_act.toString().trim()) ||k.get(i).substring(0,k.get(i).length()-1).toString().trim().equals(Acity_act.toString().trim())){
    					        city_seit = i;   
    					  }
    					  }
      	 
    }
       
   citylist.clear();
   citylist = k;
	   }catch (Exception e) {
	   }
       return k;
	   }
}
