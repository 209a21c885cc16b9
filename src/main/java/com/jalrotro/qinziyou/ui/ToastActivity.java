/*
 * Displays the tip extra and then finishes itself after 2000 ms, using a Handler bound to the main
 * thread.
 */
package com.jalrotro.qinziyou.ui;

import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.jalrotro.qinziyou.R;

/** Shows the "tip" extra for two seconds, then closes itself. */
public class ToastActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_toast);
		((TextView) findViewById(R.id.toast_tip)).setText(getIntent().getStringExtra("tip"));
		// Posted from onCreate, so the two seconds count from creation, not from when the screen
		// becomes visible.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				finish();
			}
		}, 2000);
	}
}
