package com.jalrotro.qinziyou.ui;

public class HowtoActivity extends BaseActivity {
}
