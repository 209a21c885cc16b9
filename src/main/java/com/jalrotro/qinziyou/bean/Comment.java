/*
 * A comment as shown by ListViewCommentAdapter: the author's nickname and face image, the post
 * time and text, and the like count and like state, which the adapter updates after a successful
 * like call.
 */
package com.jalrotro.qinziyou.bean;

/**
 * 景点评论.
 */
public class Comment extends Entity {

	private String nickname;
	private String face;
	private String posttime;
	private String message;
	private int like_count;
	/**
	 * A value of 1 means the current user liked the comment. The adapter flips it with 1 -
	 * is_like, so only 0 and 1 toggle back and forth.
	 */
	private int is_like;

	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getFace() {
		return face;
	}
	public void setFace(String face) {
		this.face = face;
	}
	public String getPosttime() {
		return posttime;
	}
	public void setPosttime(String posttime) {
		this.posttime = posttime;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public int getLike_count() {
		return like_count;
	}
	public void setLike_count(int like_count) {
		this.like_count = like_count;
	}
	public int getIs_like() {
		return is_like;
	}
	public void setIs_like(int is_like) {
		this.is_like = is_like;
	}
}
