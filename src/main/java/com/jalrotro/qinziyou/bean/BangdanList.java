/*
 * Parses a JSON reply into a list of Bangdan objects, one per element of the result array, copying
 * id, title, cover (as the image), content, nickname, face_file, ts_create and view_num.
 */
package com.jalrotro.qinziyou.bean;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现 榜单列表实体类
 */
public class BangdanList extends Entity {
	
	public final static int CATALOG_ALL = 1;

	private int pageSize;
	
	private List<Bangdan> bangdanList = new ArrayList<Bangdan>();
	
	public int getPageSize() {
		return pageSize;
	}
	
	public List<Bangdan> getBangdanlist() {
		return bangdanList;
	}
	
	public static BangdanList parse(InputStream inputStream) throws JSONException {
		BangdanList nList = new BangdanList();
		String str = convertStreamToString(inputStream);
		JSONArray json = new JSONObject(str).getJSONArray("result");
		if (json.length() > 0){
			for (int i = 0; i < json.length(); i++) {
				JSONObject obj = json.getJSONObject(i);
				Bangdan bangdan = new Bangdan();
				// id and view_num arrive as strings and go through Integer.parseInt, so a
				// non-numeric value throws NumberFormatException rather than the declared
				// JSONException.
				bangdan.setId(Integer.parseInt(obj.getString("id")));
				bangdan.setTitle(obj.getString("title")+"");
				bangdan.setImage(obj.getString("cover")+"");
				bangdan.setContent(obj.getString("content") + "");
				bangdan.setNickname(obj.getString("nickname") + "");
				bangdan.setFace_file(obj.getString("face_file") + "");
				bangdan.setTs_create(obj.getString("ts_create") + "");
				bangdan.setView_num(Integer.parseInt(obj.getString("view_num")));
				
				nList.getBangdanlist().add(bangdan);
			}
		}
        // pageSize is the element count of this reply, and 0 for an empty array.
        nList.pageSize = json.length();
		return nList;
	}

}
