package com.jalrotro.qinziyou.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.jalrotro.qinziyou.AppContext;
import com.jalrotro.qinziyou.AppManager;
import com.jalrotro.qinziyou.bean.User;

/**
 * Superclass of the app's screens: keeps the logged-in user and the chosen city current, read
 * again each time the screen starts, so that a screen coming back from CityActivity or
 * LoginActivity uses the new ones.
 */
public class BaseActivity extends Activity {

	protected User user;
	protected int city_id;
	protected String city_pinyin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		readUserAndCity();
	}

	@Override
	protected void onDestroy() {
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		String before = user.getUrl_user_info();
		readUserAndCity();
		if (!before.equals(user.getUrl_user_info()))
			onUserChanged();
	}

	/** The user logged in or out while the screen was away: a screen showing the user's own state loads it again. */
	protected void onUserChanged() {
	}

	private void readUserAndCity() {
		SharedPreferences sp = getSharedPreferences("XIALV", MODE_PRIVATE);
		city_id = sp.getInt("CITY_ID", 2);
		city_pinyin = sp.getString("CITY_PINYIN", "xiamen");
		user = ((AppContext) getApplication()).checkLogin(this);
	}

	protected void initView() {
	}
}
