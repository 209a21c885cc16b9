/*
 * Collects a feedback text and a contact, then sends both to the server on a worker thread while a
 * modal dialog is shown. When both fields are filled, the send button shows the dialog and starts
 * a thread that calls appContext.userSuggest. The thread posts the result or the exception to a
 * Handler created on the main thread. That Handler closes the dialog and reports the outcome in an
 * alert; on success the alert's button closes the activity.
 */
package com.jalrotro.qinziyou.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pgyersdk.crash.PgyCrashManager;
import com.pgyersdk.feedback.PgyFeedbackShakeManager;
import com.jalrotro.qinziyou.AppContext;
import com.jalrotro.qinziyou.R;
import com.jalrotro.qinziyou.common.StringUtils;
import com.jalrotro.qinziyou.common.UIHelper;
import com.jalrotro.qinziyou.widget.SelectDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class SuggestActivity extends BaseActivity {
	
	private AppContext appContext;
	private EditText et_content;
	private EditText et_contact;
	private String appversion;
	
	private SelectDialog selectDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PgyCrashManager.register(this);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_suggest);
		this.initView();
		appContext = (AppContext) this.getApplication();
		
		PackageInfo packageInfo = appContext.getPackageInfo();
		// Built once per screen and sent with every submission, so it reflects the installed
		// package's versionName.
		appversion = "亲子游android_"+packageInfo.versionName;
		selectDialog = new SelectDialog(this, R.style.dialog);
		Window win = selectDialog.getWindow();
		// Fresh LayoutParams with x and y of 0 replace the dialog window's attributes, and outside
		// touches cannot cancel the dialog, so it stays up until the Handler dismisses it.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.x = 0;// 设置x坐标
		params.y = 0;// 设置y坐标
		selectDialog.setCanceledOnTouchOutside(false);
		win.setAttributes(params);
		// 添加标题头
		TextView title = (TextView) findViewById(R.id.detail_header_title);
		title.setText("意见反馈");
		Button btn_send =  (Button) findViewById(R.id.btn_send);
		
		et_content = (EditText) findViewById(R.id.et_content);
		et_contact = (EditText) findViewById(R.id.et_contact);
		btn_send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Both checks run before the dialog is shown or any thread starts, so an empty
				// field costs only a toast.
				if(StringUtils.isEmpty(et_content.getText().toString())){
					UIHelper.ToastMessage(appContext, "反馈内容不能为空");
					return;
				}
				if(StringUtils.isEmpty(et_contact.getText().toString())){
					UIHelper.ToastMessage(appContext, "联系方式不能为空");
					return;
				}
				// Built inside the click, which runs on the main thread, so handleMessage runs
				// there and may touch dialogs. what is -1 for an exception and 0 for a server
				// reply.
				final Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						
						
						selectDialog.dismiss();
						
						String msg_str = "";
						int status = 0;
						if (msg.what == -1) {
							status = 0;
							msg_str = "异常";
						}
						else if (msg.what == 0) {
							JSONObject obj = (JSONObject) msg.obj;
							try {
								// For a reply of {"error":0} the status is 1 and the message is
								// "反馈成功". Any other error value gives status 0 and shows the
								// server's "result" text. A missing key throws JSONException,
								// which falls back to "异常".
								status = obj.getInt("error") == 0 ? 1 : 0;
								msg_str = status == 1 ? "反馈成功" : obj.getString("result");
							} catch (JSONException e) {
								e.printStackTrace();
								status = 0;
								msg_str = "异常";
							}
						}
						// The failure alert only cancels itself, leaving the form filled for a
						// retry, while the success alert's button finishes the activity.
						if(status == 0){
							new AlertDialog.Builder(SuggestActivity.this).setTitle("提醒").setMessage(msg_str).setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							}).show();
						}else{
							new AlertDialog.Builder(SuggestActivity.this).setTitle("提醒").setMessage(msg_str).setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									finish();
								}
							}).show();
							
						}
					}
				};
				// The dialog is shown before the thread starts, and every branch of handleMessage
				// dismisses it.
				selectDialog.show();
				new Thread() {
					public void run() {
						Message msg = handler.obtainMessage();
						try {
							// The contact is folded into the content string because userSuggest
							// receives only the content and the version.
							String content = et_content.getText().toString()+"  ——联系方式："+et_contact.getText().toString();
							
							JSONObject obj = appContext.userSuggest(content, appversion);
							msg.what = 0;
							msg.obj = obj;
						} catch (Exception e) {
							e.printStackTrace();
							msg.what = -1;
							msg.obj = e;
						}
						handler.sendMessage(msg);
					}
				}.start();
			}
		});
	}
	
	/**
	 * The shake-feedback listener is active only between onResume and onPause.
	 */
	@Override
	protected void onPause()
	{
		PgyFeedbackShakeManager.unregister();
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		PgyFeedbackShakeManager.register ( this );
		super.onResume();
	}
	
	
}
