/*
 * Holds one row of a scenery list, its title and image address, set through the setters by
 * TagList.parse.
 */
package com.jalrotro.qinziyou.bean;

/**
 * 景点列表的一行 (tag, recommend, near, search lists).
 */
public class Tag extends Entity {

	private String title;
	private String image;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
}
