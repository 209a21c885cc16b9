/*
 * Robolectric tests for the scene, bangdan and show detail pages, log-in, settings, the dialog and
 * the code screen. A logged-in user is simulated by calling AppContext.loginVerify and storing the
 * returned user's JSON under "USER" in the "XIALV" preferences. Screens are built from the intent
 * each redirect leaves on the application's shadow. logInAway stops a screen's controller, logs
 * in, and restarts and resumes it, which checks that screens reload the user's state on return.
 * Toggle buttons are read as on when their text starts with 已.
 */
package com.jalrotro.qinziyou.ui;

import static com.jalrotro.qinziyou.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrotro.qinziyou.AppContext;
import com.jalrotro.qinziyou.R;
import com.jalrotro.qinziyou.TestSupport;
import com.jalrotro.qinziyou.bean.Scene;
import com.jalrotro.qinziyou.bean.Show;
import com.jalrotro.qinziyou.bean.Tag;
import com.jalrotro.qinziyou.bean.ThemeTuiJian;
import com.jalrotro.qinziyou.bean.User;
import com.jalrotro.qinziyou.browser.ImagePagerActivity;
import com.jalrotro.qinziyou.common.UIHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The scene, bangdan detail and show detail pages, log-in, settings, and the dialog and code screens. */
@RunWith(RobolectricTestRunner.class)
public class SceneBangdanShowLoginSettingTest {

	private AppContext app;
	private Activity host;

	@Before
	public void setUp() {
		TestSupport.startBackend();
		app = (AppContext) RuntimeEnvironment.getApplication();
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private void login() throws Exception {
		// Logs in against the backend with a known account and stores the user JSON where
		// User.parse2 and the screens look for it. Logged out, the like and sign buttons start
		// LoginActivity instead of acting, as another test shows.
		User u = app.loginVerify("mama@example.com", "qzy123");
		app.getSharedPreferences("XIALV", Context.MODE_PRIVATE).edit().putString("USER", u.getJson()).commit();
	}

	private Intent next(Class<?> c) {
		Intent i = shadowOf(app).getNextStartedActivity();
		// Fails unless the next started intent targets class c; a missing intent fails with a null
		// dereference.
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	private <T extends Activity> T start(Class<T> c) {
		return Robolectric.buildActivity(c, next(c)).setup().get();
	}

	/** The screen goes to the back (to LoginActivity), the user logs in there, and it comes back. */
	private void logInAway(ActivityController<?> c) throws Exception {
		// Order matters: the screen stops before login and restarts after. It can therefore learn
		// of the new user only through its restart and resume path.
		c.pause().stop();
		login();
		c.restart().resume();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks a toggle button ("已…" = on) and checks the flip, the server's message and the count. */
	private static void toggle(Activity a, int id, String word, boolean counted) {
		String before = text(a, id);
		// on is the state before the click, and the expected toast and count change both follow
		// from it.
		boolean on = before.startsWith("已");
		a.findViewById(id).performClick();
		// The prefix flips only once the server answers, so the test polls instead of checking at
		// once.
		waitFor(() -> text(a, id).startsWith("已") != on);
		// Turning off must toast 已取消 plus the word, and turning on must toast 已 plus the word.
		assertEquals(on ? "已取消" + word : "已" + word, ShadowToast.getTextOfLatestToast());
		// When counted, the second space-separated part of the label is a number that moves by
		// one. For example, 已喜欢 5 clicked off becomes 喜欢 4.
		if (counted)
			assertEquals(Integer.parseInt(before.split(" ")[1]) + (on ? -1 : 1), Integer.parseInt(text(a, id).split(" ")[1]));
	}

	private SceneActivity scene() {
		SceneActivity a = start(SceneActivity.class);
		// scene_content turns visible once the scene has loaded. Callers read the page only after
		// this wait.
		waitFor(() -> a.findViewById(R.id.scene_content).getVisibility() == View.VISIBLE);
		return a;
	}

	@Test
	public void scenePageShowsTheSceneAndOpensItsPages() throws Exception {
		Tag tag = new Tag();
		tag.setId(1);
		tag.setTitle("鼓浪屿");
		UIHelper.showSceneRedirect(host, tag);
		SceneActivity a = scene();
		assertEquals("鼓浪屿", text(a, R.id.detail_header_title));
		// A scene opened from a Tag shows neither the ticket button nor a description; both stay
		// GONE.
		assertEquals(View.GONE, a.findViewById(R.id.scene_ticket_btn).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.scene_describe).getVisibility());
		// The two arrays are parallel: each button must start the screen at the same index,
		// carrying scene id 1.
		int[] buttons = { R.id.scene_photo, R.id.scene_comment, R.id.scene_howto, R.id.scene_line, R.id.scene_show, R.id.scene_bangdan };
		Class<?>[] screens = { PhotoActivity.class, CommentActivity.class, HowtoActivity.class, LineActivity.class, ShowActivity.class, BangdanActivity.class };
		for (int k = 0; k < buttons.length; k++) {
			a.findViewById(buttons[k]).performClick();
			assertEquals(1, next(screens[k]).getIntExtra("id", 0));
		}
		// The items button passes "sid" and the title instead of "id".
		a.findViewById(R.id.scene_items).performClick();
		Intent items = next(ItemListActivity.class);
		assertEquals(1, items.getIntExtra("sid", 0));
		assertEquals("鼓浪屿", items.getStringExtra("title"));

		// A scene opened from a theme recommendation shows the theme's name and description. Its
		// ticket button opens the tickets for the theme's id.
		ThemeTuiJian theme = app.getThemeTuiJianList(4, 1, false, 1, 2).getThemeTuiJianList().get(0);
		UIHelper.showSceneActivityRedirect(host, theme);
		a = scene();
		assertEquals(theme.getName(), text(a, R.id.detail_header_title));
		assertEquals(theme.getDescribe(), text(a, R.id.scene_describe));
		a.findViewById(R.id.scene_ticket_btn).performClick();
		assertEquals(theme.getId(), next(TicketActivity.class).getIntExtra("id", 0));
	}

	@Test
	public void loggedInUserLikesAndSignsInWithTheLastKnownLocation() throws Exception {
		login();
		Tag tag = new Tag();
		tag.setId(13);
		UIHelper.showSceneRedirect(host, tag);
		SceneActivity a = scene();
		toggle(a, R.id.scene_like, "喜欢", true);

		// No location is known yet, so signing in only toasts a notice.
		a.findViewById(R.id.scene_sign).performClick();
		assertEquals("无法获取您的位置", ShadowToast.getTextOfLatestToast());
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(24.4488);
		here.setLongitude(118.0727);
		// simulateLocation makes this GPS fix the last known location before the second tap.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		String before = text(a, R.id.scene_sign);
		a.findViewById(R.id.scene_sign).performClick();
		waitFor(() -> !text(a, R.id.scene_sign).equals(before));
		// The expected toast depends on the state before the tap, so the test passes whether the
		// user was already signed in or not.
		assertEquals(before.startsWith("已") ? "已取消签到" : "签到成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void likeOrSignInWhileLoggedOutOpensLoginAndTheSceneComesBackWithTheUsersState() throws Exception {
		Tag tag = new Tag();
		tag.setId(9);
		UIHelper.showSceneRedirect(host, tag);
		// Keeps the controller so logInAway can drive this screen's lifecycle.
		ActivityController<SceneActivity> c = Robolectric.buildActivity(SceneActivity.class, next(SceneActivity.class)).setup();
		SceneActivity a = c.get();
		waitFor(() -> a.findViewById(R.id.scene_content).getVisibility() == View.VISIBLE);
		assertTrue(text(a, R.id.scene_like).startsWith("喜欢 "));
		a.findViewById(R.id.scene_like).performClick();
		// Each tap while logged out must start LoginActivity.
		next(LoginActivity.class);
		a.findViewById(R.id.scene_sign).performClick();
		next(LoginActivity.class);
		logInAway(c);
		// Back from login, the like label must show the logged-in user's liked state.
		waitFor(() -> text(a, R.id.scene_like).startsWith("已喜欢 "));
	}

	@Test
	public void showAndBangdanComeBackFromLoginWithTheUsersFavorite() throws Exception {
		Show show = new Show();
		show.setId(2);
		UIHelper.showShowRedirect(host, show);
		ActivityController<ShowDetailActivity> c = Robolectric.buildActivity(ShowDetailActivity.class, next(ShowDetailActivity.class)).setup();
		ShowDetailActivity a = c.get();
		LinearLayout pics = (LinearLayout) a.findViewById(R.id.show_detail_pictures);
		// The layout holds four children before the pictures, so 4 + 2 means two pictures for show
		// 2.
		waitFor(() -> pics.getChildCount() == 4 + 2);
		assertEquals("收藏", text(a, R.id.show_detail_favorite));
		logInAway(c);
		waitFor(() -> "已收藏".equals(text(a, R.id.show_detail_favorite)));
		// The count is unchanged after return, so the reload refreshes the favorite without adding
		// the pictures again.
		assertEquals(4 + 2, pics.getChildCount());

		Intent bd = new Intent(app, BangdanDetailActivity.class).putExtra("id", 1);
		// Removes the stored user so the bangdan detail starts logged out.
		app.getSharedPreferences("XIALV", Context.MODE_PRIVATE).edit().clear().commit();
		ActivityController<BangdanDetailActivity> d = Robolectric.buildActivity(BangdanDetailActivity.class, bd).setup();
		LinearLayout entries = (LinearLayout) d.get().findViewById(R.id.bd_detail_list);
		// Four leading children plus five entries.
		waitFor(() -> entries.getChildCount() == 4 + 5);
		assertEquals("收藏", text(d.get(), R.id.bd_detail_favorite));
		logInAway(d);
		waitFor(() -> "已收藏".equals(text(d.get(), R.id.bd_detail_favorite)));
		assertEquals(4 + 5, entries.getChildCount());
	}

	@Test
	public void bangdanRowsOpenTheirDetailWhoseEntriesOpenScenes() throws Exception {
		login();
		Scene scene = new Scene();
		scene.setId(4);
		UIHelper.showBangdanSceneryRedirect(host, scene);
		BangdanActivity list = start(BangdanActivity.class);
		ListView lv = (ListView) list.findViewById(R.id.frame_listview_list);
		// More than three positions means at least two bangdans besides header and footer.
		waitFor(() -> lv.getAdapter().getCount() > 3);
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 0);
		BangdanDetailActivity a = start(BangdanDetailActivity.class);
		// The first row must open bangdan 2.
		assertEquals(2, a.getIntent().getIntExtra("id", 0));
		LinearLayout entries = (LinearLayout) a.findViewById(R.id.bd_detail_list);
		waitFor(() -> entries.getChildCount() == 4 + 5);
		assertTrue(a.getIntent().getStringExtra("faceURL").startsWith("http"));
		assertEquals("不花门票钱也能玩一整天。", text(a, R.id.bd_detail_content));
		// Child 4 is the first entry, and it must open scene 4 with its name as title.
		entries.getChildAt(4).performClick();
		Intent s = next(SceneActivity.class);
		assertEquals(4, s.getIntExtra("id", 0));
		assertEquals("厦门大学", s.getStringExtra("title"));
		// The favorite label carries no count, so only the flip and the toast are checked.
		toggle(a, R.id.bd_detail_favorite, "收藏", false);
	}

	@Test
	public void showDetailShowsTheShowAndItsPicturesOpenThePager() throws Exception {
		login();
		Show show = new Show();
		show.setId(3);
		show.setTitle("t3");
		UIHelper.showShowRedirect(host, show);
		ShowDetailActivity a = start(ShowDetailActivity.class);
		waitFor(() -> a.findViewById(R.id.show_detail_content).getVisibility() == View.VISIBLE);
		assertEquals("植物园里的雨林世界", text(a, R.id.show_detail_title));
		assertTrue(text(a, R.id.show_detail_author).startsWith("小鱼妈妈  2015-05-04"));
		LinearLayout pics = (LinearLayout) a.findViewById(R.id.show_detail_pictures);
		assertEquals(4 + 4, pics.getChildCount());
		// Pictures start at child 4, so child 5 is the second picture and the pager opens at index
		// 1 of the four URLs.
		pics.getChildAt(5).performClick();
		Intent pager = next(ImagePagerActivity.class);
		assertEquals(4, pager.getStringArrayExtra("image_urls").length);
		assertEquals(1, pager.getIntExtra("image_index", -1));
		toggle(a, R.id.show_detail_favorite, "收藏", false);
	}

	@Test
	public void loginSavesTheUserAndCloses() {
		UIHelper.showLoginRedirect(host);
		LoginActivity a = start(LoginActivity.class);
		((EditText) a.findViewById(R.id.login_email)).setText("papa@example.com");
		((EditText) a.findViewById(R.id.login_password)).setText("abc 4&5+6%");
		// The password set above contains a space, &, + and %. The login succeeds only if these
		// reach the server unchanged.
		a.findViewById(R.id.login_submit).performClick();
		// The screen finishes on success. The saved user is then parsed back from preferences to
		// check the nickname.
		waitFor(a::isFinishing);
		assertEquals("亲子爸爸", User.parse2(app).getNickname());
	}

	@Test
	public void loginRefusesAnEmptyFieldAndShowsTheServersRefusal() {
		UIHelper.showLoginRedirect(host);
		LoginActivity a = start(LoginActivity.class);
		((EditText) a.findViewById(R.id.login_email)).setText("mama@example.com");
		a.findViewById(R.id.login_submit).performClick();
		// With the password empty the refusal is local and immediate, so no waitFor is needed.
		assertEquals("请输入邮箱和密码", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.login_password)).setText("wrong");
		a.findViewById(R.id.login_submit).performClick();
		// The wrong password goes to the server, whose refusal arrives asynchronously.
		waitFor(() -> "邮箱或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		// A refused login must store no user.
		assertNull(app.getSharedPreferences("XIALV", Context.MODE_PRIVATE).getString("USER", null));
	}

	@Test
	public void settingsLogOutThenLogInAndOpenTheirEntries() throws Exception {
		login();
		UIHelper.showSettingRedirect(host);
		SettingActivity a = start(SettingActivity.class);
		// While logged in, the login entry starts with the user's nickname.
		assertTrue(text(a, R.id.setting_login).startsWith("厦门妈妈"));
		a.findViewById(R.id.setting_suggest).performClick();
		next(SuggestActivity.class);
		a.findViewById(R.id.setting_aboutus).performClick();
		next(AboutusActivity.class);
		a.findViewById(R.id.setting_apps).performClick();
		next(AppRecommendActivity.class);
		// While logged in, this entry logs out: the label becomes 登录 and USER is removed. The
		// second click below then opens LoginActivity.
		a.findViewById(R.id.setting_login).performClick();
		assertEquals("登录", text(a, R.id.setting_login));
		assertNull(app.getSharedPreferences("XIALV", Context.MODE_PRIVATE).getString("USER", null));
		a.findViewById(R.id.setting_login).performClick();
		next(LoginActivity.class);
	}

	@Test
	public void dialogShowsTheTipAndOkClosesIt() {
		UIHelper.showDialogActivityRedirect(host, "已复制");
		DialogActivity a = start(DialogActivity.class);
		assertEquals("已复制", text(a, R.id.dialog_tip));
		a.findViewById(R.id.dialog_ok).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void codeScreenSharesTheAppLink() {
		UIHelper.showCodeRedirect(host);
		CodeActivity a = start(CodeActivity.class);
		a.findViewById(R.id.code_share).performClick();
		// The share button starts a chooser wrapping the send intent, whose text must end with the
		// app link.
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://m.tripapp.example/app/zhoumo"));
	}
}
