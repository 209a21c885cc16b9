/*
 * Reads a server answer stream and keeps its "result" array as JSON text, so the city's scene tags
 * can be stored or parsed again without a typed model.
 */
package com.jalrotro.qinziyou.bean;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市的景点标签: {"result":[[{"name","pinyin"}]]}, kept as text like SceneryAllList.getScene_tags().
 */
public class SceneTags extends Entity {

	private String scene_tags;

	public String getScene_tags() {
		return scene_tags;
	}

	public static SceneTags parse(InputStream inputStream) throws JSONException {
		SceneTags tags = new SceneTags();
		// Throws JSONException when the text is not an object or has no "result" array.
		tags.scene_tags = new JSONObject(convertStreamToString(inputStream)).getJSONArray("result").toString();
		return tags;
	}
}
