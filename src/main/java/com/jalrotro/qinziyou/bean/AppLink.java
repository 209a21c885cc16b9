/*
 * Data holder for a recommended app: a title, subtitle, icon, link and package string, each with a
 * getter and setter, plus the id and cache key inherited from Entity.
 */
package com.jalrotro.qinziyou.bean;

/**
 * 推荐应用.
 */
public class AppLink extends Entity {

	private String title;
	private String subtitle;
	private String ico;
	private String url;
	private String package_str;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSubtitle() {
		return subtitle;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	public String getIco() {
		return ico;
	}
	public void setIco(String ico) {
		this.ico = ico;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	/**
	 * Returns the stored string unchanged; it is null until setPackage_str is called.
	 */
	public String getPackage_str() {
		return package_str;
	}
	public void setPackage_str(String package_str) {
		this.package_str = package_str;
	}
}
