/*
 * Plain value holder for one city entry filled by CityList.parse. An id of 0 marks a group header,
 * whose name and first letter are both the header text.
 */
package com.jalrotro.qinziyou.bean;

public class City extends Entity {

	private int id;
	private String city_name;
	private String first_letter;
	/**
	 * have_line, have_list and have_home hold the int values of the same-named JSON fields; header
	 * entries keep 0 in all three.
	 */
	private int have_line;
	private int have_list;
	private int have_home;
	private String city_pinyin;
	
	/**
	 * Overrides the Entity id accessor with this class's own id field, which CityList.parse sets
	 * to city_id, or to 0 for a header.
	 */
	@Override
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getCity_name() {
		return city_name;
	}
	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}
	public int getHave_line() {
		return have_line;
	}
	public void setHave_line(int have_line) {
		this.have_line = have_line;
	}
	public int getHave_list() {
		return have_list;
	}
	public void setHave_list(int have_list) {
		this.have_list = have_list;
	}
	public String getCity_pinyin() {
		return city_pinyin;
	}
	public void setCity_pinyin(String city_pinyin) {
		this.city_pinyin = city_pinyin;
	}
	public String getFirst_letter() {
		return first_letter;
	}
	public void setFirst_letter(String first_letter) {
		this.first_letter = first_letter;
	}
	public int getHave_home() {
		return have_home;
	}
	public void setHave_home(int have_home) {
		this.have_home = have_home;
	}
	
	
}
