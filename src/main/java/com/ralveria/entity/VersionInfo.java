/*
 * Holds update-check data: the version number to compare with the installed app, whether the
 * update is forced, and text to show. Fields map from JSON keys with the same names.
 */
package com.ralveria.entity;

import com.ralveria.utils.Bean;

/**
 * 版本更新信息
 */
public class VersionInfo implements Bean {
	private int versionCode;
	private boolean isForceUpdate;	//是否强制更新
	private String versionName;
	private String description;		//更新说明

	public int getVersionCode() {
		return versionCode;
	}

	/**
	 * The field is filled only from a JSON key spelled exactly "isForceUpdate". It stays false
	 * when that key is absent.
	 */
	public boolean getisForceUpdate() {
		return isForceUpdate;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getDescription() {
		return description;
	}
}
