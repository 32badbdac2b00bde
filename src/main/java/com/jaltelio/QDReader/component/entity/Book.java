/*
 * Book summary data, built either from a server JSON object or from a Parcel. The JSON constructor
 * derives display values: shortened intro and description, a formatted word count, year, month and
 * day from the show time, a relative update time, and the chapter that changed last between the
 * free and VIP streams. writeToParcel and the Parcel constructor must keep one field order.
 * CREATOR runs the Parcel constructor.
 */
package com.jaltelio.QDReader.component.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.core.format.FormatUtils;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.Date;

import org.json.JSONObject;

public class Book implements Parcelable {
	public Book() {
		isSelected = false;
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	/**
	 * Field order here mirrors writeToParcel. isSelected arrives as one byte, where any non-zero
	 * value means true. algInfo is read last.
	 */
	protected Book(Parcel in) {
        bookId = in.readLong();

        bookName = in.readString();

        author = in.readString();

        categoryId = in.readInt();

        subCategoryName = in.readString();

        bookStatus = in.readString();

        intro = in.readString();

        description = in.readString();

        showTime = in.readLong();

        year = in.readString();

        month = in.readString();

        day = in.readString();

        lastChapterId = in.readLong();

        lastChapterName = in.readString();

        lastChapterUpdateTime = in.readLong();

        lastUpdateTime = in.readString();

        wordsCount = in.readString();

        isNewBook = in.readInt();

        isVip = in.readInt();

        isSelected = in.readByte() != 0;

        algInfo = in.readString();

        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public long bookId;
    public String bookName;
    public String author;
    public String subCategoryName;
    public String bookStatus;
    public int categoryId;
    public String intro;
    public String description;
    public String wordsCount;
    public String algInfo;

	public int isNewBook = 0;
	public int isVip = 0;
	public long showTime;
	public String year;
	public String month;
	public String day;

	public long lastChapterId;
	public String lastChapterName;
	public long lastChapterUpdateTime;
	public String lastUpdateTime;

    @Override
    public int describeContents() {
        return 0;
    }

	@Override
	public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(bookId);
        dest.writeString(bookName);
        dest.writeString(author);
        dest.writeInt(categoryId);
        dest.writeString(subCategoryName);
        dest.writeString(bookStatus);
        dest.writeString(intro);
        dest.writeString(description);
        dest.writeLong(showTime);
        dest.writeString(year);
        dest.writeString(month);
        dest.writeString(day);
        dest.writeLong(lastChapterId);
        dest.writeString(lastChapterName);
        dest.writeLong(lastChapterUpdateTime);
        dest.writeString(lastUpdateTime);
        dest.writeString(wordsCount);
        dest.writeInt(isNewBook);
        dest.writeInt(isVip);
        dest.writeByte(isSelected ? (byte) 1 : 0);
        dest.writeString(algInfo);
	}

	/**
	 * getString and getLong throw when a key is missing. The catch then logs the error, leaving
	 * earlier fields set and later ones at their defaults. For example, with no "Author", bookName
	 * is set but isNewBook and isVip stay 0. A null json skips all parsing.
	 */
	public Book(JSONObject json) {
		if (json != null) {
			try {
				this.bookId = json.optLong("BookId");
				this.bookName = json.getString("BookName");
				this.author = json.getString("Author");
				this.subCategoryName = json.getString("SubCategoryName");
				this.categoryId = json.optInt("CategoryId");
				this.bookStatus = json.getString("BookStatus");
				this.intro = FormatUtils.truncateSummary(json.getString("BookIntro"));
				this.description = FormatUtils.truncateSummary(FormatUtils.stripLineBreaks(json.getString("Description")));
				this.wordsCount = FormatUtils.formatCount(json.optInt("WordsCount"));
				this.showTime = json.getLong("ShowTime");
				// A show time of exactly 0 marks the book as new. Any other value, including
				// negatives, marks it as not new.
				if (this.showTime == 0){
					this.isNewBook = 1;
				}else{
					this.isNewBook = 0;
				}
				// The formatted date is split on '-' and its first three parts are taken as year,
				// month and day. A result with fewer parts throws, which the catch logs.
				String[] time = FormatUtils.formatDate(new Date(this.showTime)).split("-");
				this.year = time[0];
				this.month = time[1];
				this.day = time[2];
				long lastChapterUpdateTime = json.optLong("LastChapterUpdateTime");
				long vipChapterUpdateTime = json.optLong("LastVipChapterUpdateTime");
				// The later of the two update times drives the relative text. For example, free
				// 100 and VIP 250 format 250.
				long maxUpdateTime = vipChapterUpdateTime>lastChapterUpdateTime?vipChapterUpdateTime:lastChapterUpdateTime;
				this.lastUpdateTime = FormatUtils.formatTimeAgo(maxUpdateTime);

				// A strictly later free update picks the free chapter. A tie, such as both 100 or
				// both missing (0), picks the VIP chapter fields.
				if (lastChapterUpdateTime > vipChapterUpdateTime) {
					this.lastChapterId = json.optLong("LastUpdateChapterID");
					this.lastChapterName = json.optString("LastUpdateChapterName");
					this.lastChapterUpdateTime = json.optLong("LastChapterUpdateTime");
				} else {
					this.lastChapterId = json.optLong("LastVipUpdateChapterId");
					this.lastChapterName = json.optString("LastVipUpdateChapterName");
					this.lastChapterUpdateTime = json.optLong("LastVipChapterUpdateTime");
				}

				this.isVip = json.optInt("IsVip");
                this.algInfo = json.optString("AlgInfo");

			} catch (Exception e) {
				Logger.exception(e);
			}
		}
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	public static final Creator<Book> CREATOR = new Creator<Book>() {
		{
			if (Boolean.FALSE) {
				System.out.println(Predicate.class);
			}
		}

		@Override
		public Book createFromParcel(Parcel in) {
			return new Book(in);
		}

		@Override
		public Book[] newArray(int size) {
			return new Book[size];
		}
	};

	/**
	 * The initializer sets true, but the no-arg constructor resets it to false. The JSON
	 * constructor leaves it true.
	 */
	public boolean isSelected = true;

	/**
	 * type is not written to the parcel, so a copy made through CREATOR has type 0.
	 */
	public int type = 0;

}
