/*
 * Parses the full scenery list answer into SceneryAll rows plus the paging flag, the filter menu
 * labels and the scene tags as text. parse reads the whole stream into one JSONObject, walks
 * "result" into the list, then reads "other". A missing key or wrong type throws JSONException,
 * and a non-numeric id throws NumberFormatException, so a partly filled list is never returned.
 */
package com.jalrotro.qinziyou.bean;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部景点列表: {"result":[{"id":"n","name","image","describe","price","sell_price","city"}],
 * "other":{"have_next_page","menu_type_names":[4 names],"menu_data_names":[types,areas,prices,ranks],"scene_tags":[[{"name","pinyin"}]]}}.
 * A menu row is an array of strings: [id,name], areas [id,name,"",is_area,hidden_index].
 */
public class SceneryAllList extends Entity {

	private List<SceneryAll> sceneryAllList = new ArrayList<SceneryAll>();
	/**
	 * Number of rows in this page, equal to sceneryAllList.size() once parse has run.
	 */
	private int pageSize;
	/**
	 * Integer flag copied as the server sends it; it is not interpreted here.
	 */
	private int have_next_page;
	private String[] menuTypeNames;
	/**
	 * Indexed [menu][row][column]; rows can differ in length, e.g. an area row holds five strings
	 * while a type row holds two.
	 */
	private String[][][] menuDataNames;
	private String scene_tags;

	public List<SceneryAll> getSceneryAllList() {
		return sceneryAllList;
	}
	public int getPageSize() {
		return pageSize;
	}
	public int getHave_next_page() {
		return have_next_page;
	}
	public String[] getMenuTypeNames() {
		return menuTypeNames;
	}
	public String[][][] getMenuDataNames() {
		return menuDataNames;
	}
	/** A JSON array of JSON arrays of {"name","pinyin"}, as text. */
	public String getScene_tags() {
		return scene_tags;
	}

	public static SceneryAllList parse(InputStream inputStream) throws JSONException {
		SceneryAllList nList = new SceneryAllList();
		JSONObject root = new JSONObject(convertStreamToString(inputStream));
		JSONArray json = root.getJSONArray("result");
		for (int i = 0; i < json.length(); i++) {
			JSONObject obj = json.getJSONObject(i);
			SceneryAll s = new SceneryAll();
			// The id arrives as a string and is parsed: "12" gives 12, and "" throws
			// NumberFormatException.
			s.id = Integer.parseInt(obj.getString("id"));
			s.name = obj.getString("name");
			s.image = obj.getString("image");
			s.describe = obj.getString("describe");
			s.price = obj.getDouble("price");
			s.sell_price = obj.getDouble("sell_price");
			s.city = obj.getString("city");
			nList.sceneryAllList.add(s);
		}
		nList.pageSize = json.length();
		JSONObject other = root.getJSONObject("other");
		nList.have_next_page = other.getInt("have_next_page");
		JSONArray types = other.getJSONArray("menu_type_names");
		nList.menuTypeNames = new String[types.length()];
		for (int i = 0; i < types.length(); i++)
			nList.menuTypeNames[i] = types.getString(i);
		JSONArray menus = other.getJSONArray("menu_data_names");
		// Jagged array: each level takes its length from its own JSON array, so a menu with 3 rows
		// whose row has 5 strings gets exactly those lengths.
		nList.menuDataNames = new String[menus.length()][][];
		for (int i = 0; i < menus.length(); i++) {
			JSONArray rows = menus.getJSONArray(i);
			nList.menuDataNames[i] = new String[rows.length()][];
			for (int j = 0; j < rows.length(); j++) {
				JSONArray row = rows.getJSONArray(j);
				nList.menuDataNames[i][j] = new String[row.length()];
				for (int k = 0; k < row.length(); k++)
					nList.menuDataNames[i][j][k] = row.getString(k);
			}
		}
		nList.scene_tags = other.getJSONArray("scene_tags").toString();
		return nList;
	}
}
