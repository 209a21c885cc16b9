package com.jalrotro.qinziyou.ui;

public class CodeActivity extends BaseActivity {
}
