/*
 * A sign-in record of the user, holding a scene id, a date, a title, a cover, an int sign value
 * and a comment.
 */
package com.jalrotro.qinziyou.bean;

/**
 * 我的签到.
 */
public class MySign extends Entity {

	private int sid;
	private String date;
	private String title;
	private String cover;
	/**
	 * sign is stored and returned as given; nothing here limits its values.
	 */
	private int sign;
	private String comment;

	public int getSid() {
		return sid;
	}
	public void setSid(int sid) {
		this.sid = sid;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getCover() {
		return cover;
	}
	public void setCover(String cover) {
		this.cover = cover;
	}
	public int getSign() {
		return sign;
	}
	public void setSign(int sign) {
		this.sign = sign;
	}
	/**
	 * comment has only a setter, so it cannot be read back through this class.
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}
}
