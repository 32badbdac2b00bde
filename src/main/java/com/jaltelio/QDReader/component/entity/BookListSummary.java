/*
 * Holds the summary of one book list parsed from JSON: id, name, description, counts, type, author
 * and up to three cover book ids, with equality by id. parseJson fills the fields and is reused by
 * subclasses, which may also override resetDefaults; the no-arg constructor and a null parse both
 * call that method. Cover ids sit in a list addressed by positions 0 to 2. Getters return -1 for a
 * missing position, and setters first make sure the list has at least three slots.
 */
package com.jaltelio.QDReader.component.entity;

import android.graphics.Color;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.framework.core.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookListSummary {
    protected int bookCount;
    protected String bookListType;
    protected int bookListTypeId;
    protected int collectCount;

    protected String authorName;
    protected String authorHeadImg;
    protected long id;
    protected String name;
    protected String des;
    /**
     * Despite the JSON key name, this holds integers read from each item's "imgUrl" entry, not
     * URLs.
     */
    protected ArrayList<Integer> coverBookIds = new ArrayList();
    protected boolean selfCreate;
    protected String localTitle;

    /**
     * resetDefaults is overridable, so a subclass version runs here before that subclass's own
     * field initialisers.
     */
    public BookListSummary() {
        resetDefaults();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public BookListSummary(JSONObject json) {
        parseJson(json);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * A null object only resets the defaults. That reset leaves bookCount, collectCount,
     * selfCreate and localTitle unchanged. coverBookIds is replaced only when "imgUrls" is present;
     * otherwise it keeps its current contents.
     */
    protected void parseJson(JSONObject json) {
        if (json == null) {
            resetDefaults();
            return;
        }
        this.id = json.optLong("id", -1);
        this.name = json.optString("name", "");
        this.des = json.optString("des", "");
        this.bookCount = json.optInt("bookCount", 0);
        this.collectCount = json.optInt("collectCount", 0);
        this.bookListTypeId = json.optInt("bookListTypeId", 0);
        this.bookListType = json.optString("bookListType", "");
        this.authorHeadImg = json.optString("authorHeadImg", "");
        this.authorName = json.optString("authorName", "");
        if (json.has("imgUrls")) {
            JSONArray imgUrls = json.optJSONArray("imgUrls");
            parseImgUrls(imgUrls);
        }
    }

    protected void resetDefaults() {
        this.id = -1;
        this.name = "";
        this.des = "";
        this.bookListTypeId = 0;
        this.bookListType = "";
        this.authorName = "";
        this.authorHeadImg = "";
        ensureCoverBookIds();
    }

    /**
     * A list with fewer than 3 entries is discarded and rebuilt as [-1, -1, -1]. For example, [7,
     * 9] followed by setCoverBookId2(5) ends up as [-1, -1, 5], not [7, 9, 5].
     */
    protected void ensureCoverBookIds() {
        if (this.coverBookIds == null || this.coverBookIds.size() < 3) {
            this.coverBookIds = new ArrayList();
            this.coverBookIds.add(0, Integer.valueOf(-1));
            this.coverBookIds.add(1, Integer.valueOf(-1));
            this.coverBookIds.add(2, Integer.valueOf(-1));
        }
    }

    /**
     * Replaces the whole list. Items that are not objects or lack "imgUrl" are skipped, and a
     * value that can't be read as an int is stored as -1. For example, [{"imgUrl":5}, {}] gives
     * [5], so getCoverBookId1 and getCoverBookId2 then return -1.
     */
    protected void parseImgUrls(JSONArray array) {
        if (this.coverBookIds == null) {
            this.coverBookIds = new ArrayList();
        } else {
            this.coverBookIds.clear();
        }
        if (hasItems(array)) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null && item.has("imgUrl")) {
                    int imgUrl = item.optInt("imgUrl", -1);
                    this.coverBookIds.add(Integer.valueOf(imgUrl));
                }
            }
        }
    }

    /**
     * False for null and for an empty array, so callers can skip the loop in both cases.
     */
    protected boolean hasItems(JSONArray array) {
        return array != null && array.length() > 0;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getLocalTitle() {
        return this.localTitle;
    }

    public void setLocalTitle(String localTitle) {
        this.localTitle = localTitle;
    }

    public boolean isSelfCreate() {
        return this.selfCreate;
    }

    public String getName() {
        return this.name == null ? "" : this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDes() {
        return this.des == null ? "" : this.des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    /**
     * A negative stored count is reported as 0, and the same clamp applies to getCollectCount.
     */
    public int getBookCount() {
        return this.bookCount >= 0 ? this.bookCount : 0;
    }

    public void setBookCount(int bookCount) {
        this.bookCount = bookCount;
    }

    public int getCollectCount() {
        return this.collectCount >= 0 ? this.collectCount : 0;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    public int getBookListTypeId() {
        return this.bookListTypeId;
    }

    public void setBookListTypeId(int bookListTypeId) {
        this.bookListTypeId = bookListTypeId;
    }

    public int getTypeColor() {
        return colorForType(this.bookListTypeId);
    }

    public String getBookListType() {
        return StringUtil.isEmpty(this.bookListType) ? "" : this.bookListType;
    }

    public void setBookListType(String bookListType) {
        this.bookListType = bookListType;
    }

    public String getAuthorName() {
        return StringUtil.isEmpty(this.authorName) ? "" : this.authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    /**
     * For a self-created list, the current user's head image from QDUserManager wins; the stored
     * value is used when that image is empty or the list is not self-created.
     */
    public String getAuthorHead() {
        if (this.selfCreate) {
            String headImageUrl = QDUserManager.getInstance().getHeadImageUrl();
            return StringUtil.isEmpty(headImageUrl) ? this.authorHeadImg : headImageUrl;
        } else {
            return this.authorHeadImg;
        }
    }

    public void setAuthorHead(String authorHeadImg) {
        this.authorHeadImg = authorHeadImg;
    }

    /**
     * The size check lets a short list from parseImgUrls return -1 instead of throwing; the other
     * two cover getters check their own positions the same way.
     */
    public int getCoverBookId1() {
        return (this.coverBookIds != null && this.coverBookIds.size() > 1) ? this.coverBookIds.get(1).intValue() : -1;
    }

    /**
     * Each cover setter writes a single position; see ensureCoverBookIds for what happens to a
     * list shorter than three.
     */
    public void setCoverBookId1(int bookId) {
        ensureCoverBookIds();
        this.coverBookIds.set(1, Integer.valueOf(bookId));
    }

    public int getCoverBookId0() {
        return (this.coverBookIds != null && this.coverBookIds.size() > 0) ? this.coverBookIds.get(0).intValue() : -1;
    }

    public void setCoverBookId0(int bookId) {
        ensureCoverBookIds();
        this.coverBookIds.set(0, Integer.valueOf(bookId));
    }

    public int getCoverBookId2() {
        return (this.coverBookIds != null && this.coverBookIds.size() > 2) ? this.coverBookIds.get(2).intValue() : -1;
    }

    public void setCoverBookId2(int bookId) {
        ensureCoverBookIds();
        this.coverBookIds.set(2, Integer.valueOf(bookId));
    }

    /**
     * Types 1 to 5 each map to a fixed colour, and 2 shares its colour with every id above 100.
     * Any other id, including 0 and negatives, gets "#000000". The result is the packed colour int
     * returned by Color.parseColor.
     */
    public static int colorForType(int typeId) {
        if (typeId == 1) {
            return Color.parseColor("#FFB900");
        }
        if (typeId == 2 || typeId > 100) {
            return Color.parseColor("#F76063");
        }
        if (typeId == 4) {
            return Color.parseColor("#28CC50");
        }
        if (typeId == 3) {
            return Color.parseColor("#2E97FF");
        }
        if (typeId == 5) {
            return Color.parseColor("#A377E6");
        }
        return Color.parseColor("#000000");
    }

    /**
     * Only ids are compared, so a BookListDetail can equal a plain summary with the same id. Two
     * unparsed objects, both at id -1, are also equal.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof BookListSummary)) {
            return false;
        }
        return getId() == ((BookListSummary) obj).getId();
    }

    /**
     * Folds the 64-bit id into an int by XOR of its high and low halves, so equal ids always give
     * equal hashes, as equals requires.
     */
    public int hashCode() {
        long id = getId();
        return (int) (id ^ (id >>> 32));
    }
}
