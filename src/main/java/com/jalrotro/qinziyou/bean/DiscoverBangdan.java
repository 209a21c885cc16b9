/*
 * Value holder for one mixed entry of a combined feed, where bang_type selects which field group
 * is filled. DiscoverBangdanList.parse sets the bangdan_ fields with nickname, face_file, view_num
 * and ts_create when bang_type is 1. It sets the discover_ fields with is_favorite and
 * favorite_num when bang_type is 0. The other group keeps its defaults, null for strings and 0 for
 * ints, so readers should check bang_type before choosing getters.
 */
package com.jalrotro.qinziyou.bean;

/**
 * 发现 综合 推荐榜单 实体类
 */
public class DiscoverBangdan extends Entity {
	
	/**
	 * parse always sets bang_type, including values other than 0 and 1; those values leave both
	 * field groups at their defaults.
	 */
	private int bang_type;
	/**
	 * bangdan_id and discover_id each repeat the entry's id, which parse also stores through the
	 * inherited setId.
	 */
	private int bangdan_id;
	private String bangdan_title;
	private String bangdan_cover;
	private String bangdan_content;
	private String nickname;
	private String face_file;
	private int view_num;
	private String ts_create;
	private int discover_id;
	private String discover_title;
	private String discover_cover;
	private String discover_content;
	private int is_favorite;
	/**
	 * favorite_num is kept as the raw string from the reply, not as a number like view_num.
	 */
	private String favorite_num;
	
	
	public int getBangdan_id() {
		return bangdan_id;
	}
	public void setBangdan_id(int bangdan_id) {
		this.bangdan_id = bangdan_id;
	}
	public String getBangdan_title() {
		return bangdan_title;
	}
	public void setBangdan_title(String bangdan_title) {
		this.bangdan_title = bangdan_title;
	}
	public String getBangdan_cover() {
		return bangdan_cover;
	}
	public void setBangdan_cover(String bangdan_cover) {
		this.bangdan_cover = bangdan_cover;
	}
	public String getBangdan_content() {
		return bangdan_content;
	}
	public void setBangdan_content(String bangdan_content) {
		this.bangdan_content = bangdan_content;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getFace_file() {
		return face_file;
	}
	public void setFace_file(String face_file) {
		this.face_file = face_file;
	}
	public int getView_num() {
		return view_num;
	}
	public void setView_num(int view_num) {
		this.view_num = view_num;
	}
	public String getTs_create() {
		return ts_create;
	}
	public void setTs_create(String ts_create) {
		this.ts_create = ts_create;
	}
	public int getDiscover_id() {
		return discover_id;
	}
	public void setDiscover_id(int discover_id) {
		this.discover_id = discover_id;
	}
	public String getDiscover_title() {
		return discover_title;
	}
	public void setDiscover_title(String discover_title) {
		this.discover_title = discover_title;
	}
	public String getDiscover_cover() {
		return discover_cover;
	}
	public void setDiscover_cover(String discover_cover) {
		this.discover_cover = discover_cover;
	}
	public String getDiscover_content() {
		return discover_content;
	}
	public void setDiscover_content(String discover_content) {
		this.discover_content = discover_content;
	}
	public int getIs_favorite() {
		return is_favorite;
	}
	public void setIs_favorite(int is_favorite) {
		this.is_favorite = is_favorite;
	}
	public String getFavorite_num() {
		return favorite_num;
	}
	public void setFavorite_num(String favorite_num) {
		this.favorite_num = favorite_num;
	}
	public int getBang_type() {
		return bang_type;
	}
	public void setBang_type(int bang_type) {
		this.bang_type = bang_type;
	}
	
}
