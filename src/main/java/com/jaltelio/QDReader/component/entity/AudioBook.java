/*
 * Holds one audiobook's details and moves them between four forms: a server JSON object, a
 * database row, ContentValues for writing a row, and an Android Parcel. The JSON constructor and
 * the Cursor constructor fill the core fields under the same capitalised key names that
 * toContentValues writes, so a row saved from toContentValues and read back with those column
 * names restores those fields. writeToParcel and the Parcel constructor carry every field,
 * including ones the JSON and row paths never set, plus the private flags value. The static
 * CREATOR rebuilds instances through AudioBookCreator.
 */
package com.jaltelio.QDReader.component.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 有声书详情
 */
public class AudioBook implements Parcelable {
    //常用：
    public long adId;
    public String audioName;
    public long bookId;
    public int allAudioChapters;
    public long lastChapterId;
    public String lastChapterName;
    public int isOnline;
    public String coverUrl;
    public int priority;
    public String anchorName;
    public int authorType;
    public String authorName;
    public int priceMode;
    public int payMode;
    public int listenCount;
    public int ratingCount;
    public int downloadCount;
    public int playCount;

    //其他：
    public int chargeType;//计费类型
    public int price;//价格
    public String intro;//介绍
    public int startChargeChapterSort;
    public int scheduleStatus;//连载状态
    public String creator;
    public int status;//状态
    public long createTime;
    public long updateTime;
    public long lastUpdateTime;
    public String recordText;
    public int isFreeLimit;
    public String isFreeLimitMsg;
    public long remainingTime;
    public long endTime;

    /**
     * Private int reached only through getFlags and setFlags; it travels in the Parcel as the last
     * int but has no place in the JSON, row or ContentValues forms.
     */
    private int flags = 0;



    public AudioBook() {
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * Reads each field with the opt getters, so a missing or mistyped key gives 0 for numbers and
     * an empty string for text instead of throwing. A null json leaves every field at its Java
     * default, with strings null rather than empty. Fields with no key here, such as priority,
     * playCount or flags, stay 0 after this constructor.
     */
    public AudioBook(JSONObject json) {
        if (json != null) {
            this.adId = json.optLong("Adid");
            this.audioName = json.optString("AudioName");
            this.coverUrl = json.optString("CoverUrl");
            this.anchorName = json.optString("AnchorName");
            this.authorName = json.optString("AuthorName");
            this.bookId = json.optLong("BookId");
            this.allAudioChapters = json.optInt("AllAudioChapters");
            this.intro = json.optString("Intro");
            this.chargeType = json.optInt("ChargeType");
            this.price = json.optInt("Price");
            this.startChargeChapterSort=json.optInt("StartChargeChapterSort");
            this.lastChapterId = json.optLong("LastChapterId");
            this.lastChapterName = json.optString("LastChapterName");
            this.scheduleStatus = json.optInt("ScheduleStatus");
            this.creator = json.optString("Creator");
            this.status = json.optInt("Status");

            this.createTime = json.optLong("CreateTime");
            this.updateTime = json.optLong("UpdateTime");
            this.lastUpdateTime = json.optLong("LastUpdateTime");

            this.recordText=json.optString("RecordText");

            this.isFreeLimit = json.optInt("IsFreeLimit");
            this.isFreeLimitMsg = json.optString("IsFreeLimitMsg");


            this.remainingTime = json.optLong("RemainingTime");
            this.endTime = json.optLong("EndTime");
        }
    }

    /**
     * Maps a row by name rather than by fixed index: entry i of the name array must describe
     * cursor column i, and the cursor must already sit on a row. Names match without regard to
     * case, so "bookid" fills bookId, and names with no branch are skipped. For example, names
     * {"Price", "BookId"} read price from column 0 and bookId from column 1, leaving every other
     * field at its default. coverUrl and authorName have no branch, so this path never sets them.
     */
    public AudioBook(Cursor cursor, String[] sGetDatabaseRowsListColumns) {
        int colIndex = -1;
        for (colIndex = 0; colIndex < sGetDatabaseRowsListColumns.length; colIndex++) {
            String colName = sGetDatabaseRowsListColumns[colIndex];

            if (colName.equalsIgnoreCase("Adid")) {
                this.adId = cursor.getLong(colIndex);
            } else if (colName.equalsIgnoreCase("AudioName")) {
                this.audioName = cursor.getString(colIndex);
            } else if (colName.equalsIgnoreCase("AnchorName")) {
                this.anchorName = cursor.getString(colIndex);
            } else if (colName.equalsIgnoreCase("BookId")) {
                this.bookId = cursor.getLong(colIndex);
            } else if (colName.equalsIgnoreCase("AllAudioChapters")) {
                this.allAudioChapters = cursor.getInt(colIndex);
            } else if (colName.equalsIgnoreCase("Intro")) {
                this.intro = cursor.getString(colIndex);
            } else if (colName.equalsIgnoreCase("ChargeType")) {
                this.chargeType = cursor.getInt(colIndex);
            } else if (colName.equalsIgnoreCase("Price")) {
                this.price = cursor.getInt(colIndex);
            } else if (colName.equalsIgnoreCase("LastChapterId")) {
                this.lastChapterId = cursor.getLong(colIndex);
            } else if (colName.equalsIgnoreCase("LastChapterName")) {
                this.lastChapterName = cursor.getString(colIndex);
            } else if (colName.equalsIgnoreCase("ScheduleStatus")) {
                this.scheduleStatus = cursor.getInt(colIndex);
            } else if (colName.equalsIgnoreCase("Creator")) {
                this.creator = cursor.getString(colIndex);
            } else if (colName.equalsIgnoreCase("Status")) {
                this.status = cursor.getInt(colIndex);
            } else if (colName.equalsIgnoreCase("CreateTime")) {
                this.createTime = cursor.getLong(colIndex);
            } else if (colName.equalsIgnoreCase("UpdateTime")) {
                this.updateTime = cursor.getLong(colIndex);
            } else if (colName.equalsIgnoreCase("LastUpdateTime")) {
                this.lastUpdateTime = cursor.getLong(colIndex);
            } else if (colName.equalsIgnoreCase("Status")) {
                this.status = cursor.getInt(colIndex);
            } else if (colName.equalsIgnoreCase("RecordText")) {
                this.recordText=cursor.getString(colIndex);
            } else if (colName.equalsIgnoreCase("IsFreeLimit")){
                this.isFreeLimit=cursor.getInt(colIndex);
            } else if (colName.equalsIgnoreCase("IsFreeLimitMsg")){
                this.isFreeLimitMsg=cursor.getString(colIndex);
            } else if (colName.equalsIgnoreCase("RemainingTime")){
                this.remainingTime=cursor.getLong(colIndex);
            } else if (colName.equalsIgnoreCase("EndTime")){
                this.endTime=cursor.getLong(colIndex);
            }
        }
    }


    /**
     * Builds the values for a row under the same key names the Cursor constructor matches; numbers
     * go in as Long or Integer and strings may be null. Fields outside these keys, such as
     * coverUrl and playCount, are not written.
     */
    public ContentValues toContentValues() {
        ContentValues v = new ContentValues();
        v.put("Adid", this.adId);
        v.put("AudioName", this.audioName);
        v.put("AnchorName", this.anchorName);
        v.put("BookId", this.bookId);
        v.put("AllAudioChapters", this.allAudioChapters);
        v.put("Intro", this.intro);
        v.put("ChargeType", this.chargeType);
        v.put("Price", this.price);

        v.put("LastChapterId", this.lastChapterId);
        v.put("LastChapterName", this.lastChapterName);
        v.put("ScheduleStatus", this.scheduleStatus);

        v.put("Creator", this.creator);
        v.put("Status", this.status);

        v.put("CreateTime", this.createTime);
        v.put("UpdateTime", this.updateTime);
        v.put("Status", this.status);

        v.put("LastUpdateTime", this.lastUpdateTime);
        v.put("Status", this.status);

        v.put("RecordText", this.recordText);

        v.put("IsFreeLimit",this.isFreeLimit);
        v.put("IsFreeLimitMsg",this.isFreeLimitMsg);

        v.put("RemainingTime",this.remainingTime);
        v.put("EndTime",this.endTime);

        return v;
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field in a fixed order that the Parcel constructor reads back one for one; a
     * field added, removed or moved here must change there in the same place, or every later value
     * is read from the wrong bytes. The flags parameter is Android's write flag and is unrelated
     * to the flags field written last.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.adId);
        dest.writeString(this.audioName);
        dest.writeString(this.coverUrl);
        dest.writeInt(this.priority);
        dest.writeString(this.anchorName);
        dest.writeInt(this.authorType);
        dest.writeString(this.authorName);
        dest.writeLong(this.bookId);
        dest.writeInt(this.isOnline);
        dest.writeInt(this.priceMode);
        dest.writeInt(this.payMode);
        dest.writeInt(this.listenCount);
        dest.writeInt(this.ratingCount);
        dest.writeInt(this.allAudioChapters);
        dest.writeInt(this.downloadCount);
        dest.writeInt(this.playCount);
        dest.writeString(this.intro);
        dest.writeInt(this.chargeType);
        dest.writeInt(this.price);
        dest.writeInt(this.startChargeChapterSort);
        dest.writeLong(this.lastChapterId);
        dest.writeString(this.lastChapterName);
        dest.writeInt(this.scheduleStatus);
        dest.writeString(this.creator);
        dest.writeInt(this.status);
        dest.writeLong(this.createTime);
        dest.writeLong(this.updateTime);
        dest.writeLong(this.lastUpdateTime);
        dest.writeString(this.recordText);
        dest.writeInt(this.isFreeLimit);
        dest.writeString(this.isFreeLimitMsg);
        dest.writeLong(this.remainingTime);
        dest.writeLong(this.endTime);
        dest.writeInt(this.flags);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them, and strings come back null where
     * null was written. Being protected, it is reachable from AudioBookCreator in the same
     * package.
     */
    protected AudioBook(Parcel in) {
        this.adId = in.readLong();
        this.audioName = in.readString();
        this.coverUrl = in.readString();
        this.priority = in.readInt();
        this.anchorName = in.readString();
        this.authorType = in.readInt();
        this.authorName = in.readString();
        this.bookId = in.readLong();
        this.isOnline = in.readInt();
        this.priceMode = in.readInt();
        this.payMode = in.readInt();
        this.listenCount = in.readInt();
        this.ratingCount = in.readInt();
        this.allAudioChapters = in.readInt();
        this.downloadCount = in.readInt();
        this.playCount = in.readInt();
        this.intro = in.readString();
        this.chargeType = in.readInt();
        this.price = in.readInt();
        this.startChargeChapterSort = in.readInt();
        this.lastChapterId = in.readLong();
        this.lastChapterName = in.readString();
        this.scheduleStatus = in.readInt();
        this.creator = in.readString();
        this.status = in.readInt();
        this.createTime = in.readLong();
        this.updateTime = in.readLong();
        this.lastUpdateTime =in.readLong();
        this.recordText = in.readString();
        this.isFreeLimit = in.readInt();
        this.isFreeLimitMsg = in.readString();
        this.remainingTime = in.readLong();
        this.endTime = in.readLong();
        this.flags = in.readInt();
    }

    /**
     * Android finds this static field by name when it rebuilds an AudioBook from a Parcel; the
     * work is handed to AudioBookCreator.
     */
    public static final Creator<AudioBook> CREATOR = new AudioBookCreator();
}
