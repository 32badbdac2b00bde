/*
 * One entry in the bookshelf list: a single book, a category with its books, or a bare typed row.
 * The constructor used sets itemType (0 for qd or audio books, 1 for other books, 2 for
 * categories). The other fields are display state that callers toggle: selection, pinning,
 * expansion, hiding, banner extra, view type and per-row flags.
 */
package com.jaltelio.QDReader.component.entity;

import com.android.internal.util.Predicate;

import java.util.List;

public class BookShelfItem {
    private ShelfBannerItem extra;
    private BookViewType viewType;
    private ShelfBookItem bookItem = null;
    private BookShelfCategory category;
    private List<ShelfBookItem> bookItems = null;
    private boolean selected = false;
    private boolean pinned = false;
    private boolean expanded = false;
    private boolean hidden = false;
    // 0: qd/audio 书籍, 1: 其他书籍, 2: 分类
    private int itemType;

    /**
     * "qd" is matched case-sensitively but "audio" ignoring case, so "Audio" gives 0 while "QD"
     * gives 1. A null bookType skips both and leaves itemType at 0, the same as a qd book. A null
     * bookItem throws.
     */
    public BookShelfItem(ShelfBookItem bookItem) {
        if (bookItem.bookType != null) {
            if (bookItem.bookType.equals("qd") || bookItem.bookType.equalsIgnoreCase("audio")) {
                this.itemType = 0;
            } else {
                this.itemType = 1;
            }
        }
        this.bookItem = bookItem;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Not set by any constructor; it stays 0 until setUpdateTime is called.
     */
    private long updateTime;
    public boolean isPinned() {
        return pinned;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public int getItemType() {
        return itemType;
    }

    /**
     * Stores the given type as it is, with no book or category attached, so hasBookItem returns
     * false.
     */
    public BookShelfItem(int type) {
        this.itemType = type;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Only a non-null category sets type 2; a null category leaves itemType at 0 even though no
     * book is attached. The list is stored by reference.
     */
    public BookShelfItem(BookShelfCategory category, List<ShelfBookItem> bookItems) {
        if (category != null) {
            this.itemType = 2;
        }
        this.category = category;
        this.bookItems = bookItems;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * True only for entries built from a single book; category and typed entries return false.
     */
    public boolean hasBookItem() {
        return bookItem != null;
    }

    public ShelfBookItem getBookItem() {
        return bookItem;
    }

    public BookShelfCategory getCategory() {
        return category;
    }

    public List<ShelfBookItem> getBookItems() {
        return bookItems;
    }

    public ShelfBannerItem getExtra() {
        return extra;
    }

    public void setExtra(ShelfBannerItem extra) {
        this.extra = extra;
    }

    public BookViewType getViewType() {
        return viewType;
    }

    public void setViewType(BookViewType viewType) {
        this.viewType = viewType;
    }

    /**
     * Row layout selector set by callers through setViewType; it stays null until then.
     */
    public enum BookViewType {
        EMPTY, ITEM;

        BookViewType() {
            if (Boolean.FALSE) {
                System.out.println(Predicate.class);
            }
        }
    }

    // Row display flags.
    private boolean showRecommend;
    private boolean showFreeTag;
    /** Whether the row shows the book's recommendation text instead of its read status. */
    public boolean isShowRecommend() { return showRecommend; }
    public void setShowRecommend(boolean showRecommend) { this.showRecommend = showRecommend; }
    /** Whether the row shows the free tag. */
    public boolean isShowFreeTag() { return showFreeTag; }
    public void setShowFreeTag(boolean showFreeTag) { this.showFreeTag = showFreeTag; }
}
