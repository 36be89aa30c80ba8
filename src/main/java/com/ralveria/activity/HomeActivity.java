/*
 * Builds the home screen of a lending app. It pulls platform statistics, a banner list and
 * promotion settings from a remote HTTP API, then fills text views and a banner gallery with
 * indicator dots. GetBanner's success callback rebuilds list, then calls add_point and
 * GalleryWhetherStop, then starts a Timer whose task advances the gallery every five seconds
 * through handler on the main thread. Banner images whose derived SD-card file is missing are
 * fetched by one LoadImageTask each, and every finished task posts to mHandler, which rebuilds the
 * gallery adapter. When the server enables the promotion, its picture is downloaded on a plain
 * thread and shown through handler_huodong.
 */
package com.ralveria.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralveria.activity.gallery.Files;
import com.ralveria.activity.gallery.Net;
import com.ralveria.adapter.HorizontalAdapter;
import com.ralveria.adapter.ImgAdapter;
import com.ralveria.control.DetailGallery;
import com.ralveria.entity.Baner;
import com.ralveria.entity.HttpDatas;
import com.ralveria.entity.TiYan;
import com.ralveria.utils.JSONUtil;
import com.ralveria.utils.net.HttpAsyncTask;
import com.ralveria.utils.net.NetUtils;
import com.ralveria.view.HorizontalListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(16)
public class HomeActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Image ids for setBanberView_ago, which makes one Baner and one dot per element.
	 */
	public static int picture[]={1, 2, 3};
	private static Class<?>[] link = new Class[2];
	// 存储文件夹缓存
	private static final String ALBUM_PATH = Environment
			.getExternalStorageDirectory() + "/";
	// 图片缓存
	public static HashMap<String, Bitmap> imagesCache = new HashMap<String, Bitmap>();
	private HorizontalListView listview = null;
	private DetailGallery pictureGallery = null;
	private LinearLayout rl_points;
	private LinearLayout new2016_home_tiaozhang;
	private Button bt_deposit;
	/**
	 * Shared gallery position: the timer thread writes the next position here and handler's case 2
	 * reads it on the main thread.
	 */
	private int index = 0;
	private TextView Yjudays;
	private TextView yjuAmount, fengxiang_money;
	private TextView yjuRegistercount;
	private TextView ivReback;
	private HorizontalAdapter horizontaladapter;
	private List<ImageView> points;
	private ImageView left;
	private ImageView right;
	private ImgAdapter imgAdapter;
	private ImageView shuang11_web;
	private LinearLayout shuang11_img;
	private RelativeLayout shuang11rela;
	private LinearLayout new2016_homecheck;
	private LinearLayout touming;// 透明区域
	/**
	 * ActShow, NeedLogin, ActPicUrl and ActUrl are written in Getshuang11's response parser and
	 * read in its afterTask and in onClick.
	 */
	private boolean ActShow = false;// 活动是否显示
	private boolean NeedLogin = false;
	private String ActPicUrl;// 活动图片链接
	private String ActUrl;
	private File cache;
	private Bitmap bitmap;
	private ArrayList<Bitmap> maplist;
	// 用来刷新界面
	private static final int GETPIC_OK = 291;
	private int bitmap_0k = 1111;

	/**
	 * Starts at 0, so the first back press is always more than 2000 ms later and shows the exit
	 * toast.
	 */
	private long mExitTime; // 连续点击退出按钮时获取系统时间
	private TextView rate, home_time;

	/**
	 * Defaults passed to the information screen if Get1juInfo has not yet succeeded; allmoney
	 * stays null until then.
	 */
	String days = "0";
	String allmoney;

	double amount = 0;
	String registercount = "0";
	double fengxiang = 0;

	double peoplewin = 0;
	/**
	 * ratenumber, time and id are filled by GetMyDeposit and forwarded to the deposit detail
	 * screen; they are null before it succeeds.
	 */
	private String ratenumber;
	private String time;
	private String id;
	TiYan tiyan2;
	TiYan tiyan3;
	ArrayList<TiYan> list1;
	int number;
	int shuzu;
	/**
	 * Created only on a successful banner response and cancelled in onDestroy.
	 */
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_new);
		// Get1juInfo's afterTask writes to views that initView assigns, so those fields must be
		// set before that callback runs.
		Get1juInfo();
		initView();
		GetBanner();
		// onResume also calls setViewValue, so on first launch the promotion info is requested
		// twice: once here and once on resume.
		setViewValue();
	}

	@Override
	public void initView() {
		super.initView();
		ivReback = (TextView) findViewById(R.id.iv_reback);
		ivReback.setVisibility(View.INVISIBLE);
		pictureGallery = (DetailGallery) findViewById(R.id.gallery_baner);
		rl_points = (LinearLayout) findViewById(R.id.rl_points);
		new2016_home_tiaozhang = (LinearLayout) findViewById(R.id.new2016_home_tiaozhuang);
		new2016_home_tiaozhang.setOnClickListener(this);
		Yjudays = (TextView) findViewById(R.id.yjudays);
		yjuAmount = (TextView) findViewById(R.id.yjuAmount);
		fengxiang_money = (TextView) findViewById(R.id.new2016_home_fengxian);
		yjuRegistercount = (TextView) findViewById(R.id.yjuRegistercount);
		Typeface face = Typeface.createFromAsset(this.getAssets(),
		        "fonts/FORDANTENNACOND-THIN.OTF");

		shuang11_img = (LinearLayout) findViewById(R.id.shuang11_imge);
		shuang11_img.setOnClickListener(this);
		new2016_homecheck = (LinearLayout) findViewById(R.id.new2016_homecheck);
		new2016_homecheck.setOnClickListener(this);
		shuang11_web = (ImageView) findViewById(R.id.shuang11_web);
		shuang11_web.setOnClickListener(this);
		shuang11rela = (RelativeLayout) findViewById(R.id.shuang11);
		// The promotion block stays hidden until Getshuang11 reports ActShow as true.
		shuang11rela.setVisibility(View.GONE);
	}

	@Override
	public void setViewValue() {
		super.setViewValue();
		Date now = new Date();
		Getshuang11();
	}

	/**
	 * Parallel to list by position. The part before the first "|" picks the click action: "reg",
	 * or "act|title|url|flag", "new|...|id" or "bro|...|uri".
	 */
	private ArrayList<String> phone_key;

	/**
	 * Banner entries backing the gallery; replaced in GetBanner's afterTask and read by the timer
	 * task, both handlers and add_point.
	 */
	List<Baner> list;

	private void setBanberView_now() {
		// The non-null branch first replaces list with an empty one, so the dot loop below runs
		// zero times and the adapter gets no items.
		if (list != null) {
			list = new ArrayList<Baner>();
			points = new ArrayList<ImageView>();
			imgAdapter = new ImgAdapter(this, list);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(15, 15);
			lp.setMargins(5, 0, 0, 0);
			for (int i = 0; i < list.size(); i++) {
				ImageView point = new ImageView(this);
				point.setId(i);
				point.setBackgroundResource(R.drawable.point_selector);
				point.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						for (ImageView iv : points) {
							if (v.getId() == iv.getId())
								iv.setEnabled(false);
							else
								iv.setEnabled(true);
						}
						pictureGallery.setSelection(v.getId(), true);
					}
				});
				point.setMaxWidth(10);
				point.setLayoutParams(lp);
				points.add(point);
				rl_points.addView(point);
				if (i == 0) {
					point.setEnabled(false);
				}
			}
			imgAdapter = new ImgAdapter(this, list);
			pictureGallery.setAdapter(imgAdapter);
		}

	}

	private void setBanberView_ago() {
		// Builds local banners from picture only when no list exists yet; the adapter is set in
		// both cases.
		if (list == null) {
			list=new ArrayList<Baner>();
			points = new ArrayList<ImageView>();
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(15, 15);
			lp.setMargins(5, 0, 0, 0);
			for (int i = 0; i < picture.length; i++) {
				Baner baner = new Baner();
				baner.setImgid(picture[i]);
				list.add(baner);
				ImageView point = new ImageView(this);
				point.setId(i);
				point.setBackgroundResource(R.drawable.point_selector);
				point.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						for (ImageView iv : points) {
							if (v.getId() == iv.getId())
								iv.setEnabled(false);
							else
								iv.setEnabled(true);
						}
						pictureGallery.setSelection(v.getId(), true);
					}
				});
				point.setMaxWidth(10);
				point.setLayoutParams(lp);
				points.add(point);
				rl_points.addView(point);
				if (i == 0) {
					point.setEnabled(false);
				}
			}
		}
		imgAdapter = new ImgAdapter(this, list);
		pictureGallery.setAdapter(imgAdapter);
	}



	/**
	 * Builds one 30x30 dot per banner, with each dot's id equal to its index, so a dot click
	 * selects the gallery item at that position. The first dot starts disabled, which is how the
	 * selected state is drawn.
	 */
	public void add_point() {


		points = new ArrayList<ImageView>();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(30, 30);
		lp.setMargins(15, 0, 0, 0);
		for (int i = 0; i < list.size(); i++) {
			ImageView point = new ImageView(this);
			point.setId(i);
			point.setBackgroundResource(R.drawable.point_selector);
			point.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Exactly one dot is disabled after a click: the one whose id matches the
					// clicked view.
					for (ImageView iv : points) {
						if (v.getId() == iv.getId())
							iv.setEnabled(false);
						else
							iv.setEnabled(true);
					}
					pictureGallery.setSelection(v.getId(), true);
				}
			});
			point.setMaxWidth(10);
			point.setLayoutParams(lp);
			points.add(point);
			rl_points.addView(point);
			if (i == 0) {
				point.setEnabled(false);
			}
		}

		imgAdapter = new ImgAdapter(this, list);
		pictureGallery.setAdapter(imgAdapter);
		pictureGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			        long arg3) {

				// Entries are looked up by gallery position, so phone_key needs one entry per
				// banner.
				if (!phone_key.isEmpty()) {

					if (!phone_key.get(arg2).isEmpty()) {

						// "reg" is tested first because it has no "|": indexOf would return -1,
						// and substring(0, -1) throws for such a key.
						if (phone_key.get(arg2).trim().equals("reg")) {

							startActivity(new Intent(HomeActivity.this,
							        RegisterActivity.class));


						} else if (phone_key.get(arg2)
						        .substring(0, phone_key.get(arg2).indexOf("|"))
						        .trim().equals("act")) {

							String url = "";
							String title = "";
							boolean needlogin = false;
							// Fields are read in order: url, then title, then the login flag. For
							// "act|T|u", url is "u" and title is "T"; index 3 then throws, so
							// needlogin stays false and the page still opens. With fewer fields
							// url stays empty and nothing starts.
							try {

								String[] sourceStrArray = phone_key.get(
								        arg2).split("\\|");
								url = sourceStrArray[2];
								title = sourceStrArray[1];
								// Any value other than "0" requires login.
								if (sourceStrArray[3].equals("0")) {
									needlogin = false;
								} else {
									needlogin = true;
								}

							} catch (Exception e) {

							}
							if (!url.equals("")) {
								Intent intent = new Intent(HomeActivity.this,
										shuang11Activity.class);
								intent.putExtra("url", url);
								intent.putExtra("NeedLogin", needlogin);
								try {
									if (!title.equals("")) {
										intent.putExtra("Tiltl", title);
									}
								} catch (Exception e) {

								  }

								startActivity(intent);

							}


						} else if (phone_key.get(arg2)
						        .substring(0, phone_key.get(arg2).indexOf("|"))
						        .trim().equals("new")) {
							// Takes the text after the last "|"; for "new|x|42" the detail screen
							// receives "42" as content.
							String id = phone_key.get(arg2).substring(
							        phone_key.get(arg2).lastIndexOf("|") + 1);

							Intent intent = new Intent(HomeActivity.this,
							        PublicMessDetailsActivity.class);
							intent.putExtra("content", id);
							startActivity(intent);
						} else if (phone_key.get(arg2)
						        .substring(0, phone_key.get(arg2).indexOf("|"))
						        .trim().equals("bro")) {

							String id = phone_key.get(arg2).substring(
							        phone_key.get(arg2).lastIndexOf("|") + 1);
							System.out.println(id);
							// The text after the last "|" is opened with ACTION_VIEW, so a URI
							// that itself contains "|" would be cut short.
							Uri uri = Uri.parse(id);
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent);

						}
					}
				}

			}
		});
		// Keeps the dots in step with swipes and timer moves: all are enabled, then the one at the
		// selected position is disabled. points must have at least as many entries as the gallery
		// has items.
		pictureGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
			        int arg2, long arg3) {
				int index = arg2;
				pictureGallery.setSelection(index);
				for (ImageView iv : points) {
					iv.setEnabled(true);
				}
				points.get(index).setEnabled(false);

			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

	}



	@Override
	public void onClick(View v) {
		super.onClick(v);
		// 网络判断
		if (CheckNetwork()) {
			switch (v.getId()) {
				case R.id.bt_deposit://我的存管赚
						// Launches the detail screen only when MyApplication.NoLogin returns true.
						if (MyApplication.NoLogin(HomeActivity.this)) {
							    Intent intent = new Intent(this, TiYanDetilActivity.class);
								intent.putExtra("puduct_type", "0");
								intent.putExtra("rate", ratenumber);
								intent.putExtra("time", time);
								intent.putExtra("id", id);
							    startActivity(intent);
						}

					break;

				case R.id.new2016_home_tiaozhuang: // 平台信息
					Intent intent0 = new Intent(this,
							YiJu_Information_Activity.class);
					intent0.putExtra("runday", days);
					intent0.putExtra("allmoney", allmoney);
					intent0.putExtra("fengxian", fengxiang);
					intent0.putExtra("registercount", registercount);
					intent0.putExtra("peoplewin", peoplewin);

					startActivity(intent0);
					break;
				case R.id.new2016_homecheck:
					((MyApplication) getApplication()).mainActivitySelectPage = 1;
					Intent intent00 = new Intent(this, MainActivity.class);
					startActivity(intent00);
					break;
				case R.id.shuang11_web:

					Intent shuang11 = new Intent(this, shuang11Activity.class);
					// ActUrl is null until Getshuang11 succeeds, but this view only becomes
					// visible after that success.
					shuang11.putExtra("url", ActUrl);
					shuang11.putExtra("NeedLogin", NeedLogin);
					startActivity(shuang11);
					break;
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}



	@Override
	protected void onResume() {
		super.onResume();
		setViewValue();
	}

	private void GetDepositInfo() {
		HttpDatas datas = new HttpDatas("https://api.loanhub.example/Loan.aspx");
		datas.putParam("method", "GetDepositInfo");
		NetUtils.sendRequest(datas, this,
		        getString(R.string.requesting), new HttpAsyncTask.TaskCallBack() {
			String count = "0";
			@Override
			public int excueHttpResponse(String respondsStr) {
				// The code is set to 2000 locally once "count" parses. A missing key or non-JSON
				// response leaves 0, which afterTask passes to showResultToast.
				int code = 0;
				try {
					JSONObject jsonObject = new JSONObject(respondsStr);
					count = jsonObject.getString("count");
					code = 2000;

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
			MyApplication.showResultToast(result,
					HomeActivity.this);
			break;
		}
	}
});

}


private void Get1juInfo() {
	HttpDatas datas = new HttpDatas("https://api.loanhub.example/Loan.aspx");
	datas.putParam("method", "GetYijucom");

	NetUtils.sendRequest(datas, this, getString(R.string.requesting),
	        new HttpAsyncTask.TaskCallBack() {

		        @Override
		        public int excueHttpResponse(String respondsStr) {
			        int code = 0;
			        // Fields are assigned in order, so a missing later key keeps the earlier
			        // values. For example, if amount and days parse but registercount is absent,
			        // the code stays 0 and no view is updated.
			        try {
				        JSONObject jsonObject = new JSONObject(respondsStr);

				        amount = jsonObject.getDouble("amount");
				        days = jsonObject.getString("days");
				        registercount = jsonObject.getString("registercount");
				        fengxiang = jsonObject.getDouble("RiskMoney");
				        peoplewin = jsonObject.getDouble("interestSum");
				        code = 2000;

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
					        Yjudays.setText(days);
					        // The floored double goes through a string into BigDecimal so
					        // toPlainString drops exponent form. For 12345678.9, floor gives
					        // "1.2345678E7", which prints as "12345678". Smaller values keep ".0",
					        // as in 1234.5 giving "1234.0".
					        BigDecimal bd = new BigDecimal(
					                Math.floor(amount) + "");
					        allmoney = bd.toPlainString() + "";
					        yjuAmount.setText(bd.toPlainString());
					        // Converts to units of ten thousand, truncating: 356789 gives 35,
					        // shown as "35万".
					        fengxiang_money.setText("风险准备金："
					                + ((int) (fengxiang / 10000)) + "万");
					        yjuRegistercount.setText(registercount);
					        break;


				        default:
					        MyApplication.showResultToast(result, HomeActivity.this);
			        }
		        }
	        });
}


@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	boolean isStopExit = true;
	if (keyCode == KeyEvent.KEYCODE_BACK) {
		// A back press more than 2000 ms after the last one shows the toast and records the time.
		// A second press within 2000 ms ends the application and kills the process. Returning true
		// for back keeps the default finish from running.
		if (System.currentTimeMillis() - mExitTime > 2000) {
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT)
		        .show();
			mExitTime = System.currentTimeMillis();
		} else {
			MyApplication.instance.onTerminate();
			android.os.Process.killProcess(android.os.Process.myPid());

		}
	} else {
		isStopExit = super.onKeyDown(keyCode, event);
	}

	return isStopExit;
}


@Override
protected void onDestroy() {
	super.onDestroy();
	// 让界面停止轮播

	if (task != null) {
		task.cancel();
		handler.removeCallbacks(task);
		task = null;
	}
	if (timer != null) {
		timer.cancel();
		timer = null;
	}

}

/**
 * Runs on the Timer thread, which must not touch views, so it only computes the next position and
 * posts message 2. With three banners at position 2, index becomes 3 and wraps to 0.
 */
private TimerTask task = new TimerTask() {
	public void run() {
		Message message = new Message();
	    message.what = 2;
	    index = pictureGallery.getSelectedItemPosition();
	    index++;
	    if (index >= list.size()) // 图片循环
	    {
		    index = 0;
	    }
	    handler.sendMessage(message);

    }
};

protected void serch_map(String url1) throws IOException {
	// The name keeps its leading "/": ".../img/a.png" gives "/a.png", appended to ALBUM_PATH.
	String imageName = url1
	        .substring(url1.lastIndexOf("/"));
	String filepath = HomeActivity.ALBUM_PATH + imageName;
	File file = new File(filepath);

	// Downloads only when no file exists at that path.
	if (!file.exists()) {
		URL url = new URL(url1);
		InputStream is = url.openStream();
		Bitmap map = BitmapFactory.decodeStream(is);
		saveFile(map, imageName);
		maplist.add(map);
		is.close();
	}
}

/**
 * Created during construction on the main thread, so its messages run where views may be changed.
 */
private Handler handler = new Handler() {
	@Override
	public void handleMessage(Message msg) {

		super.handleMessage(msg);
		switch (msg.what) {
		// 定时轮播
		case 2:
			pictureGallery.setSelection(index);
			for (ImageView iv : points) {
				iv.setEnabled(true);
			}
			points.get(index).setEnabled(false);
			break;
		}

	}
};

String imagePath;

private void listvoid() {
	// When exactly two items are present, a third item with type "3" is appended before the
	// adapter is built.
	if (list1.size() == 2) {
		TiYan tiyan = new TiYan();
		tiyan.setType("3");
		list1.add(tiyan);
		horizontaladapter = new HorizontalAdapter(list1, this);
		listview.setAdapter(horizontaladapter);
		listview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

	}
}

private void GetMyDeposit(final String type) {
	HttpDatas datas = new HttpDatas("https://api.loanhub.example/Loan.aspx");
	datas.putParam(
	        "method",
	        "GetExperienceLoan");
	datas.putParam("type", type);
	NetUtils.sendRequest(datas, new HttpAsyncTask.TaskCallBack() {
		TiYan list;

		@Override
		public int excueHttpResponse(String respondsStr) {
			int code = 0;
			try {
				JSONObject jsonObject = new JSONObject(respondsStr);
				// The server's "code" field decides success. Only for 2000 are the bean and the
				// rate, term and id fields read.
				code = jsonObject.getInt("code");
				if (code == 2000) {
					list = JSONUtil.jsonObject2Bean(jsonObject,
					        TiYan.class);
					list.setType(type);
					ratenumber = jsonObject.getString("Rate");
					time = jsonObject.getString("Loan_Term");
					id = jsonObject.getString("Loan_ID");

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
					MyApplication.showResultToast(
							result,
							HomeActivity.this);
					break;
			}

		}
	});

}


private void GetBanner() {
	HttpDatas datas = new HttpDatas("https://api.loanhub.example/Loan.aspx");
	datas.putParam("method", "GetIndexPhoto");
	NetUtils.sendRequest(datas, new HttpAsyncTask.TaskCallBack() {
		Baner banerlist;
		ArrayList<String> listurl;

		@Override
		public int excueHttpResponse(String respondsStr) {
			int code = 0;
			try {
				JSONObject jsonObject = new JSONObject(respondsStr);
				code = jsonObject.getInt("code");
				// listurl and phone_key are parsed here on the response side; afterTask uses them
				// to build list in the same order.
				if (code == 2000) {
					JSONArray jsonArray = jsonObject
					        .getJSONArray("list");// 获取list数组
					listurl = JSONUtil.jsonArray2ArrayList(jsonArray,
					        null);

					banerlist = JSONUtil.jsonObject2Bean(jsonObject,
							Baner.class);
					// 获取键值数组
					JSONArray jsonArray_phonekey = jsonObject
					        .getJSONArray("photo_keys");
					phone_key = JSONUtil.jsonArray2ArrayList(
					        jsonArray_phonekey, null);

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

					// Each banner keeps its remote URL plus a local path made of ALBUM_PATH and
					// the URL's last "/" segment. That local path decides in mHandler whether the
					// image needs fetching.
					list = new ArrayList<Baner>();
					list.clear();
					String filename;

					for (int i = 0; i < listurl.size(); i++) {
						filename = listurl.get(i).substring(
								listurl.get(i).lastIndexOf("/"));
						Baner baner = new Baner();
						baner.setSdcard(ALBUM_PATH + filename);
						baner.setImgurl(listurl.get(i));
						list.add(baner);

					}
					// Dots are built first, then image loading is triggered, then the carousel
					// starts after a 5000 ms delay and repeats every 5000 ms.
					add_point();
					GalleryWhetherStop();
					timer = new Timer();
					timer.schedule(task, 5000, 5000);
					break;

				default:
					MyApplication.showResultToast(result,
							HomeActivity.this);
					break;
			}

		}
	});
}

private void Getshuang11() {
	HttpDatas datas = new HttpDatas("https://api.loanhub.example/User.aspx");
	datas.putParam("method", "GetActInfo");
	NetUtils.sendRequest(datas, new HttpAsyncTask.TaskCallBack() {

		@Override
		public int excueHttpResponse(String respondsStr) {
			int code = 0;
			try {
				JSONObject jsonObject = new JSONObject(respondsStr);
				code = jsonObject.getInt("code");
				if (code == 2000) {
					ActShow = jsonObject.getBoolean("ActShow");
					NeedLogin = jsonObject.getBoolean("NeedLogin");
					ActPicUrl = jsonObject.getString("ActPicUrl");
					ActUrl = jsonObject.getString("ActUrl");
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
					// The image is fetched off the main thread. Only a non-null decoded bitmap is
					// saved and announced, so a failed decode leaves the block visible without the
					// picture.
					if (ActShow) {
						shuang11rela.setVisibility(View.VISIBLE);

						new Thread() {
							URL url;

							@Override
							public void run() {
								String imageName = ActPicUrl
								        .substring(ActPicUrl.lastIndexOf("/"));
								try {
									url = new URL(ActPicUrl);
									InputStream is = url.openStream();
									try {
										bitmap = BitmapFactory.decodeStream(is);
										imagePath = HomeActivity.ALBUM_PATH + imageName;
										if (bitmap != null) {
											saveFile(bitmap, imageName);
											handler_huodong.sendEmptyMessage(GETPIC_OK);

										}
									} finally {
										is.close();
									}

								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}.start();
					}
					break;

				default:
					MyApplication.showResultToast(result,
							HomeActivity.this);
					break;
			}

		}
	});
}

/**
 * 用来刷新界面的handler
 */
Handler handler_huodong = new Handler() {
	// Applies the bitmap field written by the download thread, on the main thread.
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case GETPIC_OK:
				shuang11_web.setBackground(new BitmapDrawable(bitmap));
				break;
		}
	}
};

public void saveFile(Bitmap bm, String fileName) throws IOException {

	// A null bitmap writes nothing.
	if (bm == null) {
		return;
	}

	File dirFile = new File(ALBUM_PATH);

	try {
		File cache = new File(ALBUM_PATH + fileName);
		imagePath = ALBUM_PATH + fileName;
		if (!cache.exists()) {
			cache.getParentFile().mkdirs(); // 如果文件夹不存在则创建
			cache.createNewFile();// 再创建文件
		}
		// 把 bitmap写入文件file
		FileOutputStream bos = new FileOutputStream(cache);
		try {
			// PNG is lossless, so the quality value 80 has no effect.
			bm.compress(Bitmap.CompressFormat.PNG, 80, bos);
			bos.flush();
		} finally {
			bos.close();
		}

	} catch (Exception e) {
	}
}



/**
 * Gets bytes through getImageByte and returns null when the status is not 200 or any error occurs.
 */
private static Bitmap downloadImage(String urlPath) {
	Bitmap bitmap = null;

	try {

		byte[] byteData = getImageByte(urlPath);

		if (byteData != null) { // 将二进制数据生成位图类

			int len = byteData.length;

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inPurgeable = true;
			options.inInputShareable = true;
			options.inJustDecodeBounds = false;

			if (len > 200000) {
				options.inSampleSize = 2;
			}

			bitmap = BitmapFactory
					.decodeByteArray(byteData, 0, len);
		}

	} catch (Exception e) {
		e.printStackTrace();
	}

	return bitmap;
}



// 异步读取网络信息

class LoadImageTask extends
        AsyncTask<String, Void, Bitmap> {

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
	}

	/**
	 * When Files.compare reports no local copy, the image is downloaded through Net, cached in
	 * imagesCache under its local path and saved. Otherwise it is read back from storage. Either
	 * way message 0 is posted, so each finished task rebuilds the whole gallery adapter.
	 */
	@Override
	protected Bitmap doInBackground(String... params) {
		Bitmap bitmap = null;
		try {
			String url = params[0];// 网址

			String filename = url.substring(url.lastIndexOf("/"));
			boolean isExists = Files.compare(url);

			if (!isExists) {// 不存在
				Net net = new Net();
				byte[] data = net.downloadResource(
				        HomeActivity.this, url); // 采用Net类下载
				bitmap = BitmapFactory.decodeByteArray(data, 0,
				        data.length);
				HomeActivity.imagesCache.put(
				        ALBUM_PATH + filename, bitmap); // 采用MAP存储
				Files.saveImage(url, data); // 保存图片

			} else {
				byte[] data = Files.readImage(url); // 读取到的数据直接从SD卡中获取
				bitmap = BitmapFactory.decodeByteArray(data, 0,
				        data.length);
				Files.saveImage(url, data);
			}
			Message m = new Message();
			m.what = 0;
			mHandler.sendMessage(m);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

}

public boolean imageFileExists(String sdcard) {
	boolean istrue = false;
	File imgFile = new File(sdcard);
	if (imgFile.exists()) {
		istrue = true; // 存在磁盘中
	}
	return istrue;
}

private Handler mHandler = new Handler() {
	public void handleMessage(Message msg) {
		try {
			switch (msg.what) {
				case 0:

					imgAdapter = new ImgAdapter(HomeActivity.this, list);
					pictureGallery.setAdapter(imgAdapter);
					break;
				case 1:// 采用多线程
					int cishu = 0;
					// Starts one background load per banner whose local file is missing; banners
					// already on disk are only counted.
					for (int i = 0; i < list.size(); i++) {
						if (!imageFileExists(list.get(i)
						        .getSdcard())) {
							LoadImageTask task = new LoadImageTask(); // 创建多线程
							task.execute(list.get(i).getImgurl());
						} else {
							cishu++;
						}

					}

					break;
				default:
					break;
			}
			// The try block catches exceptions thrown by either case, so a failing message does
			// not propagate out of the handler.
			super.handleMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

};

private void GalleryWhetherStop() {
	// The thread's only job is to post message 1, so the download pass in mHandler runs on the
	// main thread after GetBanner's afterTask returns.
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
				Message m = new Message();
				m.what = 1;
				mHandler.sendMessage(m);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	new Thread(runnable).start();
}


/**
 * 读取inputStream,将inputStream转为二进制字节数组
 */
private static byte[] readInputStream(InputStream in)
        throws Exception {
	// Copies the stream in 1 KB chunks until read returns -1, then closes the input.
	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	byte[] buffer = new byte[1024];
	int len;
	while ((len = in.read(buffer)) != -1) {
		baos.write(buffer, 0, len);
	}
	baos.close();
	in.close();
	return baos.toByteArray();
}

/**
 * 获取URL指向的图片
 */
private static byte[] getImageByte(String urlPath) {
	URL url = null;
	InputStream in = null;
	byte[] result = null;
	try {
		url = new URL(urlPath);
		HttpURLConnection httpURLconnection = (HttpURLConnection) url
		        .openConnection();
		httpURLconnection.setDoInput(true);
		httpURLconnection.connect();
		// Only HTTP 200 yields bytes; any other status returns null.
		if (httpURLconnection.getResponseCode() == 200) {
			in = httpURLconnection.getInputStream();
			result = readInputStream(in);
			in.close();
		}
	} catch (Exception e) {
		e.printStackTrace();
	} finally {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}

		}
	}
	return result;
}

// 保存图片

private static void saveBitmap(String fullName,
        Bitmap bitmap) {// bitmap 为你要保存的bitmap对象

	// A null bitmap writes nothing.
	if (bitmap == null) {
		return;
	}

	try {
		File file = new File(fullName);// 创建 文件对象 用来保存 获取到的
		// 图片
		if (!file.exists()) {// 判断文件是否存在
			file.createNewFile(); // 如果没有则创建
		}
		FileOutputStream fos = new FileOutputStream(file); // 写入 输出流
		// Quality 0 is the smallest, lowest-quality JPEG setting.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 0, fos);
		fos.flush();// 清理
	} catch (IOException e) {

		e.printStackTrace();
	}

}

}
