/*
 * Shows a web page, whose address comes from the "url" intent extra, in a WebView and lets the
 * page call native actions. initView wires the header's back and share buttons. initData then sets
 * up the WebView, sends every navigation through MainActivity.openLink and uses each received
 * title to update the header, the share button and the back rule. It also exposes an "order"
 * JavaScript object whose commands close the screen, dial numbers, share, start WeChat payment and
 * load pages. On a load error, a worker thread checks connectivity and posts the result to
 * webviewHandler, which swaps in the error layout. isBack, set on every title, decides whether
 * back goes through history or closes the activity.
 */
package com.jalrotro.qinziyou.ui;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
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
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pgyersdk.crash.PgyCrashManager;
import com.pgyersdk.feedback.PgyFeedbackShakeManager;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.jalrotro.qinziyou.AppContext;
import com.jalrotro.qinziyou.AppException;
import com.jalrotro.qinziyou.R;
import com.jalrotro.qinziyou.common.Share;
import com.jalrotro.qinziyou.common.StringUtils;
import com.jalrotro.qinziyou.common.UIHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRelatedActivity extends BaseActivity {
	private WebView webView;
	private ProgressBar pb;
	private ImageView detail_header_back, detail_head_share;
	private TextView header_title;
	private RelativeLayout netword_error_relat;
	private Button error_refresh;
	private Handler webviewHandler;

	private String initUrl;
	/**
	 * Set by onReceivedTitle: true lets back buttons step through WebView history, false makes
	 * them close the activity.
	 */
	private Boolean isBack;
	private SharedPreferences sp;
	final UMSocialService mController = UMServiceFactory.getUMSocialService(
			"com.umeng.share", RequestType.SOCIAL);
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	private AppContext appContext;
	private static final String PREFERENCES_NAME = "ordersuccess";
	/**
	 * One request object reused for every payment; the payment handler overwrites all its fields
	 * before each send.
	 */
	PayReq req;
	/**
	 * Written by command "3" on the main thread and then read by the worker thread that fetches
	 * payment parameters.
	 */
	private String payUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PgyCrashManager.register(this); // 蒲公英崩溃收集
		// initHandler runs before the view and data setup because the load-error callback posts to
		// webviewHandler, and initView runs before initData because initData reads appContext.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_web);
		initHandler();
		initView();
		initData();
	}

	@Override
	protected void initView() {
		req = new PayReq();
		appContext = (AppContext) getApplication();
		webView = (WebView) findViewById(R.id.web_view);
		header_title = (TextView) findViewById(R.id.detail_header_title);
		pb = (ProgressBar) findViewById(R.id.pb);
		detail_header_back = (ImageView) findViewById(R.id.detail_header_back);
		detail_head_share = (ImageView) findViewById(R.id.detail_head_share);
		detail_header_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes back only when history exists and the current page was not marked as a
				// non-backable page.
				if (webView.canGoBack()) {
					if (isBack) {
						webView.goBack();
					} else {
						finish();
					}
				} else {
					finish();
				}
			}
		});
		detail_head_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only runs the page's own share_android function; any native sharing follows from
				// the "share" command the page may send back.
				webView.loadUrl("javascript:share_android()");
			}
		});
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initData() {
		// The "XIALV" preferences receive the IS_RELOAD_Web flag set in onReceivedTitle.
		sp = getSharedPreferences("XIALV", MODE_PRIVATE);
		Bundle params = getIntent().getExtras();
		initUrl = params.getString("url");

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 当系统为Android 4.4及以上，图片自动加载，用于显示网络图片
			webView.getSettings().setLoadsImagesAutomatically(true);
		} else {
			// 小于Android 4.4，图片不自动加载，页面加载完成后再加载
			webView.getSettings().setLoadsImagesAutomatically(false);
		}

		// Appends a fixed marker, "android_" and the app's version name to the default user agent
		// string.
		webView.getSettings().setUserAgentString(
				webView.getSettings().getUserAgentString() + "XIALVAPKZHOUMO"
						+ " android_"
						+ appContext.getPackageInfo().versionName);
		Log.d("lph", "User Agent：" + webView.getSettings().getUserAgentString());

		// 设置webview支持javascript-------开始
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true); // 设置出现缩放工具
		webView.getSettings().setBuiltInZoomControls(true);
		// 允许JavaScript自动打开窗口
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		netword_error_relat = (RelativeLayout) findViewById(R.id.error_ntework_layout);
		error_refresh = (Button) findViewById(R.id.error_refresh);
		error_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The WebView stays hidden until onPageFinished makes it visible again.
				netword_error_relat.setVisibility(View.INVISIBLE);
				webView.setVisibility(View.GONE);
				webView.loadUrl(initUrl);
			}
		});

		webView.loadUrl(initUrl);
		Log.d("lph", initUrl);

		class HarlanWebViewClient extends WebViewClient {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.d("lph", "urlLoading: " + url);
				// 本站网页在这里加载（它有 order 接口），其他链接交给系统浏览器
				MainActivity.openLink(view, url);
				// Returning true means the WebView never loads a link itself; openLink decides
				// where each address is opened.
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Log.d("lph", "started: " + url);
				pb.setVisibility(View.VISIBLE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Stops and clears the failed page and sets the timeout title; the connectivity
				// check runs on a worker thread, and only the offline result (-1) makes
				// webviewHandler show the error layout.
				view.stopLoading();
				view.clearView();
				header_title.setText("加载超时");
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
				Log.d("lph", "finished: " + url);
				// Before Android 4.4, image loading was switched off at setup, so it is turned on
				// once the page has finished.
				if (webView.getSettings().getLoadsImagesAutomatically() == false) {
					webView.getSettings().setLoadsImagesAutomatically(true);
				}
				webView.setVisibility(View.VISIBLE);
				netword_error_relat.setVisibility(View.GONE);
			}
		}
		webView.setWebViewClient(new HarlanWebViewClient());

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				Log.d("lph", "chrome " + progress);
				pb.setProgress(progress);
				// The bar stays visible until progress reaches 100.
				if (progress == 100) {
					pb.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, progress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// 在标题控件中显示当前页面的标题
				String currentUrl = view.getUrl();
				if (currentUrl.contains("http://")) {
					currentUrl = view.getUrl().substring(7);
				}
				if ("找不到网页".equals(title) || currentUrl.equals(title)) {
					title = "加载超时";
				}
				header_title.setText(title);
				// 控制是否显示分享按钮
				int idPosition = (view.getUrl().indexOf("xianlu/"));
				String idUrl = view.getUrl().substring(idPosition + 7);
				Log.d("lph", idUrl);
				if (StringUtils.isCorrect("^\\d*[1-9]\\d*$", idUrl)) {
					detail_head_share.setVisibility(View.VISIBLE);
				} else {
					detail_head_share.setVisibility(View.GONE);
				}

				// The entry page, login pages and order pages all set isBack to false, so back
				// closes the activity from them.
				if (view.getUrl().equals(initUrl)
						|| view.getUrl().contains("user/login")
						|| view.getUrl().contains("user/order")) {
					// 登陆页面、刚进来的页面和订单页面三者均为不可回退页面
					isBack = false;
				} else {
					isBack = true;
				}

				// Every page except the login page sets the IS_RELOAD_Web flag; commit writes it
				// synchronously.
				if (!view.getUrl().equals("http://m.travel.example/user/login")) {
					SharedPreferences.Editor editor = sp.edit();
					editor.putBoolean("IS_RELOAD_Web", true);
					editor.commit();
				}

				// Reaching the user root address sends the WebView back to the entry page.
				if (view.getUrl().equals("http://m.travel.example/user")) {
					webView.loadUrl(initUrl);
				}
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				// Shows the alert text through a dialog activity and confirms at once, so the
				// page's script continues without waiting.
				UIHelper.showDialogActivityRedirect(UserRelatedActivity.this,
						message);
				result.confirm();
				return true;
			}
		});
		// 设置webview支持javascript-------结束
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void clickOnAndroid(final String string) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						Log.d("lph", string);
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
							// The order number's first letter picks the parameter endpoint: 'A'
							// for ticket orders, 'C' for route orders. Any other letter leaves
							// payUrl as it was.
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
						} else if (parts[0].equals("setting")) {
							// 跳转到设置页面
							UIHelper.showSettingRedirect(UserRelatedActivity.this);
						} else if (parts[0].equals("share")) {
							// 分享功能, 详细描述页的分享功能
							String shareUrl = "http://m.travel.example/xianlu/"
									+ parts[1];
							String shareTitle = parts[2];
							String shareContent = parts[3];
							String sharePic = parts[4].replace(
									"_160X120", "_720X315");

							Share share = new Share();
							share.Share_content(
									UserRelatedActivity.this, shareContent,
									shareTitle, shareUrl, sharePic);
						} else if (parts[0].equals("kefuphone")) {
							// 拨打电话
							Intent intent = new Intent(Intent.ACTION_DIAL,
									Uri.parse("tel:" + parts[1]));
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						} else if (parts[0].equals("sharetofriend")) {
							UIHelper.showCodeRedirect(UserRelatedActivity.this);
						} else if (parts[0].equals("weixinnumber")) {
							// 复制微信号到剪切板中
							ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
							// Copies the trimmed WeChat number before showing the screen that uses
							// UIHelper.WX_NUMBER.
							cmb.setText(parts[1].trim());
							UIHelper.showCallWeixinRedirect(
									UserRelatedActivity.this, UIHelper.WX_NUMBER);
						} else if (parts[0].equals("url")) {
							// 跳转到指定的url
							String urlTransmit = parts[1].trim();
							// An address that does not contain the site base gets it prefixed:
							// "/user/order" becomes the base followed by "/user/order".
							if (!urlTransmit.contains("http://m.travel.example")) {
								urlTransmit = "http://m.travel.example" + urlTransmit;
							}
							webView.loadUrl(urlTransmit);
						} else if (parts[0].equals("account")
								|| parts[0].equals("order")
								|| parts[0].equals("coupon")) {
							// 每次账户、订单、优惠券的回调
							webView.loadUrl(parts[1].trim());
						}
					}
				});
			}
		}, "order");
		
	}

	/**
	 * 初始化handler
	 */
	private void initHandler() {
		// Created in onCreate on the main thread. Only what == -1 (offline) acts; other values are
		// ignored.
		webviewHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == -1) {
					// 提示网络错误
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
		// Every saved order number overwrites the previous "ordernumber" value in the
		// "ordersuccess" preferences, and commit writes it synchronously.
		SharedPreferences preferences = getSharedPreferences(
				PREFERENCES_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("ordernumber", ordernumber);
		editor.commit();
	}

	// 返回事件处理
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Uses the same rule as the header back button and always consumes the back key.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (webView.canGoBack() && isBack) {
				webView.goBack();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/**
		 * 使用SSO授权必须添加如下代码
		 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onPause() {
		// Shake feedback is registered only while the activity is in the foreground.
		PgyFeedbackShakeManager.unregister(); // 蒲公英摇一摇反馈
		super.onPause();
	}

	@Override
	protected void onResume() {
		PgyFeedbackShakeManager.register(this); // 蒲公英摇一摇反馈
		super.onResume();
	}

}
