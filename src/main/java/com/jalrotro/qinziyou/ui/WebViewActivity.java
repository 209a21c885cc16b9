/*
 * Shows a web page in a WebView with a loading dialog, a load timeout and an error screen with a
 * retry button. onCreate builds the handler, then the dialog and views, then reads the "url" and
 * "title" extras and starts loading. Each page start arms a Timer that is stopped when progress
 * passes 45 or when it fires; if it fires, it sends message 1 to the handler, which swaps the page
 * for the error layout. OpennewWebViewClient intercepts every link and routes site URLs to a
 * native scene screen, a separate web screen, or a reload in this view.
 */
package com.jalrotro.qinziyou.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pgyersdk.crash.PgyCrashManager;
import com.pgyersdk.feedback.PgyFeedbackShakeManager;
import com.jalrotro.qinziyou.R;
import com.jalrotro.qinziyou.bean.Tag;
import com.jalrotro.qinziyou.browser.ImagePagerActivity;
import com.jalrotro.qinziyou.common.UIHelper;
import com.jalrotro.qinziyou.widget.SelectDialog;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends BaseActivity {

	private WebView web_view;
	private String pageUrl = null;
	private TextView header_title;
	private RelativeLayout netword_error_relat;
	private Button error_refresh;
	private SelectDialog selectDialog;
	//网页加载timer
	private Timer timer;
	public static String[] imageUrls = {};
	// 超时时间
	private long timeout = 10000;
	//网页加载等待超时handler
	private Handler webviewHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PgyCrashManager.register(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scenes);
		// The handler must exist before any page starts, because the timeout task in onPageStarted
		// posts to it; initView must run before initData, which uses header_title and
		// selectDialog.
		initHandler();
		initView();
		initData();
	}

	@Override
	protected void initView() {
		super.initView();

		// The dialog acts as the loading indicator: it is shown here, on every page start and on
		// retry, and dismissed by onPageFinished or the timeout message.
		selectDialog = new SelectDialog(this, R.style.dialog);
		Window win = selectDialog.getWindow();
		android.view.WindowManager.LayoutParams params = new android.view.WindowManager.LayoutParams();
		params.x = 0;
		params.y = 0;
		win.setAttributes(params);
		selectDialog.setCanceledOnTouchOutside(false);
		selectDialog.show();
		
		web_view=(WebView)findViewById(R.id.web_view);
		header_title=(TextView)findViewById(R.id.detail_header_title);
	    
	}

	private void initData() {
		// The url is kept in pageUrl so the retry button can reload it.
		Bundle bundle=getIntent().getExtras();
		pageUrl=bundle.getString("url");
		String title=bundle.getString("title");
		header_title.setText(title);

		
		netword_error_relat=(RelativeLayout)findViewById(R.id.error_ntework_layout);
		error_refresh=(Button)findViewById(R.id.error_refresh);
		error_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				netword_error_relat.setVisibility(View.INVISIBLE);
				web_view.setVisibility(View.GONE);
				selectDialog.show();
				web_view.loadUrl(pageUrl);
			}
		});
		// Before KitKat, images stay off while the page loads and onPageFinished turns them on, so
		// they load only after the page finishes.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			web_view.getSettings().setLoadsImagesAutomatically(true);
		} else {
			web_view.getSettings().setLoadsImagesAutomatically(false);
		}
		web_view.getSettings().setJavaScriptEnabled(true);// 支持js
		web_view.getSettings().setSupportZoom(true);//支持缩放
		web_view.getSettings().setBuiltInZoomControls(true);
		
		 web_view.loadUrl(pageUrl);
		 // Progress above 45 counts as loaded enough, so the timeout timer is stopped and the
		 // error screen will not appear for this load.
		 web_view.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int progress) {
					if (progress > 45) {
						timer.cancel();
						timer.purge();
					}
				}
			});
		 web_view.setWebViewClient(new OpennewWebViewClient());

	}

	//当有多个时，为组图浏览
	private void imageBrowser(int position) {
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra("image_urls", imageUrls);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}

	private void initHandler() {
		// Created on the main thread during onCreate, so messages sent from the Timer thread are
		// handled on the UI thread, where views may be changed.
		webviewHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Message 1 is the load timeout: it replaces the page with the error layout.
				if(msg.what==1){
                  selectDialog.dismiss();
                  web_view.setVisibility(View.GONE);
                  netword_error_relat.setVisibility(View.VISIBLE);
				}
			}
		};
	}


	private class OpennewWebViewClient extends WebViewClient {
		/**
		 * Returns true for every URL, so the WebView never follows a link by itself. Only URLs
		 * that contain the site domain, and do not have "/scenery/map" past index 0, are acted on;
		 * any other URL loads nothing.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if(url.indexOf(".travelsite.example")>=0 && url.indexOf("/scenery/map")<=0){
					String title_name = "";
					// Example: for .../scenery/123?from=mobile&title=Park&id=5, title_name becomes
					// the decoded "Park", url is cut to end just after "&title=", and the scenery/
					// branch parses "123" as the scene id. If "&title=" is missing, indexOf gives
					// -1 and title_start becomes 6; the contains check keeps that index from being
					// used.
					if (url.indexOf("?from=mobile&") > 0) {
						int title_start = url.indexOf("&title=")
								+ "&title=".length();
						int name_start = url.indexOf("&name=") + "&name=".length();
						int id_start = url.indexOf("&id=");
						if (url.contains("&title=") && id_start > title_start) {
							title_name = url.substring(title_start, id_start);
							url = url.substring(0, title_start);
							title_name=Uri.decode(title_name);
						} else if (url.contains("&name=") && id_start > name_start) {
							title_name = url.substring(name_start, id_start);
							url = url.substring(0, name_start);
							title_name=Uri.decode(title_name);
						} else {

							// Neither a title nor a name comes before "&id=", so the whole URL
							// opens in a new web screen with an empty title.
							UIHelper.showWebViewRedirect(view.getContext(), url,title_name);
							return true;
						}
						if (url.indexOf("item/") > 0) {

						} else if (url.indexOf("map/") > 0) {

						} else if (url.indexOf("scenery/") > 0) {

							int sceneIdStart = url.indexOf("scenery/")
									+ "scenery/".length();
							String sceneIdText = url.substring(sceneIdStart,
									url.indexOf("?from=mobile"));
							// The segment between "scenery/" and "?from=mobile" is the scene id;
							// one that is not all digits (a sub-page) opens as a web page.
							int sceneId;
							try {
								sceneId = Integer.parseInt(sceneIdText);
							} catch (NumberFormatException e) {
								UIHelper.showWebViewRedirect(view.getContext(), url, title_name);
								return true;
							}
							Tag tag = new Tag();
							tag.setId(sceneId);
							tag.setTitle(title_name);
							UIHelper.showSceneRedirect(view.getContext(), tag);

						}else{
							UIHelper.showWebViewRedirect(view.getContext(), url,title_name);
						}
					} else {
						// Other site pages load in this same view. pageUrl is updated so the
						// refresh button reloads the current page.
						selectDialog.show();
						pageUrl=url;
						view.loadUrl(url);
					}
				} 
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			// Turns image loading back on once the page is done, after it was switched off before
			// KitKat.
			if (!web_view.getSettings().getLoadsImagesAutomatically()) {
				web_view.getSettings().setLoadsImagesAutomatically(true);
			}
			web_view.setVisibility(View.VISIBLE);
			netword_error_relat.setVisibility(View.GONE);
			selectDialog.dismiss();
			
		}

		@Override
		public void onPageStarted(WebView view, String url,
				Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			selectDialog.show();
			Log.v("show_web","页面开始");
			// Each page start cancels the earlier page's timer and gets a new one.
			if (timer != null)
				timer.cancel();
			timer = new Timer();

			TimerTask timeoutTask = new TimerTask() {
				@Override
				public void run() {
					Log.d("testTimeout", "timeout...........");
					Message msg = new Message();
					msg.what = 1;
					webviewHandler.sendMessage(msg);
					timer.cancel();
					timer.purge();
				}
			};
			// The first run comes after timeout, which is 10 seconds. The 1 ms period never takes
			// effect, because the task cancels the timer on its first run.
			timer.schedule(timeoutTask, timeout, 1);
	}
      
	}

	@Override
	public void finish() { 
		// Cancels any pending timeout so it cannot post to the handler after the screen closes,
		// then empties the window's view tree.
		timer.cancel();
		ViewGroup view=(ViewGroup)getWindow().getDecorView();
		view.removeAllViews();
		super.finish();
	}

	@Override
	protected void onPause() {
		// Shake feedback stays registered only while this screen is in the foreground.
		PgyFeedbackShakeManager.unregister();
		super.onPause();
	}

	@Override
	protected void onResume() {
		PgyFeedbackShakeManager.register(this);
		super.onResume();
	}

}
