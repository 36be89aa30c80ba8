/*
 * Shows announcements under two tabs, "now" (newstype 1) and "history" (newstype 2), in one
 * XListView with one shared adapter. setViewValue requests both lists. Each reply refills fundList
 * or redlist_history in place. A tab click points the adapter at the matching list.
 * Pull-to-refresh and load-more post delayed runnables that request again for the tab named in
 * dangqian. initView must run before setViewValue, because it creates fundList and the adapter.
 * mHandler exists only after setViewValue, and the refresh callbacks depend on it.
 */
package com.ralveria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralveria.adapter.PubllicMessAdapter;
import com.ralveria.control.XListView;
import com.ralveria.entity.HttpDatas;
import com.ralveria.entity.Public_mess;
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

public class PublicMessActivity extends BaseActivity implements XListView.IXListViewListener,AdapterView.OnItemClickListener {
  private TextView   tv_no_userfund,red_now,red_history;
  private XListView lvUserfund;
  
  private PubllicMessAdapter adapter;
  
  private Handler mHandler;
  
  /**
   * redlist_history stays null until the first type-2 reply assigns the parsed list to it.
   */
  private ArrayList<Public_mess> fundList,redlist_history;

  
  /**
   * These fields are static, so all instances share them; each successful reply overwrites count
   * with the server's total.
   */
  private static int pageSize = 10;
  private static int count = 0;
  private static int pageIndex = 1;
  private static int refreshCnt = 0;

  private int start=0;
  
  /**
   * Holds "now" or "history"; onRefresh and onLoadMore use it to choose the list and the newstype.
   */
  private String dangqian="now";
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_public_mess_list);
    initivReabck(PublicMessActivity.this);
    setTitle(PublicMessActivity.this,"公告信息");
    initView();
    getIntentValues();
    setViewValue();
  }

  @SuppressWarnings("deprecation")
@Override
  public void initView() {
    super.initView();
    lvUserfund = (XListView) findViewById(R.id.lv_userfund);
    tv_no_userfund = (TextView) findViewById(R.id.my_no_userfund);
    
    red_now=(TextView) findViewById(R.id.hongbao_now);
    red_now.setOnClickListener(this);
    red_history=(TextView) findViewById(R.id.hongbao_history);
    red_history.setOnClickListener(this);
    lvUserfund.setPullLoadEnable(true);
    fundList = new ArrayList<Public_mess>();
    
    adapter = new PubllicMessAdapter(fundList,PublicMessActivity.this);
    lvUserfund.setXListViewListener(PublicMessActivity.this);
    
    lvUserfund.setAdapter(adapter);
    lvUserfund.setOnItemClickListener(PublicMessActivity.this);
  }


  @Override
  public void getIntentValues() {
    super.getIntentValues();
  }


  @Override
  public void setViewValue() {
    super.setViewValue();
    // Both requests run at once. fundList already exists, so a type-1 reply clears it, refills it
    // and notifies the adapter. The first type-2 reply only assigns redlist_history, with no
    // notify.
    GetFundDetailList(1, pageSize, 1);
    GetFundDetailList(1, pageSize, 2);
    mHandler = new Handler();
  }


  @SuppressWarnings("deprecation")
@Override
  public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
    case R.id.hongbao_now:
      dangqian="now";
      changback_now();
      notifiAdapterChange(fundList);
      // The adapter is attached again after its backing list is switched, so the list view redraws
      // from the chosen tab's data.
      lvUserfund.setAdapter(adapter);
      onLoad();
      break;

    case R.id.hongbao_history:
      dangqian="history";
      changback_history();
      notifiAdapterChange(redlist_history);
      lvUserfund.setAdapter(adapter);
      onLoad();
      break;
      
    default:
      break;
    }
  }

  /**
   * Ends both the refresh and load-more indicators and stamps the header with the current time in
   * the refresh_date_format pattern.
   */
  private void onLoad() {
    lvUserfund.stopRefresh();
    lvUserfund.stopLoadMore();
    SimpleDateFormat sDateFormat = new SimpleDateFormat(
        getString(R.string.refresh_date_format));
    String date = sDateFormat.format(new Date());
    lvUserfund.setRefreshTime(date);
  }


  @Override
  public void onRefresh() {
    // The request is asynchronous, so the notify just after it shows the list as it stands. The
    // reply's afterTask notifies again when it arrives, if the list was already non-null.
    mHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (dangqian.equals("now")) {
          GetFundDetailList(1, pageSize, 1);
          notifiAdapterChange(fundList);
        }else {
          GetFundDetailList(1, pageSize, 2);
          notifiAdapterChange(redlist_history);
          
        }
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
        // The list is replaced on each answer, so one more page is asked as a longer first page.
        if (dangqian.equals("now")) {
          // For example, with 10 announcements shown, this asks for page 1 with size 20.
          GetFundDetailList(1, fundList.size() + pageSize, 1);
          notifiAdapterChange(fundList);
        }else {
          // A null history list counts as 0 items, so the first load-more on that tab asks for
          // size 10.
          GetFundDetailList(1, (redlist_history == null ? 0 : redlist_history.size()) + pageSize, 2);
          notifiAdapterChange(redlist_history);
        }
        onLoad();
      }
    }, 2000);
  }
  
  
  private void GetFundDetailList(int pIndex, int pageSize, final int type) {
    HttpDatas getFundDetailHttpDatas = new HttpDatas("https://api.p2p-lending.example/Loan.aspx");
    getFundDetailHttpDatas.putParam("method", "GetNewsList");
    getFundDetailHttpDatas.putParam("pageIndex", String.valueOf(pIndex));
    getFundDetailHttpDatas.putParam("pageSize", String.valueOf(pageSize));
    getFundDetailHttpDatas.putParam("newstype", String.valueOf(type));
    NetUtils.sendRequest(getFundDetailHttpDatas, this,
        getString(R.string.loading), new HttpAsyncTask.TaskCallBack() {
          ArrayList<Public_mess> list;


          @Override
          public int excueHttpResponse(String respondsStr) {
            // code stays 0 if parsing fails, which sends afterTask to its default branch and the
            // result toast.
            int code = 0;
            JSONObject jsonObject;
            try {
              jsonObject = new JSONObject(respondsStr);
              code = jsonObject.getInt("code");
              if (code == 2000) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                list = JSONUtil.jsonArray2ArrayList(jsonArray,
                    Public_mess.class);
                // count is taken from the same reply as the data array; a missing "count" throws,
                // and the code is returned as it stands.
                PublicMessActivity.count = jsonObject.getInt("count");
              }
            } catch (JSONException e) {
              e.printStackTrace();
            }
            return code;
          }


          @Override
          public void beforeTask() {

          }


          @SuppressWarnings("null")
          @Override
          public void afterTask(int result) {
            switch (result) {
            case 2000:
              // If the reply was 2000 but list is still null (for example, "count" was missing),
              // neither list changes.
              if (list == null) {
                break;
              }
              // Any type other than 1 is treated as history.
              if(String.valueOf(type).equals("1")) {
              if (fundList == null) {
                fundList = list;
              } else {
                // Clearing and refilling in place keeps the list object the adapter already holds,
                // so notifyDataSetChanged picks up the new rows.
                fundList.clear();
                fundList.addAll(list);
                notifiAdapterChange(fundList);
              }
              }else {
                  if (redlist_history == null) {
                    redlist_history = list;
                  } else {
                    redlist_history.clear();
                    redlist_history.addAll(list);
                    notifiAdapterChange(redlist_history);
                  }
                  }
              break;
            default:
              MyApplication.showResultToast(result,PublicMessActivity.this);
              break;
            }
          }
        });
  }
  

  /**
   * Points the adapter at the given list, or creates the adapter if there is none, then toggles
   * the empty-state text.
   */
  private void notifiAdapterChange(@SuppressWarnings("rawtypes") List list) {
    if (adapter == null) {
      adapter = new PubllicMessAdapter(list,PublicMessActivity.this);
    } else {
      adapter.setFundList(list);
      adapter.notifyDataSetChanged();
    }
    // A null or empty list hides the list view and shows tv_no_userfund instead.
    if (list == null || list.size() == 0) {
      adapter.setFundList(list);
      tv_no_userfund.setVisibility(View.VISIBLE);
      lvUserfund.setVisibility(View.GONE);
    } else {
      tv_no_userfund.setVisibility(View.GONE);
      lvUserfund.setVisibility(View.VISIBLE);
    }
  }

  /**
   * The selected tab gets the filled background and white text; the other gets the outlined
   * background and red text. changback_now mirrors this.
   */
  private void changback_history() {
    red_now.setBackgroundResource(R.drawable.biankuang_2016_redruan_zuokong);
    red_now.setTextColor(getResources().getColor(R.color.new2016_red));
    red_history.setBackgroundResource(R.drawable.biankuang_2016_redruan_youman);
    red_history.setTextColor(getResources().getColor(R.color.white));
  }
  
  
  private void changback_now() {
    red_now.setBackgroundResource(R.drawable.biankuang_2016_redruan_zuoman);
    red_now.setTextColor(getResources().getColor(R.color.white));
    red_history.setBackgroundResource(R.drawable.biankuang_2016_redruan_youkong);
    red_history.setTextColor(getResources().getColor(R.color.new2016_red));
  }

  @Override
  public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
    // The click position is shifted by one before indexing the adapter, so position 1 maps to item
    // 0.
    Public_mess item = (Public_mess) adapter.getItem(arg2 - 1);
    Intent intent=new Intent(PublicMessActivity.this,PublicMessDetailsActivity.class);
    // The detail screen receives the news id under the "content" key, not the body text.
    intent.putExtra("content", item.getNEWS_ID());
    intent.putExtra("Title", item.getTITLE());
    startActivity(intent);
  }

}
