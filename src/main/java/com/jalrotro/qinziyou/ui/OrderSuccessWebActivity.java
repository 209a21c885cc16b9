package com.jalrotro.qinziyou.ui;

public class OrderSuccessWebActivity extends BaseActivity {
}
