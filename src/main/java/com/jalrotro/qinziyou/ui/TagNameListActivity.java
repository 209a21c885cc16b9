package com.jalrotro.qinziyou.ui;

public class TagNameListActivity extends BaseActivity {
}
