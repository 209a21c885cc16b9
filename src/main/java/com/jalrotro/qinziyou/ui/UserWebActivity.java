/*
 * Shows the site's user page in a WebView, with a modal loading dialog over it. initUserWebView
 * creates and shows the dialog and finds the WebView. initUserWebData sets up the WebView, loads
 * the fixed user address and installs a client that sends navigations through
 * MainActivity.openLink, checks connectivity at every page start and dismisses the dialog when a
 * page finishes. webviewHandler turns an offline result into the error layout. The "order"
 * JavaScript object accepts only the close, dial and WeChat payment commands.
 */
package com.jalrotro.qinziyou.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.pgyersdk.crash.PgyCrashManager;
import com.pgyersdk.feedback.PgyFeedbackShakeManager;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.jalrotro.qinziyou.AppContext;
import com.jalrotro.qinziyou.AppException;
import com.jalrotro.qinziyou.R;
import com.jalrotro.qinziyou.widget.SelectDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class UserWebActivity extends BaseActivity {
	private WebView webView;
	private RelativeLayout netword_error_relat;
	private Button error_refresh;
	private Handler webviewHandler;
	/**
	 * Acts as the loading indicator: shown at creation and on refresh, dismissed on page finish or
	 * when the device is offline.
	 */
	private SelectDialog selectDialog;

	private String url;
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	private AppContext appContext;
	private static final String PREFERENCES_NAME = "ordersuccess";
	PayReq req;
	private String payUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PgyCrashManager.register(this); // 蒲公英崩溃收集
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_web);
		// The handler must exist before the WebView loads, because onPageStarted posts to it.
		initUserWebHandler();
		initUserWebView();
		initUserWebData();
	}

	protected void initUserWebView() {
		req = new PayReq();
		appContext = (AppContext) getApplication();
		// The dialog gets fresh layout params at x = 0, y = 0, and touching outside it does not
		// close it.
		selectDialog = new SelectDialog(UserWebActivity.this, R.style.dialog);
		Window win = selectDialog.getWindow();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.x = 0;// 设置x坐标  
		params.y = 0;// 设置y坐标
		win.setAttributes(params);
		selectDialog.setCanceledOnTouchOutside(false);
		selectDialog.show();
		webView = (WebView) findViewById(R.id.web_view);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initUserWebData() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 当系统为Android 4.4及以上，图片自动加载，用于显示网络图片
			webView.getSettings().setLoadsImagesAutomatically(true);
		} else {
			// 小于Android 4.4，图片不自动加载，页面加载完成后再加载
			webView.getSettings().setLoadsImagesAutomatically(false);
		}

		// Appends a fixed marker to the default user agent string.
		webView.getSettings().setUserAgentString(
				webView.getSettings().getUserAgentString()
						+ "XIALVAPKZHOUMO");
		Log.d("lph", "User Agent：" + webView.getSettings().getUserAgentString());

		// 设置webview支持javascript-------开始
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true); // 设置出现缩放工具
		webView.getSettings().setBuiltInZoomControls(true);
		// 允许JavaScript自动打开窗口
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		// A fixed address that the error-refresh button reloads.
		url = "http://m.travel.example/user";
				
		netword_error_relat = (RelativeLayout) findViewById(R.id.error_ntework_layout_new);
		error_refresh = (Button) findViewById(R.id.error_refresh);
		error_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				netword_error_relat.setVisibility(View.INVISIBLE);
				webView.setVisibility(View.GONE);
				// The dialog is shown again so it covers the reload until onPageFinished or an
				// offline result dismisses it.
				selectDialog.show();
				webView.loadUrl(url);
			}
		});

		webView.loadUrl(url);
		Log.d("lph", url);

		class HarlanWebViewClient extends WebViewClient {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 本站网页在这里加载（它有 order 接口），其他链接交给系统浏览器
				MainActivity.openLink(view, url);
				// Returning true means openLink, not the WebView, decides how each link is opened.
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Log.v("show_web", "页面开始");
				// Connectivity is checked off the main thread at every page start; only an offline
				// result (-1) changes the screen.
				new Thread() {
					public void run() {
						Message msg = new Message();
						msg.what = 1;
						if (appContext.isNetworkConnected() == false) {
							msg.what = -1;
						}
						webviewHandler.sendMessage(msg);
					}
				}.start();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Turns on image loading that was held back at setup before Android 4.4.
				if (webView.getSettings().getLoadsImagesAutomatically() == false) {
					webView.getSettings().setLoadsImagesAutomatically(true);
				}
				webView.setVisibility(View.VISIBLE);
				netword_error_relat.setVisibility(View.GONE);
				selectDialog.dismiss();
			}
		}
		webView.setWebViewClient(new HarlanWebViewClient());

		// 设置webview支持javascript-------结束
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void clickOnAndroid(final String string) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						Log.d("lph", string);
						// Splits the page's argument on "_@_". Only commands "1", "2" and "3" are
						// handled, and any other command is ignored.
						String[] parts = string.split("_@_");
						if (parts[0].equals("1")) {
							// 调用安卓方法中断当前webviewActivity页面
							finish();
						} else if (parts[0].equals("2")) {
							// 拨打电话
							Intent intent = new Intent(Intent.ACTION_DIAL,
									Uri.parse("tel:" + parts[1]));
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						} else if (parts[0].equals("3")) {
							// 提交订单时的回调
							Log.d("lph", parts[1]);
							// 'A' order numbers use the ticket parameter endpoint and 'C' numbers
							// use the route endpoint; other letters leave payUrl unchanged.
							if (parts[1].charAt(0) == 'A') {
								// 票务订单
								payUrl = "http://m.travel.example/ticket/wxGetParamsAPPZhoumo/"
										+ parts[1];
							} else if (parts[1].charAt(0) == 'C') {
								// 线路订单
								payUrl = "http://m.travel.example/xianlu/wxGetParamsAPPZhoumo/"
										+ parts[1];
							}
							saveOrderNumber(parts[1]);
							/**
							 * 用获取到的微信支付参数发起支付
							 */
							final Handler handler = new Handler() {
								public void handleMessage(Message msg) {
									if (msg.what == -1) {
										return;
									}
									JSONObject response = (JSONObject) msg.obj;
									try {
										req.appId = response.getString("appid");
										req.nonceStr = response
												.getString("noncestr");
										req.packageValue = response
												.getString("package");
										req.partnerId = response
												.getString("partnerid");
										req.prepayId = response
												.getString("prepayid");
										req.timeStamp = response
												.getString("timestamp");
										req.sign = response.getString("sign");
										// 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
										msgApi.registerApp(req.appId);
										// 调用支付
										msgApi.sendReq(req);
										webView.loadUrl("javascript:refresh()");
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							};
							/**
							 * 子线程获取微信支付参数
							 */
							new Thread() {
								// Fetches payment parameters on a worker thread; an AppException
								// yields a -1 message.
								public void run() {
									Message msg = handler.obtainMessage();
									try {
										JSONObject wxParams = appContext
												.getWxParams(payUrl);
										msg.obj = wxParams;
										msg.what = 1;
									} catch (AppException e) {
										e.printStackTrace();
										msg.what = -1;
										msg.obj = e;
									}
									handler.sendMessage(msg);
								}
							}.start();
						}
					}
				});
			}
		}, "order");
		
	}

	/**
	 * 初始化handler
	 */
	private void initUserWebHandler() {
		// An offline result dismisses the loading dialog, hides the WebView and shows the error
		// layout.
		webviewHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == -1) {
					// 提示网络错误
					selectDialog.dismiss();
					webView.setVisibility(View.GONE);
					netword_error_relat.setVisibility(View.VISIBLE);
				}
			}
		};
	}

	/**
	 * 保存订单号
	 */
	public void saveOrderNumber(String ordernumber) {
		// Overwrites any earlier "ordernumber" in the "ordersuccess" preferences, and commit
		// writes it synchronously.
		SharedPreferences preferences = getSharedPreferences(
				PREFERENCES_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("ordernumber", ordernumber);
		editor.commit();
	}

	@Override
	protected void onPause() {
		// Shake feedback is registered only between onResume and onPause.
		PgyFeedbackShakeManager.unregister(); // 蒲公英摇一摇反馈
		super.onPause();
	}

	@Override
	protected void onResume() {
		PgyFeedbackShakeManager.register(this); // 蒲公英摇一摇反馈
		super.onResume();
	}

}
