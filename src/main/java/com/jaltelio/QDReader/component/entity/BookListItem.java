/*
 * Turns the many book shapes used in the app into one flat list entry that can cross an Android
 * Parcel. Each converter constructor copies the fields its source offers and leaves the rest at
 * Java defaults. The converters other than the JSON and Parcel ones return early on a null source,
 * which gives an item with bookId 0 and null strings. Some converters label source as "search" or
 * "recommend", while others leave it null. Only the eighteen fields from bookId to serialStatus
 * travel in a parcel, and the Parcel constructor must read them in exactly the order writeToParcel
 * writes them.
 */
package com.jaltelio.QDReader.component.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaltelio.QDReader.component.entity.book.BookItem;

import org.json.JSONObject;

public class BookListItem implements Parcelable {
	/** Advertising data of a list entry shown as an ad: the advertised book, click action and slot. */
	public String adBookId;
	public String adClickAction;
	public String adPositionId;
	public long bookId;
	public String bookName;
	public String authorName;
	public int categoryId;
	public String categoryName;
	public String description;
	public int wordsCount;
	public long bssReadTotal;
	public long bssRecomTotal;
	public long lastChapterUpdateTime;
	public long lastVipChapterUpdateTime;
	public String lastVipUpdateChapterName;
	public String lastUpdateChapterName;
	/**
	 * Stored as an int, copied as is from each source and written to the parcel as an int.
	 */
	public int isVip;
	public String algInfo;
	public String sourceInfo;
	public String source;
	/**
	 * Set only by the TopListBook converter, from isOutBook, and by the Parcel constructor.
	 */
	public int serialStatus;

	/**
	 * Only the BookStoreItem constructor sets this. It is not part of the parcel, so an unparceled
	 * item has 0.
	 */
	public int recommendType =0;
	/**
	 * Every other field keeps its default: null strings, zero counts and zero times.
	 */
	public BookListItem(long bookId) {
		this.bookId = bookId;
	}

	/**
	 * json must be non-null. source is fixed to "recommend", while sourceInfo and serialStatus
	 * stay at defaults. The long counts and times are read with optLong.
	 */
	public BookListItem(JSONObject json) {
		bookId = json.optLong("BookId");
		bookName = json.optString("BookName");
		authorName = json.optString("AuthorName");
		categoryId = json.optInt("CategoryId");
		categoryName = json.optString("CategoryName");
		description = json.optString("Description");
		wordsCount = json.optInt("WordsCount");
		bssReadTotal = json.optLong("BssReadTotal");
		bssRecomTotal = json.optLong("BssRecomTotal");
		lastChapterUpdateTime = json.optLong("LastChapterUpdateTime");
		lastVipChapterUpdateTime = json.optLong("LastVipChapterUpdateTime");
		lastVipUpdateChapterName = json.optString("LastVipUpdateChapterName");
		lastUpdateChapterName = json.optString("LastUpdateChapterName");
		isVip = json.optInt("IsVip");
		algInfo = json.optString("AlgInfo");
		source = "recommend";
		
	}

	/**
	 * wordsCount is narrowed with an (int) cast, so a value beyond the int range does not survive
	 * intact; source becomes "search".
	 */
	public BookListItem(BookItem bookItem) {
		if (bookItem == null)
			return;
		bookId = bookItem.getBookId();
		bookName = bookItem.getBookName();
		authorName = bookItem.getAuthor();
		categoryId = bookItem.getCategoryId();
		categoryName = bookItem.getCategoryName();
		description = bookItem.getDescription();
		wordsCount = (int) bookItem.getWordsCount();
		bssReadTotal = bookItem.getReadTotal();
		bssRecomTotal = bookItem.getRecomTotal();
		lastChapterUpdateTime = bookItem.getLastChapterUpdateTime();
		lastVipChapterUpdateTime = bookItem.getLastVipChapterUpdateTime();
		lastVipUpdateChapterName = bookItem.getLastVipUpdateChapterName();
		lastUpdateChapterName = bookItem.getLastUpdateChapterName();
		isVip = bookItem.getIsVip();
		algInfo = bookItem.getAlgInfo();
		source = "search";
	}

	/**
	 * Copies identity, description, category and word count only, so source stays null and the
	 * counters and times stay 0.
	 */
	public BookListItem(BookInfo bookInfo) {
		if (bookInfo == null)
			return;
		bookId = bookInfo.bookId;
		bookName = bookInfo.bookName;
		authorName = bookInfo.author;
		description = bookInfo.description;
		categoryName = bookInfo.categoryName;
		wordsCount = bookInfo.wordsCount;
		categoryId = bookInfo.categoryId;
	}

	/**
	 * categoryName comes from the book's subCategoryName; wordsCount, counters and times stay 0.
	 */
	public BookListItem(Book book) {
		if (book == null)
			return;
		bookId = book.bookId;
		bookName = book.bookName;
		authorName = book.author;
		categoryName = book.subCategoryName;
		description = book.description;
		isVip = book.isVip;
		categoryId = book.categoryId;
		algInfo = book.algInfo;
		source = "recommend";
		
	}
    /**
     * lastChapterUpdateTime comes from lastUpdateChapterTime and lastVipChapterUpdateTime from the
     * store item's updateTime.
     */
    public BookListItem(BookStoreItem book) {
		if (book == null)
			return;
		bookId = book.bookId;
		bookName = book.bookName;
		authorName = book.author;
		categoryId = book.categoryId;
		categoryName =book.categoryName;
		description =book.description;
		wordsCount = book.wordsCount;
		bssReadTotal = book.bssReadTotal;
		bssRecomTotal = book.bssRecomTotal;
		lastChapterUpdateTime = book.lastUpdateChapterTime;
		lastVipChapterUpdateTime = book.updateTime;
		lastVipUpdateChapterName = book.lastVipUpdateChapterName;
		lastUpdateChapterName = book.lastUpdateChapterName;
		isVip = book.isVip;
		algInfo = book.algInfo;
		source = "recommend";
		recommendType =book.recommendType;
	
	}
    
	/**
	 * Only id, name, read total and category id are copied; author and description stay null.
	 */
	public BookListItem(SmartBookListItem book) {
		if (book == null)
			return;
		bookId = book.bookId;
		bookName = book.bookName;
		bssReadTotal = book.bssReadTotal;
		categoryId = book.categoryId;
	}

	public BookListItem(BookAuthorInfo book) {
		if (book == null)
			return;
		bookId = book.bookId;
		bookName = book.bookName;
		authorName = book.authorName;
		description = book.description;
	}

	/**
	 * bookId is taken from qdBookId; the other copied fields are name, author, category id and the
	 * VIP flag.
	 */
	public BookListItem(ShelfBookItem book) {
		if (book == null)
			return;
		bookId = book.qdBookId;
		bookName = book.bookName;
		authorName = book.author;
		categoryId = book.categoryId;
		isVip = book.isVip;
	}

	/**
	 * Fills nearly every parceled field from a ShelfBook field as written, for example categoryId
	 * from pageNumber and isVip from chapterCount. wordsCount takes the timestamp through an (int)
	 * cast.
	 */
	public BookListItem(ShelfBook shelfBook) {
		if (shelfBook == null)
			return;
		bookId = shelfBook.id;
		bookName = shelfBook.name;
		authorName = shelfBook.subtitle;
		categoryId = shelfBook.pageNumber;
		categoryName = shelfBook.authorHead;
		description = shelfBook.imageUrl;
		wordsCount = (int) shelfBook.timestamp;
		bssReadTotal = shelfBook.duration;
		bssRecomTotal = shelfBook.ownerId;
		lastChapterUpdateTime = shelfBook.sourceId;
		lastVipChapterUpdateTime = shelfBook.chapterId;
		lastVipUpdateChapterName = shelfBook.sourceName;
		lastUpdateChapterName = shelfBook.ownerName;
		isVip = shelfBook.chapterCount;
		algInfo = shelfBook.categoryName;
		sourceInfo = shelfBook.statusText;
		source = "search";
	}

	public BookListItem(SanJiangBook item) {
		if (item == null)
			return;
		bookId = item.bookId;
		bookName = item.bookName;
		authorName = item.author;
		description = item.description;
		categoryName = item.categoryName;
		wordsCount = item.wordsCount;
		categoryId = item.categoryId;
		lastChapterUpdateTime = item.lastChapterUpdateTime;
		lastUpdateChapterName = item.lastUpdateChapterName;
		lastVipUpdateChapterName = item.lastVipUpdateChapterName;
		lastVipChapterUpdateTime = item.lastVipChapterUpdateTime;
	}

	/**
	 * bookId and bookName come from extraValue and extraName.
	 */
	public BookListItem(TopListBook item) {
		if (item == null)
			return;
		bookId = item.extraValue;
		bookName = item.extraName;
		authorName = item.author;
		description = item.description;
		categoryName = item.categoryName;
		wordsCount = item.wordsCount;
		categoryId = item.categoryId;
		bssReadTotal = item.bssReadTotal;
		bssRecomTotal = item.bssRecomTotal;
		lastChapterUpdateTime = item.lastChapterUpdateTime;
		lastUpdateChapterName = item.lastUpdateChapterName;
		lastVipUpdateChapterName = item.lastVipUpdateChapterName;
		lastVipChapterUpdateTime = item.lastVipChapterUpdateTime;
		isVip = item.isVip;
		serialStatus = item.isOutBook;
	}

	/**
	 * Reads the eighteen fields in the same order writeToParcel writes them; a field added to one
	 * method must go at the same position in the other, or every later value shifts.
	 */
	public BookListItem(Parcel in) {
		bookId = in.readLong();
		bookName = in.readString();
		authorName = in.readString();
		categoryId = in.readInt();
		categoryName = in.readString();
		description = in.readString();
		wordsCount = in.readInt();
		bssReadTotal = in.readLong();
		bssRecomTotal = in.readLong();
		lastChapterUpdateTime = in.readLong();
		lastVipChapterUpdateTime = in.readLong();
		lastVipUpdateChapterName = in.readString();
		lastUpdateChapterName = in.readString();
		isVip = in.readInt();
		algInfo = in.readString();
		sourceInfo = in.readString();
		source = in.readString();
		serialStatus = in.readInt();
	}

	/**
	 * The ad fields and recommendType are not written, so an item rebuilt from a parcel has them
	 * null or 0.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(bookId);
		out.writeString(bookName);
		out.writeString(authorName);
		out.writeInt(categoryId);
		out.writeString(categoryName);
		out.writeString(description);
		out.writeInt(wordsCount);
		out.writeLong(bssReadTotal);
		out.writeLong(bssRecomTotal);
		out.writeLong(lastChapterUpdateTime);
		out.writeLong(lastVipChapterUpdateTime);
		out.writeString(lastVipUpdateChapterName);
		out.writeString(lastUpdateChapterName);
		out.writeInt(isVip);
		out.writeString(algInfo);
		out.writeString(sourceInfo);
		out.writeString(source);
		out.writeInt(serialStatus);
	}

	/**
	 * 0 means the parcel content holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Parcelable readers look up this static field to rebuild items and arrays.
	 */
	public static final Parcelable.Creator<BookListItem> CREATOR = new BookListItemCreator();
}
