/*
 * A route entry with a title, a subtitle and an image string, each with a getter and setter.
 */
package com.jalrotro.qinziyou.bean;

/**
 * 线路.
 */
public class Line extends Entity {

	private String title;
	private String subTitle;
	private String image;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSubTitle() {
		return subTitle;
	}
	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
}
