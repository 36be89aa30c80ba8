/*
 * Holds a promotion badge setting: whether to show it, the image and link addresses, and the
 * product type and term it applies to. The fields come from server data. The bitmap is set later
 * by the client once the badge image has been fetched.
 */
package com.ralveria.entity;

import android.graphics.Bitmap;

import com.ralveria.utils.Bean;

/**
 * 活动角标设置。bitmap 只在客户端使用（下载后的角标图片）。
 */
public class GetActFlag implements Bean {
	private boolean ActFlagShow;	//是否显示角标
	private String ActIco;			//角标图片地址
	private String ActIcoUrl;		//点击角标打开的链接
	private int ActProductType;		//-1全部产品
	private int ActTermType;		//0固定期限，1区间期限
	private int ActTerm;			//期限
	/**
	 * Has no matching JSON key, so mapping leaves it null until setBitmap is called.
	 */
	private Bitmap bitmap;

	public boolean isActFlagShow() {
		return ActFlagShow;
	}

	public String getActIco() {
		return ActIco;
	}

	public String getActIcoUrl() {
		return ActIcoUrl;
	}

	public int getActProductType() {
		return ActProductType;
	}

	public int getActTermType() {
		return ActTermType;
	}

	public int getActTerm() {
		return ActTerm;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
