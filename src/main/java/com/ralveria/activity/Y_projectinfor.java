/*
 * Shows a project's details passed in by the launching intent. initview copies string extras into
 * four text views and the intro text. It then decides which sections are visible from the integer
 * extras type and qishu. The XListView refresh and load-more callbacks do nothing.
 */
package com.ralveria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralveria.control.XListView;

/**
 * 项目详情
 */
public class Y_projectinfor extends BaseActivity implements XListView.IXListViewListener {

    private TextView people;
    private TextView allrow;
    private TextView way;
    private TextView amt;
    private int type;//项目类型
    private int qishu = 0;

    private TextView text;//项目介绍
    private LinearLayout danbaofang;
    private LinearLayout tiexi;
    private LinearLayout money;
    private LinearLayout xiangmu;
    private View views, views1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activtiy_y_product_details4);
        initview();
        initivReabck(this);
        this.setTitle(this, "项目详情");

    }


    private String xiangmuinfo = "";

    private void initview() {

        people = (TextView) findViewById(R.id.tv_guarantee_user3);
        allrow = (TextView) findViewById(R.id.tv_allowance3);
        way = (TextView) findViewById(R.id.tv_repayed_way3);
        amt = (TextView) findViewById(R.id.tv_min_invest_amt3);
        text = (TextView) findViewById(R.id.textViewinfo);
        danbaofang = (LinearLayout) findViewById(R.id.danbaofang);
        tiexi = (LinearLayout) findViewById(R.id.tiexi);
        money = (LinearLayout) findViewById(R.id.money);
        xiangmu = (LinearLayout) findViewById(R.id.xiangmu);
        views = findViewById(R.id.view);
        views1 = findViewById(R.id.view1);
        Intent intent1 = getIntent();
        Bundle bundle1 = intent1.getExtras();
        // type and qishu default to 0 when missing, and in that case no hiding rule below applies
        // except the null-intro check.
        type = bundle1.getInt("type");

        qishu = bundle1.getInt("qishu");
        xiangmuinfo = bundle1.getString("xiangmuinfo");
        people.setText(bundle1.getString("user"));
        amt.setText(bundle1.getString("money"));
        allrow.setText(bundle1.getString("allow"));
        way.setText(bundle1.getString("way"));
        text.setText(xiangmuinfo);
        System.out.println("qqqqqqqq" + type + "fffff" + qishu);


        // Every section is made visible first, so each type branch only needs to hide things.
        tiexi.setVisibility(View.VISIBLE);
        xiangmu.setVisibility(View.VISIBLE);
        text.setVisibility(View.VISIBLE);
        // Lets a long intro scroll inside the TextView itself.
        text.setMovementMethod(new ScrollingMovementMethod());

        danbaofang.setVisibility(View.VISIBLE);
        tiexi.setVisibility(View.VISIBLE);
        money.setVisibility(View.VISIBLE);
        views.setVisibility(View.VISIBLE);
        views1.setVisibility(View.VISIBLE);


        // type 4 hides danbaofang, tiexi, money and both dividers. type 3 hides danbaofang and
        // tiexi. type 2 hides the intro text.
        if (type == 4) {
            danbaofang.setVisibility(View.GONE);
            tiexi.setVisibility(View.GONE);
            money.setVisibility(View.GONE);
            views.setVisibility(View.GONE);
            views1.setVisibility(View.GONE);
        } else if (type == 3) {
            danbaofang.setVisibility(View.GONE);
            tiexi.setVisibility(View.GONE);
        } else if (type == 2) {

            text.setVisibility(View.GONE);

        }

        try {
            // A missing xiangmuinfo extra hides the intro for every type.
            if (xiangmuinfo == null) {
                text.setVisibility(View.GONE);
            }
            // For type 2 with qishu below 3, tiexi is hidden too. For example, type 2 with qishu 2
            // leaves neither the intro nor tiexi visible.
            if (type == 2 && qishu < 3) {

                tiexi.setVisibility(View.GONE);

            }
        } catch (Exception e) {

        }


    }


    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }
}
