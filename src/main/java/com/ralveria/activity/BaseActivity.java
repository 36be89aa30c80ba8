/*
 * Serves as the parent of the app's activities. On create it registers the activity with
 * MyApplication and starts a screen on/off observer, and it offers title, back-button, toast,
 * dialog, preference and network helpers. onStart and onStop keep MyApplication.activitynumber as
 * a count of started activities. When onStop drops that count to zero a countdown starts; if it
 * ends before the next onStart, that onStart opens SetHandpwdActivity for a user whose gesture
 * password is off. The countdown handler and the repeating timer are static, so all instances
 * share them.
 */
package com.ralveria.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.ralveria.view.CustomDialog;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BaseActivity extends Activity implements View.OnClickListener{
	/**
	 * Set by exitAPP; its button callbacks read this field at click time, so they dismiss the
	 * dialog most recently created.
	 */
	public CustomDialog dialog;
	/** 是否处于活动状态(退出应用) */
	private boolean isActive = false;
	/**
	 * Initialised to this instance; onCreate and skip use it as the activity reference.
	 */
	public BaseActivity CTX = this;
	// =========================锁屏开始===================
	long start, end;
	int count;
	/**
	 * Seconds left in the countdown run by timego; it is reset to 30 at each start and lowered by
	 * one per tick.
	 */
	long validTime = 30;
	String ISFOREGROUND_KEY = "ISFOREGROUND_KEY";
	boolean isForeGround = false;
	private String SPNAME = "SPNAME";
	/**
	 * isRunning, timer and timerTask are static, so one repeating timer serves all instances;
	 * isRunning keeps startVerify from scheduling the task twice.
	 */
	private static boolean isRunning;
	private static Timer timer;
	private static TimerTask timerTask;
	private static Handler countdownHandler;
	/**
	 * Marks the instance whose startVerify scheduled the shared timer; only that instance cancels
	 * it in onDestroy, so destroying another screen leaves the timer running.
	 */
	private boolean ownsTimer = false;

	public MyApplication myapplication;
	// =========================锁屏结束===================

	// =========================自定义屏锁开始===================

	private int activitynumber;
	private boolean isVerify = true; // 是登陆锁还是自定义的锁

	private boolean shoushikaiqi = false;
	/**
	 * Set by the countdown's final message and read in onStart; onStop clears it, so it only lasts
	 * from the end of the countdown until this instance's next onStart.
	 */
	private boolean shoushikaiqi_2 = false;

	// =========================自定义屏锁结束===================

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before any content is set, which is why this
		// precedes super.onCreate and the subclasses' setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		MyApplication.addActivity2Stack(this);
		myapplication = (MyApplication) getApplication();
		MyApplication.addActivity(CTX);
		// 锁屏的广播接收器

		init(savedInstanceState);
	}

	protected void onDestroy() {
		// 销毁activity时，从堆栈中删除Activity
		MyApplication.removeActivityFromStack(this);
		super.onDestroy();
		// Only the owning instance tears the timer down, and it resets the statics so a later
		// startVerify builds and schedules a fresh one.
		if (ownsTimer && timer != null) {
			timer.cancel();
			timer = null;
			timerTask = null;
			isRunning = false;
			ownsTimer = false;
		}
		// 解除锁屏广播接收器
		mScreenObserver.stopScreenStateUpdate();
		// 删除数据
		MyApplication.removeActivityFromStack(CTX);
	}

	/**
	 * 是否是登陆锁
	 * 
	 * @return
	 */
	public boolean isVerify() {
		return isVerify;
	}

	public void setVerify(boolean isVerify) {
		this.isVerify = isVerify;
	}

	/**
	 * Reads from the private SPNAME preferences file; a key that was never saved yields false.
	 */
	public Boolean getBooleanInfof(Context cont, String key) {
		SharedPreferences sp = cont.getSharedPreferences(SPNAME,
				Context.MODE_PRIVATE);
		return sp.getBoolean(key, false);
	}

	public void saveBoolean(Context cont, String key, Boolean value) {
		SharedPreferences sp = cont.getSharedPreferences(SPNAME,
				Context.MODE_PRIVATE);
		// commit writes synchronously on the calling thread; its success result is not checked.
		sp.edit().putBoolean(key, value).commit();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Returning to any activity removes a pending countdown started by whichever instance
		// dropped the count to zero, so the gesture prompt only follows an uninterrupted stay in
		// the background.
		if (countdownHandler != null) {
			countdownHandler.removeCallbacksAndMessages(null);
			countdownHandler = null;
		}

		MyApplication.count = 0;
		if (shoushikaiqi_2) { // 如果没有开启过手势密码，并且大于30S没有进入过后台，那么进入这个页面强制开启设置
			if (MyApplication.user != null) {
				if (MyApplication.user.getHand_kaiqi() == 0) { // 0代表未开启，1代表开启
					Intent i = new Intent();
					i.setClass(getApplicationContext(), SetHandpwdActivity.class);
					// The launched screen gets type 手势 when MyApplication.istrue_handword()
					// returns true and 设置手势 otherwise.
					i.putExtra("type", MyApplication.istrue_handword() ? "手势" : "设置手势");
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
					// Marking the user as enabled and clearing both flags keeps later onStart
					// calls from launching the screen again.
					MyApplication.user.setHand_kaiqi(1);
					shoushikaiqi = false;
					shoushikaiqi_2 = false;
				}
			}
		}

		// Paired with the decrement in onStop and done after the check above, so the counter
		// tracks how many subclass instances sit between onStart and onStop.
		MyApplication.activitynumber++;
	}

	protected void onResume() {
		super.onResume();

		MyApplication.Dialognumber = 0;
	}

	/**
	 * Scans the running processes for one named after the package and reports true only when its
	 * importance is IMPORTANCE_FOREGROUND; a null list or no match gives false.
	 */
	public boolean isAppOnForeground() {
		// Returns a list of application processes that are running on the
		// device
		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null)
			return false;
		for (RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	static class ViewHolder {
		TextView title, message;
	}

	protected void initView() {
	}

	protected void getIntentValues() {
	}

	protected void setViewValue() {
	}

	/**
	 * Subclasses that override onClick call this first so the back button is handled here; any
	 * other id falls through.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_reback:

			doReback();

			break;
		default:
			break;
		}
	}

	private TextView tvLogin;

	private TextView tvRegisted, tvSplit, ivReback, tvTitle;

	/**
	 * Looks the title view up in the given activity on every call, then applies fake bold and the
	 * new_bule colour; the layout must contain R.id.tv_title, or setBoldText receives null and
	 * throws.
	 */
	public void setTitle(Activity activity, String titleStr) {
		tvTitle = (TextView) activity.findViewById(R.id.tv_title);
		setBoldText(tvTitle);
		tvTitle.setText(titleStr);
		tvTitle.setTextColor(this.getResources().getColor(R.color.new_bule));

	}

	public void setTitle(Activity activity, int titleResouceId) {
		tvTitle = (TextView) activity.findViewById(R.id.tv_title);
		setBoldText(tvTitle);
		tvTitle.setText(titleResouceId);
		tvTitle.setTextColor(this.getResources().getColor(R.color.new_bule));

	}

	/**
	 * 初始化左上角返回按钮
	 * 
	 * @param activity
	 */
	public void initivReabck(Activity activity) {
		// The cast requires the passed activity to implement View.OnClickListener; any
		// BaseActivity does, and its onClick then routes the click to doReback.
		ivReback = (TextView) activity.findViewById(R.id.iv_reback);
		ivReback.setOnClickListener((View.OnClickListener) activity);
	}

	/**
	 * 初始化左上角返回按钮(设置手势密码)
	 * 
	 * @param activity
	 */
	public void initivReabck_ChZhi_handword(final Activity activity) {
		// Instead of finishing at once, this back button asks for confirmation before leaving
		// gesture-password setup.
		ivReback = (TextView) activity.findViewById(R.id.iv_reback);
		ivReback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage("您确认退出设置手势密码辅助流程吗？");
				builder.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {

							Intent intent;

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								// Confirming logs the user out: it clears the in-memory user and
								// wipes the preferences from
								// SetHandpwdActivity.getOrSharedPrefences. It then starts the
								// login screen and finishes this BaseActivity, which is not
								// necessarily the activity passed in.
								MyApplication.user = null;

								SharedPreferences sp = SetHandpwdActivity
										.getOrSharedPrefences(activity);
								SharedPreferences.Editor editor = sp.edit();
								editor.clear();
								editor.commit();

								startActivity(new Intent(activity,
										LoginActivity.class));

								finish();
							}
						});

				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {

							}
						});

				// Non-cancelable, so back or an outside touch cannot dismiss it; the user has to
				// pick one of the two buttons.
				builder.setCancelable(false);
				builder.show();
			}
		});
	}

	/**
	 * Default back behaviour; subclasses can override it to change what the back button does.
	 */
	public void doReback() {
		finish();
	}

	/**
	 * Fake bold thickens the glyphs through the view's paint, so the text looks bold without a
	 * bold typeface.
	 */
	public static void setBoldText(TextView tv) {
		TextPaint tp = tv.getPaint();
		tp.setFakeBoldText(true);
	}

	/**
	 * Toast显示Resulr数据中返回的Desc信息
	 * 
	 * @param resultCode
	 * @param context
	 */
	public static void showResulttoast(int resultCode, Context context) {
		MyApplication.showResultToast(resultCode, context);
	}

	/**
	 * Toast显示Resulr数据中返回的Desc信息
	 * 
	 * @param resultCode
	 * @param context
	 */
	public static String showResulttoastmessg(int resultCode, Context context) {
		return MyApplication.Getmessge(resultCode, context);
	}

	/**
	 * 弹出提示的dailog
	 * 
	 * @param context
	 * @param tishi
	 */
	public static void dailong(Context context, String tishi) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("失败");
		builder.setMessage(tishi);
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		builder.show();
	}

	public static SharedPreferences getOrSharedPrefences(Context cont) {

		return cont.getSharedPreferences("orongConfig",
				Context.MODE_PRIVATE);

	}

	// 退出应用
	public void exitAPP() {

		dialog = new CustomDialog(this, new CustomDialog.ButtonRespond() {

			@Override
			public void buttonLeftRespond() {

				dialog.dismiss();
			}

			@Override
			public void buttonRightRespond() {

				dialog.dismiss();

				// onTerminate is invoked by hand because killing the process runs no further
				// lifecycle callbacks.
				MyApplication.instance.onTerminate();

				android.os.Process.killProcess(android.os.Process.myPid()); // 结束进程之前可以把你程序的注销或者退出代码放在这段代码之前
			}
		});
		dialog.setDialogTitle(R.string.exit_app);
		dialog.setDialogMessage(R.string.live_for_time);
		dialog.setLeftButtonText(R.string.no);
		dialog.setRightButtonText(R.string.yes);
		dialog.show();
	}

	/**
	 * 如果有需要，可以重写此方法
	 * 
	 * @param cls
	 *            目标类
	 * @param isCloseSelf
	 *            是否关闭自身
	 */

	protected void skip(Class<?> cls, boolean isCloseSelf) {
		Intent i = new Intent(CTX, cls);
		startActivity(i);
		if (isCloseSelf) {
			CTX.finish();
		}
	}

	/**
	 * Builds the shared timer and task lazily and schedules the task every 120 s after a first 120
	 * s delay. A second call while isRunning is set does nothing, and the calling instance becomes
	 * the owner that cancels it.
	 */
	public void startVerify() {
		if (timer == null) {
			timer = new Timer();
		}
		if (timerTask == null) {
			timerTask = new TimerTask() {
				@Override
				public void run() {
					// Timer runs the task on its own background thread, so it hands off to
					// mHandler, which delivers message 0 on the thread that created the handler.
					mHandler.sendEmptyMessage(0);
				}
			};
		}
		if (!isRunning) {
			timer.schedule(timerTask, 120 * 1000, 120 * 1000);
			isRunning = true;
			ownsTimer = true;
		}
	}

	/**
	 * 按下键盘的回调
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * app退到后台的时候执行
	 */
	@Override
	protected void onStop() {

		super.onStop();

		// Reaches zero only when no subclass instance is between onStart and onStop, meaning the
		// app has gone to the background.
		MyApplication.activitynumber--;

		shoushikaiqi_2 = false;
		shoushikaiqi = false;

		if (MyApplication.activitynumber == 0) { // 如果没有开启过手势密码，并且大于30S没有进入过后台，那么进入这个页面强制开启设置
			shoushikaiqi = true;
			timego();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch in this window updates the application's last-touch time before it is
		// delivered.
		myapplication.setLastTouchTime();
		return super.dispatchTouchEvent(ev);
	}

	//
	// =========================锁屏开始===================

	private ScreenObserver mScreenObserver;

	/**
	 * The observer lives as long as the activity and is stopped in onDestroy; on and off events
	 * are forwarded to the two hooks below.
	 */
	private void init(Bundle savedInstanceState) {
		mScreenObserver = new ScreenObserver(this);
		mScreenObserver.requestScreenStateUpdate(new ScreenObserver.ScreenStateListener() {

			@Override
			public void onScreenStateChange(boolean isScreenOn) {
				if (isScreenOn) {
					doSomethingOnScreenOn();
				} else {
					doSomethingOnScreenOff();
				}
			}

		});
	}

	private void doSomethingOnScreenOn() {
	}

	private void doSomethingOnScreenOff() {
	}

	// =========================锁屏结束===================

	// =========================检查网络是否连接===================

	public boolean CheckNetwork() {
		boolean internet = false;

		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// getActiveNetworkInfo is null when no network is active, which leaves internet false;
		// otherwise its availability decides, and any false result also shows a toast.
		if (connectivityManager.getActiveNetworkInfo() != null) {
			internet = connectivityManager.getActiveNetworkInfo().isAvailable();
		}
		if (!internet) {
			// 提示用户连接网络
			Toast.makeText(getApplicationContext(), "请链接网络", Toast.LENGTH_SHORT)
					.show();
		}
		return internet;
	}

	// =========================检查网络是否连接结束===================

	// =============================倒计时开始==========================
	private void timego() {
		// The first tick runs after 1 s, and each tick lowers validTime by one. Starting from 30,
		// it reaches 0 on the 30th tick and the message goes out on the 31st, about 31 s after the
		// call. An earlier countdown that is still pending is cancelled first.
		if (countdownHandler != null) {
			countdownHandler.removeCallbacksAndMessages(null);
		}
		validTime = 30;
		// A fresh handler is made for each countdown and kept in countdownHandler, so onStart or
		// the next timego can remove its pending ticks.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:// 计时结束

					shoushikaiqi_2 = true;

					break;

				default:
					break;
				}

			}
		};

		Runnable timerRunnable = new Runnable() {
			@Override
			public void run() {
				if (validTime > 0) {
					validTime--;
					handler.postDelayed(this, 1000); // 通过postDelayed递归实现循环，并控制循环次数
				} else {
					// Message 0 goes to the same handler, which sets shoushikaiqi_2 for this
					// instance's next onStart.
					handler.sendEmptyMessage(0);// 倒计时结束发送消息
				}
			}
		};
		countdownHandler = handler;
		handler.postDelayed(timerRunnable, 1000);
	}

	// =============================倒计时结束==========================

	// =============================重置字体开始==========================
	@Override
	public Resources getResources() {
		// Every resource lookup first resets the configuration to defaults, which sets the font
		// scale to 1, so the system font-size setting does not change this app's text sizes; the
		// other configuration fields are reset as well.
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}
}
// =============================重置字体结束==========================
