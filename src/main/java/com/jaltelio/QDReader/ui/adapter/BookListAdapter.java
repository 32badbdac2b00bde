/*
 * Lists book store items in a HeaderFooterAdapter, with an optional single header built from a
 * CategoryBookList and one content row per item. setItems and setHeader only store data, which is
 * shown after refresh calls notifyDataSetChanged. Content holders receive showExtras and source
 * when they are created, so changing showExtras affects only holders made afterwards.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.BookStoreItem;
import com.jaltelio.QDReader.component.entity.CategoryBookList;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.recyclerview.HeaderFooterAdapter;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.holder.BookListViewHolder;
import com.jaltelio.QDReader.ui.bookstore.RecomBookViewHolder;

import java.util.List;

public class BookListAdapter extends HeaderFooterAdapter {

	private List<BookStoreItem> items;
	private CategoryBookList header;
	private boolean showExtras = true;
	private String source = "";
	private BaseActivity activity;

	public BookListAdapter(Context context, String source) {
		super(context);
		// The cast means the context passed in must be a BaseActivity.
		this.activity = (BaseActivity) context;
		this.source = source;
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	public void setItems(List<BookStoreItem> items) {
		this.items = items;
	}

	public void setHeader(CategoryBookList header) {
		this.header = header;
	}

	public void setShowExtras(boolean showExtras) {
		this.showExtras = showExtras;
	}

	public void refresh() {
		this.notifyDataSetChanged();
	}

	@Override
	protected int getHeaderItemCount() {
		// The header slot exists only while a header is set: 1 with one, 0 without.
		return header != null ? 1 : 0;
	}

	@Override
	protected int getContentItemCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
		View itemView = this.inflater.inflate(R.layout.book_store_category_detail_head,null);
		return new RecomBookViewHolder(itemView);
	}

	@Override
	protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
		View itemView = this.inflater.inflate(R.layout.book_list_item,null);
		return new BookListViewHolder(itemView, showExtras, source);
	}

	@Override
	protected void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
		((RecomBookViewHolder)holder).bindItem(this.header);
	}

	/**
	 * While items is null the content count is 0, so no content position is bound until setItems
	 * and refresh have run.
	 */
	@Override
	protected void bindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
		((BookListViewHolder)holder).bind(this.items.get(position));
	}
}
