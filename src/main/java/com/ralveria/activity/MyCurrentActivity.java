/*
 * Shows the signed-in user's current-deposit account in two tabs: deposit transactions and
 * redemption records. Each tab has its own list and adapter, and both share one pull-to-refresh
 * list view. A tab click or a refresh attaches that tab's adapter and asks for page 1, while
 * load-more asks for the page after pageIndex. Each request callback parses JSON in
 * excueHttpResponse and returns 2000 on success, then afterTask updates views or shows a result
 * toast. Because count and pageIndex are static and shared by both tabs, each list callback drops
 * its reply once type no longer names its tab.
 */
package com.ralveria.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralveria.adapter.MyDepositAdapter;
import com.ralveria.control.XListView;
import com.ralveria.entity.HttpDatas;
import com.ralveria.entity.MyDeposit;
import com.ralveria.utils.JSONUtil;
import com.ralveria.utils.net.HttpAsyncTask;
import com.ralveria.utils.net.NetUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCurrentActivity extends BaseActivity implements XListView.IXListViewListener{
    /**
     * Rows asked for per request, and also the factor in the paging check: with 25 records, 25 >
     * 10 * 2 keeps load-more on after page 2, and 25 > 10 * 3 fails after page 3, which turns it
     * off.
     */
    private static int pageSize = 10;
    /**
     * Static, so it is shared by both tabs and outlives this activity instance. The current tab's
     * last list response decides the paging check.
     */
    private static int count = 0;          //总共有多少条数据
    /**
     * Static and shared by both tabs. A successful page-1 response of the current tab sets it back
     * to 1.
     */
    private static int pageIndex = 1;// 当前页
    /**
     * GetInvestFromLoan copies this value into the Zhuanghua field of every redemption row it
     * builds.
     */
    private static int sate=9;
    /**
     * Static, so it keeps counting pull-to-refresh runs across activity instances; each run copies
     * the new total into start.
     */
    private static int refreshCnt = 0;
    private TextView tv_last_day_interest;//昨日收益
    private TextView tv_total_principal;//总资产
    private TextView tv_total_interest;//总利息
    private XListView lv_list;//显示数据的列表
    private LinearLayout ll_deposit;
    private LinearLayout ll_invest;
    private TextView tv_no_list;
    private TextView textcolor0;
    private TextView textcolor1;
    private TextView text_invest;
    private LinearLayout ll_tiyan_detail;
    private LinearLayout ll_claim_title;
    private TextView text_money;
    private Button shuhui;
    private int typetouzi=0;
    private LinearLayout ll_explain;
    // 活期
    private MyDepositAdapter d_adapter;
    /**
     * Backing list of the deposit tab; d_adapter wraps it, and GetMyDeposit either clears it or
     * appends to it.
     */
    private ArrayList<MyDeposit> d_eList;
    /**
     * Read by ChangeType, the list callbacks, onRefresh, onLoadMore and ToAction to decide which
     * tab they act on.
     */
    private int type = 0;      //默认为0，活期；1为赎回
    // 赎回
    private MyDepositAdapter d_adapter_shuhui;
    /**
     * Backing list of the redemption tab; it only ever receives rows rebuilt by GetInvestFromLoan.
     */
    private ArrayList<MyDeposit> d_eList_shuhui;
    /**
     * Created at the end of onCreate; only the delayed runnables posted by onRefresh and
     * onLoadMore use it.
     */
    private Handler mHandler;
    private int start=0;
    private ImageView ivReback;//返回按钮(共用)
    /**
     * initView must run first because setViewValue reads every view it finds. Each setViewValue
     * call makes new lists and adapters and sends the first-page and summary requests again; type
     * is still 0 at that point, so the deposit tab is the one loaded.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycurrent);
        initivReabck(MyCurrentActivity.this);
        setTitle(this, "我的活期");
        initView();
        setViewValue();
        getIntentValues();
        setViewValue();
        mHandler = new Handler();
    }

    /**
     * Click listeners go to the explain row, both tab rows and the shuhui button, and onClick
     * dispatches on their ids.
     */
    @Override
    public void initView() {
        super.initView();
        tv_last_day_interest = (TextView) findViewById(R.id.tv_last_day_interest);
        ll_explain= (LinearLayout) findViewById(R.id.ll_explain);
        ll_explain.setOnClickListener(this);
        tv_total_principal = (TextView) findViewById(R.id.tv_total_principal);
        tv_total_interest = (TextView) findViewById(R.id.tv_total_interest);
        lv_list = (XListView)findViewById(R.id.lv_list);
        tv_no_list= (TextView) findViewById(R.id.tv_no_list);
        lv_list.setPullLoadEnable(true);
        ll_deposit = (LinearLayout) findViewById(R.id.ll_deposit);
        ll_deposit.setOnClickListener(this);
        ll_invest = (LinearLayout) findViewById(R.id.ll_invest);
        ll_invest.setOnClickListener(this);
        ll_claim_title= (LinearLayout) findViewById(R.id.ll_claim_title);
        textcolor0 = (TextView) findViewById(R.id.text_current0);
        textcolor1 = (TextView) findViewById(R.id.text_current1);
        text_invest = (TextView) findViewById(R.id.invest_id);
        text_invest.setText("投资编号");
        text_money = (TextView) findViewById(R.id.invest_money);
        text_money.setText("     当前本金");
        ll_claim_title.setVisibility(View.VISIBLE);
        shuhui= (Button) findViewById(R.id.shuhui);
        shuhui.setOnClickListener(this);
    }

    @Override
    public void getIntentValues() {
        super.getIntentValues();
    }

    /**
     * Creates empty lists and adapters for both tabs and registers this activity for refresh and
     * load-more. It then shows the tab named by type and requests its first page. GetDepositInfo
     * is always sent. Account figures are requested only when MyApplication.user is set; otherwise
     * the three totals show "0".
     */
    @Override
    public void setViewValue() {
        super.setViewValue();
        d_eList = new ArrayList<>();
        d_eList_shuhui = new ArrayList<>();
        d_adapter = new MyDepositAdapter(d_eList, MyCurrentActivity.this);
        d_adapter_shuhui = new MyDepositAdapter(d_eList_shuhui, MyCurrentActivity.this);
        lv_list.setXListViewListener((XListView.IXListViewListener) MyCurrentActivity.this);
        //  初始化默认值
        ll_claim_title.setVisibility(View.VISIBLE);
        text_invest.setText("投资编号");
        text_money.setText("     当前本金");
        // Only the type 0 branch calls ChangeType, so only it highlights a tab and resets
        // pageIndex; type 1 leaves both as they were.
        switch (type) {
            case 0:
                //活期
                ChangeType(ll_deposit);
                ll_claim_title.setVisibility(View.VISIBLE);
                lv_list.setAdapter(d_adapter);
                GetMyDeposit(1, pageSize);
                text_invest.setText("投资编号");
                text_money.setText("     当前本金");
                break;
            case 1:
                ll_claim_title.setVisibility(View.GONE);
                lv_list.setAdapter(d_adapter_shuhui);
                GetMyreed(1, pageSize);
                text_invest.setText("");
                text_money.setText("     当前本金");
                break;
        }
        GetDepositInfo();
        if (MyApplication.user != null)
            GetUserDeposit();
        else {
            tv_last_day_interest.setText("0");
            tv_total_principal.setText("0");
            tv_total_interest.setText("0");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The ll_explain and shuhui cases only open another screen and leave type, the adapter and
     * paging untouched.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The header row follows the current tab for every click. The tab branches then set it for
        // the chosen tab.
        ll_claim_title.setVisibility(type == 1 ? View.GONE : View.VISIBLE);
        switch (v.getId()) {
            case R.id.ll_explain:
                Intent intent=new Intent(this,DepositExplainActivity.class);
                startActivity(intent);
                break;
            case R.id.shuhui:
                Intent intent1=new Intent(this,RecommendActivity.class);
                startActivity(intent1);
                break;

            // type must be set before ChangeType, which picks the highlight from type. The adapter
            // is attached before the request so the reply refreshes the list that is on screen.
            case R.id.ll_deposit:
                type = 0;
                text_invest.setText("投资编号");
                text_money.setText("     当前本金");
                ll_claim_title.setVisibility(View.VISIBLE);
                ChangeType(ll_deposit);
                lv_list.setAdapter(d_adapter);
                GetMyDeposit(1, pageSize);
                break;
            // 我的赎回
            case R.id.ll_invest:
                // Same order as the deposit tab: type first, then highlight, then the redemption
                // adapter, then a page-1 request for redemption records.
                type = 1;
                ll_claim_title.setVisibility(View.GONE);
                ChangeType(ll_invest);
                lv_list.setAdapter(d_adapter_shuhui);
                GetMyreed(1, pageSize);
                break;
        }
    }

    /**
     * The highlighted tab comes from type, not from the argument. Both tabs first go gray with
     * default text, then the one type names gets some_bg and white text. With type 1, ll_invest
     * and textcolor1 are the ones recolored.
     */
    private void ChangeType(LinearLayout linearLayout) {
        // A newly selected tab has no page loaded yet, so load-more starts from page 1.
        pageIndex = 0;
        ll_deposit.setBackgroundColor(getResources().getColor(R.color.darker_gray));
        ll_invest.setBackgroundColor(getResources().getColor(R.color.darker_gray));
        textcolor0.setTextColor(getResources().getColor(R.color.text_default));
        textcolor1.setTextColor(getResources().getColor(R.color.text_default));
        switch (type) {
            case 0:
                ll_deposit.setBackgroundColor(getResources().getColor(R.color.some_bg));
                textcolor0.setTextColor(getResources().getColor(R.color.white));
                break;
            case 1:
                ll_invest.setBackgroundColor(getResources().getColor(R.color.some_bg));
                textcolor1.setTextColor(getResources().getColor(R.color.white));
                break;
        }
    }

    /**
     * 获取活期产品总信息
     */
    private void GetDepositInfo() {
        // Posts method GetDepositInfo to the Loan endpoint. excueHttpResponse stores totalamount
        // and count as strings in the callback's own fields; this count hides the activity's
        // static count inside the callback. It returns 2000 only when both keys parse. Bad JSON or
        // a missing key leaves 0, which afterTask passes to showResultToast. On 2000, afterTask
        // changes no view.
        HttpDatas datas = new HttpDatas("https://api.lending.example/Loan.aspx");
        datas.putParam("method", "GetDepositInfo");
        NetUtils.sendRequest(datas, this,
                getString(R.string.requesting), new HttpAsyncTask.TaskCallBack() {
                    String totalamount = "0";
                    String count = "0";

                    @Override
                    public void beforeTask() {

                    }

                    @Override
                    public int excueHttpResponse(String respondsStr) {
                        int code = 0;

                        try {
                            JSONObject jsonObject = new JSONObject(respondsStr);

                            totalamount = jsonObject.getString("totalamount");
                            count = jsonObject.getString("count");
                            code = 2000;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return code;
                    }

                    @Override
                    public void afterTask(int result) {
                        switch (result) {
                            case 2000:
                                break;

                            default:
                                MyApplication
                                        .showResultToast(result, MyCurrentActivity.this);
                                break;
                        }
                    }
                });
    }

    /**
     * 获取用户活期资产
     */
    private void GetUserDeposit() {
        // Success requires all five keys to be present. If any one is missing, the code stays 0
        // and a toast appears, even though the earlier fields were already filled. On 2000,
        // afterTask shows dayInterest, amount and depositearn in the three summary views.
        HttpDatas datas = new HttpDatas("https://api.lending.example/Loan.aspx");
        datas.putParam("method", "GetUserDeposit");
        NetUtils.sendRequest(datas, this,
                getString(R.string.requesting), new HttpAsyncTask.TaskCallBack() {

                    String dayInterest = "0";
                    String Principal = "0";
                    String Interest = "0";
                    String depositearn = "0";
                    String amount = "0";

                    @Override
                    public void beforeTask() {

                    }

                    @Override
                    public int excueHttpResponse(String respondsStr) {
                        int code = 0;
                        try {
                            JSONObject jsonObject = new JSONObject(respondsStr);
                            dayInterest = jsonObject.getString("dayInterest");
                            Principal = jsonObject.getString("Principal");
                            Interest = jsonObject.getString("Interest");
                            depositearn = jsonObject.getString("depositearn");
                            amount = jsonObject.getString("amount");
                            code = 2000;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return code;
                    }

                    @Override
                    public void afterTask(int result) {
                        switch (result) {
                            case 2000:
                                tv_last_day_interest.setText(dayInterest);
                                tv_total_principal.setText(amount);
                                tv_total_interest.setText(depositearn);
                                break;

                            default:
                                MyApplication
                                        .showResultToast(result, MyCurrentActivity.this);
                                break;
                        }
                    }
                });
    }


    /**
     * 跳转页面
     */
    private void ToAction() {
        // Requests the available amounts. On success it opens DepositActivity with depositAmount
        // as "availbal" when type is 0, or RansomActivity with ransomAmount when type is 1. type
        // is read when the reply arrives, so a tab switch in between changes which screen opens.
        // code starts at 160, so a failed parse toasts 160 rather than the 0 used by the other
        // callbacks.
        HttpDatas datas = new HttpDatas("https://api.lending.example/Loan.aspx");
        datas.putParam("method", "GetAvailAmount");
        NetUtils.sendRequest(datas, this,
                getString(R.string.requesting), new HttpAsyncTask.TaskCallBack() {
                    double depositAmount = 0;
                    double ransomAmount = 0;

                    @Override
                    public void beforeTask() {

                    }

                    @Override
                    public int excueHttpResponse(String respondsStr) {
                        int code = 160;

                        try {
                            JSONObject jsonObject = new JSONObject(respondsStr);

                            depositAmount = jsonObject.getDouble("depositAmount");
                            ransomAmount = jsonObject.getDouble("ransomAmount");
                            code = 2000;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return code;
                    }

                    @Override
                    public void afterTask(int result) {
                        switch (result) {
                            case 2000:
                                if (type == 0) {
                                    Intent intent = new Intent(MyCurrentActivity.this, DepositActivity.class);
                                    intent.putExtra("availbal", depositAmount);
                                    startActivity(intent);
                                }
                                if (type == 1) {
                                    Intent intent = new Intent(MyCurrentActivity.this, RansomActivity.class);
                                    intent.putExtra("ransomAmount", ransomAmount);
                                    startActivity(intent);
                                }
                                break;
                            default:
                                MyApplication
                                        .showResultToast(result, MyCurrentActivity.this);
                                break;
                        }
                    }
                });
    }

    /**
     * 获取用户活期交易
     */
    private void GetMyDeposit(final int pIndex, int pageSize) {
        // Requests page pIndex, counted from 1, of deposit transactions. The reply's own code is
        // returned; on 2000 the "list" array and "count" must also be present. If either is
        // missing, the JSONException resets code to 0, so afterTask toasts instead of using an
        // unset list. A non-2000 server code goes straight to showResultToast.
        HttpDatas datas = new HttpDatas("https://api.lending.example/User.aspx");
        datas.putParam("method", "GetMyDeposit");
        datas.putParam("pageIndex", String.valueOf(pIndex));
        datas.putParam("pageSize", String.valueOf(pageSize));
        NetUtils.sendRequest(datas, this,
                getString(R.string.loading), new HttpAsyncTask.TaskCallBack() {
                    ArrayList<MyDeposit> list;
                    int total;

                    @Override
                    public void beforeTask() {

                    }

                    @Override
                    public int excueHttpResponse(String respondsStr) {
                        int code = 0;
                        try {
                            JSONObject jsonObject = new JSONObject(respondsStr);
                            code = jsonObject.getInt("code");
                            if (code == 2000) {
                                JSONArray jsonArray = jsonObject.getJSONArray("list");
                                list = JSONUtil.jsonArray2ArrayList(jsonArray,
                                        MyDeposit.class);
                                total = jsonObject.getInt("count");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            code = 0;
                        }
                        return code;
                    }

                    @Override
                    public void afterTask(int result) {
                        // 加载完需要调用
                        onLoad();
                        switch (result) {
                            case 2000:
                                // A reply that arrives after the user switched to the redemption
                                // tab is ignored. That way it cannot overwrite the shared count
                                // and pageIndex or show deposit rows under the other tab.
                                if (type != 0)
                                    break;
                                count = total;
                                if (d_eList == null)
                                    d_eList = list;
                                else {
                                    // Page 1, from a tab click or refresh, replaces the rows, and
                                    // later pages append. pageIndex advances only after a page
                                    // arrives, so a failed load-more asks for the same page again
                                    // on the next pull.
                                    if (pIndex == 1)
                                        d_eList.clear();
                                    d_eList.addAll(list);
                                    pageIndex = pIndex;
                                }
                                d_notifiAdapterChange(d_eList);
                                // pageSize here is the parameter, which every call shown passes as
                                // the static 10. Example: with count 25 and pageIndex 3, 25 > 30
                                // is false, so load-more turns off.
                                if (count > pageSize * pageIndex) {
                                    lv_list.setPullLoadEnable(true);
                                } else {
                                    lv_list.setPullLoadEnable(false);
                                }
                                break;
                            default:
                                MyApplication
                                        .showResultToast(result, MyCurrentActivity.this);
                                break;
                        }
                    }
                });
    }

    /**
     * 获取用户赎回记录
     */
    private void GetMyreed(final int pIndex, int pageSize) {
        // Works like GetMyDeposit, but sends method MyRedemption and reads the rows from "data"
        // instead of "list". A missing "data" or "count" makes the JSONException path return 0.
        HttpDatas datas = new HttpDatas("https://api.lending.example/User.aspx");
        datas.putParam("method", "MyRedemption");
        datas.putParam("pageIndex", String.valueOf(pIndex));
        datas.putParam("pageSize", String.valueOf(pageSize));
        NetUtils.sendRequest(datas, this,
                getString(R.string.loading), new HttpAsyncTask.TaskCallBack() {
                    ArrayList<MyDeposit> list;
                    int total;

                    @Override
                    public void beforeTask() {

                    }

                    @Override
                    public int excueHttpResponse(String respondsStr) {
                        int code = 0;
                        try {
                            JSONObject jsonObject = new JSONObject(respondsStr);
                            code = jsonObject.getInt("code");
                            if (code == 2000) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                list = JSONUtil.jsonArray2ArrayList(jsonArray,
                                        MyDeposit.class);
                                total = jsonObject.getInt("count");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            code = 0;
                        }
                        return code;
                    }

                    @Override
                    public void afterTask(int result) {
                        // 加载完需要调用
                        onLoad();
                        switch (result) {
                            case 2000:
                                // Drops the reply once the deposit tab is selected, for the same
                                // shared-state reason as in GetMyDeposit.
                                if (type != 1)
                                    break;
                                count = total;
                                // Rows pass through GetInvestFromLoan both when the list is first
                                // set and when pages are appended, so every stored row is a
                                // rebuilt copy.
                                if (d_eList_shuhui == null)
                                    d_eList_shuhui = GetInvestFromLoan(list);
                                else {
                                    if (pIndex == 1)
                                        d_eList_shuhui.clear();
                                    d_eList_shuhui.addAll(GetInvestFromLoan(list));
                                    pageIndex = pIndex;
                                }

                                d_notifiAdapterChange_shuhui(d_eList_shuhui);

                                // Uses the same load-more rule as the deposit tab, based on the
                                // shared count and the pageIndex just stored.
                                if (count > pageSize * pageIndex) {
                                    lv_list.setPullLoadEnable(true);
                                } else {
                                    lv_list.setPullLoadEnable(false);
                                }
                                break;
                            default:
                                MyApplication
                                        .showResultToast(result, MyCurrentActivity.this);
                                break;
                        }
                    }
                });
    }

    /**
     * Points d_adapter at the list and refreshes it. A null or empty list hides lv_list and shows
     * tv_no_list. Both tabs share these two views, so whichever tab loaded last decides which one
     * is visible.
     */
    private void d_notifiAdapterChange(List list) {
        if (d_adapter == null) {
            d_adapter = new MyDepositAdapter(list, MyCurrentActivity.this);
        } else {
            d_adapter.setList(list);
            d_adapter.notifyDataSetChanged();
        }
        if (list != null && list.size() != 0) {
            tv_no_list.setVisibility(View.GONE);
            lv_list.setVisibility(View.VISIBLE);
        } else {
            tv_no_list.setVisibility(View.VISIBLE);
            lv_list.setVisibility(View.GONE);
        }

    }


    /**
     * The redemption counterpart of d_notifiAdapterChange; its empty-list rule toggles the same
     * tv_no_list and lv_list.
     */
    private void d_notifiAdapterChange_shuhui(List list) {
        if (d_adapter_shuhui == null) {
            d_adapter_shuhui = new MyDepositAdapter(list, MyCurrentActivity.this);
        } else {
            d_adapter_shuhui.setList(list);
            d_adapter_shuhui.notifyDataSetChanged();
        }
        if (list != null && list.size() != 0) {
            tv_no_list.setVisibility(View.GONE);
            lv_list.setVisibility(View.VISIBLE);
        } else {
            tv_no_list.setVisibility(View.VISIBLE);
            lv_list.setVisibility(View.GONE);
        }

    }


    /**
     * Builds a new MyDeposit for each parsed row, in the same order. Each copy keeps only
     * RANSOM_ID, INSERT_DATE and RANSOM_AMOUNT and sets Zhuanghua to sate; other fields keep
     * MyDeposit defaults. An empty input gives an empty list, and list must not be null.
     */
    private ArrayList<MyDeposit> GetInvestFromLoan(ArrayList<MyDeposit> list) {
        ArrayList<MyDeposit> alist = new ArrayList<>();
        for (MyDeposit item : list) {
            MyDeposit detail = new MyDeposit();
            detail.setRANSOM_ID(item.getRANSOM_ID());
            detail.setINSERT_DATE(item.getINSERT_DATE());
            detail.setRANSOM_AMOUNT(item.getRANSOM_AMOUNT());
            detail.setZhuanghua(sate);
            alist.add(detail);
        }
        return alist;
    }

    /**
     * 结束刷新和加载，并更新刷新时间
     */
    @SuppressLint("SimpleDateFormat")
    private void onLoad() {
        // Both list callbacks call this before checking the result, so the refresh header and
        // load-more footer stop on failure as well as success. The time label uses the
        // refresh_date_format pattern with the current clock.
        lv_list.stopRefresh();
        lv_list.stopLoadMore();
        SimpleDateFormat sDateFormat = new SimpleDateFormat(
                getString(R.string.refresh_date_format));
        String date = sDateFormat.format(new java.util.Date());
        lv_list.setRefreshTime(date);
    }

    // 下拉刷新
    @Override
    public void onRefresh() {
        // After 2 seconds the current tab's adapter is reattached and its first page is requested
        // again.
        mHandler.postDelayed(new Runnable() {
            // onLoad at the end of this run stops the refresh header as soon as the request is
            // sent. The list callback calls onLoad again when the reply arrives.
            public void run() {
                // start always ends up equal to the running total; on the third refresh since the
                // process started, both are 3.
                ++refreshCnt;
                start=refreshCnt;
                switch (type) {
                    //活期
                    case 0:
                        lv_list.setAdapter(d_adapter);
                        GetMyDeposit(1, pageSize);
                        break;
                    // 赎回
                    case 1:
                        lv_list.setAdapter(d_adapter_shuhui);
                        GetMyreed(1, pageSize);
                        break;
                }
                // 加载完需要调用
                onLoad();
            }
        }, 2000);
    }

    // 上拉加载更多
    @Override
    public void onLoadMore() {
        // Waits 2 seconds, then requests page pageIndex + 1 of the current tab. That is page 1
        // right after ChangeType sets 0, and page 3 once page 2 has arrived. Pulls repeated before
        // a reply arrives ask for the same page, because only a successful reply moves pageIndex.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                int page = pageIndex + 1;
                switch (type) {

                    //活期
                    case 0:
                        GetMyDeposit(page, pageSize);
                        break;
                    // 赎回
                    case 1:
                        GetMyreed(page, pageSize);
                        break;

                }
            }
        }, 2000);
    }

}
