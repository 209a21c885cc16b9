package com.jalrotro.qinziyou.ui;

public class TicketActivity extends BaseActivity {
}
