package com.jalrotro.qinziyou.bean;

/**
 * 下拉菜单的一项 (UI model; its id is text, so it is no Entity).
 */
public class DropDownMenu {

	private String id;
	private String name;
	private String is_area;
	private String hidden_index;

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
	public String getIs_area() {
		return is_area;
	}
	public void setIs_area(String is_area) {
		this.is_area = is_area;
	}
	public void setHidden_index(String hidden_index) {
		this.hidden_index = hidden_index;
	}
}
