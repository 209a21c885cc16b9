package com.jalrotro.qinziyou.ui;

public class PhotoActivity extends BaseActivity {
}
