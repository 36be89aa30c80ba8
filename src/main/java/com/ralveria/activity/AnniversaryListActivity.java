/*
 * Paged list of the user's anniversary gift draws. setViewValue shows the user's avatar and
 * account, then requests page 1 through GetMyDraw. Each response replaces the list on page 1 or
 * appends to it on later pages, and the total count it reports decides whether pull-to-load stays
 * enabled. onRefresh and onLoadMore post their request after a two-second delay on mHandler, and
 * onDestroy drops any posts still pending. Tapping the rule image opens AnniversaryRuleActivity
 * with type 0.
 */
package com.ralveria.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralveria.adapter.AwardAdapter;
import com.ralveria.common.ImageUtil;
import com.ralveria.common.StringUtil;
import com.ralveria.control.XListView;
import com.ralveria.entity.HttpDatas;
import com.ralveria.entity.UserAward;
import com.ralveria.entity.UserInfo;
import com.ralveria.utils.FileUitls;
import com.ralveria.utils.JSONUtil;
import com.ralveria.utils.StringUtils;
import com.ralveria.utils.net.HttpAsyncTask;
import com.ralveria.utils.net.ImageDownloader;
import com.ralveria.utils.net.NetUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 周岁礼品列表
 */
public class AnniversaryListActivity extends BaseActivity implements XListView.IXListViewListener {

	private TextView tv_account;
	private TextView tv_award_worth;
	private TextView tv_award_count;
	private ImageView iv_rule;
	private ImageView iv_user_photo;
	private XListView lv_list;
	private TextView tv_no_list;
	private UserInfo user;
	private AwardAdapter adapter;
	private ArrayList<UserAward> eList;
	private Handler mHandler;
	private int start = 0;
	/**
	 * These four counters are static, so every instance of this screen shares them and they keep
	 * their values past a single screen.
	 */
	private static int pageSize = 10;
	private static int count = 0;
	/**
	 * Last page merged into eList; onLoadMore requests the page after it.
	 */
	private static int pageIndex = 1;
	private static int refreshCnt = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_anniversary_list);
		initivReabck(this);
		initView();
		getIntentValues();
		setViewValue();
	}

	@Override
	protected void initView() {
		super.initView();
		tv_account = (TextView) findViewById(R.id.tv_account);
		tv_award_worth = (TextView) findViewById(R.id.tv_award_worth);
		tv_award_count = (TextView) findViewById(R.id.tv_award_count);
		iv_rule = (ImageView) findViewById(R.id.iv_rule);
		iv_rule.setOnClickListener(this);
		iv_user_photo = (ImageView) findViewById(R.id.iv_user_photo);
		lv_list = (XListView) findViewById(R.id.lv_list);
		tv_no_list = (TextView) findViewById(R.id.tv_no_list);
		lv_list.setPullLoadEnable(true);
		eList = new ArrayList<UserAward>();
		adapter = new AwardAdapter(eList, this);
		lv_list.setXListViewListener(this);

		lv_list.setAdapter(adapter);

	}

	@Override
	protected void getIntentValues() {
		super.getIntentValues();
	}

	@Override
	protected void setViewValue() {
		user = MyApplication.user;
		if (user != null) {
			// 设置头像
			String url = user.getPicture();
			Bitmap bitmap = null;
			// The avatar is first looked up on the SD card by the URL's last path segment; for a
			// URL ending in /a/b.jpg it reads OrongImages/user/b.jpg.
			if (!StringUtils.isEmpty(url)) {
				String s = url.indexOf(File.separator) == -1 ? url : url
						.substring(url.lastIndexOf(File.separator) + 1,
								url.length());
				String path = FileUitls.getSDCardPath() + "/"
						+ "OrongImages/user" + "/" + s;
				bitmap = FileUitls.getBitmapfromFile(path);
			}
			if (bitmap != null) {
				iv_user_photo.setImageBitmap(ImageUtil.toRoundCorner(bitmap,
						bitmap.getWidth() / 2));
			} else {
				// No cached file was found, so the image is downloaded into the same folder, with
				// R.drawable.more_photo passed to the downloader.
				new ImageDownloader().download(url, iv_user_photo,
						"OrongImages/user", R.drawable.more_photo);
			}

			tv_account.setText(user.getAccount());
		}
		GetMyDraw(1, pageSize);
		// Created after the first request is sent; onRefresh and onLoadMore both post through it.
		mHandler = new Handler();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_rule:
			Intent intent = new Intent(this, AnniversaryRuleActivity.class);
			intent.putExtra("type", 0);
			startActivity(intent);

			break;

		default:
			break;
		}
	}

	/**
	 * 我的抽奖列表
	 */
	private void GetMyDraw(final int pIndex, final int pageSize) {
		HttpDatas datas = new HttpDatas("https://api.lending.example/User.aspx");
		datas.putParam("method", "GetMyDraw");
		datas.putParam("pageIndex", String.valueOf(pIndex));
		datas.putParam("pageSize", String.valueOf(pageSize));
		// The draw type sent is the first entry of the award_type array resource.
		datas.putParam("t", getResources().getStringArray(R.array.award_type)[0]);

		NetUtils.sendRequest(datas, this, getString(R.string.loading),
				new HttpAsyncTask.TaskCallBack() {
					ArrayList<UserAward> list;
					// These callback fields hide the static count and carry the response totals
					// from excueHttpResponse to afterTask.
					int count = 0;
					double sum = 0;

					@Override
					public int excueHttpResponse(String respondsStr) {
						int code = 0;
						JSONObject json;
						JSONArray jsonArray;
						try {
							json = new JSONObject(respondsStr);
							code = json.getInt("code");
							if (code == 2000) {
								jsonArray = json.getJSONArray("list");
								list = JSONUtil
										.jsonArray2ArrayList(jsonArray,
												UserAward.class);

								count = json.getInt("count");
								sum = json.getDouble("sum");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A malformed body becomes code 0 and goes to the default toast.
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
							if (eList == null) {
								eList = list;
							} else {
								// Page 1 replaces the list and later pages append; pageIndex moves
								// only after a successful merge, so a failed load-more requests
								// the same page again next time.
								if (pIndex == 1) {
									eList.clear();
								} 
								eList.addAll(list);
								pageIndex = pIndex;
							}
							notifiAdapterChange(eList);
							// With count 25 and pageSize 10, loading stays enabled after pages 1
							// and 2 (25 > 10, 25 > 20) and is disabled after page 3, since 25 > 30
							// is false.
							if (count > pageSize * pageIndex) {
								lv_list.setPullLoadEnable(true);
							} else {
								lv_list.setPullLoadEnable(false);
							}
							tv_award_count.setText(String.format(getString(R.string.award_lotteried_count),count));
							tv_award_worth.setText(StringUtil.doubleToString(sum, 2));
							break;
						default:
							MyApplication.showResultToast(result,getApplicationContext());
							break;
						}
					}
				});
	}

	/**
	 * Shows the empty-state text instead of the list whenever the list is null or has no rows.
	 */
	private void notifiAdapterChange(List list) {
		if (adapter == null) {
			adapter = new AwardAdapter(list, this);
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

	/**
	 * Ends both the refresh and load-more animations and stamps the current time in the
	 * refresh_date_format pattern.
	 */
	private void onLoad() {
		lv_list.stopRefresh();
		lv_list.stopLoadMore();
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				getString(R.string.refresh_date_format));
		String date = sDateFormat.format(new Date());
		lv_list.setRefreshTime(date);
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				start = ++refreshCnt;
				GetMyDraw(1, pageSize);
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
				int page = pageIndex + 1;
				GetMyDraw(page, pageSize);
			}
		}, 2000);

	}

	@Override
	protected void onDestroy() {
		// Drops any delayed refresh or load-more still queued so that it cannot run after the
		// screen is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
