/*
 * Application subclass holding process-wide static state: the logged-in user, the cookie store,
 * lists of activities and the gesture-lock logic. At startup it initialises Baidu Frontia and
 * records itself in instance. The static helpers depend on instance, so they need onCreate to have
 * run. showResultToast and Getmessge turn network and server result codes into toasts or text.
 * Code 4001 also clears the user and offers a re-login dialog. The idle lock works as a chain:
 * setLastTouchTime feeds timestamps to save_time, and a gap of at least ten minutes posts to
 * mHandler, which runs verify. verify and istrue_handword read the same "orongConfig" preferences
 * that the gesture settings screen writes.
 */
package com.ralveria.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.frontia.FrontiaApplication;
import com.ralveria.entity.UserInfo;
import com.ralveria.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.client.CookieStore;

/**
 * 全局数据
 *
 */
public class MyApplication extends Application {
    public static AlertDialog.Builder builder;
    public static CookieStore cookieStore = null;
    static int number;

    /**
     * Kept in insertion order, so the last entry is the most recently added activity;
     * getPrevActivity depends on that order and onTerminate finishes every entry.
     */
    private static ArrayList<Activity> activitystack = new ArrayList<Activity>();//程序中activity加载存放list
    public static int activitynumber = 0;
    //加载Dialog数量
    public static int Dialognumber = 0;
    //整个类包名
    public static String activtyname = "com.ralveria.activity";

    public static int shouye = 0;

    public static UserInfo user = null;//保存登录的user信息

    public static List<String> weizhi = new ArrayList<String>();
    /**
     * Set in onCreate; istrue_handword uses it as the context for the preferences, so calls made
     * before onCreate would have no context.
     */
    public static MyApplication instance;
    public static String loantype = "-1";//贷款类型
    public static boolean buttonisok = false;
    private static CustomDialog dialog;
    /**
     * Gates the 4001 dialog: only while it is 0 is the dialog shown, and every 4001 increments it.
     * Nothing in this class resets it, so later 4001 results add to the count without showing a
     * dialog.
     */
    public static int count = 0;
    public static String qudao = "";//渠道号

    public static List<Activity> runingActivities = new ArrayList<>();
    //  --- 定时检测登录的实现
    private static boolean isRunning;
    private static Timer timer;
    /**
     * Holds the previous touch time between save_time calls; each call trims it back to one entry
     * once it holds two.
     */
    private ArrayList<Long> timeMiss = new ArrayList<Long>();
    public int mainActivitySelectPage = 0;
    private static TimerTask timerTask;

    @Override
    public void onCreate() {
        super.onCreate();
        FrontiaApplication.initFrontiaApplication(getApplicationContext());

        mainActivitySelectPage = 0;
        instance = this;
    }


    @Override
    public void onTerminate() {
        // Finishes every recorded activity before clearing the list, so no references outlive
        // termination.
        for (Activity activityRecord : activitystack) {
            activityRecord.finish();
        }
        activitystack.clear();
        super.onTerminate();
    }

    public static void addActivity2Stack(Activity activity) {
        activitystack.add(activity);
    }

    public static void removeActivityFromStack(Activity activity) {
        activitystack.remove(activity);
    }

    public static boolean getPrevActivity(String name) {

        // The top entry is the caller itself, so the entry below it is compared; false when there is none.
        if (activitystack.size() > 1
                && activitystack.get(activitystack.size() - 2).getLocalClassName().equals(name)) {
            return true;
        } else {
            return false;
        }
    }

    public static MyApplication getInstance() {
        return instance;
    }


    /**
     * 文字加粗
     *
     * @param textView
     */
    public static void setBoldText(TextView textView) {
        TextPaint tp = textView.getPaint();
        tp.setFakeBoldText(true);
    }

    public static SharedPreferences getOrSharedPrefences(Context context) {
        // Every caller reads and writes the same "orongConfig" file.
        return context.getSharedPreferences("orongConfig", Context.MODE_PRIVATE);
    }

    /**
     * 共有数据处理
     *
     * @param result
     * @param context
     */
    public static String Getmessge(int result, final Context context) {
        String message;
        switch (result) {

            case 101:
                message = context.getString(R.string.no_response);
                break;
            case 102:
                message = context.getString(R.string.no_response);
                break;
            case 103:
                message = context.getString(R.string.no_response);
                break;
            case 400:
                message = context.getString(R.string.no_response);
                break;
            case 500:
                message = context.getString(R.string.no_response);
                break;
            case 160:
                message = context.getString(R.string.no_response);
                break;
            case 5000:
                message = context.getString(R.string.no_response);
                break;
            case 5001:
                message = context.getString(R.string.no_response);
                break;
            case 4001://重新登录
                message = "登录超时";
                break;
            case 4004:
                message = "数据未找到";
                break;
            case 4005:
                message = "缺少参数";
                break;
            case 4006:
                message = "参数值不能为空";
                break;
            default:
                message = "请求响应失败，错误号" + result;
                break;
        }

        return message;
    }

    /**
     * Unlike Getmessge, the network and server codes each get their own resource here, and 4001
     * opens a dialog instead of a toast.
     */
    public static void showResultToast(int result, final Context context) {
        switch (result) {

            case 101:
                Toast.makeText(context, R.string.timeout, Toast.LENGTH_SHORT).show();
                break;
            case 102:
                Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT)
                        .show();
                break;
            case 103:
                Toast.makeText(context, R.string.nullparamexception,
                        Toast.LENGTH_SHORT).show();
                break;
            case 400:
                Toast.makeText(context, R.string.no_response,
                        Toast.LENGTH_SHORT).show();
                break;
            case 500:
                Toast.makeText(context, R.string.server_exception,
                        Toast.LENGTH_SHORT).show();
                break;
            case 160:
                Toast.makeText(context, R.string.responese_exception,
                        Toast.LENGTH_SHORT).show();
                break;
            case 5000:
                Toast.makeText(context, R.string.orng, Toast.LENGTH_SHORT).show();
                break;
            case 5001:
                Toast.makeText(context, R.string.server_exception,
                        Toast.LENGTH_SHORT).show();
                break;

            case 4001:
                if (MyApplication.count == 0) {
                    user = null;
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("服务器登录超时，请重新登录");
                    builder.setPositiveButton("登录", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MyApplication.user = null;
                            Intent intent = null;
                            // The gesture branch sets FLAG_ACTIVITY_NEW_TASK. The LoginActivity
                            // branch sets no flag, so it relies on context being an Activity.
                            if (istrue_handword()) {
                                intent = new Intent(context, SetHandpwdActivity.class);
                                intent.putExtra("type", "登录手势");
                                intent.putExtra("refPage", "超时");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            } else {
                                intent = new Intent(context, LoginActivity.class);
                                intent.putExtra("refPage", "超时");
                            }

                            context.startActivity(intent);
                        }
                    });
                    // Not cancelable, so the user can only leave the dialog through 登录.
                    builder.setCancelable(false);
                    builder.show();
                }
                MyApplication.count++;

                break;
            case 4004:
                Toast.makeText(context, "数据未找到", Toast.LENGTH_SHORT).show();
                break;
            case 4005:
                Toast.makeText(context, "缺少参数", Toast.LENGTH_SHORT).show();
                break;
            case 4006:
                Toast.makeText(context, "参数值不能为空", Toast.LENGTH_SHORT).show();

                break;

            default:
                Toast.makeText(context, "请求响应失败，错误号" + result,
                        Toast.LENGTH_SHORT).show();

                break;
        }
    }

    @SuppressLint("NewApi")
    public static boolean istrue_handword() {
        SharedPreferences sp = MyApplication.getOrSharedPrefences(instance);
        boolean isChecked = sp.getBoolean("handchoise", false);
        sp.getString("passWord", null);
        int handpassword = sp.getInt("Constant.USEHAND", 0);

        if (handpassword == 0) {
            isChecked = false;
        }


        return isChecked;
    }

    public static void showResultToast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }


    //    判断是否登录
    public static boolean NoLogin(Context context) {
        boolean loginflag = true;
        if (MyApplication.user == null) {
            Intent loginintent = null;
            if (istrue_handword()) {
                loginintent = new Intent(context, SetHandpwdActivity.class);
                loginintent.putExtra("type", "登录手势");
            } else {
                loginintent = new Intent(context, LoginActivity.class);
            }
            context.startActivity(loginintent);
            loginflag = false;
        } else loginflag = true;
        return loginflag;

    }
    //    判断是否登录  不跳转

    public static boolean NoLogin_nointent(Context context) {
        boolean loginflag = true;
        if (MyApplication.user == null) {
            loginflag = false;
        } else loginflag = true;
        return loginflag;

    }

    public static void addActivity(Activity activity) {
        runingActivities.add(activity);
    }


    /**
     * Opens the gesture screen only when four conditions all hold: the switch is on, a gesture
     * value is stored, this app is on top, and the user's getHand_kaiqi() is 0. The screen opens
     * with NEW_TASK because the context is the Application.
     */
    public void verify() {
        boolean isTopRunning = isRunningForeground(getApplicationContext()); //判断当前顶端是否本应用的activity
        if (MyApplication.user != null) {
            SharedPreferences sp = MyApplication.getOrSharedPrefences(MyApplication.this);
            int useHand = sp.getInt("Constant.USEHAND", 0);
            boolean isChecked = sp.getBoolean("handchoise", false);//是否开启手势

            if (isChecked && useHand != 0 && isTopRunning && user.getHand_kaiqi() == 0) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), SetHandpwdActivity.class);
                intent.putExtra("type", "手势");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    public boolean isRunningForeground(Context context) {
        //判断是否运行当前的包
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Takes the top task from getRunningTasks(1) and compares its top activity's package with
        // this app's package.
        ActivityManager.RunningTaskInfo cinfo = am.getRunningTasks(1).get(0);
        ComponentName com = cinfo.topActivity;
        String currentPackageName = com.getPackageName(); //- > 当前置顶的包名
        return !TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(getPackageName());
    }

    /**
     * The timer and task are static and built only when null, so repeated calls reuse them until
     * stopVerify nulls them.
     */
    public void startVerify() {
        /**创建定时器和定时任务*/
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                }
            };
        }
    }

    /**
     * 记录触摸时间，与上次触摸的间隔大于10分钟时验证手势
     */
    public void setLastTouchTime() {
        // On the first touch, or the first after mHandler resets lastTimeMillis, the time is only
        // recorded. Later touches use save_time's gap to the previous touch. Example: touches at 0
        // and 11 minutes give 660000 ms, at least 600000, so a check is posted.
        long newTime = System.currentTimeMillis();
        if (lastTimeMillis == 0) {
            lastTimeMillis = newTime;
            save_time(newTime);
            startVerify();

        } else {
            long value = newTime - lastTimeMillis;

            /**与上次触摸的时间差值大于10分钟*/
            if (save_time(newTime) >= 10 * 60 * 1000) {
                stopVerify();//先停住
                startVerify(); //重启验证
                // mHandler was created by the Application with the default looper, so verify runs
                // on the main thread.
                mHandler.sendEmptyMessage(0); //判断一次手势
            }
        }
    }

    /**
     * 停止定时器
     */
    public static void stopVerify() {
        if (timer != null) {
            timer.cancel(); //退出计时器
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        isRunning = false;
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // After this reset, the next touch takes the seeding branch and is not compared, so
            // another check needs a further ten-minute gap after that touch.
            lastTimeMillis = 0;//再赋值   ****很重要****
            verify();
        }

    };

    /*
     * 记录首次触摸的系统时间
     */
    long lastTimeMillis = 0;

    /*
     * 记录本次与上一次交互时间的差值
     */
    public long save_time(long time) {
        long timemissvale = 0;
        timeMiss.add(time);
        if (timeMiss.size() == 2) {
            timemissvale = timeMiss.get(1) - timeMiss.get(0);
            timeMiss.remove(0);
        }
        return timemissvale;

    }
}
