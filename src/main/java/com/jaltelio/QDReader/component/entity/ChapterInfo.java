/*
 * Chapter metadata built from a database cursor row, from a compact JSON object, from an
 * audio-chapter JSON object, or from a Parcel. Each source fills a different subset of fields.
 * Only the cursor and compact-JSON paths derive chapterDate, and only the Parcel carries status,
 * level, isDownloaded and isLocked. writeToParcel and the Parcel constructor share one field
 * order, and CREATOR uses the latter.
 */
package com.jaltelio.QDReader.component.entity;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.core.format.FormatUtils;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.Date;

import org.json.JSONObject;

public class ChapterInfo implements Parcelable{
    /** Audio chapters: the price in the monthly-ticket currency. */
    public int mtmPrice;

	public ChapterInfo(){
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}
	public boolean isDownloaded;
	public boolean isLocked;
	public String cosUrl;
	public String chapterMd5;
	public int chapterIndex;
	public long sort;
	public String chapterName;
	public long chapterId;
	public int vipFlag;
	public int status;
	public long updateTime;
	public int wordsCount;
	public int price;
	public String volumeCode;
	public long expiredTime;
	public long showOrder;
	public String chapterDate;
	public int level;
	public double size;

	/**
	 * Every listed column must be in the cursor's projection, because each value is fetched by the
	 * index getColumnIndex returns for its name.
	 */
	public ChapterInfo(Cursor cursor){
		this.chapterId = cursor.getLong(cursor.getColumnIndex("ChapterId"));
		this.chapterName = cursor.getString(cursor.getColumnIndex("ChapterName"));
		this.vipFlag = cursor.getInt(cursor.getColumnIndex("IsVip"));
		this.price = cursor.getInt(cursor.getColumnIndex("Price"));
		this.updateTime = cursor.getLong(cursor.getColumnIndex("UpdateTime"));
		this.wordsCount = cursor.getInt(cursor.getColumnIndex("WordsCount"));
		this.volumeCode = cursor.getString(cursor.getColumnIndex("VolumeCode"));
		this.expiredTime = cursor.getLong(cursor.getColumnIndex("ExpiredTime"));
		this.showOrder = cursor.getLong(cursor.getColumnIndex("ShowOrder"));
		this.chapterIndex = cursor.getInt(cursor.getColumnIndex("ChapterIndex"));
		this.size = cursor.getDouble(cursor.getColumnIndex("Size"));
		// The date text is built only for a positive update time. If formatting runs out of
		// memory, the error is logged and chapterDate stays null.
		if(this.updateTime > 0){
			try {
				this.chapterDate = FormatUtils.formatDateTimeMinutes(new Date(this.updateTime));
			} catch(OutOfMemoryError e){
				Logger.exception(e);
			}
		}
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	/**
	 * Reads single-letter keys, and missing keys give 0 or empty text.
	 */
	public ChapterInfo(JSONObject json){
		this.chapterId = json.optLong("c");
		this.chapterName = json.optString("n");
		this.vipFlag = json.optInt("v");
		this.price = json.optInt("p");
		this.updateTime = json.optLong("t");
		this.wordsCount = json.optInt("w");
		this.volumeCode = json.optString("vc");
		String os = json.optString("o");
		// optString returns empty text for a missing key, so showOrder stays 0 then. Non-numeric
		// text makes Long.valueOf throw, and nothing here catches it.
		if(os != null && os.length() > 0){
			this.showOrder = Long.valueOf(os);
		}
		if(this.updateTime > 0){
			// Unlike the cursor path, a fixed label prefix is put before the formatted date.
			this.chapterDate = "\u65f6\u95f4:" + FormatUtils.formatDateTimeMinutes(new Date(this.updateTime));
		}
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	//语音章节
	public ChapterInfo(JSONObject json, boolean isAudio){
		this.chapterId = json.optLong("Acid");
		// The name is split on runs of whitespace and only the last token is kept. For example,
		// "Vol1   Ch5 Opening" becomes "Opening".
		String[] cns = json.optString("AudioChapterName").split("\\s+");
		this.chapterName = cns[cns.length - 1];
		this.vipFlag = json.optInt("IsVip");
		this.price = json.optInt("Price");
		this.updateTime = json.optLong("UpdateTime");
		this.cosUrl = json.optString("CosUrl");
		this.chapterMd5 = json.optString("ChapterMD5");
		this.chapterIndex = json.optInt("ChapterIndex");
		this.sort = json.optLong("Sort");
		// The audio duration is stored in wordsCount.
		this.wordsCount = json.optInt("Duration");
		this.size = json.optDouble("Size");

		// These fields are set explicitly so audio chapters carry empty text and zeros instead of
		// null.
		this.volumeCode = "";
		this.expiredTime = 0;
		this.showOrder = 0;
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * size and mtmPrice are not written, so a parcelled copy has them at 0.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.chapterId);
		dest.writeString(this.chapterName);
		dest.writeInt(this.vipFlag);
		dest.writeInt(this.price);
		dest.writeInt(this.status);
		dest.writeLong(this.updateTime);
		dest.writeInt(this.wordsCount);
		dest.writeString(this.volumeCode);
		dest.writeLong(this.expiredTime);
		dest.writeLong(this.showOrder);
		dest.writeString(this.chapterDate);
		dest.writeInt(this.level);
		dest.writeByte(this.isDownloaded ? (byte)1 : (byte)0);
		dest.writeByte((byte) (isLocked ? 1 : 0));
		dest.writeString(this.cosUrl);
		dest.writeString(this.chapterMd5);
		dest.writeInt(this.chapterIndex);
		dest.writeLong(this.sort);
	}

	/**
	 * Reads in the same order writeToParcel writes. Each boolean comes from one byte, where
	 * non-zero means true.
	 */
	protected ChapterInfo(Parcel in) {
		this.chapterId = in.readLong();
		this.chapterName = in.readString();
		this.vipFlag = in.readInt();
		this.price = in.readInt();
		this.status = in.readInt();
		this.updateTime = in.readLong();
		this.wordsCount = in.readInt();
		this.volumeCode = in.readString();
		this.expiredTime = in.readLong();
		this.showOrder = in.readLong();
		this.chapterDate = in.readString();
		this.level = in.readInt();
		this.isDownloaded = in.readByte() != 0;
		this.isLocked = in.readByte() != 0;
		this.cosUrl = in.readString();
		this.chapterMd5 = in.readString();
		this.chapterIndex = in.readInt();
		this.sort = in.readLong();
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	public static final Creator<ChapterInfo> CREATOR = new Creator<ChapterInfo>() {
		{
			if (Boolean.FALSE) {
				System.out.println(Predicate.class);
			}
		}

		@Override
		public ChapterInfo createFromParcel(Parcel source) {
			return new ChapterInfo(source);
		}

		@Override
		public ChapterInfo[] newArray(int size) {
			return new ChapterInfo[size];
		}
	};
}
