package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jaltelio.QDReader.component.entity.ResultItem;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.recyclerview.HeaderFooterAdapter;
import com.jaltelio.QDReader.ui.holder.AbstractBookViewHolder;
import com.jaltelio.QDReader.ui.holder.SpecialColumnViewHolder;

import java.util.List;

public class SpecialColumnDetailAdapter extends HeaderFooterAdapter {

    private List<ResultItem> items;

    public SpecialColumnDetailAdapter(Context context) {
        super(context);
    }

    public void setItems(List<ResultItem> items) {
        this.items = items;
        notifyDataChanged();
    }

    @Override
    protected int getContentItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    protected int getContentViewType(int position) {
        // A null list reports type 0, which maps to EmptyBookViewHolder.
        return items != null? items.get(position).getType() : 0;
    }

    @Override
    protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        // This bare View is used only when no type matches, as the root of the empty holder.
        View view = new View(context);
        // Types 10 to 13 and 1 to 2 each get their own layout; any other type falls through to
        // EmptyBookViewHolder.
        if (viewType == 10) {
            view = inflater.inflate(R.layout.item_special_column_detail_title, null);
            return new TitleViewHolder(view, context);
        } else if (viewType == 11) {
            view = inflater.inflate(R.layout.item_special_column_detail_author, null);
            return new AuthorViewHolder(view, context);
        } else if (viewType == 12) {
            view = inflater.inflate(R.layout.item_special_column_detail_copyright, null);
            return new CopyrightViewHolder(view, context);
        } else if (viewType == 13) {
            view = inflater.inflate(R.layout.item_special_column, null);
            // Mode 2 marks this embedded column row, as distinct from the 0 and 1 that the list
            // adapter passes.
            return new SpecialColumnViewHolder(view, 2);
        } else if (viewType == 1) {
            view = inflater.inflate(R.layout.item_special_column_detail_text, null);
            return new TextViewHolder(view);
        } else if (viewType == 2) {
            view = inflater.inflate(R.layout.item_special_column_detail_book, null);
            return new ColumnBookViewHolder(view, context);
        }
        return new EmptyBookViewHolder(view);
    }

    @Override
    protected void bindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null item skips binding, leaving the holder as it was last bound.
        ResultItem item = items.get(position);
        if (item != null) {
            AbstractBookViewHolder bookViewHolder = (AbstractBookViewHolder) holder;
            // Order matters: bind receives the item before the title visibility and bindDetails
            // steps that follow it.
            bookViewHolder.bind(item, position);
            if (bookViewHolder instanceof SpecialColumnViewHolder) {
                ((SpecialColumnViewHolder) bookViewHolder).setTitleVisible(item.selected);
            }
            bookViewHolder.bindDetails();
        }
    }
}
