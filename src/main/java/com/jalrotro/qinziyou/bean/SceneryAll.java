/*
 * Holds one entry of the full scenery list; the fields are package-private so SceneryAllList.parse
 * fills them directly, and only getters are public.
 */
package com.jalrotro.qinziyou.bean;

/**
 * 全部景点的一行. A negative price means free.
 */
public class SceneryAll extends Entity {

	String name;
	String image;
	String describe;
	double price;
	double sell_price;
	String city;

	public String getName() {
		return name;
	}
	public String getImage() {
		return image;
	}
	public String getDescribe() {
		return describe;
	}
	public double getPrice() {
		return price;
	}
	public double getSell_price() {
		return sell_price;
	}
	public String getCity() {
		return city;
	}
}
