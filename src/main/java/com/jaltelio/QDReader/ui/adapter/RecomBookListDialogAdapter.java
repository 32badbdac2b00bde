/*
 * Fills the rows of RecomBookListDialog with book lists (BookLabelInfo), and every row gets the
 * same header BookListItem. The callback is captured when a holder is created and the header when
 * it is bound, so setCallback must run before the first holder is created and setHeader before
 * binding. Rows whose isAddBook is 0 are drawn disabled with their status message; the others
 * restore the text colours captured from the first holder created.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.BookLabelInfo;
import com.jaltelio.QDReader.component.entity.BookListItem;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.recyclerview.HeaderFooterAdapter;
import com.jaltelio.QDReader.ui.dialog.RecomBookListDialog;
import com.jaltelio.QDReader.ui.recombooklist.BookListDialogItemHolder;

import java.util.ArrayList;
import java.util.List;

public class RecomBookListDialogAdapter extends HeaderFooterAdapter {
	private RecomBookListDialog callback;
	private BookListItem header;
	/**
	 * Starts empty, but setItems can replace it with null, and both the count and getItem handle
	 * that.
	 */
	private List<BookLabelInfo> items = new ArrayList();
	private Context context;
	private LayoutInflater inflater;
	private ColorStateList nameColors;
	private ColorStateList statusColors;

	public RecomBookListDialogAdapter(Context context) {
		super(context);
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	/**
	 * Returns null for a null or empty list or any position at or past the end, so binding skips
	 * such rows.
	 */
	private BookLabelInfo getItem(int position) {
		BookLabelInfo item;
		if ((this.items == null) || (this.items.size() <= 0)
				|| (position >= this.items.size()))
			item = null;
		else
			item = this.items.get(position);

		return item;
	}

	@Override
	protected int getContentItemCount() {
		int count;
		if (this.items == null)
			count = 0;
		else
			count = this.items.size();
		return count;
	}

	@Override
	protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
		View view = this.inflater.inflate(R.layout.recom_booklist_common_item, null);
		BookListDialogItemHolder holder = new BookListDialogItemHolder(view, context, callback);
		// Default text colours are read once from the first holder and reused to restore enabled
		// rows, because disabled rows overwrite them with color_cccccc.
		if (nameColors == null) {
			nameColors = holder.nameView.getTextColors();
			statusColors = holder.statusView.getTextColors();
		}
		return holder;
	}

	@Override
	protected void bindContentViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		BookListDialogItemHolder holder = ((BookListDialogItemHolder) viewHolder);
		
		BookLabelInfo bookList;
		bookList = getItem(position);
		if(bookList != null) {
			holder.setBookItem(header);
			holder.setBookList(bookList);
			holder.nameView.setText(bookList.name);
			
			// Each branch sets every property the other branch changes, so a recycled holder never
			// keeps the previous row's look.
			if(bookList.isAddBook == 0) {
				holder.statusView.setVisibility(View.VISIBLE);
				holder.statusView.setText(bookList.addBookMsg);
				holder.nameView.setEnabled(false);
				holder.nameView.setTextColor(context.getResources().getColor(R.color.color_cccccc));
				holder.statusView.setEnabled(false);
				holder.statusView.setTextColor(context.getResources().getColor(R.color.color_cccccc));
				// An alpha of 100 out of 255 dims the icon to about 40 percent.
				holder.iconView.setAlpha(100);
			} else {
				holder.statusView.setVisibility(View.GONE);
				holder.nameView.setEnabled(true);
				holder.nameView.setTextColor(nameColors);
				holder.statusView.setEnabled(true);
				holder.statusView.setTextColor(statusColors);
				holder.iconView.setAlpha(255);
			}
			
			// With exactly one list the gap view is hidden; with two or more it shows on every
			// row.
			if(getContentItemCount() == 1) {
				holder.gapView.setVisibility(View.GONE);
			} else {
				holder.gapView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	public void setItems(List<BookLabelInfo> items) {
		this.items = items;
	}
	
	public void setHeader(BookListItem header) {
		this.header = header;
	}
	
	public void setCallback(RecomBookListDialog callback) {
		this.callback = callback;
	}
}
