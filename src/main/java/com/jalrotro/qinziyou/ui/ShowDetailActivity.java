package com.jalrotro.qinziyou.ui;

public class ShowDetailActivity extends BaseActivity {
}
