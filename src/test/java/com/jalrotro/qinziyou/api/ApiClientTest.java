/*
 * Calls the read-only AppContext methods against a freshly started backend and checks ids, order,
 * page sizes and parsed fields of the returned beans. Every test begins from the backend's seed
 * data, so the expected ids and counts are fixed. Calls that take a user get whatever checkLogin
 * returns with no saved login, so they see what a logged-out user sees.
 */
package com.jalrotro.qinziyou.api;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import com.jalrotro.qinziyou.AppContext;
import com.jalrotro.qinziyou.TestSupport;
import com.jalrotro.qinziyou.bean.*;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's read-only server calls (AppContext, ApiClient) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
	AppContext app;
	/**
	 * The user checkLogin gives when nothing is saved, passed to every call that takes a user.
	 */
	User none;

	@Before
	public void setUp() {
		TestSupport.startBackend();
		app = (AppContext) RuntimeEnvironment.getApplication();
		none = app.checkLogin(app);
	}

	/**
	 * Reduces a bean list to its ids in list order, so assertions check order as well as content;
	 * ApiClientUserTest imports it too.
	 */
	static List<Integer> ids(List<? extends Entity> l) {
		return l.stream().map(Entity::getId).collect(Collectors.toList());
	}

	@Test
	public void bangdanAndDiscoverListsFollowCityTypeAndPage() throws Exception {
		// City 2 is the one with pinyin xiamen, as the located-city test below shows; city 3 is
		// the one the city picker stores as fuzhou.
		assertEquals(asList(5, 3, 1), ids(app.getBdList(1, 1, true, 2).getBangdanlist()));
		BangdanList byViews = app.getBdList(2, 1, true, 2);
		assertEquals(6, byViews.getPageSize());
		assertEquals("厦门亲子游必去的五个地方", byViews.getBangdanlist().get(0).getTitle());
		// Changing only the last argument from 2 to 3 gives a different list, here the single
		// entry 7.
		assertEquals(asList(7), ids(app.getBdList(2, 1, true, 3).getBangdanlist()));
		List<DiscoverBangdan> p1 = app.getDiscoverBangdanList(0, 1, true, 2).getDiscoverBangdanList();
		List<DiscoverBangdan> p2 = app.getDiscoverBangdanList(0, 2, true, 2).getDiscoverBangdanList();
		// Eighteen discover entries in pages of ten: 10 on page 1 and the remaining 8 on page 2.
		assertEquals(10, p1.size());
		assertEquals(8, p2.size());
		assertEquals("军营村采茶", p1.get(0).getDiscover_title());
		assertEquals(1, p2.get(7).getBang_type());
		assertEquals(1, p2.get(7).getBangdan_id());
		assertEquals(6, app.getDiscoverBangdanList(2, 1, true, 2).getDiscoverBangdanList().stream().filter(d -> d.getBang_type() == 1).count());
		assertEquals(asList(2, 9), ids(app.getThemeTuiJianList(2, 1, true, 1, 2).getThemeTuiJianList()));
		List<Event> ev = app.getEventList("qinziyou", 1, true, 2).getEventList();
		assertEquals(asList(1, 2, 3, 4), ids(ev));
		assertEquals(-1, ev.get(2).getPrice(), 0);
	}

	@Test
	public void sceneryAllFiltersSortsPagesAndBringsItsMenus() throws Exception {
		// Twenty-seven scenes in all: 20 on page 1, whose next-page flag is 1, and ids 21 to 27 on
		// page 2, whose flag is 0.
		SceneryAllList p1 = app.getSceneryAllList(0, 1, true, 0, 1, 0, 0, 1, 2), p2 = app.getSceneryAllList(0, 2, true, 0, 1, 0, 0, 1, 2);
		assertEquals(20, p1.getPageSize());
		assertEquals(1, p1.getHave_next_page());
		assertEquals(asList(21, 22, 23, 24, 25, 26, 27), ids(p2.getSceneryAllList()));
		assertEquals(0, p2.getHave_next_page());
		// free scenes of 思明区; ticketed scenes, cheapest first; theme 温泉
		assertEquals(asList(1, 4, 5, 6, 7, 8, 12), ids(app.getSceneryAllList(0, 1, true, 1, 1, 1, 0, 1, 2).getSceneryAllList()));
		// Ticketed scenes in rising price order, so the id order is set by the seed prices, not by
		// id.
		assertEquals(asList(3, 9, 16, 2, 24, 25, 13, 18), ids(app.getSceneryAllList(0, 1, true, 0, 1, 0, 2, 0, 2).getSceneryAllList()));
		List<SceneryAll> hot = app.getSceneryAllList(3, 1, true, 0, 1, 0, 0, 1, 2).getSceneryAllList();
		assertEquals(asList(18), ids(hot));
		assertEquals(168, hot.get(0).getSell_price(), 0);
		assertArrayEquals(new String[] { "全部分类", "全部地区", "价格", "排序" }, p1.getMenuTypeNames());
		// Indexed by menu, then entry, then field; field 1 holds the shown name, as the district,
		// free and lowest-price entries below show.
		String[][][] m = p1.getMenuDataNames();
		assertEquals(7, m[1].length);
		assertEquals("思明区", m[1][1][1]);
		assertEquals("免费", m[2][1][1]);
		assertEquals("价格最低", m[3][2][1]);
		assertTrue(p1.getScene_tags().contains("xxqc"));
	}

	@Test
	public void showsPageByCityCountNewOnesAndOfferTheLocatedCity() throws Exception {
		ShowList p1 = app.getShowList(0, 1, true, 2, 0, none);
		assertEquals(10, p1.getPageSize());
		assertEquals(12, p1.getShowlist().get(0).getId());
		// The first-use flag is 1 only on this first call; the later calls in the same test get 0.
		assertEquals(1, p1.getIs_first_use());
		// Asked for city 2, the answer still offers city 3 as the located one in its box message
		// and city info.
		assertTrue(p1.getCity_Box().getString("msg").contains("福州"));
		assertEquals(3, p1.getCity_Info().getInt("city_id"));
		assertEquals(asList(2, 1), ids(app.getShowList(1, 2, true, 2, 0, none).getShowlist()));
		assertEquals(2, app.getShowList(1, 1, true, 2, 10, none).getNew_num());
		ShowList fz = app.getShowList(0, 1, true, 3, 0, none);
		assertEquals(asList(13), ids(fz.getShowlist()));
		assertEquals(0, fz.getIs_first_use());
		assertEquals(0, app.getShowList(1, 1, true, 2, 0, none).getIs_first_use());
	}

	@Test
	public void sceneListsByTagNameRecommendNearnessSearchAndHints() throws Exception {
		// Tag 4 holds 25 scenes: 20 on page 1 and 5 on page 2, with no id on both pages.
		TagList t1 = app.getTagList(4, 1, true, 2), t2 = app.getTagList(4, 2, true, 2);
		assertEquals(20, t1.getPageSize());
		assertEquals(5, t2.getPageSize());
		assertTrue(Collections.disjoint(ids(t1.getTagList()), ids(t2.getTagList())));
		// The same tag reached by its code or by its shown name, together with a city pinyin,
		// gives the same page 2.
		assertEquals(ids(t2.getTagList()), ids(app.getTagNameList("xxqc", 2, true, "xiamen").getTagList()));
		assertEquals(ids(t2.getTagList()), ids(app.getTagNameList("休闲去处", 2, true, "xiamen").getTagList()));
		assertTrue(app.getTagsShowlist(2).getScene_tags().contains("njl"));
		assertFalse(app.getTagsShowlist(3).getScene_tags().contains("njl"));
		assertEquals(asList(1, 6, 7, 8, 12, 24), ids(app.getRecommendList(7, 1, true, 2).getTagList()));
		// Only the first three of the near list are checked; page 2 holds another 16.
		assertEquals(asList(13, 1, 2), ids(app.getNearList(0, 1, true, 24.45, 118.08).getTagList()).subList(0, 3));
		assertEquals(16, app.getNearList(0, 2, true, 24.45, 118.08).getPageSize());
		// Twenty-seven matches for this keyword, 20 and then 7; ListScreensTest expects the same
		// 27 rows on screen.
		assertEquals(20, app.getSearchList("厦门", 1, true, 2).getPageSize());
		assertEquals(7, app.getSearchList("厦门", 2, true, 2).getPageSize());
		assertEquals(asList(18), ids(app.getSearchList("温泉", 1, true, 2).getTagList()));
		List<SearchHint> h = app.getSearchHintList("公园", 1, true, 2, 1).getSearchlist();
		// The hints reach past the asked city: the fifth belongs to another city.
		assertEquals(asList(10, 11, 17, 26, 29), ids(h));
		assertEquals("福州", h.get(4).getCity());
	}

	@Test
	public void sceneAndItsDetailPhotosAndComments() throws Exception {
		Scene s = app.getScene(13, true);
		assertEquals("厦门海底世界", s.getName());
		assertEquals("107元", s.getTicket());
		assertEquals("海洋馆、海兽表演", s.getItem());
		assertEquals(1, s.getIs_ticket());
		SceneDetail d = app.getSceneDetail(13, true, none);
		// Three tickets; the third is checked for price, advance amount and unit, while the next
		// test finds the same amount 2 paired with the hour unit.
		assertEquals(3, d.getTicket_detail_num());
		TicketDetail family = d.getTicketDetailList().get(2);
		assertEquals(139, family.getSell_price(), 0);
		assertEquals(2, family.getBefore_day());
		assertEquals("天", family.getDay_or_hour());
		assertEquals(asList(4), ids(d.getShow_list()));
		assertEquals(asList(1), ids(d.getLuxian_list()));
		assertEquals(asList(8, 9), ids(d.getItem_list()));
		assertEquals(1, d.getLine_list().size());
		PhotoList ph = app.getPhotoList(1, 2, true);
		assertEquals(24, ph.getPhotoNum());
		assertEquals(4, ph.getPageSize());
		// A photo row may carry only one photo, its second slot null.
		assertNull(ph.getPhotoList().get(1).getPhoto2());
		// Comments come newest first.
		assertEquals(asList(3, 2, 1), ids(app.getCommentList(1, 1, true).getlist()));
	}

	@Test
	public void sceneTicketsItemsLinesShowsAndBangdan() throws Exception {
		assertEquals(asList(1, 2), ids(app.getTicketDetailList(2, 1, true).getTicketList()));
		TicketDetail t = app.getTicketList(3, 1, true).getTicketList().get(0);
		assertEquals(2, t.getBefore_day());
		assertEquals("小时", t.getDay_or_hour());
		ItemList items = app.getItemList(1, true);
		assertEquals(asList(1, 2, 3), ids(items.getlist()));
		assertEquals("鼓浪屿", items.getSc_name());
		assertEquals(asList(1, 2), ids(app.getLineList("zhoumo", 1, true, 2).getLineList()));
		assertEquals(asList(3), ids(app.getLineList("yiri", 1, true, 2).getLineList()));
		assertEquals(asList(1), ids(app.getSceneLineList(1, 1, true, 2).getLineList()));
		assertEquals(asList(4), ids(app.getSceneShowList(13, 1, true, none).getShowlist()));
		assertEquals(asList(1), ids(app.getSceneBdList(1, 1, true).getBangdanlist()));
		ShowDetail sd = app.getShowDetail(3, true, none);
		assertEquals("小鱼妈妈", sd.getAuthor());
		assertEquals(4, sd.getPictures().size());
		BangdanDetailList bd = app.getBangdanDetail(1, true, none);
		assertEquals("厦门亲子游必去的五个地方", bd.getTitle());
		assertEquals(asList(1, 4, 9, 16, 24), bd.getBangdanDetaillist().stream().map(BangdanDetail::getSid).collect(Collectors.toList()));
	}

	@Test
	public void cityListGroupsByLetterAndTheLocatedCityIsFound() throws Exception {
		List<City> all = app.getCityList(true).getCityList();
		// Eleven entries: letter header rows and cities in one list, a letter first and a city
		// last; the city screen waits for the same 11 rows.
		assertEquals(11, all.size());
		assertEquals("B", all.get(0).getCity_name());
		assertEquals("厦门", all.get(10).getCity_name());
		// The matching city is the second entry of the returned list.
		City here = app.getLocationCity("厦门市").getCityList().get(1);
		assertEquals(2, here.getId());
		assertEquals("xiamen", here.getCity_pinyin());
		// An unknown city name gives an empty answer with page size 0 rather than an exception.
		assertEquals(0, app.getLocationCity("纽约").getPageSize());
	}
}
