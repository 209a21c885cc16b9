/*
 * Exercises the AppContext calls that need a logged-in user or change backend data, each test on a
 * freshly started backend. Each change is checked twice: in the user's own list and in the flag or
 * count on the item itself, and again after undoing it. Further tests cover feedback, payment
 * parameters, calls made without a login and a host that cannot be reached.
 */
package com.jalrotro.qinziyou.api;

import static com.jalrotro.qinziyou.api.ApiClientTest.ids;
import static org.junit.Assert.*;

import android.content.Context;

import com.jalrotro.qinziyou.AppContext;
import com.jalrotro.qinziyou.AppException;
import com.jalrotro.qinziyou.TestSupport;
import com.jalrotro.qinziyou.bean.*;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The user's server calls (log in, marks and their my-lists, feedback, payment) and the failing calls. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientUserTest {
	/**
	 * Order numbers are appended to this base; one starting with A gets parameters, while B1 is
	 * refused with error 1.
	 */
	static final String PAY = "http://m.travel.example/ticket/wxGetParamsAPPZhoumo/";
	AppContext app;

	@Before
	public void setUp() {
		TestSupport.startBackend();
		app = (AppContext) RuntimeEnvironment.getApplication();
	}

	/**
	 * Stores the login's JSON under USER in the XIALV preferences; after that checkLogin reports
	 * error 0, so calls that take the user see it as logged in.
	 */
	User login() throws AppException {
		User u = app.loginVerify("mama@example.com", "qzy123");
		app.getSharedPreferences("XIALV", Context.MODE_PRIVATE).edit().putString("USER", u.getJson()).commit();
		return u;
	}

	@Test
	public void loginGivesTheUserOnlyForTheRightPassword() throws Exception {
		assertEquals("厦门妈妈", login().getNickname());
		assertEquals(0, app.checkLogin(app).getError());
		User bad = app.loginVerify("mama@example.com", "qzy124");
		assertEquals(1, bad.getError());
		assertEquals("邮箱或密码错误", bad.getMessage());
		// A refused login gives an error object with an empty JSON string, not null and not an
		// exception.
		assertEquals("", bad.getJson());
		// A password holding a space, &, + and % still logs in, so these characters reach the
		// backend unchanged.
		assertEquals("亲子爸爸", app.loginVerify("papa@example.com", "abc 4&5+6%").getNickname());
	}

	@Test
	public void aLikeShowsInMyListUntilDeleted() throws Exception {
		User u = login();
		Scene s = app.getScene(5, true);
		// The current flag 0 is passed, which makes this call a like; the count then rises by one
		// and scene 5 heads the user's list.
		assertEquals(0, app.userLike(u, 5, s.getIs_like()).getInt("error"));
		Scene liked = app.getScene(5, true);
		assertEquals(1, liked.getIs_like());
		assertEquals(s.getLikeCount() + 1, liked.getLikeCount());
		assertEquals(5, app.getMyList("", 1, true, u).getList().get(0).getId());
		app.deleteMyLike(5, u);
		assertFalse(ids(app.getMyList("", 1, true, u).getList()).contains(5));
		assertEquals(0, app.getScene(5, true).getIs_like());
	}

	@Test
	public void favoritesOfLineShowAndBangdanAreMineUntilUndone() throws Exception {
		User u = login();
		// Trailing 0 adds the mark; for shows and bangdan a 1 undoes it, while the line favourite
		// is removed through deleteMyFavorite.
		app.userFavorite(u, 4, 0);
		assertEquals(4, app.getMyFavoriteList(1, true, u).getLineList().get(0).getId());
		app.deleteMyFavorite(4, u);
		assertFalse(ids(app.getMyFavoriteList(1, true, u).getLineList()).contains(4));
		app.userFavoriteShow(u, 6, 0);
		assertEquals(6, app.getMyShow("", 1, true, u).getShowlist().get(0).getId());
		assertEquals(1, app.getShowDetail(6, true, u).getIs_favorite());
		app.userFavoriteShow(u, 6, 1);
		assertFalse(ids(app.getMyShow("", 1, true, u).getShowlist()).contains(6));
		app.userFavoriteBd(u, 3, 0);
		assertEquals(3, app.getMyBd(1, true, u).getBangdanlist().get(0).getId());
		assertEquals(1, app.getBangdanDetail(3, true, u).getIs_favorite());
		app.userFavoriteBd(u, 3, 1);
		assertFalse(ids(app.getMyBd(1, true, u).getBangdanlist()).contains(3));
	}

	@Test
	public void aSignInShowsInMySignsUntilDeleted() throws Exception {
		User u = login();
		Scene s = app.getScene(9, true);
		assertEquals(0, s.getIs_sign());
		assertEquals("签到成功", app.userSignIn(u, s, 24.4547, 118.1047).getString("result"));
		assertEquals(1, app.getScene(9, true).getIs_sign());
		MySign m = app.getMySignList(1, true, u).getList().get(0);
		assertEquals(9, m.getSid());
		assertEquals(2, m.getSign());
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), m.getDate());
		// Deleted by the sign record's own id, unlike likes, which are deleted by scene id.
		app.deleteMySign(m.getId(), u);
		assertFalse(ids(app.getMySignList(1, true, u).getList()).contains(m.getId()));
		assertEquals(0, app.getScene(9, true).getIs_sign());
	}

	@Test
	public void aCommentShowsUnderTheSceneAndMineUntilDeletedAndCommentsTakeLikes() throws Exception {
		User u = login();
		// A text of one space is refused with error 1; the next text keeps its & intact through
		// posting and reading back.
		assertEquals(1, app.userSceneComment(u, 13, " ").getInt("error"));
		assertEquals(0, app.userSceneComment(u, 13, "海狮很可爱 & 好玩").getInt("error"));
		assertEquals("海狮很可爱 & 好玩", app.getCommentList(13, 1, true).getlist().get(0).getMessage());
		MyComment m = app.getMyComment(1, true, u).getlist().get(0);
		assertEquals(13, m.getSid());
		assertEquals("厦门海底世界", m.getName());
		app.deleteMyComment(m.getId(), u);
		assertFalse(ids(app.getMyComment(1, true, u).getlist()).contains(m.getId()));
		Comment c = app.getCommentList(6, 1, true).getlist().get(0);
		// commentLike works from the object's is_like flag: with 0 the count goes up by one, say 4
		// to 5; with the flag set to 1 on the same object the next call takes it back to 4.
		app.commentLike(u, c);
		assertEquals(c.getLike_count() + 1, app.getCommentList(6, 1, true).getlist().get(0).getLike_count());
		c.setIs_like(1);
		app.commentLike(u, c);
		assertEquals(c.getLike_count(), app.getCommentList(6, 1, true).getlist().get(0).getLike_count());
	}

	@Test
	public void feedbackIsThankedAndEmptyFeedbackRefused() throws Exception {
		// Feedback goes through without any login; an empty text is refused with error 1.
		assertEquals("感谢您的反馈", app.userSuggest("很好用，谢谢", "1.0").getString("result"));
		assertEquals(1, app.userSuggest("", "1.0").getInt("error"));
	}

	@Test
	public void paymentParametersComeForTicketAndLineOrders() throws Exception {
		// A second URL form for line orders also works and shares the app id but gets its own
		// prepay id.
		JSONObject a = app.getWxParams(PAY + "A20150601"), c = app.getWxParams("http://m.tripapp.example/xianlu/wxGetParamsAPPZhoumo/C20150602");
		assertEquals("Sign=WXPay", a.getString("package"));
		assertEquals(a.getString("appid"), c.getString("appid"));
		assertNotEquals(a.getString("prepayid"), c.getString("prepayid"));
		// The timestamp is in seconds and must be within 60 of the current time.
		assertEquals(System.currentTimeMillis() / 1000, a.getLong("timestamp"), 60);
		assertEquals(1, app.getWxParams(PAY + "B1").getInt("error"));
	}

	@Test
	public void aLoggedOutUsersCallsAreRefused() throws Exception {
		User none = app.checkLogin(app);
		// Without a login a like returns a refusal message, while reading the user's list throws
		// AppException.
		assertEquals("请先登录", app.userLike(none, 5, 0).getString("result"));
		assertThrows(AppException.class, () -> app.getMyList("", 1, true, none));
	}

	@Test
	public void anUnreachableServerEndsInAppException() {
		// The same order URL with port 9 added to its host cannot connect, and the failure
		// surfaces as AppException.
		assertThrows(AppException.class, () -> app.getWxParams(PAY.replace(".example/", ".example:9/") + "A20150601"));
	}
}
