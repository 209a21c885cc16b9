package com.jalrotro.qinziyou.ui;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.jalrotro.qinziyou.AppContext;
import com.jalrotro.qinziyou.AppException;
import com.jalrotro.qinziyou.R;
import com.jalrotro.qinziyou.bean.BangdanList;
import com.jalrotro.qinziyou.bean.EventList;
import com.jalrotro.qinziyou.bean.LineList;
import com.jalrotro.qinziyou.bean.MyCommentList;
import com.jalrotro.qinziyou.bean.MyList;
import com.jalrotro.qinziyou.bean.Show;
import com.jalrotro.qinziyou.bean.ShowList;
import com.jalrotro.qinziyou.common.FileUtils;
import com.jalrotro.qinziyou.common.Share;
import com.jalrotro.qinziyou.common.UIHelper;
import com.jalrotro.qinziyou.widget.ScrollLayoutNoTouch;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener,
		PopupWindow.OnDismissListener {

	// instance
	private AppContext appContext;
	// local cache
	private SharedPreferences sp;
	private int is_first_use = 0;

	private Button error_refresh;
	private ScrollLayoutNoTouch mScrollLayout;
	private RelativeLayout netword_error_relat;
	
	private void loadLvShowData(final int catalog, final int pageIndex,
			final Handler handler, final int action,final int type) {
		new Thread() {
			public void run() {
				boolean isRefresh = false;
				if (action == 2
						|| action == 1)
					isRefresh = true;
				if (is_first_use == 0) {
					SharedPreferences.Editor editor = sp.edit();
					editor.putInt("IS_FIRST_USE", 1);
					editor.commit();
				}
				if (action != 1)
					is_first_use = 1;
				int old_new_id = 0;
				ShowList list_Cache = new ShowList();
				if(type==1)
				{
					String str = FileUtils.read(appContext,
							"city_show_"+city_id);
					if (str.length() > 0) {
						try{
						list_Cache = ShowList.parse2(str);
						if (list_Cache.getShowlist().size() > 0)
							old_new_id = ((Show) list_Cache.getShowlist().get(0)).getId();
					} catch (JSONException e) {
				}
					}
				}
				Message msg = handler.obtainMessage();
				try {
					ShowList list = appContext.getShowList(is_first_use,
							pageIndex, isRefresh, city_id, old_new_id,user);
					is_first_use = 1;
					if (type==1&&old_new_id>0) {
						msg.obj = list_Cache;
						list_Cache.setNew_num(list.getNew_num());
						msg.what = list_Cache.getPageSize();
					} else {
						if (isRefresh)
							FileUtils.write(appContext,
									"city_show_" + city_id,
									list.getJson());	
						msg.obj = list;
						msg.what = list.getPageSize();
					}
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				msg.arg1 = action; // listview的操作(刷新or加载更多)
				msg.arg2 = 8; // listview的页码类型
				handler.sendMessage(msg);
			}
		}.start();
	}

	private void loadLvLineData(final String catalog, final int pageIndex,
			final Handler handler, final int action) {
		new Thread() {
			public void run() {
				boolean isRefresh = false;
				if (action == 2)
					isRefresh = true;
				Message msg = handler.obtainMessage();
				try {
					LineList list = appContext.getLineList(catalog, pageIndex,
							isRefresh, city_id);
					msg.obj = list;
					msg.what = list.getPageSize();

				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				msg.arg1 = action; // listview的操作(刷新or加载更多)
				msg.arg2 = 3; // listview的页码类型
				handler.sendMessage(msg);
			}
		}.start();
	}

	private void loadLvMyShowData(final String catalog, final int pageIndex,
			final Handler handler, final int action) {
		new Thread() {
			public void run() {
				boolean isRefresh = false;
				if (action == 2)
					isRefresh = true;
				// get data from server
				Message msg = handler.obtainMessage();
				try {
					ShowList list = appContext.getMyShow(catalog, pageIndex,
							isRefresh, user);
					msg.obj = list;
					msg.what = list.getPageSize();

				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				msg.arg1 = action; // listview的操作(刷新or加载更多)
				msg.arg2 = 4; // listview的页码类型
				handler.sendMessage(msg);
			}
		}.start();
	}

	private void loadLvMyBdData(final int pageIndex,
			final Handler handler, final int action) {
		new Thread() {
			public void run() {
				boolean isRefresh = false;
				if (action == 2)
					isRefresh = true;
				// get data from server
				Message msg = handler.obtainMessage();
				try {
					BangdanList list = appContext.getMyBd(pageIndex, isRefresh,user);
					msg.obj = list;
					msg.what = list.getPageSize();

				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				msg.arg1 = action; // listview的操作(刷新or加载更多)
				msg.arg2 = 6; // listview的页码类型
				handler.sendMessage(msg);
			}
		}.start();
	}

	private void loadLvMyLikeData(final String catalog, final int pageIndex,
			final Handler handler, final int action) {
		new Thread() {
			public void run() {
				boolean isRefresh = false;
				if (action == 2)
					isRefresh = true;
				// get data from server
				Message msg = handler.obtainMessage();
				try {
					MyList list = appContext.getMyList(catalog, pageIndex,
							isRefresh, user);
					msg.obj = list;
					msg.what = list.getPageSize();

				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				msg.arg1 = action; // listview的操作(刷新or加载更多)
				msg.arg2 = 7; // listview的页码类型
				handler.sendMessage(msg);
			}
		}.start();
	}

	private void loadLvMyFavoriteData(final int pageIndex,
			final Handler handler, final int action) {
		new Thread() {
			public void run() {
				boolean isRefresh = false;
				if (action == 2)
					isRefresh = true;
				// get data from server
				Message msg = handler.obtainMessage();
				try {
					LineList list = appContext.getMyFavoriteList(pageIndex,
							isRefresh, user);
					msg.obj = list;
					msg.what = list.getPageSize();

				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				msg.arg1 = action; // listview的操作(刷新or加载更多)
				msg.arg2 = 7; // listview的页码类型
				handler.sendMessage(msg);
			}
		}.start();
	}

	private void loadLvMyCommentData(final int pageIndex,
			final Handler handler, final int action) {
		new Thread() {
			public void run() {
				boolean isRefresh = false;
				if (action == 2)
					isRefresh = true;
				// get data from server
				Message msg = handler.obtainMessage();
				try {
					MyCommentList list = appContext.getMyComment(pageIndex,
							isRefresh, user);
					msg.obj = list;
					msg.what = list.getPageSize();

				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				msg.arg1 = action; // listview的操作(刷新or加载更多)
				msg.arg2 = 18; // listview的页码类型
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	private WebView qzyWebView;

		private String qzyUrl;
		private Handler qzyWebViewHandler;
		private ProgressBar qzyPb;
		
		//支付
		private String qzyPayUrl;
		// IWXAPI 是第三方app和微信通信的openapi接口
		final IWXAPI qzyMsgApi = WXAPIFactory.createWXAPI(this, null);
		PayReq payReq;
		
		//自定义分割线
		private ImageView qzyDividerLine;
	
		private void initQzyWebView() 
		{
			initQzyWebHandler();
			initQzyBasicView();
			initQzyWebData();
		}

		//初始化一些基础view对象
		protected void initQzyBasicView() {
			
			payReq = new PayReq(); 
			qzyWebView = (WebView) findViewById(R.id.qzy_web_view);
			qzyPb = (ProgressBar) findViewById(R.id.qzy_pb);
			
			//自定义分割线
			qzyDividerLine=(ImageView)this.findViewById(R.id.qzy_divider_line);
		}
		
		//初始化web数据
		@SuppressLint("SetJavaScriptEnabled")
		private void initQzyWebData() 
		{
			if (Build.VERSION.SDK_INT >= 19) {
				qzyWebView.getSettings().setLoadsImagesAutomatically(true);
			} else {
				qzyWebView.getSettings().setLoadsImagesAutomatically(false);
			}
			qzyWebView.getSettings().setUserAgentString(qzyWebView.getSettings().getUserAgentString()+"EXAMPLEAPKZHOUMO"+" android_"+appContext.getPackageInfo().versionName);
			Log.d("qzy", "User Agent："+qzyWebView.getSettings().getUserAgentString());
			qzyWebView.getSettings().setJavaScriptEnabled(true);
			qzyWebView.getSettings().setSupportZoom(true);
			qzyWebView.getSettings().setBuiltInZoomControls(true);
			qzyWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			
			qzyUrl="http://m.travel.example/xiamen/qinziyou";
			qzyWebView.loadUrl(qzyUrl);
			Log.d("qzy", qzyUrl);
			
			// webview中的网站点击后不会自动打开系统自带的浏览器
			class HarlanWebViewClient extends WebViewClient {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String qzyUrl) {
					view.loadUrl(qzyUrl);
					return true;
				}

				// 当前页面加载
				@Override
				public void onPageStarted(WebView view, String qzyUrl,
						Bitmap favicon) {
					super.onPageStarted(view, qzyUrl, favicon);
				}

				// 出错提示
				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description, failingUrl);
					view.stopLoading();
					view.clearView();
					new Thread() {
						public void run() {
							Message msg = new Message();
							msg.what = 1;// WebView出错
							if (!appContext.isNetworkConnected()) {
								msg.what = -1;// 网络连接不可用
							}
							qzyWebViewHandler.sendMessage(msg);
						}
					}.start();
				}

				// 当前页面加载完成
				@Override
				public void onPageFinished(WebView view, String qzyUrl) {
					super.onPageFinished(view, qzyUrl);
					if (!qzyWebView.getSettings()
							.getLoadsImagesAutomatically()) {
						qzyWebView.getSettings().setLoadsImagesAutomatically(true);
					}
					qzyWebView.setVisibility(View.VISIBLE);
					mScrollLayout.setVisibility(View.VISIBLE);
					netword_error_relat.setVisibility(View.GONE);
				}
			}
			qzyWebView.setWebViewClient(new HarlanWebViewClient());
			// 网页中的进度条
			qzyWebView.setWebChromeClient(new WebChromeClient() {
				public void onProgressChanged(WebView view, int newProgress) {
					Log.d("qzy", "chrome " + newProgress);
					qzyPb.setProgress(newProgress);
					if (newProgress == 100) {
						qzyPb.setVisibility(View.GONE);
					}
					super.onProgressChanged(view, newProgress);
				}
				
				@Override
				public void onReceivedTitle(WebView view, String title)
				{
					super.onReceivedTitle(view, title);
				}
				
				@Override
				public boolean onJsAlert(WebView view, String url, String message, JsResult result) 
				{
					UIHelper.showDialogActivityRedirect(MainActivity.this,
							message);
					// 一定要调用这个方法，否则页面中的JS弹出框会无效
					result.confirm();

					return true;
				}
				
			});
			
			// 供网页JS调用的接口，名称必须与JS对应
			qzyWebView.addJavascriptInterface(new Object() 
			  {  
		            @JavascriptInterface  
		            public void clickOnAndroid(final String string)
		            {  
		            	// 切换到主线程执行
		                new Handler(Looper.getMainLooper()).post(new Runnable()
		                {  
		                    public void run() 
		                    {  
		                    	Log.d("qzy",string);
		                    	if (!isQzyPageUrl(qzyWebView.getUrl()))
		                    	{
		                    		return;
		                    	}
		                    	//1 表示调用页面的redirect()
		                    	//2_表示去拨打电话，第二位是电话号码
		                    	//3_表示去产生微信订单
		                    	String[] stringArr=string.split("_@_");
		                    	if(stringArr[0].equals("1"))
		                    	{
		                    		qzyWebView.loadUrl("javascript:redirect()");
		                    	}
		                    	else if(stringArr[0].equals("2"))
		                    	{
		                    		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+stringArr[1]));
		                        	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		                        	startActivity(intent);  
		                    	}
		                    	else if(stringArr[0].equals("3"))
		                    	{
		                    		
		                    		//将订单号生成url地址
		                    		Log.d("qzy", stringArr[1]);
		                    		if(stringArr[1].charAt(0)=='A')
		                    		{
		                    			//Wei Xin Pay ZhouMo
		                    			qzyPayUrl="http://m.travel.example/ticket/wxGetParamsAPPZhoumo/"+stringArr[1];
		                    		}
		                    		else if(stringArr[1].charAt(0)=='C')
		                    		{
		                    			//Wei Xin Pay Line
		                    			qzyPayUrl="http://m.travel.example/xianlu/wxGetParamsAPPZhoumo/"+stringArr[1];
		                    		}
		                    		
		                    		saveOrderNumber(stringArr[1]);
		                    		
		                    		Handler handler = new Handler()
		                    		{
		                    			@Override
		                        		public void handleMessage(Message msg)
		                    			{
		                    				// 获取支付参数失败时msg.obj为异常对象
		                    				if (msg.what != 1)
		                    					return;
		                    				JSONObject weixinObj=(JSONObject)msg.obj;
		                    				try
		                    				{
		                    					payReq.appId = weixinObj.getString("appid");  
		                    					payReq.nonceStr = weixinObj.getString("noncestr");
		                    					payReq.packageValue = weixinObj.getString("package");  
		                    					payReq.partnerId = weixinObj.getString("partnerid");  
		                    					payReq.prepayId = weixinObj.getString("prepayid");
		                    					payReq.timeStamp = weixinObj.getString("timestamp");  
		                    					payReq.sign = weixinObj.getString("sign");  
		                    				
		                    					qzyMsgApi.registerApp(payReq.appId);
		                    					qzyMsgApi.sendReq(payReq);
		                    					qzyWebView.loadUrl("javascript:refresh()");
		                    				}
		                    				 catch (JSONException e) 
		                    				{
		                    					e.printStackTrace();
		          							}
		                    			}
		                    		};
		                    		
		                    		new Thread() 
		                    		{
		                    			public void run() 
		                    			{
		                    				// get data from server
		                    				Message msg = handler.obtainMessage();
		                    				try 
		                    				{
		                    					JSONObject json = appContext.getWxParams(qzyPayUrl);
		                    					msg.obj = json;
		                    					msg.what = 1;

		                    				} 
		                    				catch (AppException e)
		                    				{
		                    					e.printStackTrace();
		                    					msg.what = -1;
		                    					msg.obj = e;
		                    				}
		                    				handler.sendMessage(msg);
		                    			}
		                    		}.start();
	                    		}
		                    	else if(stringArr[0].equals("setting"))
		                    	{
		                    		UIHelper.showSettingRedirect(MainActivity.this);
		                    	}
		                    	else if(stringArr[0].equals("share"))
		                    	{
		                    		String shareUrl="http://m.travel.example/xianlu/"+stringArr[1];
		                    		String newName=stringArr[2];
		                    		String shareTitle=stringArr[3];
									String picUrl=stringArr[4].replace("_160X120", "_720X315");
		                    		
									Share share_buttonShare=new Share();
		                    		share_buttonShare.Share_content(MainActivity.this,shareTitle,newName,shareUrl,picUrl);
		                    	}
		                    	else if(stringArr[0].equals("kefuphone"))
		                    	{
		                    		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+stringArr[1]));
		                        	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		                        	startActivity(intent);  
		                    	}
		                    	else if(stringArr[0].equals("weixinnumber"))
		                    	{
		                    		ClipboardManager cmb = (ClipboardManager) MainActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
		                    		cmb.setText(stringArr[1].trim());
		                    		UIHelper.showCallWeixinRedirect(MainActivity.this,"wxnumber");
		                    	}
		                    	else if(stringArr[0].equals("url"))
		                    	{
		                    		String jumpUrl=stringArr[1].trim();
		                    		if(!jumpUrl.contains("http://m.travel.example"))
		                    		{
		                    			jumpUrl="http://m.travel.example" + jumpUrl;
		                    		}
		                    		UIHelper.QzyRelatedWebRedirect(MainActivity.this,jumpUrl);
		                    	}
		                    	else if(stringArr[0].equals("account")
		                    			||stringArr[0].equals("order")||stringArr[0].equals("coupon"))
		                    	{
		                    		UIHelper.showUserRelatedRedirect(MainActivity.this,stringArr[1].trim());
		                    	}
		                    }  
		                });  
		            }  
			 }, "order");
		}

		// 判断页面是否来自本站
		private boolean isQzyPageUrl(String url) {
			if (url == null) {
				return false;
			}
			Uri uri = Uri.parse(url);
			String scheme = uri.getScheme();
			return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
					&& "m.travel.example".equalsIgnoreCase(uri.getHost());
		}

		// webview加载数据的handler
		private void initQzyWebHandler() {
			qzyWebViewHandler = new Handler() {
				public void handleMessage(Message msg) {
					if (msg.what == -1) {
						qzyWebView.setVisibility(View.GONE);
						netword_error_relat.setVisibility(View.VISIBLE);
						mScrollLayout.setVisibility(View.GONE);
						JSONObject cond_err = new JSONObject();
						try {
							cond_err.put("type",
									31);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						error_refresh.setTag(cond_err);
						Log.d("qzy", "执行到QzyEventWeb的msg.what");
					}
				}
			};
		}
	
		private View lvevent_footer;
		private TextView loading_event_tv;
		private RelativeLayout load_event_lv_footer_rl;
		private void initEventView() {
			initEventWidgeView();
			initEventHandler();
			initEventListView();
		}

		// 初始化activity的一些基本控件
		private void initEventWidgeView() {
			lvevent_footer = getLayoutInflater().inflate(
					R.layout.load_complete_lv_footer, null);
			loading_event_tv = (TextView) lvevent_footer
					.findViewById(R.id.loading_tv);
			load_event_lv_footer_rl = (RelativeLayout) lvevent_footer
					.findViewById(R.id.load_complete_rl);
		}

		private void loadLvEventData(final String catalog,final int pageIndex,final Handler handler, final int action) 
		{
			new Thread() {
				public void run() {
					boolean isRefresh = false;
					if (action == 2)
						isRefresh = true;
					// get data from server
					Message msg = handler.obtainMessage();
					try {
						EventList list = appContext.getEventList(catalog,
								pageIndex, isRefresh, 2);
						msg.obj = list;
						msg.what = list.getPageSize();
					} catch (AppException e) {
						e.printStackTrace();
						msg.obj = e;
						msg.what = -1;
					}
					msg.arg1 = action; // listview的操作(刷新or加载更多)
					msg.arg2 = 28; // listview的页码类型
					handler.sendMessage(msg);
				}
			}.start();
		}
}
