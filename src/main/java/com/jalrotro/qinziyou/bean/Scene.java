/*
 * Holds one scene record and fills it from JSON. parse reads the stream, takes the "result" object
 * and assigns each field directly. Several JSON keys differ from the field names: "picture" fills
 * cover, "city_string" fills address, "lat" and "long" fill latitude and longitude, "ismap" fills
 * is_map, "like" fills is_like and "sign_in" fills is_sign. Every key is read with a get method,
 * so any missing or mistyped key throws JSONException. SceneList reuses this parser for each list
 * entry by wrapping the entry under "result".
 */
package com.jalrotro.qinziyou.bean;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class Scene extends Entity 
{
	public static final int CATALOG_ALL = 1;
	private int id;
	private String name;
	private String cover;
	private int photo_num;
	private int like_count;
	private int signIn_count;
	private String ticket;
	private String address;
	private String phone;
	private String item;
	/**
	 * The coordinates are kept as the strings the JSON holds and are never converted to numbers
	 * here.
	 */
	private String latitude;
	private String longitude;
	/**
	 * These are integer flags, stored exactly as the JSON gives them, with no range check.
	 */
	private int is_ticket;
	private int is_map;
	private int is_like;
	private int is_sign;

	/**
	 * Overrides the inherited getId so that it returns this class's own id field, which parse
	 * sets.
	 */
	@Override
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public int getPhotoNum() {
		return photo_num;
	}

	public void setPhotoNum(int photo_num) {
		this.photo_num = photo_num;
	}

	public int getLikeCount() {
		return like_count;
	}

	public void setLikeCount(int like_count) {
		this.like_count = like_count;
	}

	public int getSignInCount() {
		return signIn_count;
	}

	public void setSignInCount(int signIn_count) {
		this.signIn_count = signIn_count;
	}

	public String getTicket() {
		return ticket;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	
	/**
	 * The first missing or mistyped key aborts the parse and no partial Scene is returned. The
	 * assignments are independent, so their order does not matter.
	 */
	public static Scene parse(InputStream inputStream) throws JSONException 
	{
		Scene scene= new  Scene();
		String str = convertStreamToString(inputStream);
		JSONObject obj= new JSONObject(str).getJSONObject("result");
		scene.id=obj.getInt("id");
		scene.name= obj.getString("name");
		scene.cover= obj.getString("picture");
		scene.photo_num=obj.getInt("photo_num");
		scene.like_count=obj.getInt("like_count");
		scene.signIn_count=obj.getInt("signIn_count");
		scene.ticket=obj.getString("ticket");
		scene.address=obj.getString("city_string");
		scene.phone=obj.getString("phone");
		scene.item=obj.getString("item");
		scene.latitude=obj.getString("lat");
		scene.longitude=obj.getString("long");
		scene.is_ticket=obj.getInt("is_ticket");
		scene.setIs_map(obj.getInt("ismap"));
		scene.is_like=obj.getInt("like");
		scene.is_sign=obj.getInt("sign_in");
		return scene;
	}

	public int getIs_ticket() {
		return is_ticket;
	}

	public void setIs_ticket(int is_ticket) {
		this.is_ticket = is_ticket;
	}

	public int getIs_map() {
		return is_map;
	}

	public void setIs_map(int is_map) {
		this.is_map = is_map;
	}

	public int getIs_like() {
		return is_like;
	}

	public void setIs_like(int is_like) {
		this.is_like = is_like;
	}

	public int getIs_sign() {
		return is_sign;
	}

	public void setIs_sign(int is_sign) {
		this.is_sign = is_sign;
	}
	
}
