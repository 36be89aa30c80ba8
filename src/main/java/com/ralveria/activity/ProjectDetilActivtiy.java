/*
 * Shows one loan project's details. onCreate inflates the layout and intview looks up four text
 * views. getIntentValues reads the loan id from the launching intent. GetLoan sends a GetLoan
 * request for that id and turns a successful reply into a LoanDetail kept by its callback.
 */
package com.ralveria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.ralveria.entity.HttpDatas;
import com.ralveria.entity.LoanDetail;
import com.ralveria.entity.Reward;
import com.ralveria.entity.UserFund;
import com.ralveria.entity.UserInfo;
import com.ralveria.utils.JSONUtil;
import com.ralveria.utils.net.HttpAsyncTask;
import com.ralveria.utils.net.NetUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectDetilActivtiy extends BaseActivity {

  private String loanid;
  private TextView tv_guarantee_user, tv_min_invest_amt,
           tv_allowance, tv_repayed_way;
  LoanDetail detail;
  String state;

  UserInfo userInfo;
  private UserFund userfund;
  private String rewardid = null;
  private Reward reward = null;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activtiy_y_product_details4);
    intview();
  }


  private void intview() {
     tv_guarantee_user = (TextView) findViewById(R.id.tv_guarantee_user3);
    tv_min_invest_amt = (TextView) findViewById(R.id.tv_min_invest_amt3);
   
    tv_allowance = (TextView) findViewById(R.id.tv_allowance3);
    tv_repayed_way = (TextView) findViewById(R.id.tv_repayed_way3);
  }


  @Override
  public void getIntentValues() {
    super.getIntentValues();
    Intent intent = getIntent();
  // The activity must be started with an extras bundle, because getExtras() is used directly; if
  // the "loanid" key is absent, loanid is null.
  loanid = intent.getExtras().getString("loanid");
  }



  /**
   * Relies on getIntentValues having set loanid first; otherwise the loanID parameter goes out as
   * null.
   */
  private void GetLoan() {
    HttpDatas getUserInfoHttpDatas = new HttpDatas("https://api.p2p-lending.example/Loan.aspx");
    getUserInfoHttpDatas.putParam("method", "GetLoan");
    getUserInfoHttpDatas.putParam("loanID", loanid);
    NetUtils.sendRequest(getUserInfoHttpDatas, this,
        getString(R.string.requesting), new HttpAsyncTask.TaskCallBack() {
          LoanDetail item;


          @Override
          public int excueHttpResponse(String respondsStr) {
            int code = 0;
            JSONObject jsonObject;
            try {
              jsonObject = new JSONObject(respondsStr);
              code = jsonObject.getInt("code");
              if (code == 2000) {
                item = JSONUtil.jsonObject2Bean(jsonObject,
                    LoanDetail.class);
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
          public void afterTask(int result) {}
        });
  }
  


}
