/*
 * Builds a BangdanDetail list plus header fields from one JSON reply. Each element of the result
 * array becomes a BangdanDetail, and the other object supplies content, cover, nickname, title,
 * ts_create, is_favorite and view_num for the whole list. Every parse step sits in one try block
 * that catches Exception, so parse returns whatever was filled before a failure instead of passing
 * the failure on.
 */
package com.jalrotro.qinziyou.bean;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐 具体攻略列表实体类
 */
public class BangdanDetailList extends Entity {

	private List<BangdanDetail> detailList = new ArrayList<BangdanDetail>();
	private String content;
	private String cover;
	private String nickname;
	private String title;
	private String ts_create;
	private int view_num;
	private int is_favorite;
	
	public List<BangdanDetail> getBangdanDetaillist() {
		return detailList;
	}
	
	public static BangdanDetailList parse(InputStream inputStream) throws JSONException {
		BangdanDetailList nList = new BangdanDetailList();
		String str = convertStreamToString(inputStream);
		// Because the catch is broad, a missing key or a non-numeric pass, sid, is_favorite or
		// view_num ends the parse early. For example, a bad sid in the third element leaves two
		// details and no header fields.
		try{
			JSONArray json = new JSONObject(str).getJSONArray("result");
			if (json.length() > 0){
				for (int i = 0; i < json.length(); i++) {	
					JSONObject obj = json.getJSONObject(i);
					BangdanDetail detail = new BangdanDetail();
					// pass and sid are read as strings and converted with Integer.parseInt, which
					// throws NumberFormatException on non-numeric text.
					detail.setPass(Integer.parseInt(obj.getString("pass")));
					detail.setSid(Integer.parseInt(obj.getString("sid")));
					detail.setContent( obj.getString("content") + "");
					detail.setImage( obj.getString("cover_picture") + "");
					detail.setLine( obj.getString("line") + "");
					detail.setPhone( obj.getString("phone") + "");
					detail.setSc_name( obj.getString("sc_name") + "");
					detail.setTicket( obj.getString("ticket") + "");
					detail.setTips( obj.getString("tips") + "");
					
					nList.getBangdanDetaillist().add(detail);
				}
			}
			// The reply text is parsed a second time to reach the other object. It is read after
			// the loop, so the header fields stay null or 0 when the result loop fails.
			JSONObject obj = new JSONObject(str).getJSONObject("other");
			nList.setContent(obj.getString("content") + "");
			nList.setCover(obj.getString("cover") + "");
			nList.setNickname(obj.getString("nickname") + "");
			nList.setTitle(obj.getString("title") + "");
			nList.setTs_create(obj.getString("ts_create") + "");
			nList.setIs_favorite(Integer.parseInt(obj.getString("is_favorite")));
			nList.setView_num(Integer.parseInt(obj.getString("view_num")));
		}catch(Exception e){
			e.printStackTrace();
		}
		return nList;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCover() {
		return cover;
	}
	public void setCover(String cover) {
		this.cover = cover;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTs_create() {
		return ts_create;
	}
	public void setTs_create(String ts_create) {
		this.ts_create = ts_create;
	}
	public int getView_num() {
		return view_num;
	}
	public void setView_num(int view_num) {
		this.view_num = view_num;
	}
	public int getIs_favorite() {
		return is_favorite;
	}
	public void setIs_favorite(int is_favorite) {
		this.is_favorite = is_favorite;
	}
	
	
	
	
}
