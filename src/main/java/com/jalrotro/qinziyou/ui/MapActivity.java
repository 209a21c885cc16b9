package com.jalrotro.qinziyou.ui;

public class MapActivity extends BaseActivity {
}
