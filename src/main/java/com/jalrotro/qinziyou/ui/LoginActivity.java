/*
 * Checks that the email and password are filled in, sends them to loginVerify on a worker thread
 * and handles the reply on the main thread. A server error's message is shown; a success is stored
 * and the screen closes.
 */
package com.jalrotro.qinziyou.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.jalrotro.qinziyou.AppContext;
import com.jalrotro.qinziyou.AppException;
import com.jalrotro.qinziyou.R;
import com.jalrotro.qinziyou.bean.User;
import com.jalrotro.qinziyou.common.StringUtils;
import com.jalrotro.qinziyou.common.UIHelper;

/** 登录: email and password; a success is saved in prefs "XIALV" key "USER" and closes the screen. */
public class LoginActivity extends BaseActivity {

	private EditText email, password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		email = (EditText) findViewById(R.id.login_email);
		password = (EditText) findViewById(R.id.login_password);
		findViewById(R.id.login_submit).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The email is trimmed; the password is sent as typed.
				login(email.getText().toString().trim(), password.getText().toString());
			}
		});
	}

	private void login(final String mail, final String pwd) {
		if (StringUtils.isEmpty(mail) || StringUtils.isEmpty(pwd)) {
			UIHelper.ToastMessage(this, "请输入邮箱和密码");
			return;
		}
		final AppContext appContext = (AppContext) getApplication();
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				// what -1 means the call threw. Otherwise obj is the returned User, whose error
				// code still has to be checked.
				if (msg.what == -1) {
					((AppException) msg.obj).makeToast(LoginActivity.this);
					return;
				}
				User u = (User) msg.obj;
				if (u.getError() != 0) {
					UIHelper.ToastMessage(LoginActivity.this, u.getMessage());
					return;
				}
				// commit writes synchronously, so the user is stored before finish. The screen
				// underneath reads it again in BaseActivity.onStart and reloads if the login
				// changed.
				getSharedPreferences("XIALV", MODE_PRIVATE).edit().putString("USER", u.getJson()).commit();
				UIHelper.ToastMessage(LoginActivity.this, "登录成功");
				finish();
			}
		};
		new Thread() {
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					msg.obj = appContext.loginVerify(mail, pwd);
				} catch (AppException e) {
					msg.what = -1;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
}
