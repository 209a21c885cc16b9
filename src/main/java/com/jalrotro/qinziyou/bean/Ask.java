/*
 * Question entry holding a title, a creation time string and a comment count, filled only through
 * setters.
 */
package com.jalrotro.qinziyou.bean;

/**
 * 景点问答.
 */
public class Ask extends Entity {

	private String title;
	private String ts_create;
	private int comment_num;

	public void setTitle(String title) {
		this.title = title;
	}
	public void setTs_create(String ts_create) {
		this.ts_create = ts_create;
	}
	public void setComment_num(int comment_num) {
		this.comment_num = comment_num;
	}
}
