package com.jalrotro.qinziyou.ui;

public class ItemListActivity extends BaseActivity {
}
