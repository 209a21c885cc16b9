package com.jalrotro.qinziyou.ui;

public class LoginActivity extends BaseActivity {
}
