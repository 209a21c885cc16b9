/*
 * A place within a scene, linked to it by sid, with name, content, picture, coordinates, a
 * recommend value, a distance and a level.
 */
package com.jalrotro.qinziyou.bean;

/**
 * 景点项目 (a place inside a scene).
 */
public class Item extends Entity {

	private int sid;
	private String name;
	private String content;
	private String picture;
	/**
	 * Latitude and longitude default to 0.0, so an item whose position was never set reads as 0,0
	 * rather than as missing.
	 */
	private double latitude;
	private double longitude;
	private int recommend;
	/**
	 * distance is kept as text, not a number, so any unit or formatting comes with the value as
	 * set.
	 */
	private String distance;
	/**
	 * level has only a setter and cannot be read back through this class.
	 */
	private int level;

	public int getSid() {
		return sid;
	}
	public void setSid(int sid) {
		this.sid = sid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public int getRecommend() {
		return recommend;
	}
	public void setRecommend(int recommend) {
		this.recommend = recommend;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public void setLevel(int level) {
		this.level = level;
	}
}
