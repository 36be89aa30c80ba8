/*
 * Holds one lazily created CameraManager, which opens the default camera on the first getCamera
 * call and returns that same Camera on each later call.
 */
package com.ralveria.zxing.camera;

import android.hardware.Camera;

/**
 * 相机的单例管理，第一次取用时打开相机。
 */
@SuppressWarnings("deprecation")
public final class CameraManager {
	private static CameraManager cameraManager;

	private Camera camera;

	private CameraManager() {
	}

	public static CameraManager get() {
		if (cameraManager == null) {
			cameraManager = new CameraManager();
		}
		return cameraManager;
	}

	public Camera getCamera() {
		if (camera == null) {
			camera = Camera.open();
		}
		return camera;
	}
}
