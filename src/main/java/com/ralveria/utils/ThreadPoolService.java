/*
 * Runs CustomRunnable tasks on a shared thread pool and delivers results through a static Handler,
 * whose MESSAGE_POST_RESULT case calls afterTask with getResult. execute runs beforTask on the
 * calling thread before queueing the task.
 */
package com.ralveria.utils;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolService {

	private static final int MESSAGE_POST_RESULT = 1;
	
	public interface CusRunnable extends Runnable {
		// 为了方便利用线程池的handler，定义一个接口
		Handler mhandler = handler;
		int RESULT = 1;
	}

	/**
	 * 在线程任务执行完后，于UI线程中调用任务的afterTask方法
	 */
	private static final Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_POST_RESULT:
				CustomRunnable itemRunnable = (CustomRunnable) msg.obj;
				if (itemRunnable != null) {
					itemRunnable.afterTask(itemRunnable.getResult());
				} 
				break;
			}
		}
	};

	/**
	 * Because the queue is unbounded, at most five core threads run at once; further tasks wait in
	 * order.
	 */
	private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(
			5, 100, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

	/**
	 * 执行任务
	 * @param mr
	 */
	public static void execute(CustomRunnable mr) {
		mr.beforTask();
		executor.execute(mr);
	}

}
