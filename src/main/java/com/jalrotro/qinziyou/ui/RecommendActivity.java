package com.jalrotro.qinziyou.ui;

public class RecommendActivity extends BaseActivity {
}
