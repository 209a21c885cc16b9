/*
 * Parses a single travel note answer from its "result" object into title, author, time, body text,
 * picture addresses and a favourite flag. Every key is required, and a missing one throws
 * JSONException.
 */
package com.jalrotro.qinziyou.bean;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 秀详情: {"result":{"id":"n","title","author","time","text","pictures":[],"is_favorite":"n"}}.
 */
public class ShowDetail extends Entity {

	private String title;
	private String author;
	private String time;
	private String text;
	private List<String> pictures = new ArrayList<String>();
	/**
	 * The setter makes this the only field that can change after parse.
	 */
	private int is_favorite;

	public String getTitle() {
		return title;
	}
	public String getAuthor() {
		return author;
	}
	public String getTime() {
		return time;
	}
	public String getText() {
		return text;
	}
	public List<String> getPictures() {
		return pictures;
	}
	public int getIs_favorite() {
		return is_favorite;
	}
	public void setIs_favorite(int is_favorite) {
		this.is_favorite = is_favorite;
	}

	public static ShowDetail parse(InputStream inputStream) throws JSONException {
		ShowDetail detail = new ShowDetail();
		JSONObject obj = new JSONObject(convertStreamToString(inputStream)).getJSONObject("result");
		// id and is_favorite come as strings, so Integer.parseInt is used: "1" becomes 1, and a
		// non-numeric string throws NumberFormatException.
		detail.id = Integer.parseInt(obj.getString("id"));
		detail.title = obj.getString("title");
		detail.author = obj.getString("author");
		detail.time = obj.getString("time");
		detail.text = obj.getString("text");
		JSONArray pics = obj.getJSONArray("pictures");
		// Pictures keep the order the server sends.
		for (int i = 0; i < pics.length(); i++)
			detail.pictures.add(pics.getString(i));
		detail.is_favorite = Integer.parseInt(obj.getString("is_favorite"));
		return detail;
	}
}
