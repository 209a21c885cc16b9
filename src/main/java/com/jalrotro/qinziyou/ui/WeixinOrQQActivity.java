/*
 * Shows a small prompt with paste instructions for WeChat or QQ, chosen by the "flag" extra. The
 * "isnum" extra chooses between wording for an account id and wording for a web address. Pressing
 * ok calls UIHelper's launcher for the chosen app and then closes the prompt. Pressing cancel, or
 * any touch that reaches the activity, only closes it.
 */
package com.jalrotro.qinziyou.ui;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pgyersdk.crash.PgyCrashManager;
import com.pgyersdk.feedback.PgyFeedbackShakeManager;
import com.jalrotro.qinziyou.R;
import com.jalrotro.qinziyou.common.UIHelper;

public class WeixinOrQQActivity extends BaseActivity {
	private Button ok;
	private Button cancel;
	private TextView msg;
	private String flag;
	private Boolean isnum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PgyCrashManager.register(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weixinorqq);
		// initData must run first, because initView reads flag and isnum.
		initData();
		initView();
	}

	@Override
	protected void initView() {

		msg = (TextView) findViewById(R.id.msg);
		ok = (Button) findViewById(R.id.ok);
		cancel = (Button) findViewById(R.id.cancel);
		// A flag other than "weixin" or "qq" leaves the layout's default text, and ok then only
		// closes the screen.
		if (flag.equals("weixin")) {
			if (isnum) {
				msg.setText("打开微信 > 添加朋友 > 粘贴微信号");
				ok.setText("打开微信");
			} else {
				msg.setText("打开微信 > 打开任意聊天窗口 > 粘贴网址");
				ok.setText("打开微信");
			}
		} else if (flag.equals("qq")) {
			if (isnum) {
				msg.setText("打开QQ > 加好友 > 粘贴QQ号");
				ok.setText("打开QQ");
			} else {
				msg.setText("打开QQ > 打开任意聊天窗口 > 粘贴网址");
				ok.setText("打开QQ");
			}
		}
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (flag.equals("weixin")) {
					UIHelper.callWeixin(WeixinOrQQActivity.this);
				} else if (flag.equals("qq")) {
					UIHelper.callQQ(WeixinOrQQActivity.this);
				}
				WeixinOrQQActivity.this.finish();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WeixinOrQQActivity.this.finish();
			}
		});
	}

	private void initData() {
		Bundle b = getIntent().getExtras();
		flag = b.getString("flag");
		// isnum defaults to true when the extra is absent.
		isnum = b.getBoolean("isnum", true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch not consumed by the buttons closes the prompt.
		finish();
		return true;
	}

	@Override
	protected void onPause() {
		PgyFeedbackShakeManager.unregister();
		super.onPause();
	}

	@Override
	protected void onResume() {
		PgyFeedbackShakeManager.register(this);
		super.onResume();
	}

}
