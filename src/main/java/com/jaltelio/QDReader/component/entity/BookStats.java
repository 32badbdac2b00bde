/*
 * Flattens one book-statistics JSON object into public fields. These cover book and author
 * identity, category, month-ticket, RecomTicket, DaShang and HongBao counters, and status labels.
 * Every value is read once in the constructor and nothing is written back to JSON.
 */
package com.jaltelio.QDReader.component.entity;

import com.android.internal.util.Predicate;

import org.json.JSONObject;

public class BookStats {
    public long bookId;
    public String bookName;
    public int authorId;
    public String author;

    public String authorBookName;
    public boolean hasMonthTicket;
    public int hasMonthTicket2;
    public int monthTicketRan;
    public int monthTicketTotal;
    public int monthTicketToday;
    public int monthTicketDiffer;
    public boolean hasDaShang;
    public int hasDaShang2;
    public int daShangTotal;
    public int daShangWeek;
    public int daShangToday;
    public int hongBaoNum;
    public int hongBaoRank;
    public int recomTicketRan;
    public int recomTicketTotal;
    public int recomTicketToday;
    public int recomTicketDiffer;
    public int categoryId;
    public String categoryName;
    public String categoryPicture;
    public int bookForumCount;
    public int bookCount;
    public String bookStatus;
    public String showBookStatusChn;
    public String showBookStatusEng;

    /**
     * A null argument leaves every field at its Java default: 0, false or null. For a non-null
     * object, optInt and optLong return 0 and optString returns "" for a missing key, so a missing
     * text key gives "" rather than null. Numeric strings are coerced, for example "12" under
     * MonthTicketTotal becomes 12.
     */
    public BookStats(JSONObject bookStatsJO) {
        if (bookStatsJO != null) {
            bookId = bookStatsJO.optLong("BookId");
            bookName = bookStatsJO.optString("BookName");
            authorId = bookStatsJO.optInt("AuthorId");
            author = bookStatsJO.optString("Author");
            categoryId = bookStatsJO.optInt("CategoryId");
            categoryName = bookStatsJO.optString("CategoryName");
            // optBoolean is false unless the value is true or the string "true"; an integer 1
            // still reads as false.
            hasDaShang = bookStatsJO.optBoolean("HasDaShang");
            daShangTotal = bookStatsJO.optInt("DaShangTotal");
            daShangWeek = bookStatsJO.optInt("DaShangWeek");
            daShangToday = bookStatsJO.optInt("DaShangToday");
            hasMonthTicket = bookStatsJO.optBoolean("HasMonthTicket");
            monthTicketRan = bookStatsJO.optInt("MonthTicketRan");
            monthTicketTotal = bookStatsJO.optInt("MonthTicketTotal");
            monthTicketToday = bookStatsJO.optInt("MonthTicketToday");
            monthTicketDiffer = bookStatsJO.optInt("MonthTicketDiffer");
            recomTicketRan = bookStatsJO.optInt("RecomTicketRan");
            recomTicketTotal = bookStatsJO.optInt("RecomTicketTotal");
            recomTicketToday = bookStatsJO.optInt("RecomTicketToday");
            recomTicketDiffer = bookStatsJO.optInt("RecomTicketDiffer");
            bookForumCount = bookStatsJO.optInt("BookForumCount");
            bookCount = bookStatsJO.optInt("BookCount");
            categoryPicture = bookStatsJO.optString("CategoryPicture");

            bookStatus = bookStatsJO.optString("BookStatus");
            showBookStatusChn = bookStatsJO.optString("ShowBookStatusChn");
            showBookStatusEng = bookStatsJO.optString("ShowBookStatusEng");

            authorBookName = bookStatsJO.optString("AuthorBookName");
            // These integer forms are read from separate keys and kept next to the boolean
            // hasMonthTicket and hasDaShang. Both versions of each flag are stored, and neither is
            // derived from the other.
            hasMonthTicket2 = bookStatsJO.optInt("HasMonthTicket2");
            hasDaShang2 = bookStatsJO.optInt("HasDaShang2");

            hongBaoRank = bookStatsJO.optInt("HongBaoRank");
            hongBaoNum = bookStatsJO.optInt("HongBaoNum");
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }
}
