package com.jalrotro.qinziyou.ui;

public class EventWebActivity extends BaseActivity {
}
