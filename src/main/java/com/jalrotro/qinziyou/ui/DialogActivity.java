package com.jalrotro.qinziyou.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.jalrotro.qinziyou.R;
import com.jalrotro.qinziyou.common.UIHelper;

/** A dialog-styled screen: the "tip" extra and an OK button that closes it. */
public class DialogActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog);
		((TextView) findViewById(R.id.dialog_tip)).setText(getIntent().getStringExtra("tip"));
		findViewById(R.id.dialog_ok).setOnClickListener(UIHelper.finish(this));
	}
}
