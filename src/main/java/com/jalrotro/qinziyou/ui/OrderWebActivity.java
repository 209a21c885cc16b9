package com.jalrotro.qinziyou.ui;

public class OrderWebActivity extends BaseActivity {
}
