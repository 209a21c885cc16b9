package com.jalrotro.qinziyou.ui;

public class SearchListActivity extends BaseActivity {
}
