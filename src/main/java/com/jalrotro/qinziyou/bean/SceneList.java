/*
 * Parses a JSON response whose "result" array holds scene objects into a list of Scene. Each
 * element is wrapped as a new object under "result", serialized to bytes and fed back through
 * Scene.parse, so list entries and single-scene responses share one parser. pageSize is the number
 * of elements read, and is 0 for an empty array.
 */
package com.jalrotro.qinziyou.bean;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SceneList
	extends Entity
{
	public static final int SHOW_TYPE = 0;

	private int pageSize;
	private List<Scene> sceneList = new ArrayList<Scene>();

	public int getPageSize() {
		return pageSize;
	}

	public List<Scene> getSceneList() {
		return sceneList;
	}

	public static SceneList parse(InputStream inputStream)
	        throws JSONException
	{
		SceneList nList = new SceneList();
        String str = convertStreamToString(inputStream);
        JSONArray json = new JSONObject(str).getJSONArray("result");
        if (json.length() > 0)
        {
            for (int i = 0; i < json.length(); i++)
            {
            	// Each entry is a scene object with the keys Scene.parse reads; parse throws if an
            	// entry is not one.
            	nList.sceneList.add(Scene.parse(new ByteArrayInputStream(new JSONObject().put("result", json.getJSONObject(i)).toString().getBytes())));
            }
        }
        nList.pageSize = json.length();
        return nList;
	}
	
}
