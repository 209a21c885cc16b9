/*
 * Event data: image, name, description, area, age range and date as text, plus a list price and a
 * selling price as doubles.
 */
package com.jalrotro.qinziyou.bean;

/**
 * 活动. A negative price means free.
 */
public class Event extends Entity {

	private String image;
	private String name;
	private String describe;
	private String area;
	private String age;
	private String date;
	/**
	 * Prices are stored exactly as set; nothing here rounds, checks or relates price to
	 * sell_price.
	 */
	private double price;
	/**
	 * sell_price is separate from price and defaults to 0.0, the same as an unset price.
	 */
	private double sell_price;

	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescribe() {
		return describe;
	}
	public void setDescribe(String describe) {
		this.describe = describe;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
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
}
