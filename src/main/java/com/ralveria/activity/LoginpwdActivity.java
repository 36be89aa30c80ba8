/*
 * Changes the logged-in user's login password. The old, new and confirmation fields are checked on
 * the device, then the MD5 digests of the old and new passwords are sent with pwdType "0" and the
 * current user id. On success the in-memory user is cleared, the saved passwords are overwritten
 * with the new one and the login screen reopens; other result codes map to specific toasts.
 */
package com.ralveria.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ralveria.entity.HttpDatas;
import com.ralveria.utils.DESUtil;
import com.ralveria.utils.MatchUtil;
import com.ralveria.utils.Md5Util;
import com.ralveria.utils.net.HttpAsyncTask;
import com.ralveria.utils.net.NetUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改登录密码
 */
public class LoginpwdActivity extends BaseActivity {
	
	
	private EditText etOldPwd;//原始密码
	private EditText etNewPwd;//新密码
	private EditText etNewPwdConfirm;//新密码确认
	private Button btSubmit;//提交按钮
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loginpwd);
		initivReabck(this);
		setTitle(this, R.string.declare_update_pwd1);
		initView();
		getIntentValues();
		setViewValue();
	}

	@Override
	public void initView() {
		super.initView();
		etOldPwd = (EditText) findViewById(R.id.et_oldpwd);
		etNewPwd = (EditText) findViewById(R.id.et_newpwd);
		etNewPwdConfirm = (EditText) findViewById(R.id.et_newpwdconfirm);
		btSubmit =(Button)findViewById(R.id.bt_submit);
		btSubmit.setOnClickListener(this);

	}

	@Override
	public void getIntentValues() {
		super.getIntentValues();
	}

	@Override
	public void setViewValue() {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_submit:
			UpdatePwd();
			break;

		default:
			break;
		}

	}
	/**
	 * 修改密码
	 * */
	private void UpdatePwd(){
		// All three inputs are trimmed, so surrounding spaces never count toward length or
		// equality.
		final String oldPwd=etOldPwd.getText().toString().trim();
		final String newPwd=etNewPwd.getText().toString().trim();
		String newPwdConfirm=etNewPwdConfirm.getText().toString().trim();
		
		if(oldPwd.equals("")){
			Toast.makeText(this, getString(R.string.update_oldpwd),Toast.LENGTH_SHORT).show();
			return;
		}
		if(newPwd.equals("")){
			Toast.makeText(this, getString(R.string.update_newpwd),Toast.LENGTH_SHORT).show();
			return;
		}
		// An empty confirmation shows the same message as an empty new password.
		if(newPwdConfirm.equals("")){
			Toast.makeText(this, getString(R.string.update_newpwd),Toast.LENGTH_SHORT).show();
			return;
		}
		// The MatchUtil rule runs before the length check, so a password that fails both shows
		// error_password.
		if(!MatchUtil.isLicitPassword(newPwd)){
			Toast.makeText(this, R.string.error_password,Toast.LENGTH_SHORT).show();
			return;
		}
		if ((newPwd.length() < 6 || newPwd.length() > 20)) {
			Toast.makeText(this, getString(R.string.update_newpwd_length),Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Reusing the old password is rejected before the confirmation is compared.
		if(newPwd.equals(oldPwd)){
			Toast.makeText(this, getString(R.string.update_newpwd_old),Toast.LENGTH_SHORT).show();
			return;
		} 
		
		if(!newPwd.equals(newPwdConfirm)){
			Toast.makeText(this, getString(R.string.update_newpwdcomfirm),Toast.LENGTH_SHORT).show();
			return;
		}
		//提交到服务器
		HttpDatas datas = new HttpDatas("https://api.lending.example/User.aspx");
		datas.putParam("method", "UpdatePwd");
		// Requires a logged-in user. With MyApplication.user null, this call throws before any
		// request is sent.
		datas.putParam("UserId", MyApplication.user.getUserid());
		// Uses the same digest call as LoginActivity, so the server compares it with what login
		// sends.
		datas.putParam("orglPwd", Md5Util.md5Diagest(oldPwd, 16));
		datas.putParam("currentPwd", Md5Util.md5Diagest(newPwd, 16));
		datas.putParam("pwdType", "0");
		
		NetUtils.sendRequest(datas,this,getString(R.string.requesting), new HttpAsyncTask.TaskCallBack() {
			// The server's "isSucceed" flag. It is read only when the code is 2000 and stays false
			// otherwise.
			boolean isSuccess = false;
			
			@Override
			public int excueHttpResponse(String respondsStr) {
				// A JSON error leaves code at 0, which reaches the default branch and
				// showResulttoast.
				int code = 0;
				try {
					JSONObject jsonObject = new JSONObject(respondsStr);
					code = jsonObject.getInt("code");
					if(code == 2000) {
						 isSuccess = jsonObject.getBoolean("isSucceed");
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
					if(isSuccess) {
						Toast.makeText(getApplicationContext(),getString(R.string.update_pwd_success), Toast.LENGTH_SHORT).show();
						// Clearing the user forces a fresh login with the new password.
						MyApplication.user = null;
						SharedPreferences sp = BaseActivity.getOrSharedPrefences(LoginpwdActivity.this);
						SharedPreferences.Editor editor = sp.edit();
						// Written whatever the isSavepassword flag holds. LoginActivity restores
						// it only when that flag is true.
						editor.putString("passWord", DESUtil.encryption(newPwd,"DES_KEY_PLACEHOLDER"));
						editor.putString("passWord2", newPwd);
						editor.commit(); // 一定要提交
		            	Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
		            	startActivity(intent);
		            	// Finishes after starting LoginActivity, so Back does not return to this
		            	// form.
		            	finish();
					} else {
						Toast.makeText(getApplicationContext(), getString(R.string.update_pwd_fail), Toast.LENGTH_SHORT).show();
					}
					break;
				// 4030 reports a wrong old password, while 4031 and 4001 report clashes between
				// the new password and the trade password.
				case 4030:
					Toast.makeText(getApplicationContext(), getString(R.string.OldPwdError),Toast.LENGTH_SHORT).show();
					break;
				case 4031:
					Toast.makeText(getApplicationContext(), getString(R.string.NewPwdAndTracePwdError),Toast.LENGTH_SHORT).show();
					break;
				case 4001:
					Toast.makeText(getApplicationContext(),getString(R.string.newpwd_and_tradepwd),Toast.LENGTH_SHORT).show();
					break;	
				// 5000 shows the same failure text as a 2000 response with isSucceed false.
				case 5000:
					Toast.makeText(getApplicationContext(), getString(R.string.update_pwd_fail), Toast.LENGTH_SHORT).show();
					break;
				default:
					showResulttoast(result, LoginpwdActivity.this);
					break;
				}								
			}
		});
	}
}
