/*
 * Shows a debt claim that the user wants to transfer and submits the transfer request. On creation
 * it reads the loan id from the starting intent and requests that claim's details. When the
 * response arrives it fills the labels and wires a discount-rate spinner. Each spinner choice
 * recomputes the transfer price and the discount amount. Submitting first checks the trade
 * password and a locally generated picture code. It then sends the loan id, the chosen rate and a
 * hashed password, and finishes with RESULT_OK when the server answers success.
 */
package com.ralveria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralveria.common.StringUtil;
import com.ralveria.entity.Claim;
import com.ralveria.entity.HttpDatas;
import com.ralveria.utils.CodeUtil;
import com.ralveria.utils.JSONUtil;
import com.ralveria.utils.Md5Util;
import com.ralveria.utils.net.HttpAsyncTask;
import com.ralveria.utils.net.NetUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferActivity extends BaseActivity {

    private TextView tv_allowance_amt, tv_loan_title, tv_claim_worth,
            tv_costs_fee, tv_transfer_amt, tv_forget_pwd;
    private Spinner sp_allowance;
    private Claim claim;
    private Button bt_submit;
    private EditText et_trade_pwd, et_verification_code;
    private ImageView iv_code;
    /**
     * Text of the picture code currently on screen. It is replaced every time a new bitmap is
     * generated, so AddTransfer always compares against the image the user can see.
     */
    private String code;
    private LinearLayout ll_recharge;
    ArrayAdapter<String> adapter;
    /**
     * 标id
     */
    private String loanid = "";
    /**
     * 转让金额
     */
    private double transfer_amt = 0;
    /**
     * 转让折让率
     */
    private double allowanceRate = 0;
    /**
     * 剩余本金
     */
    private TextView tv_rest_principal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_transfer);
        initivReabck(this);
        super.setTitle(this, R.string.iwant_trasfer);//设置标题
        // Views must be found before any value is set on them, and the intent must be read before
        // GetClaimsInfo because that request sends loanid.
        initView();
        getIntentValues();
        GetClaimsInfo();
    }

    @Override
    public void initView() {
        super.initView();
        tv_rest_principal = (TextView) findViewById(R.id.tv_rest_principal);
        ll_recharge = (LinearLayout) findViewById(R.id.ll_recharge);
        tv_allowance_amt = (TextView) findViewById(R.id.tv_allowance_amt);
        tv_loan_title = (TextView) findViewById(R.id.tv_loan_title);
        tv_claim_worth = (TextView) findViewById(R.id.tv_claim_worth);
        tv_costs_fee = (TextView) findViewById(R.id.tv_costs_fee);
        tv_transfer_amt = (TextView) findViewById(R.id.tv_transfer_amt);
        et_trade_pwd = (EditText) findViewById(R.id.et_trade_pwd);
        tv_forget_pwd = (TextView) findViewById(R.id.tv_forget_pwd);
        tv_forget_pwd.setOnClickListener(this);
        et_verification_code = (EditText) findViewById(R.id.et_verification_code);
        iv_code = (ImageView) findViewById(R.id.iv_code);
        iv_code.setOnClickListener(this);
        sp_allowance = (Spinner) findViewById(R.id.sp_allowance);
        bt_submit = (Button) findViewById(R.id.bt_submit);
        bt_submit.setOnClickListener(this);
    }

    /**
     * 设置控件值
     *
     * @param detail
     */
    public void setViewValue(Claim detail) {
        super.setViewValue();
        // The picture code is generated before the null check, so the page shows a code even when
        // no claim detail is given.
        iv_code.setImageBitmap(CodeUtil.getInstance().createBitmap());
        code = CodeUtil.getInstance().getCode();
        if (null == detail) {
            return;
        }
        // 设置本金
        tv_rest_principal.setText(StringUtil.ToMoney(detail.getReceivablesPrincipal()));
        tv_loan_title.setText(detail.getTitle());
        tv_claim_worth.setText(StringUtil.ToMoney(detail.getTransferWorth()));// 设置债权估值
        tv_costs_fee.setText(String.valueOf(detail.getTransfer_Rate()) + "%");// 设置债权转让费
        // Until the spinner reports a selection, the transfer price equals the claim's valuation
        // and the discount is zero.
        transfer_amt = detail.getTransferWorth();// 设置默认的转让价格为债权估值
        tv_transfer_amt.setText(StringUtil.ToMoney(detail.getTransferWorth()));// 设置转让价格
        adapter = new ArrayAdapter<String>(this, R.layout.simple_list_item,
                getResources().getStringArray(R.array.allowance_rate));
        sp_allowance.setAdapter(adapter);
        sp_allowance
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {
                        // Each spinner entry is a percentage string parsed to a double. For a
                        // valuation of 500 and an entry of 10, the price is floor(500 * 100 * 0.9)
                        // / 100 = 450.00 and the discount shown is 50.00.
                        allowanceRate = Double.parseDouble((adapter.getItem(position)
                                .toString()));
                        // Reads the claim field rather than the detail argument. afterTask assigns
                        // claim before calling this method, so both refer to the same object.
                        // Flooring at cent precision rounds the price down and never up.
                        transfer_amt = Math.floor(claim.getTransferWorth() * 100
                                * (1 - allowanceRate / 100)) / 100;
                        tv_transfer_amt.setText(StringUtil.ToMoney(transfer_amt));
                        tv_allowance_amt.setText(StringUtil.ToMoney(claim.getTransferWorth()
                                - transfer_amt));// 折让金额
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
    }

    @Override
    public void getIntentValues() {
        super.getIntentValues();
        Intent intent = getIntent();
        // The starting intent must carry extras. getExtras returns null when there are none, and
        // this line would then throw.
        loanid = intent.getExtras().getString("loanid");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_submit:// 提交转让
                AddTransfer();
                break;
            case R.id.tv_forget_pwd:// 忘记交易密码
                Intent intent = new Intent(this, ForgetpwdActivity.class);
                intent.putExtra("doType", "1");// 1: 交易密码
                intent.putExtra("forget_type", 2);
                startActivity(intent);
                break;
            case R.id.iv_code:// 刷新验证码
                // The bitmap and the stored code are regenerated together, so a refreshed image
                // never leaves an outdated code behind.
                iv_code.setImageBitmap(CodeUtil.getInstance().createBitmap());
                code = CodeUtil.getInstance().getCode();
                break;
            default:
                break;
        }
    }

    /**
     * 功能介绍:
     *
     * 获取用户指定债权转让申请交易信息
     */
    private void GetClaimsInfo() {
        HttpDatas datas = new HttpDatas("https://api.lending.example/User.aspx");
        datas.putParam("method", "GetClaimsInfo");
        datas.putParam("loanId", loanid);
        NetUtils.sendRequest(datas, this, getString(R.string.requesting),
                new HttpAsyncTask.TaskCallBack() {
                    // Carries the parsed claims from excueHttpResponse to afterTask, which reads
                    // them after the response has been handled.
                    ArrayList<Claim> list;

                    @Override
                    public int excueHttpResponse(String respondsStr) {
                        int code = 0;
                        try {
                            JSONObject jsonObject = new JSONObject(
                                    respondsStr);
                            // Only code 2000 leads to parsing the list. If getInt succeeds but the
                            // "list" array is missing, the method still returns 2000 with list
                            // null, and afterTask's null check then skips the update. If the
                            // response is not JSON at all, 0 is returned and the default branch
                            // shows a toast.
                            code = jsonObject.getInt("code");
                            if (code == 2000) {
                                JSONArray jsonArray = jsonObject
                                        .getJSONArray("list");
                                list = JSONUtil.jsonArray2ArrayList(
                                        jsonArray, Claim.class);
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
                                if (list != null && list.size() > 0) {
                                    // Only the first claim in the returned array is shown and used
                                    // for pricing.
                                    claim = list.get(0);
                                  setViewValue(claim);// 设置页面值
                                }
                                break;
                            default:
                                MyApplication.showResultToast(result, TransferActivity.this);
                                break;
                        }

                    }
                });

    }

    /**
     * 功能介绍:
     *
     * 添加一个转让
     */
    private void AddTransfer() {

        String passWord = et_trade_pwd.getText().toString().trim();
        // The checks run in order and return at the first failure. A user flag of 0 blocks
        // submission before any field is read for validity.
        if (MyApplication.user.getIsTransferPwd() == 0) {
            Toast.makeText(getApplicationContext(), "该用户没有设置交易密码，请设置交易密码", Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        if (passWord.length() == 0) {
            Toast.makeText(getApplicationContext(), "请输入交易密码", Toast.LENGTH_SHORT).show();
            return;
        }

        String verification_code = et_verification_code.getText()
                .toString().trim();
        if (verification_code.length() == 0) {
            Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // The comparison is exact and case-sensitive against the locally generated code. A
            // mismatch regenerates the image, so each failed attempt has to use a new code.
            if (!verification_code.equals(code)) {
                Toast.makeText(getApplicationContext(), "验证码不正确", Toast.LENGTH_SHORT)
                        .show();
                iv_code.setImageBitmap(CodeUtil.getInstance().createBitmap());
                code = CodeUtil.getInstance().getCode();
                return;
            }
        }

        HttpDatas datas = new HttpDatas("https://api.lending.example/User.aspx");
        datas.putParam("method", "AddTransfer");
        datas.putParam("loanID", loanid);
        // This is the percentage last chosen in the spinner. It is 0 if no selection was ever
        // reported. The server receives the rate rather than the computed price.
        datas.putParam("allowanceRate", String.valueOf(allowanceRate));
        // The password is sent as the Md5Util digest with argument 16, not as the typed text.
        datas.putParam("pwd", Md5Util.md5Diagest(passWord, 16));
        NetUtils.sendRequest(datas, this, getString(R.string.requesting),
                new HttpAsyncTask.TaskCallBack() {

                    @Override
                    public int excueHttpResponse(String respondsStr) {
                        int code = 0;
                        try {
                            JSONObject jsonObject = new JSONObject(
                                    respondsStr);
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
                        switch (result) {
                            case 2000:
                                Toast.makeText(
                                        TransferActivity.this.getApplicationContext(),
                                        getString(R.string.transfer_succes),
                                        Toast.LENGTH_SHORT).show();
                                // Lets an activity that started this screen for a result know that
                                // the transfer was accepted.
                                setResult(RESULT_OK);
                                TransferActivity.this.finish();
                                break;
                            default:
                                TransferActivity.showResulttoast(result, TransferActivity.this);
                                break;
                        }

                    }
                });
    }


}
