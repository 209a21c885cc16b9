/*
 * A bangdan list item. The title and image have getters and are what ListViewBangdanAdapter shows.
 * Content, nickname, face file, creation time and view count have only setters.
 */
package com.jalrotro.qinziyou.bean;

/**
 * 榜单 in a list.
 */
public class Bangdan extends Entity {

	private String title;
	private String image;
	private String content;
	private String nickname;
	private String face_file;
	private String ts_create;
	/**
	 * The view count is 0 until setView_num is called.
	 */
	private int view_num;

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
	public void setContent(String content) {
		this.content = content;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setFace_file(String face_file) {
		this.face_file = face_file;
	}
	public void setTs_create(String ts_create) {
		this.ts_create = ts_create;
	}
	public void setView_num(int view_num) {
		this.view_num = view_num;
	}
}
