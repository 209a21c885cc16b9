/*
 * Holds the image addresses for one row of up to three photos, each slot set and read on its own;
 * a slot that is never set stays null.
 */
package com.jalrotro.qinziyou.bean;

/**
 * A row of up to three photos.
 */
public class Photo extends Entity {

	private String photo1;
	private String photo2;
	private String photo3;

	public String getPhoto1() {
		return photo1;
	}
	public void setPhoto1(String photo1) {
		this.photo1 = photo1;
	}
	public String getPhoto2() {
		return photo2;
	}
	public void setPhoto2(String photo2) {
		this.photo2 = photo2;
	}
	public String getPhoto3() {
		return photo3;
	}
	public void setPhoto3(String photo3) {
		this.photo3 = photo3;
	}
}
