/*
 * Parses a recommended theme answer into ThemeTuiJian rows, one for each element of "result", in
 * order. The string id is parsed to int, so a non-numeric id throws NumberFormatException, and any
 * missing key throws JSONException.
 */
package com.jalrotro.qinziyou.bean;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐专题列表: {"result":[{"id":"n","name","image","describe"}]}.
 */
public class ThemeTuiJianList extends Entity {

	private List<ThemeTuiJian> list = new ArrayList<ThemeTuiJian>();

	public List<ThemeTuiJian> getThemeTuiJianList() {
		return list;
	}

	public static ThemeTuiJianList parse(InputStream inputStream) throws JSONException {
		ThemeTuiJianList nList = new ThemeTuiJianList();
		JSONArray json = new JSONObject(convertStreamToString(inputStream)).getJSONArray("result");
		for (int i = 0; i < json.length(); i++) {
			JSONObject obj = json.getJSONObject(i);
			ThemeTuiJian t = new ThemeTuiJian();
			t.id = Integer.parseInt(obj.getString("id"));
			t.name = obj.getString("name");
			t.image = obj.getString("image");
			t.describe = obj.getString("describe");
			nList.list.add(t);
		}
		return nList;
	}
}
