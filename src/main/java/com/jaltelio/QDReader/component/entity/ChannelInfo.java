/*
 * A mutable holder for a channel's name, url and code, used through its getters and setters. No
 * constructor sets any field, so each starts as null.
 */
package com.jaltelio.QDReader.component.entity;

import com.android.internal.util.Predicate;

public class ChannelInfo {

	private String name;
	private String url;
	private String code;

	public ChannelInfo() {
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

}
