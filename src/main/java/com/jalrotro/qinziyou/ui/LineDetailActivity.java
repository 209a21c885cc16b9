package com.jalrotro.qinziyou.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.jalrotro.qinziyou.R;

/** The web page of the line in the "id" extra (xianlu/<id>), with UserRelatedActivity's routing and "order" bridge. */
public class LineDetailActivity extends UserRelatedActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("url", "http://m.travel.example/xianlu/" + getIntent().getIntExtra("id", 0));
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.detail_header_title)).setText(getIntent().getStringExtra("title"));
	}
}
