package com.jalrotro.qinziyou.ui;

public class ShowActivity extends BaseActivity {
}
