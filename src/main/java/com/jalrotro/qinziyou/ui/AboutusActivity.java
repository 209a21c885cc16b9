/*
 * Fills the about screen after setting its layout: the app name from resources, and "版本 " followed
 * by the version name from the package info that AppContext provides.
 */
package com.jalrotro.qinziyou.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.jalrotro.qinziyou.AppContext;
import com.jalrotro.qinziyou.R;

/** 关于我们: the app's name and version. */
public class AboutusActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		super.initView();
		((TextView) findViewById(R.id.aboutus_name)).setText(R.string.app_name);
		((TextView) findViewById(R.id.aboutus_version)).setText("版本 " + ((AppContext) getApplication()).getPackageInfo().versionName);
	}
}
