/*
 * Holds one scenery item of a recommended theme, filled directly by ThemeTuiJianList.parse.
 */
package com.jalrotro.qinziyou.bean;

/**
 * 推荐专题的一个景点.
 */
public class ThemeTuiJian extends Entity {

	String name;
	String image;
	String describe;

	public String getName() {
		return name;
	}
	public String getImage() {
		return image;
	}
	public String getDescribe() {
		return describe;
	}
}
