/*
 * Holds the app settings that APPCode keeps as its config after a getconfig reply with code 2000,
 * filled by JSONUtil.jsonObject2Bean.
 */
package com.ralveria.entity;

import com.ralveria.utils.Bean;

import java.io.Serializable;

public class AppConfig implements Bean,Serializable {

	private boolean IsFirstInvest;
	
	/**
	 * IsNotWechat is an int flag, unlike the boolean IsFirstInvest.
	 */
	private int IsNotWechat;
	
	private double MinSingleRecharge;

	public boolean getIsFirstInvest() {
		return IsFirstInvest;
	}

	public void setIsFirstInvest(boolean isFirstInvest) {
		this.IsFirstInvest = isFirstInvest;
	}

	public void setMinSingleRecharge(double MinSingleRecharge) {
		this.MinSingleRecharge = MinSingleRecharge;
	}
	
	public double getMinSingleRecharge() {
		return MinSingleRecharge;
	}

	public int getIsNotWechat() {
		return IsNotWechat;
	}

	public void setIsNotWechat(int isNotWechat) {
		IsNotWechat = isNotWechat;
	}
	
	
}
