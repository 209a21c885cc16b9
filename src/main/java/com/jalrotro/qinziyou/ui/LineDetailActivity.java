package com.jalrotro.qinziyou.ui;

public class LineDetailActivity extends BaseActivity {
}
