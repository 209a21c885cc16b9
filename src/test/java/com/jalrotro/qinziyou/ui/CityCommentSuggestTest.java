/*
 * Drives the city picker, comment and feedback screens under Robolectric, each opened through its
 * UIHelper starter from the host activity of ListScreensTest and built from the intent that
 * starter recorded. Setup, row helpers, started, next and broken all come from ListScreensTest.
 * City choices are checked through the XIALV preferences and the push tags, comments through list
 * rows and toasts, feedback through the message of the result dialog.
 */
package com.jalrotro.qinziyou.ui;

import static com.jalrotro.qinziyou.TestSupport.waitFor;
import static com.jalrotro.qinziyou.ui.ListScreensTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrotro.qinziyou.R;
import com.jalrotro.qinziyou.common.UIHelper;
import com.jalrotro.qinziyou.service.LoacltionService;
import com.jalrotro.qinziyou.widget.SideBar;
import com.umeng.message.PushAgent;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Choosing the city, commenting on a scene and sending feedback, each screen opened by its starter. */
@RunWith(RobolectricTestRunner.class)
public class CityCommentSuggestTest {

	@Before
	public void init() {
		// Reuses the setup of ListScreensTest, which restarts the backend and fills the static app
		// and host imported from there.
		new ListScreensTest().init();
	}

	static SharedPreferences prefs() {
		return app.getSharedPreferences("XIALV", Context.MODE_PRIVATE);
	}

	/**
	 * Waits for all 11 rows of the city list, headers included, before a test touches the screen.
	 */
	static CityActivity city() {
		UIHelper.showCityRedirect(host);
		CityActivity a = started(CityActivity.class).get();
		ListView lv = a.findViewById(R.id.frame_listview_list);
		waitFor(() -> rows(lv) == 11);
		return a;
	}

	@Test
	public void aCityIsPickedFromTheSearchAndANonMatchListsNone() {
		CityActivity a = city();
		ListView lv = a.findViewById(R.id.frame_listview_list), found = a.findViewById(R.id.city_search_list);
		EditText et = a.findViewById(R.id.search_edit);
		// Each setText filters at once: a text with no match hides the full list and leaves the
		// results empty, while fu matches exactly one city.
		et.setText("zzz");
		assertEquals(View.GONE, lv.getVisibility());
		assertEquals(0, found.getAdapter().getCount());
		et.setText("fu");
		assertEquals(1, found.getAdapter().getCount());
		// Picking finishes the screen, stores id 3 and its pinyin, and adds a city_id3 tag to the
		// push agent.
		click(found, 0);
		assertTrue(a.isFinishing());
		assertEquals(3, prefs().getInt("CITY_ID", 0));
		assertEquals("fuzhou", prefs().getString("CITY_PINYIN", ""));
		assertTrue(PushAgent.getInstance(a).getTagManager().list().contains("city_id3"));
	}

	@Test
	public void theLocatedCityIsOfferedAndALetterShowsItsGroup() {
		CityActivity a = city();
		ListView lv = a.findViewById(R.id.frame_listview_list);
		// Opening the picker starts LoacltionService; the test then drives a separately built
		// instance of that service, not the one requested here.
		assertEquals(LoacltionService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		// The listener is read from the private field of the SideBar, so the test calls it as a
		// touch on F would, without coordinates.
		SideBar.OnTouchingLetterChangedListener letters = ReflectionHelpers.getField(a.findViewById(R.id.sidrbar), "listener");
		letters.onTouchingLetterChanged("F");
		shadowOf(Looper.getMainLooper()).idle();
		// After a letter, the first visible row is that letter's header.
		assertEquals("F", ((TextView) lv.getChildAt(0).findViewById(R.id.tv_city_name)).getText());

		ServiceController<LoacltionService> sc = Robolectric.buildService(LoacltionService.class).create();
		Address ad = new Address(Locale.CHINA);
		ad.setLocality("厦门市");
		// The service's geocoder answers with this locality, and the last network location is set
		// below, so one startCommand can resolve the located city.
		shadowOf((Geocoder) ReflectionHelpers.getField(sc.get(), "geocoder")).setFromLocation(Arrays.asList(ad));
		Location loc = new Location(LocationManager.NETWORK_PROVIDER);
		loc.setLatitude(24.45);
		loc.setLongitude(118.08);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, loc);
		sc.startCommand(0, 1);
		LinearLayout here = ReflectionHelpers.getField(a, "loacl_layout");
		// The located city arrives later from another thread as the single cell of loacl_layout;
		// clicking it chooses city 2 as a list pick would.
		waitFor(() -> here.getChildCount() == 1);
		TextView cell = here.getChildAt(0).findViewById(R.id.tv_city_name);
		assertEquals("厦门", cell.getText());
		cell.performClick();
		assertTrue(a.isFinishing());
		assertEquals(2, prefs().getInt("CITY_ID", 0));
	}

	@Test
	public void aCommentNeedsALoginAndTextThenLeadsTheList() throws Exception {
		UIHelper.showCommentRedirect(host, scene(2, "日光岩"));
		ActivityController<CommentActivity> c = started(CommentActivity.class);
		CommentActivity a = c.get();
		ListView lv = a.findViewById(R.id.frame_listview_list);
		EditText et = a.findViewById(R.id.content);
		View submit = a.findViewById(R.id.submit);
		// The list's tag is set once the first load has ended; scene 2 has no comments yet.
		waitFor(() -> lv.getTag() != null);
		assertEquals(0, rows(lv));
		et.setText("孩子玩得很开心");
		submit.performClick();
		// With no saved user, submitting opens LoginActivity instead of posting anything.
		next(LoginActivity.class);

		prefs().edit().putString("USER", app.loginVerify("mama@example.com", "qzy123").getJson()).commit();
		// After the user is saved, the activity is cycled back to resumed, as returning from the
		// login screen would do.
		c.pause().stop().restart().resume();
		// A blank submit does not post; the single counted toast below shows that neither it nor
		// the earlier login redirect raised one.
		et.setText(" ");
		submit.performClick();
		et.setText("孩子玩得很开心");
		submit.performClick();
		waitFor(() -> rows(lv) == 1);
		// Position 1 is the first row after the header: the new comment with the logged-in user's
		// nickname.
		assertEquals("孩子玩得很开心", text(lv, 1, R.id.tv_comment));
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("厦门妈妈", text(lv, 1, R.id.tv_nickname));
	}

	static SuggestActivity suggest() {
		UIHelper.showSuggestRedirect(host);
		return started(SuggestActivity.class).get();
	}

	/**
	 * Presses send, waits for the result dialog once the send has returned, confirms it and
	 * returns its message.
	 */
	static String sent(SuggestActivity a) {
		a.findViewById(R.id.btn_send).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(d).getMessage().toString();
	}

	@Test
	public void feedbackNeedsBothFieldsAndIsSent() {
		SuggestActivity a = suggest();
		EditText content = a.findViewById(R.id.et_content), contact = a.findViewById(R.id.et_contact);
		// Content is checked before contact, each refusal with its own toast and without sending.
		a.findViewById(R.id.btn_send).performClick();
		assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
		content.setText("希望多些室内去处");
		a.findViewById(R.id.btn_send).performClick();
		assertEquals("联系方式不能为空", ShadowToast.getTextOfLatestToast());
		contact.setText("mama@example.com");
		assertEquals("反馈成功", sent(a));
		assertTrue(a.isFinishing());
	}

	@Test
	public void aRefusedFeedbackIsNotReportedAsSent() {
		SuggestActivity a = suggest();
		((EditText) a.findViewById(R.id.et_content)).setText("希望多些室内去处");
		((EditText) a.findViewById(R.id.et_contact)).setText("mama@example.com");
		String[] msg = new String[1];
		// With the feedback table broken the result message starts with the server error text and
		// the screen stays open.
		broken("feedback", () -> msg[0] = sent(a));
		assertTrue(msg[0], msg[0].startsWith("服务器错误"));
		assertFalse(a.isFinishing());
	}
}
