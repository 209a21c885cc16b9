/*
 * Robolectric tests that start MainActivity against the test backend and drive it as a user would:
 * tapping tabs and header buttons, feeding URLs to the web views' clients, calling the pages'
 * JavaScript bridge, dragging lists and answering dialogs. Each test calls start(), which builds
 * and resumes the activity and then waits in settle() until the app's own threads have ended and
 * the main looper is idle, so assertions see the finished screen. Results are read back from
 * Robolectric shadows: the next started activity, a web view's last loaded URL, toasts and
 * dialogs. TestSupport starts the backend before every test.
 */
package com.jalrotro.qinziyou.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrotro.qinziyou.R;
import com.jalrotro.qinziyou.TestSupport;
import com.jalrotro.qinziyou.common.FileUtils;
import com.jalrotro.qinziyou.widget.SelectDialog;
import com.jalrotro.qinziyou.wxapi.WXPayEntryActivity;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The app's "XIALV" preferences, which tests seed (CITY_ID) before start() and read afterwards
	 * to check the chosen city.
	 */
	private final SharedPreferences sp = app.getSharedPreferences("XIALV", Context.MODE_PRIVATE);
	/**
	 * Set by start(); a second start() replaces it with a new activity and leaves the first one
	 * running.
	 */
	private MainActivity a;

	@Before
	public void backend() {
		TestSupport.startBackend();
	}

	private void start() {
		// setup() takes the activity through create, start and resume, which is when it launches
		// its first page loads and the city prompt.
		a = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
	}

	/** Until the app's worker threads have ended and their answers are shown. */
	private static void settle() {
		// A thread counts only if its own class is in the app's package, so work run on a plain
		// java.lang.Thread is not waited for; the wait also needs the main looper to have no
		// queued work.
		TestSupport.waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getClass().getName().startsWith("com.jalrotro"))
				&& shadowOf(Looper.getMainLooper()).isIdle());
	}

	private <T extends View> T v(int id) {
		return a.findViewById(id);
	}

	private Intent opened(Class<?> screen) {
		// getNextStartedActivity pops the oldest intent not yet read, so each call consumes one
		// launch; with none queued the next line throws instead of failing an assertion.
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return i;
	}

	private static void js(WebView w, String command) throws Exception {
		// The page bridge is registered under the name "order", and its method is found by
		// reflection with a single String command; setAccessible lets invoke reach it even when
		// the bridge's class is not public.
		Object bridge = shadowOf(w).getJavascriptInterface("order");
		Method m = bridge.getClass().getMethod("clickOnAndroid", String.class);
		m.setAccessible(true);
		HandlerThread t = new HandlerThread("JavaBridge"); // WebView calls its bridges on such a thread
		t.start();
		new Handler(t.getLooper()).post(() -> {
			try {
				m.invoke(bridge, command);
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
		});
		// quitSafely lets the posted call run before the looper stops, join waits for that, and
		// settle then waits for any threads and main-thread work the command started.
		t.quitSafely();
		t.join();
		settle();
	}

	private static Adapter rows(ListView lv) {
		// The list has header or footer views, so its adapter is a HeaderViewListAdapter; the
		// wrapped adapter counts data rows only, and the cast fails on a list with neither.
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	private static String text(ListView lv, int row, int id) {
		return ((TextView) rows(lv).getView(row, null, lv).findViewById(id)).getText().toString();
	}

	private static String shared(Intent chooser) {
		// A share is started as a chooser whose EXTRA_INTENT holds the real send intent; the
		// shared text is that inner intent's EXTRA_TEXT.
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void launcherOpensTheHomeWebPageAndEndsTheLoadingDialog() {
		// The manifest's launcher entry must point at MainActivity.
		assertEquals(MainActivity.class.getName(), app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());
		start();
		assertEquals(View.GONE, v(R.id.main_header_id).getVisibility());
		assertTrue(v(R.id.main_footbar_first_page).isSelected());
		// Only a SelectDialog that is still showing fails the test; other dialogs, such as the
		// city prompt, may be up.
		for (Dialog d : ShadowDialog.getShownDialogs())
			assertFalse(d instanceof SelectDialog && d.isShowing());
	}

	@Test
	public void qinziyouTabLoadsTheSitePageAndFollowsLinksInIt() {
		start();
		WebView w = v(R.id.qzy_web_view);
		assertEquals("http://m.travel.example/xiamen/qinziyou", shadowOf(w).getLastLoadedUrl());
		// A link on the same site is loaded in the same view and reported as handled, and nothing
		// is launched outside.
		assertTrue(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "http://m.travel.example/xianlu/5"));
		assertEquals("http://m.travel.example/xianlu/5", shadowOf(w).getLastLoadedUrl());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void qinziyouBridgePaysThroughWeChatAndRefreshesThePage() throws Exception {
		start();
		WebView w = v(R.id.qzy_web_view);
		// Commands are fields joined by "_@_": "3" with an order number stores that number in the
		// "ordersuccess" preferences, opens the WeChat pay screen and reloads the page by calling
		// refresh() in it.
		js(w, "3_@_A1001");
		assertEquals("A1001", app.getSharedPreferences("ordersuccess", 0).getString("ordernumber", null));
		opened(WXPayEntryActivity.class);
		assertEquals("javascript:refresh()", shadowOf(w).getLastLoadedUrl());
	}

	@Test
	public void qinziyouBridgeCommandsOpenTheirScreens() throws Exception {
		start();
		WebView w = v(R.id.qzy_web_view);
		js(w, "2_@_05925551234");
		assertEquals("tel:05925551234", shadowOf(app).getNextStartedActivity().getDataString());
		js(w, "setting");
		opened(SettingActivity.class);
		// A share command carries id, title, subtitle and image; the text joins title, subtitle
		// and a link built from the id with spaces, and leaves the image out.
		js(w, "share_@_7_@_海边沙画_@_亲子沙画课_@_http://img.travelguide.example/e7_160X120.jpg");
		assertEquals("海边沙画 亲子沙画课 http://m.travel.example/xianlu/7", shared(shadowOf(app).getNextStartedActivity()));
		// Spaces around the WeChat id are trimmed before it reaches the clipboard.
		js(w, "weixinnumber_@_ qzy_kefu ");
		assertEquals("qzy_kefu", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		assertEquals("wxnumber", opened(CallWeixinActivity.class).getStringExtra("flag"));
		// A relative path is resolved against the site's host before the screen opens.
		js(w, "url_@_/xianlu/7");
		assertEquals("http://m.travel.example/xianlu/7", opened(QzyRelatedWebActivity.class).getStringExtra("url"));
		js(w, "coupon_@_http://m.travel.example/user/coupon");
		assertEquals("http://m.travel.example/user/coupon", opened(UserRelatedActivity.class).getStringExtra("url"));
		js(w, "1");
		assertEquals("javascript:redirect()", shadowOf(w).getLastLoadedUrl());
	}

	@Test
	public void qinziyouBridgeIgnoresPagesOfOtherSites() throws Exception {
		start();
		WebView w = v(R.id.qzy_web_view);
		// Once the view shows another site, bridge commands are ignored and no screen opens.
		shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "http://other.example/page");
		js(w, "setting");
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void userTabLoadsTheUserPageAndOpensOtherSitesOutside() {
		start();
		WebView w = v(R.id.web_view);
		assertEquals("http://m.tripapp.example/user", shadowOf(w).getLastLoadedUrl());
		WebViewClient c = shadowOf(w).getWebViewClient();
		// Both links are reported as handled: a link on the user site, even over https, stays in
		// the view, while any other host is sent out as ACTION_VIEW.
		assertTrue(c.shouldOverrideUrlLoading(w, "https://www.tripapp.example/order"));
		assertTrue(c.shouldOverrideUrlLoading(w, "http://www.example.com/x"));
		assertEquals("https://www.tripapp.example/order", shadowOf(w).getLastLoadedUrl());
		Intent out = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, out.getAction());
		assertEquals("http://www.example.com/x", out.getDataString());
	}

	@Test
	public void userBridgeSharesOpensUserPagesAndPays() throws Exception {
		start();
		WebView w = v(R.id.web_view);
		js(w, "sharetofriend");
		assertTrue(shared(shadowOf(app).getNextStartedActivity()).endsWith("http://m.tripapp.example/app/zhoumo"));
		js(w, "url_@_/user/coupon");
		assertEquals("http://m.tripapp.example/user/coupon", opened(UserRelatedActivity.class).getStringExtra("url"));
		js(w, "3_@_C2002");
		opened(WXPayEntryActivity.class);
		assertEquals("javascript:refresh()", shadowOf(w).getLastLoadedUrl());
	}

	@Test
	public void eventsListShowsTheQinziyouEventsAndOpensOne() {
		start();
		ListView lv = v(R.id.event_listview);
		// The backend gives four events for the default city; row 1 opens the event with id 2, so
		// the id comes from the item, not the row position.
		assertEquals(4, rows(lv).getCount());
		View row = rows(lv).getView(1, null, lv);
		assertEquals("海边亲子沙画课", ((TextView) row.findViewById(R.id.ticket_name_text)).getText().toString());
		row.findViewById(R.id.home_page_tuijian_layout).performClick();
		assertEquals(2, opened(EventWebActivity.class).getIntExtra("id", 0));
	}

	@Test
	public void showsListLoadsACachedPageAndOpensAShow() {
		start();
		ListView lv = v(R.id.frame_show_list_all);
		assertEquals(10, rows(lv).getCount());
		// Loading also writes the page to the cache file named after city 2, the city used when
		// none is stored.
		assertTrue(FileUtils.read(app, "city_show_2").contains("军营村采茶"));
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 0);
		assertEquals("军营村采茶", opened(ShowDetailActivity.class).getStringExtra("title"));
	}

	@Test
	public void cachedShowsComeFirstWithANewItemsToastAndARefreshBringsTheServers() {
		// City 3 and a one-item cache are seeded before start, so the list first draws the cached
		// row and a toast counts the new items found.
		sp.edit().putInt("CITY_ID", 3).commit();
		FileUtils.write(app, "city_show_3", "{\"result\":[{\"id\":\"1\",\"title\":\"旧晒图\",\"day\":\"1\",\"img_list\":[]}]}");
		start();
		ListView lv = v(R.id.frame_show_list_all);
		assertEquals("旧晒图", text(lv, 0, R.id.title));
		assertTrue(ShadowToast.showedToast("有1条新内容"));
		// A synthetic 300-pixel downward drag (DOWN at y 0, MOVE and UP at y 300) sent straight to
		// the list, which starts its pull-to-refresh.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, 300 }, { MotionEvent.ACTION_UP, 300 } })
			lv.onTouchEvent(MotionEvent.obtain(0, 0, e[0], 10, e[1], 0));
		settle();
		// After the refresh the server's single row replaces the cached one and the cache file is
		// rewritten with it.
		assertEquals(1, rows(lv).getCount());
		assertEquals("三坊七巷逛老街", text(lv, 0, R.id.title));
		assertTrue(FileUtils.read(app, "city_show_3").contains("三坊七巷逛老街"));
	}

	@Test
	public void firstUseOffersTheLocatedCityAndSwitchesToIt() {
		start();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("定位到您在福州，是否切换到福州？", shadowOf(d).getMessage().toString());
		// Accepting stores city 3, renames the header city and reloads the scenery list for that
		// city.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(3, sp.getInt("CITY_ID", 0));
		assertEquals("福州", ((TextView) v(R.id.main_head_city)).getText().toString());
		assertTrue(text(v(R.id.sceneryall_listview), 0, R.id.city_tv).startsWith("福州"));
	}

	@Test
	public void theCityPromptIsOfferedOnlyOnce() {
		start();
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// A second activity over the same preferences shows no new prompt, so the latest dialog is
		// still the first; declining leaves CITY_ID at 2 or unset.
		start();
		assertSame(first, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(2, sp.getInt("CITY_ID", 2));
	}

	@Test
	public void theScenesPageKeepsTheHomeTabsOfANewUser() {
		start();
		((ViewGroup) v(R.id.main_linearlayout_footer)).getChildAt(3).performClick();
		// After moving to the scenes page (footer child 3) the first and home tabs stay visible.
		assertEquals(View.VISIBLE, v(R.id.main_footbar_first_page).getVisibility());
		assertEquals(View.VISIBLE, v(R.id.main_footbar_home_page).getVisibility());
	}

	@Test
	public void headerButtonsOpenSearchCitySettingAndToggleTheTags() {
		start();
		((ViewGroup) v(R.id.main_linearlayout_footer)).getChildAt(3).performClick();
		// The tag button toggles the tag cloud, hiding the home list while the cloud shows.
		v(R.id.main_head_tag).performClick();
		assertEquals(View.VISIBLE, v(R.id.jd_tags).getVisibility());
		assertEquals(View.GONE, v(R.id.lv_home).getVisibility());
		v(R.id.main_head_tag).performClick();
		assertEquals(View.GONE, v(R.id.jd_tags).getVisibility());
		v(R.id.main_head_search).performClick();
		opened(SearchActivity.class);
		v(R.id.main_head_city).performClick();
		opened(CityActivity.class);
		v(R.id.main_head_setting).performClick();
		opened(SettingActivity.class);
	}

	@Test
	public void aPageFailingOfflineShowsTheErrorPanelWhoseRetryReloadsTheTab() {
		start();
		WebView w = v(R.id.qzy_web_view);
		WebViewClient c = shadowOf(w).getWebViewClient();
		// The tab first moves to a detail page, so the retry can be seen to reload the tab's home
		// page rather than the failed link.
		c.shouldOverrideUrlLoading(w, "http://m.travel.example/xianlu/5");
		// With no active network the app treats the load error as being offline.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		c.onReceivedError(w, WebViewClient.ERROR_HOST_LOOKUP, "offline", "http://m.travel.example/xianlu/5");
		settle();
		assertEquals(View.VISIBLE, v(R.id.error_ntework_layout).getVisibility());
		v(R.id.error_refresh).performClick();
		assertFalse(v(R.id.error_ntework_layout).isShown());
		assertEquals("http://m.travel.example/xiamen/qinziyou", shadowOf(w).getLastLoadedUrl());
	}

	@Test
	public void retryOnTheOfflinePanelOfAPageShowsThePageOnceOnline() {
		start();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the test can bring the network back later.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		((ViewGroup) v(R.id.main_linearlayout_footer)).getChildAt(1).performClick();
		// Opening the events page (footer child 1) while offline shows the error panel instead of
		// the list.
		assertEquals(View.VISIBLE, v(R.id.error_ntework_layout).getVisibility());
		shadowOf(cm).setActiveNetworkInfo(online);
		v(R.id.error_refresh).performClick();
		assertFalse(v(R.id.error_ntework_layout).isShown());
		assertTrue(v(R.id.event_listview).isShown());
	}

	@Test
	public void backOnceOnlyWarnsThatASecondPressExits() {
		start();
		// onKeyDown returns true, so the first back press is consumed: it only shows the toast and
		// leaves the activity running.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}
}
