/*
 * A comment the user wrote, with the cover and name shown beside it, the message, the post time,
 * the like count and the scene id sid.
 */
package com.jalrotro.qinziyou.bean;

/**
 * 我的评论.
 */
public class MyComment extends Entity {

	private String cover;
	private String name;
	private String message;
	private String post_time;
	private int like_count;
	/**
	 * Holds the id of the scene the comment belongs to; it is 0 until set.
	 */
	private int sid;

	public String getCover() {
		return cover;
	}
	public void setCover(String cover) {
		this.cover = cover;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getPost_time() {
		return post_time;
	}
	public void setPost_time(String post_time) {
		this.post_time = post_time;
	}
	public int getLike_count() {
		return like_count;
	}
	public void setLike_count(int like_count) {
		this.like_count = like_count;
	}
	public int getSid() {
		return sid;
	}
	public void setSid(int sid) {
		this.sid = sid;
	}
}
