package com.jalrotro.qinziyou.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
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
import com.jalrotro.qinziyou.adapter.ListViewEventAdapter;
import com.jalrotro.qinziyou.bean.Event;
import com.jalrotro.qinziyou.bean.EventList;
import com.jalrotro.qinziyou.common.Share;
import com.jalrotro.qinziyou.common.StringUtils;
import com.jalrotro.qinziyou.common.UIHelper;
import com.jalrotro.qinziyou.widget.PullToRefreshListView;
import com.jalrotro.qinziyou.widget.ScrollLayoutNoTouch;
import com.jalrotro.qinziyou.widget.SelectDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class MainActivity extends BaseActivity implements View.OnClickListener,
		PopupWindow.OnDismissListener {

	final IWXAPI msgApi = WXAPIFactory.createWXAPI(MainActivity.this, null);
	private SelectDialog selectDialog;
	private AppContext appContext;
	private ScrollLayoutNoTouch mScrollLayout;
	private RelativeLayout  lvHome;
	private WebView webView;
    private String url;
    PayReq req;
    private String payUrl;
    private Handler webviewHandler;
    private ProgressBar pb;
	private ImageView divider_line;
	private PullToRefreshListView eventLV;
	private ListViewEventAdapter lvEventAdapter;
	private View lvevent_footer;
	private TextView loading_event_tv;
	private RelativeLayout netword_error_relat;
	private Handler lvEventHandler;
	private String event_type = "qinziyou";
	private int event_page = 1;
	private List<Event> lvEventData = new ArrayList<Event>();
	private RelativeLayout load_event_lv_footer_rl;
	private int eventHaveNextPage;
	private Button error_refresh;
	final UMSocialService mController = UMServiceFactory.getUMSocialService(
			"com.umeng.share", RequestType.SOCIAL);

    private long exitTime = 0;

    private void initEventHandler() {
		lvEventHandler = new Handler() {			
			@Override
			public void handleMessage(Message msg) {
				selectDialog.dismiss();
				eventLV.setVisibility(View.VISIBLE);
				mScrollLayout.setVisibility(View.VISIBLE);
				netword_error_relat.setVisibility(View.GONE);
				if (msg.arg1 == 2) {
					// 当下拉列表刷新时
					eventLV.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
					eventLV.setSelection(0);
				} 
				if (msg.what == -1) {
					eventLV.setVisibility(View.GONE);
					loading_event_tv.setVisibility(View.GONE);
					load_event_lv_footer_rl.setVisibility(View.GONE);
					netword_error_relat.setVisibility(View.VISIBLE);
					mScrollLayout.setVisibility(View.GONE);
					JSONObject errorTag = new JSONObject();
					try {
						errorTag.put("type", msg.arg2);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					error_refresh.setTag(errorTag);
					Log.d("MainActivity", "执行到Event的msg.what");
				} else {
					// 当msg.what为正常时
					EventList tlist = (EventList) msg.obj;
					eventHaveNextPage = tlist.getHave_next_page();
					if (msg.arg1 == 1
							|| msg.arg1 == 2) {
						// 当是第一次加载和下拉加载时
						lvEventData.clear();// 先清除原有数据
					}
					// 将新的数据添加到缓存数据集合在讲缓存真正显示到视图
					lvEventData.addAll(tlist.getEventList());	
					lvEventAdapter.notifyDataSetChanged();

					if (msg.what < 20) {
						eventLV.setTag(3);
						
					} else {
						eventLV.setTag(1);		
					}
					
					if (msg.arg1 == 1) {
						selectDialog.dismiss();
					}
				}
			}
		};
		this.event_page = 1;// 第一次加载数据：应该将当前页码设置为1
		loadLvEventData(event_type, event_page, lvEventHandler,
				1);

	}    
    
    private void initEventListView() {
		eventLV = (PullToRefreshListView) findViewById(R.id.event_listview);
    	lvEventAdapter = new ListViewEventAdapter(this, lvEventData,R.layout.cell_event);
		eventLV.addFooterView(lvevent_footer);// 添加底部视图  必须在setAdapter前
		eventLV.setAdapter(lvEventAdapter);
		eventLV.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount){
				eventLV.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				eventLV.onScrollStateChanged(view, scrollState);
				if (lvEventData.isEmpty()) return;
				boolean scrollEnd = false;	
				try {
					if (view.getPositionForView(lvevent_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}
				if (scrollEnd && eventHaveNextPage==0) {
					loading_event_tv.setVisibility(View.GONE);
					load_event_lv_footer_rl.setVisibility(View.VISIBLE);
				} else if (scrollEnd && eventHaveNextPage==1) {
					load_event_lv_footer_rl.setVisibility(View.GONE);
					loading_event_tv.setVisibility(View.VISIBLE);
				}
				int lvDataState = StringUtils.toInt(eventLV.getTag());
				if (scrollEnd && lvDataState == 1) {
					eventLV.setTag(2);
					event_page++;
					if (eventHaveNextPage != 0)	{
						loadLvEventData(event_type, event_page, lvEventHandler,
								3);
					}
				}
			}
		});
		eventLV.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {						
				event_page = 1;			
				loadLvEventData(event_type, event_page, lvEventHandler,
						2);
				
			}			
		});

    }
    
	private void initMyWeb() {
		initUserWebHandler();
		initUserWebView();
		initUserWebData();
		
	}
    protected void initUserWebView() {
		 //用于封装支付信息的对象
		req = new PayReq();
	     //WebView加载web资源
		webView=(WebView)findViewById(R.id.web_view);
        pb=(ProgressBar)findViewById(R.id.pb);
		divider_line = (ImageView) findViewById(R.id.divider_line);
	}
    

	@SuppressLint("SetJavaScriptEnabled")
	private void initUserWebData() {
		if (Build.VERSION.SDK_INT >= 19) { 
			webView.getSettings().setLoadsImagesAutomatically(true);
		} else {
			webView.getSettings().setLoadsImagesAutomatically(false);
		}
		webView.getSettings().setUserAgentString(
				webView.getSettings().getUserAgentString()
						+ "XIALVAPKZHOUMO"
						+ " android_"
						+ appContext.getPackageInfo().versionName);// 附加特征字符串到源流的UA字符串中
		Log.d("MainActivity", "User Agent：" + webView.getSettings().getUserAgentString());

	     //让WebView支持JavaScript脚本
	    webView.getSettings().setJavaScriptEnabled(true);
	    webView.getSettings().setSupportZoom(true);
	    webView.getSettings().setBuiltInZoomControls(true);//支持缩放
	    webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
	    url="http://m.tripapp.example/user";
	    webView.loadUrl(url);
	    Log.d("MainActivity", url);

		class HarlanWebViewClient extends WebViewClient {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (isSiteUrl(url)) {
					view.loadUrl(url);
				} else {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description,
					String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				view.stopLoading();
				view.clearView();
				new Thread() {
					@Override
					public void run() {
						Message msg = new Message();
						msg.what = 1;
						if(!appContext.isNetworkConnected()){
							msg.what = -1;
						}
						webviewHandler.sendMessage(msg);
					}
				}.start();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (webView.getSettings().getLoadsImagesAutomatically() == false) {
					webView.getSettings().setLoadsImagesAutomatically(true);
				}
				webView.setVisibility(View.VISIBLE);
				mScrollLayout.setVisibility(View.VISIBLE);
				netword_error_relat.setVisibility(View.GONE);
			}
		}

		webView.setWebViewClient(new HarlanWebViewClient());
	     //设置WebChromeClient类
	     webView.setWebChromeClient(new WebChromeClient() {
	            //设置网页加载的进度条
	            public void onProgressChanged(WebView view, int newProgress) {
	            	Log.d("MainActivity", "chrome "+newProgress);
	            	pb.setProgress(newProgress);
	            	
	                if (newProgress == 100) {
	                	pb.setVisibility(View.GONE);
	                }
	                super.onProgressChanged(view, newProgress);
	            }

	            public void onReceivedTitle(WebView view, String title) {            	
	            	super.onReceivedTitle(view, title);
	            }


                @Override
				 public boolean onJsAlert(WebView view, String url, String message, JsResult result){
					UIHelper.showDialogActivityRedirect(MainActivity.this,message);
					result.confirm();
					return true;
				}

	        });

	     webView.addJavascriptInterface(new Object() {
			 @JavascriptInterface
	         public void clickOnAndroid(final String string) {
	             new android.os.Handler().post(new Runnable() {
	                 public void run() {
						 Log.d("MainActivity", string);
						String[] s = string.split("_@_");
						if (s[0].equals("1")) {   //调用javascript
							webView.loadUrl("javascript:redirect()");
						} else if (s[0].equals("2")) {   //拨打电话
							Intent phone = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + s[1]));
							phone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(phone);
						} else if (s[0].equals("3")){       //调用微信支付
							//处理订单
							Log.d("MainActivity", s[1]);
							if (s[1].charAt(0) == 'A'){
								payUrl = "http://m.tripapp.example/ticket/wxGetParamsAPPZhoumo/"+s[1];
							}else if (s[1].charAt(0) == 'C'){
								payUrl = "http://m.tripapp.example/xianlu/wxGetParamsAPPZhoumo/"+s[1];
							}
							saveOrderNumber(s[1]);
							//发起预支付
							final Handler handler = new Handler(){
								@Override
								public void handleMessage(Message msg) {
									// a failed request carries the exception instead of the parameters
									if (msg.what == -1) {
										return;
									}
									JSONObject result = (JSONObject)msg.obj;
									try {
										req.appId = result.getString("appid");
										req.nonceStr = result.getString("noncestr");
										req.packageValue = result.getString("package");
										req.partnerId = result.getString("partnerid");
										req.prepayId = result.getString("prepayid");
										req.timeStamp = result.getString("timestamp");
										req.sign = result.getString("sign");
										msgApi.registerApp(req.appId);
										msgApi.sendReq(req);
										webView.loadUrl("javascript:refresh()");
									} catch (JSONException e) {
										e.printStackTrace();
									}

								}
							};
							new Thread(){
								@Override
								public void run() {
									Message msg = handler.obtainMessage();
									try {
										JSONObject wxParams  = appContext.getWxParams(payUrl);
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
						} else if (s[0].equals("setting")) {
							UIHelper.showSettingRedirect(MainActivity.this);
						} else if (s[0].equals("share")) {
							String url="http://m.tripapp.example/xianlu/"+s[1];
							String title=s[2];
							String text=s[3];
							String imageUrl=s[4].replace("_160X120","_720X315");
							Share buttonShare = new Share();
							buttonShare.Share_content(
									MainActivity.this,
									text,
									title,
									url,
									imageUrl
							);
						} else if (s[0].equals("kefuphone")){
							Intent phone = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + s[1]));
							phone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(phone);
						} else if (s[0].equals("sharetofriend")){ //分享好友
							String url="http://m.tripapp.example/app/zhoumo";
							String title="我正在用《周末亲子游》";
							String text="活动精彩丰富，推荐一同使用，陪孩子一起看世界！";
							String imageUrl="http://static.tripapp.example/images/app/ios_share_128.png";
							Share buttonShare = new Share();
							buttonShare.Share_content(
									MainActivity.this,
									text,
									title,
									url,
									imageUrl
							);
						}else if (s[0].equals("weixinnumber")) { //复制微信号码
							ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
							cmb.setText(s[1].trim());
							UIHelper.showCallWeixinRedirect(MainActivity.this,"wxnumber");
						} else if (s[0].equals("url")) {
							String urlUrl = s[1].trim();//接受的url
								if(!urlUrl.contains("http://m.tripapp.example")){
									urlUrl = "http://m.tripapp.example"+urlUrl;
								}
							UIHelper.showUserRelatedRedirect(MainActivity.this,urlUrl);
						} else if (s[0].equals("account")||s[0].equals("order")){
							UIHelper.showUserRelatedRedirect(MainActivity.this,s[1].trim());
						} else if (s[0].equals("coupon")) {     //redirect 到优惠券
							UIHelper.showUserRelatedRedirect(MainActivity.this,s[1].trim());
						}
	                 }
	             });
	         }
	     }, "order");
		
	}
	
		
	private static boolean isSiteUrl(String url) {
		if (url == null) {
			return false;
		}
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		String host = uri.getHost();
		if (scheme == null || host == null) {
			return false;
		}
		scheme = scheme.toLowerCase(Locale.US);
		host = host.toLowerCase(Locale.US);
		if (!scheme.equals("http") && !scheme.equals("https")) {
			return false;
		}
		return host.equals("tripapp.example") || host.endsWith(".tripapp.example");
	}

	private void initUserWebHandler() {
		webviewHandler = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == -1) {
					webView.setVisibility(View.GONE);
					netword_error_relat.setVisibility(View.VISIBLE);
					mScrollLayout.setVisibility(View.GONE);
					JSONObject errorTag = new JSONObject();
					try {
						errorTag.put("type", 30);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					error_refresh.setTag(errorTag);
					Log.d("MainActivity", "执行到UserWeb的msg.what");
				}
			}
		};
	}
    public void saveOrderNumber(String text) {
	    SharedPreferences my_SharedPreferences = getSharedPreferences(
                "ordersuccess", Context.MODE_PRIVATE);
	    SharedPreferences.Editor my_Editor = my_SharedPreferences.edit();
	    my_Editor.putString("ordernumber", text);
	    my_Editor.commit();
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
	        if((System.currentTimeMillis()-exitTime) > 2000){  
	            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();                                  
	            exitTime = System.currentTimeMillis();   
	        } else {
	            finish();
	            System.exit(0);
	        }
	        return true;
	    }
		return super.onKeyDown(keyCode, event);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			  /**使用SSO授权必须添加如下代码 */
			UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
			if(ssoHandler != null){
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			} 
		}	
	
	@Override
	protected void onDestroy() {
		lvHome.setVisibility(View.GONE);
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		PgyFeedbackShakeManager.unregister();// 反馈结束后反注册，一定要加上哦
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		PgyFeedbackShakeManager.register(MainActivity.this);
		super.onResume();
	}
		
}
