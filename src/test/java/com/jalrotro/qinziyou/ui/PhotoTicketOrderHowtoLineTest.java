/*
 * Robolectric tests that open the photo, ticket, order, how-to and line screens through UIHelper
 * redirects called on a bare host activity. Each test takes the intent the redirect left on the
 * host's shadow and builds the target activity from it. List screens are awaited by polling the
 * adapter until it holds the expected rows plus header and footer. Rows are clicked through views
 * taken from the adapter, so the intent a click starts and the texts of that row can be checked
 * together.
 */
package com.jalrotro.qinziyou.ui;

import static com.jalrotro.qinziyou.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrotro.qinziyou.R;
import com.jalrotro.qinziyou.TestSupport;
import com.jalrotro.qinziyou.bean.Line;
import com.jalrotro.qinziyou.bean.OrderDetail;
import com.jalrotro.qinziyou.bean.Scene;
import com.jalrotro.qinziyou.bean.TicketDetail;
import com.jalrotro.qinziyou.browser.ImagePagerActivity;
import com.jalrotro.qinziyou.common.UIHelper;
import com.jalrotro.qinziyou.wxapi.WXPayEntryActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Photos, tickets, orders, how-to-get-there and lines. */
@RunWith(RobolectricTestRunner.class)
public class PhotoTicketOrderHowtoLineTest {

	/**
	 * A plain Activity used only as the launcher. JUnit makes a new test instance for each method,
	 * so every test starts with an empty started-activity queue.
	 */
	private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

	@BeforeClass
	public static void backend() {
		TestSupport.startBackend();
	}

	private Intent next() {
		// Takes the oldest intent the host started. Robolectric returns null when none is left, so
		// a redirect that started nothing fails at the caller's dereference.
		return shadowOf(host).getNextStartedActivity();
	}

	private <T extends Activity> T start(Class<T> c) {
		Intent i = next();
		// Compares class names because the intent carries only the component name, not a Class
		// object.
		assertEquals(c.getName(), i.getComponent().getClassName());
		// Builds the screen from the captured intent and runs create, start and resume, so it
		// begins loading with the extras the redirect set.
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private static String text(Object in, int id) {
		// The search root may be an Activity or a View. Any other type fails the View cast, and an
		// id that is not a TextView fails the TextView cast.
		View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	private static Scene scene(int id, String name) {
		Scene s = new Scene();
		s.setId(id);
		s.setName(name);
		return s;
	}

	/**
	 * A fixed ticket whose id, prices and texts are asserted word for word by the ticket info,
	 * order info and order web tests. Changing a value here means changing those assertions too.
	 */
	private static TicketDetail ticket() {
		TicketDetail t = new TicketDetail();
		t.setId(6);
		t.setTitle("海底世界成人票");
		t.setPrice(107);
		t.setSell_price(95);
		t.setBefore_day(1);
		t.setDay_or_hour("天");
		t.setContent("需提前1天预订。");
		t.setXieyi("未使用可随时退款。");
		t.setKefu_tel(4008005920L);
		return t;
	}

	/** The list of a list screen once it holds n rows (plus the refresh header and the footer). */
	private static ListView rows(Activity a, int n) {
		ListView lv = a.findViewById(R.id.frame_listview_list);
		// The count must equal n + 2 exactly; for n = 7 it waits for 9 adapter positions. A list
		// with more rows than n keeps it waiting too.
		waitFor(() -> lv.getAdapter().getCount() == n + 2);
		return lv;
	}

	private static View click(ListView lv, int position) {
		// Inflates a fresh row with no convert view and passes that same view to performItemClick.
		// The caller can then read the texts of the row the listener actually received.
		View row = lv.getAdapter().getView(position, null, lv);
		lv.performItemClick(row, position, 0);
		return row;
	}

	@Test
	@Config(qualifiers = "h2000dp")
	public void photosComeInRowsOfThreeAcrossPagesAndATapShowsThatPhotoInThePager() {
		Scene s = scene(1, "鼓浪屿");
		s.setPhotoNum(24);
		UIHelper.showPhotoRedirect(host, s);
		PhotoActivity a = start(PhotoActivity.class);
		// 24 photos at three per row make 8 rows. The first load is expected to show 7 of them,
		// and the scroll-state change below should bring the eighth.
		ListView lv = rows(a, 7);
		assertEquals("鼓浪屿(24)", text(a, R.id.detail_header_title));
		// Calls the list's scroll listener directly with state 0, SCROLL_STATE_IDLE. The screen
		// must answer by loading the next page, which rows(a, 8) then waits for.
		shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, 0);
		rows(a, 8);
		// Adapter position 2 is the second photo row, because position 0 is the header. image2 is
		// its middle place, so the tapped photo is 3 + 2 = the fifth, index 4 in the URL array.
		lv.getAdapter().getView(2, null, lv).findViewById(R.id.photo_listitem_image2).performClick();
		Intent i = next();
		assertEquals(ImagePagerActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(4, i.getIntExtra("image_index", -1));
		String[] urls = i.getStringArrayExtra("image_urls");
		assertEquals(24, urls.length);
		assertTrue(urls[4].endsWith("/1_5.jpg"));
		ImageView shown = Robolectric.buildActivity(ImagePagerActivity.class, i).setup().get().findViewById(R.id.image_pager_image);
		// The pager loads the picture asynchronously, so the test polls until a BitmapDrawable is
		// shown and only then checks the bitmap's width.
		waitFor(() -> shown.getDrawable() instanceof BitmapDrawable);
		assertEquals(120, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void photosOfAnUnknownSceneShowTheErrorPanel() {
		// Id 999 must be unknown to the backend, so the load fails and the screen has to show its
		// network error layout.
		UIHelper.showPhotoRedirect(host, scene(999, "x"));
		PhotoActivity a = start(PhotoActivity.class);
		waitFor(() -> a.findViewById(R.id.error_ntework_layout).getVisibility() == View.VISIBLE);
	}

	@Test
	public void ticketsOfASceneShowTitleAndPricesAndARowOpensTheTicket() {
		UIHelper.showTicketRedirect(host, scene(13, "厦门海底世界"));
		TicketActivity a = start(TicketActivity.class);
		assertEquals("厦门海底世界门票", text(a, R.id.detail_header_title));
		// rows(a, 3) waits for three tickets. Position 1 is the first ticket after the header, and
		// its texts and intent are checked.
		View row = click(rows(a, 3), 1);
		assertEquals("海底世界成人票", text(row, R.id.ticket_name_text));
		assertEquals("95", text(row, R.id.ticket_price_text));
		assertEquals("107", text(row, R.id.ticket_original_price_text));
		Intent i = next();
		assertEquals(SceneTicketInfoActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(6, i.getIntExtra("id", 0));
		// The clicked ticket's id and service phone number travel to the ticket info screen as
		// extras.
		assertEquals(4008005920L, i.getLongExtra("kefu_tel", 0));
	}

	@Test
	public void ticketDetailListShowsTheTicketsOfTheTicketsScene() {
		TicketDetail t = new TicketDetail();
		// Only sid and sname are set. The list must load the tickets of scene 2 and use sname as
		// its title.
		t.setSid(2);
		t.setSname("日光岩");
		UIHelper.showTicketDetailListRedirect(host, t);
		TicketDetailListActivity a = start(TicketDetailListActivity.class);
		assertEquals("日光岩", text(a, R.id.detail_header_title));
		// Position 2 is the second of the two tickets. Its click must start the detail screen with
		// ticket id 2.
		assertEquals("日光岩儿童票", text(click(rows(a, 2), 2), R.id.ticket_name_text));
		assertEquals(2, next().getIntExtra("id", 0));
	}

	@Test
	public void ticketInfoShowsTheTicketAndBooksShowsNotesAndCalls() {
		UIHelper.showSceneTicketInfoActivityRedirect(host, ticket());
		SceneTicketInfoActivity a = start(SceneTicketInfoActivity.class);
		assertEquals("海底世界成人票", text(a, R.id.ticket_title));
		assertEquals("¥95  原价¥107", text(a, R.id.ticket_price));
		assertEquals("需提前1天预订", text(a, R.id.ticket_before));
		a.findViewById(R.id.ticket_book).performClick();
		Intent i = next();
		assertEquals(OrderWebActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(6, i.getIntExtra("id", 0));
		a.findViewById(R.id.ticket_notes).performClick();
		i = next();
		assertEquals(OrderTicketInfoActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("未使用可随时退款。", i.getStringExtra("xieyi"));
		a.findViewById(R.id.ticket_call).performClick();
		// Read from the ticket screen's own shadow, not the host's, because the ticket screen
		// starts the dial intent itself.
		i = shadowOf(a).getNextStartedActivity();
		// ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
		assertEquals(Intent.ACTION_DIAL, i.getAction());
		assertEquals("tel:4008005920", i.getDataString());
	}

	@Test
	public void orderTicketInfoShowsContentAndTermsAndCalls() {
		UIHelper.showOrderTicketInfoActivityRedirect(host, ticket());
		OrderTicketInfoActivity a = start(OrderTicketInfoActivity.class);
		assertEquals("海底世界成人票", text(a, R.id.detail_header_title));
		assertEquals("需提前1天预订。", text(a, R.id.ticket_content));
		assertEquals("未使用可随时退款。", text(a, R.id.ticket_xieyi));
		a.findViewById(R.id.ticket_call).performClick();
		assertEquals("tel:4008005920", shadowOf(a).getNextStartedActivity().getDataString());
	}

	@Test
	public void orderWebLoadsTheTicketsOrderPageRoutesInsideAndPays() throws Exception {
		UIHelper.showOrderWebActivityRedirect(host, ticket());
		OrderWebActivity a = start(OrderWebActivity.class);
		WebView wv = a.findViewById(R.id.web_view);
		assertEquals("http://m.travel.example/ticket/order/6", shadowOf(wv).getLastLoadedUrl());
		// A true return means the client took the link itself and loaded it into the same WebView,
		// which the next assertion confirms.
		assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://m.travel.example/user/order"));
		assertEquals("http://m.travel.example/user/order", shadowOf(wv).getLastLoadedUrl());
		// The page's JavaScript bridge is registered under the name "order". The test reaches its
		// method by reflection and setAccessible because it does not know the bridge's class.
		Object bridge = shadowOf(wv).getJavascriptInterface("order");
		Method m = bridge.getClass().getMethod("clickOnAndroid", String.class);
		m.setAccessible(true);
		// The argument has two parts joined by "_@_". The part after the separator is the value
		// later found saved as the order number.
		m.invoke(bridge, "3_@_A20150601");
		// Waits until the WebView is told to run refresh(), and only then checks the pay screen
		// and the stored order number.
		waitFor(() -> "javascript:refresh()".equals(shadowOf(wv).getLastLoadedUrl()));
		assertEquals(WXPayEntryActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// The number goes to the ordersuccess preferences. The paid-order test in
		// RecommendNearTagNameEventPagerTest writes the same key before driving
		// WXPayEntryActivity.
		assertEquals("A20150601", a.getSharedPreferences("ordersuccess", 0).getString("ordernumber", null));
	}

	@Test
	public void orderDetailShowsTheOrder() throws Exception {
		OrderDetail o = new OrderDetail();
		o.setId(12);
		// Each field is set by reflection to its own name plus "1", so every value in the shown
		// text points back to its field. A name OrderDetail does not declare makes
		// getDeclaredField throw NoSuchFieldException.
		for (String f : new String[] { "title", "name", "phone", "totalMoney", "date" }) {
			Field x = OrderDetail.class.getDeclaredField(f);
			x.setAccessible(true);
			x.set(o, f + "1");
		}
		UIHelper.showOrderDetailActivityRedirect(host, o);
		OrderDetailActivity a = start(OrderDetailActivity.class);
		// The info block is one text of six lines, starting with the order id and with ¥ before
		// the total.
		assertEquals("订单号：12\n门票：title1\n联系人：name1\n手机：phone1\n总价：¥totalMoney1\n日期：date1", text(a, R.id.order_info));
	}

	@Test
	public void howtoShowsTheAddressAndTheGuides() {
		UIHelper.showHowtoRedirect(host, scene(13, "厦门海底世界"));
		HowtoActivity a = start(HowtoActivity.class);
		assertEquals("厦门海底世界怎么去", text(a, R.id.detail_header_title));
		ListView lv = a.findViewById(R.id.howto_list);
		// The adapter appears only once the guides have loaded, so a non-null adapter is the
		// signal to read the address and the rows.
		waitFor(() -> lv.getAdapter() != null);
		assertTrue(text(a, R.id.howto_address).endsWith("厦门海底世界"));
		assertEquals(1, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("厦门妈妈", text(row, R.id.tv_nickname));
		assertTrue(text(row, R.id.tv_comment).startsWith("《雨天带娃去哪儿》"));
	}

	@Test
	public void linesOfASceneOpenTheLinesPage() {
		UIHelper.showLineRedirect(host, scene(1, "鼓浪屿"));
		LineActivity a = start(LineActivity.class);
		assertEquals("鼓浪屿线路", text(a, R.id.detail_header_title));
		// rows(a, 1) waits for the single line of scene 1, and position 1 is that line.
		assertEquals("鼓浪屿亲子一日游", text(click(rows(a, 1), 1), R.id.line_listitem_title));
		Intent i = next();
		assertEquals(LineDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(1, i.getIntExtra("id", 0));
	}

	@Test
	public void lineDetailLoadsTheLinesPageUnderItsTitle() {
		Line l = new Line();
		l.setId(3);
		l.setTitle("集美学村文化之旅");
		UIHelper.showLineDetailRedirect(host, l);
		LineDetailActivity a = start(LineDetailActivity.class);
		// The web page's URL ends in the line id 3, and the header shows the line's title rather
		// than anything loaded.
		assertEquals("http://m.travel.example/xianlu/3", shadowOf((WebView) a.findViewById(R.id.web_view)).getLastLoadedUrl());
		assertEquals("集美学村文化之旅", text(a, R.id.detail_header_title));
	}
}
