/*
 * Detail screen titled 新手专享详情 with only the layout, back button and title set up.
 */
package com.ralveria.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralveria.control.XListView;

public class Y_DayBiaoinfor extends BaseActivity implements XListView.IXListViewListener{
	private View views1;
	private View views;
	private LinearLayout xiangmu;// 项目
	private LinearLayout danbaofang;// 担保方
	private LinearLayout tiexi;
	private LinearLayout money;

	private int type;

	private TextView text;
	private TextView way;
	private TextView people;
	private TextView allrow;
	private TextView amt;
	
	
	
	private String xiangmuinfo = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activtiy_y_daybiao);
		initview();
		initivReabck(this);
		setTitle(this, "新手专享详情");
		
		
	}
	
	/**
	 * Empty, so none of the view fields above are looked up and all of them stay null.
	 */
	private void initview() {
	};

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		
	}
	
}
