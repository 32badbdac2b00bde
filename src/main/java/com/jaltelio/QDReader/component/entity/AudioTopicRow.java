/*
 * Holds an id, a url, a title, two lists and several text and time fields, set and read through
 * accessors that do no checks or conversion.
 */
package com.jaltelio.QDReader.component.entity;

import com.android.internal.util.Predicate;

import java.util.List;

/**
 * Mutable holder. Setters store the lists and strings as given, by reference. The lists are null
 * until set.
 */
public class AudioTopicRow {
	private String url;
	private int id;
	private List<AudioBook> subItems;
	private List<TopicItem> topics;
	private String title;
	/**
	 * startTime and endTime are plain longs with no unit fixed here, and nothing checks that
	 * endTime is not before startTime.
	 */
	private long startTime;
	private long endTime;
	private String caption;
	private String summary;
	private String note;

	public AudioTopicRow() {
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * The getters hand back the stored list itself, so adding or removing through it changes this
	 * object's contents.
	 */
	public List<AudioBook> getSubItems() {
		return subItems;
	}

	public void setSubItems(List<AudioBook> subItems) {
		this.subItems = subItems;
	}

	public List<TopicItem> getTopics() {
		return topics;
	}

	public void setTopics(List<TopicItem> topics) {
		this.topics = topics;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}
}
