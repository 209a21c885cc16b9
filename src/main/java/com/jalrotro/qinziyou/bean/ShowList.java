/*
 * Parses the travel note list answer into Show rows plus optional extras from "other". parse reads
 * the stream and delegates to parse2, which also takes a string such as text saved from getJson,
 * so both paths give the same result. "result" is required. "other" and every key in it are
 * optional.
 */
package com.jalrotro.qinziyou.bean;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 秀列表: {"result":[{"id":"n","title","day","img_list":[]}],"other"?:{"new_num","is_first_use","city_box":{"msg"},"city_info":{}}}.
 */
public class ShowList extends Entity {

	private List<Show> showlist = new ArrayList<Show>();
	private int pageSize;
	private int new_num;
	private int is_first_use;
	/**
	 * Both start as empty objects, so getCity_Box and getCity_Info never return null when the
	 * answer leaves them out.
	 */
	private JSONObject city_box = new JSONObject();
	private JSONObject city_info = new JSONObject();
	/**
	 * Set to the exact text parse2 was given, so it can be stored and parsed again later.
	 */
	private String json = "";

	public List<Show> getShowlist() {
		return showlist;
	}
	public int getPageSize() {
		return pageSize;
	}
	public int getNew_num() {
		return new_num;
	}
	public void setNew_num(int new_num) {
		this.new_num = new_num;
	}
	public int getIs_first_use() {
		return is_first_use;
	}
	public JSONObject getCity_Box() {
		return city_box;
	}
	public JSONObject getCity_Info() {
		return city_info;
	}
	/** The raw answer, as parse2 reads it back from the cache. */
	public String getJson() {
		return json;
	}

	public static ShowList parse(InputStream inputStream) throws JSONException {
		return parse2(convertStreamToString(inputStream));
	}

	public static ShowList parse2(String str) throws JSONException {
		ShowList nList = new ShowList();
		JSONObject root = new JSONObject(str);
		JSONArray json = root.getJSONArray("result");
		for (int i = 0; i < json.length(); i++) {
			JSONObject obj = json.getJSONObject(i);
			Show show = new Show();
			show.setId(Integer.parseInt(obj.getString("id")));
			show.setTitle(obj.getString("title"));
			show.setDay(obj.getString("day"));
			JSONArray imgs = obj.getJSONArray("img_list");
			for (int j = 0; j < imgs.length(); j++)
				show.getImg_list().add(imgs.getString(j));
			nList.showlist.add(show);
		}
		// optJSONObject returns null when "other" is absent or not an object, which leaves new_num
		// and is_first_use at 0 and both city objects empty.
		JSONObject other = root.optJSONObject("other");
		if (other != null) {
			// optInt gives 0 for a missing or non-numeric value instead of throwing.
			nList.new_num = other.optInt("new_num");
			nList.is_first_use = other.optInt("is_first_use");
			// has only checks that the key is present; if the value is not an object,
			// getJSONObject still throws JSONException.
			if (other.has("city_box")) nList.city_box = other.getJSONObject("city_box");
			if (other.has("city_info")) nList.city_info = other.getJSONObject("city_info");
		}
		nList.pageSize = json.length();
		nList.json = str;
		return nList;
	}
}
