/*
 * Redemption form. The redeemable balance arrives as the "ransomAmount" intent extra and is shown
 * on screen. A checkbox copies the whole balance into the amount field. A locally drawn image code
 * must be typed back before ransom submits. ransom checks its inputs in a fixed order, posts an
 * AddRansom request with the hashed trade password, and maps the reply code to a toast. On success
 * it opens RecommendActivity and finishes.
 */
package com.ralveria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralveria.common.StringUtil;
import com.ralveria.entity.HttpDatas;
import com.ralveria.utils.CodeUtil;
import com.ralveria.utils.Md5Util;
import com.ralveria.utils.StringUtils;
import com.ralveria.utils.net.HttpAsyncTask;
import com.ralveria.utils.net.NetUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;

public class RansomActivity extends BaseActivity {

  private TextView tv_my_ransom_amt, tv_forget_pwd;
  private EditText et_ransom_amt, et_trade_pwd, et_verification_code;
  private ImageView iv_code;
  private Button bt_ransom;
  private CheckBox tv_all;
  /**
   * Text of the image code currently shown. It is replaced every time a new bitmap is drawn and
   * compared exactly with the user's input.
   */
  private String code;
  /**
   * Upper bound for the amount entered; it is 0.0 when the extra is missing.
   */
  private Double ransomAmount;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_ransom);
    initivReabck(RansomActivity.this);
    setTitle(RansomActivity.this, R.string.deposit_ransom);
    initView();
    getIntentValues();
    setViewValue();
  }

  @Override
  public void initView() {
    super.initView();
    tv_my_ransom_amt = (TextView) findViewById(R.id.tv_my_ransom_amt);
    et_ransom_amt = (EditText) findViewById(R.id.et_ransom_amt);
    tv_all = (CheckBox) findViewById(R.id.tv_all);
    tv_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

      @Override
      public void onCheckedChanged(CompoundButton buttonView,
          boolean isChecked) {
        if(isChecked){
          // String.valueOf on a Double gives text such as "1500.0", which ransom later parses
          // back.
          et_ransom_amt.setText(String.valueOf(ransomAmount));  
        }else {
          et_ransom_amt.setText("");
        }
      }
    });
    et_trade_pwd = (EditText) findViewById(R.id.et_trade_pwd);
    tv_forget_pwd = (TextView) findViewById(R.id.tv_forget_pwd);
    tv_forget_pwd.setOnClickListener(this);
    et_verification_code = (EditText) findViewById(R.id.et_verification_code);
    iv_code = (ImageView) findViewById(R.id.iv_code);
    iv_code.setOnClickListener(this);
    bt_ransom = (Button) findViewById(R.id.bt_ransom);
    bt_ransom.setOnClickListener(this);
  }

  @Override
  public void setViewValue() {
    super.setViewValue();
    // This runs twice, from getIntentValues and again from onCreate. Each run draws a new code,
    // and the last getCode matches the bitmap left on screen. initView must come first, because
    // these views are used here.
    tv_my_ransom_amt.setText(StringUtil.ToMoney(ransomAmount));
    iv_code.setImageBitmap(CodeUtil.getInstance().createBitmap());
    code = CodeUtil.getInstance().getCode();
  }

  @Override
  public void getIntentValues() {
    super.getIntentValues();
    Intent intent = getIntent();
    // getExtras() is used directly, so the activity must be started with an extras bundle.
    ransomAmount = intent.getExtras().getDouble("ransomAmount", 0.0);
    setViewValue();
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
    case R.id.tv_forget_pwd:
      Intent intent = new Intent(RansomActivity.this, ForgetpwdActivity.class);
      intent.putExtra("doType", "1");
      intent.putExtra("forget_type", 2);
      startActivity(intent);
      break;
    case R.id.iv_code:
      iv_code.setImageBitmap(CodeUtil.getInstance().createBitmap());
      code = CodeUtil.getInstance().getCode();
      break;
    case R.id.bt_ransom:
      ransom();
      break;

    default:
      break;
    }
  }

  /**
   * Checks run in this order: empty amount, no trade password on the user, unparsable amount,
   * amount out of range, empty password, empty code, wrong code. Each failure shows a toast and
   * stops before any request is sent.
   */
  private void ransom() {
    String ransom_amt = et_ransom_amt.getText().toString().trim();
    if (StringUtils.isEmpty(ransom_amt)) {
      Toast.makeText(getApplicationContext(), "请输入赎回金额", Toast.LENGTH_SHORT)
          .show();
      return;
    }
    // MyApplication.user is used directly, so a logged-in user is required here.
    if (MyApplication.user.getIsTransferPwd() == 0) {
      Toast.makeText(getApplicationContext(), "该用户没有设置交易密码，请设置交易密码", Toast.LENGTH_SHORT)
          .show();
      return;
    }
    
    double ransomSun = 0;
    String ransomPlain;
    try {
      ransomSun = Double.parseDouble(ransom_amt);
      // The amount is sent as plain text without scientific notation. For example, "100.50"
      // becomes "100.5" and "1e3" becomes "1000". "NaN" and "Infinity" parse as doubles but make
      // BigDecimal.valueOf throw, so they land in the catch.
      ransomPlain = BigDecimal.valueOf(ransomSun)
          .stripTrailingZeros().toPlainString();
    } catch (Exception e) {
      Toast.makeText(getApplicationContext(), "请正确输入赎回金额", Toast.LENGTH_SHORT)
          .show();
      return;
    }
    // With a balance of 500, an entry of 500 passes, while 500.01 or 0 is rejected.
    if (ransomSun <= 0) {
      Toast.makeText(getApplicationContext(), "请正确输入投资金额", Toast.LENGTH_SHORT)
          .show();
    } else if (ransomSun > ransomAmount) {
      Toast.makeText(getApplicationContext(), "赎回金额不能大于可赎回余额",
          Toast.LENGTH_SHORT).show();
    } else {
      String passWord = et_trade_pwd.getText().toString().trim();
      if (passWord.length() == 0) {
        Toast.makeText(getApplicationContext(), "请输入交易密码", Toast.LENGTH_SHORT)
            .show();
        return;
      }

      String verification_code = et_verification_code.getText().toString()
          .trim();
      if (verification_code.length() == 0) {
        Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT)
            .show();
        return;
      }

      // A wrong code draws a fresh image, so the next try must match the new text.
      if (!verification_code.equals(code)) {
        Toast.makeText(getApplicationContext(), "验证码不正确", Toast.LENGTH_SHORT)
            .show();
        iv_code.setImageBitmap(CodeUtil.getInstance().createBitmap());
        code = CodeUtil.getInstance().getCode();
      } else {
        HttpDatas addRansomHttpDatas = new HttpDatas("https://api.p2p-lending.example/Loan.aspx");
        addRansomHttpDatas.putParam("method", "AddRansom");
        addRansomHttpDatas.putParam("cid", "1");
        addRansomHttpDatas.putParam("type", "3");
        addRansomHttpDatas.putParam("amount", ransomPlain);
        // The trade password is hashed by Md5Util before it is sent, not sent as typed.
        addRansomHttpDatas.putParam("password", Md5Util.md5Diagest(passWord,16));

        NetUtils.sendRequest(addRansomHttpDatas, this,
            getString(R.string.requesting), new HttpAsyncTask.TaskCallBack() {

              // These fields are filled by excueHttpResponse and read afterwards in afterTask;
              // isSuccess is set only when a 2000 reply has an "explain" field.
              String explain;
              double money;
              boolean isSuccess = false;

              @Override
              public int excueHttpResponse(String respondsStr) {
                // 0 is returned when the reply cannot be parsed, and afterTask then takes the
                // default branch.
                int code = 0;
                JSONObject jsonObject;
                try {
                  jsonObject = new JSONObject(respondsStr);
                  code = jsonObject.getInt("code");
                  if (code == 2000) {
                    explain = jsonObject.getString("explain");
                    isSuccess = true;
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
                    Toast.makeText(getApplicationContext(), "赎回成功", Toast.LENGTH_SHORT).show();
                    // RESULT_OK is set before finish, so a caller that started this screen for a
                    // result sees the redemption as done.
                    setResult(RESULT_OK);
                    startActivity(new Intent(RansomActivity.this,
                        RecommendActivity.class));
                    finish();
                  }
                  break;
                case 3023:
                  Toast.makeText(
                      getApplicationContext(),
                      getString(R.string.trace_pwd_error),
                      Toast.LENGTH_SHORT).show();
                  break;
                case 4035:
                  Toast.makeText(getApplicationContext(),getString(R.string.no_ransom_amt), Toast.LENGTH_SHORT).show();
                  break;
                // Codes 4036 and 4037 show the same pass_day_ransom_amt message.
                case 4036:
                  Toast.makeText(getApplicationContext(),getString(R.string.pass_day_ransom_amt), Toast.LENGTH_SHORT).show();
                  break;
                case 4037:
                  Toast.makeText(getApplicationContext(),getString(R.string.pass_day_ransom_amt), Toast.LENGTH_SHORT).show();
                  break;
                  
                // The failure text is built by joining the ransom and fail strings.
                case 5000:
                  Toast.makeText(
                      getApplicationContext(),
                      new StringBuilder(getString(R.string.ransom)).append(
                          getString(R.string.fail)).toString(),
                      Toast.LENGTH_SHORT).show();
                  break;

                default:
                  // Any other code, including 0 from an unparsable reply, goes to the shared
                  // result toast.
                  showResulttoast(result, RansomActivity.this);
                  break;
                }
              }
            });
      }
    }
  }
}
