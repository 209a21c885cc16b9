/*
 * Shows a site page inside a WebView, with a header back button, two share buttons, a progress bar
 * and an offline error panel. onCreate builds the network handler, binds the views, and then
 * initData configures the WebView, loads the intent's "url" extra and installs the clients and a
 * JavaScript bridge named "order". Each received page title drives the header: the title text,
 * which share button is shown, and the isBack flag that both back paths read to choose between
 * going back in history and finishing. Bridge commands run on the main thread and can dial, share,
 * copy text, navigate, or start an app payment whose parameters are fetched on a worker thread and
 * handed back through a Handler.
 */
package com.jalrotro.qinziyou.ui;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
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

/*
 * web页面（亲子游相关url）
 */
public class QzyRelatedWebActivity extends BaseActivity {

    private WebView webView;

    private ImageView detail_header_back;
    private ImageView detail_head_share;
    private ImageView detail_head_open;
    private TextView header_title;

    //网络判断
    private RelativeLayout netword_error_relat;
    private Button error_refresh;
    //进度条
    private ProgressBar pb;
    private String initUrl;
    private AppContext appContext;
    /**
     * Set on every received title and true only off the start, login and order pages; read by both
     * the header back button and the hardware back key, and null until the first title arrives.
     */
    private Boolean isBack;

    /**
     * Receives the result of the network check started in onReceivedError; it is created in
     * initHandler before any page loads.
     */
    private Handler webviewHandler;
    // 微信平台相关
    PayReq req;
    /**
     * Built during field initialization with the activity as context; before each send, the
     * payment handler registers the app id taken from the fetched parameters.
     */
    final IWXAPI msgApi = WXAPIFactory.createWXAPI(this,null);
    // 友盟分享服务
    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
    /**
     * Written by the payment command on the main thread and then read by the worker thread that
     * fetches the payment parameters.
     */
    private String payUrl;
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //注册蒲公英崩溃上报
        PgyCrashManager.register(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qzy_related_web);

        // The handler must exist before initData starts loading, because onReceivedError posts to
        // it; initView must run before initData, which uses webView and appContext.
        initHandler();

        initView();

        initData();

    }
    @Override
    protected void initView() {
        // A single PayReq is reused, and each successful parameter fetch overwrites all seven of
        // its fields before sending.
        req = new PayReq();

        appContext = (AppContext) getApplication();

        webView = (WebView) findViewById(R.id.web_view);

        header_title = (TextView) findViewById(R.id.detail_header_title);

        pb = (ProgressBar) findViewById(R.id.pb);


        detail_header_back = (ImageView) findViewById(R.id.detail_header_back);
        detail_head_share = (ImageView) findViewById(R.id.detail_head_share);
        detail_head_open = (ImageView) findViewById(R.id.detail_head_open);

        detail_header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isBack is false, the current page is the start, login or order page, so the
                // button closes the activity instead of stepping back.
                if(webView.canGoBack() && isBack){
                    webView.goBack();
                }else{
                    finish();
                }
            }
        });
        detail_head_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the page's own share_android function instead of sharing directly from
                // native code.
                webView.loadUrl("javascript:share_android()");
            }
        });
        detail_head_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the current address and page title with a fixed description and image,
                // unlike the bridge share command, which receives these values from the page.
                String shareUrl = webView.getUrl();
                String name = webView.getTitle();
                String describe = "活动精彩丰富，推荐一起来参与！";
                String image = "http://static.tripsite.example/images/app/ios_share_128.png";
                Share share = new Share();
                share.Share_content(QzyRelatedWebActivity.this,
                        describe, name, shareUrl, image);
            }
        });

    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initData() {

        // Mode 0 is private mode; onReceivedTitle writes the reload flag through this instance.
        sp = getSharedPreferences("XIALV" , 0);

        //获取点击传过来的URL
        initUrl = getIntent().getExtras().getString("url");

        //低版本先不加载图片，页面加载完成后再加载
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            webView.getSettings().setLoadsImagesAutomatically(false);
        }

        //新增标记
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + "XIALVAPKZHOUMO" + " android_" + appContext.getPackageInfo().versionName);
        Log.d("lph", "User Agent：" + webView.getSettings().getUserAgentString());
        // JavaScript must be enabled for the share_android and refresh calls and for the order
        // bridge to work.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        //刷新
        netword_error_relat = (RelativeLayout) findViewById(R.id.error_ntework_layout);
        error_refresh = (Button) findViewById(R.id.error_refresh);
        error_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Both views stay hidden during the retry; onPageFinished shows the WebView again
                // and hides the error panel once a load completes.
                netword_error_relat.setVisibility(View.INVISIBLE);
                webView.setVisibility(View.GONE);
                webView.loadUrl(initUrl);
            }
        });

        //加载url
        webView.loadUrl(initUrl);
        Log.d("lph",initUrl);

        //webViewClient
        webView.setWebViewClient(new HarlanWebViewClient());

        //进度条与标题
        webView.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.d("lph", "chrome "+newProgress+"");
                pb.setProgress(newProgress);
                // The bar is hidden at 100 and shown again by onPageStarted when the next load
                // begins.
                if (newProgress == 100) {
                    pb.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                String newTitle = "";
                String currentUrl = view.getUrl();
                if (currentUrl.contains("http://")) {
                    currentUrl = view.getUrl().substring(7, view.getUrl().length());
                }
                if ("找不到网页".equals(title) || currentUrl.equals(title)) {
                    newTitle = "加载超时";
                } else {
                    newTitle = title;
                }
                header_title.setText(newTitle);

                //截断url
                int start = view.getUrl().indexOf("xianlu/");
                // indexOf returns -1 when the segment is absent, so the substring then starts at
                // index 6, which for an http or https address keeps a slash and fails the pattern.
                // For an address ending in ".../xianlu/1024", the tail is "1024".
                String subUrl = view.getUrl().substring(start+7);
                Log.d("lph",subUrl);
                //判断是否为正确url地址 显示分享标签
                if(StringUtils.isCorrect("^\\d*[1-9]\\d*$",subUrl) ){
                    detail_head_share.setVisibility(View.VISIBLE);
                }else{
                    detail_head_share.setVisibility(View.GONE);
                }


                //抽奖活动
                if(view.getUrl().contains("v.tripsite.example/xmzhoumo/plugin.php")){
                    detail_head_open.setVisibility(View.VISIBLE);
                    header_title.setText("抽奖活动");
                }else{
                    detail_head_open.setVisibility(View.GONE);
                }

                //是否点击返回键退出
                if(view.getUrl().equals(initUrl)||view.getUrl().contains("user/login")||
                        view.getUrl().contains("user/order")){
                    isBack = false;
                }else{
                    isBack = true;
                }

                //不在登录页时标记需要刷新
                if(!view.getUrl().equals("http://m.tripsite.example/user/login")){
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean("IS_RELOAD_Web", true);
                    editor.commit();
                }

                //登录后跳转到user页面时重新加载初始页面
                if(view.getUrl().equals("http://m.tripsite.example/user")){
                    webView.loadUrl(initUrl);
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // The dialog replaces the native alert; confirming right away lets the page script
                // continue, and returning true suppresses the default alert.
                UIHelper.showDialogActivityRedirect(QzyRelatedWebActivity.this, message);
                result.confirm();
                return true;
            }
        });
        /**
         * 供页面Js调用的接口
         */
        Object orderBridge = new Object() {
            // Methods exposed this way run on a WebView background thread, so the work is posted
            // to the main looper before it touches views or starts activities.
            @JavascriptInterface
            public void clickOnAndroid(final String string) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("lph",string);
                        // Commands arrive as fields joined by "_@_"; the first field picks the
                        // action and later fields are indexed directly, so "2_@_12345" dials
                        // 12345.
                        String[] parts = string.split("_@_");
                        if (parts[0].equals("1")) {
                            finish();
                        } else if (parts[0].equals("2")) {
                            Intent intent = new Intent(Intent.ACTION_DIAL,
                                    Uri.parse("tel:" + parts[1]));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } else if (parts[0].equals("3")) {

                            Log.d("lph",parts[1]);

                            // The first letter of the order number selects one of two parameter
                            // endpoints, A or C.
                            if(parts[1].charAt(0) == 'A'){
                                payUrl = "http://m.tripsite.example/ticket/wxGetParamsAPPZhoumo/" + parts[1];
                            }else if(parts[1].charAt(0) == 'C'){
                                payUrl = "http://m.tripsite.example/xianlu/wxGetParamsAPPZhoumo/" + parts[1];
                            }

                            // The order number is saved to the ordersuccess preferences before the
                            // fetch starts.
                            saveOrderNumber(parts[1]);

                            // Created inside the posted runnable, so it binds to the main looper
                            // and its handleMessage can touch req and the WebView.
                            final Handler handler = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    //获取支付参数失败
                                    if (msg.what != 1) {
                                        return;
                                    }
                                    JSONObject data = (JSONObject) msg.obj;
                                    try {
                                        req.appId			= data.getString("appid");
                                        req.nonceStr		= data.getString("noncestr");
                                        req.packageValue	= data.getString("package");
                                        req.partnerId		= data.getString("partnerid");
                                        req.prepayId		= data.getString("prepayid");
                                        req.timeStamp		= data.getString("timestamp");
                                        req.sign			= data.getString("sign");
                                        // The app id from the response is registered just before
                                        // each send; once the request goes out, the page's refresh
                                        // function is called.
                                        msgApi.registerApp(req.appId);
                                        msgApi.sendReq(req);
                                        webView.loadUrl("javascript:refresh()");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            };
                            // The parameter request runs off the main thread; an AppException
                            // becomes what -1, which the handler ignores.
                            new Thread() {
                                @Override
                                public void run() {
                                    Message msg = handler.obtainMessage();
                                    try {
                                        JSONObject jsonObj = appContext.getWxParams(payUrl);
                                        msg.obj = jsonObj;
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
                            UIHelper.showSettingRedirect(QzyRelatedWebActivity.this);
                        } else if (parts[0].equals("share")) {
                            // parts[1] is appended to the route path, and the image name's size
                            // token is swapped, so "a_160X120.jpg" becomes "a_720X315.jpg".
                            String shareUrl = "http://m.tripsite.example/xianlu/"+parts[1];
                            String name = parts[2];
                            String describe = parts[3];
                            String image = parts[4].replace("_160X120", "_720X315");
                            Share share = new Share();
                            share.Share_content(QzyRelatedWebActivity.this,
                                    describe, name, shareUrl, image);
                        } else if (parts[0].equals("kefuphone")) {
                            Intent intent = new Intent(Intent.ACTION_DIAL,
                                    Uri.parse("tel:" + parts[1]));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } else if (parts[0].equals("sharetofriend")) {
                            UIHelper.showCodeRedirect(QzyRelatedWebActivity.this);
                        } else if(parts[0].equals("weixinnumber")){
                            // 得到剪贴板管理器
                            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            // Copies the trimmed second field, then opens the prompt screen with
                            // the fixed number from UIHelper.
                            cmb.setText(parts[1].trim());
                            UIHelper.showCallWeixinRedirect(QzyRelatedWebActivity.this,UIHelper.WX_NUMBER);
                        }
                        else if(parts[0].equals("url")){
                            //跳转网址
                            String jumpUrl = parts[1].trim();
                            // Any address that lacks the site host is treated as a path and
                            // prefixed with the host, so "/user/order" gets the host in front of
                            // it.
                            if(!jumpUrl.contains("http://m.tripsite.example")){
                                jumpUrl = "http://m.tripsite.example"+jumpUrl;
                            }
                            webView.loadUrl(jumpUrl);
                        }
                        else if(parts[0].equals("account") || parts[0].equals("order") || parts[0].equals("coupon")){
                            // These three commands load the given address as is, without the host
                            // check.
                            webView.loadUrl(parts[1].trim());
                        }
                    }
                });
            }
        };
        // Pages reach the bridge by calling window.order.clickOnAndroid(text).
        webView.addJavascriptInterface(orderBridge, "order");



    }

    private void initHandler() {
        //无网络时显示错误页面
        webviewHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only -1, sent when no network is found, switches to the error panel; what 1 from
                // onReceivedError is ignored.
                if (msg.what == -1) {
                    webView.setVisibility(View.GONE);
                    netword_error_relat.setVisibility(View.VISIBLE);
                }
            }
        };
    }


    /*
     * 自定义webViewClient
     */
    class HarlanWebViewClient extends WebViewClient {


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("lph","urlLoading: "+url);
            // 本站网页在这里加载（它有 order 接口），其他链接交给系统浏览器
            MainActivity.openLink(view, url);
            // Returning true stops the WebView from loading the link itself, so every navigation
            // goes through openLink.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.d("lph", "started: "+url);
            // Shows the bar again after onProgressChanged hid it at 100 on the previous load.
            pb.setVisibility(View.VISIBLE);
        }


        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            view.stopLoading();//停止加载
            view.clearView();//清除视图
            //在标题上显示
            header_title.setText("加载超时");
            // The connectivity check runs on a new thread and reports through webviewHandler,
            // which switches to the error panel only when the device is offline.
            new Thread(){
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = 1;
                    if (!appContext.isNetworkConnected()) msg.what = -1;
                    webviewHandler.sendMessage(msg);
                }
            }.start();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.d("lph","finished: "+url);
            // Pre-KitKat devices start with image loading off; turning it on after the first
            // finished page loads the images.
            if(!webView.getSettings().getLoadsImagesAutomatically()){
                webView.getSettings().setLoadsImagesAutomatically(true);
            }
            // Undoes the hiding done by the retry button and by the offline handler.
            webView.setVisibility(View.VISIBLE);
            netword_error_relat.setVisibility(View.GONE);

        }


    }


    /**
     * Keeps only the latest number under a single key, replacing any earlier one; commit writes
     * synchronously.
     */
    public void saveOrderNumber(String ordernumber) {
        SharedPreferences preferences = getSharedPreferences("ordersuccess",MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("ordernumber", ordernumber);
        editor.commit();
    }

    //监控手机返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both branches consume the key, using the same rule as the header back button.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() ==
                KeyEvent.ACTION_DOWN) {
            if(webView.canGoBack() && isBack){
                webView.goBack();
                return true;
            }else{
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**根据requestCode获取对应的SsoHandler*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The social service returns an SSO handler only for request codes it started; any other
        // code gives null and is ignored.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
        if(ssoHandler != null){
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

    }

    @Override
    protected void onPause() {
        //注销摇一摇的监听
        PgyFeedbackShakeManager.unregister();
        // Unregistering before super keeps the shake listener off while the screen is paused.
        super.onPause();
    }

    @Override
    protected void onResume() {
        //开启摇一摇的监听
        PgyFeedbackShakeManager.register(this);
        // Paired with the unregister in onPause, so shaking triggers feedback only while this
        // screen is in front.
        super.onResume();

    }

}
