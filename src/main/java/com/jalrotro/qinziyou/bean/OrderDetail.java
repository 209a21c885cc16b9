/*
 * Holds one order's title, buyer name, phone, total money and date as strings; the class has
 * getters only and no setters.
 */
package com.jalrotro.qinziyou.bean;

/**
 * 订单详情, as OrderDetailActivity shows it.
 */
public class OrderDetail extends Entity {

	private String title;
	private String name;
	private String phone;
	private String totalMoney;
	private String date;

	public String getTitle() {
		return title;
	}
	public String getName() {
		return name;
	}
	public String getPhone() {
		return phone;
	}
	public String getTotalMoney() {
		return totalMoney;
	}
	public String getDate() {
		return date;
	}
}
