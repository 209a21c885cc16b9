package com.jalrotro.qinziyou.bean;

/**
 * 搜索提示: a scene (id > 0) or a keyword (id 0, the search history).
 */
public class SearchHint extends Entity {

	private String scname;
	String title;
	String province;
	String city;
	String street;

	public String getScname() {
		return scname;
	}
	public void setScname(String scname) {
		this.scname = scname;
	}
	public String getTitle() {
		return title;
	}
	public String getProvince() {
		return province;
	}
	public String getCity() {
		return city;
	}
	public String getStreet() {
		return street;
	}
}
