/*
 * Robolectric tests for the screens built around a WebView and for the two dialogs that hand off
 * to WeChat or QQ. Most tests start a screen through a UIHelper redirect and read the WebView's
 * shadow to see which URL was loaded last. They drive the screen from the page side in two ways:
 * link asks the screen's WebViewClient whether it takes over a URL, and js calls the
 * clickOnAndroid method the screen registered under the name order, as the page's script would.
 * pay chains these: it sends a payment command, waits for the page refresh, checks the saved order
 * number and opens the resulting WXPayEntryActivity, so each payment test can check its result
 * text and where its OK button leads.
 */
package com.jalrotro.qinziyou.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalrotro.qinziyou.R;
import com.jalrotro.qinziyou.TestSupport;
import com.jalrotro.qinziyou.common.UIHelper;
import com.jalrotro.qinziyou.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

	/**
	 * Plain Activity, rebuilt before every test; it is only the context the redirects and built
	 * screens start from.
	 */
	private Activity host;

	@Before
	public void setUp() {
		TestSupport.startBackend();
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static WebView web(Activity a) {
		return a.findViewById(R.id.web_view);
	}

	/**
	 * Records every loadUrl call, javascript: URLs included, so a page refresh run through loadUrl
	 * replaces the page address here; pay relies on this.
	 */
	private static String loaded(Activity a) {
		return shadowOf(web(a)).getLastLoadedUrl();
	}

	/**
	 * True means the screen handled the URL itself, whether it loaded it, started another screen
	 * or dropped it, instead of letting the WebView navigate; every link in these tests expects
	 * true.
	 */
	private static boolean link(Activity a, String url) {
		return shadowOf(web(a)).getWebViewClient().shouldOverrideUrlLoading(web(a), url);
	}

	/** The page's JavaScript calling the "order" bridge. */
	private static void js(Activity a, String command) throws Exception {
		// Fetches the object the screen passed to addJavascriptInterface under the name order;
		// getMethod finds clickOnAndroid only if it is public, and setAccessible lets the call go
		// through even when the bridge class itself is not public.
		Object bridge = shadowOf(web(a)).getJavascriptInterface("order");
		Method m = bridge.getClass().getMethod("clickOnAndroid", String.class);
		m.setAccessible(true);
		m.invoke(bridge, command);
		// Idling the main looper runs any work the bridge posted there, so the caller can check
		// the command's effects right after.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Registers the package with Robolectric's package manager, so a screen that asks whether that
	 * app is installed finds it.
	 */
	private void install(String pkg) {
		PackageInfo p = new PackageInfo();
		p.packageName = pkg;
		p.applicationInfo = new ApplicationInfo();
		p.applicationInfo.packageName = pkg;
		shadowOf(host.getPackageManager()).installPackage(p);
	}

	/** Pays order no from a's bridge; the WeChat stand-in answers with errCode. */
	private static WXPayEntryActivity pay(Activity a, String no, int errCode) throws Exception {
		WXAPIFactory.setNextErrCode(errCode);
		// Command 3 pays the given order; its success shows as the page being told to refresh and
		// as the number saved under ordernumber in the ordersuccess preferences.
		js(a, "3_@_" + no);
		TestSupport.waitFor(() -> "javascript:refresh()".equals(loaded(a)));
		assertEquals(no, a.getSharedPreferences("ordersuccess", 0).getString("ordernumber", null));
		return TestSupport.open(a, WXPayEntryActivity.class);
	}

	@Test
	public void callWeixinOpensWeixinAtTheAskedPage() {
		UIHelper.showCallWeixinRedirect(host, "wxscan");
		CallWeixinActivity a = TestSupport.open(host, CallWeixinActivity.class);
		assertEquals("微信扫一扫", text(a, R.id.title));
		// WeChat is installed only after the dialog is already showing, so the check for it must
		// happen when OK is clicked, not when the dialog opens.
		install("com.tencent.mm");
		a.findViewById(R.id.ok).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals("com.tencent.mm", i.getComponent().getPackageName());
		assertEquals("weixin://dl/scan", i.getDataString());
		assertTrue(a.isFinishing());
	}

	@Test
	public void weixinOrQQOpensTheChosenApp() {
		UIHelper.showWeixinOrQQActivityRedirect(host, "qq", false);
		WeixinOrQQActivity a = TestSupport.open(host, WeixinOrQQActivity.class);
		assertEquals("打开QQ > 打开任意聊天窗口 > 粘贴网址", text(a, R.id.msg));
		install("com.tencent.mobileqq");
		a.findViewById(R.id.ok).performClick();
		assertEquals("com.tencent.mobileqq", shadowOf(a).getNextStartedActivity().getComponent().getPackageName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void weixinOrQQWithoutTheAppSaysSoAndCloses() {
		UIHelper.showWeixinOrQQActivityRedirect(host, "weixin", null); // no isnum: a number
		WeixinOrQQActivity a = TestSupport.open(host, WeixinOrQQActivity.class);
		assertEquals("打开微信 > 添加朋友 > 粘贴微信号", text(a, R.id.msg));
		// No package was installed in this test, so the click must report the missing app, start
		// nothing and still close the dialog.
		a.findViewById(R.id.ok).performClick();
		assertEquals("您的手机未安装微信", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		assertTrue(a.isFinishing());
	}

	@Test
	public void qzyRelatedWebLoadsThePageKeepsLinksInsideAndServesTheBridge() throws Exception {
		UIHelper.QzyRelatedWebRedirect(host, "http://m.tripsite.example/xianlu/5");
		QzyRelatedWebActivity a = TestSupport.open(host, QzyRelatedWebActivity.class);
		assertEquals("http://m.tripsite.example/xianlu/5", loaded(a));
		// A link on the same site stays inside the screen: the client returns true and loads it
		// into the same WebView.
		assertTrue(link(a, "http://m.tripsite.example/user/order"));
		assertEquals("http://m.tripsite.example/user/order", loaded(a));
		// Bridge commands are fields joined by _@_; command 2 dials the number after the
		// separator.
		js(a, "2_@_05925551234");
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, i.getAction());
		assertEquals("tel:05925551234", i.getDataString());
		js(a, "setting");
		assertEquals(SettingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// The share fields are id, title, text and picture; the shared text joins title, text and
		// the line page for id 7 on the site of the loaded page, and the picture does not appear
		// in it.
		js(a, "share_@_7_@_海边一日_@_带娃看海_@_http://img.example/7_160X120.jpg");
		// The screen starts a wrapper intent, and the share intent itself travels in its
		// EXTRA_INTENT.
		Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("海边一日", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("海边一日 带娃看海 http://m.tripsite.example/xianlu/7", share.getStringExtra(Intent.EXTRA_TEXT));
		// The WeChat number is trimmed before it reaches the clipboard, and the screen then opens
		// CallWeixinActivity with flag wxnumber.
		js(a, "weixinnumber_@_ qzy_xm ");
		assertEquals("qzy_xm", ((ClipboardManager) a.getSystemService(Activity.CLIPBOARD_SERVICE)).getText().toString());
		assertEquals("wxnumber", TestSupport.open(a, CallWeixinActivity.class).getIntent().getStringExtra("flag"));
		// A url command with a path starting with / is resolved against the site of the loaded
		// page, while account is given a full URL and loads it as is.
		js(a, "url_@_/x");
		assertEquals("http://m.tripsite.example/x", loaded(a));
		js(a, "account_@_http://m.tripsite.example/user/account");
		assertEquals("http://m.tripsite.example/user/account", loaded(a));
		// Command 1 closes the screen.
		js(a, "1");
		assertTrue(a.isFinishing());
	}

	@Test
	public void anUnpaidAnswerIsShownAndOkOnlyCloses() throws Exception {
		UIHelper.QzyRelatedWebRedirect(host, "http://m.tripsite.example/xianlu/5");
		// errCode -2 makes the payment come back as cancelled; the result screen then only closes
		// on OK.
		WXPayEntryActivity p = pay(TestSupport.open(host, QzyRelatedWebActivity.class), "A20150601", -2);
		assertEquals("微信支付结果：您取消了支付！", text(p, R.id.result));
		p.findViewById(R.id.ok).performClick();
		assertNull(shadowOf(p).getNextStartedActivity());
		assertTrue(p.isFinishing());
	}

	@Test
	public void userRelatedLoadsThePageAndAPaidTicketOrderOpensItsSuccessPage() throws Exception {
		UIHelper.showUserRelatedRedirect(host, "http://m.travel.example/user/order");
		UserRelatedActivity a = TestSupport.open(host, UserRelatedActivity.class);
		assertEquals("http://m.travel.example/user/order", loaded(a));
		assertTrue(link(a, "http://m.travel.example/xianlu/3"));
		assertEquals("http://m.travel.example/xianlu/3", loaded(a));
		js(a, "url_@_/coupon");
		assertEquals("http://m.travel.example/coupon", loaded(a));
		// The A order here ends on OrderSuccessWebActivity, while the C order in the next test
		// ends on EventSuccessWebActivity; both get the number as ordernumber.
		WXPayEntryActivity p = pay(a, "A20150601", 0);
		assertEquals("微信支付结果：支付成功！", text(p, R.id.result));
		p.findViewById(R.id.ok).performClick();
		assertEquals("A20150601", TestSupport.open(p, OrderSuccessWebActivity.class).getIntent().getStringExtra("ordernumber"));
	}

	@Test
	public void userWebLoadsTheUserPageAndAPaidLineOrderOpensItsSuccessPage() throws Exception {
		// UserWebActivity takes no redirect and no extras; it loads the user page on its own.
		UserWebActivity a = Robolectric.buildActivity(UserWebActivity.class, new Intent(host, UserWebActivity.class)).setup().get();
		assertEquals("http://m.travel.example/user", loaded(a));
		assertTrue(link(a, "http://m.travel.example/user/order"));
		assertEquals("http://m.travel.example/user/order", loaded(a));
		WXPayEntryActivity p = pay(a, "C20150602", 0);
		p.findViewById(R.id.ok).performClick();
		assertEquals("C20150602", TestSupport.open(p, EventSuccessWebActivity.class).getIntent().getStringExtra("ordernumber"));
	}

	@Test
	public void webViewShowsTheTitledPageAndRoutesSiteLinks() {
		UIHelper.showWebViewRedirect(host, "http://m.travelsite.example/guide/1", "攻略");
		WebViewActivity a = TestSupport.open(host, WebViewActivity.class);
		assertEquals("攻略", text(a, R.id.detail_header_title));
		assertEquals("http://m.travelsite.example/guide/1", loaded(a));
		// a scene link opens the scene, its title decoded
		assertTrue(link(a, "http://m.travelsite.example/scenery/12?from=mobile&title=%E5%85%AC%E5%9B%AD&id=12"));
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(SceneActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(12, i.getIntExtra("id", 0));
		assertEquals("公园", i.getStringExtra("title"));
		// another titled page opens a new web screen
		assertTrue(link(a, "http://m.travelsite.example/line/3?from=mobile&name=Tour&id=3"));
		i = shadowOf(a).getNextStartedActivity();
		// The new screen's url is cut just after name=, and the name value becomes its title.
		assertEquals("http://m.travelsite.example/line/3?from=mobile&name=", i.getStringExtra("url"));
		assertEquals("Tour", i.getStringExtra("title"));
		// a scene's sub-page opens as a web page
		assertTrue(link(a, "http://m.travelsite.example/scenery/12/photo?from=mobile&title=x&id=12"));
		// A path below the scene's own page is not taken for a scene; it opens a web screen whose
		// url is cut after title= in the same way.
		assertEquals("http://m.travelsite.example/scenery/12/photo?from=mobile&title=", shadowOf(a).getNextStartedActivity().getStringExtra("url"));
		// a plain site page loads here; item, map and outside links go nowhere
		assertTrue(link(a, "http://m.travelsite.example/about"));
		assertEquals("http://m.travelsite.example/about", loaded(a));
		for (String u : new String[] { "http://m.travelsite.example/item/4?from=mobile&title=x&id=4",
				"http://m.travelsite.example/scenery/map?id=1", "http://other.example/x" })
			assertTrue(link(a, u));
		// All three links returned true, yet none started a screen and none replaced the loaded
		// page.
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals("http://m.travelsite.example/about", loaded(a));
	}

	@Test
	public void aLaterPageStartEndsTheEarlierPagesTimeout() throws Exception {
		UIHelper.showWebViewRedirect(host, "http://m.travelsite.example/guide/1", "攻略");
		WebViewActivity a = TestSupport.open(host, WebViewActivity.class);
		// Shortens the screen's timeout field to 100 so that, if the first page's timer were still
		// running, it would fire well within the 400 ms sleep below.
		ReflectionHelpers.setField(a, "timeout", 100L);
		shadowOf(web(a)).getWebViewClient().onPageStarted(web(a), "http://m.travelsite.example/guide/1", null);
		// A second page start before the first finishes must cancel the first page's timer;
		// otherwise that timer would fire after progress reached 100 and show the error panel.
		shadowOf(web(a)).getWebViewClient().onPageStarted(web(a), "http://m.travelsite.example/guide/2", null);
		shadowOf(web(a)).getWebChromeClient().onProgressChanged(web(a), 100);
		// The timer is waited out in real time, then the main looper is idled so anything posted
		// back to the UI runs before the panel is checked.
		Thread.sleep(400);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, a.findViewById(R.id.error_ntework_layout).getVisibility());
	}

	@Test
	public void bridgedWebScreensOpenOtherSitesInTheBrowser() {
		UIHelper.QzyRelatedWebRedirect(host, "http://m.tripsite.example/xianlu/5");
		Activity qzy = TestSupport.open(host, QzyRelatedWebActivity.class);
		UIHelper.showUserRelatedRedirect(host, "http://m.travel.example/user/order");
		// UserWebActivity is built directly, as in the user web test above, while the other two
		// come from their redirects.
		Activity[] screens = { qzy, TestSupport.open(host, UserRelatedActivity.class),
				Robolectric.buildActivity(UserWebActivity.class, new Intent(host, UserWebActivity.class)).setup().get() };
		for (Activity a : screens) {
			String page = loaded(a);
			assertTrue(link(a, "http://other.example/x"));
			Intent out = shadowOf(a).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, out.getAction());
			assertEquals("http://other.example/x", out.getDataString());
			// Opening the outside link in the browser must leave each screen's own page loaded.
			assertEquals(page, loaded(a));
		}
	}
}
