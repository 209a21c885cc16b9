/*
 * Parses a JSON reply into Comment records, one per element of the result array, and records in
 * pageSize how many elements arrived.
 */
package com.jalrotro.qinziyou.bean;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现 评论列表实体类
 */
public class CommentList extends Entity {

	private List<Comment> mlist = new ArrayList<Comment>();
	private int pageSize;

	public int getPageSize() {
		return pageSize;
	}

	public List<Comment> getlist() {
		return mlist;
	}

	public static CommentList parse(InputStream inputStream)
			throws JSONException {
		CommentList nList = new CommentList();
		String str = convertStreamToString(inputStream);
		JSONArray json = new JSONObject(str).getJSONArray("result");
		if (json.length() > 0) {
			for (int i = 0; i < json.length(); i++) {
				JSONObject obj = json.getJSONObject(i);
				Comment comment = new Comment();
				
				// id goes through getString and Integer.parseInt, unlike like_count and is_like,
				// which are read with getInt; a non-numeric id throws NumberFormatException.
				comment.setId(Integer.parseInt(obj.getString("id")));
				
				comment.setNickname(obj.getString("nickname") + "");
				comment.setFace( obj.getString("face") + "");
				// The JSON key is post_time, stored through setPosttime.
				comment.setPosttime(obj.getString("post_time") + "");
				comment.setMessage( obj.getString("message") + "");
				comment.setLike_count(obj.getInt("like_count"));
				comment.setIs_like(obj.getInt("is_like"));
				
				nList.getlist().add(comment);
			}
		}
		nList.pageSize = json.length();
		return nList;
	}

}
