/*
 * Wraps a background job for ThreadPoolService. run executes executeTask with the constructor's
 * arguments on a pool thread, stores the result, and posts this object as a message to the shared
 * handler unless it was cancelled, and the handler is expected to call afterTask. beforTask is not
 * called from run here.
 */
package com.ralveria.utils;

/**
 * 线程池任务：executeTask 在线程池中执行，未取消时结果交给 ThreadPoolService 的 handler，
 * 于 UI 线程中调用 afterTask
 */
public abstract class CustomRunnable<P, R> implements ThreadPoolService.CusRunnable {

	private final P[] params;
	private R result;
	/**
	 * Volatile, so a cancel from the UI thread is seen by the pool thread.
	 */
	private volatile boolean cancelled;

	@SafeVarargs
	public CustomRunnable(P... params) {
		this.params = params;
	}

	/** 执行前（UI 线程） */
	public void beforTask() {
	}

	/** 执行任务（线程池） */
	public abstract R executeTask(P... params);

	/** 执行后（UI 线程） */
	public void afterTask(R result) {
	}

	public R getResult() {
		return result;
	}

	public void cancleTask() {
		cancelled = true;
	}

	@Override
	public void run() {
		// Cancelling only stops the message from being posted; executeTask still runs to the end.
		// A cancel that arrives after the message has been posted does not stop delivery.
		result = executeTask(params);
		if (!cancelled) {
			// mhandler and RESULT are not declared in this class, so they come from the
			// ThreadPoolService.CusRunnable interface.
			mhandler.obtainMessage(RESULT, this).sendToTarget();
		}
	}
}
