/*
 * Shows mixed search results in which each ShelfBook's index field is its view type, and
 * createContentViewHolder maps each type to a layout and holder class. The constructor casts the
 * context to QDSearchActivity, whose clickFrom, recomBookListId, labelId and keyWord are read when
 * holders are created or bound. Holders that take a listener all share one SearchActionListener,
 * which acts only on types 4 and 12. There are no header rows, and binding hands each item and the
 * current keyword to a BaseRecomHolder.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.ShelfBook;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.recyclerview.HeaderFooterAdapter;
import com.jaltelio.QDReader.ui.activity.QDSearchActivity;
import com.jaltelio.QDReader.ui.bookstore.booklist.AuthorViewHolder;
import com.jaltelio.QDReader.ui.bookstore.booklist.BaseRecomHolder;
import com.jaltelio.QDReader.ui.bookstore.booklist.BookListItemViewHolder;
import com.jaltelio.QDReader.ui.bookstore.booklist.BookListViewHolder;
import com.jaltelio.QDReader.ui.bookstore.booklist.MoreViewHolder;
import com.jaltelio.QDReader.ui.bookstore.booklist.RecomAuthorHolder;
import com.jaltelio.QDReader.ui.bookstore.booklist.RecomBookHolder;
import com.jaltelio.QDReader.ui.bookstore.booklist.RecomBookListHolder;
import com.jaltelio.QDReader.ui.bookstore.booklist.RecommendBooksViewHolder;
import com.jaltelio.QDReader.ui.bookstore.booklist.SearchItemViewHolder;
import com.jaltelio.QDReader.ui.holder.ItemViewHolder;
import com.jaltelio.QDReader.ui.view.SearchItemView;

import java.util.List;

public class SearchAdapter extends HeaderFooterAdapter {
	QDSearchActivity activity;
	private List<ShelfBook> items;
	LayoutInflater inflater;
	SearchItemView searchView;

	// 4 and 12 are the view types of the two "more" rows
	private SearchActionListener listener = new SearchActionListener(){
		public void onAction(int viewType) {
			if (viewType == 4) {
				// Type 4 refreshes the filtered results and then reports a stats event. Type 12
				// reports first and then calls searchByKeyword. Both events carry the current keyWord.
				searchView.refreshFilteredResults();
				StatsReporter.track("qd_G45", false, new ParamEntry(
						20161025, activity.keyWord));
			} else if (viewType == 12) {
				StatsReporter.track("qd_G29", false, new ParamEntry(
						20161025, activity.keyWord));
				activity.searchByKeyword();
			}
		}
	};

	/**
	 * searchItemView is used only by the type 4 action, which asks it to refresh its filtered
	 * results.
	 */
	public SearchAdapter(Context context, SearchItemView searchItemView) {
		super(context);
		
		activity = ((QDSearchActivity) context);
		inflater = LayoutInflater.from(activity);
		this.searchView = searchItemView;
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	public void setItems(List<ShelfBook> items) {
		this.items = items;
	}

	@Override
	protected void bindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
	}

	@Override
	protected void bindContentViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		BaseRecomHolder holder;
		// The holder for each non-null item is cast to BaseRecomHolder, so every row type that
		// carries an item needs a holder class extending it.
		ShelfBook item = items.get(position);
		
		if(item != null) {
			holder = (BaseRecomHolder) viewHolder;
			// The keyword is read from the activity at each bind, so a new search keyword appears
			// on rows as they are rebound.
			holder.setKeyword(activity.keyWord);
			holder.setItem(item);
			holder.bind();
		}
	}

	@Override
	protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent,
			int viewType) {
		ItemViewHolder holder;
		View view;
		
		// Types 10 and 11 share a layout and holder, as do 4 and 12, 2 and 13, and 14 and 15;
		// types 0, 1, 2 and 13 also receive the activity's source, book list id and label id.
		if (viewType == 0) {
			view = inflater.inflate(R.layout.search_bookshelf_list_item, null);
			holder = new RecomBookHolder(view);
			RecomBookHolder recomBookHolder = (RecomBookHolder) holder;
			recomBookHolder.setSource(activity.clickFrom);
			recomBookHolder.setBookListId(activity.recomBookListId);
			recomBookHolder.setLabelId(activity.labelId);
			recomBookHolder.setAdapter(listener);
		} else if (viewType == 3) {
			view = inflater.inflate(R.layout.search_autocomplete_author, null);
			holder = new AuthorViewHolder(view);
            AuthorViewHolder authorHolder = (AuthorViewHolder) holder;
            authorHolder.setAdapter(listener);
		} else if (viewType == 1) {
			view = inflater.inflate(R.layout.search_bookstore_autocomplete_item, null);
			holder = new BookListViewHolder(view);
			BookListViewHolder bookListHolder = (BookListViewHolder) holder;
			bookListHolder.setAdapter(listener);
			bookListHolder.setSource(activity.clickFrom);
			bookListHolder.setBookId(activity.recomBookListId);
			bookListHolder.setLabelId(activity.labelId);
		} else if (viewType == 7) {
			view = inflater.inflate(R.layout.search_booklist_auto_item, null);
			holder = new RecomBookListHolder(view);
			RecomBookListHolder recomBookListHolder = (RecomBookListHolder) holder;
			recomBookListHolder.setAdapter(listener);
		} else if (viewType == 10) {
			view = inflater.inflate(R.layout.search_autocomplete_label_category_item, null);
			holder = new SearchItemViewHolder(view);
			SearchItemViewHolder itemHolder =  (SearchItemViewHolder) holder;
			itemHolder.setAdapter(listener);
		} else if (viewType == 11) {
			view = inflater.inflate(R.layout.search_autocomplete_label_category_item, null);
			holder = new SearchItemViewHolder(view);
			SearchItemViewHolder itemHolder =  (SearchItemViewHolder) holder;
			itemHolder.setAdapter(listener);
		} else if ((viewType == 4) || (viewType == 12)) {
			view = inflater.inflate(R.layout.search_more_layout, null);
			holder = new MoreViewHolder(view);
			MoreViewHolder moreHolder = (MoreViewHolder) holder;
			moreHolder.setAdapter(listener);
		} else if ((viewType == 2) || (viewType == 13)) {
			view = inflater.inflate(R.layout.search_author_writed_books_item, null);
			holder = new BookListItemViewHolder(view);
			BookListItemViewHolder bookListItemHolder = (BookListItemViewHolder) holder;
			bookListItemHolder.setSourceActivity(activity.clickFrom);
			bookListItemHolder.setBookListId(activity.recomBookListId);
			bookListItemHolder.setLabelId(activity.labelId);
			bookListItemHolder.setAdapter(listener);
		} else if (viewType == 5) {
			view = inflater.inflate(R.layout.search_bookstore_author_viewholder, null);
			holder = new RecomAuthorHolder(view);
			RecomAuthorHolder recomAuthorHolder = (RecomAuthorHolder) holder;
			recomAuthorHolder.setAdapter(listener);
		} else if (viewType == 14) {
			view = inflater.inflate(R.layout.search_category_hit_item, null);
			// Types 14 and 15 get no action listener.
			holder = new RecommendBooksViewHolder(view);
		} else if (viewType == 15) {
			view = inflater.inflate(R.layout.search_category_hit_item, null);
			holder = new RecommendBooksViewHolder(view);
		} else {
			// Unlisted types, such as 6, 8 or 9, get a bare View that shows nothing.
			holder = new ItemViewHolder(new View(activity));
		}
		
		return holder;
	}
	
	@Override
	protected int getContentViewType(int position) {
		// A null list, an out-of-range position and a null entry all give type 0, the book row;
		// e.g. position 5 in a 3-item list gives 0.
		int viewType;
		if ((items != null) && (position >= 0)
				&& (position < items.size())) {
			ShelfBook book = items.get(position);
			if (book == null)
				viewType = 0;
			else
				viewType = book.index;
		} else
			viewType = 0;				

		return viewType;
	}

	@Override
	protected int getContentItemCount() {
		if(items == null) {
			return 0;
		} else {
			return items.size();
		}
	}

	@Override
	protected int getHeaderItemCount() {
		return 0;
	}
	
	@Override
	protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent,
			int viewType) {
		return null;
	}
}
