package com.jalrotro.qinziyou.ui;

public class TicketDetailListActivity extends BaseActivity {
}
