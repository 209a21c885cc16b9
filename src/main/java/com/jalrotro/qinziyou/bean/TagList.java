/*
 * Parses a scenery list answer into Tag rows, one for each element of "result", in order. pageSize
 * is the number of rows read. A missing key throws JSONException and a non-numeric id throws
 * NumberFormatException.
 */
package com.jalrotro.qinziyou.bean;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 景点列表: {"result":[{"id":"n","title","image"}]}.
 */
public class TagList extends Entity {

	private List<Tag> tagList = new ArrayList<Tag>();
	private int pageSize;

	public List<Tag> getTagList() {
		return tagList;
	}
	public int getPageSize() {
		return pageSize;
	}

	public static TagList parse(InputStream inputStream) throws JSONException {
		TagList nList = new TagList();
		String str = convertStreamToString(inputStream);
		JSONArray json = new JSONObject(str).getJSONArray("result");
		for (int i = 0; i < json.length(); i++) {
			JSONObject obj = json.getJSONObject(i);
			Tag tag = new Tag();
			tag.setId(Integer.parseInt(obj.getString("id")));
			tag.setTitle(obj.getString("title"));
			tag.setImage(obj.getString("image"));
			nList.tagList.add(tag);
		}
		nList.pageSize = json.length();
		return nList;
	}
}
