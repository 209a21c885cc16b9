package com.jalrotro.qinziyou.ui;

import android.os.Bundle;

/** The order page of the ticket in the "id" extra, with UserRelatedActivity's routing and "order" bridge. */
public class OrderWebActivity extends UserRelatedActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("url", "http://m.travel.example/ticket/order/" + getIntent().getIntExtra("id", 0));
		super.onCreate(savedInstanceState);
	}
}
