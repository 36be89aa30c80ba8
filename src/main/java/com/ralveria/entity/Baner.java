/*
 * A Bean for one banner entry: description, sdcard string, image resource id, link url and image
 * url, each field declared next to its getter and setter.
 */
package com.ralveria.entity;

import com.ralveria.utils.Bean;

public class Baner implements Bean{
	private String des;
	private String sdcard;
	public String getSdcard() {
		return sdcard;
	}
	public void setSdcard(String sdcard) {
		this.sdcard = sdcard;
	}
	public String getDes()
	{
		return des;
	}
	public void setDes(String value)
	{
		des = value;
	}
	/**
	 * imgid is an int and stays 0 until set.
	 */
	private int imgid;
	public int getImgid()
	{
		return imgid;
	}
	public void setImgid(int value)
	{
		imgid = value;
	}
	private String linkurl;
	public String getLinkurl()
	{
		return linkurl;
	}
	public void setLinkurl(String value)
	{
		linkurl = value;
	}
	private String imgurl;
	public String getImgurl()
	{
		return imgurl;
	}
	public void setImgurl(String value)
	{
		imgurl = value;
	}
	
}
