/*
 * Lists the user's fund flow records page by page, filtered by a fund type chosen from a popup.
 * onResume, pull-to-refresh, load-more and type selection all call GetFundDetailList. That method
 * sends one request at a time, guarded by the chaozao flag. On success it either replaces the
 * shared fundList (page 1) or appends to it, then rebinds the adapter. It turns load-more on or
 * off by comparing the server's total count with the number of rows loaded. Paging state is kept
 * in static fields, so it is shared by every instance of this screen.
 */
package com.ralveria.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridazo.newview.AbstractSpinerAdapter;
import com.pridazo.newview.CustemSpinerAdapter;
import com.pridazo.newview.SpinerPopWindow;
import com.ralveria.adapter.UserFundAdapter;
import com.ralveria.control.XListView;
import com.ralveria.entity.HttpDatas;
import com.ralveria.entity.UserFundDetail;
import com.ralveria.utils.JSONUtil;
import com.ralveria.utils.net.HttpAsyncTask;
import com.ralveria.utils.net.NetUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserFundDetailActivity extends BaseActivity implements
        XListView.IXListViewListener, AbstractSpinerAdapter.IOnItemSelectListener {
    private XListView lvUserfund;
    /**
     * These counters are static. They outlive a single activity instance, and every open copy of
     * this screen shares them.
     */
    private static int pageSize = 10;
    private static int count = 0;
    /**
     * The page number last loaded successfully. Load-more requests pageIndex + 1.
     */
    private static int pageIndex = 1;
    private static int refreshCnt = 0;
    private UserFundAdapter adapter;
    private Handler mHandler;
    private ArrayList<UserFundDetail> fundList;
    private TextView tv_no_userfund, suojin;
    private int start = 0;
    private SpinerPopWindow mSpinerPopWindow;
    private LinearLayout spinnerliner;
    private LinearLayout suojinlan;
    private List<String> nameList = new ArrayList<String>();
    private AbstractSpinerAdapter mAdapter;
    private int startindex = 0;
    private List<String> typelist = new ArrayList<String>();
    /**
     * True while no request is pending. GetFundDetailList clears it before sending and afterTask
     * sets it again on every result, so calls made in between are dropped without a request.
     */
    boolean chaozao = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_user_fund_detail);
        initivReabck(this);
        setTitle(this, R.string.user_fund_detail);// 设置标题
        initView();
        getIntentValues();
        setViewValue();
    }

    @Override
    public void initView() {
        super.initView();
        lvUserfund = (XListView) findViewById(R.id.lv_userfund);
        tv_no_userfund = (TextView) findViewById(R.id.my_no_userfund);
        lvUserfund.setPullLoadEnable(true);// 启动上拉加载功能
        // The adapter keeps this list object. Later loads clear and refill the same list rather
        // than replacing it.
        fundList = new ArrayList<UserFundDetail>();
        adapter = new UserFundAdapter(fundList, this);
        lvUserfund.setXListViewListener(this);
        lvUserfund.setAdapter(adapter);

        suojin = (TextView) this.findViewById(R.id.suojin);
        suojin.setText("﹀");
        spinnerliner = (LinearLayout) this.findViewById(R.id.spinnerliner);
        suojinlan = (LinearLayout) this.findViewById(R.id.suojinlan);
        suojinlan.setOnClickListener(this);
        getResources().getStringArray(R.array.banks);

        // The name and code arrays are parallel: the popup row at position n selects the type code
        // at typelist index n.
        nameList = Arrays.asList(getResources().getStringArray(
                R.array.GetFundDetail_type_name));// 账户明细类型名称对应的数组
        typelist = Arrays.asList(getResources().getStringArray(
                R.array.GetFundDetail_type_code));// 账户明细类型编码对应的数组

        mAdapter = new CustemSpinerAdapter(this);
        mAdapter.refreshData(nameList, 0);
        mSpinerPopWindow = new SpinerPopWindow(this);
        mSpinerPopWindow.setAdatper(mAdapter);
        mSpinerPopWindow.setItemListener(this);

    }

    @Override
    public void getIntentValues() {
        super.getIntentValues();
    }


    @Override
    protected void onResume() {
        // Reloads page 1 of the selected type each time the screen resumes, including the first
        // showing after onCreate.
        GetFundDetailList(1, pageSize, typelist.get(startindex));
        super.onResume();
    }

    /**
     * 设置控件值
     */
    @Override
    public void setViewValue() {
        super.setViewValue();
        // onRefresh, onLoadMore and onDestroy all use this handler, so setViewValue must run
        // during onCreate.
        mHandler = new Handler();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.suojinlan:
                showSpinWindow();
                // Switches the indicator glyph while the popup is open. onItemClick switches it
                // back.
                suojin.setText("︿");
                break;
            default:
                break;
        }
    }

    /**
     * Called right after a request is issued, not when its response arrives, so the list's refresh
     * and load-more indicators stop before the data lands.
     */
    private void onLoad() {
        lvUserfund.stopRefresh();
        lvUserfund.stopLoadMore();
        // 设置更新时间
        SimpleDateFormat sDateFormat = new SimpleDateFormat(
                getString(R.string.refresh_date_format));
        String date = sDateFormat.format(new Date());
        lvUserfund.setRefreshTime(date);
    }

    @Override
    public void onRefresh() {
        // The reload runs 2 seconds after the pull gesture.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                refreshCnt++;
                // start records how many refreshes this screen has performed so far.
                start = refreshCnt;
                GetFundDetailList(1, pageSize, typelist.get(startindex));
                lvUserfund.setAdapter(adapter);
                onLoad();
            }
        }, 2000);

    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Asks for the page after the last one loaded successfully, with the same type
                // filter.
                GetFundDetailList(pageIndex + 1, pageSize, typelist
                        .get(startindex));
                onLoad();
            }
        }, 2000);
    }



    /**
     * 功能介绍: 用于分页获取用户的资金流水历史
     *
     * @param pIndex 当前页
     * @param pageSize    每页显示行数
     * @param type   资金流水类型编码
     */
    private void GetFundDetailList(final int pIndex, final int pageSize,
                                           String type) {

        // 上一次请求未结束时不再发起请求
        if (chaozao) {
            HttpDatas datas = new HttpDatas("https://api.lending.example/User.aspx");
            datas.putParam("method", "GetFundDetailList");
            datas.putParam("Fund_Type_ID", type);
            datas.putParam("pageIndex", String.valueOf(pIndex));
            datas.putParam("pageSize", String.valueOf(pageSize));
            datas.putParam("start", "2014-04-30");
            datas.putParam("end", "2014-05-06");
            chaozao = false;

            NetUtils.sendRequest(datas, this, getString(R.string.loading),
                    new HttpAsyncTask.TaskCallBack() {
                        ArrayList<UserFundDetail> list;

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
                                            UserFundDetail.class);
                                    // count is the total number of records on the server. It
                                    // decides below whether load-more stays enabled.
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

                            switch (result) {
                                case 2000:
                                    chaozao = true;
                                    if (fundList == null) {
                                        fundList = list;
                                    } else {
                                        // Page 1 replaces the rows and any later page appends.
                                        // pageIndex is updated only in this branch, because
                                        // fundList is created in initView and is never null here.
                                        if (pIndex == 1)
                                            fundList.clear();
                                        fundList.addAll(list);
                                        pageIndex = pIndex;
                                    }
                                    notifiAdapterChange(fundList);

                                    // 判断是否需要上拉加载
                                    if (count > pageSize * pageIndex) {
                                        lvUserfund.setPullLoadEnable(true);
                                    } else {
                                        lvUserfund.setPullLoadEnable(false);
                                    }

                                    break;

                                default:
                                    chaozao = true;
                                    MyApplication.showResultToast(result, UserFundDetailActivity.this);
                                    break;
                            }

                        }
                    });
        }
    }

    /**
     * 装配数据到adapter中并更适配器
     *
     * @param list
     */
    private void notifiAdapterChange(List list) {
        // 绑定adapter
        if (adapter == null) {
            adapter = new UserFundAdapter(list, this);
        } else {
            // fundList is passed in here, so the adapter is handed the same list it already holds
            // before it is told to redraw.
            adapter.setFundList(list);
            adapter.notifyDataSetChanged();
        }
        // An empty or null result hides the list and shows the "no records" text in its place.
        if (null == list || list.size() == 0) {
            tv_no_userfund.setVisibility(View.VISIBLE);
            lvUserfund.setVisibility(View.GONE);
        } else {
            tv_no_userfund.setVisibility(View.GONE);
            lvUserfund.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(int pos) {
        suojin.setText("﹀");
        startindex = pos;
        // A newly selected type has no page loaded yet, so load-more starts from page 1.
        pageIndex = 0;
        // Always restarts at page 1 for the new type, which clears the old type's rows once the
        // response succeeds.
        GetFundDetailList(1, pageSize, typelist.get(startindex));
    }

    private void showSpinWindow() {
        // The popup is sized to the width of the bar it drops down from.
        mSpinerPopWindow.setWidth(spinnerliner.getWidth());
        mSpinerPopWindow.showAsDropDown(spinnerliner);

    }

    @Override
    protected void onDestroy() {
        // Removes pending delayed refresh or load-more runnables so they do not run after the
        // activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
