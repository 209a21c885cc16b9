package com.jalrotro.qinziyou.ui;

public class AppRecommendActivity extends BaseActivity {
}
