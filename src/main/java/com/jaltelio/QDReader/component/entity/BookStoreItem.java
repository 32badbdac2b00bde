/*
 * Turns a book store JSON object into public fields and converts an instance into a ShelfBookItem.
 * The constructor fills most fields from PascalCase keys. parseFromJson instead starts from an
 * empty instance and sets six fields from a JSON string. toBookItem copies the book, author,
 * status and last non-VIP chapter fields, plus the signed-in user id.
 */
package com.jaltelio.QDReader.component.entity;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.framework.core.log.Logger;

import org.json.JSONObject;

public class BookStoreItem {
    /**
     * authorName through unitFlag, updateTime, extraS and extraN are never set by the constructor
     * or parseFromJson; they keep 0 or null unless a caller assigns them.
     */
    public String authorName;
    public int extraUnitFlag;
    /**
     * Distinct from lastChapterUpdateTime, which the constructor fills and toBookItem copies; this
     * one stays 0 after parsing.
     */
    public long lastUpdateChapterTime;
    public String priceDesc;
    public String readerCount;
    public int recommendType;
    public int reminderStatus;
    public int unitFlag;
    public int groupId;
    public String groupName;
    public String category;
    public int orderIdEx;
    public int isShowCover;
    public int enableBookUnitLease;
    public int enableBookUnitBuy;
    public int wholeSale;
    public long bookId;
    public String bookName;
    public int authorId;
    public String author;
    public int categoryId;
    public String categoryName;
    public String description;
    public int imageStatus;
    public long lastUpdateChapterId;
    public String lastUpdateChapterName;
    public long lastChapterUpdateTime;
    public long lastVipUpdateChapterId;
    public String lastVipUpdateChapterName;
    public int isVip;
    public String bookStatus;
    public int isQin;
    public long bssReadTotal;
    public long bssRecomTotal;
    public int mtmActivityId;
    public int wordsCount;
    public String price;
    public String newPrice;
    public String categoryLabel;
    public long updateTime;
    public String algInfo;
    public int isVoted;
    public String expirationText;
    public int voteCount;
    public int acceptStatus;
    public int amount;
    public int inventory;
    public int killStatus;
    public String tagText;
    public String sourceDesc;
    public int sourceType;

    public int extraS;
    public int extraN;



    /**
     * Passing null is allowed and leaves every field at its default; parseFromJson relies on this.
     */
    public BookStoreItem(JSONObject jo){
        // optInt, optLong and optString return 0 or an empty string for missing or unconvertible
        // keys instead of throwing, so the catch only logs unexpected failures and keeps whatever
        // fields were set before them.
        try {
            if (jo != null){
                // category and categoryLabel both come from "Category", so they always hold the
                // same string after construction.
                category = jo.optString("Category");
                categoryLabel = jo.optString("Category");
                groupId = jo.optInt("GroupId");
                groupName = jo.optString("GroupName");
                orderIdEx = jo.optInt("OrderIdEx");
                isShowCover = jo.optInt("IsShowCover");
                enableBookUnitLease = jo.optInt("EnableBookUnitLease");
                enableBookUnitBuy = jo.optInt("EnableBookUnitBuy");

                wholeSale = jo.optInt("WholeSale");
                bookId = jo.optLong("BookId");
                bookName = jo.optString("BookName");
                authorId = jo.optInt("AuthorId");
                author = jo.optString("Author");
                categoryId = jo.optInt("CategoryId");
                categoryName = jo.optString("CategoryName");
                description = jo.optString("Description");
                imageStatus = jo.optInt("ImageStatus");
                // Keys are case sensitive: this one ends in ID while LastVipUpdateChapterId ends
                // in Id, and each must match the server's spelling exactly.
                lastUpdateChapterId = jo.optLong("LastUpdateChapterID");
                lastUpdateChapterName = jo.optString("LastUpdateChapterName");
                lastChapterUpdateTime = jo.optLong("LastChapterUpdateTime");
                lastVipUpdateChapterId = jo.optLong("LastVipUpdateChapterId");
                lastVipUpdateChapterName = jo.optString("LastVipUpdateChapterName");
                isVip = jo.optInt("IsVip");
                bookStatus = jo.optString("BookStatus");
                isQin = jo.optInt("IsQin");
                bssReadTotal = jo.optLong("BssReadTotal");
                bssRecomTotal = jo.optLong("BssRecomTotal");
                // The same case rule applies here: the key is MTMActivityID.
                mtmActivityId = jo.optInt("MTMActivityID");
                wordsCount = jo.optInt("WordsCount");
                // Prices stay as text, so no number parsing happens here; a missing key gives an
                // empty string.
                price = jo.optString("Price");
                newPrice = jo.optString("NewPrice");
                algInfo = jo.optString("AlgInfo");
                isVoted=jo.optInt("IsVoted");
                expirationText=jo.optString("ExpirationText");
                voteCount=jo.optInt("VoteCount");
                acceptStatus=jo.optInt("AcceptStatus");
                amount=jo.optInt("Amount");
                inventory=jo.optInt("Inventory");
                killStatus=jo.optInt("KillStatus");
                tagText= jo.optString("TagText");
                sourceDesc= jo.optString("SourceDesc");
                // Explicit default 0 when the key is missing.
                sourceType= jo.optInt("SourceType",0);


            }
        }catch  (Exception e){
            Logger.exception(e);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Uses the non-VIP last-update chapter fields. SanJiangBook.toBookItem instead picks the newer
     * of VIP and non-VIP.
     */
    public ShelfBookItem toBookItem() {
        ShelfBookItem item = new ShelfBookItem();
        item.qdBookId = bookId;
        item.bookName = bookName;
        // Every converted item gets the fixed book type qd.
        item.bookType = "qd";
        item.categoryId = categoryId;
        // Takes the user id at call time, so the result depends on who is signed in when
        // converting.
        item.userId = QDUserManager.getInstance().getUserId();
        item.author = author;
        item.bookStatus = bookStatus;
        // Chapter keys missing from the source JSON arrive here as 0 and an empty name.
        item.lastChapterId = lastUpdateChapterId;
        item.lastChapterName = lastUpdateChapterName;
        item.lastChapterTime = lastChapterUpdateTime;

        return item;
    }


    /**
     * Returns null when data is not valid JSON object text. Otherwise it returns an instance with
     * only the six fields below set.
     */
    public static BookStoreItem parseFromJson(final String data) {
        BookStoreItem item = null;
        try {
            // Text that is not a JSON object throws here, which leaves item null for the return.
            JSONObject jsonObj = new JSONObject(data);
            // null skips the constructor's parsing, so all other fields stay at their defaults.
            item = new BookStoreItem(null);
            item.bookId = jsonObj.optLong("BookId");
            item.bookName = jsonObj.optString("BookName");
            // For example, the text {"BookId":12,"AuthorName":"A"} gives bookId 12, author "A",
            // authorId 0, and empty bookName, categoryName and bookStatus.
            item.authorId = jsonObj.optInt("AuthorId");
            // The author comes from "AuthorName" here, whereas the constructor reads "Author".
            item.author = jsonObj.optString("AuthorName");
            item.categoryName = jsonObj.optString("CategoryName");
            item.bookStatus = jsonObj.optString("BookStatus");
        }catch  (Exception e){
            Logger.exception(e);
        }
        return item;
    }

}
