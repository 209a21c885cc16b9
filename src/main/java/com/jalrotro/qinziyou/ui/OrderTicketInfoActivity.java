/*
 * Fills the header, content and terms text views from the launching intent's extras and makes the
 * call button open the dialer with the kefu_tel number; nothing is fetched here, so every shown
 * value comes from the caller's intent.
 */
package com.jalrotro.qinziyou.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalrotro.qinziyou.R;

/** 预订须知 of a ticket: its title, content and terms (xieyi); call the service number. */
public class OrderTicketInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_ticket_info);
		// Declared final because the click listener below reads kefu_tel from it when tapped.
		final Bundle e = getIntent().getExtras();
		((TextView) findViewById(R.id.detail_header_title)).setText(e.getString("title"));
		((TextView) findViewById(R.id.ticket_content)).setText(e.getString("content"));
		((TextView) findViewById(R.id.ticket_xieyi)).setText(e.getString("xieyi"));
		findViewById(R.id.ticket_call).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The number is stored as a long, so it is appended as plain digits, e.g.
				// 4001234567 gives tel:4001234567.
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + e.getLong("kefu_tel"))));
			}
		});
	}
}
