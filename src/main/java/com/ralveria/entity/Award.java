/*
 * A plain Bean holding one award's name, type, remark and numeric worth, each read and written
 * through a matching getter and setter, with no checks or derived values.
 */
package com.ralveria.entity;

import com.ralveria.utils.Bean;

public class Award implements Bean{

	private String Award_Name;
	
	private String Type;
	
	private double Worth;
	
	private String Remark;
	
	public void setAward_Name(String Award_Name) {
		this.Award_Name = Award_Name;
	}
	
	public String getAward_Name() {
		return Award_Name;
	}
	
	public void setType(String Type) {
		this.Type = Type;
	}
	
	public String getType() {
		return Type;
	}
	
	public void setWorth(double Worth) {
		this.Worth = Worth;
	}
	
	public double getWorth() {
		return Worth;
	}
	
	public void setRemark(String Remark) {
		this.Remark = Remark;
	}
	
	public String getRemark() {
		return Remark;
	}
}
