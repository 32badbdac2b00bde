/*
 * Plain holder for a book's detail page and related store data, with public fields that other code
 * sets and reads directly and no logic of its own.
 */
package com.jaltelio.QDReader.component.entity;

import java.util.List;

public class BookDetail {
    public String actionUrl;
    public java.util.List<LabelValue> bannerItems;
    public java.util.List<BookStoreItem> bookList;
    public java.util.List<BookStoreItem> books;
    public int freeReadTicketNum;
    public String sessionId;
    public boolean showTitle;
    public String subtitleValue;
    public int voteState;
    /** The two sides of a classics PK: the book and its rival. */
    public VolumeChapters bookVolume;
    public VolumeChapters pkVolume;
	public String title;
	public String tag;
	public String author;
	public String category;
	public int status;
	public int wordCount;
	public int score;
	public long updateTime;
	public int rank;
	public boolean finished;
	public BookStoreItem latestChapter;
	public String intro;
	public List<LabelValue> comments;
	public List<BookStoreItem> chapters;
	public VolumeChapters firstVolume;
	public VolumeChapters lastVolume;
	public boolean hasAudio;
	public String cover;
	/**
	 * Starts at -1 rather than the int default 0 that every other int field here starts with.
	 */
	public int selectedIndex = -1;
}
