/*
 * Builds display rows from recommendation JSON arrays and from books already on the shelf.
 * searchLocalBooks filters shelf items by plain name or by pinyin. The other public methods each
 * turn a JSONArray into a new ShelfBook list, set each row's index and copy JSON values into
 * ShelfBook fields. Those fields often carry other names than the keys they hold, such as
 * WordsCount stored in timestamp. parseBookItems and parseCardItems also look up each book in the
 * BookShelfManager singleton to build readProgressText from application strings. Two private
 * helpers fill a list or a row in place and return it, and no state is kept between calls.
 */
package com.jaltelio.QDReader.component.api;

import android.text.TextUtils;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.ResStrings;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.entity.RecommendCardBook;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.entity.ShelfBook;
import com.jaltelio.QDReader.core.format.PinyinUtil;
import com.jaltelio.QDReader.framework.core.AppHolder;
import com.jaltelio.QDReader.framework.core.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static helpers that turn recommendation JSON arrays into ShelfBook lists. The index each
 * method assigns tells the kind of row: 1 book, 2 plain book, 3 user, 5 author card, 7 book list,
 * 10 label, 11 category, 13 book card, 14 theme card, 15 ranking card.
 */
public class RecommendParser {
    public RecommendParser() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * An entry is skipped when it is null or has an empty name, and also when includeImported is
     * false and its bookType is not "qd". A null books list gives an empty result. searchWord must
     * not be null, since String.indexOf rejects null.
     */
    public static List<ShelfBook> searchLocalBooks(String searchWord, ArrayList<ShelfBookItem> books, boolean includeImported) {
        List<ShelfBook> items = new ArrayList<>();

        if (books != null) {
            for (ShelfBookItem bookInfo : books) {
                if (bookInfo != null && !TextUtils.isEmpty(bookInfo.bookName) && (includeImported || "qd".equals(bookInfo.bookType))) {
                    // The first test is a case-sensitive substring match on the raw name. For
                    // example, "Sky" matches "Skyfall" here, but "sky" does not.
                    if (bookInfo.bookName.indexOf(searchWord) > -1) {
                        items.add(new ShelfBook(bookInfo));
                    } else {
                        // In the fallback only the search word is lowercased, and the pinyin
                        // string is compared as PinyinUtil returns it. A null pinyin result means
                        // the book does not match.
                        String word = searchWord.toLowerCase();
                        String name = PinyinUtil.toPinyin(bookInfo.bookName);

                        if (name != null && word != null && name.indexOf(word) > -1)
                            items.add(new ShelfBook(bookInfo));
                    }
                }
            }
        }
        return items;
    }

    /**
     * itemArray must not be null, and each entry it reaches must be a JSON object, because
     * optString is called on the result of optJSONObject with no null check. onlyBook keeps only
     * "book" entries.
     */
    public static List<ShelfBook> parseMixedItems(JSONArray itemArray, String cbid, boolean onlyBook) {
        List<ShelfBook> items = new ArrayList<>();
        for (int i = 0; i < itemArray.length(); ++i) {
            // Only positions 0 to 9 are read, and skipped entries still use up a position. For
            // example, 12 entries with two unknown types among the first ten give 8 rows.
            if (i > 9) break;
            JSONObject jsonObject = itemArray.optJSONObject(i);
            ShelfBook book = new ShelfBook();
            String type = jsonObject.optString("Type");

            // optString returns "" for a missing key and "null" for a JSON null, so both cases
            // skip the entry.
            if (TextUtils.isEmpty(type) || "null".equals(type))
                continue;

            if ("book".equals(type)) {
                book.index = 1;
                book.id = jsonObject.optLong("BookId");
                book.name = jsonObject.optString("BookName");
                book.authorId = jsonObject.optLong("AuthorId");
                book.subtitle = jsonObject.optString("AuthorName");
                // Several book values land in fields with other names: WordsCount in timestamp,
                // CategoryName in authorHead, BookStatus in publisher and AlgInfo in categoryName.
                // Readers of index 1 rows must use the same mapping.
                book.timestamp = jsonObject.optLong("WordsCount");
                book.authorHead = jsonObject.optString("CategoryName");
                book.publisher = jsonObject.optString("BookStatus");
                book.actionUrl = jsonObject.optString("ActionUrl");
                book.categoryName = jsonObject.optString("AlgInfo");
                book.cbid = cbid;
            } else if ("user".equals(type)) {
                if (onlyBook)
                    continue;
                book.index = 3;
                book.authorBook = jsonObject.optString("AuthorBook");
                book.authorId = jsonObject.optLong("AuthorId");
                book.authorName = jsonObject.optString("AuthorName");
                book.authorLevel = jsonObject.optString("AuthorLevel");
                book.authorDesc = jsonObject.optString("AuthorDesc");
                book.authorImageUrl = jsonObject.optString("RealImageUrl");
                // User rows keep AlgInfo in algInfo, while book rows keep it in categoryName.
                book.algInfo = jsonObject.optString("AlgInfo");
                book.cbid = cbid;
                // Only BookId and BookName are copied from each AuthorBooks entry, and each entry
                // must be an object. When the array is missing, authorBooks keeps its default.
                JSONArray bookArray = jsonObject.optJSONArray("AuthorBooks");
                if (bookArray != null) {
                    ArrayList<ShelfBookItem> list = new ArrayList<>();
                    for (int j = 0; j < bookArray.length(); j++) {
                        JSONObject jObject = bookArray.optJSONObject(j);
                        ShelfBookItem bookItem = new ShelfBookItem();
                        bookItem.qdBookId = jObject.optLong("BookId");
                        bookItem.bookName = jObject.optString("BookName");
                        list.add(bookItem);
                    }
                    book.authorBooks = list;
                }
            } else if ("label".equals(type)) {
                if (onlyBook)
                    continue;
                book.index = 10;
                // A label row carries LabelName in both name and author, and its numeric LabelId
                // in count.
                book.name = book.author = jsonObject.optString("LabelName");
                book.count = jsonObject.optInt("LabelId");
                book.cbid = cbid;
            } else if ("category".equals(type)) {
                if (onlyBook)
                    continue;
                book.index = 11;
                book.name = book.authorHead = jsonObject.optString("CategoryName");
                // The category id is kept in pageNumber, and the name goes into both name and
                // authorHead.
                book.pageNumber = jsonObject.optInt("CategoryId");
                book.cbid = cbid;
            } else {
                // Any other Type is dropped, so only the four known types produce rows.
                continue;
            }
            items.add(book);
        }
        return items;
    }

    /**
     * When onlyBook is true the result is always empty. Otherwise every entry becomes a book-list
     * row, with no ten-entry cap, and a null array gives an empty list.
     */
    public static List<ShelfBook> parseTypeSevenItems(JSONArray itemArray, String cbid, boolean onlyBook) {
        List<ShelfBook> items = new ArrayList<>();
        if (!onlyBook)
            parseBookListItems(items, itemArray, 7);
        return items;
    }

    /**
     * Appends to books and returns that same list, so callers can ignore the return value. type
     * becomes each row's index. Each entry must be a JSON object.
     */
    private static List<ShelfBook> parseBookListItems(List<ShelfBook> books, JSONArray itemArray, int type) {
        if (itemArray != null && itemArray.length() > 0) {
            for (int i = 0; i < itemArray.length(); i++) {
                JSONObject jsonObject = itemArray.optJSONObject(i);

                ShelfBook book = new ShelfBook();
                book.index = type;
                book.bookListId = jsonObject.optLong("Id");
                book.ownerUserId = jsonObject.optLong("OwnerUserId");
                book.bookListName = jsonObject.optString("Name");
                book.ownerName = jsonObject.optString("OwnerName");
                book.bookListLabel = jsonObject.optString("Label");
                JSONArray items = jsonObject.optJSONArray("ThreeBookIds");
                List<Long> ids = new ArrayList<Long>();
                // threeBookIds is always a list, empty when ThreeBookIds is missing. For example,
                // [11,22,33] gives [11,22,33]. optLong turns non-numeric entries into 0, so
                // positions are kept.
                if (items != null && items.length() > 0) {
                    for (int j = 0; j < items.length(); j++) {
                        ids.add(items.optLong(j));
                    }
                }

                book.threeBookIds = ids;
                book.bookCount = jsonObject.optInt("BookCount");
                book.collectCount = jsonObject.optInt("CollectCount");
                // The entry's own Type is stored in bookListType, separate from index, which holds
                // the row kind passed in.
                book.bookListType = jsonObject.optInt("Type");
                book.bookListDesc = jsonObject.optString("Des");
                books.add(book);
            }
        }

        return books;
    }

    /**
     * Every entry becomes an index 2 book, in array order. Every entry must be an object.
     */
    public static List<ShelfBook> parseBookItems(String cbid, JSONArray itemArray) {
        // A null or empty array gives an empty list.
        List<ShelfBook> books = new ArrayList<>();
        if (itemArray != null && itemArray.length() > 0) {
            for (int i = 0; i < itemArray.length(); i++) {
                ShelfBook book = new ShelfBook();
                JSONObject jsonObject = itemArray.optJSONObject(i);
                book.index = 2;
                book.id = jsonObject.optLong("BookId");
                book.name = jsonObject.optString("BookName");
                book.authorId = jsonObject.optLong("AuthorId");
                book.subtitle = jsonObject.optString("Author");
                // Fields are reused: chapterCount holds IsVip, ownerName and sourceId hold the
                // latest chapter name and time, and sourceName and chapterId hold the latest VIP
                // chapter name and time. duration and ownerId hold the read and recommend totals,
                // imageUrl holds Description, and readStatus and updateStatus hold the unit buy
                // and lease flags.
                book.chapterCount = jsonObject.optInt("IsVip");
                book.ownerName = jsonObject.optString("LastUpdateChapterName");
                book.sourceId = jsonObject.optLong("LastChapterUpdateTime");
                book.sourceName = jsonObject.optString("LastVipUpdateChapterName");
                book.chapterId = jsonObject.optLong("LastVipChapterUpdateTime");
                book.timestamp = jsonObject.optLong("WordsCount");
                book.authorHead = jsonObject.optString("CategoryName");
                book.publisher = jsonObject.optString("BookStatus");
                book.duration = jsonObject.optInt("BssReadTotal");
                book.ownerId = jsonObject.optInt("BssRecomTotal");
                book.imageUrl = jsonObject.optString("Description");
                book.readStatus = jsonObject.optInt("EnableBookUnitBuy");
                book.updateStatus = jsonObject.optInt("EnableBookUnitLease");
                book.categoryName = jsonObject.optString("AlgInfo");
                book.cbid = cbid;
                book.adId = jsonObject.optLong("Adid");

                // There are three outcomes. A shelf book with readPercent above 0 gets the yidu
                // string filled with the formatted percent. A shelf book with no record or a
                // percent of 0 gets yizaishujia. A book not on the shelf gets "". The shelf lookup
                // repeats for every entry.
                if (BookShelfManager.getInstance().isOnShelf(book.id)) {
                    ShelfBookItem bookInfo = BookShelfManager.getInstance().findBookByBookId(book.id);

                    if (bookInfo != null && bookInfo.readPercent > 0)
                        book.readProgressText = String.format(AppHolder.getApplication().getString(ResStrings.yidu), StringUtil.formatFloat(bookInfo.readPercent));
                    else
                        book.readProgressText = AppHolder.getApplication().getString(ResStrings.yizaishujia);
                } else {
                    book.readProgressText = "";
                }

                books.add(book);
            }
        }

        return books;
    }

    /**
     * Yields exactly one ShelfBook per array entry, in order, even when the entry is not an
     * object, Info is missing or CardType is unknown. In those cases index and the other fields
     * keep their defaults.
     */
    public static List<ShelfBook> parseCardItems(String cbid, JSONArray itemArray) {

        List<ShelfBook> books = new ArrayList<>();
        if (itemArray != null && itemArray.length() > 0) {
            for (int i = 0; i < itemArray.length(); i++) {
                ShelfBook shelfBook = new ShelfBook();
                JSONObject jsonObject = itemArray.optJSONObject(i);

                if (jsonObject != null) {
                    // optInt returns 0 for a missing CardType, so an entry without CardType but
                    // with Info is read as a book card.
                    int cardType = jsonObject.optInt("CardType");
                    int exact = jsonObject.optInt("Exact");
                    // Exact is stored before Info is checked, so rows without Info still carry it.
                    shelfBook.exact = exact;

                    // Card content comes from Info, but the ids of ranking and theme cards are
                    // read from the outer object.
                    JSONObject infoJsonObject = jsonObject.optJSONObject("Info");


                    if (infoJsonObject != null) {
                        switch (cardType) {
                            case 0: {       //书籍推荐
                                // Uses the same field mapping and shelf-status logic as
                                // parseBookItems, plus recommendRate kept in detailUrl.
                                shelfBook.index = 13;
                                shelfBook.id = infoJsonObject.optLong("BookId");
                                shelfBook.name = infoJsonObject.optString("BookName");
                                shelfBook.authorId = infoJsonObject.optLong("AuthorId");
                                shelfBook.subtitle = infoJsonObject.optString("Author");
                                shelfBook.chapterCount = infoJsonObject.optInt("IsVip");
                                shelfBook.ownerName = infoJsonObject.optString("LastUpdateChapterName");
                                shelfBook.sourceId = infoJsonObject.optLong("LastChapterUpdateTime");
                                shelfBook.sourceName = infoJsonObject.optString("LastVipUpdateChapterName");
                                shelfBook.chapterId = infoJsonObject.optLong("LastVipChapterUpdateTime");
                                shelfBook.timestamp = infoJsonObject.optLong("WordsCount");
                                shelfBook.authorHead = infoJsonObject.optString("CategoryName");
                                shelfBook.publisher = infoJsonObject.optString("BookStatus");
                                shelfBook.duration = infoJsonObject.optInt("BssReadTotal");
                                shelfBook.ownerId = infoJsonObject.optInt("BssRecomTotal");
                                shelfBook.imageUrl = infoJsonObject.optString("Description");
                                shelfBook.readStatus = infoJsonObject.optInt("EnableBookUnitBuy");
                                shelfBook.updateStatus = infoJsonObject.optInt("EnableBookUnitLease");
                                shelfBook.categoryName = infoJsonObject.optString("AlgInfo");
                                shelfBook.adId = infoJsonObject.optLong("Adid");
                                shelfBook.cbid = cbid;
                                shelfBook.detailUrl = infoJsonObject.optString("recommendRate");
                                if (BookShelfManager.getInstance().isOnShelf(shelfBook.id)) {
                                    ShelfBookItem bookInfo = BookShelfManager.getInstance().findBookByBookId(shelfBook.id);
                                    if (bookInfo != null && bookInfo.readPercent > 0)
                                        shelfBook.readProgressText = String.format(AppHolder.getApplication().getString(ResStrings.yidu), StringUtil.formatFloat(bookInfo.readPercent));
                                    else
                                        shelfBook.readProgressText = AppHolder.getApplication().getString(ResStrings.yizaishujia);
                                } else {
                                    shelfBook.readProgressText = "";
                                }
                                break;
                            }
                            case 1: {//榜单推荐
                                shelfBook.index = 15;
                                // For ranking cards QDId goes into labelId, while theme cards put
                                // QDId into categoryId.
                                shelfBook.labelId = jsonObject.optInt("QDId");
                                shelfBook = parseRecommendInfo(shelfBook, infoJsonObject);
                                break;
                            }
                            case 2: {//主题推荐
                                shelfBook.index = 14;
                                shelfBook.categoryId = jsonObject.optInt("QDId");
                                shelfBook.bjId = jsonObject.optInt("BJId");
                                shelfBook.parentQdId = jsonObject.optInt("ParentQDId");
                                shelfBook.parentBjId = jsonObject.optInt("ParentBJId");

                                // A missing parent id counts as 0, so hasParent is 0 only when
                                // both are 0 or absent. For example, ParentQDId 0 with ParentBJId
                                // 5 gives hasParent 1.
                                if (shelfBook.parentQdId == 0 && shelfBook.parentBjId == 0)
                                    shelfBook.hasParent = 0; //找不到父榜
                                else
                                    shelfBook.hasParent = 1; //有父榜
                                // parseRecommendInfo fills and returns the same object, so this
                                // assignment keeps the same row.
                                shelfBook = parseRecommendInfo(shelfBook, infoJsonObject);
                                break;
                            }
                            case 3: {   //作者推荐
                                // Author cards set no cbid and no readProgressText; only the
                                // author fields from Info are copied.
                                shelfBook.index = 5;
                                shelfBook.authorId = infoJsonObject.optLong("AuthorId");
                                shelfBook.authorName = infoJsonObject.optString("AuthorName");
                                shelfBook.authorImageUrl = infoJsonObject.optString("AuthorImageUrl");
                                shelfBook.authorLevel = infoJsonObject.optString("AuthorLevel");
                                shelfBook.authorBook = infoJsonObject.optString("AuthorWorksDescription");
                                break;
                            }
                        }
                    }
                }
                books.add(shelfBook);
            }
        }
        return books;
    }

    /**
     * Copies the header fields shared by ranking and theme cards and builds cardBooks from
     * BookList. A null jsonObject returns shelfBook untouched.
     */
    private static ShelfBook parseRecommendInfo(ShelfBook shelfBook, JSONObject jsonObject) {
        if (jsonObject != null) {
            shelfBook.recommend = jsonObject.optString("Recommend");
            shelfBook.title = jsonObject.optString("Title");
            shelfBook.desc = jsonObject.optString("Desc");
            shelfBook.cardActionUrl = jsonObject.optString("ActionUrl");
            shelfBook.totalBooks = jsonObject.optInt("TotalBooks");
            shelfBook.parentTitle = jsonObject.optString("ParentTitle");
            JSONArray recBooks = jsonObject.optJSONArray("BookList");

            // The list is created before BookList is checked, so a missing BookList still sets
            // cardBooks to an empty list rather than leaving it unset.
            ArrayList<RecommendCardBook> books = new ArrayList<>();

            if (recBooks != null) {
                for (int i = 0; i < recBooks.length(); i++) {
                    RecommendCardBook bookInfo = new RecommendCardBook();
                    JSONObject recBookObject = recBooks.optJSONObject(i);
                    // A non-object entry still adds a blank RecommendCardBook, so positions in cardBooks
                    // match positions in BookList.
                    if (recBookObject != null) {
                        bookInfo.bookId = recBookObject.optLong("BookId");
                        bookInfo.bookName = recBookObject.optString("BookName");
                        bookInfo.authorId = recBookObject.optLong("AuthorId");
                        bookInfo.authorName = recBookObject.optString("Author");
                        bookInfo.isVip = recBookObject.optInt("IsVip");
                        bookInfo.lastUpdateChapterName = recBookObject.optString("LastUpdateChapterName");
                        bookInfo.lastChapterUpdateTime = recBookObject.optLong("LastChapterUpdateTime");
                        bookInfo.lastVipUpdateChapterName = recBookObject.optString("LastVipUpdateChapterName");
                        bookInfo.lastVipChapterUpdateTime = recBookObject.optLong("LastVipChapterUpdateTime");
                        bookInfo.wordsCount = recBookObject.optLong("WordsCount");
                        bookInfo.categoryName = recBookObject.optString("CategoryName");
                        bookInfo.bookStatus = recBookObject.optString("BookStatus");
                        bookInfo.bssReadTotal = recBookObject.optInt("BssReadTotal");
                        bookInfo.bssRecomTotal = recBookObject.optInt("BssRecomTotal");
                        bookInfo.description = recBookObject.optString("Description");
                        bookInfo.enableBookUnitBuy = recBookObject.optInt("EnableBookUnitBuy");
                        bookInfo.enableBookUnitLease = recBookObject.optInt("EnableBookUnitLease");
                        bookInfo.algInfo = recBookObject.optString("AlgInfo");
                    }

                    books.add(bookInfo);
                }
            }

            shelfBook.cardBooks = books;
        }
        return shelfBook;
    }

}
