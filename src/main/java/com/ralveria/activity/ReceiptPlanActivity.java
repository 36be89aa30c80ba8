/*
 * Shows the user's receipt plan as a paged pull-to-refresh list fetched from the user endpoint.
 * GetReceiptPlan requests one page, and its callback either replaces the list (page 1) or appends
 * to it. It then updates the static pageIndex and count, which decide whether load-more stays
 * enabled. onResume and onRefresh request page 1, while onLoadMore asks for the page after
 * pageIndex, and both pull handlers wait two seconds through mHandler first. notifiAdapterChange
 * pushes the list into the adapter and switches between the list and the empty-text view.
 */
package com.ralveria.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.ralveria.adapter.ReceiptPlanAdapter;
import com.ralveria.control.XListView;
import com.ralveria.entity.HttpDatas;
import com.ralveria.entity.ReceiptPlan;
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
 * @Description 回款计划
 */
public class ReceiptPlanActivity extends BaseActivity implements XListView.IXListViewListener {

    private XListView lv_list;// 分页listview

    private ReceiptPlanAdapter adapter;
    private ArrayList<ReceiptPlan> eList;

    private int start = 0;
    /**
     * These counters are static, so their values survive across instances of this screen;
     * pageIndex advances only after a successful response.
     */
    private static int pageSize = 10;
    private static int count = 0;
    private static int pageIndex = 1;
    private static int refreshCnt = 0;
    private Handler mHandler;
    private TextView tv_no_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_plan);
        initivReabck(this);
        setTitle(this, R.string.receipt_plan);
        initView();
        getIntentValues();
        setViewValue();
    }

    public void initView() {
        super.initView();

        lv_list = (XListView) findViewById(R.id.lv_list);
        tv_no_list = (TextView) findViewById(R.id.tv_no_list);
        // Load-more starts enabled; afterTask switches it off once the loaded pages cover count.
        lv_list.setPullLoadEnable(true);
        eList = new ArrayList<ReceiptPlan>();
        // The adapter wraps eList, the same list the callback clears and refills.
        adapter = new ReceiptPlanAdapter(eList, this);
        // 注册监听事件
        lv_list.setXListViewListener(this);
        // 为 listview 设置adapter
        lv_list.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        // Reloads page 1 on every resume, so returning to the screen discards appended pages.
        GetReceiptPlan(1, pageSize);
        super.onResume();
    }

    public void getIntentValues() {
        super.getIntentValues();
    }

    public void setViewValue() {
        super.setViewValue();
        // mHandler is created here, so onRefresh and onLoadMore rely on onCreate having run
        // setViewValue.
        mHandler = new Handler();
    }

    public void onClick(View v) {
        super.onClick(v);
    }

    private void onLoad() {
        // Ends both the refresh and load-more indicators and stamps the current time, formatted
        // with the refresh_date_format pattern.
        lv_list.stopRefresh();
        lv_list.stopLoadMore();
        SimpleDateFormat sDateFormat = new SimpleDateFormat(getString(R.string.refresh_date_format));
        String date = sDateFormat.format(new java.util.Date());
        lv_list.setRefreshTime(date);
    }

    @Override
    public void onRefresh() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                start = ++refreshCnt;
                GetReceiptPlan(1, pageSize);
                // Re-sets the adapter and stops the indicator right after issuing the request;
                // afterTask calls onLoad again when the response arrives.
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
                // Requests the page after the last one applied; if that request fails pageIndex is
                // unchanged, so the next pull asks for the same page.
                GetReceiptPlan((pageIndex + 1), pageSize);
            }
        }, 2000);
    }

    /**
     * 获取我的回款计划
     */
    private void GetReceiptPlan(final int pIndex, int pageSize) {
        String url = "https://api.lending.example/User.aspx";
        HttpDatas datas = new HttpDatas(url);
        datas.putParam("method", "GetReceiptPlan");
        datas.putParam("pageIndex", String.valueOf(pIndex));
        datas.putParam("pageSize", String.valueOf(pageSize));
        NetUtils.sendRequest(datas, this, getString(R.string.loading), new HttpAsyncTask.TaskCallBack() {
            ArrayList<ReceiptPlan> list;

            @Override
            public int excueHttpResponse(String respondsStr) {
                int result = 0;
                try {
                    JSONObject jsonObject = new JSONObject(respondsStr);
                    result = jsonObject.getInt("code");
                    if (result == 2000) {
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        list = JSONUtil.jsonArray2ArrayList(jsonArray, ReceiptPlan.class);
                        // count holds the total item count reported by the server and drives the
                        // load-more decision.
                        count = jsonObject.getInt("count");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A missing list or count field also lands here, giving result 0 and the
                    // default error toast.
                    result = 0;
                }
                return result;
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
                        if (eList == null) {
                            eList = list;
                        } else {
                            if (pIndex == 1) {// 代表刷新
                                eList.clear();
                            }
                            eList.addAll(list);
                            // pageIndex follows the page just applied, so a refresh resets it to
                            // 1.
                            pageIndex = pIndex;
                        }
                        notifiAdapterChange(eList);
                        // count 不为零并且前listview的数量没有超过总数则开启上啦记载更多
                        if (count > ((pageSize) * pageIndex)) {
                            // Here pageSize is the method parameter; for example, count 25 with
                            // size 10 keeps load-more after pages 1 and 2 (25 > 10, 25 > 20) and
                            // disables it after page 3 (25 > 30 fails).
                            lv_list.setPullLoadEnable(true);
                        } else {
                            lv_list.setPullLoadEnable(false);
                        }
                        break;
                    default:
                        MyApplication.showResultToast(result, ReceiptPlanActivity.this);
                        break;
                }
            }
        });
    }

    /**
     * 通知apdater更新
     */
    private void notifiAdapterChange(List list) {
        // Swaps the list into the existing adapter and refreshes it; a null or empty list hides
        // the list view and shows tv_no_list instead.
        if (adapter == null) {
            adapter = new ReceiptPlanAdapter(list, this);
        } else {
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
}
