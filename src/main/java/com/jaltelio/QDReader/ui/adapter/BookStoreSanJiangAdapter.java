/*
 * Lists store books in a header/footer RecyclerView with at most one header row. Each content row
 * is a SanJiangViewHolder, built with the screen width taken at construction and the page type
 * current at creation time. It is then bound to the book at its position.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jaltelio.QDReader.component.entity.SanJiangBook;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.recyclerview.HeaderFooterAdapter;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.holder.ItemViewHolder;
import com.jaltelio.QDReader.ui.bookstore.SanJiangViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BookStoreSanJiangAdapter extends HeaderFooterAdapter {

	private List<SanJiangBook> items;
	/**
	 * The header row exists only while this is non-null; both the header count and header holder
	 * creation check it.
	 */
	protected View headerView = null;
	BaseActivity activity;
	private int pageType = 0;
	private String addFrom = "";
	private int screenWidth;

	public BookStoreSanJiangAdapter(Context context) {
		super(context);
		// The context must be a BaseActivity. The screen width is read once here, in pixels, and
		// is not updated later.
		activity = (BaseActivity) context;
		screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
	}

	public void setItems(ArrayList<SanJiangBook> items) {
		// A null argument leaves an empty list. No refresh is triggered, so changes show only
		// after a later notify.
		this.items = new ArrayList<SanJiangBook>();
		if (items != null) {
			this.items = items;
		}
	}

	public void setPageType(int pageType) {
		this.pageType = pageType;
	}

	@Override
	protected int getContentItemCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	protected int getHeaderItemCount() {
		return headerView != null ? 1 : 0;
	}

	@Override
	protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
		return headerView != null ? new ItemViewHolder(headerView) : null;



	}

	@Override
	protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent,
			int viewType) {
		View view=inflater.inflate(R.layout.bookstore_sanjiang_list_item, parent,
				false);
		SanJiangViewHolder svh = new SanJiangViewHolder(view, addFrom,screenWidth);
		// pageType is copied when the holder is created, so setPageType affects only rows created
		// afterward.
		svh.setPageType(pageType);
		return svh;
	}

	/**
	 * The header view is supplied ready-made, so binding it does nothing.
	 */
	@Override
	protected void bindHeaderViewHolder(RecyclerView.ViewHolder holder,
			int position) {
	}

	@Override
	protected void bindContentViewHolder(RecyclerView.ViewHolder holder,
			int position) {
		SanJiangViewHolder svh = (SanJiangViewHolder) holder;
		if (items != null && items.size() > 0) {
			svh.bind(items.get(position),position);
		}

	}

}
