package com.jalrotro.qinziyou.browser;

import com.jalrotro.qinziyou.ui.BaseActivity;

public class ImagePagerActivity extends BaseActivity {
}
