/*
 * Robolectric tests that each open one screen through a UIHelper redirect from a bare host
 * Activity, wait for its data to load, then click a row or button and check the started Intent,
 * the screen's texts or the latest toast. setUp runs before every test, so each test gets a fresh
 * host. Screens that show a list are read through list, which blocks until the data rows reach the
 * expected count before any click by position.
 */
package com.jalrotro.qinziyou.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrotro.qinziyou.R;
import com.jalrotro.qinziyou.TestSupport;
import com.jalrotro.qinziyou.bean.Item;
import com.jalrotro.qinziyou.bean.Scene;
import com.jalrotro.qinziyou.common.UIHelper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A scene's shows, its items and their map, the search list, about, recommended apps and the toast screen. */
@RunWith(RobolectricTestRunner.class)
public class ShowItemMapSearchAboutToastTest {

	/**
	 * Plain Activity, rebuilt before every test; it is only the context the UIHelper redirects
	 * start from.
	 */
	private Activity host;

	@Before
	public void setUp() {
		TestSupport.startBackend();
		// setup() takes the host through create, start and resume, so it is in a state where it
		// can start other activities.
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Counts only data rows by subtracting the header and footer views from the adapter count, so
	 * the wait ends when the loaded data arrives, not when the list is first drawn.
	 */
	private static ListView list(Activity a, int rows) {
		ListView lv = a.findViewById(R.id.frame_listview_list);
		TestSupport.waitFor(() -> lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == rows);
		return lv;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Builds a bare Item with only id, sid and name set; every other field keeps its default.
	 */
	private static Item item(int id, int sid, String name) {
		Item it = new Item();
		it.setId(id);
		it.setSid(sid);
		it.setName(name);
		return it;
	}

	@Test
	public void sceneShowsListAndARowOpensTheShow() {
		Scene s = new Scene();
		s.setId(1);
		s.setName("鼓浪屿");
		// The scene carries only its id and name; the redirect is given nothing more.
		UIHelper.showSceneShowRedirect(host, s);
		ShowActivity a = TestSupport.open(host, ShowActivity.class);
		shadowOf(list(a, 1)).performItemClick(1);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(ShowDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(1, i.getIntExtra("id", 0));
		assertEquals("周末带娃上鼓浪屿", i.getStringExtra("title"));
	}

	@Test
	public void itemListRowOpensTheItemAndMapButtonTheMap() {
		UIHelper.showItemListRedirect(host, item(0, 1, "鼓浪屿"));
		ItemListActivity a = TestSupport.open(host, ItemListActivity.class);
		assertEquals("鼓浪屿", text(a, R.id.detail_header_title));
		shadowOf(list(a, 3)).performItemClick(2);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(ItemActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(2, i.getIntExtra("id", 0));
		a.findViewById(R.id.item_list_map).performClick();
		MapActivity m = TestSupport.open(a, MapActivity.class);
		// The map screen lists the scene's item names one per line, in this order, once its data
		// has loaded, so the joined text is waited for rather than read at once.
		TestSupport.waitFor(() -> text(m, R.id.map_names).equals("菽庄花园\n钢琴博物馆\n皓月园"));
		assertEquals("鼓浪屿", text(m, R.id.detail_header_title));
	}

	@Test
	public void itemListOfAnUnknownSceneShowsTheRetryPanel() {
		// Scene id 999 has no data on the backend, so the list never fills and the screen must
		// show its network error panel.
		UIHelper.showItemListRedirect(host, item(0, 999, "?"));
		ItemListActivity a = TestSupport.open(host, ItemListActivity.class);
		View error = a.findViewById(R.id.error_ntework_layout);
		TestSupport.waitFor(() -> error.getVisibility() == View.VISIBLE);
		a.findViewById(R.id.error_refresh).performClick();
		// The retry click hides the panel at once, before any new load can finish, so this is
		// checked without waiting.
		assertEquals(View.GONE, error.getVisibility());
	}

	@Test
	public void itemShowsItsDetailsAndMapOpensItsPlace() {
		UIHelper.showItemRedirect(host, item(2, 1, "钢琴博物馆"));
		ItemActivity a = TestSupport.open(host, ItemActivity.class);
		View map = a.findViewById(R.id.item_map);
		// The map button turns enabled only once the item's details have arrived, which makes it
		// the signal to read the texts; the missing-item test relies on it staying disabled
		// otherwise.
		TestSupport.waitFor(map::isEnabled);
		assertEquals("钢琴博物馆", text(a, R.id.item_name));
		assertEquals("收藏了上百架古钢琴。", text(a, R.id.item_content));
		// Only the metres unit is fixed here; the number in front of it is not checked.
		assertTrue(text(a, R.id.item_distance).endsWith("米"));
		map.performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(SceneMapActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(24.4438, i.getDoubleExtra("latitude", 0), 1e-9);
		assertEquals(118.0725, i.getDoubleExtra("longitude", 0), 1e-9);
	}

	@Test
	public void anItemMissingFromItsSceneIsReportedAndHasNoMap() {
		// Item 4 is not found in scene 1, so the screen must report it in a toast and never enable
		// the map button.
		UIHelper.showItemRedirect(host, item(4, 1, "芙蓉隧道"));
		ItemActivity a = TestSupport.open(host, ItemActivity.class);
		TestSupport.waitFor(() -> "该项目不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.findViewById(R.id.item_map).isEnabled());
	}

	@Test
	public void sceneMapShowsThePlaceAndHandsItToAMapApp() {
		Item it = item(2, 1, "钢琴博物馆");
		it.setContent("鼓浪屿上");
		it.setLatitude(24.4438);
		it.setLongitude(118.0725);
		UIHelper.showSceneMapRedirect(host, it);
		SceneMapActivity a = TestSupport.open(host, SceneMapActivity.class);
		assertEquals("鼓浪屿上", text(a, R.id.scene_map_address));
		a.findViewById(R.id.scene_map_open).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		// Only the prefix is checked: the coordinates appear both as the geo point and in the
		// query, and the label in parentheses is left open.
		assertTrue(i.getDataString().startsWith("geo:24.4438,118.0725?q=24.4438,118.0725("));
		// a phone with no map app: a message instead of a crash
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// With activity checking on, no installed app resolves the geo intent, so this click makes
		// startActivity throw ActivityNotFoundException inside the screen, which must turn it into
		// the toast below.
		a.findViewById(R.id.scene_map_open).performClick();
		assertEquals("没有可用的地图应用", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchListShowsTheMatchesAndARowOpensTheScene() {
		UIHelper.showSearchListRedirect(host, "厦门");
		SearchListActivity a = TestSupport.open(host, SearchListActivity.class);
		ListView lv = list(a, 20);
		shadowOf(lv).performItemClick(1);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(SceneActivity.class.getName(), i.getComponent().getClassName());
		// Only a positive scene id is required, so the test holds whichever scene the 厦门 query
		// lists first.
		assertTrue(i.getIntExtra("id", 0) > 0);
	}

	@Test
	public void searchWithoutMatchesSaysSo() {
		UIHelper.showSearchListRedirect(host, "火星");
		SearchListActivity a = TestSupport.open(host, SearchListActivity.class);
		View none = a.findViewById(R.id.no_content);
		// A query with no matches must reveal the no_content view; the test ends once it is
		// visible.
		TestSupport.waitFor(() -> none.getVisibility() == View.VISIBLE);
	}

	@Test
	public void aboutShowsNameAndVersion() {
		UIHelper.showAboutusRedirect(host);
		AboutusActivity a = TestSupport.open(host, AboutusActivity.class);
		assertEquals("亲子游", text(a, R.id.aboutus_name));
		assertEquals("版本 1.0", text(a, R.id.aboutus_version));
	}

	@Test
	public void recommendedAppOpensWhenInstalledElseItsDownloadPage() {
		UIHelper.showAPPRecommendRedirect(host);
		AppRecommendActivity a = TestSupport.open(host, AppRecommendActivity.class);
		ListView lv = list(a, 3);
		// The first row's app resolves to this app's MainActivity, so it is launched directly; the
		// second row's package is not installed here, so its click opens the download URL instead.
		shadowOf(lv).performItemClick(1);
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		shadowOf(lv).performItemClick(2);
		assertEquals("http://app.travelguide.example/download/com.jalrotro.zhoumo.apk", shadowOf(a).getNextStartedActivity().getDataString());
	}

	@Test
	public void toastShowsTheTipAndClosesAfterTwoSeconds() {
		UIHelper.showToastActivityRedirect(host, "签到成功");
		ToastActivity a = TestSupport.open(host, ToastActivity.class);
		assertEquals("签到成功", text(a, R.id.toast_tip));
		// Robolectric's main looper runs delayed tasks only as its clock is advanced: 1900 ms is
		// short of the two-second close, and 200 ms more passes it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertFalse(a.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(a.isFinishing());
	}
}
