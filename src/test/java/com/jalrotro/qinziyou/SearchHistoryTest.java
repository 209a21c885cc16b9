/*
 * Checks the saved search keywords: saving a keyword that is already stored moves it to the end,
 * deleting removes it, and the history hint list for an empty text gives the ten newest, newest
 * first.
 */
package com.jalrotro.qinziyou;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import com.jalrotro.qinziyou.bean.SearchHintList;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {

	@Test
	public void savedKeywordsMoveDeleteAndListNewestFirstAtMostTen() throws Exception {
		AppContext app = (AppContext) RuntimeEnvironment.getApplication();
		app.saveSearch("a");
		app.saveSearch("b");
		app.saveSearch("c");
		app.saveSearch("a");
		assertEquals(new JSONArray("[\"b\",\"c\",\"a\"]").toString(), app.getSearchList().toString());
		app.deleteSearch("c");
		assertEquals("[\"b\",\"a\"]", app.getSearchList().toString());

		for (int i = 0; i < 12; i++)
			app.saveSearch("k" + i);
		// Fourteen keywords are stored now (b, a, k0 to k11), so the ten newest run from k11 back
		// to k2.
		SearchHintList hints = app.getSearchHintList("", 1, false, 2, 0);
		assertEquals(10, hints.getSearchlist().size());
		assertEquals("k11", hints.getSearchlist().get(0).getScname());
		assertEquals("k2", hints.getSearchlist().get(9).getScname());
	}
}
