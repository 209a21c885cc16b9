/*
 * Drives the paged list screens under Robolectric and holds the helpers the other UI tests import.
 * Each test restarts the backend from its seed data, builds a bare host activity, calls a UIHelper
 * starter on it and builds the requested screen from the intent the application recorded. It then
 * pumps the main looper while the app's worker threads load. In the pull-to-refresh lists adapter
 * position 0 is the pull header, so data rows start at 1. Failures are provoked by hiding one
 * backend table.
 */
package com.jalrotro.qinziyou.ui;

import static com.jalrotro.qinziyou.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.cloud.ui.RecognizerDialog;
import com.jalrotro.qinziyou.AppContext;
import com.jalrotro.qinziyou.R;
import com.jalrotro.qinziyou.TestSupport;
import com.jalrotro.qinziyou.backend.BackendStub;
import com.jalrotro.qinziyou.adapter.ListViewSearchAdapter;
import com.jalrotro.qinziyou.bean.Scene;
import com.jalrotro.qinziyou.bean.SearchHintList;
import com.jalrotro.qinziyou.common.UIHelper;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The paged list screens of the first commit (bangdan, tags, events, search), each opened by its starter. */
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {
	/**
	 * Static so CityCommentSuggestTest and the static helpers can reach them; each init replaces
	 * both.
	 */
	static AppContext app;
	static Activity host;

	@Before
	public void init() {
		TestSupport.startBackend();
		app = (AppContext) RuntimeEnvironment.getApplication();
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // as on a phone
		// A bare Activity that serves only as the context the starters launch from.
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** The screen the last starter asked for, built from that intent. */
	static <T extends Activity> ActivityController<T> started(Class<T> c) {
		return Robolectric.buildActivity(c, next(c)).setup();
	}

	/**
	 * Takes one recorded start and fails if it names another class; each call consumes a start, so
	 * two starts need two calls.
	 */
	static Intent next(Class<?> c) {
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	/**
	 * Builds a fresh row from the adapter instead of reading an on-screen child, so off-screen
	 * positions work too; pos counts the header.
	 */
	static View row(ListView lv, int pos) {
		return lv.getAdapter().getView(pos, null, lv);
	}

	static String text(ListView lv, int pos, int id) {
		return ((TextView) row(lv, pos).findViewById(id)).getText().toString();
	}

	static void click(ListView lv, int pos) {
		lv.performItemClick(row(lv, pos), pos, 0);
	}

	/** Rows of the list's data (its pull header and footer left out). */
	static int rows(ListView lv) {
		// For example 22 adapter items with one header and one footer are 20 data rows.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** A fling to the footer (again while arriving pictures lay the rows out anew): the list reports the fling, then its stop. */
	static void scrollEnd(ListView lv) {
		waitFor(() -> {
			// Repeated inside waitFor because a relayout can pull the last item out of view again.
			lv.setSelection(lv.getCount() - 1);
			shadowOf(Looper.getMainLooper()).idle();
			return lv.getLastVisiblePosition() == lv.getCount() - 1;
		});
		// The scroll listener is taken from the private field of AbsListView and called directly,
		// since setSelection reports no fling; the screens see a fling, then idle.
		AbsListView.OnScrollListener l = ReflectionHelpers.getField(lv, "mOnScrollListener");
		l.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
		l.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Back to the top, then a long pull down. */
	static void pull(ListView lv) {
		lv.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		// Down at y 10, then move and up at y 600: a 590 px drag from the top, which the pull
		// tests expect to start a refresh.
		for (int a : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP })
			lv.onTouchEvent(MotionEvent.obtain(0, 0, a, 10, a == MotionEvent.ACTION_DOWN ? 10 : 600, 0));
	}

	static boolean spinning(ListView lv) {
		// progress is the list's private spinner view, visible while a refresh runs.
		return ((View) ReflectionHelpers.getField(lv, "progress")).getVisibility() == View.VISIBLE;
	}

	/** Runs r while the server stand-in fails on the given table. */
	@SuppressWarnings("unchecked")
	static void broken(String table, Runnable r) {
		// T is the private static table map of BackendStub; a null under a name makes that table
		// fail, and finally puts the old value back even when r throws.
		Map<String, Object> t = ReflectionHelpers.getStaticField(BackendStub.class, "T");
		Object keep = t.put(table, null);
		try {
			r.run();
		} finally {
			t.put(table, keep);
		}
	}

	/**
	 * Sets only id and name, which is all the starters used here read.
	 */
	static Scene scene(int id, String name) {
		Scene s = new Scene();
		s.setId(id);
		s.setName(name);
		return s;
	}

	@Test
	public void bangdanOfASceneOpensItsDetailAndLoadsAPageOnce() {
		UIHelper.showBangdanSceneryRedirect(host, scene(1, "鼓浪屿"));
		BangdanActivity a = started(BangdanActivity.class).get();
		assertEquals("鼓浪屿的榜单", ((TextView) a.findViewById(R.id.detail_header_title)).getText());
		ListView lv = a.findViewById(R.id.frame_listview_list);
		waitFor(() -> rows(lv) == 1);
		assertEquals("厦门亲子游必去的五个地方", text(lv, 1, R.id.bd_title));
		// Row 1 is the first data row, and its detail opens with id 1.
		click(lv, 1);
		assertEquals(1, next(BangdanDetailActivity.class).getIntExtra("id", 0));

		lv.setTag(1); // as after a full page
		// One scroll to the end of a full page asks for page 2 exactly once, so the page field
		// stops at 2.
		scrollEnd(lv);
		assertEquals(2, (int) ReflectionHelpers.getField(a, "bangdan_page"));
	}

	@Test
	public void tagListPagesToItsEndLoadingEachPageOnceAndRefreshes() {
		UIHelper.showTagRedirect(host, "亲子乐园", 4);
		TagListActivity a = started(TagListActivity.class).get();
		ListView lv = a.findViewById(R.id.frame_listview_list);
		waitFor(() -> rows(lv) == 20);
		scrollEnd(lv);
		// tag_page names the page just asked for; tag 4 has 25 scenes, so page 2 brings 5.
		assertEquals(2, (int) ReflectionHelpers.getField(a, "tag_page"));
		waitFor(() -> rows(lv) == 25);
		// The tag is the list's load state: 1 lets a scroll to the end load more, as the bangdan
		// test shows, and 3 is read here after the short last page.
		assertEquals(3, lv.getTag());
		// Position 25 is the last data row.
		click(lv, 25);
		assertEquals(text(lv, 25, R.id.tag_listitem_title), next(SceneActivity.class).getStringExtra("title"));

		// A pull reloads from page 1, so the list goes back to 20 rows once the spinner stops.
		pull(lv);
		assertTrue(spinning(lv));
		waitFor(() -> rows(lv) == 20 && !spinning(lv));
	}

	@Test
	public void aFailedTagLoadStopsSpinningSaysSoAndLeavesThePageToTheNextScroll() {
		UIHelper.showTagRedirect(host, "亲子乐园", 4);
		ListView lv = started(TagListActivity.class).get().findViewById(R.id.frame_listview_list);
		waitFor(() -> rows(lv) == 20);
		// While scenes fail, the refresh and the next page both fail; the tag back at 1 leaves the
		// page to be loaded by a later scroll.
		broken("scenes", () -> {
			pull(lv);
			assertTrue(spinning(lv));
			waitFor(() -> !spinning(lv));
			scrollEnd(lv);
			waitFor(() -> Integer.valueOf(1).equals(lv.getTag()));
		});
		assertEquals("数据加载失败，请稍后重试", ShadowToast.getTextOfLatestToast());
		// The failed refresh kept the rows already shown.
		assertEquals(20, rows(lv));
		scrollEnd(lv);
		waitFor(() -> rows(lv) == 25);
	}

	@Test
	public void eventsListAndOpenTheirPageAndTellTheEnd() {
		// EventActivity is built directly, with no starter or intent.
		EventActivity a = Robolectric.buildActivity(EventActivity.class).setup().get();
		ListView lv = a.findViewById(R.id.event_listview);
		waitFor(() -> rows(lv) == 4);
		// The click target is a layout inside the row, not the row itself; row 1 is event 1.
		row(lv, 1).findViewById(R.id.home_page_tuijian_layout).performClick();
		assertEquals(1, next(EventWebActivity.class).getIntExtra("id", 0));
		scrollEnd(lv);
		// Only four events exist, so a scroll to the end shows the load-complete view instead of
		// asking for more.
		assertEquals(View.VISIBLE, a.findViewById(R.id.load_complete_rl).getVisibility());
	}

	@Test
	public void searchHistoryDeletesAndSearchesAndVoiceBringsHints() {
		// Saved before the screen opens, so the history shows two keywords, the newest first.
		app.saveSearch("海边");
		app.saveSearch("厦门");
		UIHelper.showSearchRedirect(host);
		SearchActivity a = started(SearchActivity.class).get();
		ListView hints = a.findViewById(R.id.lv_search_history), lv = a.findViewById(R.id.frame_listview_list);
		waitFor(() -> hints.getAdapter().getCount() == 2);
		// a long press on the second entry asks to delete it, and neither opens nor searches it
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// An on-screen child: the history list has no header, so child 1 is the older keyword.
		View second = hints.getChildAt(1);
		int y = second.getTop() + second.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		// Down, a second of looper time, then up at the same point, which is longer than the
		// platform long-press timeout.
		hints.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		hints.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, y, 0));
		// The search field stays empty, so the press counted neither as a click nor as a search.
		assertEquals("", ((EditText) a.findViewById(R.id.et_search)).getText().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> hints.getAdapter().getCount() == 1);
		assertEquals("厦门", text(hints, 0, R.id.tv_title));
		// the search results stay when the hint load its text set off ends later
		click(hints, 0);
		// Picking a history entry runs its search; the 20 rows are the first page of 27 matches.
		waitFor(() -> lv.getVisibility() == View.VISIBLE && rows(lv) == 20);
		try {
			// A real sleep lets the late hint load's worker finish before the looper is drained.
			Thread.sleep(300);
		} catch (InterruptedException e) {
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, lv.getVisibility());
		assertEquals(View.GONE, hints.getVisibility());
		click(lv, 1);
		assertEquals(text(lv, 1, R.id.tag_listitem_title), next(SceneActivity.class).getStringExtra("title"));

		// The test's RecognizerDialog returns these results in order when the voice button opens
		// it; the words join into the field's text and the closing mark is left out, as the
		// assertion below shows.
		RecognizerDialog.setNextResults("{\"ws\":[{\"cw\":[{\"w\":\"公\"}]}]}", "{\"ws\":[{\"cw\":[{\"w\":\"园\"}]}]}",
				"{\"ws\":[{\"cw\":[{\"w\":\"。\"}]}]}"); // the final result holds the closing mark alone
		a.findViewById(R.id.btn_siri).performClick();
		// Voice input hides the results list again and brings hints for the recognised text.
		waitFor(() -> lv.getVisibility() == View.GONE && text(hints, 0, R.id.tv_title).contains("公园"));
		assertEquals("公园", ((EditText) a.findViewById(R.id.et_search)).getText().toString());
		click(hints, 0);
		// A hint row opens a scene by id.
		assertTrue(next(SceneActivity.class).getIntExtra("id", 0) > 0);
	}

	@Test
	public void hintsFollowTheLastTextAlsoAfterAFailedLoad() {
		UIHelper.showSearchRedirect(host);
		SearchActivity a = started(SearchActivity.class).get();
		EditText et = a.findViewById(R.id.et_search);
		ListView hints = a.findViewById(R.id.lv_search_history);
		broken("scenes", () -> {
			// The failed load shows a toast; waiting for it makes sure that load ended before the
			// table comes back.
			et.setText("鼓");
			waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		});
		et.setText("鼓浪");
		et.setText("植物园"); // while the hints of 鼓浪 load
		// Only the hints of the last text may remain: one row, the 植物园 match, even if the 鼓浪 load
		// ends after it.
		waitFor(() -> hints.getAdapter().getCount() == 1 && text(hints, 0, R.id.tv_title).startsWith("厦门园林植物园"));
	}

	@Test
	public void searchNeedsAKeywordThenPagesItsResults() {
		UIHelper.showSearchRedirect(host);
		SearchActivity a = started(SearchActivity.class).get();
		EditText et = a.findViewById(R.id.et_search);
		ListView hints = a.findViewById(R.id.lv_search_history), lv = a.findViewById(R.id.frame_listview_list);
		// Enter on an empty field is refused with a toast before any search starts.
		et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals("关键词不能为空", ShadowToast.getTextOfLatestToast());

		et.setText("厦门");
		waitFor(() -> hints.getAdapter().getCount() > 0);
		et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		waitFor(() -> lv.getVisibility() == View.VISIBLE && rows(lv) == 20);
		// The search saved its keyword exactly once to history.
		assertEquals("[\"厦门\"]", app.getSearchList().toString());
		scrollEnd(lv);
		// 20 + 7 = 27 rows, as the search count in ApiClientTest.
		waitFor(() -> rows(lv) == 27);
	}

	@Test
	public void aHintWhoseTitleIsLongerThanItsRowStillShows() throws Exception {
		// A hint whose scname is one character and whose title is longer; the row's title view is
		// expected to show the scname.
		String hint = "{\"result\":[{\"id\":\"1\",\"scname\":\"园\",\"title\":\"公园\",\"province\":\"\",\"city\":\"\",\"street\":\"\"}]}";
		ListViewSearchAdapter ad = new ListViewSearchAdapter(host, SearchHintList.parse(new ByteArrayInputStream(hint.getBytes())).getSearchlist(), R.layout.cell_search);
		assertEquals("园", ((TextView) ad.getView(0, null, null).findViewById(R.id.tv_title)).getText().toString());
	}
}
