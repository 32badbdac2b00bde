/*
 * Groups one recommended book's display, sales and update data in public fields that other code
 * fills and reads directly.
 */
package com.jaltelio.QDReader.component.entity;

/**
 * Plain data holder with no parsing; every field stays zero or null until assigned.
 */
public class RecommendCardBook {
    public String algInfo;
    public String bookStatus;
    public int bssReadTotal;
    public int bssRecomTotal;
    public int enableBookUnitBuy;
    public int enableBookUnitLease;
    public long lastChapterUpdateTime;
    public String lastUpdateChapterName;
    public long lastVipChapterUpdateTime;
    public String lastVipUpdateChapterName;
    /**
     * wordsCount and wordCount are separate fields, as are lastUpdateChapterName and
     * lastChapterName; nothing here keeps either pair in step.
     */
    public long wordsCount;
	public long bookId;
	public String bookName;
	public String coverUrl;
	public long authorId;
	public long ownerId;
	public String authorName;
	public String description;
	public int status;
	public int isVip;
	public int chapterCount;
	public long readCount;
	public long wordCount;
	public long categoryId;
	public String categoryName;
	public long updateTime;
	public String updateText;
	public String lastChapterName;
	public String lastChapterTitle;
}
