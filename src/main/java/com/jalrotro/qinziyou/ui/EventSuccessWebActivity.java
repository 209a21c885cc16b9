package com.jalrotro.qinziyou.ui;

/** 活动支付成功: the page of the paid line order, as OrderSuccessWebActivity. */
public class EventSuccessWebActivity extends OrderSuccessWebActivity {
}
