/*
 * Shows the user's transfer records in a paged pull-to-refresh list, with a column header row
 * above it. onResume and onRefresh request page 1, and onLoadMore requests the page after
 * pageIndex, both gestures waiting 2000 ms on mHandler. The callback parses the "list" array and
 * "count" total, and afterTask merges the rows into c_eList, updates the adapter and turns
 * load-more on while rows remain. The page pointer and total are static, so every instance of this
 * activity shares them.
 */
package com.ralveria.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralveria.adapter.MyClaimAdapter;
import com.ralveria.control.XListView;
import com.ralveria.entity.HttpDatas;
import com.ralveria.entity.MyClaim;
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

public class MyRedeemActivity extends BaseActivity implements XListView.IXListViewListener {

    /**
     * Rows per request, and the page size used to work out whether more pages remain.
     */
    private static int pageSize = 10;
    /**
     * Total reported by the last successful reply, checked against pageSize * pageIndex.
     */
    private static int count = 0;
    /**
     * Last page merged; onLoadMore asks for pageIndex + 1.
     */
    private static int pageIndex = 1;
    /**
     * Counts refresh gestures; each one copies the new value into start.
     */
    private static int refreshCnt = 0;

    private XListView lv_list;
    private Handler mHandler;
    private int start = 0;
    private LinearLayout ll_claim_title;
    private TextView tv_no_list;
    /** 我的转让列表 */
    private ArrayList<MyClaim> c_eList;
    private MyClaimAdapter c_adapter;
    
    private int type = 0;
    
    //隐藏标题
    private LinearLayout yincang ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invest_redeem_all);
        initivReabck(this);
        setTitle(this, "我的转让");
        initView();
        getIntentValues();
        setViewValue();
        // onRefresh, onLoadMore and onDestroy all post to or clear this handler.
        mHandler = new Handler();
    }

    @Override
    protected void initView() {
        super.initView();
        lv_list = (XListView) findViewById(R.id.lv_list);
        tv_no_list = (TextView) findViewById(R.id.tv_no_list);
        lv_list.setPullLoadEnable(true);
        ll_claim_title = (LinearLayout) findViewById(R.id.ll_claim_title);
        // The layout is shared with the investment list, so this screen hides yincang and shows
        // the claim header instead.
        yincang = (LinearLayout) findViewById(R.id.yincang);
        yincang.setVisibility(View.GONE);
        ll_claim_title.setVisibility(View.VISIBLE);
    	
    }

    @Override
    protected void getIntentValues() {
        super.getIntentValues();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume reloads page 1, replacing the rows and restarting paging.
        GetMyTransfer(1, pageSize);
    }

    @Override
    protected void setViewValue() {
        super.setViewValue();
        c_eList = new ArrayList<MyClaim>();
        c_adapter = new MyClaimAdapter(c_eList, this);
        lv_list.setXListViewListener(this);
        // The header is hidden and then shown again two lines below, so it ends up visible.
        ll_claim_title.setVisibility(View.GONE);
        lv_list.setAdapter(c_adapter);
        ll_claim_title.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * Closes both spinners and stamps the current time as the last refresh; it runs after every
     * reply.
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
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Pull-to-refresh reloads page 1 after 2000 ms and re-attaches the adapter.
                start = ++refreshCnt;
                GetMyTransfer(1, pageSize);
                lv_list.setAdapter(c_adapter);
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With pageIndex 1 this asks for page 2; a failed reply leaves pageIndex as it
                // was.
                GetMyTransfer(pageIndex + 1, pageSize);
            }
        }, 2000);
    }

    /** 获取我的转让列表 */
    private void GetMyTransfer(final int pIndex, final int pageSize) {
        // Sends the method name, the 1-based page number and the page size.
        HttpDatas datas = new HttpDatas("https://api.p2p.example/User.aspx");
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
                        // Transfer rows come under "list", not "data", and the total under
                        // "count".
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        list = JSONUtil.jsonArray2ArrayList(jsonArray, MyClaim.class);
                        count = jsonObject.getInt("count");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply with code 2000 that fails to parse is returned as 0, so afterTask
                    // shows the error toast.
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
                        // Page 1 clears before appending and later pages append; the list is
                        // adopted directly only while c_eList is null.
                        if (c_eList == null) {
                            c_eList = list;
                        } else {
                            if (pIndex == 1) {
                                c_eList.clear();
                            }
                            c_eList.addAll(list);
                            pageIndex = pIndex;
                        }
                        
                        c_notifiAdapterChange(c_eList);
                        // With count 30 and pageSize 10, pageIndex 3 gives 30 > 30, false, so
                        // load-more turns off once exactly all rows are shown.
                        if (count > pageSize * pageIndex) {
                            lv_list.setPullLoadEnable(true);
                        } else {
                            lv_list.setPullLoadEnable(false);
                        }
                        break;
                    default:
                        MyApplication.showResultToast(result, MyRedeemActivity.this);
                        break;
                }
            }
        });
    }

    /**
     * Updates the adapter, creating it if absent, and swaps the list for the empty-list text when
     * the list is null or empty.
     */
    private void c_notifiAdapterChange(List list) {
        if (c_adapter == null) {
            c_adapter = new MyClaimAdapter(list, this);
        } else {
            c_adapter.setList(list);
            c_adapter.notifyDataSetChanged();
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
        // Cancels pending delayed requests so none of them runs after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
