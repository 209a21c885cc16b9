/*
 * A guide entry holding text content with the author's nickname, creation time and face image.
 */
package com.jalrotro.qinziyou.bean;

/**
 * 怎么去: a guide entry.
 */
public class Howto extends Entity {

	private String content;
	private String nickname;
	private String ts_create;
	/**
	 * face has only a setter, so it is stored but not read through this class.
	 */
	private String face;

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getTs_create() {
		return ts_create;
	}
	public void setTs_create(String ts_create) {
		this.ts_create = ts_create;
	}
	public void setFace(String face) {
		this.face = face;
	}
}
