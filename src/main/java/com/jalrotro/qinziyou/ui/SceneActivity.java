package com.jalrotro.qinziyou.ui;

public class SceneActivity extends BaseActivity {
}
