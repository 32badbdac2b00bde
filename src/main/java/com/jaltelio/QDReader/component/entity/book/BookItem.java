/*
 * Holds one book's catalogue data. Every field is a plain bean property, and BookItemList fills
 * these properties from the PascalCase keys of each JSON entry.
 */
package com.jaltelio.QDReader.component.entity.book;

/**
 * Getters and setters store and return values unchanged, with no validation or conversion, so a
 * missing JSON key shows up as "" or 0.
 */
public class BookItem {

	// 书籍ID
	private long bookId;
	// 书籍名称
	private String bookName;
	// 作者编码
	private long authorId;
	// 作者名称
	private String author;
	// 分类ID
	private int categoryId;
	// 分类名称
	private String categoryName;
	// 描述
	private String description;
	// 书籍状态
	private String bookStatus; 
	// 作品字数
	private long wordsCount;
	// 阅读总人数
	private int readTotal;
	// 推荐总人数
	private int recomTotal;
	// 最新章节更新时间
	private long lastChapterUpdateTime;
	// 免费最新章节更新名称
	private String lastUpdateChapterName;
	// VIP最新章节更新时间
	private long lastVipChapterUpdateTime;
	// VIP最新章节更新名称
	private String lastVipUpdateChapterName;
	// 算法信息
	private String algInfo;
	// 是否书籍Vip
	private int isVip;
	private String extra;
	
	/**
	 * bookId is 0 when the source JSON had no usable BookId, so 0 cannot be told apart from a real
	 * missing id here.
	 */
	public long getBookId() {
		return bookId;
	}
	public void setBookId(long bookId) {
		this.bookId = bookId;
	}
	public String getBookName() {
		return bookName;
	}
	public void setBookName(String bookName) {
		this.bookName = bookName;
	}
	/**
	 * authorId can be written but has no getter in this class.
	 */
	public void setAuthorId(long authorId) {
		this.authorId = authorId;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	/**
	 * categoryId is read with optInt, while bookId and wordsCount use long.
	 */
	public int getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}
	public String getCategoryName() {
		return categoryName;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getBookStatus() {
		return bookStatus;
	}
	public void setBookStatus(String bookStatus) {
		this.bookStatus = bookStatus;
	}
	public long getWordsCount() {
		return wordsCount;
	}
	public void setWordsCount(long wordsCount) {
		this.wordsCount = wordsCount;
	}
	public int getReadTotal() {
		return readTotal;
	}
	public void setReadTotal(int readTotal) {
		this.readTotal = readTotal;
	}
	public int getRecomTotal() {
		return recomTotal;
	}
	public void setRecomTotal(int recomTotal) {
		this.recomTotal = recomTotal;
	}
	/**
	 * The free and VIP update times are separate fields, each holding the raw long from JSON, with
	 * no unit conversion done here.
	 */
	public long getLastChapterUpdateTime() {
		return lastChapterUpdateTime;
	}
	public void setLastChapterUpdateTime(long lastChapterUpdateTime) {
		this.lastChapterUpdateTime = lastChapterUpdateTime;
	}
	public String getLastUpdateChapterName() {
		return lastUpdateChapterName;
	}
	public void setLastUpdateChapterName(String lastUpdateChapterName) {
		this.lastUpdateChapterName = lastUpdateChapterName;
	}
	public long getLastVipChapterUpdateTime() {
		return lastVipChapterUpdateTime;
	}
	public void setLastVipChapterUpdateTime(long lastVipChapterUpdateTime) {
		this.lastVipChapterUpdateTime = lastVipChapterUpdateTime;
	}
	public String getLastVipUpdateChapterName() {
		return lastVipUpdateChapterName;
	}
	public void setLastVipUpdateChapterName(String lastVipUpdateChapterName) {
		this.lastVipUpdateChapterName = lastVipUpdateChapterName;
	}
	public String getAlgInfo() {
		return algInfo;
	}
	public void setAlgInfo(String algInfo) {
		this.algInfo = algInfo;
	}
	/**
	 * isVip is an int flag copied as parsed, not a boolean, and it is 0 when the key is absent.
	 */
	public int getIsVip() {
		return isVip;
	}
	public void setIsVip(int isVip) {
		this.isVip = isVip;
	}
	public String getExtra() {
		return extra;
	}
	
}
