/*
 * Parses a JSON result array into DiscoverBangdan entries, branching on each element's bang_type.
 * That branch decides whether the shared id, title, cover and content keys land in the bangdan_
 * fields or the discover_ fields. Every element is added to the list whatever its bang_type, and
 * pageSize records the element count.
 */
package com.jalrotro.qinziyou.bean;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现 综合 推荐榜单列表实体类
 */
public class DiscoverBangdanList extends Entity {

	private int pageSize;
	
	private List<DiscoverBangdan> discoverBangdanList = new ArrayList<DiscoverBangdan>();
	
	public int getPageSize() {
		return pageSize;
	}
	
	public List<DiscoverBangdan> getDiscoverBangdanList() {
		return discoverBangdanList;
	}
	
	public static DiscoverBangdanList parse(InputStream inputStream) throws JSONException {
		DiscoverBangdanList nList = new DiscoverBangdanList();
		String str = convertStreamToString(inputStream);
		JSONArray json = new JSONObject(str).getJSONArray("result");
		if (json.length() > 0){
			for (int i = 0; i < json.length(); i++) {
				JSONObject obj = json.getJSONObject(i);
				DiscoverBangdan discoverBangdan = new DiscoverBangdan();
				// For example, {bang_type:1, id:7} sets bangdan_id and id to 7 and also reads
				// nickname, face_file, view_num and ts_create. The same object with bang_type 0
				// sets discover_id instead and reads is_favorite and favorite_num.
				if(obj.getInt("bang_type") == 1) {
					discoverBangdan.setBangdan_id(obj.getInt("id"));
					discoverBangdan.setId(obj.getInt("id"));
					discoverBangdan.setBangdan_title(obj.getString("title"));
					discoverBangdan.setBangdan_cover(obj.getString("cover"));
					discoverBangdan.setBangdan_content(obj.getString("content"));
					discoverBangdan.setNickname(obj.getString("nickname"));
					discoverBangdan.setFace_file(obj.getString("face_file"));
					discoverBangdan.setView_num(obj.getInt("view_num"));
					discoverBangdan.setTs_create(obj.getString("ts_create"));
				} else if(obj.getInt("bang_type") == 0) {
					discoverBangdan.setDiscover_id(obj.getInt("id"));
					discoverBangdan.setId(obj.getInt("id"));
					discoverBangdan.setDiscover_title(obj.getString("title"));
					discoverBangdan.setDiscover_cover(obj.getString("cover"));
					discoverBangdan.setDiscover_content(obj.getString("content"));
					discoverBangdan.setIs_favorite(obj.getInt("is_favorite"));
					discoverBangdan.setFavorite_num(obj.getString("favorite_num"));
				}
				// This is set after the branch, so an entry of any other type still records its
				// type while every other field stays at its default.
				discoverBangdan.setBang_type(obj.getInt("bang_type"));
				nList.getDiscoverBangdanList().add(discoverBangdan);
			}
		}
        nList.pageSize = json.length();
		return nList;
	}

}
