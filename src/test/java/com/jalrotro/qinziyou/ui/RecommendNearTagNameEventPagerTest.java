/*
 * Robolectric tests for the recommend, near and tag-name lists, the event and paid-order web
 * pages, and the picture pager. setUp restarts the backend and makes a fresh host activity before
 * each test. Each screen is opened through a UIHelper redirect and built from the intent found on
 * the application's shadow. List expectations come from calling AppContext's loaders directly and
 * comparing Tag ids in order, so the tests follow whatever the backend returns. Location and touch
 * input are simulated through the LocationManager shadow and hand-made MotionEvents.
 */
package com.jalrotro.qinziyou.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrotro.qinziyou.AppContext;
import com.jalrotro.qinziyou.R;
import com.jalrotro.qinziyou.TestSupport;
import com.jalrotro.qinziyou.adapter.ListViewPhotoAdapter;
import com.jalrotro.qinziyou.bean.Event;
import com.jalrotro.qinziyou.bean.Photo;
import com.jalrotro.qinziyou.bean.Tag;
import com.jalrotro.qinziyou.bean.TagList;
import com.jalrotro.qinziyou.browser.ImagePagerActivity;
import com.jalrotro.qinziyou.common.UIHelper;
import com.jalrotro.qinziyou.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The recommend, near and tag-name lists, the event and paid-order web pages, and the picture pager. */
@RunWith(RobolectricTestRunner.class)
public class RecommendNearTagNameEventPagerTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The application is cast to AppContext when the test is constructed, so the test run must use
	 * AppContext as its application class.
	 */
	private final AppContext appContext = (AppContext) app;
	private Activity host;

	@Before
	public void setUp() {
		TestSupport.startBackend();
		host = Robolectric.setupActivity(Activity.class);
	}

	private <T extends Activity> T started(Class<T> c) {
		// Reads the application's shadow rather than the host's. It also sees intents started from
		// the screens themselves, which the share and pay tests rely on.
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private static String header(Activity a) {
		return ((TextView) a.findViewById(R.id.detail_header_title)).getText().toString();
	}

	private static List<Integer> ids(TagList list) {
		// Keeps the ids in the order the loader returned them, because rows must match that order.
		List<Integer> ids = new ArrayList<>();
		for (Tag t : list.getTagList())
			ids.add(t.getId());
		return ids;
	}

	/** The Tag ids of the shown rows, once the load has ended (row 0 is the refresh header, the last the footer). */
	private static List<Integer> rows(Activity a) {
		ListView lv = a.findViewById(R.id.frame_listview_list);
		// Polls until the list's tag is anything other than the Integer 2. equals is used instead
		// of ==, so a null tag also ends the wait.
		TestSupport.waitFor(() -> !Integer.valueOf(2).equals(lv.getTag()));
		List<Integer> ids = new ArrayList<>();
		// Skips position 0 and the last position. With a count of 2, header and footer only, the
		// result is empty.
		for (int p = 1; p < lv.getAdapter().getCount() - 1; p++)
			ids.add(((Tag) lv.getAdapter().getView(p, null, lv).findViewById(R.id.tag_listitem_title).getTag()).getId());
		return ids;
	}

	@Test
	public void recommendListsTheCitysRecommendedScenesAndARowOpensItsScene() throws Exception {
		UIHelper.showRecommendRedirect(host);
		RecommendActivity a = started(RecommendActivity.class);
		assertEquals("当季推荐", header(a));
		// The expected list is loaded straight from AppContext, and the screen must show the same
		// ids in the same order.
		List<Integer> want = ids(appContext.getRecommendList(0, 1, false, 2));
		// At least two scenes are needed because the click below uses the second row.
		assertTrue(want.size() > 1);
		assertEquals(want, rows(a));
		ListView lv = a.findViewById(R.id.frame_listview_list);
		// Position 2 is the second scene after the header, so the started scene must carry
		// want.get(1).
		lv.performItemClick(lv.getAdapter().getView(2, null, lv), 2, 0);
		Intent scene = shadowOf(app).getNextStartedActivity();
		assertEquals(SceneActivity.class.getName(), scene.getComponent().getClassName());
		assertEquals((int) want.get(1), scene.getIntExtra("id", 0));
	}

	private NearActivity near(Double lat, double lng) {
		// A null lat leaves the last known network location null, which simulates a device without
		// a fix; lng is then ignored.
		Location loc = null;
		if (lat != null) {
			loc = new Location(LocationManager.NETWORK_PROVIDER);
			loc.setLatitude(lat);
			loc.setLongitude(lng);
		}
		// The location is set before the redirect so the screen finds it as soon as it starts.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, loc);
		UIHelper.showNearRedirect(host);
		return started(NearActivity.class);
	}

	@Test
	public void nearListsTheScenesNearestTheDeviceFirst() {
		// Each location must put a different scene first: 13 for the first point and 14 for the
		// second.
		assertEquals(13, (int) rows(near(24.4488, 118.0727)).get(0));
		assertEquals(14, (int) rows(near(24.575, 118.103)).get(0));
	}

	@Test
	public void nearWithoutALocationSaysSoAndLoadsNothing() {
		NearActivity a = near(null, 0);
		ListView lv = a.findViewById(R.id.frame_listview_list);
		// The footer is the last adapter position. It carries the no-location message, and the
		// count of 2 shows that only header and footer exist.
		View footer = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
		assertEquals("无法获取您的位置，请打开定位后重试", ((TextView) footer.findViewById(R.id.listview_foot_more)).getText().toString());
		assertEquals(2, lv.getAdapter().getCount());
	}

	private static String texts(ViewGroup g) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < g.getChildCount(); i++)
			l.add(((TextView) g.getChildAt(i)).getText().toString());
		// Joins the button labels with commas in child order.
		return String.join(",", l);
	}

	@Test
	public void theOtherTagsAreButtonsThatSwitchTheList() throws Exception {
		// Tags arrive as a JSON array of groups of name and pinyin pairs. The current tag "gy" is
		// left out of the buttons, and the other names appear in group order.
		String tags = "[[{\"name\":\"风景区\",\"pinyin\":\"fjq\"}],[{\"name\":\"爬山\",\"pinyin\":\"ps\"},{\"name\":\"公园\",\"pinyin\":\"gy\"}]]";
		UIHelper.showTagNameRedirect(host, "gy", tags);
		TagNameListActivity a = started(TagNameListActivity.class);
		ViewGroup buttons = a.findViewById(R.id.tag_name_buttons);
		assertEquals("公园", header(a));
		assertEquals("风景区,爬山", texts(buttons));
		// The first load uses the current tag's pinyin and the city key "xiamen".
		assertEquals(ids(appContext.getTagNameList("gy", 1, false, "xiamen")), rows(a));
		// Clicking the second button, 爬山, makes it the current tag. The header changes, the
		// buttons show every other tag including 公园, and the list reloads for "ps".
		buttons.getChildAt(1).performClick();
		assertEquals("爬山", header(a));
		assertEquals("风景区,公园", texts(buttons));
		List<Integer> climb = ids(appContext.getTagNameList("ps", 1, false, "xiamen"));
		assertTrue(climb.size() > 1);
		assertEquals(climb, rows(a));
	}

	@Test
	public void eventPagesLoadTheirLinePageAndShareTheEvent() {
		Event e = new Event();
		e.setId(3);
		e.setName("活动3");
		e.setDescribe("简介3");
		e.setImage("http://img.example/3.jpg");
		UIHelper.showEventWebActivityRedirect(host, e);
		EventWebActivity a = started(EventWebActivity.class);
		// The event page is expected to load the line page with the same id.
		String url = "http://m.travel.example/xianlu/3";
		assertEquals(url, shadowOf((WebView) a.findViewById(R.id.web_view)).getLastLoadedUrl());
		a.findViewById(R.id.detail_head_share).performClick();
		// Sharing starts a chooser, and the intent it wraps under EXTRA_INTENT holds the subject
		// and text.
		Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("活动3", share.getStringExtra(Intent.EXTRA_SUBJECT));
		String text = share.getStringExtra(Intent.EXTRA_TEXT);
		// The text is passed as the assertion message, so a failure prints what was actually
		// shared.
		assertTrue(text, text.contains("简介3") && text.contains(url));
	}

	@Test
	public void aPaidOrderOpensThePageOfThatOrderWithTheBridge() throws Exception {
		// Numbers starting with "A" must open the order success page and the other number the
		// event success page. Both load the user order page for that number.
		for (String no : new String[] { "A20150601", "C20150602" }) {
			// commit writes synchronously, so the number is stored before the pay screen is built.
			app.getSharedPreferences("ordersuccess", Context.MODE_PRIVATE).edit().putString("ordernumber", no).commit();
			WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
			// Hands the pay screen a response built in the test. Pressing ok then starts the page
			// for the stored number.
			pay.onResp(new BaseResp(5, 0));
			pay.findViewById(R.id.ok).performClick();
			Class<? extends Activity> screen = no.startsWith("A") ? OrderSuccessWebActivity.class : EventSuccessWebActivity.class;
			Activity a = started(screen);
			WebView web = a.findViewById(R.id.web_view);
			assertEquals("http://m.travel.example/user/order/" + no, shadowOf(web).getLastLoadedUrl());
			Object bridge = shadowOf(web).getJavascriptInterface("order");
			Method click = bridge.getClass().getMethod("clickOnAndroid", String.class);
			click.setAccessible(true);
			click.invoke(bridge, "1");
			// Idles the main looper so anything the bridge call posted runs before isFinishing is
			// checked.
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(a.isFinishing());
		}
	}

	private static void swipe(Activity a, float dx) {
		// All three events share down time t, and their event times are 10 ms apart.
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 400, 0));
		// Moves x halfway, then the full dx, at a fixed y. A negative dx drags left and a positive
		// dx drags right.
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 300 + dx / 2, 400, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 300 + dx, 400, 0));
	}

	private static String shown(Activity a) {
		return ((TextView) a.findViewById(R.id.image_pager_indicator)).getText().toString();
	}

	@Test
	public void aPhotoOpensThePagerAtItAndSwipesMoveToTheOthers() {
		List<Photo> rowsOfThree = new ArrayList<>();
		// Two rows of three places with the last place empty, giving five pictures, a to e.
		for (String[] r : Arrays.asList(new String[] { "a", "b", "c" }, new String[] { "d", "e", null })) {
			Photo p = new Photo();
			p.setPhoto1(r[0]);
			p.setPhoto2(r[1]);
			p.setPhoto3(r[2]);
			rowsOfThree.add(p);
		}
		ListViewPhotoAdapter adapter = new ListViewPhotoAdapter(host, rowsOfThree, R.layout.cell_photo);
		// Row 1, place 1 is picture d, the fourth, so the indicator reads 4/5.
		adapter.getView(1, null, null).findViewById(R.id.photo_listitem_image1).performClick();
		ImagePagerActivity pager = started(ImagePagerActivity.class);
		assertEquals("4/5", shown(pager));
		// A left swipe moves forward to 5/5, and a second left swipe at the end stays there. A
		// right swipe then goes back to 4/5.
		swipe(pager, -250);
		assertEquals("5/5", shown(pager));
		swipe(pager, -250);
		assertEquals("5/5", shown(pager));
		swipe(pager, 250);
		assertEquals("4/5", shown(pager));
		// the empty third place of the last row gives an index past the end: the last picture
		adapter.getView(1, null, null).findViewById(R.id.photo_listitem_image3).performClick();
		assertEquals("5/5", shown(started(ImagePagerActivity.class)));
	}
}
