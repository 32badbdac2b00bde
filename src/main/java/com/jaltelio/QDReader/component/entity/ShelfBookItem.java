/*
 * Carries one shelf book between three forms: a database row, a server JSON object and a Parcel.
 * The cursor constructor and toContentValues use the same column names, so a row written and read
 * back keeps those fields. The Parcel constructor must read fields in exactly the order
 * writeToParcel writes them. Many server flags, such as exclusiveFlag and paidFlag, have no column
 * and are not parcelled, so they live only in the object built from JSON. The is* methods turn int
 * flags into booleans by comparing them with 1.
 */
package com.jaltelio.QDReader.component.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A book on the shelf: a row of the ReaderDatabase table "book" (see {@link #toContentValues()}
 * for the columns), a book as the server describes it (the JSON constructor), or an entry of a
 * shelf sync. bookId is the local row id (column BookId), qdBookId the server's id. Parcelled with
 * the columns of table "book" and the server flags.
 */
public class ShelfBookItem implements Parcelable {
    // ---- identity ----
    public int bookId;
    public long qdBookId;
    public long userId;
    public long adId;
    public long audioBookId;
    public long linkedBookId;
    public int sid;
    public String ref;

    // ---- kind ----
    /** "qd", "audio", or the file kind of an imported book ("txt", "epub", "umd"). */
    public String bookType;
    public int sourceType;
    public int addSource;
    public int bookFlag;

    // ---- description ----
    public String bookName;
    public String author;
    public int categoryId;
    public int qdCategoryId;
    public String bookStatus;
    public String completedInfo;
    public String coverLarge;
    /** The Cover column: a cover URL, or the cover file of an imported book. */
    public String coverPath;
    public String label;
    public int isVip;
    public String extraText;
    public int extraFlag;

    // ---- server flags ----
    public int isPublication;
    public int isJingPai;
    public int offlineFlag;
    public int exclusiveFlag;
    public int paidFlag;
    public int freeFlag;
    /**
     * -1 means the server never said. The field initializer sets it for every constructor, and
     * only the JSON constructor can replace it. Items read from a cursor or a parcel therefore
     * keep -1.
     */
    public int completedFlag = -1;
    public int subscribeFlag;
    public int monthTicketFlag;
    public int rewardFlag;
    public int chapterFlag;
    public int shelfFlag;
    public int syncFlag;
    /**
     * The server's WholeSale (1: sold only as a whole book; an audio book's whole-book price), the
     * download mode and the user's balance.
     */
    public int WholeSale;
    public int DownloadStatus;
    public int YB;

    // ---- file ----
    public String filePath;
    public long fileSize;
    public int autoSplitState;
    public int isGeneratedChapter;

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
    /** Where reading resumes: chapter (EPUB: chapterIndex), character offset in it and page. */
    public long startChapterId;
    public int startCharOffset;
    public int startPage;
    public String chapterName;
    public long chapterId;
    public long chapterTag;
    public long currentChapterId;
    public long readChapterId;
    public long readingChapterId;
    public float readPercent;
    public String readPercentText;
    public String readDate;

    // ---- chapters and times ----
    public long lastChapterId;
    public String lastChapterName;
    public long lastChapterTime;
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

    /**
     * Leaves completedFlag at -1 and every other field at 0, 0f or null.
     */
    public ShelfBookItem() {
    }

    /** Reads a row of table "book"; names are the cursor's column names. */
    public ShelfBookItem(Cursor cursor, String[] names) {
        // Each names[i] must describe cursor column i, and the cursor must already sit on a row.
        // Matching ignores case, so "bookid" fills bookId. Names matching no branch are skipped,
        // and fields whose columns are absent keep their defaults.
        for (int i = 0; i < names.length; i++) {
            String n = names[i];
            if ("BookId".equalsIgnoreCase(n)) {
                bookId = cursor.getInt(i);
            } else if ("QDBookId".equalsIgnoreCase(n)) {
                qdBookId = cursor.getLong(i);
            } else if ("BookName".equalsIgnoreCase(n)) {
                bookName = cursor.getString(i);
            } else if ("Cover".equalsIgnoreCase(n)) {
                coverPath = cursor.getString(i);
            } else if ("FilePath".equalsIgnoreCase(n)) {
                filePath = cursor.getString(i);
            } else if ("Position".equalsIgnoreCase(n)) {
                position = cursor.getInt(i);
            } else if ("Position2".equalsIgnoreCase(n)) {
                position2 = cursor.getInt(i);
            } else if ("Position3".equalsIgnoreCase(n)) {
                position3 = cursor.getInt(i);
            } else if ("Type".equalsIgnoreCase(n)) {
                bookType = cursor.getString(i);
            } else if ("FileSize".equalsIgnoreCase(n)) {
                fileSize = cursor.getLong(i);
            } else if ("LastReadTime".equalsIgnoreCase(n)) {
                lastReadTime = cursor.getLong(i);
            } else if ("ReadPercent".equalsIgnoreCase(n)) {
                readPercent = cursor.getFloat(i);
            } else if ("CategoryId".equalsIgnoreCase(n)) {
                categoryId = cursor.getInt(i);
            } else if ("Author".equalsIgnoreCase(n)) {
                author = cursor.getString(i);
            } else if ("QDUserId".equalsIgnoreCase(n)) {
                userId = cursor.getLong(i);
            } else if ("BookStatus".equalsIgnoreCase(n)) {
                bookStatus = cursor.getString(i);
            } else if ("Status".equalsIgnoreCase(n)) {
                status = cursor.getInt(i);
            } else if ("LastChapterId".equalsIgnoreCase(n)) {
                lastChapterId = cursor.getLong(i);
            } else if ("LastChapterName".equalsIgnoreCase(n)) {
                lastChapterName = cursor.getString(i);
            } else if ("LastChapterTime".equalsIgnoreCase(n)) {
                lastChapterTime = cursor.getLong(i);
            } else if ("IsGeneratedChapter".equalsIgnoreCase(n)) {
                isGeneratedChapter = cursor.getInt(i);
            } else if ("UnReadChapter".equalsIgnoreCase(n)) {
                unreadChapter = cursor.getInt(i);
            } else if ("StartScrollY".equalsIgnoreCase(n)) {
                startScrollY = cursor.getInt(i);
            } else if ("SortTime".equalsIgnoreCase(n)) {
                sortTime = cursor.getLong(i);
            } else if ("AddSource".equalsIgnoreCase(n)) {
                addSource = cursor.getInt(i);
            } else if ("IsTop".equalsIgnoreCase(n)) {
                isTop = cursor.getInt(i);
            } else if ("OpTime".equalsIgnoreCase(n)) {
                opTime = cursor.getLong(i);
            } else if ("Adid".equalsIgnoreCase(n)) {
                adId = cursor.getLong(i);
            }
        }
    }

    /**
     * Reads a book as the server sends it (a book detail "Data" object or a shelf entry). The
     * newer of the regular and the VIP last chapter is kept. A null object leaves the defaults.
     */
    public ShelfBookItem(JSONObject json) {
        if (json == null) {
            return;
        }
        // The server's BookId goes to qdBookId; bookId, the local row id, stays 0 here.
        qdBookId = json.optLong("BookId");
        bookName = json.optString("BookName");
        // AuthorName is consulted only when Author is absent; with both absent, author is "".
        author = json.optString("Author", json.optString("AuthorName"));
        categoryId = json.optInt("CategoryId");
        // Falls back to the categoryId read just above, so these two lines must stay in this
        // order. For example, CategoryId 7 with no QDCategoryId gives 7.
        qdCategoryId = json.optInt("QDCategoryId", categoryId);
        bookStatus = json.optString("BookStatus");
        // CoverUrl wins, and Cover is used only when it is absent.
        coverPath = json.optString("CoverUrl", json.optString("Cover"));
        // Tries BookType, then Type, and gives "qd" when both are absent, so a server book is
        // treated as a server book by default.
        bookType = json.optString("BookType", json.optString("Type", "qd"));
        isVip = json.optInt("IsVip");
        adId = json.optLong("Adid");
        isPublication = json.optInt("IsPublication");
        isJingPai = json.optInt("IsJingPai");
        WholeSale = json.optInt("WholeSale");
        DownloadStatus = json.optInt("DownloadStatus");
        YB = json.optInt("YB");
        // IsOffline, IsExclusive, IsBuy and IsFree land in fields with no table column. Of these,
        // only offlineFlag is also parcelled.
        offlineFlag = json.optInt("IsOffline");
        exclusiveFlag = json.optInt("IsExclusive");
        paidFlag = json.optInt("IsBuy");
        freeFlag = json.optInt("IsFree");
        // The has check keeps "absent" apart from 0. Absent gives -1 and 0 stays 0, so
        // hasCompletionInfo can tell "unknown" from "not completed".
        completedFlag = json.has("IsCompleted") ? json.optInt("IsCompleted") : -1;
        completedInfo = json.optString("CompletedInfo");
        subscribeFlag = json.optInt("IsSubscribe");
        monthTicketFlag = json.optInt("EnableMonthTicket");
        rewardFlag = json.optInt("EnableDonate");
        // The null fallback keeps an absent ExtraText null rather than "".
        extraText = json.optString("ExtraText", null);
        long lut = json.optLong("LastChapterUpdateTime");
        long lvt = json.optLong("LastVipChapterUpdateTime");
        // Ties go to the regular chapter: times 1000 and 1000 give LastUpdateChapterID, while 900
        // against 1000 gives the VIP chapter. With both times missing, 0 and 0 take this branch
        // and yield id 0 and name "". The keys are case-sensitive and must stay spelled exactly as
        // they are.
        if (lut >= lvt) {
            lastChapterId = json.optLong("LastUpdateChapterID");
            lastChapterName = json.optString("LastUpdateChapterName");
            lastChapterTime = lut;
        } else {
            lastChapterId = json.optLong("LastVipUpdateChapterId");
            lastChapterName = json.optString("LastVipUpdateChapterName");
            lastChapterTime = lvt;
        }
    }

    /** The columns of table "book"; BookId is the row id (callers drop it for an insert). */
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        // Every column the cursor constructor reads is written here under the same name, so these
        // fields survive a write and a read back.
        cv.put("BookId", bookId);
        cv.put("QDBookId", qdBookId);
        cv.put("BookName", bookName);
        cv.put("Cover", coverPath);
        cv.put("FilePath", filePath);
        cv.put("Position", position);
        cv.put("Position2", position2);
        cv.put("Position3", position3);
        cv.put("Type", bookType);
        cv.put("FileSize", fileSize);
        cv.put("LastReadTime", lastReadTime);
        cv.put("ReadPercent", readPercent);
        cv.put("CategoryId", categoryId);
        cv.put("Author", author);
        cv.put("QDUserId", userId);
        cv.put("BookStatus", bookStatus);
        cv.put("Status", status);
        cv.put("LastChapterId", lastChapterId);
        cv.put("LastChapterName", lastChapterName);
        cv.put("LastChapterTime", lastChapterTime);
        // Stored as 0 or 1 only, so a value of 2 is written as 1.
        cv.put("IsGeneratedChapter", isGeneratedChapter != 0 ? 1 : 0);
        cv.put("UnReadChapter", unreadChapter);
        cv.put("StartScrollY", startScrollY);
        cv.put("SortTime", sortTime);
        cv.put("AddSource", addSource);
        cv.put("IsTop", isTop);
        cv.put("OpTime", opTime);
        cv.put("Adid", adId);
        return cv;
    }

    public int getPublicationFlag() {
        return isPublication;
    }

    public int getJingPaiFlag() {
        return isJingPai;
    }

    public int getWholeSaleFlag() {
        return WholeSale;
    }

    public int getOfflineFlag() {
        return offlineFlag;
    }

    /** A server book that has been taken down. */
    public boolean isLost() {
        // Only the value 1 counts. offlineFlag has no column, so items read from the table report
        // false, while parcels carry the flag.
        return offlineFlag == 1;
    }

    /** Finely typeset books are read as EPUB. */
    public boolean isEpub() {
        // isJingPai has no column, so items read from the table report false, while parcels carry
        // the flag.
        return isJingPai == 1;
    }

    /** An imported file: neither a server book nor an audio book. */
    public boolean isLocalOnly() {
        // The comparison ignores case, so "QD" is not local and "txt" is. A null bookType matches
        // neither type and therefore counts as local.
        return !"qd".equalsIgnoreCase(bookType) && !"audio".equalsIgnoreCase(bookType);
    }

    public boolean isFullBookSale() {
        return WholeSale == 1;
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
        // Any value of 0 or more counts as known, so only the -1 default reports false.
        return completedFlag >= 0;
    }

    public boolean isCompleted() {
        // Only 1 means completed; 0 and -1 both give false.
        return completedFlag == 1;
    }

    protected ShelfBookItem(Parcel in) {
        // Each read must match writeToParcel's write in type and position. One field moved on only
        // one side shifts every later value. Fields never read keep their initial values, such as
        // completedFlag at -1.
        bookId = in.readInt();
        qdBookId = in.readLong();
        userId = in.readLong();
        adId = in.readLong();
        bookType = in.readString();
        bookName = in.readString();
        author = in.readString();
        coverPath = in.readString();
        filePath = in.readString();
        categoryId = in.readInt();
        bookStatus = in.readString();
        status = in.readInt();
        isTop = in.readInt();
        position = in.readInt();
        position2 = in.readInt();
        position3 = in.readInt();
        readPercent = in.readFloat();
        lastReadTime = in.readLong();
        lastChapterId = in.readLong();
        lastChapterName = in.readString();
        lastChapterTime = in.readLong();
        unreadChapter = in.readInt();
        sortTime = in.readLong();
        opTime = in.readLong();
        isPublication = in.readInt();
        isJingPai = in.readInt();
        WholeSale = in.readInt();
        offlineFlag = in.readInt();
        extraText = in.readString();
        fileSize = in.readLong();
        isGeneratedChapter = in.readInt();
        startScrollY = in.readInt();
        addSource = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the same fields in the same order the Parcel constructor reads them.
        dest.writeInt(bookId);
        dest.writeLong(qdBookId);
        dest.writeLong(userId);
        dest.writeLong(adId);
        dest.writeString(bookType);
        dest.writeString(bookName);
        dest.writeString(author);
        dest.writeString(coverPath);
        dest.writeString(filePath);
        dest.writeInt(categoryId);
        dest.writeString(bookStatus);
        dest.writeInt(status);
        dest.writeInt(isTop);
        dest.writeInt(position);
        dest.writeInt(position2);
        dest.writeInt(position3);
        dest.writeFloat(readPercent);
        dest.writeLong(lastReadTime);
        dest.writeLong(lastChapterId);
        dest.writeString(lastChapterName);
        dest.writeLong(lastChapterTime);
        dest.writeInt(unreadChapter);
        dest.writeLong(sortTime);
        dest.writeLong(opTime);
        dest.writeInt(isPublication);
        dest.writeInt(isJingPai);
        dest.writeInt(WholeSale);
        dest.writeInt(offlineFlag);
        dest.writeString(extraText);
        dest.writeLong(fileSize);
        dest.writeInt(isGeneratedChapter);
        dest.writeInt(startScrollY);
        dest.writeInt(addSource);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR field to rebuild items. createFromParcel hands the
     * parcel to the protected constructor, and newArray builds typed arrays.
     */
    public static final Creator<ShelfBookItem> CREATOR = new Creator<ShelfBookItem>() {
        @Override
        public ShelfBookItem createFromParcel(Parcel in) {
            return new ShelfBookItem(in);
        }

        @Override
        public ShelfBookItem[] newArray(int size) {
            return new ShelfBookItem[size];
        }
    };
}
