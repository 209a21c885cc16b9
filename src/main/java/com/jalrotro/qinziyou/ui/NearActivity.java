package com.jalrotro.qinziyou.ui;

public class NearActivity extends BaseActivity {
}
