/*
 * Parses a search hint answer into SearchHint rows, one for each element of "result", in the
 * server's order.
 */
package com.jalrotro.qinziyou.bean;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索提示列表: {"result":[{"id":"n","scname","title","province","city","street"}]}.
 */
public class SearchHintList extends Entity {

	private List<SearchHint> searchlist = new ArrayList<SearchHint>();

	public List<SearchHint> getSearchlist() {
		return searchlist;
	}
	/**
	 * Derived from the list rather than stored, so it stays right if callers add or remove hints.
	 */
	public int getPageSize() {
		return searchlist.size();
	}

	public static SearchHintList parse(InputStream inputStream) throws JSONException {
		SearchHintList nList = new SearchHintList();
		JSONArray json = new JSONObject(convertStreamToString(inputStream)).getJSONArray("result");
		for (int i = 0; i < json.length(); i++) {
			JSONObject obj = json.getJSONObject(i);
			SearchHint h = new SearchHint();
			// The id comes as a string and is parsed to int; a non-numeric id throws
			// NumberFormatException, which parse neither declares nor catches.
			h.setId(Integer.parseInt(obj.getString("id")));
			h.setScname(obj.getString("scname"));
			h.title = obj.getString("title");
			h.province = obj.getString("province");
			h.city = obj.getString("city");
			h.street = obj.getString("street");
			nList.searchlist.add(h);
		}
		return nList;
	}
}
