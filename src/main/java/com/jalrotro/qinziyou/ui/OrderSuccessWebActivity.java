package com.jalrotro.qinziyou.ui;

import android.os.Bundle;

/** 支付成功: the page of the paid order "ordernumber", with UserRelatedActivity's bridge. */
public class OrderSuccessWebActivity extends UserRelatedActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("url", "http://m.travel.example/user/order/" + getIntent().getStringExtra("ordernumber"));
		super.onCreate(savedInstanceState);
	}
}
