/*
 * Holds one travel note in a list: its title, day text and image addresses. img_list starts empty
 * so ShowList.parse2 can append through getImg_list; setImg_list replaces the list instance.
 */
package com.jalrotro.qinziyou.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 秀 (a travel note) in a list.
 */
public class Show extends Entity {

	private String title;
	private String day;
	private List<String> img_list = new ArrayList<String>();

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDay() {
		return day;
	}
	public void setDay(String day) {
		this.day = day;
	}
	public List<String> getImg_list() {
		return img_list;
	}
	public void setImg_list(List<String> img_list) {
		this.img_list = img_list;
	}
}
