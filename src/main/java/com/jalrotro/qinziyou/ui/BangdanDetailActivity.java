package com.jalrotro.qinziyou.ui;

public class BangdanDetailActivity extends BaseActivity {
}
