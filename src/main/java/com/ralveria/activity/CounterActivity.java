/*
 * A calculator screen that reads an amount, an annual rate and a term, and on the button press
 * shows a total and the gain over the amount. The spinner picks one of two formulas from way and
 * switches the term's unit label. Its listener stores the choice in select, which touzi reads on
 * every calculation. Both results are formatted to two decimals through df.
 */
package com.ralveria.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;

public class CounterActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private EditText money, rate, date;
	private TextView all_money, win_money, unit;
	private Button jisuan;
	private Spinner spinner;
	/**
	 * Spinner positions index this array directly, so the first entry selects daily simple
	 * interest and the second selects the monthly formula in touzi.
	 */
	private String[] way = { "先息后本", "等额本息" };
	private String select;
	private ArrayAdapter<String> adapter;
	private DecimalFormat df;
	private double number;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_countrl);
		initivReabck(this);
		setTitle(this, "理财计算器");
		initveiw();
	}

	private void initveiw() {
		money = (EditText) findViewById(R.id.jisuanqi_money);
		rate = (EditText) findViewById(R.id.jisuanqi_rate);
		date = (EditText) findViewById(R.id.jisuanqi_date);
		all_money = (TextView) findViewById(R.id.all_money);
		win_money = (TextView) findViewById(R.id.win_money);
		unit = (TextView) findViewById(R.id.unit);
		jisuan = (Button) findViewById(R.id.bt_jisuan);
		jisuan.setOnClickListener(this);
		spinner = (Spinner) findViewById(R.id.sp_jisuanqi);
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, way);
		spinner.setAdapter(adapter);
		// The ".00" pattern keeps two fraction digits and no required integer digit, so 0.5 shows
		// as ".50".
		df = new DecimalFormat(".00");

		// 添加事件Spinner事件监听
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// way and the adapter share one array, so a position always maps to the label
				// being compared below.
				select = way[position];
				if (select.toString().trim().equals("先息后本")) {
					unit.setText("天");
				} else {
					unit.setText("月");
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_jisuan:
			touzi();
			break;

		default:
			break;
		}
	}

	/**
	 * Stops at the first empty field (amount, then rate, then term), then parses amount, term and
	 * rate, each with its own toast and an early return on failure.
	 */
	private void touzi() {
		double number_money, number_date, number_rate;

		String inverst_money = money.getText().toString().trim();
		String inverst_rate = rate.getText().toString().trim();
		String inverst_date = date.getText().toString().trim();
		if (inverst_money.equals("")) {
			Toast.makeText(getApplicationContext(), "请输入投资金额",
					Toast.LENGTH_SHORT).show();
		} else if (inverst_rate.equals("")) {
			Toast.makeText(getApplicationContext(), "请输入年利率",
					Toast.LENGTH_SHORT).show();
		} else if (inverst_date.equals("")) {
			Toast.makeText(getApplicationContext(), "请输入投资期限",
					Toast.LENGTH_SHORT).show();
		} else {
			try {
				number_money = Double.parseDouble(inverst_money);
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "请正确输入投资金额",
						Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				number_date = Double.parseDouble(inverst_date);
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "请正确输入期限",
						Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				number_rate = Double.parseDouble(inverst_rate);
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "请正确输入利率",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (select.toString().trim().equals("先息后本")) {
				// Simple interest over days of a 365-day year: 10000 at 5 for 73 days gives 10000
				// + 10000*5*73/365/100 = 10100.
				number = number_money + number_money * number_rate
						* number_date / 365 / 100;
				all_money.setText(df.format(number));
			} else {
				// li is (1 + monthly rate) raised to the number of months.
				double li = Math.pow(1 + number_rate / 100 / 12, number_date);
				// The monthly payment r*P*li/(li-1) times the months; li == 1 (zero rate or zero
				// term) avoids dividing by zero and returns the amount. Example: 10000 at 12 for 2
				// months gives r = 0.01, payment about 5075.12, total "10150.25".
				number = li == 1 ? number_money : number_rate / 100 / 12 * number_money * li / (li - 1)
						* number_date;
				all_money.setText(df.format(number));
			}
			// The gain is computed the same way for both formulas.
			win_money.setText(df.format(number - number_money));
		}

	}

	/**
	 * Left empty: spinner choices arrive through the OnItemSelectedListener set in initveiw.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}
}
