/*
 * Holds descriptive details for one borrowing project, grouping fields for several kinds of
 * property, vehicle and borrower information alongside a project type, an audit person and an
 * introduction text. All accessors store and return values unchanged. Nothing links Project_Type
 * to the fields that are filled, so unrelated fields simply stay null or 0. Values that look
 * numeric, such as amounts, areas, prices, years and kilometers, are kept as Strings, while the
 * yes/no and category flags are ints.
 */
package com.ralveria.entity;

import com.ralveria.utils.Bean;

import java.io.Serializable;

public class ProductionInfo_new12_12 implements Bean,Serializable {

	/**
	 * Kept as a String, so any format or unit is whatever the caller supplies; no numeric parsing
	 * happens here.
	 */
	private String MortgageValue;//房产贷融资金额
	private String FCLocation;//String 房产贷房屋所在地
	private String FangchanMj;//String 房产贷房产面积（㎡）
	private String PurchasePrice;//String 赎楼贷房屋购买价格
	private String PurchaseYear;//String 赎楼贷购买年份
	private String FangChanValuation;//String 赎楼贷房产估值
	/**
	 * Int codes with no values defined in this class; each defaults to 0, which cannot be told
	 * apart from an explicit 0.
	 */
	private int Sex;// 信用贷性别
	private int Marriage;//信用贷已婚或未婚
	private String FamilyRegister_Province;// 信用贷户籍省份
	private String FamilyRegister_City;//信用贷户籍城市
	private int IsResidentialHoldings;//信用贷是否有房无房
	private int IsVehicle;//信用贷是否有车无车
	/**
	 * Not checked against which of the field groups above were filled.
	 */
	private int Project_Type;//借款类型
	private String VehicleBrand;//赎车贷车辆品牌
	private String ChePaiNum;//赎车贷车牌号
	private String Kilometers;//赎车贷行驶公里

	public String getMortgageValue() {
		return MortgageValue;
	}

	public void setMortgageValue(String mortgageValue) {
		MortgageValue = mortgageValue;
	}

	public String getFCLocation() {
		return FCLocation;
	}

	public void setFCLocation(String fCLocation) {
		FCLocation = fCLocation;
	}

	public String getFangchanMj() {
		return FangchanMj;
	}

	public void setFangchanMj(String fangchanMj) {
		FangchanMj = fangchanMj;
	}

	public String getPurchaseYear() {
		return PurchaseYear;
	}

	public void setPurchaseYear(String purchaseYear) {
		PurchaseYear = purchaseYear;
	}

	public String getFangChanValuation() {
		return FangChanValuation;
	}

	public void setFangChanValuation(String fangChanValuation) {
		FangChanValuation = fangChanValuation;
	}

	public int getSex() {
		return Sex;
	}

	public void setSex(int sex) {
		Sex = sex;
	}

	public int getMarriage() {
		return Marriage;
	}

	public void setMarriage(int marriage) {
		Marriage = marriage;
	}

	public String getFamilyRegister_Province() {
		return FamilyRegister_Province;
	}

	public void setFamilyRegister_Province(String familyRegister_Province) {
		FamilyRegister_Province = familyRegister_Province;
	}

	public String getFamilyRegister_City() {
		return FamilyRegister_City;
	}

	public void setFamilyRegister_City(String familyRegister_City) {
		FamilyRegister_City = familyRegister_City;
	}

	public int getIsResidentialHoldings() {
		return IsResidentialHoldings;
	}

	public void setIsResidentialHoldings(int isResidentialHoldings) {
		IsResidentialHoldings = isResidentialHoldings;
	}

	public int getIsVehicle() {
		return IsVehicle;
	}

	public void setIsVehicle(int isVehicle) {
		IsVehicle = isVehicle;
	}

	public int getProject_Type() {
		return Project_Type;
	}

	public void setProject_Type(int project_Type) {
		Project_Type = project_Type;
	}

	public String getVehicleBrand() {
		return VehicleBrand;
	}

	public void setVehicleBrand(String vehicleBrand) {
		VehicleBrand = vehicleBrand;
	}

	public String getChePaiNum() {
		return ChePaiNum;
	}

	public void setChePaiNum(String chePaiNum) {
		ChePaiNum = chePaiNum;
	}

	public String getKilometers() {
		return Kilometers;
	}

	public void setKilometers(String kilometers) {
		Kilometers = kilometers;
	}

	public String getPurchasePrice() {
		return PurchasePrice;
	}

	public void setPurchasePrice(String purchasePrice) {
		PurchasePrice = purchasePrice;
	}

	//审核人:
	private String AuditPerson;

	public String getAuditPerson() {
		return AuditPerson;
	}

	public void setAuditPerson(String auditPerson) {
		AuditPerson = auditPerson;
	}

	//项目简介
	private String Project_Introduction;

	public String getProject_Introduction() {
		return Project_Introduction;
	}

	public void setProject_Introduction(String project_Introduction) {
		Project_Introduction = project_Introduction;
	}
}
