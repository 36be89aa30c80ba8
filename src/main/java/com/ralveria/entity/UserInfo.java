/*
 * Holds the logged-in user's profile and balances. The setters let the client update the object
 * after actions such as real-name verification, binding a card or setting a trade password. With
 * JSONUtil, a key missing from the response leaves its field at the default. Integer flags then
 * read 0, which for IsTransferPwd is the same as "not set" and for IsBankCard as "no card". The
 * gesture fields never come from the server and stay 0 until the client sets them.
 */
package com.ralveria.entity;

import com.ralveria.utils.Bean;

/**
 * 登录用户信息，由 login/Register 的返回整体映射。
 * 字段名即返回的 JSON 键名；Hand_kaiqi、Hand_password 只在客户端使用。
 */
public class UserInfo implements Bean {
	/**
	 * The lower-case name means only a JSON key spelled exactly "userid" fills it.
	 */
	private String userid;
	private String Account;			//账户名
	private String Phone;			//手机号
	private String UserName;		//真实姓名
	private String Cert_No;			//身份证号
	private int AuthenticationState;	//实名认证状态，2004已认证，4009审核中
	private int IsTransferPwd;		//0未设置交易密码
	private int IsBankCard;			//1已绑定银行卡
	private String Picture;			//头像
	private String Vip;
	private double AvailBal;		//可用余额
	private double TranBal;
	private int Hand_kaiqi;			//手势界面是否开启，1开启，0未开启
	/**
	 * Written only through setHand_password; it has no getter.
	 */
	private int Hand_password;		//手势密码

	public String getUserid() {
		return userid;
	}

	public String getAccount() {
		return Account;
	}

	public String getPhone() {
		return Phone;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getCert_No() {
		return Cert_No;
	}

	public void setCert_No(String cert_No) {
		Cert_No = cert_No;
	}

	public int getAuthenticationState() {
		return AuthenticationState;
	}

	public void setAuthenticationState(int authenticationState) {
		AuthenticationState = authenticationState;
	}

	public int getIsTransferPwd() {
		return IsTransferPwd;
	}

	public void setIsTransferPwd(int isTransferPwd) {
		IsTransferPwd = isTransferPwd;
	}

	public int getIsBankCard() {
		return IsBankCard;
	}

	public void setIsBankCard(int isBankCard) {
		IsBankCard = isBankCard;
	}

	public String getPicture() {
		return Picture;
	}

	public String getVip() {
		return Vip;
	}

	public double getAvailBal() {
		return AvailBal;
	}

	public void setAvailBal(double availBal) {
		AvailBal = availBal;
	}

	public double getTranBal() {
		return TranBal;
	}

	public void setTranBal(double tranBal) {
		TranBal = tranBal;
	}

	public int getHand_kaiqi() {
		return Hand_kaiqi;
	}

	public void setHand_kaiqi(int hand_kaiqi) {
		Hand_kaiqi = hand_kaiqi;
	}

	public void setHand_password(int hand_password) {
		Hand_password = hand_password;
	}
}
