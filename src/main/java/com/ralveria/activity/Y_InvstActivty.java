/*
 * Shows a list of investment products: on every resume it runs a chain of server requests and
 * merges the replies into one list of Invest rows in an XListView. The chain runs GetMyDeposit,
 * then GetLoanAndTransfer, then GetList, which for type "-1" calls GetAct_fag and then
 * GetInvestList. Each step starts the next one only from its success callback, and GetInvestList
 * uses listtiya, xinshou and getactflag, which the earlier steps set. GetInvestList also starts
 * Getshuang11 for the promotion banner, and background threads download images and pass them to
 * the main-thread handler by message code. A tapped row opens a detail screen chosen by its Invest
 * type code, and pull-to-refresh and load-more rerun GetList after a delay.
 */
package com.ralveria.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralveria.adapter.InvestAdapter;
import com.ralveria.control.XListView;
import com.ralveria.entity.ClaimSummary;
import com.ralveria.entity.GetActFlag;
import com.ralveria.entity.HttpDatas;
import com.ralveria.entity.Invest;
import com.ralveria.entity.LoanSummary;
import com.ralveria.entity.LoanSummary2;
import com.ralveria.utils.JSONUtil;
import com.ralveria.utils.net.HttpAsyncTask;
import com.ralveria.utils.net.NetUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * TargetApi(16) marks the API-16 calls here as intended, such as View.setBackground in the
 * handler. The activity is both the list's item-click listener and its refresh and load-more
 * listener.
 */
@SuppressLint("JavascriptInterface")
@TargetApi(16)
public class Y_InvstActivty extends BaseActivity implements AdapterView.OnItemClickListener,
        XListView.IXListViewListener {

    /**
     * Shown in place of the list whenever a list update gets a null or empty list.
     */
    private TextView tv_no_list;
    private InvestAdapter adapter;
    /**
     * Rows the adapter shows. The request callbacks clear and refill this same list unless it is
     * null.
     */
    private ArrayList<Invest> eList;
    /**
     * Static, so the current page is shared by every instance of this activity and outlives each
     * one. onLoadMore advances it, and the page callbacks set it to the page they loaded.
     */
    private static int pageIndex = 1;
    private XListView lv_list;
    public static String arg_flag = "12";
    private List<String> typeList;
    /**
     * Runs the delayed refresh and load-more tasks. onDestroy removes its pending callbacks.
     */
    private Handler mHandler;
    /**
     * Server time text from GetinterTime, passed to the adapter on each list update; it stays null
     * until GetinterTime succeeds.
     */
    private String interdate;
    /**
     * Total record count reported by the server, static like pageIndex. onLoadMore compares it
     * with pageIndex * pageSize to decide whether another page exists.
     */
    private static int count = 0;
    private TextView ivReback;
    private ImageView jisuanqi;
    private String ordertype = "desc";
    private String orderfields = "date";
    /**
     * sort indexes both arrays: with sort 0 a loan request sends "10" and a transfer request sends
     * "1".
     */
    private int[] loansorts = new int[]{10, 9, 2, 1, 8, 7};
    private int[] claimsorts = new int[]{1, 2, 3, 4, 5, 6};
    private int sort;
    /**
     * Static page size, which setViewValue sets to 50 for type "-1" and to 10 for any other type.
     */
    private static int pageSize = 10;
    private ImageView shuang11_web;
    private LinearLayout shuang11_img;
    private Bitmap bitmap;
    /**
     * ActPicUrl, ActShow, ActUrl and NeedLogin are filled from the GetActInfo reply in
     * Getshuang11. ActUrl and NeedLogin are passed on when the banner is tapped.
     */
    private String ActPicUrl;
    private boolean ActShow;
    private RelativeLayout shuang11rela;
    private String ActUrl;
    private boolean NeedLogin;
    /**
     * Set to the running refresh count in onRefresh.
     */
    private int start = 0;
    /**
     * Copied from MyApplication.loantype on each resume; the value "-1" selects the combined
     * product list in GetList.
     */
    String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the views and title only. Loading starts in onResume through setViewValue, not
        // here.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activtiy_y_product_list);
        initView1();
        setTitle(this, "产品列表");
        getIntentValues();
        mHandler = new Handler();
    }

    /**
     * Binds the list, its adapter and listeners, and the banner views. eList and the adapter are
     * created here before any request can fill them.
     */
    private void initView1() {
        ivReback = (TextView) findViewById(R.id.iv_reback);
        // INVISIBLE rather than GONE keeps the back control's space in the title layout, so the
        // title does not shift.
        ivReback.setVisibility(View.INVISIBLE);
        lv_list = (XListView) findViewById(R.id.product_lv_list6);
        tv_no_list = (TextView) findViewById(R.id.provduct_tv_no_list6);
        // Load-more starts enabled. GetList turns it off for type "-1", and the page callbacks
        // reset it from the reported count.
        lv_list.setPullLoadEnable(true);
        eList = new ArrayList<Invest>();
        // The adapter holds eList from the start, so a refill of eList followed by a notify
        // updates the rows.
        adapter = new InvestAdapter(eList, this);
        lv_list.setXListViewListener(this);
        lv_list.setAdapter(adapter);
        lv_list.setOnItemClickListener(this);
        // Type names come from the invest_type_name string array; typeAdapter is built over them
        // here.
        typeList = Arrays.asList(getResources().getStringArray(
                R.array.invest_type_name));
        ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, typeList);
        this.shuang11_img = ((LinearLayout) findViewById(R.id.shuang11_imge));
        // Both banner views send taps to onClick, but only shuang11_web has a case there.
        this.shuang11_img.setOnClickListener(this);
        this.shuang11_web = ((ImageView) findViewById(R.id.shuang11_web));
        this.shuang11_web.setOnClickListener(this);
        this.shuang11rela = ((RelativeLayout) findViewById(R.id.shuang11));
        // Stays hidden until a GetActInfo reply with ActShow true makes it visible.
        this.shuang11rela.setVisibility(View.GONE);
    }

    @Override
    public void getIntentValues() {
        super.getIntentValues();
    }

    /**
     * Starts the request chain first, then sets type and paging. type is read only in GetList,
     * which the chain reaches from reply callbacks.
     */
    @Override
    public void setViewValue() {
        GetMyDeposit("0");
        type = MyApplication.loantype;
        if (type.equals("-1")) {
            // For "-1", pageSize becomes 50. For any other type, pageSize becomes 10, sort becomes
            // 0 (loan sort "10", transfer sort "1") and ordertype becomes "asc".
            pageSize = 50;
        } else {
            pageSize = 10;
            sort = 0;
            ordertype = "asc";
        }
        mHandler = new Handler();
    }

    /**
     * Dispatches a list load by type. For "-1" it turns off load-more, because GetInvestList sends
     * no page parameters, and starts GetAct_fag, which leads on to GetInvestList; pIndex and
     * pageSize are not used on that path. Type "3" and any other value start no request here.
     */
    private void GetList(int pIndex, int pageSize) {
        if (type.equals("-1")) {
            lv_list.setPullLoadEnable(false);
            GetAct_fag();
        } else if (type.equals("3")) {
        }
    }

    @Override
    protected void onResume() {
        // Every resume reruns setViewValue, so coming back to this screen reloads the whole chain.
        super.onResume();
        setViewValue();
    }

    @Override
    protected void onDestroy() {
        // Drops the pending delayed refresh and load-more runnables so they do not run after
        // teardown.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        // Resets the shared type after teardown, so the next opening uses the "-1" list unless
        // loantype is set first.
        MyApplication.loantype = "-1";
    }


    /**
     * Created while the activity is constructed on the main thread, so the download threads send
     * message codes here to touch views. GETPIC_OK is 291 and actflag_OK is 801; they are read
     * only when a message arrives, after field setup.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == GETPIC_OK) {
                // The banner picture downloaded by Getshuang11's thread becomes the background of
                // shuang11_web.
                shuang11_web.setBackground(new BitmapDrawable(bitmap));
            } else if (msg.what == actflag_OK) {
                // The icon, which is null if its download failed, is stored on the flag before the
                // flag goes to the adapter in notifiAdapterChange_actflag.
                getactflag.setBitmap(actflagphone);
                notifiAdapterChange_actflag(eList);
            }
        }

        ;
    };


    /**
     * Takes the time from the Date header of a public time page rather than from the device clock.
     * If the header is missing, getDate gives 0, the epoch. The pattern yyyy/M/dd HH:mm:ss pads
     * the day but not the month. On a malformed URL or an I/O error, interdate keeps its previous
     * value.
     */
    protected void GetinterTime() {
        URL url;
        try {
            url = new URL("http://open.baidu.com/special/time/");

            URLConnection uc = url.openConnection();
            uc.connect();
            long ld = uc.getDate();
            Date inter = new Date(ld);
            DateFormat dateFormat = new SimpleDateFormat("yyyy/M/dd HH:mm:ss");
            interdate = dateFormat.format(inter);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * super.onClick runs first so the base handling still applies. Ids with no case here,
     * including shuang11_imge, get nothing more.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.shuang11_web:
                // huodong is set only by a GetActInfo reply with ActShow true, so banner taps
                // before that reply are ignored.
                if (huodong) {
                    Intent intent = new Intent(this, shuang11Activity.class);
                    intent.putExtra("url", ActUrl);
                    intent.putExtra("NeedLogin", NeedLogin);
                    startActivity(intent);
                }
                break;
            case R.id.img_jiquanqi:
                // Opens the calculator screen with no extras.
                Intent intent = new Intent(Y_InvstActivty.this, CounterActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * Filled by the request chain: xinshou by GetLoanAndTransfer, getactflag by GetAct_fag,
     * listtiya or listzenzhi by GetMyDeposit, and actflagphone by the icon thread in
     * GetInvestList.
     */
    private ArrayList<LoanSummary> xinshou;
    private GetActFlag getactflag;
    private Bitmap actflagphone;
    /**
     * Message codes for handler; the two only need to differ.
     */
    private int GETPIC_OK = 291;
    private int actflag_OK = 801;
    /**
     * Cleared at the start of Getshuang11 and set when its reply shows the banner.
     */
    private boolean huodong = false;
    private File cache;
    private Invest listtiya;
    private Invest listzenzhi;
    private ArrayList<Invest> listtiyan;

    /**
     * Opens the detail screen for a tapped row. Type 4 rows, the claims from GetInvestFromClaim,
     * go to ClaimInfoActivity; types 10 and 11 go to TiYanDetilActivity; any other type goes to
     * InvestInfoActivity.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        if (arg0.equals(lv_list)) {
            adapter.notifyDataSetChanged();
            // List positions are offset by one from adapter indexes: tapping list position 1 reads
            // adapter item 0.
            final Invest item = ((Invest) adapter.getItem(arg2 - 1));
            Intent intent;
            if (item.getType() == 4) {
                intent = new Intent(this, ClaimInfoActivity.class);
                intent.putExtra("loanid", item.getLoan_ID());
                intent.putExtra("transferid", item.getTransfer_ID());
                intent.putExtra("type", item.getType());
                intent.putExtra("where", "5");
            } else {
                intent = new Intent(this, InvestInfoActivity.class);
                try {
                    // weizhi is checked against the row index as a string. If the check throws,
                    // for example because weizhi is null, the catch leaves the intent without the
                    // icon.
                    if (MyApplication.weizhi.contains((arg2 - 1) + "")) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("bitmap", actflagphone);
                        intent.putExtras(bundle);
                    }
                } catch (Exception e) {

                }
                intent.putExtra("loanid", item.getLoan_ID());
                intent.putExtra("puduct_type", item.getType());
                intent.putExtra("ewairate", item.getSuperfluityRate());
                intent.putExtra("Update_Date", item.getUpdate_Date());
                intent.putExtra("where", "5");
                // A new Intent replaces the InvestInfoActivity one, so the extras put above,
                // including the icon, do not reach TiYanDetilActivity. Type 10 is sent as "0" and
                // type 11 as "1".
                if (item.getType() == 10 || item.getType() == 11) {
                    intent = new Intent(this, TiYanDetilActivity.class);
                    if (item.getType() == 10) {
                        intent.putExtra("puduct_type", "0");
                    } else {
                        intent.putExtra("puduct_type", "1");
                    }
                    intent.putExtra("id", item.getLoan_ID());
                    // Rate and term go as strings, e.g. a rate of 8.5 becomes "8.5".
                    intent.putExtra("rate", item.getRate() + "");
                    intent.putExtra("time", item.getLoan_Term() + "");
                }
            }

            startActivity(intent);

        }
    }

    /**
     * Stops both the refresh and the load-more indicators and stamps the header with the current
     * time in the refresh_date_format pattern.
     */
    private void onLoad() {
        lv_list.stopRefresh();
        lv_list.stopLoadMore();
        SimpleDateFormat sDateFormat = new SimpleDateFormat(
                getString(R.string.refresh_date_format));
        String date = sDateFormat.format(new java.util.Date());
        lv_list.setRefreshTime(date);
    }

    /**
     * Static count of refreshes across all instances of this activity.
     */
    private static int refreshCnt = 0;

    @Override
    public void onRefresh() {
        // After a 2000 ms delay, reloads from page 1. onLoad runs as soon as GetList returns, not
        // when a reply arrives.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Pre-increment, so the first refresh sets start to 1.
                start = ++refreshCnt;
                GetList(1, pageSize);
                // Reattaches the same adapter to the list after the reload is started.
                lv_list.setAdapter(adapter);
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: with count 25 and pageSize 10, pageIndex 1 gives 25 > 10, so page 2
                // loads; at 2, 25 > 20 loads page 3; at 3, 25 > 30 fails. When the test fails
                // nothing runs, and onLoad is not called either.
                if (count > pageIndex * pageSize) {
                    pageIndex++;
                    GetList(pageIndex, pageSize);
                    onLoad();
                }
            }
        }, 2000);
    }

    /**
     * Requests one page of loans of the current type with the loan sort code and maps the
     * LoanSummary2 rows to Invest rows. excueHttpResponse only parses into the callback's fields;
     * afterTask applies them to the screen.
     */
    private void GetLoanList(int pIndex, int pageSize) {
        HttpDatas datas = new HttpDatas("https://api.lending.example/Loan.aspx");
        datas.putParam("method", "GetLoanList");
        datas.putParam("productType", type);
        datas.putParam("sort", String.valueOf(loansorts[sort]));
        datas.putParam("pageIndex", String.valueOf(pIndex));
        datas.putParam("pageSize", String.valueOf(pageSize));
        NetUtils.sendRequest(datas, this, getString(R.string.loading),
                new HttpAsyncTask.TaskCallBack() {
                    ArrayList<LoanSummary2> list;
                    int counts = 0;

                    @Override
                    public int excueHttpResponse(String respondsStr) {
                        // code stays 0 if the reply is not JSON or has no code, which sends
                        // afterTask to the result toast.
                        int code = 0;
                        try {
                            JSONObject jsonObject = new JSONObject(respondsStr);
                            code = jsonObject.getInt("code");
                            if (code == 2000) {
                                JSONArray jsonArray = jsonObject
                                        .getJSONArray("data");
                                list = JSONUtil.jsonArray2ArrayList(jsonArray,
                                        LoanSummary2.class);
                                counts = jsonObject.getInt("count");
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
                                // The static count is written here, in afterTask, and onLoadMore
                                // reads it later.
                                count = counts;
                                if (eList == null) {
                                    eList = GetInvestFromLoan2(list);

                                } else {
                                    // Page 1 replaces the rows; later pages are appended.
                                    if (pIndex == 1)
                                        eList.clear();
                                    eList.addAll(GetInvestFromLoan2(list));
                                    pageIndex = pIndex;
                                }
                                notifiAdapterChange(eList);
                                // Here pageSize is the parameter, which shadows the static field.
                                // Example: with counts 23 and pageSize 10, load-more stays on
                                // after page 2 (23 > 20) and turns off after page 3.
                                if (counts > pageSize * pageIndex) {

                                    lv_list.setPullLoadEnable(true);
                                } else {
                                    lv_list.setPullLoadEnable(false);
                                }
                                break;
                            default:
                                MyApplication.showResultToast(result,
                                        Y_InvstActivty.this);
                                break;
                        }
                    }
                });
    }

    /**
     * Requests one page of transfer claims with the claim sort code and maps the ClaimSummary rows
     * to type 4 Invest rows. Load-more is toggled before the adapter is notified.
     */
    private void GetTransferList(int pIndex, int pageSize) {
        HttpDatas datas = new HttpDatas("https://api.lending.example/Loan.aspx");
        datas.putParam("method", "GetTransferList");
        // With sort 0 the claim sort code sent is "1".
        datas.putParam("sort", String.valueOf(claimsorts[sort]));
        datas.putParam("pageIndex", String.valueOf(pIndex));
        datas.putParam("pageSize", String.valueOf(pageSize));
        NetUtils.sendRequest(datas, this, getString(R.string.loading),
                new HttpAsyncTask.TaskCallBack() {
                    ArrayList<ClaimSummary> list;

                    @Override
                    public int excueHttpResponse(String respondsStr) {
                        int code = 0;
                        try {
                            JSONObject jsonObject = new JSONObject(respondsStr);
                            code = jsonObject.getInt("code");
                            if (code == 2000) {
                                JSONArray jsonArray = jsonObject
                                        .getJSONArray("data");
                                list = JSONUtil.jsonArray2ArrayList(jsonArray,
                                        ClaimSummary.class);
                                // Unlike in GetLoanList, the static count is written while the
                                // reply is parsed, not in afterTask.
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
                                if (eList == null) {
                                    eList = GetInvestFromClaim(list);
                                } else {
                                    if (pIndex == 1)
                                        eList.clear();
                                    eList.addAll(GetInvestFromClaim(list));
                                    pageIndex = pIndex;
                                }
                                // Same paging rule as in GetLoanList: load-more stays on while the
                                // reported count is above the rows loaded so far.
                                if (count > pageIndex * pageSize) {
                                    lv_list.setPullLoadEnable(true);
                                } else {

                                    lv_list.setPullLoadEnable(false);
                                }
                                notifiAdapterChange(eList);
                                break;
                            default:
                                MyApplication.showResultToast(result,
                                        Y_InvstActivty.this);
                                break;
                        }
                    }
                });
    }

    /**
     * Maps LoanSummary rows to Invest rows in order. An empty list gives an empty result; a null
     * list throws NullPointerException in the loop.
     */
    private ArrayList<Invest> GetInvestFromLoan(ArrayList<LoanSummary> list) {
        ArrayList<Invest> alist = new ArrayList<Invest>();
        Invest detail;
        for (LoanSummary item : list) {
            detail = new Invest();
            detail.setSuperfluityRate(item.getSuperfluityRate());
            // Product_Type 4 becomes row type 2, and any other product type takes loantype. E.g.
            // Product_Type 4 with loantype 3 gives 2, and Product_Type 5 with loantype 3 gives 3.
            if (item.getProduct_Type() == 4) {
                detail.setType(2);
            } else {
                detail.setType(item.getLoantype());
            }
            detail.setLoan_ID(item.getLoanID());
            // Product_Type 7 titles get a fixed label in front and the original title in
            // parentheses.
            if (item.getProduct_Type() == 7) {
                detail.setTitle("新手专享标(" + item.getTitle() + ")");
            } else {
                detail.setTitle(item.getTitle());
            }
            detail.setRate(item.getRate());
            detail.setProject_Type(item.getProject_Type());
            detail.setAmount(item.getAmount());
            detail.setState(item.getState());
            detail.setTerm(item.getLoan_Term());

            detail.setSchedule(item.getAMTProgress());
            detail.setUpdate_Date(item.getUpdate_Date());
            detail.setSerdate(item.getSerdate());
            alist.add(detail);
        }
        return alist;
    }

    /**
     * Renames the LoanSummary2 fields to the Invest fields: LoanName to title, InterestRate to
     * rate, Money to amount, Deadline to term.
     */
    private ArrayList<Invest> GetInvestFromLoan2(ArrayList<LoanSummary2> list) {
        ArrayList<Invest> alist = new ArrayList<Invest>();
        Invest detail;
        for (LoanSummary2 item : list) {
            detail = new Invest();
            detail.setSuperfluityRate(item.getSuperfluityRate());
            // The product type is copied with no remapping, unlike in GetInvestFromLoan.
            detail.setType(item.getProduct_Type());
            detail.setLoan_ID(item.getLoanID());
            detail.setTitle(item.getLoanName());
            detail.setRate(item.getInterestRate());
            detail.setAmount(item.getMoney());
            detail.setState(item.getState());
            detail.setTerm(item.getDeadline());
            detail.setSchedule(item.getSchedule());
            detail.setSerdate(item.getSerdate());
            alist.add(detail);
        }
        return alist;
    }

    /**
     * Renames the ClaimSummary fields to the Invest fields, taking the term from Valid_Time and
     * keeping Transfer_ID and the allowance rate.
     */
    private ArrayList<Invest> GetInvestFromClaim(ArrayList<ClaimSummary> list) {
        ArrayList<Invest> alist = new ArrayList<Invest>();
        Invest detail;
        for (ClaimSummary item : list) {
            detail = new Invest();
            detail.setSuperfluityRate(item.getSuperfluityRate());
            // Type 4 is the code onItemClick uses to open ClaimInfoActivity with the transfer id.
            detail.setType(4);
            detail.setLoan_ID(item.getLoanID());
            detail.setTitle(item.getLoanName());
            detail.setRate(item.getInterestRate());
            detail.setAmount(item.getMoney());
            detail.setState(item.getState());
            detail.setTerm(item.getValid_Time());
            detail.setTransfer_ID(item.getTransfer_ID());
            detail.setAllowance_Rate(item.getTransfer_Allowance_Rate());
            detail.setSerdate(item.getSerdate());
            alist.add(detail);
        }

        return alist;
    }

    /**
     * 获取产品列表
     */
    private void GetInvestList() {
        // Fetches loans and transfer claims in one reply, with fixed sort "10" and isTiming "1"
        // and no page parameters. On success it rebuilds eList as the GetMyDeposit experience
        // item, then the new-user loans, then loanList, then transferList.
        HttpDatas datas = new HttpDatas("https://api.lending.example/Loan.aspx");
        datas.putParam("method", "GetInvestList");
        datas.putParam("sort", "10");
        datas.putParam("isTiming", "1");
        NetUtils.sendRequest(datas, this, getString(R.string.loading),
                new HttpAsyncTask.TaskCallBack() {

                    String explain = "";
                    ArrayList<LoanSummary> llist;
                    ArrayList<ClaimSummary> clist;

                    @Override
                    public int excueHttpResponse(String respondsStr) {
                        int code = 0;
                        try {
                            JSONObject jsonObject = new JSONObject(respondsStr);
                            code = jsonObject.getInt("code");
                            // explain is read right after the code, so a failure reply can carry
                            // its own message.
                            explain = jsonObject.optString("explain");
                            if (code == 2000) {
                                JSONArray jsonArray = jsonObject
                                        .getJSONArray("loanList");
                                llist = JSONUtil.jsonArray2ArrayList(jsonArray,
                                        LoanSummary.class);
                                JSONArray jsonArray2 = jsonObject
                                        .getJSONArray("transferList");
                                clist = JSONUtil.jsonArray2ArrayList(
                                        jsonArray2, ClaimSummary.class);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A reply whose lists fail to parse is reported as a failure instead
                            // of going down the success branch.
                            if (code == 2000)
                                code = 0;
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
                                // The banner request starts alongside the list rebuild; its reply
                                // is handled on its own.
                                Getshuang11();
                                eList.clear();
                                // listtiya comes from GetMyDeposit("0") and leads the list.
                                eList.add(listtiya);
                                eList.addAll(GetInvestFromLoan(xinshou));
                                eList.addAll(GetInvestFromLoan(llist));
                                eList.addAll(GetInvestFromClaim(clist));
                                // getactflag comes from GetAct_fag, which runs before this
                                // request. When the flag is shown, the list is refreshed only
                                // through the handler, once the icon thread has run.
                                if (getactflag.isActFlagShow()) {

                                    new Thread() {
                                        URL url;

                                        @Override
                                        public void run() {
                                            try {
                                                // The icon is downloaded once and reused for the
                                                // life of this activity, so later reloads skip the
                                                // network.
                                                if (actflagphone == null) {
                                                    url = new URL(
                                                            getactflag
                                                                    .getActIco());
                                                    InputStream is = url
                                                            .openStream();

                                                    actflagphone = BitmapFactory
                                                            .decodeStream(is);

                                                    is.close();
                                                }
                                            } catch (MalformedURLException e) {
                                                e.printStackTrace();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                            // Sent even after a failed download, so the list is
                                            // still shown; actflagphone then stays null.
                                            handler.sendEmptyMessage(actflag_OK);
                                        }
                                    }.start();
                                } else {
                                    notifiAdapterChange(eList);
                                }
                                break;
                            default:
                                // optString gives "" when the key is absent, so a missing explain
                                // falls back to the code-based toast.
                                if (!explain.equals("")) {
                                    Toast.makeText(getApplicationContext(),
                                            explain, Toast.LENGTH_SHORT).show();
                                } else {
                                    MyApplication.showResultToast(result,
                                            Y_InvstActivty.this);
                                }
                                break;
                        }
                    }
                });
    }

    /**
     * Pushes the server time and the new list into the adapter and switches between the list and
     * the empty text. The adapter exists after initView1, so the else path is the usual one.
     */
    private void notifiAdapterChange(List list) {
        // An adapter created here is not attached to lv_list.
        if (adapter == null) {
            adapter = new InvestAdapter(list, this);
        } else {
            adapter.setInterdate(interdate);
            adapter.setList(list);
            // weizhi is emptied before the redraw. onItemClick matches row indexes against it, so
            // entries kept for the previous list are not applied to the new one.
            MyApplication.weizhi.clear();
            adapter.notifyDataSetChanged();
        }
        // A null or empty list hides the list view and shows tv_no_list.
        if (list == null || list.size() == 0) {
            tv_no_list.setVisibility(View.VISIBLE);
            lv_list.setVisibility(View.GONE);
        } else {
            tv_no_list.setVisibility(View.GONE);
            lv_list.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Same as notifiAdapterChange but also hands the adapter getactflag. It is reached only from
     * the actflag_OK message, and here weizhi is cleared before setList.
     */
    private void notifiAdapterChange_actflag(List list) {
        if (adapter == null) {
            adapter = new InvestAdapter(list, this);
        } else {
            adapter.setInterdate(interdate);
            adapter.setACT_FLAG(getactflag);
            MyApplication.weizhi.clear();
            adapter.setList(list);
            adapter.notifyDataSetChanged();
        }
        if (list == null || list.size() == 0) {
            tv_no_list.setVisibility(View.VISIBLE);
            lv_list.setVisibility(View.GONE);
        } else {
            tv_no_list.setVisibility(View.GONE);
            lv_list.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取体验标和增值标的产品
     */
    private void GetMyDeposit(final String value) {
        // Requests one special item for the given value. On success it builds a single Invest with
        // term, rate and id: "0" gives type 10 in listtiya, and any other value gives type 11 in
        // listzenzhi. Either way the chain continues with GetLoanAndTransfer; on failure the chain
        // stops after a toast.
        HttpDatas datas = new HttpDatas("https://api.lending.example/Loan.aspx");
        datas.putParam("method", "GetExperienceLoan");
        datas.putParam("type", value);
        NetUtils.sendRequest(datas, this, getString(R.string.loading),
                new HttpAsyncTask.TaskCallBack() {
                    Invest list;
                    // Rate 0.00, term 0 and a null id stay in place unless the reply code is 2000.
                    Double rate = 0.00;
                    int time = 0;
                    String id = null;

                    @Override
                    public int excueHttpResponse(String respondsStr) {
                        int code = 0;
                        try {
                            JSONObject jsonObject = new JSONObject(respondsStr);
                            code = jsonObject.getInt("code");
                            if (code == 2000) {
                                // The rate, term and id are read straight off the reply object,
                                // not from a nested array.
                                rate = jsonObject.getDouble("Rate");
                                time = jsonObject.getInt("Loan_Term");
                                id = jsonObject.getString("Loan_ID");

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

                                list = new Invest();
                                list.setLoan_Term(time);
                                list.setRate(rate);
                                list.setLoan_ID(id);
                                // setViewValue passes "0", so the usual result lands in listtiya,
                                // which GetInvestList puts first.
                                if (value.equals("0")) {
                                    list.setType(10);
                                    listtiya = list;
                                } else {
                                    list.setType(11);
                                    listzenzhi = list;
                                }
                                // The next step of the chain starts only after a successful reply.
                                GetLoanAndTransfer();

                                break;
                            default:
                                MyApplication.showResultToast(result,
                                        Y_InvstActivty.this);
                                break;
                        }
                    }
                });
    }

    /**
     * 获取新手专享标
     */
    private void GetLoanAndTransfer() {
        // Fetches the new-user loans from the xinshouLoad array. On success it stores them in
        // xinshou and calls GetList(1, pageSize), the next step.
        HttpDatas datas = new HttpDatas("https://api.lending.example/Loan.aspx");
        datas.putParam("method", "GetLoanAndTransfer");
        NetUtils.sendRequest(datas, this, getString(R.string.loading),
                new HttpAsyncTask.TaskCallBack() {
                    ArrayList<LoanSummary> llist;
                    ArrayList<LoanSummary> llist1;

                    @Override
                    public int excueHttpResponse(String respondsStr) {
                        int code = 0;
                        try {
                            JSONObject jsonObject = new JSONObject(respondsStr);
                            code = jsonObject.getInt("code");
                            if (code == 2000) {
                                JSONArray jsonArray = jsonObject
                                        .getJSONArray("xinshouLoad");
                                llist = JSONUtil.jsonArray2ArrayList(jsonArray,
                                        LoanSummary.class);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A parse failure forces code 0, so afterTask does not store a list
                            // that failed to parse.
                            code = 0;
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
                                // GetInvestList later maps xinshou through GetInvestFromLoan,
                                // which needs a non-null list.
                                xinshou = llist;
                                GetList(1, pageSize);
                                break;
                            default:
                                MyApplication.showResultToast(result,
                                        Y_InvstActivty.this);
                                break;
                        }
                    }
                });
    }

    /**
     * 获取活动信息
     */
    private void Getshuang11() {
        // Cleared before the request, so banner taps are ignored until this reply confirms
        // ActShow.
        this.huodong = false;
        HttpDatas datas = new HttpDatas("https://api.lending.example/User.aspx");
        datas.putParam("method", "GetActInfo");
        NetUtils.sendRequest(datas, this, getString(R.string.loading),
                new HttpAsyncTask.TaskCallBack() {

                    @Override
                    public int excueHttpResponse(String respondsStr) {
                        int code = 0;
                        try {
                            JSONObject jsonObject = new JSONObject(respondsStr);
                            code = jsonObject.getInt("code");
                            if (code == 2000) {

                                // All four fields must be present; a missing one throws
                                // JSONException, and code is then set to 0.
                                ActShow = jsonObject.getBoolean("ActShow");
                                NeedLogin = jsonObject.getBoolean("NeedLogin");
                                ActPicUrl = jsonObject.getString("ActPicUrl");
                                ActUrl = jsonObject.getString("ActUrl");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            code = 0;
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
                                // When ActShow is false nothing changes, and the banner keeps its
                                // current visibility.
                                if (ActShow) {
                                    shuang11rela.setVisibility(View.VISIBLE);
                                    huodong = true;
                                    new Thread() {
                                        URL url;

                                        @Override
                                        public void run() {
                                            // The trailing path segment including its slash, e.g.
                                            // ".../img/act.png" gives "/act.png".
                                            final String filname = ActPicUrl
                                                    .substring(ActPicUrl
                                                            .lastIndexOf("/"));
                                            try {
                                                url = new URL(ActPicUrl);
                                                InputStream is = url
                                                        .openStream();
                                                bitmap = BitmapFactory
                                                        .decodeStream(is);
                                                // The message is sent before the stream closes; the
                                                // handler applies bitmap on the main thread.
                                                handler.sendEmptyMessage(GETPIC_OK);

                                                is.close();
                                            } catch (MalformedURLException e) {
                                                e.printStackTrace();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }.start();
                                }
                                break;
                            default:
                                MyApplication.showResultToast(result,
                                        Y_InvstActivty.this);
                                break;
                        }
                    }
                });
    }

    private void GetAct_fag() {
        // Reads the whole reply object into a GetActFlag held in getactflag, then moves on to
        // GetInvestList, which needs it.
        HttpDatas datas = new HttpDatas("https://api.lending.example/Setting.aspx");
        datas.putParam("method", "getActFlag");
        NetUtils.sendRequest(datas, this, getString(R.string.loading),
                new HttpAsyncTask.TaskCallBack() {
                    @Override
                    public int excueHttpResponse(String respondsStr) {
                        int code = 0;
                        try {
                            JSONObject jsonObject = new JSONObject(respondsStr);
                            code = jsonObject.getInt("code");
                            if (code == 2000) {

                                // JSONUtil maps the reply's fields onto GetActFlag; getactflag
                                // changes only on a 2000 reply.
                                getactflag = JSONUtil.jsonObject2Bean(
                                        jsonObject, GetActFlag.class);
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
                                // GetInvestList starts only after the flag is stored.
                                GetInvestList();
                                break;
                            default:
                                MyApplication.showResultToast(result,
                                        Y_InvstActivty.this);
                                break;
                        }
                    }
                });
    }


    /**
     * External storage root plus a subdirectory, computed once when the class loads. It ends in a
     * slash so fileName can be appended directly.
     */
    private static final String ALBUM_PATH = Environment
            .getExternalStorageDirectory() + "/mypic_data/";

    /**
     * Writes the bitmap as JPEG at quality 80 to ALBUM_PATH + fileName. A failure to open or write
     * the file reaches the caller as IOException.
     */
    public void saveFile(Bitmap bm, String fileName) throws IOException {
        File dirFile = new File(ALBUM_PATH);

        File myCaptureFile = new File(ALBUM_PATH + fileName);
        BufferedOutputStream bos = new BufferedOutputStream(
                new FileOutputStream(myCaptureFile));
        // Quality 80 on the 0 to 100 scale of Bitmap.compress.
        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        bos.flush();
        bos.close();
    }
}
