package com.jalrotro.qinziyou.ui;

public class ToastActivity extends BaseActivity {
}
