package com.jalrotro.qinziyou.ui;

public class SceneTicketInfoActivity extends BaseActivity {
}
