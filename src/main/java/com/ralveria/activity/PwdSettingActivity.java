/*
 * Password settings menu. Each of three rows opens its own activity through onClick: change login
 * password, change trade password, or set a trade password. onCreate runs initView,
 * getIntentValues and setViewValue in that order, so the rows are found and get their click
 * listeners before setViewValue changes their visibility.
 */
package com.ralveria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.ralveria.entity.UserInfo;

public class PwdSettingActivity extends BaseActivity {
  private LinearLayout ll_modify_loginpwd, ll_modify_tradepwd,ll_setting_tradepwd;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_pwd_setting);
    initivReabck(PwdSettingActivity.this);
    setTitle(PwdSettingActivity.this, R.string.pwd_setting);
    initView();
    getIntentValues();
    setViewValue();
  }

  @Override
  public void initView() {
    super.initView();
    ll_modify_loginpwd = (LinearLayout) findViewById(R.id.ll_modify_loginpwd);
    // This activity is the listener for all three rows; onClick picks the target activity by view
    // id.
    ll_modify_loginpwd.setOnClickListener(this);
    ll_modify_tradepwd = (LinearLayout) findViewById(R.id.ll_modify_tradepwd);
    ll_modify_tradepwd.setOnClickListener(this);
    ll_setting_tradepwd = (LinearLayout) findViewById(R.id.ll_setting_tradepwd);
    ll_setting_tradepwd.setOnClickListener(this);
  }

  @Override
  public void getIntentValues() {
    super.getIntentValues();
  }

  @Override
  public void setViewValue() {
    super.setViewValue();
    UserInfo userInfo= MyApplication.user;
    // When MyApplication.user is null, the set-trade-password row keeps the visibility from the
    // layout.
    if (userInfo != null) {
      if (userInfo.getIsBankCard()==1) {
        ll_setting_tradepwd.setVisibility(View.GONE);
      }else {
        ll_setting_tradepwd.setVisibility(View.GONE);
      }
    }
  }


  @Override
  public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
    case R.id.ll_modify_loginpwd:
      startActivity(new Intent(PwdSettingActivity.this, LoginpwdActivity.class));
      break;
    case R.id.ll_modify_tradepwd:
      startActivity(new Intent(PwdSettingActivity.this, TradepwdActivity.class));
      break;
    case R.id.ll_setting_tradepwd:
      startActivity(new Intent(PwdSettingActivity.this, SetTradepwdActivity.class));
      break;

    default:
      break;
    }
  }

}
