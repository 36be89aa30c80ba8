/*
 * Switches the camera flash between torch and off through the camera held by CameraManager,
 * tracking the state in m_isOn.
 */
package com.ralveria.utils;

import android.hardware.Camera;

import com.ralveria.zxing.camera.CameraManager;

/**
 * 电筒类
 *
 */
public class LightControl {
	/**
	 * Changes only after setParameters succeeds.
	 */
	boolean m_isOn = false;// 是否打开
	Camera m_Camera;// 相机对象

	/**
	 * 判断是否打开
	 *
	 * @return 返回状态
	 */
	public boolean getIsOn() {
		return m_isOn;
	}

	/**
	 * 打开电筒
	 */
	public void turnOn() {
		try {
			// Fetched again on each call; if anything throws, the error is printed and m_isOn
			// keeps its old value.
			m_Camera = CameraManager.get().getCamera();
			Camera.Parameters mParameters;
			mParameters = m_Camera.getParameters();
			mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			m_Camera.setParameters(mParameters);
			m_isOn = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 关闭电筒
	 */
	public void turnOff() {
		try {
			m_Camera = CameraManager.get().getCamera();
			Camera.Parameters mParameters;
			mParameters = m_Camera.getParameters();
			mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			m_Camera.setParameters(mParameters);
			m_isOn = false;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
