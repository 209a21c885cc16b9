package com.jalrotro.qinziyou.ui;

public class AboutusActivity extends BaseActivity {
}
