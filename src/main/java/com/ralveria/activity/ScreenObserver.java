/*
 * Reports screen on/off through a listener. requestScreenStateUpdate registers the receiver and at
 * once reports the current state from PowerManager, so the listener starts with a value and need
 * not wait for a broadcast. stopScreenStateUpdate unregisters the receiver and must follow a
 * request, because unregistering a receiver that is not registered throws.
 */
package com.ralveria.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;

/**
 * 监听屏幕的亮、灭（锁屏）状态
 */
public class ScreenObserver {
	private Context mContext;
	private ScreenBroadcastReceiver mScreenReceiver;
	private ScreenStateListener mScreenStateListener;

	public ScreenObserver(Context context) {
		mContext = context;
		// One receiver instance, so the register and unregister calls refer to the same object.
		mScreenReceiver = new ScreenBroadcastReceiver();
	}

	/**
	 * 开始监听，并立即回报当前屏幕状态
	 */
	public void requestScreenStateUpdate(ScreenStateListener listener) {
		// Each call replaces the listener; the receiver reports to the one set last.
		mScreenStateListener = listener;
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		// ACTION_SCREEN_ON and ACTION_SCREEN_OFF reach only receivers registered in code like this
		// one.
		mContext.registerReceiver(mScreenReceiver, filter);

		PowerManager manager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
		// isInteractive exists from API 20; isScreenOn is used on older releases.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
			mScreenStateListener.onScreenStateChange(manager.isInteractive());
		} else {
			mScreenStateListener.onScreenStateChange(manager.isScreenOn());
		}
	}

	/**
	 * 停止监听
	 */
	public void stopScreenStateUpdate() {
		mContext.unregisterReceiver(mScreenReceiver);
	}

	private class ScreenBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_SCREEN_ON.equals(action)) {
				mScreenStateListener.onScreenStateChange(true);
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				mScreenStateListener.onScreenStateChange(false);
			}
		}
	}

	/**
	 * 屏幕状态变化的回调
	 */
	public interface ScreenStateListener {
		void onScreenStateChange(boolean isScreenOn);
	}
}
