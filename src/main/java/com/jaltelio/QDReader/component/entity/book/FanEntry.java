/*
 * Holds one fan's name and image string. The name has a setter but no getter.
 */
package com.jaltelio.QDReader.component.entity.book;

public class FanEntry {
	private String name;

	private String image;

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
