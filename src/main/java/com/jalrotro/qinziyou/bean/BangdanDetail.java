/*
 * One scene entry of a bangdan, holding a scene id (sid) with its name, content, image, route
 * line, phone, ticket and tips as strings. pass has only a setter, so it is stored but cannot be
 * read back through this class.
 */
package com.jalrotro.qinziyou.bean;

/**
 * One scene entry of a bangdan.
 */
public class BangdanDetail extends Entity {

	private int pass;
	/**
	 * Holds the id of the scene this entry describes; it is 0 until set.
	 */
	private int sid;
	private String content;
	private String image;
	private String line;
	private String phone;
	private String sc_name;
	private String ticket;
	/**
	 * All text fields start as null, so code that reads them must allow for values the server
	 * never sent.
	 */
	private String tips;

	public void setPass(int pass) {
		this.pass = pass;
	}
	public int getSid() {
		return sid;
	}
	public void setSid(int sid) {
		this.sid = sid;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getLine() {
		return line;
	}
	public void setLine(String line) {
		this.line = line;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getSc_name() {
		return sc_name;
	}
	public void setSc_name(String sc_name) {
		this.sc_name = sc_name;
	}
	public String getTicket() {
		return ticket;
	}
	public void setTicket(String ticket) {
		this.ticket = ticket;
	}
	public String getTips() {
		return tips;
	}
	public void setTips(String tips) {
		this.tips = tips;
	}
}
