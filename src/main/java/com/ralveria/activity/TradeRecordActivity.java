/*
 * Shows one of three paged record lists, deposits, investments (with a parallel detail list) and
 * claims, in one XListView, swapping the adapter when a header is tapped. Each list has a Get
 * method that posts its method name and paging to the same endpoint. Its callback parses the reply
 * in excueHttpResponse, returning the server code (2000 means success, 0 on a parse error). Then
 * afterTask merges the page, updates the shared pageIndex and count, and turns load-more on only
 * while more rows remain. Pull-to-refresh reloads page 1 and load-more asks for the next page,
 * both after a 2000 ms delay on mHandler. type decides which list every one of these paths
 * touches.
 */
package com.ralveria.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralveria.adapter.MyClaimAdapter;
import com.ralveria.adapter.MyDepositAdapter;
import com.ralveria.adapter.MyInvestAdapter;
import com.ralveria.control.XListView;
import com.ralveria.entity.HttpDatas;
import com.ralveria.entity.MyClaim;
import com.ralveria.entity.MyDeposit;
import com.ralveria.entity.MyInvestDetail;
import com.ralveria.entity.MyInvestment;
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

/**
 * 交易记录
 */
public class TradeRecordActivity extends BaseActivity implements XListView.IXListViewListener{

    private LinearLayout ll_deposit, ll_invest,ll_claim,ll_claim_title;
    /**
     * Read by setViewValue, onRefresh and onLoadMore to pick the list, adapter and request; as an
     * int field it starts at 0, so deposits load first.
     */
    private int type = 0;// 0 预存款，1 我的投资，2 我的债权
    private ArrayList<MyDeposit> d_eList;//预存款列表
    private ArrayList<MyInvestment> i_eList;//我的投资列表
    /**
     * Still null when setViewValue hands it to MyInvestAdapter; the first successful investment
     * load assigns the parsed detail list to it.
     */
    private ArrayList<MyInvestDetail> i_dList;//我的投资详情列表
    private ArrayList<MyClaim> c_eList;// 我的债权列表
    private XListView lv_list;
    private int start = 0;
    private static int pageSize = 10;// 每页显示的条数
    /**
     * Total row count from the last successful reply of whichever list was loaded. Static, like
     * pageSize and pageIndex, so the value is shared by all instances of this activity.
     */
    private static int count = 0;// 加载数据的总数
    /**
     * Last page merged into the shown list. ChangeType sets it to 0 and a successful load sets it
     * to the page it merged; load-more asks for one more than this.
     */
    private static int pageIndex = 1;// 加载到第几页了
    /**
     * Created at the end of onCreate; only onRefresh, onLoadMore and onDestroy use it.
     */
    private Handler mHandler;
    private static int refreshCnt = 0; // 每次刷新后自增
    private TextView tv_no_list;
    private MyDepositAdapter d_adapter;
    private MyInvestAdapter i_adapter;
    private MyClaimAdapter c_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_record);
        initivReabck(this);
        setTitle(this, R.string.my_invest);
        initView();
        getIntentValues();
        setViewValue();
        // Created after setViewValue has started the first request; only the pull callbacks that
        // come later need it.
        mHandler = new Handler();
    }

    @Override
    protected void initView() {
        super.initView();
        lv_list = (XListView) findViewById(R.id.lv_list);
        tv_no_list = (TextView) findViewById(R.id.tv_no_list);
        // Load-more starts enabled; each successful load then sets it from count.
        lv_list.setPullLoadEnable(true);
        ll_deposit = (LinearLayout) findViewById(R.id.ll_deposit);
        ll_deposit.setOnClickListener(this);
        ll_invest = (LinearLayout) findViewById(R.id.ll_invest);
        ll_invest.setOnClickListener(this);
        ll_claim = (LinearLayout) findViewById(R.id.ll_claim);
        ll_claim.setOnClickListener(this);
        ll_claim_title = (LinearLayout) findViewById(R.id.ll_claim_title);
    }

    @Override
    protected void getIntentValues() {
        super.getIntentValues();
    }

    @Override
    protected void setViewValue() {
        super.setViewValue();
        // All three lists and adapters are built up front. The callbacks clear and refill these
        // same list objects instead of replacing them.
        d_eList = new ArrayList<MyDeposit>();
        d_adapter = new MyDepositAdapter(d_eList, this);
        i_eList = new ArrayList<MyInvestment>();
        i_adapter = new MyInvestAdapter(i_eList, i_dList, this);
        c_eList = new ArrayList<MyClaim>();
        c_adapter = new MyClaimAdapter(c_eList, this);
        lv_list.setXListViewListener(this);
        // The claim title row is shown only while the claim list is selected.
        ll_claim_title.setVisibility(View.GONE);
        // On a fresh activity type is still 0, so only the deposit branch runs here.
        switch (type) {
            case 0:
                lv_list.setAdapter(d_adapter);
                GetMyDeposit(1, pageSize);
                break;
            case 1:
                lv_list.setAdapter(i_adapter);
                GetUserLoanList(1, pageSize);
                break;
            case 2:
                lv_list.setAdapter(c_adapter);
                GetMyTransfer(1, pageSize);
                ll_claim_title.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Hidden for every click, then shown again only in the claim branch.
        ll_claim_title.setVisibility(View.GONE);
        switch (v.getId()) {
            case R.id.ll_deposit:
                // type is set before ChangeType, which highlights the header chosen by type, not
                // by its argument.
                type = 0;
                ChangeType(ll_deposit);
                lv_list.setAdapter(d_adapter);
                GetMyDeposit(1, pageSize);
                break;
            case R.id.ll_invest:
                type = 1;
                ChangeType(ll_invest);
                lv_list.setAdapter(i_adapter);
                GetUserLoanList(1, pageSize);
                break;
            case R.id.ll_claim:
                type = 2;
                ChangeType(ll_claim);
                lv_list.setAdapter(c_adapter);
                ll_claim_title.setVisibility(View.VISIBLE);
                GetMyTransfer(1, pageSize);
                break;
        }
    }

    private void ChangeType(LinearLayout layout) {
        // A newly selected tab has no page loaded yet, so load-more starts from page 1.
        pageIndex = 0;
        // All three headers are reset to the plain color first, so only the one for the current
        // type ends up highlighted.
        ll_deposit.setBackgroundColor(getResources().getColor(R.color.some_bg));
        ll_invest.setBackgroundColor(getResources().getColor(R.color.some_bg));
        ll_claim.setBackgroundColor(getResources().getColor(R.color.some_bg));
        switch (type) {
            case 0:
                ll_deposit.setBackgroundColor(getResources().getColor(R.color.text_light_blue));
                break;
            case 1:
                ll_invest.setBackgroundColor(getResources().getColor(R.color.text_light_blue));
                break;
            case 2:
                ll_claim.setBackgroundColor(getResources().getColor(R.color.text_light_blue));
                break;
        }
    }

    /**
     * Stops both the refresh and load-more indicators and sets the shown refresh time to now,
     * formatted with the refresh_date_format string. Each afterTask calls it when a reply is
     * handled.
     */
    private void onLoad() {
        lv_list.stopRefresh();
        lv_list.stopLoadMore();
        SimpleDateFormat sDateFormat = new SimpleDateFormat(getString(R.string.refresh_date_format));
        String date = sDateFormat.format(new Date());
        lv_list.setRefreshTime(date);
    }

    @Override
    public void onRefresh() {
        // After a 2000 ms delay the current list's adapter is set again and page 1 is requested;
        // the callback treats page 1 as a reset and clears the list before adding it.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                start = ++refreshCnt;
                switch (type) {
                    case 0:
                        lv_list.setAdapter(d_adapter);
                        GetMyDeposit(1, pageSize);
                        break;
                    case 1:
                        lv_list.setAdapter(i_adapter);
                        GetUserLoanList(1, pageSize);
                        break;
                    case 2:
                        lv_list.setAdapter(c_adapter);
                        GetMyTransfer(1, pageSize);
                        break;
                }
                // Runs right after the request is sent, not when the reply comes back; afterTask
                // calls onLoad again when it does.
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // With pageIndex 2 this requests page 3; on success the callback appends it and
                // sets pageIndex to 3. The adapter is not reset, so the new rows go under the ones
                // already shown.
                int nextPage = pageIndex + 1;
                switch (type) {
                    case 0:
                        GetMyDeposit(nextPage, pageSize);
                        break;
                    case 1:
                        GetUserLoanList(nextPage, pageSize);
                        break;
                    case 2:
                        GetMyTransfer(nextPage, pageSize);
                        break;
                }
            }
        }, 2000); 
    }
    /**
     * 我的投资
     */
    private void GetUserLoanList(final int pIndex, final int pageSize) {
        HttpDatas datas = new HttpDatas("https://api.lending.example/User.aspx");
        datas.putParam("method", "GetUserLoanList");
        // Only this request sends the user id; the claim and deposit requests send just the method
        // and paging.
        datas.putParam("userId", MyApplication.user.getUserid());
        datas.putParam("pageIndex", String.valueOf(pIndex));
        datas.putParam("pageSize", String.valueOf(pageSize));
        // The loading string is passed for the progress display. afterTask below switches on the
        // same codes that excueHttpResponse returns.
        NetUtils.sendRequest(datas, this, getString(R.string.loading), new HttpAsyncTask.TaskCallBack() {
            // Carry the parsed page from excueHttpResponse to afterTask; they stay null unless the
            // code was 2000.
            ArrayList<MyInvestment> list;
            ArrayList<MyInvestDetail> details;

            @Override
            public int excueHttpResponse(String respondsStr) {
                int code = 0;
                try {
                    JSONObject jsonObject = new JSONObject(respondsStr);
                    // A code other than 2000 is returned without reading any data. A bad body or a
                    // missing key throws JSONException, and 0 is returned instead.
                    code = jsonObject.getInt("code");
                    if (code == 2000) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        list = JSONUtil.jsonArray2ArrayList(jsonArray,
                                MyInvestment.class);
                        // The detail rows come from data1 and the total from counts, unlike the
                        // claim and deposit replies, which use list and count.
                        JSONArray jsonArray2 = jsonObject.getJSONArray("data1");
                        details = JSONUtil.jsonArray2ArrayList(jsonArray2,
                                MyInvestDetail.class);
                        count = jsonObject.getInt("counts");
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
                // 加载完需要调用
                onLoad();
                // Only 2000 merges data; any other code, including 0 from a parse error, leaves
                // the lists as they are and is shown through showResultToast.
                switch (result) {
                    case 2000:
                        // If the list field were null the page would become the list itself.
                        // Otherwise page 1 clears the list first and later pages append, and only
                        // this path updates pageIndex.
                        if (i_eList == null) {
                            i_eList = list;
                        } else {
                            if(pIndex == 1){
                                i_eList.clear();
                            }
                            i_eList.addAll(list);
                            pageIndex = pIndex;
                        }

                        // Details follow the same clear-or-append rule as the main list, so the
                        // two lists grow in step.
                        if (i_dList == null) {
                            i_dList = details;
                        } else {
                            if(pIndex == 1){
                                i_dList.clear();
                            }
                            i_dList.addAll(details);
                        }
                        i_notifiAdapterChange(i_eList,i_dList);
                        // Worked example with count 25 and pageSize 10: after page 1, 25 > 10
                        // keeps load-more on; after page 2, 25 > 20 keeps it on; after page 3, 25
                        // > 30 is false and load-more turns off.
                        if (count > (pageSize * pageIndex)) {
                            lv_list.setPullLoadEnable(true);
                        } else {
                            lv_list.setPullLoadEnable(false);
                        }
                        break;
                    default:
                        MyApplication.showResultToast(result, TradeRecordActivity.this);
                        break;
                }
            }
        });
    }

    /**
     * Gives both lists to the investment adapter, or builds the adapter if it is null. Only the
     * main list decides whether the list view or the empty text is shown.
     */
    private void i_notifiAdapterChange(List list,List dList){
        if(i_adapter == null){
            i_adapter = new MyInvestAdapter(list, dList, this);
        }else{
            i_adapter.setList(list, dList);
            i_adapter.notifyDataSetChanged();
        }
        // A null or empty list hides the list view and shows tv_no_list; otherwise the reverse.
        if(list == null || list.size() == 0){
            tv_no_list.setVisibility(View.VISIBLE);
            lv_list.setVisibility(View.GONE);
        }else{
            tv_no_list.setVisibility(View.GONE);
            lv_list.setVisibility(View.VISIBLE);
        }
    }
    /**
     * 我的债权
     */
    private void GetMyTransfer(final int pIndex, final int pageSize) {
        // No user id is sent, only the method and paging.
        HttpDatas datas = new HttpDatas("https://api.lending.example/User.aspx");
        datas.putParam("method", "GetMyTransfer");
        datas.putParam("pageIndex", String.valueOf(pIndex));
        datas.putParam("pageSize", String.valueOf(pageSize));
        NetUtils.sendRequest(datas, this, getString(R.string.loading), new HttpAsyncTask.TaskCallBack() {
            ArrayList<MyClaim> list;

            @Override
            public int excueHttpResponse(String respondsStr) {
                int code = 0;
                try {
                    JSONObject jsonObject = new JSONObject(respondsStr);
                    code = jsonObject.getInt("code");
                    if (code == 2000) {
                        // Rows come from list and the total from count.
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        list = JSONUtil.jsonArray2ArrayList(jsonArray,
                                MyClaim.class);
                        count = jsonObject.getInt("count");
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
                // 加载完需要调用
                onLoad();
                switch (result) {
                    case 2000:
                        // Same merge rules as the investment callback: page 1 clears, later pages
                        // append, and pageIndex follows pIndex.
                        if (c_eList == null) {
                            c_eList = list;
                        } else {
                            if(pIndex == 1){
                                c_eList.clear();
                            }
                            c_eList.addAll(list);
                            pageIndex = pIndex;
                        }
                        c_notifiAdapterChange(c_eList);
                        // Decides whether another page exists with the same count check as the
                        // investment list.
                        if (count > (pageSize * pageIndex)) {
                            lv_list.setPullLoadEnable(true);
                        } else {
                            lv_list.setPullLoadEnable(false);
                        }
                        break;
                    default:
                        MyApplication.showResultToast(result, TradeRecordActivity.this);
                        break;
                }
            }
        });
    }
    /**
     * Refreshes the claim adapter, or builds it if null, then swaps the list view and the empty
     * text by row count.
     */
    private void c_notifiAdapterChange(List list){
        if(c_adapter == null){
            c_adapter = new MyClaimAdapter(list, this);
        }else{
            c_adapter.setList(list);
            c_adapter.notifyDataSetChanged();
        }
        if(list == null || list.size() == 0){
            tv_no_list.setVisibility(View.VISIBLE);
            lv_list.setVisibility(View.GONE);
        }else{
            tv_no_list.setVisibility(View.GONE);
            lv_list.setVisibility(View.VISIBLE);
        }
    }
    /**
     * 预存款
     */
    private void GetMyDeposit(final int pIndex, final int pageSize) {
        // Same request shape as the claim list, with only the method name changed.
        HttpDatas datas = new HttpDatas("https://api.lending.example/User.aspx");
        datas.putParam("method", "GetMyDeposit");
        datas.putParam("pageIndex", String.valueOf(pIndex));
        datas.putParam("pageSize", String.valueOf(pageSize));
        NetUtils.sendRequest(datas, this, getString(R.string.loading), new HttpAsyncTask.TaskCallBack() {
            ArrayList<MyDeposit> list;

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
                        count = jsonObject.getInt("count");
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
                // 加载完需要调用
                onLoad();
                switch (result) {
                    case 2000:
                        // Page 1 clears the deposit list, later pages append, and pageIndex
                        // becomes the merged page.
                        if (d_eList == null) {
                            d_eList = list;
                        } else {
                            if(pIndex == 1){
                                d_eList.clear();
                            }
                            d_eList.addAll(list);
                            pageIndex = pIndex;
                        }
                        d_notifiAdapterChange(d_eList);
                        if (count > (pageSize * pageIndex)) {
                            lv_list.setPullLoadEnable(true);
                        } else {
                            lv_list.setPullLoadEnable(false);
                        }
                        break;
                    default:
                        MyApplication.showResultToast(result, TradeRecordActivity.this);
                        break;
                }
            }
        });
    }
    /**
     * Refreshes the deposit adapter, or builds it if null, then swaps the list view and the empty
     * text by row count.
     */
    private void d_notifiAdapterChange(List list){
        if(d_adapter == null){
            d_adapter = new MyDepositAdapter(list, this);
        }else{
            d_adapter.setList(list);
            d_adapter.notifyDataSetChanged();
        }
        if(list == null || list.size() == 0){
            tv_no_list.setVisibility(View.VISIBLE);
            lv_list.setVisibility(View.GONE);
        }else{
            tv_no_list.setVisibility(View.GONE);
            lv_list.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending runnable and message on mHandler, so a delayed
        // refresh or load-more cannot run after destruction.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
