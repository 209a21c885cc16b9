package com.jalrotro.qinziyou.ui;

public class OrderTicketInfoActivity extends BaseActivity {
}
