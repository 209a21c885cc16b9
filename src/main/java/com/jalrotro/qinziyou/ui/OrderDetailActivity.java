package com.jalrotro.qinziyou.ui;

public class OrderDetailActivity extends BaseActivity {
}
