package com.jaltelio.QDReader.component.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * A book on the shelf: a row of the ReaderDatabase table "book" (see {@link #toContentValues()}
 * for the columns), a book as the server describes it (the JSON constructor), or an entry of a
 * shelf sync. id and bookId are both the local row id (column BookId), qdBookId the server's id.
 * Some values go by two names in the app (type/bookType/source, isTop/pinFlag/topFlag,
 * unreadChapter/unReadChapter/unreadChapterCount, cover/coverUrl, adid/adId, author/authorName,
 * lastChapter.../lastUpdate...); the constructors fill every name, and toContentValues takes the first
 * one set. Parcelled with the columns of table "book" and the server flags.
 */
public class BookInfo5 implements Parcelable {
    // ---- identity ----
    public int id;
    public int bookId;
    public long qdBookId;
    public long qdUserId;
    public long userId;
    public long adid;
    public long adId;
    public long audioBookId;
    public long linkedBookId;
    public int sid;
    public String ref;

    // ---- kind ----
    /** "qd", "audio", or the file kind of an imported book ("txt", "epub", "umd"). */
    public String type;
    public String bookType;
    public String source;
    public String format;
    public int sourceType;
    public int addSource;
    public int bookFlag;

    // ---- description ----
    public String bookName;
    public String name;
    public String author;
    public String authorName;
    public int categoryId;
    public int qdCategoryId;
    public String bookStatus;
    public String serialStatus;
    public String completedInfo;
    public String cover;
    public String coverUrl;
    public String coverLarge;
    public String coverPath;
    public String label;
    public int isVip;
    public String extraText;
    public int extraFlag;

    // ---- server flags ----
    public int isPublication;
    public int isJingPai;
    public int wholeSale;
    public int offlineFlag;
    public int exclusiveFlag;
    public int paidFlag;
    public int freeFlag;
    public int completedFlag = -1;
    public int subscribeFlag;
    public int monthTicketFlag;
    public int rewardFlag;
    public int chapterFlag;
    public int shelfFlag;
    public int syncFlag;
    /** Audio book purchase state: whole-book price, download mode and the user's balance. */
    public int WholeSale;
    public int DownloadStatus;
    public int YB;

    // ---- file ----
    public String filePath;
    public String bookPath;
    public long fileSize;
    public int autoSplitState;
    public int isGeneratedChapter;
    public int isGenerated;

    // ---- reading position ----
    public int position;
    public int position2;
    public int position3;
    public int startScrollY;
    public int scrollPosition;
    public int offset;
    public int readChapter;
    public int readPosition;
    public int readPositionType;
    public int chapterIndex;
    /** Where reading resumes: chapter, character offset in it and page (EPUB: index, offset, page). */
    public long startChapterId;
    public int startCharOffset;
    public int startPage;
    public int charOffset;
    public int pageIndex;
    public String chapterName;
    public long chapterId;
    public long chapterTag;
    public long currentChapterId;
    public long readChapterId;
    public long readingChapterId;
    public float readPercent;
    public float readProgress;
    public String readPercentText;
    public String readDate;

    // ---- chapters and times ----
    public long lastChapterId;
    public String lastChapterName;
    public long lastChapterTime;
    public long lastUpdateChapterId;
    public String lastUpdateChapterName;
    public long lastUpdateTime;
    public long lastChapterUpdateTime;
    public String lastUpdate;
    public String lastUpdateTimeText;
    public long updateTime;
    public String updateTimeText;
    public long lastReadTime;
    public String lastReadTimeText;
    public long lastSyncTime;
    public long addTime;
    public long sortTime;
    public long opTime;
    public int unreadChapter;
    public int unReadChapter;
    public int unreadChapterCount;
    public int totalChapters;
    public int downloadedChapters;
    public int downloadCount;

    // ---- shelf state ----
    /** 0 normal, -1 added, -2 moved, -4 restored from the shelf; below -1 waits for sync. */
    public int status;
    public int syncStatus;
    public int syncState;
    /** 1 pinned, 2 unpinned. */
    public int isTop;
    public int pinFlag;
    public int topFlag;

    public BookInfo5() {
    }

    /** Reads a row of table "book"; names are the cursor's column names. */
    public BookInfo5(Cursor cursor, String[] names) {
        for (int i = 0; i < names.length; i++) {
            String n = names[i];
            if ("BookId".equalsIgnoreCase(n)) {
                bookId = cursor.getInt(i);
                id = bookId;
            } else if ("QDBookId".equalsIgnoreCase(n)) {
                qdBookId = cursor.getLong(i);
            } else if ("BookName".equalsIgnoreCase(n)) {
                bookName = name = cursor.getString(i);
            } else if ("Cover".equalsIgnoreCase(n)) {
                cover = coverUrl = coverPath = cursor.getString(i);
            } else if ("FilePath".equalsIgnoreCase(n)) {
                filePath = bookPath = cursor.getString(i);
            } else if ("Position".equalsIgnoreCase(n)) {
                position = cursor.getInt(i);
            } else if ("Position2".equalsIgnoreCase(n)) {
                position2 = cursor.getInt(i);
            } else if ("Position3".equalsIgnoreCase(n)) {
                position3 = cursor.getInt(i);
            } else if ("Type".equalsIgnoreCase(n)) {
                setType(cursor.getString(i));
            } else if ("FileSize".equalsIgnoreCase(n)) {
                fileSize = cursor.getLong(i);
            } else if ("LastReadTime".equalsIgnoreCase(n)) {
                lastReadTime = cursor.getLong(i);
            } else if ("ReadPercent".equalsIgnoreCase(n)) {
                readPercent = readProgress = cursor.getFloat(i);
            } else if ("CategoryId".equalsIgnoreCase(n)) {
                categoryId = cursor.getInt(i);
            } else if ("Author".equalsIgnoreCase(n)) {
                author = authorName = cursor.getString(i);
            } else if ("QDUserId".equalsIgnoreCase(n)) {
                qdUserId = userId = cursor.getLong(i);
            } else if ("BookStatus".equalsIgnoreCase(n)) {
                bookStatus = serialStatus = cursor.getString(i);
            } else if ("Status".equalsIgnoreCase(n)) {
                status = cursor.getInt(i);
            } else if ("LastChapterId".equalsIgnoreCase(n)) {
                lastChapterId = lastUpdateChapterId = cursor.getLong(i);
            } else if ("LastChapterName".equalsIgnoreCase(n)) {
                lastChapterName = lastUpdateChapterName = cursor.getString(i);
            } else if ("LastChapterTime".equalsIgnoreCase(n)) {
                lastChapterTime = lastUpdateTime = lastChapterUpdateTime = cursor.getLong(i);
            } else if ("IsGeneratedChapter".equalsIgnoreCase(n)) {
                isGeneratedChapter = cursor.getInt(i);
                isGenerated = isGeneratedChapter;
            } else if ("UnReadChapter".equalsIgnoreCase(n)) {
                unreadChapter = unReadChapter = unreadChapterCount = cursor.getInt(i);
            } else if ("StartScrollY".equalsIgnoreCase(n)) {
                startScrollY = cursor.getInt(i);
            } else if ("SortTime".equalsIgnoreCase(n)) {
                sortTime = cursor.getLong(i);
            } else if ("AddSource".equalsIgnoreCase(n)) {
                addSource = cursor.getInt(i);
            } else if ("IsTop".equalsIgnoreCase(n)) {
                isTop = pinFlag = topFlag = cursor.getInt(i);
            } else if ("OpTime".equalsIgnoreCase(n)) {
                opTime = cursor.getLong(i);
            } else if ("Adid".equalsIgnoreCase(n)) {
                adid = adId = cursor.getLong(i);
            }
        }
    }

    /**
     * Reads a book as the server sends it (a book detail "Data" object or a shelf entry). The
     * newer of the regular and the VIP last chapter is kept. A null object leaves the defaults.
     */
    public BookInfo5(JSONObject json) {
        if (json == null) {
            return;
        }
        qdBookId = json.optLong("BookId");
        bookName = name = json.optString("BookName");
        author = json.optString("Author", json.optString("AuthorName"));
        authorName = author;
        categoryId = json.optInt("CategoryId");
        qdCategoryId = json.optInt("QDCategoryId", categoryId);
        bookStatus = serialStatus = json.optString("BookStatus");
        cover = coverUrl = json.optString("CoverUrl", json.optString("Cover"));
        setType(json.optString("BookType", json.optString("Type", "qd")));
        isVip = json.optInt("IsVip");
        adid = adId = json.optLong("Adid");
        isPublication = json.optInt("IsPublication");
        isJingPai = json.optInt("IsJingPai");
        wholeSale = WholeSale = json.optInt("WholeSale");
        DownloadStatus = json.optInt("DownloadStatus");
        YB = json.optInt("YB");
        offlineFlag = json.optInt("IsOffline");
        exclusiveFlag = json.optInt("IsExclusive");
        paidFlag = json.optInt("IsBuy");
        freeFlag = json.optInt("IsFree");
        completedFlag = json.has("IsCompleted") ? json.optInt("IsCompleted") : -1;
        completedInfo = json.optString("CompletedInfo");
        subscribeFlag = json.optInt("IsSubscribe");
        monthTicketFlag = json.optInt("EnableMonthTicket");
        rewardFlag = json.optInt("EnableDonate");
        extraText = json.optString("ExtraText", null);
        long lut = json.optLong("LastChapterUpdateTime");
        long lvt = json.optLong("LastVipChapterUpdateTime");
        if (lut >= lvt) {
            lastChapterId = json.optLong("LastUpdateChapterID");
            lastChapterName = json.optString("LastUpdateChapterName");
            lastChapterTime = lut;
        } else {
            lastChapterId = json.optLong("LastVipUpdateChapterId");
            lastChapterName = json.optString("LastVipUpdateChapterName");
            lastChapterTime = lvt;
        }
        lastUpdateChapterId = lastChapterId;
        lastUpdateChapterName = lastChapterName;
        lastUpdateTime = lastChapterUpdateTime = lastChapterTime;
    }

    private void setType(String value) {
        type = bookType = source = value;
        if (value != null && !"qd".equalsIgnoreCase(value) && !"audio".equalsIgnoreCase(value)) {
            format = value;
        }
    }

    private static String first(String a, String b) {
        return !TextUtils.isEmpty(a) ? a : b;
    }

    private static long first(long a, long b) {
        return a != 0 ? a : b;
    }

    /**
     * Gives each name of a value that is still unset the value of its first set name, in the order
     * toContentValues reads them, so code reading any one name sees what a builder set under
     * another. Names already set keep their value. Returns this.
     */
    public BookInfo5 fillNames() {
        String s = first(type, first(bookType, source));
        type = first(type, s);
        bookType = first(bookType, s);
        source = first(source, s);
        bookName = first(bookName, name);
        name = first(name, bookName);
        cover = first(cover, coverUrl);
        coverUrl = first(coverUrl, cover);
        author = first(author, authorName);
        authorName = first(authorName, author);
        bookStatus = first(bookStatus, serialStatus);
        serialStatus = first(serialStatus, bookStatus);
        filePath = first(filePath, bookPath);
        bookPath = first(bookPath, filePath);
        lastChapterId = first(lastChapterId, lastUpdateChapterId);
        lastUpdateChapterId = first(lastUpdateChapterId, lastChapterId);
        lastChapterName = first(lastChapterName, lastUpdateChapterName);
        lastUpdateChapterName = first(lastUpdateChapterName, lastChapterName);
        long time = first(lastChapterTime, first(lastUpdateTime, lastChapterUpdateTime));
        lastChapterTime = first(lastChapterTime, time);
        lastUpdateTime = first(lastUpdateTime, time);
        lastChapterUpdateTime = first(lastChapterUpdateTime, time);
        int unread = (int) first(unreadChapter, first(unReadChapter, unreadChapterCount));
        unreadChapter = (int) first(unreadChapter, unread);
        unReadChapter = (int) first(unReadChapter, unread);
        unreadChapterCount = (int) first(unreadChapterCount, unread);
        int top = (int) first(isTop, first(pinFlag, topFlag));
        isTop = (int) first(isTop, top);
        pinFlag = (int) first(pinFlag, top);
        topFlag = (int) first(topFlag, top);
        adid = first(adid, adId);
        adId = first(adId, adid);
        qdUserId = first(qdUserId, userId);
        userId = first(userId, qdUserId);
        return this;
    }

    /** The columns of table "book"; BookId is the row id (callers drop it for an insert). */
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("BookId", first(bookId, id));
        cv.put("QDBookId", qdBookId);
        cv.put("BookName", first(bookName, name));
        cv.put("Cover", first(cover, coverUrl));
        cv.put("FilePath", first(filePath, bookPath));
        cv.put("Position", position);
        cv.put("Position2", position2);
        cv.put("Position3", position3);
        cv.put("Type", first(type, first(bookType, source)));
        cv.put("FileSize", fileSize);
        cv.put("LastReadTime", lastReadTime);
        cv.put("ReadPercent", readPercent);
        cv.put("CategoryId", categoryId);
        cv.put("Author", first(author, authorName));
        cv.put("QDUserId", first(qdUserId, userId));
        cv.put("BookStatus", first(bookStatus, serialStatus));
        cv.put("Status", status);
        cv.put("LastChapterId", first(lastChapterId, lastUpdateChapterId));
        cv.put("LastChapterName", first(lastChapterName, lastUpdateChapterName));
        cv.put("LastChapterTime", first(lastChapterTime, first(lastUpdateTime, lastChapterUpdateTime)));
        cv.put("IsGeneratedChapter", isGeneratedChapter != 0 || isGenerated != 0 ? 1 : 0);
        cv.put("UnReadChapter", first(unreadChapter, first(unReadChapter, unreadChapterCount)));
        cv.put("StartScrollY", startScrollY);
        cv.put("SortTime", sortTime);
        cv.put("AddSource", addSource);
        cv.put("IsTop", first(isTop, first(pinFlag, topFlag)));
        cv.put("OpTime", opTime);
        cv.put("Adid", first(adid, adId));
        return cv;
    }

    public int getPublicationFlag() {
        return isPublication;
    }

    public int getJingPaiFlag() {
        return isJingPai;
    }

    public int getWholeSaleFlag() {
        return wholeSale;
    }

    public int getOfflineFlag() {
        return offlineFlag;
    }

    /** The taken-down flag as stored in the book settings ("IsOffline": 1 or 0). */
    public int isOffline() {
        return offlineFlag;
    }

    /** A server book that has been taken down. */
    public boolean isLost() {
        return offlineFlag == 1;
    }

    /** Finely typeset books are read as EPUB. */
    public boolean isEpub() {
        return isJingPai == 1;
    }

    /** An imported file: neither a server book nor an audio book. */
    public boolean isLocalOnly() {
        String t = first(type, first(bookType, source));
        return !"qd".equalsIgnoreCase(t) && !"audio".equalsIgnoreCase(t);
    }

    public boolean isFullBookSale() {
        return wholeSale == 1;
    }

    /** Sold only as a whole book. */
    public boolean isWholeSale() {
        return wholeSale == 1;
    }

    public boolean isExclusive() {
        return exclusiveFlag == 1;
    }

    public boolean isPaid() {
        return paidFlag == 1;
    }

    public boolean isFree() {
        return freeFlag == 1;
    }

    /** Whether the server said if the book is completed. */
    public boolean hasCompletionInfo() {
        return completedFlag >= 0;
    }

    public boolean isCompleted() {
        return completedFlag == 1;
    }

    protected BookInfo5(Parcel in) {
        id = in.readInt();
        bookId = in.readInt();
        qdBookId = in.readLong();
        qdUserId = userId = in.readLong();
        adid = adId = in.readLong();
        setType(in.readString());
        bookName = name = in.readString();
        author = authorName = in.readString();
        cover = coverUrl = in.readString();
        filePath = bookPath = in.readString();
        categoryId = in.readInt();
        bookStatus = serialStatus = in.readString();
        status = in.readInt();
        isTop = pinFlag = topFlag = in.readInt();
        position = in.readInt();
        position2 = in.readInt();
        position3 = in.readInt();
        readPercent = readProgress = in.readFloat();
        lastReadTime = in.readLong();
        lastChapterId = lastUpdateChapterId = in.readLong();
        lastChapterName = lastUpdateChapterName = in.readString();
        lastChapterTime = lastUpdateTime = lastChapterUpdateTime = in.readLong();
        unreadChapter = unReadChapter = unreadChapterCount = in.readInt();
        sortTime = in.readLong();
        opTime = in.readLong();
        isPublication = in.readInt();
        isJingPai = in.readInt();
        wholeSale = in.readInt();
        offlineFlag = in.readInt();
        extraText = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ContentValues cv = toContentValues();
        dest.writeInt(id);
        dest.writeInt(bookId);
        dest.writeLong(qdBookId);
        dest.writeLong(cv.getAsLong("QDUserId"));
        dest.writeLong(cv.getAsLong("Adid"));
        dest.writeString(cv.getAsString("Type"));
        dest.writeString(cv.getAsString("BookName"));
        dest.writeString(cv.getAsString("Author"));
        dest.writeString(cv.getAsString("Cover"));
        dest.writeString(cv.getAsString("FilePath"));
        dest.writeInt(categoryId);
        dest.writeString(cv.getAsString("BookStatus"));
        dest.writeInt(status);
        dest.writeInt(cv.getAsInteger("IsTop"));
        dest.writeInt(position);
        dest.writeInt(position2);
        dest.writeInt(position3);
        dest.writeFloat(readPercent);
        dest.writeLong(lastReadTime);
        dest.writeLong(cv.getAsLong("LastChapterId"));
        dest.writeString(cv.getAsString("LastChapterName"));
        dest.writeLong(cv.getAsLong("LastChapterTime"));
        dest.writeInt(cv.getAsInteger("UnReadChapter"));
        dest.writeLong(sortTime);
        dest.writeLong(opTime);
        dest.writeInt(isPublication);
        dest.writeInt(isJingPai);
        dest.writeInt(wholeSale);
        dest.writeInt(offlineFlag);
        dest.writeString(extraText);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BookInfo5> CREATOR = new Creator<BookInfo5>() {
        @Override
        public BookInfo5 createFromParcel(Parcel in) {
            return new BookInfo5(in);
        }

        @Override
        public BookInfo5[] newArray(int size) {
            return new BookInfo5[size];
        }
    };
}
