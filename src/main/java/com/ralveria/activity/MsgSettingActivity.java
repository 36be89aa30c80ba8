/*
 * Loads the user's SMS notification settings from the server and shows them in a list, or shows an
 * empty-state text instead. GetSmsSetting is called from setViewValue at creation and again from
 * every onResume, so opening the screen sends the request twice. The request callback parses the
 * response in excueHttpResponse, keeping the setting list and the smsId string in its own fields.
 * afterTask then uses the returned code to either build a fresh adapter or hide the list and
 * report the error through MyApplication.
 */
package com.ralveria.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralveria.adapter.SmsSettingAdapter;
import com.ralveria.entity.HttpDatas;
import com.ralveria.entity.SmsSetting;
import com.ralveria.utils.JSONUtil;
import com.ralveria.utils.net.HttpAsyncTask;
import com.ralveria.utils.net.NetUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgSettingActivity extends BaseActivity {
    private static int pageSize = 8;
    private static int  count = 0;
    private static int  pageIndex = 1;

    private ListView lv_list;
    private TextView tv_no_list;
    private SmsSettingAdapter adapter;

    private String smsIds;

    /**
     * Ids taken from the comma-separated smsId of the last successful load; the adapter receives
     * it alongside the full setting list.
     */
    List<String> smsList;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_setting);
        initivReabck(this);
        setTitle(this, R.string.msg_remind);
        initView();
        getIntentValues();
        setViewValue();

    }

    @Override
    public void initView() {
        super.initView();
        lv_list = (ListView) findViewById(R.id.lv_list);
        tv_no_list = (TextView) findViewById(R.id.tv_no_list);

    }

    @Override
    public void getIntentValues() {
        super.getIntentValues();

    }

    @Override
    public void setViewValue() {
        GetSmsSetting();

    }

    @Override
    protected void onResume() {
        super.onResume();
        GetSmsSetting();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

    }

    /**
     * 短信设置
     */
    private void GetSmsSetting() {
        HttpDatas datas = new HttpDatas("https://api.example/User.aspx");
        datas.putParam("method", "GetSmsSetting");
        NetUtils.sendRequest(datas, this, getString(R.string.loading), new HttpAsyncTask.TaskCallBack() {

            ArrayList<SmsSetting> list;
            String smsId;

            @Override
            public void beforeTask() {
            }

            @Override
            public int excueHttpResponse(String respondsStr) {
                // Stays 0 when parsing fails, which sends afterTask to its default branch and
                // shows the generic error toast with number 0.
                int code = 0;
                try {
                    JSONObject jsonObject = new JSONObject(respondsStr);
                    code = jsonObject.getInt("code");
                    if (code == 2000) {
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        list = JSONUtil.jsonArray2ArrayList(jsonArray, SmsSetting.class);

                        // Read only when the code is 2000. If the key is missing, getString
                        // throws, and the catch resets code to 0 even though the list was already
                        // parsed.
                        smsId = jsonObject.getString("smsId");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    code = 0;
                }
                return code;
            }

            @Override
            public void afterTask(int result) {
                switch (result) {
                    case 2000:
                        // An empty string gives an empty list, because "".split(",") would yield
                        // one empty element. For "3,7" the result is ["3","7"], a fixed-size list
                        // backed by the array.
                        if (smsId.equals("")) {
                            smsList = new ArrayList<>();
                        } else {
                            smsList = Arrays.asList(smsId.split(","));
                        }

                        // Both a missing and an empty list show the empty-state text instead of
                        // the list.
                        if (list == null || list.size() == 0) {
                            lv_list.setVisibility(View.GONE);
                            tv_no_list.setVisibility(View.VISIBLE);
                        } else {
                            lv_list.setVisibility(View.VISIBLE);
                            tv_no_list.setVisibility(View.GONE);

                            // A new adapter is built on each successful load, so data from earlier
                            // loads is dropped.
                            adapter = new SmsSettingAdapter(list, smsList, MsgSettingActivity.this);
                            lv_list.setAdapter(adapter);
                        }
                        break;
                    default:
                        // Every non-2000 result, including 0 from a parse failure, hides the list
                        // and lets MyApplication choose the message.
                        lv_list.setVisibility(View.GONE);
                        tv_no_list.setVisibility(View.VISIBLE);
                        MyApplication.showResultToast(result, MsgSettingActivity.this);
                        break;
                }
            }
        });
    }

}
