package com.jalrotro.qinziyou.ui;

public class SettingActivity extends BaseActivity {
}
