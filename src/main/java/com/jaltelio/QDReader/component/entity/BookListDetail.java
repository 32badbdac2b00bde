/*
 * Holds the full detail of one book list, extending the summary with its books, tags, related
 * lists, lists by the same owner, game entries, share texts and counters. The JSON constructor and
 * updateFromJson both run parseDetail, which fills the summary fields through parseJson and then
 * every detail field, rebuilding each list whose key is present. mergeFromJson touches only the
 * lists and three counters, leaving name, author and share fields as they were. Parcelable support
 * writes and reads a fixed sequence of scalar fields only: the lists, totalCount and the filtered
 * flag are not carried, so an object rebuilt from a Parcel starts with the empty lists from the
 * field initialisers.
 */
package com.jaltelio.QDReader.component.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.internal.util.Predicate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookListDetail extends BookListSummary implements Parcelable {
    private String addBookText;
    /**
     * Android's Parcelable mechanism looks up this public static field to rebuild instances.
     */
    public static final Creator<BookListDetail> CREATOR = new BookListDetailCreator();
    /**
     * Only the no-arg and Parcel paths keep this true; parseDetail overwrites it from "isAddBook",
     * which gives false when the key is missing.
     */
    private boolean addBook = true;
    private String addBookMsg = "";
    private long authorId;
    private ArrayList<RecomBookListBook> books = new ArrayList();
    private boolean collect;
    private int commentCount;
    private long corAuthorId;
    private String editTimeDesc;
    private ArrayList<JSONObject> games = new ArrayList();
    private List<BookListTag> labels = new ArrayList();
    private String labelMsg;
    private long moreId;
    private int ownerCommentCount;
    private String ownerDes;
    private ArrayList<BookListSummary> ownerOtherBookLists = new ArrayList();
    private int ownerOtherBookListsCount;
    private String helpUrl;
    private int relationBookListCount;
    private ArrayList<BookListSummary> relationBookLists = new ArrayList();
    private String shareTitle;
    private String shareImgUrl;
    private String shareUrl;
    private int totalCount;

    static class BookListDetailCreator implements Creator<BookListDetail> {
        BookListDetailCreator() {
            if (Boolean.FALSE) {
                System.out.println(Predicate.class);
            }
        }

        public BookListDetail createFromParcel(Parcel parcel) {
            return new BookListDetail(parcel);
        }

        public BookListDetail[] newArray(int size) {
            return new BookListDetail[size];
        }
    }

    /**
     * The implicit super() call already runs this class's resetDefaults override before the field
     * initialisers of this class. The explicit call here runs it again afterwards, so the defaults
     * also hold over initialised fields.
     */
    public BookListDetail() {
        resetDefaults();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * As with the no-arg constructor, super() first runs the overridden resetDefaults. The field
     * initialisers then set addBook to true and create empty lists, and parseDetail finally
     * applies the JSON.
     */
    public BookListDetail(JSONObject json) {
        parseDetail(json, true);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    protected void resetDefaults() {
        // Runs first so the summary fields and the three-slot cover list are reset before the
        // detail fields.
        super.resetDefaults();
        this.labelMsg = "";
        this.editTimeDesc = "";
        this.authorId = -1;
        this.ownerDes = "";
        this.shareUrl = "";
        this.shareImgUrl = "";
        this.shareTitle = "";
        this.helpUrl = "";
        this.addBookText = "";
        this.relationBookListCount = 0;
        this.ownerOtherBookListsCount = 0;
        this.moreId = -1;
    }

    /**
     * A null json resets the defaults. Otherwise every scalar field is taken from the object, and
     * a missing key gives its fallback: authorId becomes 0 here, whereas resetDefaults sets it to
     * -1. Each list is rebuilt only when its key is present, and a present key whose value is not
     * an array still empties that list.
     */
    private void parseDetail(JSONObject json, boolean clearBooks) {
        if (json != null) {
            super.parseJson(json);
            this.labelMsg = json.optString("bookListLabelMsg", "");
            this.commentCount = json.optInt("commentCount", 0);
            this.ownerCommentCount = json.optInt("ownerCommentCount", 0);
            // Only the exact value 1 counts as true; 0, 2 or a missing key all give false.
            this.collect = json.optInt("isCollect", 0) == 1;
            // parseJson does not read this flag, so the detail parse is the only JSON path that
            // sets it.
            this.selfCreate = json.optInt("isSelfCreate", 0) == 1;
            this.addBook = json.optInt("isAddBook", 0) == 1;
            this.addBookMsg = json.optString("isAddBookMsg", "");
            this.authorId = json.optLong("authorId", 0);
            this.corAuthorId = json.optLong("corAuthorId", 0);
            this.ownerDes = json.optString("ownerDes", "");
            this.editTimeDesc = json.optString("bookEditTimeDesc");
            this.relationBookListCount = json.optInt("relationBookListCount", 0);
            this.ownerOtherBookListsCount = json.optInt("ownerOtherBookListsCount", 0);
            this.moreId = json.optLong("moreId", -1);
            this.totalCount = json.optInt("totalCount", 0);
            JSONArray array;
            if (json.has("imgUrls")) {
                array = json.optJSONArray("imgUrls");
                parseImgUrls(array);
            }
            if (json.has("labels")) {
                array = json.optJSONArray("labels");
                parseLabels(array);
            }
            if (json.has("books")) {
                array = json.optJSONArray("books");
                // clearBooks decides whether this page replaces the loaded books or is appended to
                // them.
                parseBooks(array, clearBooks);
            }
            if (json.has("relationBookLists")) {
                array = json.optJSONArray("relationBookLists");
                parseRelationBookLists(array);
            }
            if (json.has("ownerOtherBookLists")) {
                array = json.optJSONArray("ownerOtherBookLists");
                parseOwnerOtherBookLists(array);
            }
            if (json.has("gameList")) {
                array = json.optJSONArray("gameList");
                parseGames(array);
            }
            this.shareUrl = json.optString("shareUrl", "");
            this.shareImgUrl = json.optString("shareImgUrl", "");
            this.shareTitle = json.optString("shareTitle", "");
            this.helpUrl = json.optString("helpUrl", "");
            this.addBookText = json.optString("addBookText", "");
        } else {
            resetDefaults();
        }
    }

    public void updateFromJson(JSONObject json, boolean clearBooks) {
        parseDetail(json, clearBooks);
    }

    /**
     * json must not be null, because it is dereferenced without a check. Each counter changes only
     * when its key is present, so a page that omits a count keeps the earlier value. The related,
     * owner and game lists are still replaced, not appended; only books can accumulate, through
     * clearBooks set to false.
     */
    public void mergeFromJson(JSONObject json, boolean clearBooks) {
        if (json.has("books")) {
            parseBooks(json.optJSONArray("books"), clearBooks);
        }
        if (json.has("relationBookLists")) {
            parseRelationBookLists(json.optJSONArray("relationBookLists"));
        }
        if (json.has("ownerOtherBookLists")) {
            parseOwnerOtherBookLists(json.optJSONArray("ownerOtherBookLists"));
        }
        if (json.has("gameList")) {
            parseGames(json.optJSONArray("gameList"));
        }
        if (json.has("totalCount")) {
            this.totalCount = json.optInt("totalCount", 0);
        }
        if (json.has("ownerOtherBookListsCount")) {
            this.ownerOtherBookListsCount = json.optInt("ownerOtherBookListsCount", 0);
        }
        if (json.has("relationBookListCount")) {
            this.relationBookListCount = json.optInt("relationBookListCount", 0);
        }
    }

    /**
     * With clearBooks false, new books are appended, and any id already present, including one
     * added earlier from the same array, is skipped. For example, loaded [10, 11] plus array [11,
     * 12, 12] gives [10, 11, 12].
     */
    private void parseBooks(JSONArray array, boolean clearBooks) {
        if (this.books == null) {
            this.books = new ArrayList();
        } else if (clearBooks) {
            this.books.clear();
        }
        if (hasItems(array)) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                RecomBookListBook book = new RecomBookListBook(item);
                if (book != null && !containsBook(book.getBookId())) {
                    this.books.add(book);
                }
            }
        }
    }

    /**
     * Linear scan over the loaded books, so each append costs time proportional to the current
     * list size.
     */
    private boolean containsBook(long bookId) {
        boolean found = false;
        if (this.books != null) {
            for (int i = 0; i < this.books.size(); i++) {
                RecomBookListBook book = this.books.get(i);
                if (book != null && book.getBookId() == bookId) {
                    found = true;
                    break;
                }
            }
        }
        return found;
    }

    /**
     * Unlike BookCategory, entries are not filtered. A non-object entry reaches BookListTag's null
     * branch and becomes a tag with id -1 and an empty name.
     */
    private void parseLabels(JSONArray array) {
        if (this.labels == null) {
            this.labels = new ArrayList();
        } else {
            this.labels.clear();
        }
        if (hasItems(array)) {
            for (int i = 0; i < array.length(); i++) {
                this.labels.add(new BookListTag(array.optJSONObject(i)));
            }
        }
    }

    private void parseRelationBookLists(JSONArray array) {
        if (this.relationBookLists == null) {
            this.relationBookLists = new ArrayList();
        } else {
            this.relationBookLists.clear();
        }
        if (hasItems(array)) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // Skips non-object entries and empty objects, so the loaded size can be smaller
                // than the array length.
                if (item != null && item.length() > 0) {
                    this.relationBookLists.add(new BookListSummary(item));
                }
            }
        }
    }

    private void parseOwnerOtherBookLists(JSONArray array) {
        if (this.ownerOtherBookLists == null) {
            this.ownerOtherBookLists = new ArrayList();
        } else {
            this.ownerOtherBookLists.clear();
        }
        if (hasItems(array)) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null && item.length() > 0) {
                    this.ownerOtherBookLists.add(new BookListSummary(item));
                }
            }
        }
    }

    private void parseGames(JSONArray array) {
        if (this.games == null) {
            this.games = new ArrayList();
        } else {
            this.games.clear();
        }
        if (hasItems(array)) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null && item.length() > 0) {
                    this.games.add(item);
                }
            }
        }
    }

    /**
     * Flips the favoured flag of the first book with this id; an unknown id changes nothing.
     */
    public void toggleCollect(long bookId) {
        RecomBookListBook book = findBook(bookId);
        if (book != null) {
            book.setSelfFavored(!book.isSelfFavored());
        }
    }

    /**
     * Returns the first book whose id matches, or null when none does or the list is null.
     */
    private RecomBookListBook findBook(long bookId) {
        if (this.books != null) {
            Iterator<RecomBookListBook> it = this.books.iterator();
            while (it.hasNext()) {
                RecomBookListBook book = it.next();
                if (book.getBookId() == bookId) {
                    return book;
                }
            }
        }
        return null;
    }

    /**
     * Flips the disliked flag of the first matching book; an unknown id is ignored.
     */
    public void toggleBookOption(long bookId) {
        RecomBookListBook book = findBook(bookId);
        if (book != null) {
            book.setDisliked(!book.isDisliked());
        }
    }

    public int getRelationBookListSize() {
        return this.relationBookLists == null ? 0 : this.relationBookLists.size();
    }

    public int getOwnerOtherBookListSize() {
        return this.ownerOtherBookLists == null ? 0 : this.ownerOtherBookLists.size();
    }

    /**
     * Out-of-range or negative positions give null rather than throwing; the three getters below
     * follow the same rule.
     */
    public RecomBookListBook getBook(int index) {
        return (this.books == null || index < 0 || index >= this.books.size()) ? null : this.books.get(index);
    }

    public BookListSummary getRelationBookList(int index) {
        return (this.relationBookLists == null || index < 0 || index >= this.relationBookLists.size()) ? null : this.relationBookLists.get(index);
    }

    public BookListSummary getOwnerOtherBookList(int index) {
        return (this.ownerOtherBookLists == null || index < 0 || index >= this.ownerOtherBookLists.size()) ? null : this.ownerOtherBookLists.get(index);
    }

    public JSONObject getGame(int index) {
        return (this.games == null || index < 0 || index >= this.games.size()) ? null : this.games.get(index);
    }

    public String getLabelMsg() {
        return this.labelMsg;
    }

    public String getEditTimeDesc() {
        return this.editTimeDesc;
    }

    /**
     * A negative stored count is reported as 0; the setter stores any value unchanged.
     */
    public int getCommentCount() {
        return this.commentCount >= 0 ? this.commentCount : 0;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getOwnerCommentCount() {
        return this.ownerCommentCount >= 0 ? this.ownerCommentCount : 0;
    }

    public int getTotalCount() {
        return this.totalCount;
    }

    public void setOwnerCommentCount(int ownerCommentCount) {
        this.ownerCommentCount = ownerCommentCount;
    }

    public int getBooksSize() {
        return this.books == null ? 0 : this.books.size();
    }

    public boolean isCollect() {
        return this.collect;
    }

    /**
     * Moves the inherited collectCount by one and floors it at 0. It does not compare with the
     * previous state, so two calls with true add 2. For example, a count of 0 followed by
     * setCollect(false) first becomes -1 and is then clamped back to 0.
     */
    public void setCollect(boolean collect) {
        this.collect = collect;
        if (this.collect) {
            this.collectCount++;
        } else {
            this.collectCount--;
        }
        if (this.collectCount < 0) {
            this.collectCount = 0;
        }
    }

    public long getAuthorId() {
        return this.authorId;
    }

    public long getCorAuthorId() {
        return this.corAuthorId;
    }

    public String getOwnerDes() {
        return this.ownerDes;
    }

    public String getShareUrl() {
        return this.shareUrl;
    }

    public String getShareImgUrl() {
        return this.shareImgUrl;
    }

    public String getShareTitle() {
        return this.shareTitle;
    }

    public String getAddBookText() {
        return this.addBookText;
    }

    public boolean isAddBook() {
        return this.addBook;
    }

    public String getAddBookMsg() {
        return this.addBookMsg;
    }

    /**
     * Reports the count sent by the server, clamped at 0, which can differ from
     * getRelationBookListSize, the number actually loaded.
     */
    public int getRelationBookListCount() {
        return this.relationBookListCount > -1 ? this.relationBookListCount : 0;
    }

    public int getOwnerOtherBookListCount() {
        return this.ownerOtherBookListsCount > -1 ? this.ownerOtherBookListsCount : 0;
    }

    public int getGameCount() {
        return this.games.size() > -1 ? this.games.size() : 0;
    }

    public long getMoreId() {
        return this.moreId;
    }

    /**
     * Gives 1 when at least one owner list is loaded and 0 otherwise, based on the loaded list and
     * not on ownerOtherBookListsCount.
     */
    public int getOwnerOtherBookListState() {
        return getOwnerOtherBookListSize() > 0 ? 1 : 0;
    }

    public int getLabelCount() {
        return this.labels == null ? 0 : this.labels.size();
    }

    public BookListTag getLabel(int index) {
        return (this.labels == null || index <= -1 || index >= this.labels.size()) ? null : this.labels.get(index);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or reordering a field in
     * one method requires the same change in the other. A null parcel leaves the defaults set
     * during construction.
     */
    protected BookListDetail(Parcel parcel) {
        if (parcel != null) {
            this.id = parcel.readLong();
            this.name = parcel.readString();
            this.labelMsg = parcel.readString();
            this.bookListTypeId = parcel.readInt();
            this.bookListType = parcel.readString();
            this.editTimeDesc = parcel.readString();
            this.des = parcel.readString();
            this.collectCount = parcel.readInt();
            this.commentCount = parcel.readInt();
            this.ownerCommentCount = parcel.readInt();
            this.bookCount = parcel.readInt();
            // Booleans travel as single bytes, and any nonzero byte reads back as true.
            this.collect = parcel.readByte() != (byte) 0;
            this.selfCreate = parcel.readByte() != (byte) 0;
            this.addBook = parcel.readByte() != (byte) 0;
            this.addBookMsg = parcel.readString();
            this.authorId = parcel.readLong();
            this.corAuthorId = parcel.readLong();
            this.authorName = parcel.readString();
            this.authorHeadImg = parcel.readString();
            this.ownerDes = parcel.readString();
            this.shareUrl = parcel.readString();
            this.shareImgUrl = parcel.readString();
            this.shareTitle = parcel.readString();
            this.helpUrl = parcel.readString();
            this.relationBookListCount = parcel.readInt();
            this.ownerOtherBookListsCount = parcel.readInt();
            this.moreId = parcel.readLong();
            this.addBookText = parcel.readString();
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes scalar fields only. Books, labels, related and owner lists, games, coverBookIds,
     * localTitle, totalCount and filtered are not written, so the receiver gets them at their
     * defaults.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(this.id);
        parcel.writeString(this.name);
        parcel.writeString(this.labelMsg);
        parcel.writeInt(this.bookListTypeId);
        parcel.writeString(this.bookListType);
        parcel.writeString(this.editTimeDesc);
        parcel.writeString(this.des);
        parcel.writeInt(this.collectCount);
        parcel.writeInt(this.commentCount);
        parcel.writeInt(this.ownerCommentCount);
        parcel.writeInt(this.bookCount);
        parcel.writeByte((byte) (this.collect ? 1 : 0));
        parcel.writeByte((byte) (this.selfCreate ? 1 : 0));
        parcel.writeByte((byte) (this.addBook ? 1 : 0));
        parcel.writeString(this.addBookMsg);
        parcel.writeLong(this.authorId);
        parcel.writeLong(this.corAuthorId);
        parcel.writeString(this.authorName);
        parcel.writeString(this.authorHeadImg);
        parcel.writeString(this.ownerDes);
        parcel.writeString(this.shareUrl);
        parcel.writeString(this.shareImgUrl);
        parcel.writeString(this.shareTitle);
        parcel.writeString(this.helpUrl);
        parcel.writeInt(this.relationBookListCount);
        parcel.writeInt(this.ownerOtherBookListsCount);
        parcel.writeLong(this.moreId);
        parcel.writeString(this.addBookText);
    }

    /**
     * Changed only through setFiltered; neither parsing nor parceling touches it, so a rebuilt
     * copy starts false.
     */
    private boolean filtered;
    /** True while the books shown come from a label filter. */
    public boolean isFiltered() { return filtered; }
    public void setFiltered(boolean filtered) { this.filtered = filtered; }
}
