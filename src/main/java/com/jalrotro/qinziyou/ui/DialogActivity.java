package com.jalrotro.qinziyou.ui;

public class DialogActivity extends BaseActivity {
}
