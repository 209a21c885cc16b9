/*
 * Holds one ticket: the scene it belongs to, price and sell price, plain-text content and
 * agreement, the service phone and the booking lead time. TicketList.read fills every field
 * through the setters.
 */
package com.jalrotro.qinziyou.bean;

/**
 * 门票. before_day counts day_or_hour units (天 or 小时).
 */
public class TicketDetail extends Entity {

	/**
	 * Id of the scene that owns this ticket, separate from the ticket's own id set with setId.
	 */
	private int sid;
	private String sname;
	private String title;
	private double price;
	private double sell_price;
	private String content;
	private String xieyi;
	/**
	 * Read with getLong, so the number is held as a number rather than as text.
	 */
	private long kefu_tel;
	/**
	 * Already converted from seconds together with day_or_hour: e.g. 172800 seconds is stored as 2
	 * with 天, and 7200 seconds as 2 with 小时.
	 */
	private int before_day;
	private String day_or_hour;

	public int getSid() {
		return sid;
	}
	public void setSid(int sid) {
		this.sid = sid;
	}
	public String getSname() {
		return sname;
	}
	public void setSname(String sname) {
		this.sname = sname;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public double getSell_price() {
		return sell_price;
	}
	public void setSell_price(double sell_price) {
		this.sell_price = sell_price;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getXieyi() {
		return xieyi;
	}
	public void setXieyi(String xieyi) {
		this.xieyi = xieyi;
	}
	public long getKefu_tel() {
		return kefu_tel;
	}
	public void setKefu_tel(long kefu_tel) {
		this.kefu_tel = kefu_tel;
	}
	public int getBefore_day() {
		return before_day;
	}
	public void setBefore_day(int before_day) {
		this.before_day = before_day;
	}
	public String getDay_or_hour() {
		return day_or_hour;
	}
	public void setDay_or_hour(String day_or_hour) {
		this.day_or_hour = day_or_hour;
	}
}
