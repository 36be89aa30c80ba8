/*
 * Runs the login screen. On create it builds the views, draws a locally generated captcha and
 * restores the saved username; when "save password" was ticked it also restores the DES-decrypted
 * saved password. doLongin checks the username length (3–20), the password length (6–20) and the
 * captcha on the device. It then sends the username, an optional per-user promoter id and an MD5
 * digest of the password. The response callback stores the user in MyApplication.user and writes
 * the remember-password preferences, and afterTask then routes on the result code. A "refPage"
 * extra of "超时" makes Back open MainActivity with page 0.
 */
package com.ralveria.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralveria.entity.HttpDatas;
import com.ralveria.entity.UserInfo;
import com.ralveria.utils.CodeUtil;
import com.ralveria.utils.DESUtil;
import com.ralveria.utils.JSONUtil;
import com.ralveria.utils.Md5Util;
import com.ralveria.utils.StringUtils;
import com.ralveria.utils.net.HttpAsyncTask;
import com.ralveria.utils.net.NetUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *登录类
 */
public class LoginActivity extends BaseActivity {

	private EditText etAccount ;// 用户名
	private EditText etPassword; // 密码
	private CheckBox cbSavedpw; // 是否保存密码复选框
	private Button btLogin; // 登录按钮
	private TextView ivReback; // 返回按钮
	private ImageView img_auth_code;//验证码图片
	private EditText auth_code;//验证码输入
	/**
	 * Text of the captcha image currently shown. Every redraw calls getCode right after
	 * createBitmap, so this value always matches the picture.
	 */
	private String code;//验证码字符
	private TextView bt_UPwd;//忘记密码按钮
	private TextView tv_reg;//注册按钮
	private TextView tvSplit; //分割
	/**
	 * Filled from the response when the login code is 2000 or 4011, then published as
	 * MyApplication.user.
	 */
	private UserInfo userInfo = null;
	/**
	 * The saved username read in onCreate. doLongin falls back to it when the typed text equals
	 * userFormat.
	 */
	private String username = null;
	private TextView deng_shoushi;//登录选项卡
	private TextView tvLogin;//传换到注册选项卡
	private TextView tvRegisted;//传换到登录选项卡
	/**
	 * The masked form of the saved name: the userformat resource filled with its first and last
	 * characters. It stays null when no name is saved.
	 */
	String userFormat ;
    String name = null;
    /**
     * Holds the "refPage" extra. It defaults to "" so the equals checks on it never meet null.
     */
    private String chaoshi="";
	/**
	 * Holds the "password_orther" extra. A value of "handword" keeps the saved password out of the
	 * field.
	 */
	private String handword="";
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		setTitle(this, R.string.login);
		initView();
		setViewValue();
		SharedPreferences sp = BaseActivity.getOrSharedPrefences(this);
		boolean isChecked = sp.getBoolean("isSavepassword", false); 
		
		cbSavedpw.setChecked(isChecked);
		try{
			username = sp.getString("userName", null);
			// With no saved name, username is null and this line throws. The empty catch then
			// leaves the account field blank and userFormat null.
			userFormat = String.format(this.getString(R.string.userformat), username.subSequence(0, 1),username.substring(username.length()-1));
			etAccount.setText(username); 
		} catch (Exception e) {
			
		}
		
		//如果选中，继续获取密码
		if(isChecked) {
			String pw = sp.getString("passWord", null);
			if(pw != null) {
				try {
					Intent intent = getIntent();
					handword = intent.getStringExtra("password_orther");
					// Even when a password is saved, a caller passing "handword" gets an empty
					// password field.
					if("handword".equals(handword)){
						etPassword.setText("");
						
					}else{
						//将保存的密码转换后 在放入到 输入框中
						etPassword.setText(DESUtil.decrypt(pw, "DES_KEY_PLACEHOLDER"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

  
	/**
	 * 初始化view
	 */
	@Override
	public void initView() {
		super.initView();	
		// 设置回退键
		ivReback = (TextView) findViewById(R.id.iv_reback);
		ivReback.setOnClickListener(this);
		try{
			Intent intent=this.getIntent();
			// When the intent has no extras, getExtras() returns null, the exception is swallowed
			// and chaoshi keeps "".
			chaoshi=intent.getExtras().getString("refPage");
		}catch(Exception e){
			
		}
		
		img_auth_code= (ImageView) findViewById(R.id.imge_auth_code);
		img_auth_code.setOnClickListener(this);
		auth_code = (EditText) findViewById(R.id.edi_auth_code);
		auth_code.setOnClickListener(this);
		deng_shoushi=(TextView) findViewById(R.id.deng_shoushi);
		deng_shoushi.setOnClickListener(this);
		// 获取控件
		etAccount = (EditText) findViewById(R.id.et_login_id);
		etPassword  = (EditText) findViewById(R.id.et_password);
		cbSavedpw = (CheckBox) findViewById(R.id.cb_savedpw);
		btLogin = (Button) findViewById(R.id.bt_login);
		btLogin.setOnClickListener(this);
		//忘记密码
		bt_UPwd =(TextView) findViewById(R.id.bt_UPwd);
		bt_UPwd.setOnClickListener(this);
		//注册
		tv_reg =(TextView) findViewById(R.id.tv_reg);
		tv_reg.setOnClickListener(this);
		
	}
	
	/**
	 * 初始化控件
	 * */
	@Override
	public void setViewValue() {
		super.setViewValue();
		// createBitmap must come before getCode so that code holds the text of the image just
		// drawn.
		img_auth_code.setImageBitmap(CodeUtil.getInstance().createBitmap());
		code = CodeUtil.getInstance().getCode();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try{
			//点击返回键 做的事情
			if(chaoshi.equals("超时")){
				((MyApplication)getApplication()).mainActivitySelectPage=0;
				startActivity(new Intent(this,MainActivity.class));
				this.finish();
			}
		}catch(Exception e){
			
		}
		// The default key handling still runs after the redirect, whatever key was pressed.
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.iv_reback:// 返回按钮			
			try{
				if(chaoshi.equals("超时")){
					((MyApplication)getApplication()).mainActivitySelectPage=0;
					startActivity(new Intent(this,MainActivity.class));
					this.finish();
					
				}else{
					initivReabck(this);
				}
			}catch(Exception e){
				
			}
			break;		
		case R.id.imge_auth_code:
			// Tapping the image draws a new captcha and replaces the expected code.
			img_auth_code.setImageBitmap(CodeUtil.getInstance().createBitmap());
			code = CodeUtil.getInstance().getCode();
			break;
			
		case R.id.tv_reg:
			//注册
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		case R.id.bt_UPwd:
			//忘记密码 验证基本信息
			PwdOper();
			// The login screen finishes once the forgot-password screen opens, so Back from there
			// does not return here.
			this.finish();
			break;
        
		case R.id.bt_login:  //登录
			doLongin();
			break;
		default:
			break;
		}
	}  
	
	// 跳转页面回来处理
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Closes login for any request or result code that comes back.
		this.finish();// 关闭登录页面
	}
	
	/**
	 * 登陆验证失败的时候 把验证码也随之更换过来
	 */
	private void imge_change(){
		img_auth_code.setImageBitmap(CodeUtil.getInstance().createBitmap());   
		code = CodeUtil.getInstance().getCode();
	}
	/**
	 * 忘记密码点击事件
	 */
	private void PwdOper(){
		
		Intent fp_intent= new Intent(this,ForgetpwdActivity.class);
		fp_intent.putExtra("doType", "0");
		fp_intent.putExtra("forget_type", 1);//标记从忘记密码 过去的
		startActivity(fp_intent);
		
		
	}
	
	
	
	 private void doLongin(){
		 
			//从文本框中获取用户名
		   name = etAccount.getText().toString().trim();
		   // 输入框显示的是格式化后的用户名时，使用保存的用户名
		   if(name.equals(userFormat)){
				name=username;
		   }
			//判断用户名是否为空
			if ("".equals(name)) {
				Toast.makeText(LoginActivity.this,R.string.null_account, Toast.LENGTH_SHORT).show();
				return;
			}else if(name.length() < 3 || name.length() > 20) {
				Toast.makeText(LoginActivity.this,R.string.short_account, Toast.LENGTH_SHORT).show();
				return;
			}
			
			// 判断密码长度6-20位
			final String loginPasWord = etPassword.getText().toString().trim();
			// 判断密码是否为空
			if ("".equals(loginPasWord)) {
				Toast.makeText(LoginActivity.this,R.string.null_password, Toast.LENGTH_SHORT).show();
				return;
			}else if (loginPasWord.length() < 6 || loginPasWord.length() > 20) {
				Toast.makeText(LoginActivity.this,R.string.short_password, Toast.LENGTH_SHORT).show();
				return;
			}
			String verification_code = auth_code.getText().toString().trim();
			if(verification_code.length()==0){
				Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// The comparison is exact and case-sensitive. A mismatch draws a new captcha, so the
			// next attempt faces a fresh code.
			if (!code.equals(verification_code)){
				Toast.makeText(getApplicationContext(), "验证码不正确", Toast.LENGTH_SHORT).show();
				img_auth_code.setImageBitmap(CodeUtil.getInstance().createBitmap());   
				code = CodeUtil.getInstance().getCode();
				return;
			}
			SharedPreferences sp = BaseActivity.getOrSharedPrefences(this);
			//推广id
			String promoterID=sp.getString(name+"promoterId",null);
				
				HttpDatas datas = new HttpDatas("https://api.lending.example/User.aspx");
				datas.putParam("method", "login");
				datas.putParam("username", name);
				if(!StringUtils.isEmpty(promoterID))
					datas.putParam("promoterID", promoterID);
				// Only this digest of the trimmed password is sent, never the typed text itself.
				datas.putParam("pwd", Md5Util.md5Diagest(loginPasWord, 16));
			
				
				NetUtils.sendRequest(datas,this,getString(R.string.login_now), new HttpAsyncTask.TaskCallBack() {
					
					// Shown by afterTask for any non-2000 result. It keeps this default when the
					// response is missing, unparsable or lacks "msg".
					String mesg ="服务器连接失败";
					@Override
					public int excueHttpResponse(String strResponds) {
						int code = 0;
						// A null object leaves code at 0, which afterTask handles as a failure.
						JSONObject jsonObject = JSONUtil.instaceJsonObject(strResponds);
						if(jsonObject != null) {
							try {
								code = jsonObject.getInt("code");
								mesg=jsonObject.getString("msg");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
						// Both 2000 and 4011 store the user and the preferences here, but
						// afterTask treats 4011 like any other failure code and shows mesg.
						if(code == 2000||code ==4011) {
							userInfo = JSONUtil.jsonObject2Bean(jsonObject, UserInfo.class);
							MyApplication.user = userInfo;
							SharedPreferences sp = BaseActivity.getOrSharedPrefences(LoginActivity.this);
							SharedPreferences.Editor editor = sp.edit();
							// Ticked saves the flag, the name and the DES-encrypted password.
							// Unticked removes "passWord" so onCreate has nothing to restore. Both
							// branches write "passWord2" with the password as typed.
							if(cbSavedpw.isChecked()) {
								editor.putBoolean("isSavepassword", true);
								editor.putString("userName", name);
								editor.putString("passWord", DESUtil.encryption(loginPasWord,"DES_KEY_PLACEHOLDER"));
								editor.putString("passWord2", loginPasWord);
							} else {
								editor.putBoolean("isSavepassword", false);
								editor.putString("userName", name);
								editor.remove("passWord");
								editor.putString("passWord2", loginPasWord);
							}
							// commit writes synchronously, so the values are stored before
							// afterTask runs.
							editor.commit(); // 一定要提交
						}
						return code;
					}
					
					@Override
					public void beforeTask() {
						
					}
					
					@Override
					public void afterTask(int result) {
						// 处理结果
						switch (result) {
						
						
						case 2000:
							
							SharedPreferences sp = BaseActivity.getOrSharedPrefences(LoginActivity.this);
							final SharedPreferences.Editor editor = sp.edit();
							Toast.makeText(getApplicationContext(),getString(R.string.login_success), Toast.LENGTH_SHORT).show();
							// When MyApplication.istrue_handword() is true, the gesture-password
							// prompt is skipped.
							if(MyApplication.istrue_handword()){

								try{
									// A timed-out session returns through doReback. Otherwise
									// MainActivity opens on page 2, and any exception falls back
									// to doReback.
									if(chaoshi.equals("超时")){
										
										doReback();
									}else{
										
										((MyApplication)getApplication()).mainActivitySelectPage=2;
										Intent intentsate = new Intent(LoginActivity.this,MainActivity.class);
										startActivity(intentsate);
									}
								}catch(Exception e){
									doReback();
								}
								
								
								
							}else{
								
								// 标记用户是否已拒绝设置手势密码
								boolean isChecked = sp.getBoolean("false", false);
								if(isChecked){
									doReback();
								}else{
									//提示 建立手势密码
									AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
									builder.setMessage("你还没有设置手势密码，是否现在去设置？");
									   // "是" opens SetHandpwdActivity with type "设置手势" and then
									   // calls doReback.
									   builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
										   Intent intent;
									
									public void onClick(DialogInterface dialog, int which) {
						                    
						                     intent= new Intent(LoginActivity.this,SetHandpwdActivity.class);
						                     		intent.putExtra("type", "设置手势");
						                    startActivity(intent);

						                   
						                    doReback();
						                    
									
									}
						                });
						                   builder.setNegativeButton("否", new DialogInterface.OnClickListener() {

						                    public void onClick(DialogInterface dialog, int which) {
						                    	// Declining stores the refusal so later logins skip
						                    	// this dialog, then opens MainActivity on page 2.
						                    	editor.putBoolean("false", true);
												editor.commit();	
						                    	((MyApplication)getApplication()).mainActivitySelectPage=2;
						                    	Intent intentsate = new Intent(LoginActivity.this,MainActivity.class);
												startActivity(intentsate);
						
						                    	doReback();
						                    }
						                });
						                   // Not cancelable, so the user must pick one of the two
						                   // buttons.
						                   builder.setCancelable(false);
						                   builder.show();
									
								}
							} 
							
							break;

						default:
							Toast.makeText(getApplicationContext(),mesg, Toast.LENGTH_SHORT).show();
							// A failed login also replaces the captcha, so a retry needs the new
							// code.
							imge_change();
							break;
						}								
					}
				});				
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the screen resets MyApplication.count to 0.
		MyApplication.count = 0;
	}
}
