/*
 * Rebuilds a TicketDetail from the launching intent's extras, shows its title, prices, booking
 * lead time and content, and routes three buttons through one listener chosen by view id. The
 * rebuilt ticket is what the booking and notes redirects receive, while the dial action uses its
 * kefu_tel.
 */
package com.jalrotro.qinziyou.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalrotro.qinziyou.R;
import com.jalrotro.qinziyou.bean.TicketDetail;
import com.jalrotro.qinziyou.common.UIHelper;

/** 门票详情: the ticket in the extras; book (OrderWebActivity), notes (OrderTicketInfoActivity), call. */
public class SceneTicketInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scene_ticket_info);
		Bundle e = getIntent().getExtras();
		// Only id, title, content, xieyi and kefu_tel are copied into the object; prices and lead
		// time are read straight from the extras for display.
		final TicketDetail t = new TicketDetail();
		t.setId(e.getInt("id"));
		t.setTitle(e.getString("title"));
		t.setContent(e.getString("content"));
		t.setXieyi(e.getString("xieyi"));
		t.setKefu_tel(e.getLong("kefu_tel"));
		((TextView) findViewById(R.id.detail_header_title)).setText("门票详情");
		((TextView) findViewById(R.id.ticket_title)).setText(t.getTitle());
		((TextView) findViewById(R.id.ticket_price)).setText("¥" + TicketActivity.price(e.getDouble("sell_price"))
				+ "  原价¥" + TicketActivity.price(e.getDouble("price")));
		((TextView) findViewById(R.id.ticket_before)).setText("需提前" + e.getInt("before_day") + e.getString("day_or_hour") + "预订");
		((TextView) findViewById(R.id.ticket_content)).setText(t.getContent());
		// One listener for all three buttons; any id other than book and notes, here ticket_call,
		// opens the dialer.
		View.OnClickListener click = new View.OnClickListener() {
			public void onClick(View v) {
				if (v.getId() == R.id.ticket_book)
					UIHelper.showOrderWebActivityRedirect(v.getContext(), t);
				else if (v.getId() == R.id.ticket_notes)
					UIHelper.showOrderTicketInfoActivityRedirect(v.getContext(), t);
				else
					startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + t.getKefu_tel())));
			}
		};
		findViewById(R.id.ticket_book).setOnClickListener(click);
		findViewById(R.id.ticket_notes).setOnClickListener(click);
		findViewById(R.id.ticket_call).setOnClickListener(click);
	}
}
