/*
 * Runs the invest screen for one loan. The launching intent supplies the loan id, title, minimum
 * amount and remaining amount, and the user's available balance is fetched on start. When the
 * amount field loses focus or the coupon row is tapped, GetRedBack fetches the coupons valid for
 * that amount into the spinner and remembers the amount in true_money. Spinner choices and
 * invest() only proceed while the typed amount still equals true_money; otherwise the list is
 * fetched again. invest() checks inputs locally, posts the investment with the chosen coupon and
 * hashed trade password, and on success opens MainActivity.
 */
package com.ralveria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralveria.adapter.RedBackAdapter;
import com.ralveria.common.StringUtil;
import com.ralveria.entity.HttpDatas;
import com.ralveria.entity.LoanDetail;
import com.ralveria.entity.Red;
import com.ralveria.entity.UserFund;
import com.ralveria.entity.UserInfo;
import com.ralveria.utils.CodeUtil;
import com.ralveria.utils.JSONUtil;
import com.ralveria.utils.Md5Util;
import com.ralveria.utils.StringUtils;
import com.ralveria.utils.net.HttpAsyncTask;
import com.ralveria.utils.net.NetUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Y_productinvestactivtiy extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView txt_invest_usetatal;//可用余额
    private TextView invest_title_view;//标题
    private TextView invest_fastmoney_view;//剩余可投金额
    /**
     * Display copy of the remaining amount, shown as received; the numeric value used in checks is
     * shengyumoney.
     */
    private String lastmoney;//剩余可投金额

    private LinearLayout red_back;

    private EditText txt_invest_investmoney;// 投资金额
    private EditText password;//交易密码
    private Button bt_invest_deposit;// 立即投资按钮
    private TextView forgetpsssword;//忘记交易密码

    private EditText auth_code;
    private ImageView img_auth_code;

    private ImageView chongzhi;

    /**
     * Shows the amount after the selected coupon. For example, 1000 typed with a coupon of 20
     * shows "980.0"; with no coupon it shows the typed text.
     */
    private TextView red_money;
    private RedBackAdapter redbackadapter;
    /**
     * Reward_User_Id of the selected coupon, or null for none. invest() replaces null with a
     * placeholder text before sending.
     */
    private String rewardid;
    private Spinner sp_red;

    /**
     * Backing list of the spinner: the server's coupons plus one synthetic entry that GetRedBack
     * adds.
     */
    private ArrayList<Red> redback;

    private TextView rate_money;
    private double ratemuber;

    private TextView txt_all;
    private String loanid;
    private int puduct_type;// 项目类型
    private int typeint;
    private String invist_title;
    /**
     * Minimum investment amount; invest() rejects anything smaller.
     */
    private Double howmoney;
    /**
     * Remaining investable amount, used by the "all" shortcut.
     */
    private Double shengyumoney;

    private String bestmoney;
    /**
     * Amount string the current coupon list was fetched for. It is null before the first fetch,
     * "0" for an empty or invalid amount, and "" after a failed fetch.
     */
    private String true_money;
    /**
     * Text of the image code currently shown; it is regenerated together with the bitmap.
     */
    private String code;
    private LinearLayout xiala;

    private String type1;
    LoanDetail detail;
    /**
     * Stays null until GetUserFundInfo succeeds; the "all" shortcut and the balance check depend
     * on it.
     */
    private UserFund userfund;
    UserInfo userInfo;
    private Double availbal;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activtiy_y_product_details3);
        // intiview runs before getIntentValues and reads the intent extras itself, so the
        // launching intent must carry extras; getExtras() returns null when there are none.
        initivReabck(this);
        this.setTitle(this, "立即投资");
        intiview();
        setViewValue();
        getIntentValues();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void setViewValue() {
    }

    private void qingkong() {
        txt_invest_investmoney.setText("");
        auth_code.setText("");

    }


    private void intiview() {
        txt_invest_usetatal = (TextView) this.findViewById(R.id.txt_user_money);
        invest_title_view = (TextView) this.findViewById(R.id.new2016_invistTitle);
        invest_fastmoney_view = (TextView) this.findViewById(R.id.new2016_invest_titleInvistMoney);


        txt_invest_investmoney = (EditText) this.findViewById(R.id.edi_invest_money2);
        password = (EditText) this.findViewById(R.id.edi_trader_password);
        auth_code = (EditText) this.findViewById(R.id.et_verification_code);
        auth_code.setOnClickListener(this);
        img_auth_code = (ImageView)this.findViewById(R.id.iv_code);
        img_auth_code.setOnClickListener(this);
        chongzhi=(ImageView)this.findViewById(R.id.new2016_chongzhi_text);
        chongzhi.setOnClickListener(this);


        bt_invest_deposit = (Button) this.findViewById(R.id.bt_instant_invest);
        bt_invest_deposit.setOnClickListener(this);

        txt_all = (TextView) this.findViewById(R.id.txt_all);

        txt_all.setOnClickListener(this);

        forgetpsssword = (TextView) this.findViewById(R.id.txt_forget_password);
        forgetpsssword.setOnClickListener(this);


        sp_red = (Spinner) findViewById(R.id.sp_red);
        red_money = (TextView) findViewById(R.id.text_red);

        red_back = (LinearLayout) findViewById(R.id.line_redback);
        red_back.setOnClickListener(this);

        // All loan data comes from the extras; getInt and getDouble give 0 for a missing key.
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        puduct_type = bundle.getInt("type");
        typeint = bundle.getInt("typeint");
        System.out.println(typeint);
        loanid = bundle.getString("id");
        invist_title = bundle.getString("title");


        lastmoney = bundle.getString("lastmoney");

        invest_title_view.setText(invist_title);
        invest_fastmoney_view.setText(lastmoney);
        // howmoney is enforced by invest(); shengyumoney is offered by the txt_all shortcut.
        howmoney = bundle.getDouble("howmoney");
        type1 = puduct_type + "";
        shengyumoney = bundle.getDouble("shengyu");
        ratemuber = bundle.getDouble("ratemuber");


        // Draws a fresh image code and keeps its text in code, so the picture and the stored text
        // match.
        img_auth_code.setImageBitmap(CodeUtil.getInstance().createBitmap());
        code = CodeUtil.getInstance().getCode();

        // The balance request starts here and completes asynchronously, so userfund may still be
        // null when the user first taps.
        GetUserFundInfo();

        // The spinner starts with an empty list; GetRedBack fills it later.
        redback = new ArrayList<Red>();
        redbackadapter = new RedBackAdapter(redback, this);

        sp_red.setAdapter(redbackadapter);


        sp_red.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                String txt_money = Y_productinvestactivtiy.this.txt_invest_investmoney
                        .getText().toString().trim();

                // A selection only counts for the amount the list was fetched for. If the user
                // edited the amount since then, the coupon is cleared and the list is refetched.
                if (Y_productinvestactivtiy.this.true_money.equals(txt_money)) {

                    // The last entry is always the synthetic one added by GetRedBack, so choosing
                    // it means no coupon.
                    if (position != redback.size() - 1) {
                        double number = Double.parseDouble(txt_money);
                        System.out.println(Y_productinvestactivtiy.this.redback
                                .get(position).getR_Amount());
                        String money = Y_productinvestactivtiy.this.redback
                                .get(position).getR_Amount().toString().trim();
                        double money2 = Double.parseDouble(money);
                        // Shows the amount minus the coupon value. For example, 500 and a coupon
                        // of 10 give "490.0".
                        Y_productinvestactivtiy.this.red_money
                                .setText((number - money2) + "");

                        Y_productinvestactivtiy.this.rewardid = Y_productinvestactivtiy.this.redback
                                .get(position).getReward_User_Id();
                    } else {
                        Y_productinvestactivtiy.this.red_money
                                .setText(Y_productinvestactivtiy.this.txt_invest_investmoney
                                        .getText().toString().trim());

                        Y_productinvestactivtiy.this.rewardid = null;

                    }

                } else {
                    Y_productinvestactivtiy.this.rewardid = null;
                    Y_productinvestactivtiy.this.GetRedBack();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Leaving the amount field refreshes the coupon list for the new amount.
        txt_invest_investmoney.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    GetRedBack();
                }
            }
        });


        // Touching the spinner with a non-empty amount drops focus from the amount field. That
        // fires the focus listener, so the coupon list is refetched before the user picks.
        sp_red.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (!txt_invest_investmoney.getText().toString().trim().equals("")) {
                    txt_invest_investmoney.clearFocus();
                    // Turning focusable off and back on removes the focus, then lets the field be
                    // tapped and focused again.
                    txt_invest_investmoney.setFocusable(false);
                    txt_invest_investmoney.setFocusable(true);
                    txt_invest_investmoney.setFocusableInTouchMode(true);
                }

                // Returning false lets the spinner still handle the touch and open its list.
                return false;
            }

        });


    }


    /**
     * Fetches the user's fund record. On code 2000 it stores the record in userfund and shows the
     * available balance as money text.
     */
    private void GetUserFundInfo() {
        HttpDatas datas = new HttpDatas("https://api.p2p-lender.example/User.aspx");
        datas.putParam("method", "GetUserFundInfo");
        NetUtils.sendRequest(datas, this, getString(R.string.loading), new HttpAsyncTask.TaskCallBack() {
            UserFund item;

            @Override
            public int excueHttpResponse(String respondsStr) {
                // If the JSON cannot be parsed, 0 is returned, and afterTask treats it like any
                // other failure code.
                int code = 0;
                try {
                    JSONObject jsonObject = new JSONObject(respondsStr);
                    code = jsonObject.getInt("code");
                    if (code == 2000) {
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
                        txt_invest_usetatal.setText(StringUtil.ToMoney(userfund.getAvailbal()));
                        break;

                    default:
                        MyApplication.showResultToast(result, Y_productinvestactivtiy.this);
                        break;
                }
            }
        });
    }


    /**
     * Returns the largest multiple of 50 not above muber, as text. For example, 1234.5 gives
     * floor(24.69)=24, so "1200 ".
     */
    public String changebest(Double muber) {
        int beishu = (int) Math.floor(muber / 50);
        int max = beishu * 50;
        if (max > muber) {
            beishu = beishu - 1;
            max = beishu * 50;
        }
        // The result has a trailing space; invest() trims the field before parsing.
        return max + " ";

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.iv_code:
                img_auth_code.setImageBitmap(CodeUtil.getInstance()
                        .createBitmap());
                code = CodeUtil.getInstance().getCode();
                break;
            // The "all" shortcut does nothing until the balance has loaded.
            case R.id.txt_all:
                if (userfund == null) {
                    break;
                }
                // It fills the whole remaining amount if the balance covers it. Otherwise it fills
                // the balance rounded down to 50: remaining 5000 with a balance of 1234.5 gives
                // "1200 ".
                if (shengyumoney <= userfund.getAvailbal()) {
                    txt_invest_investmoney.setText(String
                            .valueOf(shengyumoney));
                } else {
                    txt_invest_investmoney.setText(changebest(userfund
                            .getAvailbal()));

                }
                break;
            case R.id.txt_forget_password:
                Intent intent = new Intent(this, ForgetpwdActivity.class);
                intent.putExtra("doType", "1");
                intent.putExtra("forget_type", 2);
                startActivity(intent);
                break;


            case R.id.bt_instant_invest:
                // invest() only runs when MyApplication.NoLogin returns true.
                if (MyApplication.NoLogin(this)) {
                    invest();
                }
                break;

            case R.id.line_redback:

                GetRedBack();

                break;
            //跳转到充值界面
            case R.id.new2016_chongzhi_text:
                Intent intent11 = new Intent(this, LLPayforActivity.class);
                startActivity(intent11);
                break;
            default:
                break;
        }
    }


    String state;

    /**
     * 投资
     */
    private void invest() {
        // invest() runs its checks in order and stops at the first failure with a toast: trade
        // password set, amount entered, amount matches the coupon list, amount parses, minimum,
        // multiple of 50, balance, password entered.
        String invertSumStr = txt_invest_investmoney.getText().toString().trim();
        String invertSumStr1 = txt_invest_investmoney.getText().toString().trim();

        if (MyApplication.user.getIsTransferPwd() == 0) {
            Toast.makeText(getApplicationContext(), "该用户没有设置交易密码，请设置交易密码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtils.isEmpty(invertSumStr)) {
            Toast.makeText(getApplicationContext(), "请输入投资金额", Toast.LENGTH_SHORT).show();
            return;
        } else {
            System.out.println(invertSumStr1 + "最后投资的");

            try {
                // true_money null means no coupon list was ever fetched, so the amount is
                // accepted. A different value means the list belongs to another amount, so it is
                // cleared and refetched.
                if (true_money == null || true_money.equals(invertSumStr1)) {

                } else {

                    Toast.makeText(getApplicationContext(), "两次输入金额不对，与对应礼包不匹对，请重新核实",
                            Toast.LENGTH_LONG).show();
                    rewardid = null;
                    GetRedBack();
                    return;

                }
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "请选择输入交易密码", Toast.LENGTH_LONG).show();
                return;
            }

        }
        double invertSun;
        try {
            invertSun = Double.parseDouble(invertSumStr);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "请正确输入投资金额", Toast.LENGTH_SHORT).show();
            return;
        }
        // The minimum is checked first. For example, 1025 passes a minimum of 100 but fails the
        // multiple-of-50 check, since 1025 % 50 = 25.
        if (invertSun < howmoney) {
            Toast.makeText(this, "最小投资金额不小于" + StringUtil.ToMoney(howmoney), Toast.LENGTH_SHORT).show();
            return;
        } else if (invertSun % 50 > 0) {
            Toast.makeText(this, "投资金额必须是50的倍数！", Toast.LENGTH_SHORT).show();
            return;
        } else if (userfund == null || invertSun > userfund.getAvailbal()) {
            Toast.makeText(getApplicationContext(), "投资金额不能大于可用余额", Toast.LENGTH_SHORT).show();
            return;
        }
        String passWord = password.getText().toString().trim();
        if (passWord.length() == 0) {
            Toast.makeText(getApplicationContext(), "请输入交易密码", Toast.LENGTH_SHORT).show();
            return;
        }

        // The button stays disabled until afterTask, which prevents a second submit while the
        // request runs.
        bt_invest_deposit.setEnabled(false);
        HttpDatas httpDatas = new HttpDatas("https://api.p2p-lender.example/Loan.aspx");
        httpDatas.putParam("method", "Invest");
        httpDatas.putParam("loanID", loanid);
        // When no coupon is chosen, a fixed placeholder text is sent as rewardID. The field is
        // also left set to that text afterwards.
        if (rewardid == null) {
            rewardid = "不使用礼包";
        }
        httpDatas.putParam("rewardID", rewardid);
        httpDatas.putParam("type", "2");
        httpDatas.putParam("amount", String.valueOf(invertSun));
        // The password is sent only as Md5Util.md5Diagest of the trimmed text, with argument 16.
        httpDatas.putParam("tradePassword", Md5Util.md5Diagest(passWord, 16));
        NetUtils.sendRequest(httpDatas, this, getString(R.string.requesting), new HttpAsyncTask.TaskCallBack() {
            double money;
            boolean isSuccess = false;
            String mesg = "投资失败";

            @Override
            public int excueHttpResponse(String respondsStr) {
                int code = 0;
                try {
                    JSONObject jsonObject = new JSONObject(respondsStr);
                    code = jsonObject.getInt("code");
                    // msg is read for every response, so failure dialogs show the server's
                    // message. money and isSucceed are read only on code 2000.
                    mesg = jsonObject.getString("msg");
                    if (code == 2000) {
                        money = jsonObject.getDouble("money");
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
                // Re-enabled first, so every outcome restores the button.
                bt_invest_deposit.setEnabled(true);
                switch (result) {
                    case 2000:
                        // Code 2000 alone is not success: isSucceed must also be true. Otherwise
                        // the server message is shown and the screen stays open.
                        if (isSuccess) {
                            Toast.makeText(getApplicationContext(), "投资成功，有效投资金额为：" + money + "元", Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK);
                            onResume();

                        } else {
                            Y_productinvestactivtiy.dailong(Y_productinvestactivtiy.this, mesg);
                            break;
                        }

                        ((MyApplication) getApplication()).mainActivitySelectPage = 1;
                        // On success it asks MainActivity to show page 1, opens it, and finishes
                        // this screen after setting RESULT_OK.
                        Intent intentsate = new Intent(Y_productinvestactivtiy.this, MainActivity.class);
                        startActivity(intentsate);
                        finish();
                        break;
                    default:
                        Y_productinvestactivtiy.dailong(Y_productinvestactivtiy.this, mesg);
                        break;
                }
            }
        });

    }


    private void GetRedBack() {

        // The coupon choice is cleared and the current amount is snapshotted into true_money
        // before the request. This makes later selections and invest() compare against exactly
        // this amount.
        rewardid = null;
        true_money = txt_invest_investmoney.getText().toString().trim();
        if (true_money.trim().equals("")) {
            true_money = "0";
        }
        double trueAmount;
        try {
            // Unparseable input is treated as 0, so "abc" ends in the same toast as an empty
            // field.
            trueAmount = Double.valueOf(true_money);
        } catch (NumberFormatException e) {
            trueAmount = 0;
            true_money = "0";
        }
        // Nothing is fetched for a zero or negative amount; the existing list stays as it is.
        if (trueAmount <= 0) {
            Toast.makeText(getApplicationContext(), "请输入正确投资金额", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtils.isEmpty(true_money)) {
            Toast.makeText(getApplicationContext(), "请输入投资金额", Toast.LENGTH_SHORT).show();
            red_money.setText("");
            return;
        } else {
            System.out.println("sssssssssssss" + rewardid);

            HttpDatas httpDatas = new HttpDatas("https://api.p2p-lender.example/User.aspx");
            httpDatas.putParam("method", "GetRedBagList");
            // The server filters coupons by amount and loan.
            httpDatas.putParam("amount", true_money);
            httpDatas.putParam("loanid", loanid);
            NetUtils.sendRequest(httpDatas, this, getString(R.string.requesting), new HttpAsyncTask.TaskCallBack() {
                ArrayList<Red> list;

                @Override
                public int excueHttpResponse(String respondsStr) {
                    int code = 0;
                    try {
                        JSONObject jsonObject = new JSONObject(respondsStr);
                        code = jsonObject.getInt("code");
                        if (code == 2000) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            list = JSONUtil.jsonArray2ArrayList(jsonArray, Red.class);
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
                            Y_productinvestactivtiy.this.redback.clear();
                            // With no usable coupons, one placeholder entry is added. It is both
                            // the first and the last entry, so selecting it clears the coupon and
                            // shows the full amount.
                            if (list.size() == 0) {
                                red_money.setText(txt_invest_investmoney.getText().toString().trim());
                                Red dict = new Red();
                                dict.setR_Amount("礼券使用条件未满足");
                                dict.setEnd_date("");
                                list.add(0, dict);

                                Y_productinvestactivtiy.this.redback.addAll(list);
                            } else {
                                Red dict = new Red();
                                dict.setR_Amount("不使用礼券");
                                dict.setEnd_date("");
                                // With coupons, a "no coupon" entry is appended last, matching the
                                // last-position check in onItemSelected.
                                list.add(list.size(), dict);

                                Y_productinvestactivtiy.this.redback.addAll(list);
                            }
                            notifiAdapterChange(redback);
                            break;

                        default:
                            // On failure true_money becomes "", so the next selection or invest()
                            // sees a mismatch and fetches again.
                            rewardid = null;
                            true_money = "";
                            MyApplication.showResultToast(result, Y_productinvestactivtiy.this);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Pushes the new list to the spinner. The method always ends by installing a fresh
     * RedBackAdapter for the list.
     */
    private void notifiAdapterChange(List list) {
        if (redbackadapter == null) {
            redbackadapter = new RedBackAdapter(list, this);
        } else {
            redbackadapter.setTenderList(list);
            redbackadapter.notifyDataSetChanged();
        }
        redbackadapter = new RedBackAdapter(list, this);

        sp_red.setAdapter(redbackadapter);


    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }


    /**
     * Builds new Red objects copying only end date, amount, required amount and reward user id
     * from each input item, in the same order.
     */
    private ArrayList<Red> GetRedBackFromLoan(
            ArrayList<Red> list) {

        ArrayList<Red> alist = new ArrayList<Red>();
        for (Red item : list) {

            Red detail = new Red();
            detail.setEnd_date(item.getEnd_date());
            detail.setR_Amount(item.getR_Amount());
            detail.setRequire_amount(item.getRequire_amount());
            detail.setReward_User_Id(item.getReward_User_Id());


            alist.add(detail);
        }
        return alist;

    }
}
