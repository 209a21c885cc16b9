/*
 * Shows one order as text built from the intent extras: its number, ticket, contact, phone, total
 * price and date.
 */
package com.jalrotro.qinziyou.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.jalrotro.qinziyou.R;

/** 订单详情: the order in the extras. */
public class OrderDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		// id is read as an int; every other field is read as a string.
		Bundle e = getIntent().getExtras();
		((TextView) findViewById(R.id.order_info)).setText("订单号：" + e.getInt("id") + "\n门票：" + e.getString("title")
				+ "\n联系人：" + e.getString("name") + "\n手机：" + e.getString("phone")
				+ "\n总价：¥" + e.getString("totalMoney") + "\n日期：" + e.getString("date"));
	}
}
