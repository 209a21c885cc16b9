/*
 * Shows a place's title, address and coordinates from the intent extras and, on tap, sends a geo:
 * URI to any map app that can handle it, toasting when none can.
 */
package com.jalrotro.qinziyou.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalrotro.qinziyou.R;
import com.jalrotro.qinziyou.common.UIHelper;

/** 位置: the "address" and coordinates of a place; the button hands them to a map app (geo: intent). */
public class SceneMapActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scene_map);
		super.initView();
		Intent in = getIntent();
		final String title = in.getStringExtra("title");
		// Missing coordinates default to 0, so such a place is shown and opened at 0,0.
		final double lat = in.getDoubleExtra("latitude", 0), lng = in.getDoubleExtra("longitude", 0);
		((TextView) findViewById(R.id.detail_header_title)).setText(title);
		((TextView) findViewById(R.id.scene_map_address)).setText(in.getStringExtra("address"));
		((TextView) findViewById(R.id.scene_map_coords)).setText("纬度 " + lat + "，经度 " + lng);
		findViewById(R.id.scene_map_open).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String at = lat + "," + lng;
				try {
					// With lat 39.9, lng 116.4 and title Park this builds
					// geo:39.9,116.4?q=39.9,116.4(Park); the title is URI-encoded so spaces or
					// Chinese characters keep the URI valid.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + at + "?q=" + at + "(" + Uri.encode(title) + ")")));
				} catch (ActivityNotFoundException e) {
					UIHelper.ToastMessage(SceneMapActivity.this, "没有可用的地图应用");
				}
			}
		});
	}
}
