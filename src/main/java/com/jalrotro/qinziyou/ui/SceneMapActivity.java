package com.jalrotro.qinziyou.ui;

public class SceneMapActivity extends BaseActivity {
}
