/*
 * Lists the user's messages in a paged pull-to-refresh list and provides a button that marks every
 * message read. setViewValue runs on each onResume: it requests page 1 and assigns a new mHandler,
 * and the refresh and load-more gestures post delayed requests that share the same merge step. The
 * mark-all reply only redraws the current rows. A static method reports a single message as read
 * by its id; it needs no activity instance and shows no loading text. The total count and page
 * pointer are static fields, written by the list request and by both read-marking requests.
 */
package com.ralveria.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralveria.adapter.MyMessAdapter;
import com.ralveria.control.XListView;
import com.ralveria.entity.HttpDatas;
import com.ralveria.entity.My_mess;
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

public class MyMessActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

    /**
     * Rows per request, and the page size used to work out whether more pages remain.
     */
    private static int pageSize = 10;
    /** 总共 */
    private static int count = 0;
    /** 页 */
    private static int pageIndex = 1;
    /**
     * Counts refresh gestures; each one copies the new value into start.
     */
    private static int refreshCnt = 0;
    private XListView lvUserfund;
    private TextView tv_no_userfund;
    private MyMessAdapter adapter;
    /**
     * Created once in initView and changed in place, so the adapter keeps pointing at the same
     * list.
     */
    private ArrayList<My_mess> fundList;

    private ArrayList<My_mess> fundList_readafter;
    private Handler mHandler;
    private int start = 0;
    /**
     * Button that triggers the mark-all-read request.
     */
    private ImageView mess_all;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_mess_list);
        initivReabck(this);
        setTitle(this, "我的消息");
        initView();
        // setViewValue is not called here; the first page loads from onResume.
        getIntentValues();
    }

    @Override
    public void initView() {
        super.initView();
        lvUserfund = (XListView) findViewById(R.id.lv_userfund);
        tv_no_userfund = (TextView) findViewById(R.id.my_no_userfund);
        mess_all = (ImageView) findViewById(R.id.mess_all);
        // Clicks on this button reach the onClick switch below.
        mess_all.setOnClickListener(MyMessActivity.this);
        mess_all.setVisibility(View.VISIBLE);
        lvUserfund.setPullLoadEnable(true);
        fundList = new ArrayList<My_mess>();
        fundList_readafter = new ArrayList<My_mess>();
        // The adapter is bound to fundList before any data arrives, so the list starts empty.
        adapter = new MyMessAdapter(fundList, this);
        lvUserfund.setXListViewListener(this);
        lvUserfund.setAdapter(adapter);
    }

    @Override
    public void getIntentValues() {
        super.getIntentValues();
    }

    @Override
    public void setViewValue() {
        super.setViewValue();
        GetFundDetailList(1, pageSize);
        // Handler that runs the delayed refresh and load-more requests; a new one is assigned
        // every time this method runs.
        mHandler = new Handler();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume reloads page 1, which clears the list and restarts paging.
        setViewValue();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.mess_all:
                // The request is sent only when at least one message is loaded, with state "1"
                // covering all messages.
                if (fundList.size() != 0) {
                    change_read_flag("1");
                }
                break;
            default:
                break;
        }
    }

    private void onLoad() {
        lvUserfund.stopRefresh();
        lvUserfund.stopLoadMore();
        SimpleDateFormat sDateFormat = new SimpleDateFormat(getString(R.string.refresh_date_format));
        String date = sDateFormat.format(new Date());
        lvUserfund.setRefreshTime(date);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads page 1 after a 2000 ms delay and re-attaches the adapter.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                start = ++refreshCnt;
                GetFundDetailList(1, pageSize);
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
                // Asks for the page after the last merged one; pageIndex changes only on success,
                // so a failed load repeats the same page.
                GetFundDetailList(pageIndex + 1, pageSize);
            }
        }, 2000);
    }

    /**
     * Sends the method name, the 1-based page number and the page size. On code 2000 it parses
     * "data" into rows and "count" into the total, and afterTask merges the rows and updates
     * load-more.
     */
    private void GetFundDetailList(final int pIndex, final int pageSize) {
        HttpDatas datas = new HttpDatas("https://api.p2p.example/User.aspx");
        datas.putParam("method", "GetMessageListData");
        datas.putParam("pageIndex", String.valueOf(pIndex));
        datas.putParam("pageSize", String.valueOf(pageSize));
        NetUtils.sendRequest(datas, this, getString(R.string.loading), new HttpAsyncTask.TaskCallBack() {
            ArrayList<My_mess> list;

            @Override
            public int excueHttpResponse(String respondsStr) {
                // The returned code becomes afterTask's result; 0 after a parse error falls
                // through to the toast branch.
                int code = 0;
                try {
                    JSONObject jsonObject = new JSONObject(respondsStr);
                    code = jsonObject.getInt("code");
                    if (code == 2000) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        list = JSONUtil.jsonArray2ArrayList(jsonArray, My_mess.class);
                        // Messages report their total under "count", which is later compared with
                        // pageSize * pageIndex.
                        count = jsonObject.getInt("count");
                        System.out.println(jsonObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply with code 2000 but a missing "data" or "count" is reset to failure
                    // here.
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
                        // Page 1 clears and refills the list, and other pages append; the list is
                        // adopted as is only while fundList is null.
                        if (fundList == null) {
                            fundList = list;
                        } else {
                            if (pIndex == 1) {
                                fundList.clear();
                            }
                            fundList.addAll(list);
                            pageIndex = pIndex;
                        }
                        notifiAdapterChange(fundList);
                        // With count 12 and pageSize 10, pageIndex 1 gives 12 > 10 and load-more
                        // stays on; after page 2, 12 > 20 fails and it turns off.
                        if (count > pageSize * pageIndex) {
                            lvUserfund.setPullLoadEnable(true);
                        } else {
                            lvUserfund.setPullLoadEnable(false);
                        }
                        break;
                    default:
                        MyApplication.showResultToast(result, MyMessActivity.this);
                        break;
                }

            }
        });
    }

    /** 消息标记为已读 */
    private void change_read_flag(final String read_flag) {
        // Asks the server to set the read state given by read_flag; there is no page or message id
        // in this request.
        HttpDatas datas = new HttpDatas("https://api.p2p.example/User.aspx");
        datas.putParam("method", "IsRead");
        datas.putParam("state", read_flag);
        NetUtils.sendRequest(datas, this, getString(R.string.loading), new HttpAsyncTask.TaskCallBack() {
            @Override
            public int excueHttpResponse(String respondsStr) {
                int code = 0;
                try {
                    JSONObject jsonObject = new JSONObject(respondsStr);
                    code = jsonObject.getInt("code");
                    if (code == 2000) {
                        // The array itself is discarded, but fetching it still throws if "data" is
                        // missing or not an array.
                        jsonObject.getJSONArray("data");
                        // Overwrites the shared total with the count from this reply.
                        count = jsonObject.getInt("count");
                    }
                } catch (JSONException e) {
                    // The code already read is kept here, so a reply with code 2000 but a missing
                    // "data" or "count" still reaches the success branch.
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
                        // Only redraws the adapter with the current fundList; the rows are not
                        // reloaded or changed here.
                        notifiAdapterChange(fundList);
                        break;
                    default:
                        MyApplication.showResultToast(result, MyMessActivity.this);
                        break;
                }

            }
        });
    }
    
    public static void hua(){
        
    }
    
    /** 单一消息已消息状态 */
    public static void change_read_one(final String read_flag) {
        // Static, so it can be called without this activity. read_flag carries the message id and
        // is sent as MessageID. This sendRequest overload gets no context or loading text, and
        // afterTask does nothing for any result.
        HttpDatas datas = new HttpDatas("https://api.p2p.example/User.aspx");
        datas.putParam("method", "ReadMessage");
        datas.putParam("MessageID", read_flag);
        NetUtils.sendRequest(datas, new HttpAsyncTask.TaskCallBack() {
            @Override
            public int excueHttpResponse(String respondsStr) {
                int code = 0;
                try {
                    JSONObject jsonObject = new JSONObject(respondsStr);
                    code = jsonObject.getInt("code");
                    if (code == 2000) {
                        jsonObject.getJSONArray("data");
                        // Writes the shared static total as well, just as the list request does.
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
                        break;
                    default:
                        break;
                }

            }
        });
    }

    /**
     * Updates the adapter, creating it if absent, and shows the empty-list text in place of the
     * list when the list is null or empty.
     */
    private void notifiAdapterChange(List list) {
        if (adapter == null) {
            adapter = new MyMessAdapter(list, this);
        } else {
            adapter.setFundList(list);
            adapter.notifyDataSetChanged();
        }
        if (list == null || list.size() == 0) {
            tv_no_userfund.setVisibility(View.VISIBLE);
            lvUserfund.setVisibility(View.GONE);
        } else {
            tv_no_userfund.setVisibility(View.GONE);
            lvUserfund.setVisibility(View.VISIBLE);
        }
    }

    private ArrayList<My_mess> Getread_mess(ArrayList<My_mess> list) {
        ArrayList<My_mess> alist = new ArrayList<My_mess>();
        for (My_mess my_mess : list) {
            My_mess detail = new My_mess();
            detail.setRead_Flag(1);
            alist.add(detail);
        }
        return alist;

    }

    @Override
    protected void onDestroy() {
        // Removes pending delayed requests from the current handler before teardown.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
