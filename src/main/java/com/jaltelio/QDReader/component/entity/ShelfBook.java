/*
 * Carries a wide set of public fields that callers read and assign directly; only the second
 * constructor fills any of them itself. That constructor copies the name, id, large cover and
 * label from a ShelfBookItem and builds readProgressText from its read percentage. All other
 * fields stay at null or 0 unless set afterwards.
 */
package com.jaltelio.QDReader.component.entity;

import com.android.internal.util.Predicate;

import java.text.DecimalFormat;
import java.util.List;

public class ShelfBook {
    public String actionUrl;
    public long adId;
    public String algInfo;
    public String authorBook;
    public java.util.ArrayList<ShelfBookItem> authorBooks;
    public String authorDesc;
    public long authorId;
    public String authorImageUrl;
    public String authorLevel;
    public String authorName;
    public int bjId;
    public int bookCount;
    public String bookListDesc;
    public long bookListId;
    public String bookListLabel;
    public String bookListName;
    public int bookListType;
    public String cardActionUrl;
    public java.util.ArrayList<RecommendCardBook> cardBooks;
    public int categoryId;
    public String cbid;
    public int collectCount;
    public String desc;
    public String description;
    public int exact;
    public int hasParent;
    public int labelId;
    public long ownerUserId;
    public int parentBjId;
    public int parentQdId;
    public String parentTitle;
    public String recommend;
    public List<Long> threeBookIds;
    public int totalBooks;
    public long addTime;
    public String author;
    public String authorHead;
    public String bookName;
    public int bookType;
    public long chapterId;
    public String chapterName;
    public int count;
    public String cover;
    public String coverLarge;
    public String detailUrl;
    public long duration;
    public String extraInfo;
    public String extraText;
    public int flag;
    public String imageUrl;
    public String intro;
    public String label;
    public String categoryName;
    public String name;
    public List<Long> tagIds;
    public int wordCount;
    public long ownerId;
    public String ownerName;
    public int serverState;
    public int sortOrder;
    public long sourceId;
    public String sourceName;
    public String url;
    public int readStatus;
    public long timestamp;
    public String title;
    public int typeId;
    public long viewCount;
    public long bookId;
    public long id;
    public String subtitle;
    public String readProgressText;
    public String shareText;
    public String statusText;
    public String lastChapterUrl;
    public String lastChapterName;
    public String tagText;
    public int updateStatus;
    public String updateText;
    public String progressText;
    public int chapterCount;
    public int index ;
    public long lastReadTime;
    public int level;
    public String coverUrl;
    public int rank;
    public String publisher;
    public List<ShelfBookItem> items;
    public List<RecommendCardBook> chapterList;
    public int pageNumber;
    public int pageIndex;

    public ShelfBook(){
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * book must not be null; only five fields plus index are set, and everything else keeps Java
     * defaults.
     */
    public ShelfBook(ShelfBookItem book) {
        index = 0;
        name = book.bookName;
        id = book.qdBookId;
        coverLarge = book.coverLarge;
        label = book.label;
        // Only a positive percentage shows a number. Zero or a negative value gives the fixed text
        // in the else branch.
        if (book.readPercent > 0.0f) {
            readProgressText = "已读" + formatPercent(book.readPercent);
        } else {
            readProgressText = "已在书架";
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * f is treated as a fraction and scaled by 100 with two decimals: 0.5f becomes "50.00%" and
     * 1.0f becomes "100.00%".
     */
    private static String formatPercent(float f) {
        // DecimalFormat built from a pattern uses the default locale's symbols, so the decimal
        // separator can be a comma in some locales.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return decimalFormat.format((double) (f * 100.0f)) + "%";
    }
}
