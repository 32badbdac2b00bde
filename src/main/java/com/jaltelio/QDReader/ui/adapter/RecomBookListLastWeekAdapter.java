/*
 * Lists recommended book lists in one of two layouts. MODE_SIMPLE rows show RankedBookList data in
 * a RankedBookListHolder, and MODE_SHORT_DETAIL rows show BookAuthorInfo data in a
 * BookListRankHolder. Callers supply data with setSimpleBooks or setShortBooks and pick the layout
 * with setListMode. They may also set an itemStyle, which every holder receives when bound.
 * Counting rows and creating holders depend on listMode.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.BookAuthorInfo;
import com.jaltelio.QDReader.component.entity.RankedBookList;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.recyclerview.HeaderFooterAdapter;
import com.jaltelio.QDReader.ui.holder.ItemViewHolder;
import com.jaltelio.QDReader.ui.recombooklist.BookListRankHolder;
import com.jaltelio.QDReader.ui.recombooklist.RankedBookListHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Content rows come from one of two lists, and listMode picks which one. Header and footer rows
 * are handled by HeaderFooterAdapter.
 */
public class RecomBookListLastWeekAdapter extends HeaderFooterAdapter {
    /**
     * These values are compared with listMode by the counting and holder-creation methods.
     */
    public static int MODE_SIMPLE = 0;
    public static int MODE_SHORT_DETAIL = 1;
    private List<RankedBookList> simpleBooks;
    private List<BookAuthorInfo> shortBooks;
    private int listMode = -1;


    public RecomBookListLastWeekAdapter(Context context) {
        super(context);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * A null argument leaves an empty list. Otherwise the caller's list itself is kept and read on
     * each bind.
     */
    public void setSimpleBooks(ArrayList<RankedBookList> list) {
        this.simpleBooks = new ArrayList<>();
        if (list != null)
            this.simpleBooks = list;
    }

    /**
     * Same handling as setSimpleBooks: a null argument leaves an empty list.
     */
    public void setShortBooks(ArrayList<BookAuthorInfo> list) {
        this.shortBooks = new ArrayList<>();
        if (list != null)
            this.shortBooks = list;
    }

    /**
     * Passed unchanged to every holder's bind call, and 0 unless it is set.
     */
    private int itemStyle = 0;

    public void setItemStyle(int style) {
        this.itemStyle = style;
    }

    public void setListMode(int listMode) {
        this.listMode = listMode;
    }

    @Override
    protected int getContentItemCount() {
        // listMode starts at -1, which matches neither mode, so no content rows appear until
        // setListMode selects one.
        if (listMode == MODE_SIMPLE) {
            return simpleBooks != null ? simpleBooks.size() : 0;
        } else if (listMode == MODE_SHORT_DETAIL) {
            return shortBooks != null ? shortBooks.size() : 0;
        }

        return 0;
    }

    @Override
    protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder itemViewHolder = null;
        if (listMode == MODE_SIMPLE) {
            View v = inflater.inflate(R.layout.recom_book_list_simple_layout, parent, false);
            itemViewHolder = new RankedBookListHolder(v);
        } else if (listMode == MODE_SHORT_DETAIL) {
            View v = inflater.inflate(R.layout.recom_book_list_short_detail_book_layout, parent, false);
            itemViewHolder = new BookListRankHolder(v);
        } else {
            // When no mode is selected, a blank view is returned so the RecyclerView still gets a
            // holder.
            itemViewHolder = new ItemViewHolder(new View(context));
        }

        return itemViewHolder;
    }

    @Override
    protected void bindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder != null) {
            // The holder's class decides which list is read, not the current listMode. The
            // position indexes that list directly, so it must be below the list's size.
            if (holder instanceof RankedBookListHolder) {
                RankedBookListHolder simpleBookHolder = (RankedBookListHolder) holder;
                // An empty or null list skips binding and leaves the row as it was created.
                if (simpleBooks != null && simpleBooks.size() > 0) {
                    RankedBookList bookListDetail = simpleBooks.get(position);
                    simpleBookHolder.bindData(bookListDetail, position, itemStyle);
                }
            }
            if (holder instanceof BookListRankHolder) {
                BookListRankHolder shortBookHolder = (BookListRankHolder) holder;
                if (shortBooks != null && shortBooks.size() > 0) {
                    BookAuthorInfo bookAuthorInfo = shortBooks.get(position);
                    shortBookHolder.bind(bookAuthorInfo, position, itemStyle);
                }

            }
        }
    }


}
