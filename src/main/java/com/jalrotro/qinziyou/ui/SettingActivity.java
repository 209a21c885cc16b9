/*
 * Offers one login button whose label and action depend on whether the current user is logged in,
 * plus three buttons that open other screens. The label is redrawn in onStart, so coming back from
 * the login screen shows the new nickname.
 */
package com.jalrotro.qinziyou.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.jalrotro.qinziyou.AppContext;
import com.jalrotro.qinziyou.R;
import com.jalrotro.qinziyou.common.UIHelper;

/** 设置: log in / log out (with the nickname), feedback, about us, recommended apps. */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private Button login;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		login = (Button) findViewById(R.id.setting_login);
		login.setOnClickListener(this);
		findViewById(R.id.setting_suggest).setOnClickListener(this);
		findViewById(R.id.setting_aboutus).setOnClickListener(this);
		findViewById(R.id.setting_apps).setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		showUser();
	}

	private void showUser() {
		// A user error of 0 means logged in; the label then shows the nickname and the log-out
		// text.
		login.setText(user.getError() == 0 ? user.getNickname() + "  退出登录" : "登录");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_login:
			// When not logged in the button goes to login; otherwise it logs out.
			if (user.getError() != 0) {
				UIHelper.showLoginRedirect(this);
				return;
			}
			// commit writes synchronously, so the USER entry is gone from the XIALV preferences
			// before checkLogin re-reads the user below.
			getSharedPreferences("XIALV", MODE_PRIVATE).edit().remove("USER").commit();
			user = ((AppContext) getApplication()).checkLogin(this);
			// Redrawn at once since onStart does not run again here.
			showUser();
			break;
		case R.id.setting_suggest:
			UIHelper.showSuggestRedirect(this);
			break;
		case R.id.setting_aboutus:
			UIHelper.showAboutusRedirect(this);
			break;
		case R.id.setting_apps:
			UIHelper.showAPPRecommendRedirect(this);
			break;
		}
	}
}
