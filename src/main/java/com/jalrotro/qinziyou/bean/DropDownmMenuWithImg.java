package com.jalrotro.qinziyou.bean;

/**
 * 带图标的下拉菜单项 (UI model; its id is text, so it is no Entity).
 */
public class DropDownmMenuWithImg {

	private int image;
	private String id;
	private String name;

	public int getImage() {
		return image;
	}
	public void setImage(int image) {
		this.image = image;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
