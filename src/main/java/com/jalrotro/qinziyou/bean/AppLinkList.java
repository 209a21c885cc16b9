/*
 * Parses a JSON reply into a list of AppLink records. Each one is built from the title, subtitle,
 * ico, url and package fields of one element of the result array. parse is the only code that
 * fills mlist and pageSize; sid, sc_name and baidu_img change only through their setters.
 */
package com.jalrotro.qinziyou.bean;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * app首页链接列表实体类
 */
public class AppLinkList extends Entity {

	private List<AppLink> mlist = new ArrayList<AppLink>();
	private int pageSize;
	private String baidu_img;//百度图片
	private String sc_name;
	private int sid;
	
	public int getPageSize() {
		return pageSize;
	}
	public List<AppLink> getlist() {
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
	public static AppLinkList parse(InputStream inputStream) throws JSONException{
		AppLinkList nList = new AppLinkList();
        String str = convertStreamToString(inputStream);
        // getJSONArray throws JSONException when the reply has no result array, so parse returns
        // no list at all in that case.
        JSONArray json = new JSONObject(str).getJSONArray("result");
        if (json.length() > 0){
			for (int i = 0; i < json.length(); i++) {
				JSONObject obj = json.getJSONObject(i);
				AppLink appLink = new AppLink();
				appLink.setTitle(obj.getString("title"));
				appLink.setSubtitle(obj.getString("subtitle"));
				appLink.setIco(obj.getString("ico"));
				appLink.setUrl(obj.getString("url"));
				appLink.setPackage_str(obj.getString("package"));
				nList.getlist().add(appLink);
			}
		}
        // pageSize counts the elements of this reply, for example 5 for a five-element result
        // array, and is 0 for an empty one.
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
