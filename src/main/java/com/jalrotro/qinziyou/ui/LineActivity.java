package com.jalrotro.qinziyou.ui;

public class LineActivity extends BaseActivity {
}
