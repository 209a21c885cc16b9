/*
 * Robolectric tests that walk MainActivity's scenery, bangdan, discover and My pages against the
 * test backend: switching pages, picking filters from dropdown popups, dragging lists to page on
 * or refresh, and long-pressing rows to delete them. These tests do not wait for the app's
 * threads; after each tap they run the main looper's queue and then poll with until() until a list
 * holds the expected rows. member() creates a logged-in user through AppContext calls to the
 * backend and stores it before start(), so the My page shows that user's items. Each list has one
 * header and one footer, which is why rows() subtracts two and row positions start at 1.
 */
package com.jalrotro.qinziyou.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrotro.qinziyou.AppContext;
import com.jalrotro.qinziyou.R;
import com.jalrotro.qinziyou.TestSupport;
import com.jalrotro.qinziyou.bean.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The main screen's scenery, bangdan, discover and My pages, driven as a user does, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainListsTest {

	/**
	 * Kept so a test can take the activity through pause, stop, restart and resume.
	 */
	private ActivityController<MainActivity> c;
	private MainActivity a;

	private AppContext app() {
		return (AppContext) RuntimeEnvironment.getApplication();
	}

	/** A new user (a QQ login, so that no other test shares its lists) keeping a show, a bangdan, two scenes and two comments. */
	private User member(String openid) throws Exception {
		// Each test passes its own openid, so the items it keeps and deletes are not seen by other
		// tests.
		User u = app().thirdQQLogin(new JSONObject().put("openid", openid).put("access_token", "t"));
		// A stored "USER" entry is what makes an activity started afterwards show the logged-in My
		// page.
		app().getSharedPreferences("XIALV", 0).edit().putString("USER", u.getJson()).commit();
		app().userFavoriteShow(u, 2, 0);
		app().userFavoriteBd(u, 1, 0);
		app().userLike(u, 1, 0);
		app().userLike(u, 9, 0);
		app().userSceneComment(u, 1, "好玩");
		app().userSceneComment(u, 16, "好玩");
		return u;
	}

	@Before
	public void backend() {
		TestSupport.startBackend();
	}

	private void start() {
		c = Robolectric.buildActivity(MainActivity.class).setup();
		a = c.get();
	}

	@SuppressWarnings("unchecked")
	private <T extends View> T v(int id) {
		return (T) a.findViewById(id);
	}

	private static void idle() {
		// Runs only the tasks already queued on the main looper; background loads are awaited with
		// until().
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void page(int i) {
		((ViewGroup) v(R.id.main_linearlayout_footer)).getChildAt(i).performClick();
		idle();
	}

	private void tap(int id) {
		v(id).performClick();
		idle();
	}

	private static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Waits until actual() equals want, else fails showing both. */
	private static void until(Supplier<Object> actual, Object want) {
		try {
			TestSupport.waitFor(() -> want.equals(actual.get()));
		} catch (AssertionError e) {
			assertEquals(want, actual.get());
		}
	}

	/** The titles (view id) of the list's rows, as its adapter draws them. */
	private static List<String> names(ListView lv, int id) {
		List<String> l = new ArrayList<>();
		ListAdapter ad = lv.getAdapter();
		for (int i = 0; i < ad.getCount(); i++) {
			TextView t = ad.getView(i, null, lv).findViewById(id);
			// Rows without the title view, such as the header and footer, are skipped.
			if (t != null)
				l.add(t.getText().toString());
		}
		return l;
	}

	private static int rows(ListView lv) {
		// Data rows only: the total minus one header and one footer.
		return lv.getAdapter().getCount() - 2;
	}

	private static String foot(ListView lv) {
		// The footer sits at the last adapter position; its text tells whether more can be loaded
		// or the list is full.
		View f = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
		return ((TextView) f.findViewById(R.id.listview_foot_more)).getText().toString();
	}

	private static View row(ListView lv, int pos) {
		// getChildAt counts on-screen children, so the position is offset by the first visible
		// one; a row scrolled off screen gives null.
		return lv.getChildAt(pos - lv.getFirstVisiblePosition());
	}

	private static String top(ListView lv) {
		return ((TextView) row(lv, 1).findViewById(R.id.discover_bd_title)).getText().toString();
	}

	private static void click(ListView lv, int pos) {
		lv.performItemClick(row(lv, pos), pos, 0);
	}

	/** A finger drag of dy pixels over the list (up < 0 scrolls on, down > 0 at the top pulls to refresh). */
	private static void drag(View lv, int dy) {
		long t = SystemClock.uptimeMillis();
		// A pull down starts near the top at y 10 and an upward drag starts at y 200; the finger
		// then moves dy/150 per step every 100 ms and lifts at 15.1 s, so dy -7500 moves 50 pixels
		// per step and ends at y -7300.
		int y = dy > 0 ? 10 : 200;
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		for (int i = 1; i <= 150; i++)
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 50, y + dy * i / 150f, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 15100, MotionEvent.ACTION_UP, 50, y + dy, 0));
		idle();
	}

	/** Opens a scenery filter's dropdown and picks the entry named name. */
	private void pick(int header, int menu, String name) {
		tap(header);
		// The dropdown list is the one inside the most recently shown popup window.
		ListView l = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(menu);
		int i = names(l, R.id.menu_name).indexOf(name);
		// If the name is not offered, indexOf gives -1 and getView fails.
		l.performItemClick(l.getAdapter().getView(i, null, l), i, i);
	}

	private ListView scenery() {
		page(3);
		ListView lv = v(R.id.sceneryall_listview);
		// The first page holds twenty scenes.
		until(() -> rows(lv), 20);
		return lv;
	}

	@Test
	public void sceneryListPagesOnToTheEndFooter() throws Exception {
		start();
		ListView lv = scenery();
		drag(lv, -7500);
		// One long upward drag loads the next page, seven more scenes; a further drag shows the
		// end footer.
		until(() -> rows(lv), 27);
		drag(lv, -7500);
		assertEquals(View.VISIBLE, lv.findViewById(R.id.load_complete_rl).getVisibility());
	}

	@Test
	public void filtersNarrowAndOrderTheSceneryList() throws Exception {
		start();
		ListView lv = scenery();
		int id = R.id.ticket_name_text;
		pick(R.id.rl_sceney, R.id.scenery_dropdown_menu_lv, "爬山");
		// Filters combine: each pick narrows or reorders the list already filtered, down to one
		// scene after price and area.
		until(() -> names(lv, id), Arrays.asList("日光岩", "厦门园林植物园", "仙岳公园", "天竺山森林公园", "北辰山", "军营村", "香山"));
		assertEquals("爬山", ((TextView) v(R.id.sceney_tv)).getText().toString());
		pick(R.id.rl_rank, R.id.rank_dropdown_menu_lv, "价格最低");
		until(() -> names(lv, id), Arrays.asList("仙岳公园", "军营村", "香山", "北辰山", "厦门园林植物园", "天竺山森林公园", "日光岩"));
		pick(R.id.rl_price, R.id.price_dropdown_menu_lv, "50元以下");
		until(() -> names(lv, id), Arrays.asList("北辰山", "厦门园林植物园", "天竺山森林公园"));
		pick(R.id.rl_area, R.id.area_dropdown_menu_lv, "海沧区");
		until(() -> names(lv, id), Arrays.asList("天竺山森林公园"));
		pick(R.id.rl_rank, R.id.rank_dropdown_menu_lv, "距离");
		// The distance order does not sort the list but opens the nearby screen.
		assertEquals(NearActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void noMatchShowsNoContentAndItsButtonShowsAllAgain() throws Exception {
		start();
		ListView lv = scenery();
		// Price and area together match nothing, so the no-content panel shows; its button clears
		// both filters back to their default labels.
		pick(R.id.rl_price, R.id.price_dropdown_menu_lv, "100元以上");
		pick(R.id.rl_area, R.id.area_dropdown_menu_lv, "湖里区");
		until(() -> v(R.id.nocontent_layout).getVisibility(), View.VISIBLE);
		tap(R.id.btn_othercontent);
		until(() -> rows(lv), 20);
		assertEquals("价格", ((TextView) v(R.id.price_tv)).getText().toString());
		assertEquals("全部地区", ((TextView) v(R.id.area_tv)).getText().toString());
	}

	@Test
	public void aFirstSceneryLoadWithNoRowsCanAskForAllAgain() throws Exception {
		app().getSharedPreferences("XIALV", 0).edit().putInt("CITY_ID", 7).commit(); // a city with no scenes yet
		start();
		page(3);
		until(() -> v(R.id.nocontent_layout).getVisibility(), View.VISIBLE);
		tap(R.id.btn_othercontent);
		// With no scenes in the city, asking for all again still ends on the no-content panel.
		until(() -> v(R.id.nocontent_layout).getVisibility(), View.VISIBLE);
	}

	@Test
	public void tagCloudOpensTheTagsScenes() throws Exception {
		start();
		scenery();
		tap(R.id.main_head_tag);
		assertEquals(View.VISIBLE, v(R.id.jd_tags).getVisibility());
		ViewGroup tags = v(R.id.jd_tags_tese);
		// The tag cloud fills after its data arrives, so the test waits for more than eight
		// children.
		TestSupport.waitFor(() -> tags.getChildCount() > 8);
		// The tag whose text matches is clicked; it opens the tag list with code "wq" and closes
		// the cloud.
		for (int i = 0; i < tags.getChildCount(); i++)
			if (tags.getChildAt(i) instanceof TextView && "温泉".equals(((TextView) tags.getChildAt(i)).getText().toString()))
				tags.getChildAt(i).performClick();
		Intent in = next();
		assertEquals(TagNameListActivity.class.getName(), in.getComponent().getClassName());
		assertEquals("wq", in.getStringExtra("tname"));
		assertEquals(View.GONE, v(R.id.jd_tags).getVisibility());
	}

	@Test
	public void sceneButtonsOpenRecommendNearAndTagLists() throws Exception {
		start();
		page(3);
		tap(R.id.ib_recommend);
		assertEquals(RecommendActivity.class.getName(), next().getComponent().getClassName());
		tap(R.id.ib_near);
		assertEquals(NearActivity.class.getName(), next().getComponent().getClassName());
		tap(R.id.ib_scene_wq);
		Intent in = next();
		assertEquals(TagListActivity.class.getName(), in.getComponent().getClassName());
		// The hot-spring button sends id 3 and its title.
		assertEquals(3, in.getIntExtra("id", 0));
		assertEquals("温泉", in.getStringExtra("title"));
	}

	@Test
	public void bangdanListsShowHotAndRecommendedAndOpenDetail() throws Exception {
		start();
		page(4);
		ListView hot = v(R.id.remen_listview), rec = v(R.id.tuiian_listview);
		until(() -> names(hot, R.id.bd_title), Arrays.asList("厦门亲子游必去的五个地方", "厦门免费亲子好去处", "厦门海边玩沙推荐", "雨天带娃去哪儿", "厦门爬山踏青路线", "周末农家乐推荐"));
		// All six hot lists fit one page, so the footer reads full.
		assertEquals(a.getString(R.string.load_full), foot(hot));
		click(hot, 1);
		Intent in = next();
		assertEquals(BangdanDetailActivity.class.getName(), in.getComponent().getClassName());
		assertEquals(1, in.getIntExtra("id", 0));
		tap(R.id.main_head_bd_tuiian);
		until(() -> names(rec, R.id.bd_title), Arrays.asList("厦门爬山踏青路线", "厦门海边玩沙推荐", "厦门亲子游必去的五个地方"));
	}

	@Test
	public void discoverListsSplitShowsAndBangdanAndOpenEach() throws Exception {
		start();
		page(5);
		ListView all = v(R.id.all_discover_bangdan_listview), shows = v(R.id.new_discover_listview), bds = v(R.id.new_bangdan_listview);
		// The mixed discover list pages from ten rows to eighteen, and its first row opens show id
		// 12.
		until(() -> rows(all), 10);
		click(all, 1);
		Intent in = next();
		assertEquals(ShowDetailActivity.class.getName(), in.getComponent().getClassName());
		assertEquals(12, in.getIntExtra("id", 0));
		drag(all, -7500);
		until(() -> rows(all), 18);
		assertEquals(a.getString(R.string.load_full), foot(all));
		tap(R.id.main_head_new_discover);
		until(() -> rows(shows), 10);
		assertEquals(Arrays.asList("军营村采茶", "日月谷泡温泉"), names(shows, R.id.discover_bd_title).subList(0, 2));
		tap(R.id.main_head_new_bangdan);
		until(() -> rows(bds), 6);
		click(bds, 1);
		in = next();
		assertEquals(BangdanDetailActivity.class.getName(), in.getComponent().getClassName());
		assertEquals(6, in.getIntExtra("id", 0));
	}

	@Test
	public void pullToRefreshRedrawsTheDiscoverListWhenItsFirstItemChanged() throws Exception {
		start();
		page(5);
		ListView all = v(R.id.all_discover_bangdan_listview);
		until(() -> rows(all), 10);
		assertEquals("军营村采茶", top(all));
		// City 3 is stored and the activity restarted so that pulling down reloads for that city;
		// the list becomes two rows and redraws with the new first title.
		app().getSharedPreferences("XIALV", 0).edit().putInt("CITY_ID", 3).commit();
		c.pause().stop().restart().resume();
		drag(all, 400);
		until(() -> rows(all), 2);
		// An extra run of the queue lets the list redraw after its rows change.
		idle();
		assertEquals("三坊七巷逛老街", top(all));
	}

	@Test
	public void myPageLoggedOutOffersLogin() throws Exception {
		start();
		page(6);
		assertEquals(View.VISIBLE, v(R.id.ll_no_login).getVisibility());
		tap(R.id.btn_login);
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void myShowListPagesPastTwentyRows() throws Exception {
		User u = member("my-shows");
		// id 2 is kept again after member() kept it; the list still ends at twenty-two rows.
		for (int id = 1; id <= 22; id++)
			app().userFavoriteShow(u, id, 0);
		start();
		page(6);
		ListView lv = v(R.id.frame_listview_my_show);
		until(() -> rows(lv), 20);
		// Twenty rows fill the first page with a load-more footer; one drag loads the last two.
		assertEquals(a.getString(R.string.load_more), foot(lv));
		drag(lv, -7500);
		until(() -> rows(lv), 22);
		assertEquals(a.getString(R.string.load_full), foot(lv));
	}

	@Test
	public void myPageTabsListTheUsersItemsAndLongPressRemovesThemAlsoOnTheServer() throws Exception {
		User u = member("main-lists");
		start();
		page(6);
		assertEquals(View.VISIBLE, v(R.id.ll_login).getVisibility());
		assertEquals(u.getNickname(), ((TextView) v(R.id.tv_nickname)).getText().toString());
		// Each triple is a tab's button, its list and the text view holding a row's title.
		int[][] tabs = { { R.id.btn_my_show, R.id.frame_listview_my_show, R.id.title }, { R.id.btn_my_list, R.id.frame_listview_my_list, R.id.bd_title },
				{ R.id.btn_my_scene, R.id.frame_listview_my_scene, R.id.my_listitem_title }, { R.id.btn_my_comment, R.id.frame_listview_my_comment, R.id.tv_nickname } };
		String[][] items = { { "环岛路骑车看海" }, { "厦门亲子游必去的五个地方" }, { "厦门园林植物园", "鼓浪屿" }, { "园博苑", "鼓浪屿" } };
		for (int k = 0; k < 4; k++) {
			int[] t = tabs[k];
			List<String> want = Arrays.asList(items[k]);
			// The show tab is already open when the page appears.
			if (k > 0)
				tap(t[0]);
			ListView lv = v(t[1]);
			until(() -> names(lv, t[2]), want);
			assertEquals(View.VISIBLE, lv.getVisibility());
			assertEquals(a.getString(R.string.load_full), foot(lv));
			// Long-pressing the first row and confirming removes it, so the titles left are the
			// rest of the list.
			row(lv, 1).performLongClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			until(() -> names(lv, t[2]), want.subList(1, want.size()));
		}
		// With its one show deleted, the show list is hidden.
		assertEquals(View.GONE, v(R.id.frame_listview_my_show).getVisibility());
		// The server agrees: one liked scene and one comment remain for the user.
		assertEquals(1, app().getMyList("likeList", 1, true, u).getList().size());
		assertEquals(1, app().getMyComment(1, true, u).getlist().size());
	}
}
