/*
 * Shows the download code picture, and the share button shares a fixed recommendation text, title,
 * link and picture.
 */
package com.jalrotro.qinziyou.ui;

import android.os.Bundle;
import android.view.View;

import com.jalrotro.qinziyou.R;
import com.jalrotro.qinziyou.common.Share;

/** 分享给好友: the app's download code picture and a share button. */
public class CodeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_code);
		findViewById(R.id.code_share).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The arguments run text, title, link, picture, the same order EventWebActivity
				// uses.
				new Share().Share_content(CodeActivity.this, "活动精彩丰富，推荐一同使用，陪孩子一起看世界！", "我正在用《周末亲子游》",
						"http://m.tripapp.example/app/zhoumo", "http://static.tripapp.example/images/app/ios_share_128.png");
			}
		});
	}
}
