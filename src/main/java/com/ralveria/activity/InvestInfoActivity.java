/*
 * Shows the details of one loan product and lets the user move on to invest or to related screens.
 * onCreate reads the launching extras first, because initView depends on puduct_type and where.
 * onResume then calls GetLoan, whose success callback fills the views, caches fields such as
 * detail, state, qishu and the remaining amount, and may start a per-second countdown. That
 * countdown posts messages to handler, which updates timeok and the submit button. The same
 * callback chains further requests (GetTenderUser, GetProject or baolifactory) according to the
 * loan's state and product type. onClick forwards the cached fields to other activities, so most
 * of its branches depend on GetLoan having finished.
 */
package com.ralveria.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralveria.adapter.RepayPlanAdapter;
import com.ralveria.adapter.TenderAdapter;
import com.ralveria.common.StringUtil;
import com.ralveria.control.HorizontalProgressBar;
import com.ralveria.control.XListView;
import com.ralveria.entity.AppConfig;
import com.ralveria.entity.BaoLifactory;
import com.ralveria.entity.HttpDatas;
import com.ralveria.entity.LoanDetail;
import com.ralveria.entity.ProjectInfo;
import com.ralveria.entity.RepayPlan;
import com.ralveria.entity.Reward;
import com.ralveria.entity.Tender;
import com.ralveria.entity.UserFund;
import com.ralveria.entity.UserInfo;
import com.ralveria.utils.JSONUtil;
import com.ralveria.utils.StringUtils;
import com.ralveria.utils.net.HttpAsyncTask;
import com.ralveria.utils.net.NetUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 投资详情*/
public class InvestInfoActivity extends BaseActivity implements XListView.IXListViewListener {
    /**
     * Message codes understood by handler. TIMECHANGE carries the remaining time split into day,
     * hour, min and s; TIMERCOMPLETE ends the countdown and re-enables the submit button.
     */
    private static final int TIMECHANGE = 200;
    private static final int TIMERCOMPLETE = 300;
    private Handler mHandler;
    private TextView tv_amount;
    private TextView tv_loan_title;
    private TextView tv_rate;
    private TextView tv_lave_amt;
    private TextView tv_term;
    private AppConfig config;
    /**
     * Filled from the loan's minimum invest amount when the submit button is clicked, then sent as
     * the "howmoney" extra.
     */
    private double howmoney = 0;
    private TextView tv_term_title;
    private TenderAdapter adapter;
    private HorizontalProgressBar pb_schedule;
    private ArrayList<Tender> eList;
    /**
     * These paging fields are static, so their values are shared by every instance of this
     * activity rather than kept per screen.
     */
    private static int pageSize = 10;// 每页显示几条
    private static int count = 0;
    private static int pageIndex = 1;
    private static int refreshCnt = 0;
    private String guarantee_user = "";
    private String min_invest_amt = "";
    private String text_loan_title = "";
    private String allowance = "";
    private TextView unit;
    private TextView yima;
    private TextView wanwei;
    private String repayed_way = "";
    private TextView xianshiyima;
    private TextView zhuangyuan;
    private String text_lave_amt3 = "";
    private int start = 0;
    private LinearLayout yimadangxian;
    private LinearLayout plan;
    private TextView huankuanway;
    private Button bt_submit3;
    private String loanid = "";
    private LinearLayout project;
    private LinearLayout investlist;
    private LinearLayout danbao;
    private LinearLayout newproduct;
    /**
     * Starts as null and is forwarded as the "rewardid" extra when the submit button is clicked.
     */
    private String rewardid = null;
    private TextView ewairate;
    private TextView baolitext;
    private ImageView act_flag;
    private LinearLayout ll_transfer_rate;
    private Reward reward = null;
    private TextView fansil;
    /**
     * Set first from the "puduct_type" extra (0 if absent), then overwritten by the product type
     * in the GetLoan response. Titles, visible sections and click targets branch on the values 0,
     * 1, 2, 3, 6 and 7.
     */
    private int puduct_type = 0;
    /**
     * Refund state from the launching intent; it only matters when the loan state is 7, where it
     * selects the button label and colour.
     */
    private int Refund_State;
    private int typeint = 0;
    private ImageView iv_type;
    private String xiangmuinfo = "";
    /**
     * Computed in the GetLoan callback from the interest rate and deadline, then sent as the
     * "ratemuber" extra.
     */
    private double ratemuber = 0;
    /**
     * Remaining amount of the loan as a number; text_lave_amt3 holds the same value formatted as
     * money.
     */
    private double shengyu = 0;
    private String where;
    /**
     * Term count parsed from StringUtil.LoanTerm1 of the deadline, forwarded to the project info
     * screen for product type 2.
     */
    private int qishu;
    private ImageView imge;
    private String Update_Date;
    private ImageView jisuanqi;
    private LinearLayout money;
    private Bitmap bitmap;
    UserInfo userInfo;
    /**
     * Created during field initialisation of the activity, so it is bound to the main thread's
     * Looper and may touch views. Tick messages from timerRunnable are delivered here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TIMECHANGE:

                    Bundle data = msg.getData();
                    Long l = data.getLong("time");
                    Long day = data.getLong("day");
                    Long hour = data.getLong("hour");
                    Long min = data.getLong("min");
                    Long s = data.getLong("s");
                    // Shows the remaining time as "剩余时间：" followed by days, hours, minutes and
                    // seconds. For example, day 1, hour 2, min 3 and s 4 display as 1天2小时3分4秒.
                    timeok.setText(" "
                            + "剩余时间：" + day + "天" + hour + "小时" + min + "分" + s + "秒");
                    break;
                // Ends the countdown. Removing the callbacks and clearing timerRunnable stops any
                // pending tick, and hiding timeok removes the countdown text.
                case TIMERCOMPLETE:
                    bt_submit3.setEnabled(true);
                    bt_submit3.setText("立即投资");
                    handler.removeCallbacks(timerRunnable);
                    timerRunnable = null;
                    timeok.setVisibility(View.GONE);
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Non-null while a countdown tick is scheduled on handler. onStop clears it, and GetLoan
     * cancels an old one before scheduling a new one.
     */
    private Runnable timerRunnable;
    private TextView timeok;
    /**
     * Extra interest rate passed in by the launcher (0.0 if absent). It is subtracted from the
     * loan's interest rate for tv_rate and shown separately as "+x%".
     */
    private double ewairaten;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activtiy_y_product_details);
        initivReabck(this);
        // Must run before initView, because initView reads puduct_type and where, which this call
        // fills from the intent.
        getIntentValues();
        initView();
        // Initial title chosen from the intent's product type. GetLoan sets the title again from
        // the product type in the server response.
        if (puduct_type==2) {
            setTitle(this, "定存宝详情");
        }else if (puduct_type==0) {
            setTitle(this, "项目详情");
        } else if (puduct_type==6) {
            setTitle(this, "保理详情");
        } else if(puduct_type==7){
        	setTitle(this, "新手标详情");
        }else {
            setTitle(this, "股票配资详情");
        }

    }

    /**
     * Binds views and sets their first visibility. The submit button stays disabled until GetLoan
     * succeeds.
     */
    @Override
    public void initView() {
        super.initView();
        act_flag = (ImageView) findViewById(R.id.act_flagphone);

        yimadangxian = (LinearLayout) findViewById(R.id.yimadangxian);
        yima = (TextView) findViewById(R.id.yima);
        wanwei = (TextView) findViewById(R.id.wanmei);
        zhuangyuan = (TextView) findViewById(R.id.zhuangyuan);
        jisuanqi = (ImageView) findViewById(R.id.img_jiquanqi_invest);
        jisuanqi.setOnClickListener(this);



        project = (LinearLayout) findViewById(R.id.project_detail);
        project.setOnClickListener(this);
        investlist = (LinearLayout) findViewById(R.id.invest_user_list);
        investlist.setOnClickListener(this);

        iv_type = (ImageView) findViewById(R.id.iv_type);
        tv_loan_title = (TextView) findViewById(R.id.tv_loan_title);
        huankuanway = (TextView) findViewById(R.id.new2016_huankuanway);
        tv_rate = (TextView) findViewById(R.id.tv_rate);
        tv_rate.setTextColor(getResources().getColor(R.color.new2016_red));
        timeok = (TextView) findViewById(R.id.timeok);
        tv_term = (TextView) findViewById(R.id.tv_term);
        tv_term_title = (TextView) findViewById(R.id.tv_term_title);
        unit = (TextView) findViewById(R.id.unit);
        fansil = (TextView) findViewById(R.id.fansil);
        fansil.setVisibility(View.VISIBLE);
        ewairate = (TextView) findViewById(R.id.ev_rate);
        tv_amount = (TextView) findViewById(R.id.tv_amount);
        pb_schedule = (HorizontalProgressBar) findViewById(R.id.pb_schedule);
        ll_transfer_rate = (LinearLayout) findViewById(R.id.ll_transfer_rate);
        ll_transfer_rate.setVisibility(View.GONE);
        tv_lave_amt = (TextView) findViewById(R.id.tv_lave_amt3);
        bt_submit3 = (Button) findViewById(R.id.bt_submit3);
        bt_submit3.setOnClickListener(this);
        bt_submit3.setEnabled(false);
        eList = new ArrayList<Tender>();
        adapter = new TenderAdapter(eList, this);

        yimadangxian.setVisibility(View.GONE);
        danbao = (LinearLayout) findViewById(R.id.invest_danbao);
        newproduct = (LinearLayout) findViewById(R.id.new_product_baozhang);
        newproduct.setVisibility(View.GONE);
        danbao.setOnClickListener(this);
        danbao.setVisibility(View.VISIBLE);
        baolitext = (TextView) findViewById(R.id.baozhangjigou);
        xianshiyima = (TextView) findViewById(R.id.xianshi_yima);
        plan = (LinearLayout) findViewById(R.id.plan);
        plan.setOnClickListener(this);
        plan.setVisibility(View.VISIBLE);
        // Product type 2 has no guarantee section, so danbao is hidden.
        if (puduct_type==2) {
			danbao.setVisibility(View.GONE);
		}
        try {

            // If the "where" extra was absent, where is null and this throws NullPointerException.
            // The catch then shows plan and skips the type-6 check below; that check is repeated
            // in GetLoan's callback anyway.
            if (where.equals("5")) {
                plan.setVisibility(View.GONE);
            }
            if (puduct_type==6){
                danbao.setVisibility(View.GONE);
                newproduct.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            plan.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void getIntentValues() {
        super.getIntentValues();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        loanid = bundle.getString("loanid");
        puduct_type = bundle.getInt("puduct_type");
        Refund_State = bundle.getInt("Refund_State");
        ewairaten = bundle.getDouble("ewairate");
        where = bundle.getString("where");
        Update_Date = bundle.getString("Update_Date");
        // The bitmap extra is read untyped and cast. Any exception is swallowed and leaves bitmap
        // null, in which case GetLoan sets no act_flag background.
        try {
             bitmap  = (Bitmap) bundle.get("bitmap");
        } catch (Exception e) {
        }

    }

    @Override
    public void setViewValue() {
        // Reads the application-wide user again on every resume, so login changes made on other
        // screens are picked up.
        userInfo = MyApplication.user;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The loan is fetched on every resume, not only on creation. Returning to the screen
        // refreshes the data and restarts the countdown from the server's latest times.
        GetLoan();
        setViewValue();


    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the countdown while the screen is not visible. GetLoan in onResume builds a fresh
        // timerRunnable when the user comes back.
        handler.removeCallbacks(timerRunnable);
        timerRunnable = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // state is null until GetLoan has succeeded; it holds the loan state as text.
            case R.id.invest_user_list:
                Intent intent = new Intent(this, Y_investlistctivtiy.class);
                intent.putExtra("id", loanid);
                intent.putExtra("state", state);
                startActivity(intent);
                break;
            case R.id.plan:
                Intent intent2 = new Intent(this, Y_palyactivtiy.class);
                intent2.putExtra("id", loanid);
                intent2.putExtra("state", state);
                startActivity(intent2);
                break;
            case R.id.bt_submit3:
                // Continues only when MyApplication.NoLogin returns true. detail is non-null here
                // because the button is enabled only from GetLoan's success path, which sets
                // detail first.
                if (MyApplication.NoLogin(InvestInfoActivity.this)) {
                    howmoney = detail.getMinInvestAmount();
                    type = detail.getProduct_Type();
                    typeint = 1;
                    // The key "type" is put twice. Intent.putExtra replaces values under the same
                    // key, so the started activity receives detail's product type rather than
                    // puduct_type.
                    startActivity(new Intent(InvestInfoActivity.this, Y_productinvestactivtiy.class).putExtra("title", text_loan_title).
                            putExtra("lastmoney", text_lave_amt3).putExtra("type", puduct_type).putExtra("shengyu", shengyu).putExtra("typeint", typeint)
                            .putExtra("ratemuber", ratemuber).putExtra("id", loanid).putExtra("howmoney", howmoney).putExtra("type", type)
                            .putExtra("rewardid", rewardid)
                    );
                }
                break;
            case R.id.project_detail:
                Intent i = null;
                // Factoring products need the project id from detail, so no screen is opened if
                // GetLoan has not finished yet.
                if (puduct_type==6) {
                    if (detail == null) {
                        break;
                    }
                    i = new Intent(this, Y_projectinfor_new_procuct1_7.class);
                    i.putExtra("id", detail.getProjectId());
				}else if (puduct_type==7) {
					i = new Intent(this,Y_DayBiaoinfor.class);
                }  else if(puduct_type==2){
                    i = new Intent(this, Y_projectinfor.class);
                    i.putExtra("qishu",qishu );
                    i.putExtra("type",puduct_type);
                    i.putExtra("xiangmuinfo", xiangmuinfo);
                    i.putExtra("user", guarantee_user);
                    i.putExtra("money", min_invest_amt);
                    i.putExtra("allow", allowance);
                    i.putExtra("way", repayed_way);
                }else{
                    i = new Intent(this, Y_projectinfor_new.class);
                    i.putExtra("id", loanid);
                }
                startActivity(i);
                break;
            case R.id.invest_danbao:
                Intent intent6 = new Intent(this, DanBaoActivity.class);
                intent6.putExtra("id", loanid);
                startActivity(intent6);
                break;
        // The calculator icon opens CounterActivity without extras.
        case R.id.img_jiquanqi_invest:
            Intent intent1 = new Intent(this, CounterActivity.class);
            startActivity(intent1);
            break;
            default:
                break;
        }

    }

    String state;
    /**
     * The loan from the last successful GetLoan response; null before that. onClick reads it for
     * the submit and factoring branches.
     */
    LoanDetail detail;
    private int type;

    /**
     * Requests the loan identified by loanid and applies the result to the screen. setBackground
     * on act_flag needs API 16, which is why the NewApi lint check is suppressed here.
     */
    @SuppressLint("NewApi")
    private void GetLoan() {

        HttpDatas httpData = new HttpDatas("https://api.lending.example/Loan.aspx");
        httpData.putParam("method", "GetLoan");
        httpData.putParam("loanID", loanid);
        NetUtils.sendRequest(httpData, this, getString(R.string.requesting),
                new HttpAsyncTask.TaskCallBack() {

                    LoanDetail item;
                    long validTime;

                    @Override
                    public int excueHttpResponse(String respondsStr) {
                        int code = 0;
                        try {
                            JSONObject jsonObject = new JSONObject(respondsStr);
                            code = jsonObject.getInt("code");
                            if (code == 2000) {
                                JSONObject dataObject = jsonObject;
                                item = JSONUtil.jsonObject2Bean(dataObject,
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
                    public void afterTask(int result) {
                        switch (result) {
                            case 2000:
                                // Enabled up front; the countdown branch or a loan state other
                                // than 1 may disable it again below.
                                bt_submit3.setEnabled(true);
                                detail = item;
                                puduct_type = item.getProduct_Type();
                                // Both server-supplied dates use this pattern, for example
                                // "2020/3/05 14:00:00".
                                SimpleDateFormat format = new SimpleDateFormat("yyyy/M/dd HH:mm:ss");
                                try {
                                    // A negative result means the server time (Serdate) is earlier
                                    // than Update_Date, so investing has not opened yet and a
                                    // countdown starts.
                                    int time_status = format.parse(item.getSerdate()).compareTo(format.parse(item.getUpdate_Date()));
                                    if (time_status < 0) {
                                        timeok.setVisibility(View.VISIBLE);
                                        //把立即投资设置未灰色
                                        bt_submit3.setEnabled(false);
                                        bt_submit3.setText("即将开始");

                                        // GetLoan runs on every resume, so any countdown left from
                                        // an earlier response is cancelled first to avoid two
                                        // tickers posting at once.
                                        if (timerRunnable != null) {
                                            handler.removeCallbacks(timerRunnable);
                                            timerRunnable = null;
                                        }
                                        // Seconds until opening. For example, if Update_Date is 1
                                        // day, 1 hour, 1 minute and 2 seconds after Serdate,
                                        // validTime is 90062.
                                        validTime = (format.parse(item.getUpdate_Date()).getTime() - format.parse
                                                (item.getSerdate()).getTime()) / 1000;
                                        timerRunnable = new Runnable() {
                                            @Override
                                            public void run() {
                                                // Each tick first decrements validTime and then
                                                // splits it. For 90061 that gives day = 1, hour = 25
                                                // - 24 = 1, min = 1501 - 1440 - 60 = 1 and s = 90061
                                                // - 86400 - 3600 - 60 = 1.
                                                if (validTime > 0) {
                                                    // 计时刷新
                                                    // 时间
                                                    validTime = validTime - 1;
                                                    Long day = validTime / (1 * 24 * 60 * 60);
                                                    Long hour = validTime / (1 * 60 * 60) - day * 24;
                                                    Long min = validTime / 60 - day * 24 * 60 - hour * 60;
                                                    Long s = validTime - day * 1 * 24 * 60 * 60 - hour * 1 * 60 * 60 -
                                                            min * 60;


                                                    Message msg = handler.obtainMessage();
                                                    msg.what = TIMECHANGE;
                                                    Bundle bundle = new Bundle();
                                                    bundle.putLong("day", day);
                                                    bundle.putLong("hour", hour);
                                                    bundle.putLong("min", min);
                                                    bundle.putLong("s", s);
                                                    msg.setData(bundle);
                                                    msg.sendToTarget();
                                                    // Reschedules itself, so the runnable ticks about
                                                    // once per second until validTime reaches 0.
                                                    handler.postDelayed(this, 1000);// 计时刷新时间每秒更新一次
                                                } else {
                                                    // When the time is up, the button and timeok are
                                                    // updated directly as well as through the
                                                    // TIMERCOMPLETE message to handler.
                                                    handler.sendEmptyMessage(TIMERCOMPLETE);
                                                    bt_submit3.setEnabled(true);
                                                    bt_submit3.setText("立即投资");
                                                    timeok.setVisibility(View.GONE);
                                                }
                                            }
                                        };
                                        // The first tick runs one second after the response
                                        // arrives.
                                        handler.postDelayed(timerRunnable, 1000);//延迟执行timerRunnable对象
                                    } else {
                                        bt_submit3.setEnabled(true);
                                        bt_submit3.setText("立即投资");
                                        timeok.setVisibility(View.GONE);
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                // Title and sections are chosen again from the server's product
                                // type, which may differ from the one in the intent. Types 0 and 1
                                // share the same title, and types not listed fall through to the
                                // last title.
                                if (puduct_type==6) {
                                    setTitle(InvestInfoActivity.this, "保理详情");
                                    danbao.setVisibility(View.GONE);
                                    newproduct.setVisibility(View.VISIBLE);
                                } else {
                                    danbao.setVisibility(View.VISIBLE);
                                    newproduct.setVisibility(View.GONE);
                                    if (puduct_type==2) {
                                        danbao.setVisibility(View.GONE);
                                        setTitle(InvestInfoActivity.this, "定存宝详情");
                                 }else if (puduct_type==0) {
                                    setTitle(InvestInfoActivity.this, "项目详情");
                                 }else if (puduct_type==1) {
                                     setTitle(InvestInfoActivity.this, "项目详情");
                                 }
                                 else if(puduct_type==7){
                                	 setTitle(InvestInfoActivity.this,"新手标详情");
                                 }
                                 
                                 else {
                                     setTitle(InvestInfoActivity.this, "股票配资详情");
                                 }
                                }
                                iv_type.setVisibility(View.INVISIBLE);
                                // qishu is parsed from the same LoanTerm1 text shown in tv_term. A
                                // deadline of 28 or more is labelled in months (个月), anything
                                // smaller in days (天).
                                tv_term.setText(StringUtil.LoanTerm1(item.getDeadline()));
                                qishu= Integer.parseInt(StringUtil.LoanTerm1(item.getDeadline()));
                                if (item.getDeadline() >= 28) {
                                    unit.setText("个月");
                                } else {
                                    unit.setText("天");
                                }
                                // Product type 3 always shows the raw deadline in days, overriding
                                // the text and unit set just above.
                                if (puduct_type!=0) {
                                    if (puduct_type==3) {
                                        tv_term.setText(String.valueOf(item.getDeadline()));
                                        unit.setText("天");
                                    }
                                }
                                // A non-zero extra rate is shown as, for example, "+2%" from
                                // doubleToString. With no extra rate only "%" is shown.
                                if (ewairaten!=0) {
                                    ewairate.setText("+"+ StringUtil.doubleToString(ewairaten)+"%");
                                }else {
                                	ewairate.setText("%");
								}
                                // Type-7 loans get a prefixed title and never show the
                                // yimadangxian section. Other types show it only when
                                // Loan_End_Date is non-zero and the loan is not type 3.
                                if (puduct_type==7) {
                                    tv_loan_title.setText("新手专享标(" + item.getLoanName() + ")");
                                    text_loan_title = "新手专享标(" + item.getLoanName() + ")";
                                    yimadangxian.setVisibility(View.GONE);
                                } else {
                                    if (puduct_type!=3) {
                                        if (item.getLoan_End_Date() == 0) {
                                            yimadangxian.setVisibility(View.GONE);
                                        } else {
                                        	yimadangxian.setVisibility(View.VISIBLE);
                                            // For loans in state 1 with a term of 28 or more, the
                                            // section is kept only for month counts 1, 2, 3, 6 and
                                            // 12, and each of the three slots then reads "进行中".
                                            // Any other month count hides it.
                                            if (item.getState()==1) {
                                                if (item.getDeadline()>=28) {
                                                    int shuzi = Integer.parseInt(StringUtil.LoanTerm1(item.getDeadline()));
                                                    if (shuzi == 12 |
                                                            shuzi == 1 |
                                                            shuzi == 2 |
                                                            shuzi == 3 |
                                                            shuzi == 6) {
                                                        yima.setText("进行中");
                                                        wanwei.setText("进行中");
                                                        zhuangyuan.setText("进行中");
                                                    } else {
                                                        yimadangxian.setVisibility(View.GONE);
                                                    }
                                                }
                                            }else if(item.getState()==2||item.getState()==7){
                                            	if (item.getLoan_End_Date() != 0) {
                                            		GetTenderUser(item);
												}
                                            }
                                        }
                                    }
                                    tv_loan_title.setText(item.getLoanName());
                                    text_loan_title = item.getLoanName();
                                }
                                // The base rate is shown without the extra rate. For example, an
                                // interest rate of 12 with ewairaten 2 displays 10, while ewairate
                                // shows "+2%".
                                tv_rate.setText(StringUtils.doubleFormatToStr(item.getInterestRate()-ewairaten));
                                if(puduct_type==2){
                                    tv_rate.setText(StringUtils.doubleFormatToStr(item.getInterestRate()-ewairaten));
                                }
                                tv_term_title.setText("期限");
                                // For example, an interest rate of 10 and a deadline of 30 give 10
                                // * 100 / 365 * 0.9 * 30 ≈ 73.97.
                                ratemuber = detail.getInterestRate() * 100 / 365 * 0.9 * detail.getDeadline();

                                tv_amount.setText(StringUtil.ToMoney(item.getMoney()));
                                pb_schedule.setProgress(item.getSchedule());
                                guarantee_user = detail
                                        .getUserOpenName();
                                // Inserts the minimum invest amount into the invest_start_amt
                                // string resource, for use by the type-2 project info screen.
                                min_invest_amt = String.format(
                                        getString(R.string.invest_start_amt),
                                        StringUtil.doubleToString(item
                                                .getMinInvestAmount()));
                                if (item.getZhangang()) {
                                    allowance = "有";
                                } else {
                                    allowance = "无";
                                }
                                repayed_way = item.getRepay_Type();
                                huankuanway.setText("还款方式：" + repayed_way);
                                shengyu=item.getRemainAmount();
                                tv_lave_amt.setText(StringUtil.ToMoney(item
                                        .getRemainAmount()) + "元");
                                text_lave_amt3 = StringUtil.ToMoney(item
                                        .getRemainAmount()).toString();
                                bt_submit3.setBackgroundResource(R.color.new2016_red);
                            // Any state other than 1 disables investing, and the label comes from
                            // loan_state1 indexed by the state number. For state 7 the label is
                            // taken from refund_state instead: index 1 with a blue background when
                            // Refund_State is 1, otherwise index 0.
                            if (item.getState() != 1) {
                                bt_submit3.setEnabled(false);
                                bt_submit3.setText(getResources().getStringArray(R.array.loan_state1)[item.getState()]);
                                if (Refund_State!=1) {
                                	if (item.getState()==7) {
                                    	bt_submit3.setText(getResources().getStringArray(R.array.refund_state)[0]);
									}
								}
                                if (Refund_State==1) {
                                	if (item.getState()==7) {
                                    	bt_submit3.setText(getResources().getStringArray(R.array.refund_state)[1]);
                                    	bt_submit3.setBackgroundResource(R.color.new_bule);

									}
								}
                            }
                                // Follow-up requests by product type: type 2 makes none, type 6
                                // loads factoring details into baolitext, and every other type
                                // loads the project introduction into xiangmuinfo.
                                if (item.getProduct_Type()!=2) {
                                	if (item.getProduct_Type()==6) {
                                        baolifactory(item.getProjectId());
									}else {
										GetProject(item.getProjectId());
									}
								}
                                // Stored as text so onClick can pass it as the "state" extra to
                                // the investor list and plan screens.
                                state = String.valueOf(item.getState());
                                try {
                                    // The flag image passed in by the launcher is applied after
                                    // the data arrives. Any exception from setBackground is
                                    // swallowed, and the flag is then left unchanged.
                                    if (bitmap != null) {
                                        act_flag.setBackground(new BitmapDrawable(bitmap));
                                    }
                                } catch (Exception e) {

                                }
                                break;
                            default:
                                // Any code other than 2000, including 0 from unparseable JSON, is
                                // reported through MyApplication's result toast, and the views
                                // keep their previous values.
                                MyApplication.showResultToast(result,
                                        InvestInfoActivity.this);
                                break;
                        }
                    }
                });
    }

    /**
     * Depends on config being set before the call. When getIsFirstInvest is true, yima reads "进行中"
     * and xianshiyima is shown; otherwise both are hidden.
     */
    protected void TOYI() {
        if (config.getIsFirstInvest()) {
            yima.setText("进行中");
            xianshiyima.setVisibility(View.VISIBLE);
        } else {
            yima.setVisibility(View.GONE);
            xianshiyima.setVisibility(View.GONE);
        }
    }

    /**
     * Opens a connection to the URL and reads the HTTP Date header through URLConnection.getDate,
     * which returns 0 when the header is absent. The result is formatted with the same pattern
     * GetLoan uses. Network and URL errors are printed and leave interdate unchanged.
     */
    protected void GetinterTime() {
        try {
            URL url = new URL("http://www.bjtime.cn");//取得资源对象
            URLConnection uc = url.openConnection();//生成连接对象
            uc.connect(); //发出连接
            long ld = uc.getDate(); //取得网站日期时间
            Date inter = new Date(ld);
            DateFormat dtf = new SimpleDateFormat("yyyy/M/dd HH:mm:ss");
            interdate = dtf.format(inter);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private String interdate;

    /**
     * Requests the repayment plan for loanid. On code 2000 the "data" array is mapped to RepayPlan
     * objects and "count" is read; any other code is shown with showResulttoast.
     */
    private void GetRefundPlan() {
        HttpDatas httpData = new HttpDatas("https://api.lending.example/Loan.aspx");
        httpData.putParam("method", "GetRefundPlan");
        httpData.putParam("loanID", loanid);
        NetUtils.sendRequest(httpData, this, getString(R.string.requesting),
                new HttpAsyncTask.TaskCallBack() {

                    // This count belongs to the anonymous callback and shadows the activity's
                    // static count, which it never changes.
                    int count = 0;
                    ArrayList<RepayPlan> list;

                    @Override
                    public int excueHttpResponse(String respondsStr) {
                        int code = 0;
                        try {
                            JSONObject jsonObject = new JSONObject(respondsStr);
                            code = jsonObject.getInt("code");
                            if (code == 2000) {
                                JSONArray array = jsonObject
                                        .getJSONArray("data");
                                list = JSONUtil.jsonArray2ArrayList(array,
                                        RepayPlan.class);
                                count = jsonObject.getInt("count");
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
                                new RepayPlanAdapter(
                                        list, InvestInfoActivity.this);
                                break;
                            default:
                                showResulttoast(result, InvestInfoActivity.this);
                                break;
                        }
                    }

                });
    }


    /**
     * Fetches the first, last and top investor names for the loan and writes them, with a per-term
     * amount, into the three slots of yimadangxian.
     */
    private void GetTenderUser(LoanDetail item2) {
    	 HttpDatas httpData = new HttpDatas("https://api.lending.example/Loan.aspx");
         httpData.putParam("method", "GetTenderUser");
         httpData.putParam("loanID", loanid);
         // Copied into a final local so the anonymous callback below can read it, as Java requires
         // for captured locals.
         final LoanDetail item=item2;
         NetUtils.sendRequest(httpData, this, getString(R.string.requesting), new HttpAsyncTask.TaskCallBack() {
        	 String fristUser="";
        	 String lastUser="";
        	 String TMaxUser="";
			@Override
			public int excueHttpResponse(String respondsStr) {
				int code = 0;
             try {
                 JSONObject jsonObject = new JSONObject(respondsStr);
                 code = jsonObject.getInt("code");
             	if(code == 2000){
             		// getString throws JSONException if any of the three keys is missing. The
             		// catch then keeps code at 2000, so afterTask still runs its success branch
             		// with the remaining names still "".
             		fristUser=jsonObject.getString("fristUser");
             		lastUser=jsonObject.getString("lastUser");
             		TMaxUser=jsonObject.getString("TMaxUser");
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
            	// The amount appended after each name depends on the term text: 1 gives 2元, 2
            	// gives 3元, 3 gives 5元, 6 gives 10元 and 12 gives 15元. Any other term hides the
            	// whole section.
            	if (StringUtil.LoanTerm1(item.getDeadline()).trim().equals("1")) {
            		yima.setText(fristUser+"  2"+"元");
            		wanwei.setText(lastUser+"  2"+"元");
            		zhuangyuan.setText(TMaxUser+"  2"+"元");
            	}else if (StringUtil.LoanTerm1(item.getDeadline()).trim().equals("2")) {
            		yima.setText(fristUser+"  3"+"元");
            		wanwei.setText(lastUser+"  3"+"元");
            		zhuangyuan.setText(TMaxUser+"  3"+"元");
				}else if (StringUtil.LoanTerm1(item.getDeadline()).trim().equals("3")) {
				    yima.setText(fristUser+"  5"+"元");
				    wanwei.setText(lastUser+"  5"+"元");
				    zhuangyuan.setText(TMaxUser+"  5"+"元");
				}else if (StringUtil.LoanTerm1(item.getDeadline()).trim().equals("6")) {
				    yima.setText(fristUser+"  10"+"元");
				    wanwei.setText(lastUser+"  10"+"元");
				    zhuangyuan.setText(TMaxUser+"  10"+"元");
				}else if (StringUtil.LoanTerm1(item.getDeadline()).trim().equals("12")) {
				    yima.setText(fristUser+"  15"+"元");
				    wanwei.setText(lastUser+"  15"+"元");
				    zhuangyuan.setText(TMaxUser+"  15"+"元");
				}else {
					yimadangxian.setVisibility(View.GONE);
				}
				
				break;
			default:
				showResulttoast(result, InvestInfoActivity.this);
				break;
			}}});
    }

    /**
     * Loads the project and keeps its introduction in xiangmuinfo. This sendRequest overload is
     * called without the "requesting" message that the other requests pass.
     */
    private void GetProject(String projectID) {
        HttpDatas httpData = new HttpDatas("https://api.lending.example/Project.aspx");
        httpData.putParam("method", "GetProject");
        httpData.putParam("projectID", projectID);
        NetUtils.sendRequest(httpData, new HttpAsyncTask.TaskCallBack() {
            private ProjectInfo info;

            @Override
            public int excueHttpResponse(
                    String respondsStr) {
                int code = 0;
                try {
                    JSONObject jsonObject = new JSONObject(
                            respondsStr);
                    code = jsonObject
                            .getInt("code");
                    if (code == 2000) {
                        JSONObject dataObject = jsonObject;
                        info = JSONUtil.jsonObject2Bean(dataObject,
                                ProjectInfo.class);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return code;
            }

            @Override
            public void afterTask(
                    int result) {
                switch (result) {
                    case 2000:
                        // xiangmuinfo is the text onClick forwards as the "xiangmuinfo" extra when
                        // opening the project info screen.
                        xiangmuinfo = info.getProject_Introduction();
                        break;
                    default:
                        showResulttoast(result, InvestInfoActivity.this);
                        break;
                }

            }

            @Override
            public void beforeTask() {
            }
        });
    }

    /**
     * Loads factoring details for a type-6 project and shows the factoring text in baolitext, the
     * label shown for type 6 in place of the guarantee section.
     */
    private void baolifactory(String projectID) {
        HttpDatas httpData = new HttpDatas("https://api.lending.example/Loan.aspx");
        httpData.putParam("method", "GetBaoliDetails");
        httpData.putParam("Project_ID", projectID);
        NetUtils.sendRequest(httpData, this, getString(R.string.requesting),
                new HttpAsyncTask.TaskCallBack() {

                    BaoLifactory item;

                    @Override
                    public int excueHttpResponse(String respondsStr) {
                        int code = 0;
                        try {
                            JSONObject jsonObject = new JSONObject(respondsStr);
                            code = jsonObject.getInt("code");
                            if (code == 2000) {
                                JSONObject dataObject = jsonObject;
                                item = JSONUtil.jsonObject2Bean(dataObject,
                                        BaoLifactory.class);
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
                                baolitext.setText(item.getFactoring());
                                break;
                            default:
                                showResulttoast(result, InvestInfoActivity.this);
                                break;
                        }
                    }
                });
    }

    /**
     * Set only by GetUserFundInfo's success path; null until then.
     */
    private UserFund userfund;

    /**
     * Sends the GetUserFundInfo method with no other parameters. On code 2000 the mapped UserFund
     * replaces userfund, and any other code is shown through MyApplication's result toast.
     */
    private void GetUserFundInfo(Double RemainAmount) {

        HttpDatas httpData = new HttpDatas("https://api.lending.example/User.aspx");
        httpData.putParam("method", "GetUserFundInfo");


        NetUtils.sendRequest(httpData, this, getString(R.string.loading),
                new HttpAsyncTask.TaskCallBack() {

                    UserFund item;

                    @Override
                    public int excueHttpResponse(String respondsStr) {
                        int code = 0;
                        try {
                            JSONObject jsonObject = new JSONObject(respondsStr);
                            code = jsonObject.getInt("code");
                            if (code == 2000) {
                                JSONObject dataObject = jsonObject;
                                item = JSONUtil.jsonObject2Bean(dataObject,
                                        UserFund.class);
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
                                break;
                            default:
                                MyApplication.showResultToast(result,
                                        InvestInfoActivity.this);
                                break;
                        }
                    }
                });
    }


}
