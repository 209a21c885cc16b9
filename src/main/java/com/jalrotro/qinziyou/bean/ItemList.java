/*
 * Parses a place list reply. Each element of result becomes an Item with id, sid, name, content,
 * picture, latitude and longitude from lat and long, recommend, distance and level. The optional
 * other object supplies sid, sc_name and baidu_img for the list as a whole.
 */
package com.jalrotro.qinziyou.bean;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * app首页列表实体类
 */
public class ItemList extends Entity {
	private List<Item> mlist = new ArrayList<Item>();
	private int pageSize;
	private String baidu_img;//百度图片
	private String sc_name;
	private int sid;
	
	public int getPageSize() {
		return pageSize;
	}
	public List<Item> getlist() {
		return mlist;
	}
	public int getSid() {
		return sid;
	}
	public void setSid(int sid) {
		this.sid = sid;
	}
	public String getSc_name() {
		return sc_name;
	}
	public void setSc_name(String sc_name) {
		this.sc_name = sc_name;
	}
	public static ItemList parse(InputStream inputStream) throws JSONException{
		ItemList nList = new ItemList();
        String str = convertStreamToString(inputStream);
        JSONArray json = new JSONObject(str).getJSONArray("result");
        if (json.length() > 0){
			for (int i = 0; i < json.length(); i++) {
				JSONObject obj = json.getJSONObject(i);
				Item item = new Item();
				item.setId(obj.getInt("id"));
				item.setSid(obj.getInt("sid"));
				item.setName(obj.getString("name"));
				item.setContent(obj.getString("content"));
				item.setPicture(obj.getString("picture"));
				item.setLatitude(obj.getDouble("lat"));
				// The JSON keys are lat and long, both read with getDouble.
				item.setLongitude(obj.getDouble("long"));
				item.setRecommend(obj.getInt("recommend"));
				item.setDistance(obj.getString("distance"));
				item.setLevel(obj.getInt("level"));
				nList.getlist().add(item);
			}
		}
			// other is parsed inside its own try, so a missing other object or key only prints a
			// stack trace. Items already parsed are kept, and the list fields stay at their
			// defaults, such as sid 0.
			try {
				JSONObject json_other = new JSONObject(str).getJSONObject("other");
				nList.setSid(json_other.getInt("id"));
				nList.setSc_name(json_other.getString("name"));
				nList.setBaidu_img(json_other.getString("baidu_img"));
			}catch(Exception e) {
				e.printStackTrace();
			}
        // pageSize is the element count of the result array.
        nList.pageSize = json.length();
		return nList;
	}
	public String getBaidu_img() {
		return baidu_img;
	}
	public void setBaidu_img(String baidu_img) {
		this.baidu_img = baidu_img;
	}

}
