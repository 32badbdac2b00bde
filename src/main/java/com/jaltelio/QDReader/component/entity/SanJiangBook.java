/*
 * Holds one recommended book read from a JSON object, picks which of its two latest-chapter
 * records (regular or VIP) counts as the latest, and can turn itself into a ShelfBookItem. The
 * constructor fills all fields first, equals compares by id and name, and toBookItem copies the
 * chosen latest-chapter fields.
 */
package com.jaltelio.QDReader.component.entity;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.user.QDUserManager;

import org.json.JSONObject;

public class SanJiangBook {
    public long bookId;
    public String bookName;
    public String author;
    public String cover;
    public String bookStatus;
    public int wordsCount;
    public String categoryName;
    public String recommendReason;
    public String description;
    public int categoryId;
    public String lastUpdateChapterName;
    public long lastChapterUpdateTime;
    public String lastVipUpdateChapterName;
    public long lastVipChapterUpdateTime;
    public long latestChapterId;
    public String latestChapterName;
    public long latestChapterUpdateTime;
    /**
     * selected, sortKey and pending are never read from JSON; they keep these initial values until
     * a caller changes them.
     */
    public boolean selected = false;
    public String sortKey = "";
    public boolean pending = false;

    public SanJiangBook(JSONObject obj) {
        // A null obj leaves every parsed field at its default, so latestChapterId and
        // latestChapterUpdateTime are 0 and the names are null.
        if (obj != null) {
            bookId = obj.optLong("BookId");;
            bookName = obj.optString("BookName");
            author = obj.optString("Author");
            cover = obj.optString("Cover");

            bookStatus = obj.optString("BookStatus");
            wordsCount = obj.optInt("WordsCount");
            categoryName = obj.optString("CategoryName");
            recommendReason = obj.optString("RecommendReason");
            description = obj.optString("Description");
            categoryId = obj.optInt("CategoryId");
            lastUpdateChapterName = obj.optString("LastUpdateChapterName");
            lastChapterUpdateTime = obj.optLong("LastChapterUpdateTime");
            lastVipUpdateChapterName = obj.optString("LastVipUpdateChapterName");
            lastVipChapterUpdateTime = obj.optLong("LastVipChapterUpdateTime");

            // Takes whichever record has the later update time, and a tie goes to the VIP record.
            // Example: regular 200 and VIP 150 select the regular chapter, while 150 and 150
            // select the VIP one. Each branch re-reads its keys, whose id keys are spelled
            // LastUpdateChapterID and LastVipUpdateChapterId.
            if (lastChapterUpdateTime > lastVipChapterUpdateTime){
                latestChapterId = obj.optLong("LastUpdateChapterID");
                latestChapterName = obj.optString("LastUpdateChapterName");
                latestChapterUpdateTime = obj.optLong("LastChapterUpdateTime");
            }else{
                latestChapterId = obj.optLong("LastVipUpdateChapterId");
                latestChapterName = obj.optString("LastVipUpdateChapterName");
                latestChapterUpdateTime = obj.optLong("LastVipChapterUpdateTime");
            }
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Two books are equal when bookId matches and bookName is equal, with two null names
        // counting as equal; any other type falls back to Object identity.
        if (obj instanceof SanJiangBook) {
            SanJiangBook d = (SanJiangBook) obj;
            return bookId == d.bookId && (bookName == null ? d.bookName == null : bookName.equals(d.bookName));
        } else {
            return super.equals(obj);
        }
    }

    /**
     * Builds a fresh qd-type shelf item from this book's current fields; userId is whatever
     * QDUserManager reports at call time.
     */
    public ShelfBookItem toBookItem() {
        ShelfBookItem item = new ShelfBookItem();
        item.qdBookId = bookId;
        item.bookName = bookName;
        item.bookType = "qd";
        item.categoryId = categoryId;
        item.userId = QDUserManager.getInstance().getUserId();
        item.author = author;
        item.bookStatus = bookStatus;
        // The shelf item's last-chapter fields come from the latest values chosen in the
        // constructor, not from the regular or VIP fields directly.
        item.lastChapterId = latestChapterId;
        item.lastChapterName = latestChapterName;
        item.lastChapterTime = latestChapterUpdateTime;
        return item;
    }
}
