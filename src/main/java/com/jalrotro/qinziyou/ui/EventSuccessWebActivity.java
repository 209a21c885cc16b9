package com.jalrotro.qinziyou.ui;

public class EventSuccessWebActivity extends BaseActivity {
}
