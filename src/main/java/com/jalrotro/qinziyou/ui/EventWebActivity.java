/*
 * Opens an event's web page by its id and shares it with the name, description and image carried
 * in the intent.
 */
package com.jalrotro.qinziyou.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jalrotro.qinziyou.R;
import com.jalrotro.qinziyou.common.Share;

/** 活动详情: the event's xianlu/<id> page with UserRelatedActivity's bridge; share sends name, describe, image. */
public class EventWebActivity extends UserRelatedActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		final Intent in = getIntent();
		final String url = "http://m.travel.example/xianlu/" + in.getIntExtra("id", 0);
		// The address must be in the intent before super.onCreate runs; the share button reuses
		// the same address.
		in.putExtra("url", url);
		super.onCreate(savedInstanceState);
		findViewById(R.id.detail_head_share).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new Share().Share_content(EventWebActivity.this, in.getStringExtra("describe"),
						in.getStringExtra("name"), url, in.getStringExtra("image"));
			}
		});
	}
}
