package com.jalrotro.qinziyou.ui;

public class ItemActivity extends BaseActivity {
}
