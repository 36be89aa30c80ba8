/*
 * Shows the current user's investment records in a pull-to-refresh list that loads further pages
 * on demand. onResume and onRefresh request page 1, and onLoadMore requests the page after
 * pageIndex; both list gestures first wait 2000 ms on mHandler. The request callback parses the
 * reply into its own fields, and afterTask then merges them into i_eList and i_dList and pushes
 * both into the adapter. Load-more stays enabled only while the server's total exceeds the rows
 * covered by pageIndex pages. The page number and total are static, so every instance of this
 * activity shares them.
 */
package com.ralveria.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralveria.adapter.MyInvestAdapter;
import com.ralveria.control.XListView;
import com.ralveria.entity.HttpDatas;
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

public class MyInvestListActivity extends BaseActivity implements XListView.IXListViewListener {

    /**
     * Rows asked for per request, and the page size used to work out whether more pages remain.
     */
    private static int pageSize = 10;
    /**
     * Total row count from the last successful reply (key "counts"), compared against pageSize *
     * pageIndex.
     */
    private static int count = 0;
    /**
     * Last page merged into the list, so onLoadMore asks for pageIndex + 1.
     */
    private static int pageIndex = 1;
    /**
     * Counts pull-to-refresh gestures; each refresh copies the new value into start.
     */
    private static int refreshCnt = 0;

    private XListView lv_list;
    private Handler mHandler;
    private int start = 0;
    private LinearLayout ll_claim_title;
    private TextView tv_no_list;
    /** 我的投资列表 */
    private ArrayList<MyInvestment> i_eList;
    /** 下拉列表的子内容 */
    private ArrayList<MyInvestDetail> i_dList;
    /**
     * Shows i_eList as the main rows and i_dList as each row's expandable children.
     */
    private MyInvestAdapter i_adapter;
    
    private int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invest_redeem_all);
        initivReabck(this);
        setTitle(this, "我的投资");
        initView();
        getIntentValues();
        setViewValue();
        // onRefresh, onLoadMore and onDestroy all use this handler.
        mHandler = new Handler();
    }

    @Override
    protected void initView() {
        super.initView();
        lv_list = (XListView) findViewById(R.id.lv_list);
        tv_no_list = (TextView) findViewById(R.id.tv_no_list);
        // Load-more starts enabled; afterTask then switches it on or off from the reported total.
        lv_list.setPullLoadEnable(true);
        ll_claim_title = (LinearLayout) findViewById(R.id.ll_claim_title);
    }

    @Override
    protected void getIntentValues() {
        super.getIntentValues();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, and page 1 clears the lists, so the view always
        // restarts from the first page.
        GetUserLoanList(1, pageSize);
    }

    @Override
    protected void setViewValue() {
        super.setViewValue();
        i_eList = new ArrayList<MyInvestment>();
        // i_dList has not been assigned yet; the first successful reply supplies it through
        // i_notifiAdapterChange.
        i_adapter = new MyInvestAdapter(i_eList, i_dList, this);
        lv_list.setXListViewListener(this);
        ll_claim_title.setVisibility(View.GONE);
        lv_list.setAdapter(i_adapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        ll_claim_title.setVisibility(View.GONE);
    }

    /**
     * Runs after every reply, success or error, so the refresh and load-more spinners never stay
     * open. It stamps the current time, formatted by refresh_date_format, as the last refresh.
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
        // Pull-to-refresh reloads page 1 after a 2000 ms delay.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                start = ++refreshCnt;
                GetUserLoanList(1, pageSize);
                lv_list.setAdapter(i_adapter);
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With pageIndex 2 this requests page 3. pageIndex changes only on success, so
                // after a failure the same page is asked for again.
                GetUserLoanList(pageIndex + 1, pageSize);
            }
        }, 2000);
    }

    /** 获取我的投资列表 */
    private void GetUserLoanList(final int pIndex, final int pageSize) {
        // Sends the server method name, the signed-in user's id, the 1-based page number and the
        // page size.
        HttpDatas datas = new HttpDatas("https://api.p2p.example/User.aspx");
        datas.putParam("method", "GetUserLoanList");
        datas.putParam("userId", MyApplication.user.getUserid());
        datas.putParam("pageIndex", String.valueOf(pIndex));
        datas.putParam("pageSize", String.valueOf(pageSize));
        NetUtils.sendRequest(datas, this, getString(R.string.loading), new HttpAsyncTask.TaskCallBack() {
            // Carry the parsed rows from excueHttpResponse over to afterTask.
            ArrayList<MyInvestment> list;
            ArrayList<MyInvestDetail> details;
            @Override
            public int excueHttpResponse(String respondsStr) {
                // The returned code becomes afterTask's result; 2000 means success and anything
                // else ends in a toast.
                int code = 0;
                try {
                    JSONObject jsonObject = new JSONObject(respondsStr);
                    code = jsonObject.getInt("code");
                    if (code == 2000) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        list = JSONUtil.jsonArray2ArrayList(jsonArray, MyInvestment.class);
                        
                        // Child rows come from "data1". A missing key throws, and the catch block
                        // turns that into a failure.
                        JSONArray jsonArray2 = jsonObject.getJSONArray("data1");
                        details = JSONUtil.jsonArray2ArrayList(jsonArray2, MyInvestDetail.class);
                        count = jsonObject.getInt("counts");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Resetting the code means a reply that reports 2000 but has a missing "data",
                    // "data1" or "counts" is treated as failure.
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
                        // Page 1 replaces the existing rows and later pages append to them. The
                        // first reply is taken as is only when the list is still null.
                        if (i_eList == null) {
                            i_eList = list;
                        } else {
                            if (pIndex == 1) {
                                i_eList.clear();
                            }
                            i_eList.addAll(list);
                            // Moves the page pointer forward only after the rows have been merged.
                            pageIndex = pIndex;
                        }
                        // 下拉列表
                        if (i_dList == null) {
                        	i_dList = details;
                        } else {
                        	if (pIndex == 1) {
                        		i_dList.clear();
                        	}
                        	i_dList.addAll(details);
                        }
                        i_notifiAdapterChange(i_eList, i_dList);
                        // With count 25 and pageSize 10, pageIndex 2 gives 25 > 20, so load-more
                        // stays on; pageIndex 3 gives 25 > 30, false, so it turns off.
                        if (count > pageSize * pageIndex) {
                            lv_list.setPullLoadEnable(true);
                        } else {
                            lv_list.setPullLoadEnable(false);
                        }
                        break;
                    default:
                        MyApplication.showResultToast(result, MyInvestListActivity.this);
                        break;
                }

            }
        });
    }

    /**
     * Hands both lists to the adapter, creating it if absent, and shows the empty-list text
     * instead of the list when the main list is null or empty. The child list plays no part in
     * that choice.
     */
    private void i_notifiAdapterChange(List list, List list2) {
        if (i_adapter == null) {
            i_adapter = new MyInvestAdapter(list, list2, this);
        } else {
            i_adapter.setList(list, list2);
            i_adapter.notifyDataSetChanged();
        }
        if (list == null || list.size() == 0) {
            tv_no_list.setVisibility(View.VISIBLE);
            lv_list.setVisibility(View.GONE);
        } else {
            tv_no_list.setVisibility(View.GONE);
            lv_list.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops pending delayed refresh and load-more runnables so none of them runs after the
        // activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
